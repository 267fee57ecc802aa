/*
 * A grid sized by setSize(6, 3), bound at construction to one of several item sources chosen by
 * mode, with a side widget that shows the selected item. In mode 1, confirming buys for gold,
 * either directly or through a quantity prompt whose answer comes back in onEvent. In other modes,
 * confirming moves the item out of the source and into the item table. Keys 1024 and 2048 go to
 * the parent's edge hooks, and key 0x10 opens a prompt for the selected item.
 */
package unnamed;

import com.GameCanvas;
import com.GameManager;

// ================================================================
// ShopItemPanel — 把商店/库存数据源映射到格子列表
// 同时把选中项同步到侧边 Widget。
// ================================================================
public final class ShopItemPanel extends ListBase {

    // 父屏
    private BaseScreen parentScreen;
    // 当前绑定的数据源
    private ItemList items;
    // 模式: 1=购买, 其他=转移到背包
    byte mode = 1;

    public ShopItemPanel(BaseScreen parentScreen, int w, int h, byte mode, int shopId) {
        setSize(6, 3);
        this.parentScreen = parentScreen;
        this.mode = mode;
        switch (mode) {
            // Modes 2, 4 and 5 use fixed lists; any other mode, including 1, loads the list for
            // shopId.
            case 2: setItems(GameManager.itemTable.items); break;
            case 4: setItems(GameManager.bagItems); break;
            case 5: setItems(GameManager.shopItems); break;
            default: setItems(GameManager.shopList.loadItems(shopId)); break;
        }
    }

    /**
     * 切换到另一个数据源
     */
    private void setItems(ItemList items) {
        this.items = items;
        this.count = items.size();
        int i;
        // Rows needed, rounded up. For example, with cols 6 and rows 3, 20 items need 4 rows, so
        // scroll is 1 and count is 3×6+6 = 24 cells.
        int j = this.count % this.cols == 0 ? this.count / this.cols : this.count / this.cols + 1;
        this.scroll = j - this.rows;
        if (j > this.rows) i = j - this.rows; else i = 0;
        this.scroll = i;
        this.count = this.rows * this.cols + this.scroll * this.cols;
    }

    /**
     * 处理按键(覆写)
     */
    protected final boolean handleKey(int key) {
        switch (key) {
            case 1024:
                // The parent's answer tells the list whether the key was used; BaseScreen's
                // default hooks return false.
                return parentScreen.movedPastStart(cursor);
            case 2048:
                return parentScreen.movedPastEnd(cursor, 0);
            default:
                return false;
        }
    }

    /**
     * 当前选中的物品, 越界时返回 null
     */
    private Frame getSelectedItem() {
        if (items.size() > getSelectedIndex()) {
            return (Frame) items.get(getSelectedIndex());
        }
        return null;
    }

    /**
     * 绑定侧边 Widget
     */
    public final void attachTo(Widget panel) {
        // The widget is given the current selection at once, which is null when the cursor is on
        // an empty cell.
        panel.setModel(getSelectedItem());
        super.panel = panel;
    }

    /**
     * 按 0x10 键打开选中物品的选项对话框
     */
    public final void processInput() {
        super.processInput();
        // Nothing opens unless 0x10 was pressed and the selected cell holds an item.
        if (!GameCanvas.wasPressed(0x10) || getSelectedItem() == null)
            return;
        PromptBox promptBox = new PromptBox(getSelectedItem());
        promptBox.open(parentScreen);
    }

    @Override
    protected final void onConfirm() {
        Frame frame = getSelectedItem();
        if (frame == null) return;
        // A full bag blocks both buying and moving.
        if (GameManager.itemTable.getFreeSlots() <= 0) {
            GameManager.showCutscene(engine.getTopScene(), "背包已满!");
        } else {
            if (mode == 1) {
                // An item with a positive delay cannot be bought, and no message is shown.
                if (frame.delay > 0) return;
                if (Resources.gold < frame.getPrice()) {
                    GameManager.showCutscene(parentScreen, "余额不足!");
                    return;
                }
                // Type-1 items with a positive quantity go through a quantity prompt owned by this
                // panel; all other items are bought one at a time at full price.
                if (frame.getType() != 1 || frame.quantity <= 0) {
                    GameManager.itemTable.addItem(frame.getId(), 1);
                    Resources.gold -= frame.getPrice();
                } else {
                    // The shared flag on Frame is set before the prompt opens.
                    Frame.confirmPending = true;
                    PromptBox promptBox = new PromptBox(this, frame);
                    promptBox.open(parentScreen);
                }
            } else {
                // The item leaves the source before it is added to the table, so the same index
                // now points at the next item, and the widget is updated to show it.
                items.removeAt(getSelectedIndex());
                GameManager.itemTable.addFrame(frame);
                panel.setModel(getSelectedItem());
            }
        }
    }

    @Override
    protected final void refresh() {
        panel.setModel(getSelectedItem());
    }

    /**
     * 绘制单个格子: 底图 + 对应数据源项
     */
    protected final void paintItem(Graphics2 g, int index, int x, int y) {
        g.drawImage(Cursor2.cursorImage, x, y, 0);
        if (index < this.items.size()) {
            Frame item = (Frame) this.items.get(index);
            item.paint(g, x, y, Cursor2.cursorSize);
        }
    }

    /**
     * 绘制选中项时同步侧边 Widget 位置
     */
    protected final void paintSelected(Graphics2 g, int x, int y) {
        // While the panel is inactive, neither the cursor nor the widget position is updated.
        if (!isActive()) return;
        super.paintSelected(g, x, y);
        panel.setPosition(x, y);
    }

    /**
     * 事件处理: 类型 4 = 按数量购买选中物品
     */
    public final void onEvent(byte eventType, int value) {
        if (eventType == 4) {
            Frame item = this.getSelectedItem();
            // value is the quantity chosen in the prompt, and the cost is value times the unit
            // price; for example, 3 at 50 costs 150.
            GameManager.itemTable.addItem(item.getId(), value);
            Resources.gold -= value * item.getPrice();
        }
    }
}
