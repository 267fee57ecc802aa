/*
 * Shows each reputation counter from GameManager.counters as a name, a rank label and a bar out of
 * 3000, in a panel that scrolls one row per key press. The constructor sizes the rows and the
 * scroll range once; paint draws the visible rows starting at scrollOffset, plus a scroll bar
 * whose thumb follows it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.GameCanvas;
import com.GameManager;

public final class ReputationScreen extends BaseScreen {
    private final Image barImage;
    private int maxScroll;
    private int scrollOffset;
    private int visibleRows;
    private int contentHeight;
    private final String[] names = new String[]{"森罗城", "安全总署", "引渡塔", "道德观"};

    public ReputationScreen() {
        uiSprite.setFrame(10);
        uiSprite.setPosition(Resources.centerX, Resources.centerY);
        setBounds(uiSprite.getSlotX(0), uiSprite.getSlotY(0), uiSprite.getSlotW(0), uiSprite.getSlotH(0));
        barImage = Resources.loadImage("btiao");
        // Each row is a text line, the bar and 8 px of gap. Example: 4 counters at 30 px give 120
        // px of content; a 70 px panel fits 2 rows, and the 50 px excess rounds up to maxScroll 2,
        // so offsets 0 to 2 reach every row.
        int rowHeight = Util.lineHeight + barImage.getHeight() + 8;
        contentHeight = GameManager.counters.length * rowHeight;
        visibleRows = height / rowHeight;
        if (visibleRows > GameManager.counters.length) {
            visibleRows = GameManager.counters.length;
        }
        if (contentHeight > height) {
            int pages = (contentHeight - height) / rowHeight;
            maxScroll = (contentHeight - height) % rowHeight == 0 ? pages : pages + 1;
        }
    }

    protected final void processInput() {
        super.processInput();
        if (maxScroll > 0) {
            // Code 512 moves down one row and 256 moves up one, staying within 0 to maxScroll.
            if (GameCanvas.wasPressed(512)) {
                if (scrollOffset < maxScroll) {
                    scrollOffset++;
                    return;
                }
            } else if (GameCanvas.wasPressed(256) && scrollOffset > 0) {
                scrollOffset--;
            }
        }
    }

    protected final void paint(Graphics2 graphics) {
        Draw.drawPanel(graphics);
        uiSprite.setFrame(10);
        uiSprite.setPosition(Resources.centerX, Resources.centerY);
        graphics.drawString("声望", uiSprite.getX(0), uiSprite.getY(0) - 3, Graphics.HCENTER | Graphics.TOP, 0xFFFF00, true, 0);
        int textX = x + 5;
        int y = this.y + 3;
        for (int row = 0; row < visibleRows; row++) {
            int counter = GameManager.counters[this.scrollOffset + row];
            graphics.drawString(names[this.scrollOffset + row], textX, y, 0, 0xFFFF00);
            // Exactly 3000 takes the top label, 2000 and above the second, under 1000 the neutral
            // one, and 1000 to 1999 the friendly one.
            graphics.drawString(counter == 3000 ? "崇拜" : counter >= 2000 ? "尊敬" : counter < 1000 ? "中立" : "友善", textX + width - 15, y, Graphics.TOP | Graphics.RIGHT, 0xFF0000);
            int nextY = y + Util.lineHeight;
            Draw.drawBar(graphics, barImage, width - 20, counter, 3000, textX, nextY);
            y = nextY + (barImage.getHeight() + 8);
        }
        int thumbHeight = this.height;
        int thumbY = 0;
        if (maxScroll > 0) {
            // When scrolling is possible, the thumb is half the track and moves offset * (track -
            // thumb) / maxScroll in fixed point; with maxScroll 2, offset 1 puts it halfway along
            // its travel.
            thumbHeight /= 2;
            int offset = FixedMath.div(FixedMath.toFixed(this.height - thumbHeight), FixedMath.toFixed(maxScroll));
            thumbY = FixedMath.toInt(FixedMath.mul(FixedMath.toFixed(this.scrollOffset), offset));
        }
        graphics.setColor(0x4B4B4C);
        graphics.fillRect(x + width - 6, this.y, 6, this.height);
        graphics.setColor(0xD85252);
        graphics.fillRect(x + width - 5, this.y + thumbY, 4, thumbHeight);
        graphics.setColor(0xF7CECE);
        graphics.fillRect(x + width - 6, this.y + thumbY, 1, thumbHeight);
        graphics.setColor(0x590202);
        graphics.fillRect(x + width - 1, this.y + thumbY, 1, thumbHeight);
    }
}
