package unnamed;

import com.GameCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * A short message ("已存档!", "背包已满!") in a box over a screen, closed with any key.
 */
public final class CutscenePopup extends BaseScreen {
    private final String text;

    public CutscenePopup(String text) {
        this.text = text;
        // Two lines tall, centred on the text line, with 20 px clear on each side.
        setBounds(20, Resources.centerY - Util.lineHeight, Resources.screenWidth - 40, 2 * Util.lineHeight);
    }

    protected void processInput() {
        // The mask covers every key bit, so any key closes the popup.
        if (GameCanvas.wasPressed(0xFFFFFF)) {
            close();
        }
    }

    protected void paint(Graphics2 g) {
        Draw.drawPanel(g, x, y, width, height);
        g.drawString(text, Resources.centerX, Resources.centerY, Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFF);
    }
}
