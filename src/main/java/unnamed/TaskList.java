/*
 * Keeps the quest list it is given, a cursor over it and the first visible line. update moves only
 * the cursor; draw first scrolls the window so the cursor stays inside it, then paints the visible
 * quests.
 */
package unnamed;

import com.GameCanvas;
import java.util.Vector;

/**
 * The task tab's list of quests under way, a name a line; up/down move the choice, which stays in
 * view.
 */
public final class TaskList extends Panel {

    public int selectedIndex;
    private Vector items;
    private int first;

    public void setItems(Vector items) {
        this.items = items;
    }

    public void update() {
        if (GameCanvas.wasPressed(256)) {
            selectedIndex = Util.cycle(selectedIndex, items.size(), 0);
        } else if (GameCanvas.wasPressed(512)) {
            selectedIndex = Util.cycle(selectedIndex, items.size(), 1);
        }
    }

    public void draw(Graphics2 g) {
        int lines = height / Util.lineHeight;
        // Cursor above the window: it becomes the first line, clamped to 0 for a negative cursor.
        if (selectedIndex < first) {
            first = selectedIndex < 0 ? 0 : selectedIndex;
        } else if (selectedIndex >= first + lines) {
            first = selectedIndex - lines + 1;
        }
        for (int i = first; i < items.size() && i < first + lines; i++) {
            int lineY = y + (i - first) * Util.lineHeight;
            if (i == selectedIndex) {
                g.drawRegion(Draw.highlight, Resources.screenWidth, x, lineY, width, Util.lineHeight);
            }
            ((Quest) items.elementAt(i)).paint(g, x + 6, lineY);
        }
    }
}
