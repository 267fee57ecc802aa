package unnamed;

/**
 * Whoever a page reports its chosen option to.
 */
interface Owner {
    /**
     * The index is the chosen option, or -1 when B was pressed.
     */
    void choose(Page page, int index);
}
