package unnamed;

import com.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static painters shared by the screens: panels, bitmap numbers, bars and the item label, with the images
 * they use.
 */
public final class Draw {
    /** The bar behind a selected row. */
    public static final Image highlight = Resources.loadImage("highlight");
    /** Laid over a locked tool entry. */
    public static final Image lockImage = Resources.loadImage("lock");
    /** The digit font: one row of 11 glyphs "0123456789/". */
    public static final Image smallFont = Resources.loadImage("shuzi3");
    /** Origin of the menu panel, rect 0 of the layout frame 10. */
    public static final int x;
    public static final int y;
    private static final int FILL = 0x18284a;
    private static final int BORDER = 0xb0a070;

    static {
        // Needs GameCanvas.uiSprite loaded before Draw is first used, since x and y are fixed
        // here.
        Sprite2 layout = new Sprite2(GameCanvas.uiSprite);
        layout.setFrame(10);
        layout.setPosition(Resources.centerX, Resources.centerY);
        x = layout.getSlotX(0);
        y = layout.getSlotY(0);
    }

    private Draw() {
    }

    public static void drawPanel(Graphics2 g, int x, int y, int w, int h) {
        drawPanel(g, x, y, w, h, true);
    }

    /** A bordered panel; a translucent one lets what lies below show through. */
    public static void drawPanel(Graphics2 g, int x, int y, int w, int h, boolean translucent) {
        if (translucent) {
            // drawRGB does not clip, so the rows are cut to the clip and the screen first.
            int left = Math.max(Math.max(x, g.getClipX()), 0);
            int right = Math.min(Math.min(x + w, g.getClipX() + g.getClipWidth()), Resources.screenWidth);
            int top = Math.max(Math.max(y, g.getClipY()), 0);
            int bottom = Math.min(Math.min(y + h, g.getClipY() + g.getClipHeight()), Resources.screenHeight);
            int[] row = new int[Math.max(0, right - left)];
            for (int i = 0; i < row.length; i++) {
                // Alpha 0xc0 (192 of 255) over FILL.
                row[i] = 0xc0000000 | FILL;
            }
            // A panel wholly off screen or outside the clip gives an empty row and draws nothing.
            for (int j = top; j < bottom && row.length > 0; j++) {
                g.g.drawRGB(row, 0, row.length, left, j, row.length, 1, true);
            }
        } else {
            g.setColor(FILL);
            g.fillRect(x, y, w, h);
        }
        g.setColor(BORDER);
        // Two outlines 2 px apart. drawRect covers w + 1 pixels, so w - 1 keeps the outline inside
        // w.
        g.drawRect(x, y, w - 1, h - 1);
        g.drawRect(x + 2, y + 2, w - 5, h - 5);
    }

    /** The full-screen page background with the back-key hint at the bottom right. */
    public static void drawPanel(Graphics2 g) {
        drawPanel(g, 2, 2, Resources.screenWidth - 4, Resources.screenHeight - 4, false);
        Sprite2 hint = GameCanvas.uiSprite;
        // This changes the shared uiSprite's frame and position; its other users set their own.
        hint.setFrame(53);
        hint.setPosition(Resources.screenWidth - 4 - hint.getWidth(), Resources.screenHeight - 4 - hint.getHeight());
        hint.draw(g);
    }

    public static int drawNumber(Graphics2 g, Image sheet, int value, int x, int y, int anchor) {
        return drawNumber(g, sheet, value, 11, x, y, anchor);
    }

    /** Draws the value's digits from a sheet of glyphCount cells in a row; returns the width drawn. */
    public static int drawNumber(Graphics2 g, Image sheet, int value, int glyphCount, int x, int y, int anchor) {
        return drawGlyphs(g, sheet, digits(value), glyphCount, x, y, anchor);
    }

    /** Draws "value/max", the slash being glyph slash of the sheet. */
    public static void drawFraction(Graphics2 g, Image sheet, int value, int slash, int max, int x, int y,
                                    int glyphCount, int anchor) {
        // The slash is a cell number. With smallFont's cell 10, "12/30" draws cells 1, 2, 10, 3,
        // 0.
        drawGlyphs(g, sheet, digits(value) + (char) slash + digits(max), glyphCount, x, y, anchor);
    }

    /** The glyph numbers of the value's digits, as chars. */
    private static String digits(int value) {
        // The sign is dropped: -42 draws as "42".
        String s = String.valueOf(Math.abs(value));
        char[] glyphs = new char[s.length()];
        for (int i = 0; i < glyphs.length; i++) {
            // Digit chars become cell numbers: '7' becomes 7.
            glyphs[i] = (char) (s.charAt(i) - '0');
        }
        return new String(glyphs);
    }

    private static int drawGlyphs(Graphics2 g, Image sheet, String glyphs, int glyphCount, int x, int y, int anchor) {
        // A 110-wide sheet of 11 glyphs gives 10 px cells, so three digits are 30 px wide.
        int cw = sheet.getWidth() / glyphCount;
        int h = sheet.getHeight();
        int w = cw * glyphs.length();
        // Anchors are applied by hand because each cell is drawn at TOP|LEFT.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= w / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= w;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= h / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= h;
        }
        for (int i = 0; i < glyphs.length(); i++) {
            g.drawSprite(sheet, x + i * cw, y, cw, h, glyphs.charAt(i), 0, Graphics.TOP | Graphics.LEFT);
        }
        return w;
    }

    public static void drawBar(Graphics2 g, Image bar, int width, int value, int max, int x, int y) {
        drawBar(g, bar, width, value, max, x, y, false, 0, true);
    }

    /**
     * Fills width * value / max pixels with the bar image repeated; a glint is a light stripe at phase
     * pixels along the fill, a framed bar has an outline over its full width.
     */
    public static void drawBar(Graphics2 g, Image bar, int width, int value, int max, int x, int y,
                               boolean glint, int phase, boolean framed) {
        int fill = Util.fillWidth(width, max, value);
        int h = bar.getHeight();
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // clipRect intersects with the current clip, so the last tile is cut at fill. The clip
        // saved above is restored afterwards.
        g.g.clipRect(x, y, fill, h);
        for (int i = 0; i < fill; i += bar.getWidth()) {
            g.drawImage(bar, x + i, y, Graphics.TOP | Graphics.LEFT);
        }
        if (glint && fill > 0) {
            g.setColor(0xffffff);
            // phase wraps within the fill: phase 130 with a fill of 50 puts the stripe at 30.
            g.fillRect(x + phase % fill, y, 2, h);
        }
        g.setClip(clipX, clipY, clipW, clipH);
        if (framed) {
            g.setColor(BORDER);
            // The frame sits 1 px outside the bar and spans the full width, whatever the fill.
            g.drawRect(x - 1, y - 1, width + 1, h + 1);
        }
    }

    /** The label on its backing image, standing on (x, y). */
    public static void drawLabel(Graphics2 g, Image backing, int x, int y, String label) {
        // The backing's bottom-left corner is at (x, y), and the label is centred on the backing.
        g.drawImage(backing, x, y, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(label, x + backing.getWidth() / 2, y - backing.getHeight() / 2,
                Graphics.HCENTER | Graphics.VCENTER, 0xffffff, true, 0);
    }
}
