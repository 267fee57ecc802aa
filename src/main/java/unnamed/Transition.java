package unnamed;

/**
 * Full-screen blinds drawn over a newly switched scene: black bands that open (or, closing, shut) by
 * speed pixels a frame.
 */
public final class Transition {
    private static final int BAND = 16;
    private final boolean closing;
    private final int speed;
    private int step;

    public Transition(boolean closing, int speed) {
        this.closing = closing;
        this.speed = speed;
    }

    public void draw(Graphics2 g) {
        step += speed;
        // step grows before drawing. With speed 4, opening covers 12, 8, 4 and then 0 rows of each
        // band; closing covers 4, 8, 12 and then 16.
        int cover = closing ? step : BAND - step;
        g.setColor(0);
        for (int y = 0; y < Resources.screenHeight; y += BAND) {
            g.fillRect(0, y, Resources.screenWidth, cover);
        }
    }

    public boolean isDone() {
        // step can pass BAND when speed does not divide 16.
        return step >= BAND;
    }
}
