package unnamed;

/**
 * Framed box round a list (the party tab's skills, the equipment picker), shown, ticked and drawn
 * together with it.
 */
public final class HintPanel {

    private final ListBase list;

    public HintPanel(ListBase list) {
        this.list = list;
    }

    /**
     * Visibility belongs to the list; the panel keeps none of its own.
     */
    public void setVisible(boolean visible) {
        list.setVisible(visible);
    }

    public boolean isVisible() {
        return list.isVisible();
    }

    public void tick() {
        list.tick();
    }

    /** Draws nothing while the list is hidden. */
    public void draw(Graphics2 g) {
        if (list.isVisible()) {
            // The frame goes down first and the list is drawn over it.
            Draw.drawPanel(g, list.x, list.y, list.width, list.height);
            list.renderClipped(g);
        }
    }
}
