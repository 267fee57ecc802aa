package unnamed;

/**
 * An npc a quest hangs on: the one that offers it, and the one it is handed in to.
 */
public interface Trigger {
    /**
     * Called with a quest hung on this npc; detach takes the same quest off.
     */
    void attach(Quest quest);

    void detach(Quest quest);
}
