package unnamed;

/**
 * What a menu option does: select() when it is chosen, activate() once the window has opened to
 * getValue() x getCount() pixels.
 */
interface Action {
    byte getKind();

    void select();

    int getValue();

    int getCount();

    void activate();
}
