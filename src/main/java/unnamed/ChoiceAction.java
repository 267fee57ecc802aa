/*
 * On select, deactivates the given board and stores a choice/value pair on it. On activate, opens
 * the stored entry in whichever Menu is current at that moment, not the one passed in. The menu
 * argument is not kept, and kind, width and height are all zero.
 */
package unnamed;

// ================================================================
// Action 实现: 选中时停用目标面板并写入选择值, 激活时打开关联条目
// ================================================================
final class ChoiceAction implements Action {

    // 目标面板
    private final Page screen;
    // 写入的选择参数
    private final int choice;
    private final int value;
    // 激活时打开的条目
    private final Entry entry;

    ChoiceAction(Menu menu, Page screen, int choice, int value, Entry entry) {
        this.screen = screen;
        this.choice = choice;
        this.value = value;
        this.entry = entry;
    }

    // ── Action 实现 ──

    /** 返回 0 */
    public final byte getKind() {
        return 0;
    }

    /** 停用目标面板 + 写入选择结果 */
    public final void select() {
        screen.setActive(false);
        screen.setChoice(choice, value);
    }

    /** 返回 0 */
    public final int getWidth() {
        return 0;
    }

    /** 返回 0 */
    public final int getHeight() {
        return 0;
    }

    /** 在当前 Menu 中打开关联条目 */
    public final void activate() {
        // Menu.getCurrent() is looked up at activation time, not construction time.
        Menu.getCurrent().open(entry);
    }
}
