package unnamed;

/**
 * 物品槽类
 */
public final class ItemSlot {

    /**物品*/
    public IndexListener item;
    /**物品数量*/
    public short quantity;
    /**装备*/
    public Text equipment;
}
