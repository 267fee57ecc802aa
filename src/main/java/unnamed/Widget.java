/*
 * Holds either a model item or a display cursor for one menu slot and draws whichever is set,
 * preferring the cursor. activate starts a two-step exchange by focusing a cursor and entering
 * FLIPPING. replaceWith completes it by swapping items with a second cursor and taking the new
 * item as the model. release abandons any exchange and clears all references.
 */
package unnamed;

/**
 * 简单的菜单项
 */
public class Widget {
    private static final int INITIAL = 0;
    private static final int FLIPPING = 1;

    private int state;

    private Cursor2 pending;

    /**
     * 菜单的模型。
     */
    private Font model;

    /**
     * 即将显示的框架的显示。
     */
    private Cursor2 display;

    private int x, y;

    private String label = "7键查看";

    public Widget() {
    }

    public Widget(String label) {
        this.label = label;
    }

    /**
     * The display cursor's item takes priority over the model; null when neither is set.
     */
    public Frame resolveTarget() {
        if (display != null) {
            return display.item;
        }
        if (model != null) {
            return (Frame) model;
        }
        return null;
    }

    public void setModel(Font model) {
        this.model = model;
    }

    public void setDisplay(Cursor2 display) {
        this.display = display;
    }

    public void activate(Cursor2 cursor) {
        // A cursor with no item cancels any pending exchange and leaves the state unchanged.
        if (cursor.item == null) {
            pending = null;
            return;
        }
        cursor.setFocus((byte) 1);
        this.pending = cursor;
        setState(Widget.FLIPPING);
    }

    public void replaceWith(Cursor2 sub) {
        // Does nothing unless the state is FLIPPING, the state activate sets.
        if (state != Widget.FLIPPING)
            return;
        pending.setFocus((byte) 0);
        pending.swapItems(sub);
        pending = null;
        setModel(sub.item);
        setState(Widget.INITIAL);
    }

    public void release() {
        // Focus is cleared only in FLIPPING, the state in which activate stored a pending cursor.
        if (state == Widget.FLIPPING) {
            pending.setFocus((byte) 0);
        }
        state = Widget.INITIAL;
        pending = null;
        display = null;
        model = null;
    }

    /** The same as release: the list that filled the widget has closed. */
    public void update() {
        release();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    protected void drawContent(Graphics2 g) {
        if (display != null) {
            display.render(g, x, y, 1);
        } else if (model != null) {
            // Without a cursor, the model's image is drawn with the label, which is the field's
            // default text unless the constructor was given another.
            Draw.drawLabel(g, model.image, x, y, label);
        }

    }

}
