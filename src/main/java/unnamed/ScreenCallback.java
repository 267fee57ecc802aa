package unnamed;

/**
 * What the equipment list reports: an item was confirmed, or the list was closed.
 */
public interface ScreenCallback {
	void confirmEquip();
    void closeHint();
}
