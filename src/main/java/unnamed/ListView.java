package unnamed;

/**
 * Shows a long text a page of lines at a time.
 */
public final class ListView {
    private final Text text;
    private final int width;
    private final int indent;
    private final int linesPerPage;
    private final int outlineColor;
    private final boolean outline;
    private final boolean wrap;
    /** First line of the page shown. */
    private int line;

    public ListView(Text text, int width, int indent, int linesPerPage, int outlineColor, boolean outline,
                    boolean wrap) {
        this.text = text;
        this.width = width;
        this.indent = indent;
        this.linesPerPage = linesPerPage;
        this.outlineColor = outlineColor;
        this.outline = outline;
        this.wrap = wrap;
    }

    /** Turns to the next page; false once the text has been turned past its end. */
    public boolean next() {
        // Each call turns a page. With 10 lines and 4 a page, line goes 0, 4, 8, 12, and only the
        // call at 12 returns false.
        if (line >= text.countLines(lineWidth())) {
            return false;
        }
        line += linesPerPage;
        return true;
    }

    public void paint(Graphics2 g, int x, int y) {
        // Draws at most linesPerPage lines, starting at the current line.
        g.drawText(text, x + indent, y, lineWidth(), line, 0, linesPerPage, outline, outlineColor);
    }

    /** Unwrapped text breaks only at '\n'. */
    private int lineWidth() {
        return wrap ? width : Integer.MAX_VALUE;
    }
}
