package unnamed;

/**
 * One unit's strike in a fight. The striker's effects (stage 2) and the target's (stage 3) write
 * into phase (2 or more: a double blow), pendingAmount (extra damage) and extraValue (the least
 * damage the blow deals); misses and evasions come from the miss and huomian stats.
 */
public final class Engine2 {
    public static final int MISSED = -1, EVADED = -2;

    public Character unit;
    public byte phase;
    public int pendingAmount;
    public short extraValue;
    private final Board board;
    private final int self;

    Engine2(Board board, int self) {
        this.board = board;
        this.self = self;
        this.unit = board.units[self];
    }

    /**
     * An attack (trick null) or a strike trick on unit target; returns the damage dealt, MISSED
     * or EVADED. Damage is attack - defense / 2 plus the trick's power and the effects' amounts;
     * each shield (triggered effect) of the target takes its amount off; at least extraValue and 1.
     */
    int strike(int target, Trick trick) {
        Character foe = board.units[target];
        // Cleared on each strike so a previous blow's effect values do not carry over.
        phase = 0;
        pendingAmount = 0;
        extraValue = 0;
        // The striker's effects run before the miss roll, so they run even on a blow that misses.
        unit.applyEffects((byte) 2, this);
        if (Util.rollChance(unit.getMiss())) {
            return MISSED;
        }
        if (Util.rollChance(foe.getEvade())) {
            return EVADED;
        }
        // The target's effects run only once the blow is sure to land.
        foe.applyEffects((byte) 3, this);
        // Defense counts half, rounded down: attack 30 against defense 11 gives 25.
        int damage = board.statOf(self, "attack") - board.statOf(target, "defense") / 2 + pendingAmount;
        if (trick != null) {
            damage += trick.power;
        }
        // Doubling comes before the shields, so each shield takes its amount off the doubled
        // damage.
        if (phase >= 2) {
            damage *= 2;
        }
        ItemList shields = foe.getTriggeredEffects((byte) 3);
        for (int i = 0; i < shields.size(); i++) {
            damage -= ((StatusEffect) shields.get(i)).amount;
        }
        // The floor is the larger of 1 and extraValue: -3 becomes 1; with extraValue 8, 5 becomes
        // 8.
        damage = Math.max(damage, Math.max(1, extraValue));
        foe.addHp(-damage);
        return damage;
    }
}
