package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One trigger of a map: an area of a kind (see Popup) with an id, drawn with a bobbing icon while
 * enabled.
 */
public final class TriggerEntry extends MapMarker implements Hook, Renderer {
    /**
     * Loaded on the first draw and shared by every entry.
     */
    private static Image icons;
    /** The area in map pixels. */
    public final Area bounds = new Area();
    public short triggerId;
    public byte kind;
    public byte flag;
    public boolean enabled;
    private int tick;

    public int getX() {
        // Halving truncates: x 100 with width 33 gives 116.
        return bounds.x + bounds.width / 2;
    }

    public int getY() {
        return bounds.y + bounds.height / 2;
    }

    public boolean contains(int x, int y) {
        // The right and bottom edges are outside the area.
        return x >= bounds.x && y >= bounds.y && x < bounds.x + bounds.width && y < bounds.y + bounds.height;
    }

    public int getDepth() {
        // The bottom edge, so depth follows the foot of the area.
        return bounds.y + bounds.height;
    }

    public int getWidth() {
        return bounds.width;
    }

    public int getHeight() {
        return bounds.height;
    }

    /** Draws the icon (a cell of "mapIconlog") at the centre, bobbing, in the view's place. */
    public void attach(Graphics2 g) {
        if (icons == null) {
            icons = Resources.loadImage("mapIconlog");
        }
        if (iconIndex >= 0) {
            // tick / 8 % 2 * 2 alternates 0 and 2 every 8 drawn frames, lifting the icon 2 pixels.
            // tick advances only when an icon is drawn.
            g.drawSprite(icons, getX() - Game.view.x, getY() - Game.view.y - tick++ / 8 % 2 * 2, 16, 16, 0, iconIndex, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public boolean isActive() {
        return enabled;
    }

    public void reset() {
        // View.addRenderer calls this, so each added entry starts its bob at the low position.
        tick = 0;
    }

    /** A trigger reports to no listener. */
    public void setListener(Listener listener) {
    }

    /** A rectangle in map pixels. */
    public static final class Area {
        public int x;
        public int y;
        public int width;
        public int height;

        public void set(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
