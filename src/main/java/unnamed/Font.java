package unnamed;

import com.Screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of the displayable entries (items, documents): name, texts, icon and the description drawing.
 */
public abstract class Font {
    /** Item icons, one 16x16 icon per row; row 51 is the document icon. */
    static final Image icon = Resources.loadImage("icon");
    /** Digits of a document's number and of a stack's count. */
    static final Image frameImage = Draw.smallFont;
    /** Backing of the "7键查看" label the Widget shows over the selected entry. */
    static final Image image = Resources.loadImage("label");
    /** Scroll of the description panel; reset when the list or the selection changes. */
    public static int offsetX;
    public static int offsetY;

    public String name;
    public Text label;
    /** Description. */
    public Text text;
    /** Icon row (items) or number (documents). */
    public short frame;
    /** Group (documents: the type they are listed under). */
    public byte level;

    public int getType() {
        return level;
    }

    public int getId() {
        return frame;
    }

    /** Only consumables (type 1) can be used from an item list. */
    public boolean canOpen(Screen screen) {
        return getType() == 1;
    }

    /** Draws the entry centred in a size x size cell at (x, y). */
    public void paint(Graphics2 g, int x, int y, int size) {
        // frame picks the row of the icon sheet; the column is always 0.
        g.drawSprite(icon, x + size / 2, y + size / 2, 16, 16, 0, frame, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Draws the name and, below it, the description (scrolled up by offsetY when it does not fit
     * the height); returns the y below the name.
     */
    public int paintAndGetY(Graphics2 g, int x, int y, int width, int height) {
        g.drawString(name, x + width / 2, y, Graphics.HCENTER | Graphics.TOP, 0xFFFF00);
        y += Util.lineHeight;
        if (text != null) {
            int lines = Util.countLines(text, width);
            // A description too long for the box creeps upwards a pixel a frame, then starts again.
            boolean overflow = (lines + 1) * Util.lineHeight > height;
            // The caller's clip is kept and put back after the description is drawn.
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            // The clip is one line shorter than height because the name has already taken a line
            // of the box.
            g.setClip(x, y, width, height - Util.lineHeight);
            g.drawText(text, x + offsetX, overflow ? y - offsetY : y, width);
            g.setClip(clipX, clipY, clipWidth, clipHeight);
            // offsetY is shared by every entry; it wraps once the text has scrolled its full
            // height.
            if (overflow && ++offsetY > lines * Util.lineHeight) {
                offsetY = 0;
            }
        }
        // The y below the name, not below the description.
        return y;
    }
}
