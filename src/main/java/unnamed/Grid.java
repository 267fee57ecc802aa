/*
 * A Node stat that, after each level update or bonus change, has every ScaledSprite registered
 * with it run updateOffsets.
 */
package unnamed;

import java.util.Vector;

/**
 * A parent stat whose base and bonus feed the ScaledSprite stats registered with it.
 */
public final class Grid extends Node {
    /**
     * Registration order is refresh order; registering a sprite twice refreshes it twice.
     */
    private final Vector items = new Vector(2, 1);

    public Vector getItems() {
        return items;
    }

    void register(ScaledSprite sprite) {
        items.addElement(sprite);
    }

    int getSharedBase() {
        return getBase();
    }

    int getSharedBonus() {
        return getBonus();
    }

    public void updateForLevel(int level) {
        // Runs the Node update first, so the sprites refresh only once this stat has changed.
        super.updateForLevel(level);
        refresh();
    }

    public void addBonus(int amount) {
        super.addBonus(amount);
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < items.size(); i++) {
            ((ScaledSprite) items.elementAt(i)).updateOffsets();
        }
    }
}
