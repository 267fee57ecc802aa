package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A unit's figure from the mode table, drawn with its bottom centre at its position.
 */
public final class UnitView {
    private final Image image;
    private int x;
    private int y;

    /**
     * Package-private; created only from within this package.
     */
    UnitView(Image image) {
        this.image = image;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void draw(Graphics2 g) {
        // The position is the figure's feet, which matches View ordering actors by y.
        g.drawImage(image, x, y, Graphics.HCENTER | Graphics.BOTTOM);
    }
}
