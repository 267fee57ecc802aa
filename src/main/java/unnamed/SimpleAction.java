package unnamed;

// ================================================================
// Action 实现: 选中时显示目标面板, 数值取自目标面板
// ================================================================
final class SimpleAction implements Action {

    // 选中时显示的面板
    private final Page target;

    SimpleAction(Owner owner, Page target) {
        this.target = target;
    }

    // ── Action 实现 ──

    /** 固定返回 0 */
    public final byte getKind() {
        // Always 0 in this class.
        return 0;
    }

    /** 显示目标面板 */
    public final void select() {
        target.setVisible(true);
    }

    /** 目标面板的宽度 */
    public final int getWidth() {
        // The width is that of the target board, not a stored number.
        return target.getWidth();
    }

    /** 目标面板的高度 */
    public final int getHeight() {
        return target.getHeight();
    }

    /** 不做任何事 */
    public final void activate() {
    }
}
