/*
 * Draws a panel with a title, then each line of the stored story dialogue prefixed by its speaker
 * in yellow, wrapped to the screen width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The story hint: the latest story dialogue, to read again.
 */
final class MapScreen extends BaseScreen {
    private final Entry story;

    MapScreen(Entry story) {
        this.story = story;
    }

    protected void paint(Graphics2 g) {
        Draw.drawPanel(g);
        g.drawString("剧情提示", Resources.centerX, 6, Graphics.HCENTER | Graphics.TOP, 0xFFFF00, true, 0);
        int top = 10 + Util.lineHeight;
        for (int i = 0; i < story.lines.length; i++) {
            // Speakers is indexed by the lines' index, so it needs at least as many entries as
            // lines.
            Text line = new Text("<cFFFF00" + story.speakers[i] + ":>" + story.lines[i]);
            g.drawText(line, 10, top, Resources.screenWidth - 20);
            // A line wrapping to three rows moves the next one down three line heights.
            top += line.countLines(Resources.screenWidth - 20) * Util.lineHeight;
        }
    }
}
