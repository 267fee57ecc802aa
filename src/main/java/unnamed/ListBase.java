package unnamed;

import com.GameCanvas;

/**
 * Grid list screen: count cells in cols columns, rows of them shown at once and scroll more rows
 * to page through, with the selection cursor on the chosen cell.
 */
public abstract class ListBase extends BaseScreen {

    /** Selection cursor sprite, drawn centred on the chosen cell. */
    public static final Button selector = new Button(Util.label((byte) 1, "cursor", (byte) 1), Util.label((byte) 1, "cursor", (byte) 0));

    int count;
    int cols = 1;
    int rows = 1;
    /** Rows past the visible ones. */
    int scroll;
    int spacing = 2;
    /** Index of the chosen cell. */
    int cursor;
    /** First row shown. */
    private int first;

    /** The grid's columns and visible rows; the panel is sized to hold them. */
    public void setSize(int cols, int rows) {
        this.cols = cols;
        this.rows = rows;
        // One spacing per cell plus one as the outer margin. With 4 columns that is 4 pitches plus
        // 2.
        width = cols * (Cursor2.cursorSize + spacing) + spacing;
        height = rows * (Cursor2.cursorSize + spacing) + spacing;
    }

    public int getSelectedIndex() {
        return cursor;
    }

    public void setSelectedIndex(int index) {
        cursor = index;
    }

    /** Shows the list (it is ticked and drawn) or hides it. */
    public void setVisible(boolean visible) {
        if (visible) {
            show();
        } else {
            hide();
        }
    }

    /**
     * The arrows move the cursor, wrapping round the grid; past an edge handleKey is asked first
     * (left/right 1024/2048, up/down 256/512). FIRE calls onConfirm, a move calls refresh; B
     * closes the list as on any screen.
     */
    protected void processInput() {
        super.processInput();
        // With no cells only the base keys act; the cursor is left alone.
        if (count <= 0) {
            return;
        }
        int old = cursor;
        if (GameCanvas.wasPressed(1024)) {
            // Only a cell in the first column offers the key to the owner. Otherwise the cursor
            // steps back one cell through the list.
            if (cursor % cols == 0 && handleKey(1024)) {
                return;
            }
            cursor = Util.cycle(cursor, count, 0);
        } else if (GameCanvas.wasPressed(2048)) {
            // The last cell also counts as a right edge, since a short last row ends before the
            // last column.
            if ((cursor % cols == cols - 1 || cursor == count - 1) && handleKey(2048)) {
                return;
            }
            cursor = Util.cycle(cursor, count, 1);
        } else if (GameCanvas.wasPressed(256)) {
            if (cursor < cols && handleKey(256)) {
                return;
            }
            // From the top row the cursor goes to the lowest cell in its column. Example: count
            // 10, cols 3, cursor 1 gives 1 + 8/3*3 = 7.
            cursor = cursor >= cols ? cursor - cols : cursor + (count - 1 - cursor) / cols * cols;
        } else if (GameCanvas.wasPressed(512)) {
            if (cursor + cols >= count && handleKey(512)) {
                return;
            }
            // Past the bottom of its column the cursor returns to the top of that column.
            cursor = cursor + cols < count ? cursor + cols : cursor % cols;
        } else if (GameCanvas.wasPressed(20480)) {
            onConfirm();
        }
        if (cursor != old) {
            refresh();
        }
    }

    /** Draws the visible rows, scrolled so the chosen cell shows, then the chosen cell again. */
    protected void paint(Graphics2 g) {
        if (count <= 0) {
            return;
        }
        // Scrolls just enough to keep the chosen row visible. Example: 3 rows shown and row 5
        // chosen gives first = 3.
        int row = cursor / cols;
        if (row < first) {
            first = row;
        } else if (row >= first + rows) {
            first = row - rows + 1;
        }
        int pitch = Cursor2.cursorSize + spacing;
        // Centres the grid. When setSize sized the panel, this is just x.
        int left = x + (width - cols * pitch + spacing) / 2;
        int top = getContentTop() + spacing;
        // Stops at count, so a partial last page draws only its cells.
        for (int i = 0; i < rows * cols && first * cols + i < count; i++) {
            paintItem(g, first * cols + i, left + i % cols * pitch, top + i / cols * pitch);
        }
        // Drawn after the cells so the cursor sits on top of them.
        paintSelected(g, left + cursor % cols * pitch, top + (row - first) * pitch);
    }

    protected abstract void paintItem(Graphics2 g, int index, int x, int y);

    protected void paintSelected(Graphics2 g, int x, int y) {
        selector.setPosition(x + Cursor2.cursorSize / 2, y + Cursor2.cursorSize / 2);
        selector.draw(g);
    }

    /** Asked when the cursor would leave the grid; true if the owner took the key. */
    protected boolean handleKey(int key) {
        return false;
    }

    /** FIRE on the chosen cell. */
    protected void onConfirm() {
    }

    /** The chosen cell changed. */
    protected void refresh() {
    }
}
