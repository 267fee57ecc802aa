/*
 * A grid of 5 columns and 2 visible rows above a description panel. setList sizes the grid from
 * the item list, paintItem draws each cell's background and its item, and paintSelected also draws
 * the selected item's name block in the panel below. Confirming passes the selected item and index
 * to the host, but only if the item says it can be opened from the host's screen. setList and
 * refresh both zero Font's shared offsets.
 */
package unnamed;

// ================================================================
// PagedItemList — 分页物品选择列表
// 上方是物品格子, 下方是选中物品的描述
// ================================================================
public final class PagedItemList extends ListBase {

    // 当前显示的物品列表
    private ItemList list;
    // 宿主, 用于判断能否打开及处理选中
    private Host owner;

    public PagedItemList(Host owner, int widthHint, int heightHint) {
        super();
        rows = 2;
        cols = 5;
        spacing = 4;
        // 宽 = 5 个格子(各含间距) + 4
        int w = (Cursor2.cursorSize + spacing) * 5 + 4;
        // 190 is used only to place the top edge. The grid itself gets a fixed height of 55, and
        // paint draws the 135-pixel description panel just below it.
        int h = 190;
        int px = (Resources.screenWidth - w) / 2;             // 水平居中
        int py = (Resources.screenHeight - h) / 2 - 10;        // 垂直居中偏上
        setBounds(px, py, w, 55);  // 固定高度 55
        this.owner = owner;
    }

    /**
     * 绑定物品列表:
     *   计算放完全部物品需要的行数,
     *   超出可见行数的部分作为滚动量,
     *   格子总数 = (可见行 + 滚动行) × 列数
     */
    final void setList(ItemList list) {
        Font.offsetX = 0;
        Font.offsetY = 0;
        this.list = list;
        this.count = list.size();
        int itemCount = this.count;
        // Rounds up. For example, 11 items in 5 columns need 3 rows, so scroll becomes 1 and count
        // becomes (2+1)×5 = 15 cells, of which the last 4 are empty.
        int rows = itemCount % this.cols == 0
                ? itemCount / this.cols
                : itemCount / this.cols + 1;
        if (rows > this.rows) {
            scroll = rows - this.rows;
        } else {
            scroll = 0;
        }
        // count is the number of cells to walk, not the number of items, so an index at or past
        // list.size() stands for an empty cell.
        this.count = this.rows * this.cols + scroll * this.cols;
    }

    /** 确认选择 → 交给宿主处理 */
    protected final void onConfirm() {
        Font font;
        if ((font = getSelectedItem()) != null
                && font.canOpen(owner.screen)) {
            owner.select(font, getSelectedIndex());
        }
    }

    /** 绘制: 格子区外框 + 描述面板外框 + 列表 */
    protected final void paint(Graphics2 g) {
        // 外框: 格子区
        Draw.drawPanel(g, x, y, width, height);
        // 描述面板: 格子区下方
        Draw.drawPanel(g, x, y + height + 2, width, 135);
        // 委托父类绘制列表
        super.paint(g);
    }

    /**
     * 绘制单个格子:
     *   1. 画格子底图
     *   2. 如果有物品, 画出来
     */
    protected final void paintItem(Graphics2 g, int col, int x, int y) {
        g.drawImage(Cursor2.cursorImage, x, y, 0);
        // Cells past the end of the list draw only their background.
        if (col < list.size()) {
            Font item = (Font) list.get(col);
            item.paint(g, x, y, Cursor2.cursorSize);
        }
    }

    /** 绘制选中项, 并在描述面板中绘制选中物品的说明 */
    protected final void paintSelected(Graphics2 g, int x, int y) {
        super.paintSelected(g, x, y);
        Font item;
        if ((item = getSelectedItem()) != null) {
            // Starts 2 pixels in and just below the grid, matching the second panel drawn in
            // paint.
            item.paintAndGetY(g, this.x + 2, this.y + height + 2, width - 4, 130);
        }
    }

    // ---- 工具 ----

    /**
     * 获取当前选中的物品, 越界时返回 null
     */
    private Font getSelectedItem() {
        int selIdx;
        // An empty cell gives null, which onConfirm and paintSelected both check.
        if ((selIdx = getSelectedIndex()) < list.size()) {
            return (Font) list.get(selIdx);
        }
        return null;
    }

    // 重置 offsets
    protected final void refresh() {
        Font.offsetX = 0;
        Font.offsetY = 0;
    }
}
