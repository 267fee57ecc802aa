package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite made of numbered frames over one sheet image; a frame has a box, image parts, numbered rects
 * (layout slots) and numbered points, all relative to the sprite's position.
 */
public class Sprite2 {
    private final Image sheet;
    /**
     * Per frame: bx, by, bw, bh, nParts, nParts x (srcX, srcY, w, h, dx, dy, transform), nRects,
     * nRects x (x, y, w, h), nPoints, nPoints x (x, y).
     */
    private final short[][] frames;
    /** Frame numbers of each animation sequence (Button). */
    final short[][] sequences;
    int frame;
    private int x;
    private int y;

    public Sprite2(byte[] data, Image sheet) {
        this.sheet = sheet;
        DataInputStream in = Util.openStream(data);
        try {
            frames = readTable(in);
            // Sequences are optional: a stream that ends after the frames leaves none.
            sequences = in.available() > 0 ? readTable(in) : new short[0][];
        } catch (IOException e) {
            // Rethrown unchecked so the constructor does not declare IOException; bad data fails
            // at load.
            throw new IllegalArgumentException(e.toString());
        }
    }

    /** A sprite sharing the frames of another. */
    Sprite2(Sprite2 other) {
        // Shares the sheet and tables without copying them; only position and frame are its own.
        sheet = other.sheet;
        frames = other.frames;
        sequences = other.sequences;
    }

    /** short count, then count x {short length, length x short}. */
    static short[][] readTable(DataInputStream in) throws IOException {
        short[][] table = new short[in.readShort()][];
        for (int i = 0; i < table.length; i++) {
            table[i] = new short[in.readShort()];
            for (int j = 0; j < table[i].length; j++) {
                table[i][j] = in.readShort();
            }
        }
        return table;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void draw(Graphics2 g) {
        short[] f = frames[frame];
        // Parts start at index 5, 7 shorts each: part 0 is 5..11 and part 1 is 12..18. The seventh
        // short is the transform.
        for (int i = 0, p = 5; i < f[4]; i++, p += 7) {
            g.g.drawRegion(sheet, f[p], f[p + 1], f[p + 2], f[p + 3], f[p + 6], x + f[p + 4], y + f[p + 5],
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    public int getLeft() {
        // The box is relative to the position, like everything else in a frame.
        return x + frames[frame][0];
    }

    public int getTop() {
        return y + frames[frame][1];
    }

    public int getWidth() {
        return frames[frame][2];
    }

    public int getHeight() {
        return frames[frame][3];
    }

    /** Index of rect i's x in the current frame. */
    private int rect(int i) {
        short[] f = frames[frame];
        // With 2 parts the rect count sits at 5+14 = 19, rect 0 at 20 and rect 1 at 24.
        return 5 + f[4] * 7 + 1 + i * 4;
    }

    /** Index of point i's x in the current frame. */
    private int point(int i) {
        short[] f = frames[frame];
        int rects = 5 + f[4] * 7;
        // With 2 parts and 3 rects the point count sits at 19+1+12 = 32, and point 0 starts at 33.
        return rects + 1 + f[rects] * 4 + 1 + i * 2;
    }

    public int getSlotX(int i) {
        return x + frames[frame][rect(i)];
    }

    public int getSlotY(int i) {
        return y + frames[frame][rect(i) + 1];
    }

    public int getSlotW(int i) {
        return frames[frame][rect(i) + 2];
    }

    public int getSlotH(int i) {
        return frames[frame][rect(i) + 3];
    }

    public int getX(int i) {
        return x + frames[frame][point(i)];
    }

    public int getY(int i) {
        return y + frames[frame][point(i) + 1];
    }
}
