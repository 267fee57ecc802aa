package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A cell that holds one item: the game's four slots, a bag cell, and (EquipSlot) a character's
 * equipment slot.
 */
public class Cursor2 {
    /** Background of an item cell, and its size. */
    public static final Image cursorImage = Resources.loadImage("cell");
    /**
     * The cell is square, so its size comes from the image width alone.
     */
    public static final int cursorSize = cursorImage.getWidth();

    /** Item type the cell takes; 0 marks a cell whose item cannot be changed. */
    public final byte type;
    public Equipment item;
    /** Icon row drawn while the cell is empty (0: none). */
    int blank;
    /** 3 marks the empty cell at the head of an equipment list, which takes the worn item off. */
    public byte category;
    /** A bag cell's bag (ItemRegistry.findItems): what the cell gets takes the old item's place. */
    ItemList bag;
    private byte focus;

    public Cursor2(byte type) {
        this.type = type;
    }

    public final void setFocus(byte focus) {
        this.focus = focus;
    }

    /** Swaps the items of this cell and the other one. */
    public final void swapItems(Cursor2 other) {
        // The old item is held first, because put overwrites item. Each side's bag loses what it
        // had and gains what it receives.
        Equipment held = item;
        put(other.item);
        other.put(held);
    }

    /** The same swap, under the equipment screen's name. */
    public final void swapWith(Cursor2 other) {
        swapItems(other);
    }

    void put(Equipment item) {
        if (bag != null) {
            // The old item leaves the bag even when nothing replaces it. A null item adds nothing.
            bag.remove(this.item);
            if (item != null) {
                bag.add(item);
            }
        }
        this.item = item;
    }

    /** Draws the cell at (x, y), framed while focused or while mark is set. */
    public final void render(Graphics2 g, int x, int y, int mark) {
        g.drawImage(cursorImage, x, y, 0);
        if (item != null) {
            item.paint(g, x, y, cursorSize);
        } else if (blank > 0) {
            // A 16x16 icon from Font.icon, column 0, row blank, centred in the cell.
            g.drawSprite(Font.icon, x + cursorSize / 2, y + cursorSize / 2, 16, 16, 0, blank, Graphics.HCENTER | Graphics.VCENTER);
        }
        // Framed when focus + mark is positive, for example focus 0 with mark 1.
        if (focus + mark > 0) {
            g.setColor(0xFFFF00);
            g.drawRect(x, y, cursorSize - 1, cursorSize - 1);
        }
    }

    /** The held item's name and description in a box width wide at (x, y); nothing while empty. */
    public final void drawDetail(Graphics2 g, int x, int y, int width) {
        if (item != null) {
            // The detail box is four lines tall.
            item.paintAndGetY(g, x, y, width, Util.lineHeight * 4);
        }
    }
}
