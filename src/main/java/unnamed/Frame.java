package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * An item: a catalogue definition (ItemRegistry) or a held copy of one with its own count.
 */
public class Frame extends Font implements IndexListener {
    /** Set for a shop purchase: the amount prompt is then capped by what the gold pays for. */
    public static boolean confirmPending;

    public short itemId;
    /** 1 consumable, 3 quest item (its changes go to the quests); equipment: the slot type it fits. */
    public byte type;
    private short price;
    /** Most one stack holds; 0 for items that do not stack. */
    public short quantity;
    /**
     * Each new item starts as a stack of one.
     */
    public short count = 1;
    /** Hp a consumable restores; the level equipment asks of its wearer. */
    public short value;
    /** Position and flag kept with an item in the game's four slots. */
    public short index;
    public boolean slotFlag;
    /** Shop cooldown: the entry cannot be bought while it is positive. */
    public int delay;

    public int getType() {
        return type;
    }

    public int getId() {
        return itemId;
    }

    public int getPrice() {
        return price;
    }

    public void onIndex(int index) {
        this.index = (short) index;
    }

    /** Draws the icon and, for a stack of more than one, its count in the cell's lower right. */
    public void paint(Graphics2 g, int x, int y, int size) {
        super.paint(g, x, y, size);
        // A single item shows no number.
        if (count > 1) {
            Draw.drawNumber(g, frameImage, count, x + size - 1, y + size - 1, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    public Frame copy() {
        // Subclasses override copy to carry their own fields; Equipment also copies its bonuses
        // and definition.
        return copyTo(new Frame());
    }

    /**
     * Only catalogue fields are copied: count, index, slotFlag, delay, label and level keep the
     * new object's defaults.
     */
    final Frame copyTo(Frame item) {
        item.itemId = itemId;
        item.type = type;
        item.price = price;
        item.quantity = quantity;
        item.value = value;
        item.name = name;
        item.text = text;
        item.frame = frame;
        return item;
    }

    /**
     * Catalogue entry: short id, byte type, UTF name, UTF description, short icon, short price,
     * short quantity, short value.
     */
    final void load(DataInputStream in) throws IOException {
        // The read order must follow the catalogue layout exactly.
        itemId = in.readShort();
        type = in.readByte();
        name = in.readUTF();
        text = new Text(in.readUTF());
        frame = in.readShort();
        price = in.readShort();
        quantity = in.readShort();
        value = in.readShort();
    }

    /** A copy of the catalogue item whose id is read. */
    public static Frame read(DataInputStream in) throws IOException {
        // Only the id is stored, so the item read back is a fresh copy with count 1.
        return ItemRegistry.getItem(in.readShort()).copy();
    }

    public static void write(Frame item, DataOutputStream out) throws IOException {
        out.writeShort(item.itemId);
    }
}
