package unnamed;

/**
 * A character's equipment slot: an item put in or taken out moves its stat bonuses on or off the
 * owner.
 */
public final class EquipSlot extends Cursor2 {
    private final Character owner;

    /** type is the item type the slot takes (0: locked), blank the icon row shown while empty. */
    public EquipSlot(Character owner, int type, int blank) {
        super((byte) type);
        this.owner = owner;
        this.blank = blank;
    }

    void put(Equipment item) {
        // The old item's bonuses come off before the new item's go on, so a swap never counts
        // both.
        Character.unapplyEquipmentOf(owner, this.item);
        this.item = item;
        Character.applyEquipmentOf(owner, item);
    }
}
