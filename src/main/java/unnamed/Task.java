package unnamed;

/**
 * Work a menu entry runs once its page has been activated.
 */
interface Task {
    /**
     * Nothing is passed in; the task carries what it needs itself.
     */
    void run();
}
