package unnamed;

/**
 * One map's record in the "mapthree" table, where the index is the map id; GameManager reads it.
 */
public final class MapEntry {
    /**
     * None of these fields is set here; GameManager fills them as it reads the table.
     */
    public byte type;
    public short x;
    public short y;
    public short width;
    public short height;
    public byte[][] pairs;
}
