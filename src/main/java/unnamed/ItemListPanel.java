/*
 * A grid list of Cursor2 cells that reports confirm and close to a ScreenCallback listener, or
 * without one acts on its panel widget directly. setItems sizes the grid and scroll range from the
 * item count. setScrollbar binds the panel, and refresh and paintSelected keep it on the selected
 * cell. setScrollbar, onConfirm, refresh and paintSelected return early when count is 0.
 */
package unnamed;

import com.GameCanvas;

/**
 * 物品列表面板类
 */
public class ItemListPanel extends ListBase {

    /**基础界面类*/
    protected BaseScreen screen;

    /**装备索引列表*/
    private Cursor2[] items;

    /**选项回调*/
    private ScreenCallback listener;

    /**
     * 物品列表面板构造函数
     * @param screen    基础界面类
     * @param visibleRows 可见行数
     * @param columns 列表的列数
     * @param items     一组选项
     */
    public ItemListPanel(BaseScreen screen, int visibleRows, int columns, Cursor2[] items) {
        setItems(items, visibleRows, columns);
        this.screen = screen;
    }

    /**
     * 设置选项点击动作回调
     */
    public final void setListener(ScreenCallback listener) {
        this.listener = listener;
    }

    public final void setItems(Cursor2[] items, int visibleRows, int columns) {
        this.items = items;
        count = items.length;
        setSize(columns, visibleRows);
        
        // maxRows is count divided by columns, rounded up. With 10 items in 7 columns it is 2, so
        // with 3 visible rows scroll clamps to 0 and rows drops to 2. Fewer items than columns
        // shrink cols to count in a single row: 5 items give 5 columns.
        int maxRows = count % this.cols == 0 ? count / this.cols : count / this.cols + 1;//最大行数
        if (count < this.cols) {//如果项目数小于列数
            this.cols = count;//列==项目数
            rows = 1;//行==1
        } else {
            scroll = maxRows - rows;//最大滚动行数
            if (scroll < 0) {
                scroll = 0;
            }
        }
        if (maxRows < rows) {//如果最大行数小于当前的
            rows = maxRows;
        }
    }

    /**
     * 绘制列表
     */
    protected final void paint(Graphics2 g) {
        g.setColor(0);
        g.fillRect(x, y, width, height);
        super.paint(g);
    }

    public final void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // Opening the list binds the base screen's panel so it shows the selected cell's item.
            setScrollbar(screen.getPanel());
        }
    }

    /**
     * 物品列表面板按键
     */
    public final void processInput() {
        // Key 8192 closes through the listener if there is one, otherwise deactivates the screen,
        // and releases the panel either way; it is handled even for an empty list.
        if (GameCanvas.wasPressed(8192)) {
            if (listener != null) {
                listener.closeHint();
            } else {
                screen.setActive(false);
            }
            panel.release();
        }
        if (count <= 0) {
            return;
        }
        if (GameCanvas.wasPressed(16)) {
            // Key 16 shows a PromptBox for the selected cell, only if that cell holds an item.
            if (getSelectedItem().item != null) {
                PromptBox menu = new PromptBox(getSelectedItem().item);
                menu.open(screen);
            }
        }
        super.processInput();
    }

    public final void setScrollbar(Widget scrollbar) {
        if (count <= 0) {
            return;
        }
        scrollbar.setModel(getSelectedItem().item);
        this.panel = scrollbar;
    }

    /**
     * 选择函数
     */
    protected void onConfirm() {
        if (count <= 0) {
            return;
        }
        if (listener != null) {
            listener.confirmEquip();
        } else {
            // Without a listener, a panel in state 1 has its content replaced by the selected
            // cell, and any other state activates the panel with it.
            if (panel.getState() == 1) {
                panel.replaceWith(getSelectedItem());
            } else {
                panel.activate(getSelectedItem());
            }
        }
    }

    protected final void refresh() {
        if (count <= 0) {
            return;
        }
        panel.setModel(getSelectedItem().item);
    }

    /**
     * Keys 1024 and 2048 go to the screen together with the cursor, and the screen's answer is
     * returned.
     */
    protected final boolean handleKey(int key) {
        switch (key) {
            case 1024:
                return screen.movedPastStart(cursor);
            case 2048:
                return screen.movedPastEnd(cursor, 0);
            default:
                return false;
        }
    }

    protected final void paintSelected(Graphics2 g, int left, int top) {
        if (count <= 0) {
            return;
        }
        super.paintSelected(g, left, top);
        // The panel follows the selected cell's drawn position.
        panel.setPosition(left, top);
    }

    /**
     * 获取当前选中的装备，没有选中时返回null
     */
    public final Cursor2 getSelectedItem() {
        int index;
        // Returns null when nothing is selected or when the index is past the items array.
        if ((index = getSelectedIndex()) != -1 && index < items.length) {
            return items[getSelectedIndex()];
        }
        return null;
    }

    protected final void paintItem(Graphics2 g, int index, int x, int y) {
        items[index].render(g, x, y, 0);
    }
}
