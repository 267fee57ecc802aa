package unnamed;

/**
 * Rich text: a string whose parts marked {@code <cRRGGBB part>} are coloured, wrapped per character by
 * pixel width; '\n' breaks a line.
 */
public final class Text {
    /** The characters without markup, and the colour of each. */
    final char[] chars;
    final int[] colors;

    public Text(String source) {
        this(source, 0xFFFFFF);
    }

    public Text(String source, int color) {
        int n = source.length();
        char[] text = new char[n];
        int[] colorOf = new int[n];
        int length = 0;
        int current = color;
        boolean marked = false;
        for (int i = 0; i < n; i++) {
            char c = source.charAt(i);
            if (c == '<' && i + 1 < n && source.charAt(i + 1) == 'c') {
                // Exactly six hex digits follow "<c". Skipping 7 plus the loop step passes the
                // "<c" and the digits; the character after them is kept as text. Short or non-hex
                // digits throw.
                current = Integer.parseInt(source.substring(i + 2, i + 8), 16);
                i += 7;
                marked = true;
            } else if (c == '>' && marked) {
                current = color;
                marked = false;
            } else {
                text[length] = c;
                colorOf[length++] = current;
            }
        }
        // Trimmed copies, because the markup made the text shorter than the source.
        chars = new char[length];
        colors = new int[length];
        System.arraycopy(text, 0, chars, 0, length);
        System.arraycopy(colorOf, 0, colors, 0, length);
    }

    /** End (exclusive) of the line that starts at start when lines are width pixels wide. */
    int lineEnd(int start, int width) {
        javax.microedition.lcdui.Font font = Util.font();
        int w = 0;
        int i = start;
        while (i < chars.length && chars[i] != '\n') {
            w += font.charWidth(chars[i]);
            // A line holds at least one character, however narrow the width.
            if (w > width && i > start) {
                break;
            }
            i++;
        }
        return i;
    }

    /** Start of the line after the one that ends at end. */
    int nextLine(int end) {
        // Steps over a '\n' so the next line does not start with it. A wrap break has nothing to
        // skip.
        return end < chars.length && chars[end] == '\n' ? end + 1 : end;
    }

    public int countLines(int width) {
        int lines = 0;
        // Empty text has 0 lines, and a trailing '\n' adds none.
        for (int start = 0; start < chars.length; start = nextLine(lineEnd(start, width))) {
            lines++;
        }
        return lines;
    }

    /** Width of the widest line, breaking at '\n' only. */
    public int getWidth() {
        int widest = 0;
        for (int start = 0; start < chars.length; ) {
            // With an unlimited width only '\n' breaks a line.
            int end = lineEnd(start, Integer.MAX_VALUE);
            widest = Math.max(widest, Util.font().charsWidth(chars, start, end - start));
            start = nextLine(end);
        }
        return widest;
    }

    public String toString() {
        return new String(chars);
    }
}
