package unnamed;

import com.GameCanvas;
import com.Screen;

import javax.microedition.lcdui.Graphics;

/**
 * A page of the talk menu: lines of text over a list of options chosen with up/down and FIRE, or,
 * while it has a callback, a message answered with FIRE (ok) or B (cancel).
 */
final class Page extends Screen {
    /** The message page shown over this one. */
    Page dialog;
    private final Owner owner;
    private String title;
    private String[] lines;
    private String[] labels;
    Action[] actions;
    private int cursor;
    private Callback callback;

    Page(Owner owner) {
        this.owner = owner;
        setShown(true);
    }

    /** New content; the page is sized to it and stands at the bottom of the screen. */
    void set(String title, String[] lines, String[] labels, Action[] actions) {
        this.title = title;
        this.lines = lines;
        this.labels = labels;
        this.actions = actions;
        // Height is one line per title, text line and option, plus 8. With a line height of 12,
        // two lines and three options that is 80.
        setBounds(16, 0, Resources.screenWidth - 32, (1 + lines.length + labels.length) * Util.lineHeight + 8);
        // The bottom edge sits 16 pixels above the screen's bottom, where Menu grows its option
        // window.
        y = Resources.screenHeight - 16 - height;
    }

    /** Option choice was taken, carrying value (kept as the selection scripts read). */
    void setChoice(int choice, int value) {
        cursor = choice;
        Resources.selectId = value;
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // onShow fires only when a callback is set, so setCallback must come first.
        if (visible && callback != null) {
            callback.onShow();
        }
    }

    protected void update() {
        // While a callback is set, the option keys are ignored.
        if (callback != null) {
            if (GameCanvas.wasPressed(20480)) {
                callback.onOk();
            } else if (GameCanvas.wasPressed(8192)) {
                callback.onCancel();
            }
        } else if (GameCanvas.wasPressed(1280)) {
            cursor = Util.cycle(cursor, labels.length, 0);
        } else if (GameCanvas.wasPressed(2560)) {
            cursor = Util.cycle(cursor, labels.length, 1);
        } else if (GameCanvas.wasPressed(20480)) {
            owner.choose(this, cursor);
        } else if (GameCanvas.wasPressed(8192)) {
            owner.choose(this, -1);
        }
    }

    protected void render(Graphics2 g) {
        Draw.drawPanel(g, x, y, width, height);
        g.drawString(title, x + 6, y + 4, Graphics.TOP | Graphics.LEFT, 0xFFFF00);
        int top = y + 4 + Util.lineHeight;
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], x + 6, top + i * Util.lineHeight, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
        }
        top += lines.length * Util.lineHeight;
        for (int i = 0; i < labels.length; i++) {
            // The cursor is highlighted only while the page is active, so a page under a message
            // shows none.
            g.drawString(labels[i], x + 16, top + i * Util.lineHeight, Graphics.TOP | Graphics.LEFT, i == cursor && isActive() ? 0xF9F282 : 0xA0A0A0);
        }
    }
}
