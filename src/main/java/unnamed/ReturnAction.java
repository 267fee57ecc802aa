package unnamed;

// ================================================================
// Task 实现: 让 Menu 回到主界面
// ================================================================
final class ReturnAction implements Task {

    // 要恢复的 Menu 实例
    private final Menu owner;

    ReturnAction(Menu menu) {
        owner = menu;
    }

    public final void run() {
        // false, 0 are the arguments for returning to the main view.
        Menu.navigate(owner, false, 0);
    }
}
