/*
 * Three hooks a dialog calls back into: when shown, on confirm and on cancel.
 */
package unnamed;

// ================================================================
// 三段式事件回调接口
// ================================================================
public interface Callback {
    void onShow();
    void onOk();
    void onCancel();
}
