package unnamed;

/**
 * A place on the world map: its map, its spot on the world map image and the ids of the nodes
 * up, down, left and right of it (0 = none).
 */
public final class MapNode {
    short id;
    public short mapId;
    public short x;
    public short y;
    /**
     * The order is up, down, left, right. Since 0 means none, no node can link to an id of 0.
     */
    public final short[] links = new short[4];
}
