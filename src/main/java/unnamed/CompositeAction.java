/*
 * On select, reactivates a board; on activate, runs an optional task. The menu argument is not
 * stored, and kind, width and height are all zero.
 */
package unnamed;

// ================================================================
// Action 实现: 选中时激活目标面板, 激活时执行回调
// ================================================================
final class CompositeAction implements Action {

    // 选中时激活的面板
    private final Page screen;
    // 激活时执行的回调(可能为 null)
    private final Task callback;

    CompositeAction(Menu menu, Page screen, Task callback) {
        this.screen = screen;
        this.callback = callback;
    }

    // ── Action 实现 ──

    /** 返回 0 */
    public final byte getKind() {
        return 0;
    }

    /** 激活目标面板 */
    public final void select() {
        screen.setActive(true);
    }

    /** 返回 0 */
    public final int getWidth() {
        return 0;
    }

    /** 返回 0 */
    public final int getHeight() {
        return 0;
    }

    /** 执行回调(如果有) */
    public final void activate() {
        // A null task makes activation a no-op.
        if (callback != null) {
            callback.run();
        }
    }
}
