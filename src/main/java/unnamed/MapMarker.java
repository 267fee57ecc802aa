package unnamed;

/**
 * A spot marked on a map, drawn on the world map with its icon (-1 = no icon).
 */
public abstract class MapMarker {
    public short iconIndex;

    /**
     * The spot where the world map draws the marker's icon.
     */
    public abstract int getX();

    public abstract int getY();
}
