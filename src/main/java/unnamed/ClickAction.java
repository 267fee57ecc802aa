/*
 * Button whose click deactivates its popup and resets that popup's hub to index 0.
 */
package unnamed;

// 【点击动作】≈点击按钮
final class ClickAction
        extends Button {

    // 字段
    // ---------------------------------------------
    // 主弹窗
    private final Popup popup;

    // 方法
    // ---------------------------------------------
    // 构造方法
    ClickAction(Popup popup, String name, String imageName) {
        super(name, imageName);
        this.popup = popup;
    }

    // override
    // ---------------------------------------------
    public final void onClick() {
        // The popup is deactivated first, then its hub is reset.
        Popup.setActive(this.popup, false);
        Popup.getHub(this.popup).setIndex(0);
    }
}
