package unnamed;

/**
 * One character stat: a base value that grows with the level (by growth and type) plus a bonus
 * from equipment and effects.
 */
public class Node {
    public byte id;
    private int base;
    private int bonus;
    private int growth;
    private byte type;

    /**
     * The bonus is cleared as well, so equipment and effects must add theirs again.
     */
    public void reset() {
        base = 0;
        bonus = 0;
        growth = 0;
        type = 0;
    }

    public void setGrowth(int growth) {
        this.growth = growth;
    }

    public void setType(byte type) {
        this.type = type;
    }

    /** Type 0 grows by growth per level; any other type keeps growth as a fixed base. */
    public void updateForLevel(int level) {
        // Example: growth 5 at level 10 gives 50 for type 0, and 5 for any other type.
        base = type == 0 ? growth * level : growth;
    }

    public void setValue(int value) {
        base = value;
    }

    public void addBonus(int amount) {
        bonus += amount;
    }

    public int getX() {
        return base;
    }

    public int getY() {
        return bonus;
    }

    public final int getBase() {
        // Delegates to getX, so a subclass overriding getX changes getBase too.
        return getX();
    }

    public final int getBonus() {
        return getY();
    }
}
