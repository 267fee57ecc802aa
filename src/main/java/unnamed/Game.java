package unnamed;

import java.util.Vector;

/**
 * The map the world scene shows now: its view, its size and the NPCs standing on it.
 */
final class Game {
    /**
     * Static fields: only one map is current for the whole program at a time.
     */
    static View view;
    static Panel currentMap;
    static final Vector markers = new Vector();

    private Game() {
    }
}
