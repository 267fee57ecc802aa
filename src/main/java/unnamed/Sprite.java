package unnamed;

/**
 * One buff: an entry of the buff table (GameManager.cloneBuff copies it) as it sits in a unit's
 * SpriteList, with its stack, power, timer and visual effect.
 */
public final class Sprite {
    /** 0 stat id (kind 1), 1 stack cap, 2 effect id, 3 has an effect, 4 wears off by stack, 5 buff id. */
    public short[] attrs = new short[6];
    /** 1 changes stat attrs[0] by power, 8 purges the buffs already there, 9 a worn (equipped) buff. */
    public byte kind;
    public int value;
    public int flags;
    public short level;
    public short stack;
    public int power;
    /** Turns left; -1 never runs out. */
    public short timer;
    public int effectType;
    public Effect2 effect;
    /** 1 once a buff of the same id was merged into this one. */
    public byte state;

    /**
     * index is 0..5, laid out as in attrs.
     */
    public void set(byte index, short value) {
        attrs[index] = value;
    }

    public boolean isEquipped() {
        return kind == 9;
    }

    /** Joins a fight's list: whether it has a picture comes from attrs[3]. */
    public void attach(Board world) {
        // Only attrs[3] decides whether the buff gets a picture once it joins the list.
        effectType = attrs[3];
    }

    public void reset() {
        // Clears only the merge mark; stack, power and timer stay.
        state = 0;
    }

    public void setState(byte state) {
        this.state = state;
    }
}
