package unnamed;

/**
 * Two lifecycle hooks with no arguments and no results.
 */
public interface ScreenCallback {
	void start();
    void stop();
}
