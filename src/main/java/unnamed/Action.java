package unnamed;

/**
 * What a menu option does: select() when it is chosen, activate() once the window has opened to
 * getWidth() x getHeight() pixels.
 */
interface Action {
    byte getKind();

    void select();

    /**
     * With getHeight, this is the size the window reaches before activate runs.
     */
    int getWidth();

    int getHeight();

    void activate();
}
