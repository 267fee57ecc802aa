/*
 * Loads one binary resource holding a table of item types (a byte id with two strings) and then a
 * default item list made of grids, which may hold scaled sprites, and of loose sprites. load must
 * run before any lookup, because the lookups walk the static entries array, which stays null until
 * then. Each lookup scans entries from the front and returns the first match. copyInto rebuilds
 * the default list inside an ItemList, so each caller gets new objects rather than the ones held
 * in the static items vector.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 物品类型表以及默认物品列表
 */
public final class ItemTable {
    /**
     * 默认物品列表
     */
    private static final Vector items = new Vector(6, 1);

    /**
     * Filled by load in file order; since every lookup scans front to back, on a duplicate typeId
     * or description the earlier entry wins.
     */
    private static ItemTable[] entries;

    private byte typeId;
    private String name;
    private String description;

    private ItemTable() {
    }

    /**
     * 加载物品类型及默认物品数据
     *
     * @param url
     */
    public static final void load(String url) {
        try {
            byte[] data = Util.readData(url, false);
            DataInputStream dis = Util.openStream(data);
            // Stream layout starts with a count byte, then for each entry a typeId byte followed
            // by the name and description as UTF strings.
            int count = dis.readByte();
            entries = new ItemTable[count];

            ItemTable ft;
            for (int i = 0; i < entries.length; i++) {
                ft = new ItemTable();
                ft.typeId = dis.readByte();
                ft.name = dis.readUTF();
                ft.description = dis.readUTF();

                entries[i] = ft;
            }

            // Second section: a byte count of default items, each one prefixed by a boolean that
            // chooses grid (true) or loose sprite (false).
            byte c = dis.readByte();

            Grid grid;
            ScaledSprite sprite;
            for (int n = 0; n < c; n++) {
                // A grid is stored as its id byte and a child count byte, then for each child an
                // id byte and a scale short.
                if (dis.readBoolean()) {
                    grid = new Grid();
                    grid.id = dis.readByte();

                    int s = 0;
                    if ((s = dis.readByte()) > 0) {
                        for (int si = 0; si < s; si++) {
                            // Each child is built against its grid and is not added to items;
                            // copyInto later reaches it through grid.getItems().
                            sprite = new ScaledSprite(grid);
                            sprite.id = dis.readByte();
                            sprite.scale = dis.readShort();
                        }
                    }
                    items.addElement(grid);
                } else {
                    // A loose sprite carries only its id; no scale is read for it.
                    sprite = new ScaledSprite();
                    sprite.id = dis.readByte();
                    items.addElement(sprite);
                }
            }
            dis.close();
        } catch (IOException e) {
            // On a read error the trace is printed, and whatever was parsed up to that point stays
            // in entries and items.
            e.printStackTrace();
        }
    }


    /**
     * 按类型 id 查找 description
     *
     * @param typeId
     * @return
     */
    public static final String nameOf(int typeId) {
        // Returns the description field of the first entry whose typeId matches, or null when none
        // does.
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].typeId == typeId) {
                return entries[i].description;
            }
        }
        return null;
    }

    /**
     * 按 description 查找类型 id，找不到时返回 0
     *
     * @param name 类型名
     * @return
     */
    public static final int idOf(String name) {
        // Compares against description, not name, and returns 0 when nothing matches; a null
        // argument never matches, because equals is called on the stored string.
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].description.equals(name)) {
                return entries[i].typeId;
            }
        }
        return 0;
    }

    /**
     * 按类型 id 查找 name
     *
     * @param typeId
     * @return
     */
    public static final String descriptionOf(int typeId) {
        // Returns the name field of the first entry with that typeId, or null.
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].typeId == typeId) {
                return entries[i].name;
            }
        }
        return null;
    }

    /**
     * 将默认物品列表的副本加入 stock
     *
     * @param stock
     */
    public static final void copyInto(ItemList stock) {
        Node item;
        // Walks items in load order and appends each grid to stock just before copies of its
        // children, so the grid-then-children order is kept.
        for (int i = 0; i < items.size(); i++) {
            item = (Node) items.elementAt(i);
            if (item instanceof Grid) {
                Grid grid = (Grid) item;
                // The copy takes only the id; its children come from the sprites built against
                // gridCopy below.
                Grid gridCopy = new Grid();
                gridCopy.id = grid.id;
                stock.add(gridCopy);

                Vector folderItems = grid.getItems();
                for (int j = 0; j < folderItems.size(); j++) {
                    ScaledSprite child = (ScaledSprite) folderItems.elementAt(j);
                    ScaledSprite childCopy = new ScaledSprite(gridCopy);
                    childCopy.id = child.id;
                    childCopy.scale = child.scale;
                    stock.add(childCopy);
                }
            } else {
                // Loose sprites copy only their id, matching what load read for them.
                ScaledSprite sprite = (ScaledSprite) item;
                ScaledSprite spriteCopy = new ScaledSprite();
                spriteCopy.id = sprite.id;
                stock.add(spriteCopy);
            }
        }
    }

}
