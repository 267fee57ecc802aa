/*
 * A base screen that open pushes onto the engine and close pops off it. Opening deactivates the
 * screen it was opened from, and closing reactivates it. Each update calls processInput and each
 * render calls paint, so subclasses override those two hooks. By default the 0x2000 key closes the
 * screen.
 */
package unnamed;

import com.GameCanvas;
import com.Screen;

// ================================================================
// 通用 UI 界面基类
// 打开时停用父屏并推入引擎, 关闭时移出引擎并重新激活父屏。
// ================================================================
public class BaseScreen extends Screen {

    // 本屏的视图组件
    protected Widget panel;
    // 打开本屏时被停用的父屏
    protected Screen parent;

    /**
     * 返回本屏的视图组件
     */
    public final Widget getPanel() {
        return panel;
    }

    /** 按下 0x2000 键时关闭本屏, 子类可调用 super.processInput() 沿用此逻辑 */
    protected void processInput() {
        if (GameCanvas.wasPressed(0x2000)) {
            close();
        }
    }

    /** 子类覆写绘制逻辑 */
    protected void paint(Graphics2 g) {}

    protected void update() {
        processInput();
    }

    protected void render(Graphics2 g) {
        paint(g);
    }

    // ---- 具体业务 ----

    /**
     * 从引擎移除本屏并重新激活父屏
     */
    public void close() {
        // The screen leaves the engine before its parent is reactivated. If open was given a null
        // parent, nothing is reactivated.
        engine.popScene(this);
        if (parent != null) {
            parent.setActive(true);
        }
    }

    /**
     * 记录并停用 parent, 然后把本屏推入引擎
     */
    public void open(Screen parent) {
        if (parent != null) {
            this.parent = parent;
            parent.setActive(false);
        }
        // The screen is pushed even when parent is null; in that case no screen is deactivated and
        // close has nothing to restore.
        engine.pushScene(this);
    }

    /** 实际上是控制是否响应输入 */
    public void setVisible(boolean visible) {
        setActive(visible);
    }

    // ---- 扩展钩子 (默认不处理) ----

    public boolean movedPastStart(int cursor) {
        // These hooks return false, meaning the move was not handled. ShopItemPanel forwards its
        // 1024 and 2048 keys to them.
        return false;
    }

    public boolean movedPastEnd(int column, int row) {
        return false;
    }
}
