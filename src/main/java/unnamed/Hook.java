package unnamed;

/**
 * A map area the hero sets off by standing in it.
 */
public interface Hook {
    /**
     * Whether the point (x, y) lies inside the area.
     */
    boolean contains(int x, int y);
}
