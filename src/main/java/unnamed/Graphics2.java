package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing context over the back buffer: wraps its lcdui Graphics and adds anchored and outlined strings
 * (VCENTER included), wrapped rich text, sheet cells and translucent overlays.
 */
public final class Graphics2 {
    /** The back buffer's Graphics; sprites and painters of this package draw on it directly. */
    final Graphics g;
    private final int width;
    private final int height;

    public Graphics2(Image buffer) {
        g = buffer.getGraphics();
        width = buffer.getWidth();
        height = buffer.getHeight();
    }

    /** Start of a frame: no translation, the whole buffer as clip, colour black. */
    public void reset() {
        // lcdui translate is relative, so translating by minus the current offset brings the
        // origin back to 0, 0.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, width, height);
        g.setColor(0);
    }

    public void setFont(javax.microedition.lcdui.Font font) {
        g.setFont(font);
    }

    public void setColor(int rgb) {
        g.setColor(rgb);
    }

    public int getClipX() {
        return g.getClipX();
    }

    public int getClipY() {
        return g.getClipY();
    }

    public int getClipWidth() {
        return g.getClipWidth();
    }

    public int getClipHeight() {
        return g.getClipHeight();
    }

    public void setClip(int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public void fillRect(int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    public void drawRect(int x, int y, int w, int h) {
        g.drawRect(x, y, w, h);
    }

    public void drawString(String s, int x, int y, int anchor) {
        // lcdui refuses VCENTER for text, so it becomes TOP half a line higher.
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= g.getFont().getHeight() / 2;
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
        }
        g.drawString(s, x, y, anchor);
    }

    public void drawString(String s, int x, int y, int anchor, int color) {
        g.setColor(color);
        drawString(s, x, y, anchor);
    }

    public void drawString(String s, int x, int y, int anchor, int color, boolean outline, int outlineColor) {
        // The outline is four copies one pixel off in each direction; the main colour is then
        // drawn over them.
        if (outline) {
            g.setColor(outlineColor);
            drawString(s, x - 1, y, anchor);
            drawString(s, x + 1, y, anchor);
            drawString(s, x, y - 1, anchor);
            drawString(s, x, y + 1, anchor);
        }
        drawString(s, x, y, anchor, color);
    }

    public void drawText(Text text, int x, int y, int width) {
        drawText(text, x, y, width, 0, 0, Integer.MAX_VALUE, false, 0);
    }

    /** Draws lines firstLine.. of the text wrapped at width, at most maxLines, lineGap pixels apart. */
    public void drawText(Text text, int x, int y, int width, int firstLine, int lineGap, int maxLines,
                         boolean outline, int outlineColor) {
        char[] chars = text.chars;
        int start = 0;
        // Stops at the end of the text or after firstLine + maxLines lines; lines before firstLine
        // are wrapped but not drawn, and y moves only for drawn lines.
        for (int line = 0; start < chars.length && line < firstLine + maxLines; line++) {
            int end = text.lineEnd(start, width);
            if (line >= firstLine) {
                int px = x;
                // One string per run of one colour.
                for (int run = start; run < end; ) {
                    int runEnd = run;
                    // colors runs parallel to chars, one colour per character.
                    while (runEnd < end && text.colors[runEnd] == text.colors[run]) {
                        runEnd++;
                    }
                    String s = new String(chars, run, runEnd - run);
                    drawString(s, px, y, Graphics.TOP | Graphics.LEFT, text.colors[run], outline, outlineColor);
                    // Each run starts where the previous one's measured width ends.
                    px += Util.textWidth(s);
                    run = runEnd;
                }
                y += Util.lineHeight + lineGap;
            }
            // nextLine starts the next line after end, past any line break.
            start = text.nextLine(end);
        }
    }

    public void drawImage(Image image, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
    }

    /** Draws the image turned by an lcdui Sprite transform (2 mirrors it). */
    public void drawImage(Image image, int x, int y, int transform, int anchor) {
        // The whole image is drawn as one region with the transform applied.
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }

    /** Draws cell (col, row) of a sheet cut into cellW x cellH cells. */
    public void drawSprite(Image sheet, int x, int y, int cellW, int cellH, int col, int row, int anchor) {
        g.drawRegion(sheet, col * cellW, row * cellH, cellW, cellH, 0, x, y, anchor);
    }

    /** Covers the rectangle with the image repeated, at opacity alpha (0..255). */
    public void drawRegion(Image image, int alpha, int x, int y, int w, int h) {
        int iw = image.getWidth();
        int ih = image.getHeight();
        // The image's pixels are read again on every call.
        int[] src = new int[iw * ih];
        image.getRGB(src, 0, iw, 0, 0, iw, ih);
        int[] row = new int[w];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                // The pixel repeats from the rectangle's top-left at (i mod iw, j mod ih); its own
                // alpha is replaced, so alpha 128 gives 0x80RRGGBB.
                row[i] = src[j % ih * iw + i % iw] & 0xffffff | alpha << 24;
            }
            // One row at a time, with alpha blending on.
            g.drawRGB(row, 0, w, x, y + j, w, 1, true);
        }
    }
}
