package unnamed;

/**
 * Rectangle every screen and panel is laid out in, with the flag that lets it be drawn.
 */
public class Panel {
    public int x;
    public int y;
    public int width;
    public int height;
    /** Drawn only while shown. */
    protected boolean shown;
    /** Set while a sliding panel is out. */
    public boolean opened;

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /** The y where a panel's content starts. */
    public int getContentTop() {
        // A plain panel has no header, so its content starts at its top edge.
        return y;
    }
}
