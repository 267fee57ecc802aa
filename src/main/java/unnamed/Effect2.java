package unnamed;

/**
 * A buff's picture on the unit that carries it: rings round the figure, drawn while the buff is
 * the active one of its group (groupId) and shown.
 */
public final class Effect2 {
    public int groupId;
    private final Board world;
    private final int rings;
    private final int x;
    private final int y;
    private boolean active;
    private boolean visible;
    private int tick;

    Effect2(Board world, int groupId, int rings, int x, int y) {
        this.world = world;
        this.groupId = groupId;
        this.rings = rings;
        this.x = x;
        this.y = y;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void dispose() {
        world.removeEffect(this);
    }

    /** Rings round the figure whose bottom centre is (x, y), pulsing by a pixel. */
    void draw(Graphics2 g) {
        if (!active || !visible) {
            return;
        }
        // d flips between 0 and 1 every 4 draws; tick moves only while the rings are drawn.
        int d = ++tick / 4 % 2;
        g.setColor(0xFFD040);
        for (int i = 0; i < rings; i++) {
            // Ring i is 3 pixels bigger on each side than ring i - 1. Ring 0 with d 0 is 40 wide,
            // from 50 above (x, y) to 4 below.
            int r = 20 + d + i * 3;
            g.drawRect(x - r, y - 50 - d - i * 3, r * 2, 54 + d * 2 + i * 6);
        }
    }
}
