package unnamed;

import com.GameCanvas;

/**
 * 物品列表面板类
 */
public class ItemListPanel extends Cursor {

    /**基础界面类*/
    protected BaseScreen screen;

    /**装备索引列表*/
    private Equipment[] items;

    /**选项回调*/
    private ScreenCallback listener;

    /**
     * 物品列表面板构造函数
     * @param screen    基础界面类
     * @param mode      文字的排列模式
     * @param columns 列表的列数
     * @param items     一组选项
     */
    public ItemListPanel(BaseScreen screen, int mode, int columns, Equipment[] items) {
        // setItems reads only the items and size, so it can run before the screen is stored.
        setItems(items, mode, columns);
        this.screen = screen;
    }

    /**
     * 设置选项点击动作回调
     */
    public final void setListener(ScreenCallback listener) {
        this.listener = listener;
    }

    public final void setItems(Equipment[] items, int mode, int columns) {
        this.items = items;
        count = items.length;
        setSize(mode, columns);
        
        // Ceiling division; for example, 8 items in 3 columns gives 3 rows.
        int maxRows = count % this.columns == 0 ? count / this.columns : count / this.columns + 1;//最大行数
        // When there are fewer items than columns, the list becomes one row as wide as the item
        // count, and maxScroll keeps its old value.
        if (count < this.columns) {//如果项目数小于列数
            this.columns = count;//列==项目数
            rows = 1;//行==1
        } else {
            maxScroll = maxRows - rows;//最大滚动行数
            if (maxScroll < 0) {
                maxScroll = 0;
            }
        }
        // A short list is shrunk so that no empty rows are shown.
        if (maxRows < rows) {//如果最大行数小于当前的
            rows = maxRows;
        }
    }

    /**
     * 绘制列表
     */
    protected final void paintContent(Graphics2 g) {
        g.setColor(0);
        g.clipRect(areaX, areaY, areaW, areaH);
        super.paintContent(g);
    }

    public final void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            setScrollbar(screen.getPanel());
        }
    }

    /**
     * 物品列表面板按键
     */
    public final void updateInput() {
        if (GameCanvas.wasPressed(8192)) {
            // With a listener, Back only closes the hint; without one, it closes the whole screen.
            if (listener != null) {
                listener.closeHint();
            } else {
                screen.setActive(false);
            }
            scrollbar.update();
        }
        // Every path below reads the selected item, so an empty list stops here.
        if (count <= 0) {
            return;
        }
        if (GameCanvas.wasPressed(16)) {
            if (getSelectedItem().command != null) {
                PromptBox menu = new PromptBox(getSelectedItem().command);
                menu.open(screen);
            }
        }
        super.updateInput();
    }

    public final void setScrollbar(Widget scrollbar) {
        if (count <= 0) {
            return;
        }
        scrollbar.setModel(getSelectedItem());
        this.scrollbar = scrollbar;
    }

    /**
     * 选择函数
     */
    protected void onSelect() {
        if (count <= 0) {
            return;
        }
        // The equip screen handles confirmation itself; otherwise the scrollbar widget is filled
        // or its item replaced, depending on its state.
        if (listener != null) {
            listener.confirmEquip();
        } else {
            if (scrollbar.getState() == 1) {
                scrollbar.replaceWith(getSelectedItem());
            } else {
                scrollbar.activate(getSelectedItem());
            }
        }
    }

    protected final void onLayout() {
        if (count <= 0) {
            return;
        }
        scrollbar.setModel(getSelectedItem());
    }

    protected final boolean handleKey(int key) {
        switch (key) {
            case 1024:
                return screen.canHandleKey(keyCode);
            case 2048:
                return screen.handlePointer(keyCode, 0);
            default:
                return false;
        }
    }

    protected final void paintList(Graphics2 g, int left, int top) {
        if (count <= 0) {
            return;
        }
        super.paintList(g, left, top);
        scrollbar.setPosition(left, top);
    }

    /**
     * 获取当前选中的装备，没有选中时返回null
     */
    public final Equipment getSelectedItem() {
        int index;
        // Guards both "no selection" (-1) and an index left over from a longer earlier list.
        if ((index = getSelectedIndex()) != -1 && index < items.length) {
            return items[getSelectedIndex()];
        }
        return null;
    }

    protected final void paintItem(Graphics2 g, int index, int x, int y) {
        Equipment equip = items[index];
        equip.draw(g, x, y);
    }
}
