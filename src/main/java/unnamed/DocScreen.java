package unnamed;

import com.GameManager;

/**
 * The documents, one grid per type (up past the top row or down past the bottom row turns to the
 * other type); a found document's text shows below the grid, and showing it marks it read.
 */
final class DocScreen extends BaseScreen {
    private static final int TYPES = 2;
    private int type;
    private ListPanel list;

    DocScreen() {
        panel = new Widget();
        turnTo(0);
    }

    private void turnTo(int type) {
        this.type = type;
        // A new list on each turn, so the selection restarts in the new grid.
        list = new ListPanel(this, GameManager.findDocumentsByType(type), 0, type);
        list.setHandler(panel);
        list.setPosition(Resources.centerX - list.width / 2, 4);
        list.refresh();
    }

    public boolean movedPastStart(int cursor) {
        // With two types, moving past the start and moving past the end both turn to the other
        // type.
        turnTo(Util.cycle(type, TYPES, 0));
        return true;
    }

    public boolean movedPastEnd(int column, int row) {
        turnTo(Util.cycle(type, TYPES, 1));
        return true;
    }

    protected void processInput() {
        super.processInput();
        list.update();
        CellItem document = list.getSelectedItem();
        // Only a found (visited) document is marked when selected. Unfound ones are left as they
        // are.
        if (document != null && document.visited) {
            document.hidden = true;
        }
    }

    protected void paint(Graphics2 g) {
        Draw.drawPanel(g);
        list.paint(g);
        CellItem document = list.getSelectedItem();
        if (document != null && document.visited) {
            // The text goes 8 px below the grid with 10 px margins. The label follows at the y
            // that paintAndGetY returns.
            int top = document.paintAndGetY(g, 10, list.y + list.height + 8, Resources.screenWidth - 20, 0);
            g.drawText(document.label, 10, top, Resources.screenWidth - 20);
        }
    }
}
