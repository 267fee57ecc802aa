/*
 * Both confirming and cancelling send the owning menu back to its main view through
 * Menu.navigate(owner, false, 0), then clear the callback on the board's dialog. Showing does
 * nothing.
 */
package unnamed;

// ================================================================
// Callback 实现: 确认或取消时都回到 Menu 主界面并清除面板上的回调
// ================================================================
final class BackAction implements Callback {

    // 所属 Menu
    private final Menu owner;
    // 持有本回调的面板
    private final Page screen;

    BackAction(Menu menu, Page board) {
        this.owner = menu;
        this.screen = board;
    }

    /**
     * 不做任何事
     */
    public final void onShow() {
    }

    /**
     * 回到主界面 + 清除回调
     */
    public final void onOk() {
        Menu.navigate(owner, false, 0);
        // This runs after navigating, so the dialog no longer holds this object once either answer
        // has been handled.
        screen.dialog.setCallback(null);
    }

    /**
     * 回到主界面 + 清除回调
     */
    public final void onCancel() {
        Menu.navigate(owner, false, 0);
        screen.dialog.setCallback(null);
    }
}
