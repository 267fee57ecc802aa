package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The item catalogue (static, from data "item") and the party's inventory (GameManager.itemTable).
 */
public final class ItemRegistry {
    private static Frame[] catalog;

    /** The held items, one stack or piece per entry. */
    public final ItemList items = new ItemList();
    private final int capacity;

    private ItemRegistry(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Layout: short inventory capacity, short n, n x {Frame entry, byte bonus count (-1: not
     * equipment), the bonuses}. Returns the empty inventory.
     */
    public static ItemRegistry load(String path) {
        try {
            DataInputStream in = Util.openStream(Util.readData(path, false));
            // The inventory capacity comes first in the stream, ahead of the catalogue count.
            ItemRegistry registry = new ItemRegistry(in.readShort());
            // The catalogue is static, so each load replaces it for every registry.
            catalog = new Frame[in.readShort()];
            for (int i = 0; i < catalog.length; i++) {
                Frame item = new Frame();
                item.load(in);
                // A signed byte: -1 marks a plain item, while 0 is equipment with no bonuses.
                int bonuses = in.readByte();
                if (bonuses >= 0) {
                    // Equipment entries are rebuilt as Equipment so findItems can pick them out
                    // with instanceof.
                    item = item.copyTo(new Equipment());
                    ((Equipment) item).loadBonuses(in, bonuses);
                }
                catalog[i] = item;
            }
            in.close();
            return registry;
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error the caller gets no registry at all.
            return null;
        }
    }

    /** The catalogue item with this id, or null. */
    public static Frame getItem(int id) {
        // Linear search; with duplicate ids the first entry wins.
        for (int i = 0; i < catalog.length; i++) {
            if (catalog[i].itemId == id) {
                return catalog[i];
            }
        }
        return null;
    }

    /** The catalogue items whose ids lie in first..last. */
    public static Frame[] findFrames(short first, short last) {
        ItemList found = new ItemList();
        for (int i = 0; i < catalog.length; i++) {
            if (catalog[i].itemId >= first && catalog[i].itemId <= last) {
                found.add(catalog[i]);
            }
        }
        Frame[] result = new Frame[found.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (Frame) found.get(i);
        }
        return result;
    }

    public final void clear() {
        items.clear();
    }

    /** short n, n x {Frame, short count}. */
    public final void read(DataInputStream in) throws IOException {
        items.clear();
        // The count runs down to zero, so a zero or negative n leaves the inventory empty. Entries
        // keep their saved order.
        for (int n = in.readShort(); n > 0; n--) {
            Frame item = Frame.read(in);
            item.count = in.readShort();
            items.add(item);
        }
    }

    public final void write(DataOutputStream out) throws IOException {
        // Must mirror read: the entry count, then each Frame followed by its count.
        out.writeShort(items.size());
        for (int i = 0; i < items.size(); i++) {
            Frame item = (Frame) items.get(i);
            Frame.write(item, out);
            out.writeShort(item.count);
        }
    }

    public final int getFreeSlots() {
        // Every entry takes one slot, whatever its count.
        return capacity - items.size();
    }

    /**
     * Adds count of the item (a negative count takes them away, newest first). Stacks fill up to
     * the item's quantity before a new one starts; what finds no free slot is lost.
     */
    public final void addItem(int id, int count) {
        // Scans from the end so the newest stacks fill or empty first. Example: quantity 99 and a
        // stack of 95; adding 10 puts 4 here and carries 6 on. Taking 5 from a stack of 3 removes
        // the stack and carries -2 on.
        for (int i = items.size() - 1; i >= 0 && count != 0; i--) {
            Frame item = (Frame) items.get(i);
            if (item.itemId == id) {
                int n = count < 0 ? Math.max(count, -item.count) : Math.max(0, Math.min(count, item.quantity - item.count));
                item.count += n;
                count -= n;
                if (item.count <= 0) {
                    items.removeAt(i);
                }
            }
        }
        // Only a positive remainder opens new stacks. What is left when the slots run out is
        // dropped.
        while (count > 0 && getFreeSlots() > 0) {
            Frame item = getItem(id).copy();
            // At least 1 per stack, so the loop ends even for a quantity of 0. Example: 250 with
            // quantity 99 gives stacks of 99, 99 and 52.
            item.count = (short) Math.max(1, Math.min(count, item.quantity));
            count -= item.count;
            items.add(item);
        }
    }

    public final void addFrame(Frame item) {
        items.add(item);
    }

    /** Hands the item back to the inventory (it has come out of a slot). */
    public final void release(Frame item) {
        // Added as a new entry, with no merging into existing stacks.
        addFrame(item);
    }

    /**
     * Bag cells holding the held equipment of the given type; with withEmpty an empty cell
     * (category 3) comes first, for taking the worn item off.
     */
    public final Cursor2[] findItems(int type, boolean withEmpty) {
        ItemList found = new ItemList();
        if (withEmpty) {
            Cursor2 empty = new Cursor2((byte) type);
            // Category 3 marks the empty cell that takes the worn item off.
            empty.category = 3;
            found.add(empty);
        }
        for (int i = 0; i < items.size(); i++) {
            Frame item = (Frame) items.get(i);
            if (item instanceof Equipment && item.type == type) {
                Cursor2 cell = new Cursor2((byte) type);
                cell.item = (Equipment) item;
                // The cell keeps the inventory so a choice can move the item in or out of it.
                cell.bag = items;
                found.add(cell);
            }
        }
        Cursor2[] cells = new Cursor2[found.size()];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = (Cursor2) found.get(i);
        }
        return cells;
    }
}
