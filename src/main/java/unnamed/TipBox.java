/*
 * Sizes a panel from the number of slots and centres it, then paints one row per slot, with the
 * text after an optional icon; any pressed key closes it.
 */
package unnamed;

import com.GameCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * A box listing what was just gained: each slot's icon, count and text; closed with any key.
 */
public final class TipBox extends BaseScreen {
    private final ItemSlot[] slots;

    public TipBox(ItemSlot[] slots) {
        this.slots = slots;
        // Each row takes cursorSize plus 4 pixels, and 8 more pad the panel: 3 slots at cursorSize
        // 16 give 3*20+8 = 68.
        int h = slots.length * (Cursor2.cursorSize + 4) + 8;
        setBounds(20, (Resources.screenHeight - h) / 2, Resources.screenWidth - 40, h);
    }

    protected void processInput() {
        // The mask covers the low 24 key bits, so any key in those bits closes the box.
        if (GameCanvas.wasPressed(0xFFFFFF)) {
            close();
        }
    }

    protected void paint(Graphics2 g) {
        Draw.drawPanel(g, x, y, width, height);
        int top = y + 6;
        for (int i = 0; i < slots.length; i++) {
            int left = x + 6;
            if (slots[i].item instanceof Font) {
                g.drawImage(Cursor2.cursorImage, left, top, 0);
                ((Font) slots[i].item).paint(g, left, top, Cursor2.cursorSize);
                if (slots[i].quantity > 0) {
                    // The number shown is quantity+1, so a quantity of 2 reads 3, and a quantity
                    // of 0 shows no number at all.
                    Draw.drawNumber(g, Draw.smallFont, slots[i].quantity + 1, left + Cursor2.cursorSize, top + Cursor2.cursorSize, Graphics.BOTTOM | Graphics.RIGHT);
                }
                left += Cursor2.cursorSize + 4;
            }
            g.drawText(slots[i].equipment, left, top + (Cursor2.cursorSize - Util.lineHeight) / 2, x + width - 6 - left);
            top += Cursor2.cursorSize + 4;
        }
    }
}
