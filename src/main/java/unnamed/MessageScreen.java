/*
 * A full-screen message page driven by a state byte. In state 0 it shows text built from a
 * SendRecord. Key 4096 runs the record's script entries through a ScriptEngine that calls back
 * into this class as its Handler. After the script the records are saved, and the screen either
 * opens a PromptBox for the record's extra data or closes; the prompt's onEvent closes it too.
 * open and close hide and restore the parent screen around this page.
 */
package unnamed;

import com.GameCanvas;
import com.GameManager;
import com.Screen;
import java.util.Vector;

/**
 * 发送信息游戏界面类，扩展基础游戏界面类，实现脚本处理接口
 */
public final class MessageScreen extends BaseScreen implements Handler {

    /**此界面状态0,待发送 1,发送信息中 2,发送失败 3,发送成功*/
    private byte state;

    /**发送记录实例*/
    private final SendRecord request;

    /**脚本命令执行器*/
    private final ScriptEngine sender;

    /**文本图像*/
    private Text messageImage;

    /**状态启动时间*/
    private long stateTime;

    /**
     * 发送信息游戏界面构造函数
     * @param id 记录ID
     */
    public MessageScreen(int id) {
        request = GameManager.findOrigin(id, 2);
        sender = new ScriptEngine();//新建脚本执行体
        // With this object registered, scripts can reach isEnabled and getElement below.
        sender.addHandler(this);//脚本解析接口
        messageImage = request.buildMessage();//创建文本图像
    }

    /**
     * 发送信息游戏界面按键
     */
    protected final void processInput() {
        switch (state) {
            case 0:
                if (GameCanvas.wasPressed(8192)) {
                    close();
                    return;
                }
                if (GameCanvas.wasPressed(4096)) {
                    try {
                        // state is set to 3 before running, so paint shows the state 3 text from
                        // then on; it stays 3 even if the script throws.
                        state = 3;
                        sender.execute(new ItemList(), request.entries, 0);

                        // Records are saved only when the script finishes without an exception.
                        GameManager.saveOrigins();
                        if (request.extra != null) {
                            // With extra data, a PromptBox opens with this screen as handler, and
                            // onEvent closes the screen whatever option is picked.
                            PromptBox menu = new PromptBox(this, request.extra);
                            menu.open(this);
                            return;
                        }
                        close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                return;
            case 1:
                return;
            case 2:
                // State 2 falls back to 0 once more than 2000 ms have passed since stateTime.
                if (System.currentTimeMillis() - stateTime > 2000L) {//如果延迟时间>2s，状态改为0
                    state = 0;
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * 发送信息绘制
     */
    protected final void paint(Graphics2 g) {
        // The panel leaves a 2 pixel margin on each side. Text in state 0 is inset 5 pixels and
        // wrapped to the screen width minus 10.
        Draw.drawPanel(g, 2, 2, Resources.screenWidth - 4, Resources.screenHeight - 4, false);
        switch (state) {
            case 0:
                g.drawText(messageImage, 5, 5, Resources.screenWidth - 10);
                g.drawString("发送", 5, Resources.screenHeight, 36, 
                        0x00ffffff, 
                        true, 0x001E608E);
                g.drawString("返回", Resources.screenWidth - 5, Resources.screenHeight - 2, 40, 0x00ffffff, 
                        true, 0x001E608E);
                return;
            case 1:
                g.drawString("正在发送中。。。", Resources.centerX, 5, 17, 
                        0x00ffffff, 
                        true, 0x001E608E);
                return;
            case 2:
                g.drawString("发送失败！", Resources.centerX, 5, 17, 
                        0x00ffffff, 
                        true, 0x001E608E);
                return;
            case 3:
                g.drawString("发送成功！", Resources.centerX, 5, 17, 
                        0x00ffffff, 
                        true, 0x001E608E);
                return;
        }
    }

    /**
     * 打开回调，重写基础游戏界面方法
     * @param screen    基础游戏界面
     */
    public final void open(Screen screen) {//不显示主界面
        // The parent is hidden before super.open so only this page shows.
        screen.setShown(false);
        super.open(screen);
    }

    /**
     * 关闭基础游戏界面，重写基础游戏界面方法
     */
    public final void close() {
        super.close();
        // The parent is shown again after super.close.
        parent.setShown(true);//显示主界面
    }

    /**
     * 菜单按钮调用的方法
     */
    public final void onEvent(byte source, int option) {
        close();
    }

    /**
     * 脚本处理中调用的方法1
     */
    public final boolean isEnabled(int action) {
        // Only actions 500, 502 and 503 are reported as handled, and getElement acts on the same
        // three.
        if (action == 0x01f4/*500*/) {
            return true;
        } else {
            if (action >= 0x01f6/*502*/ && action <= 0x01f7/*503*/) {
                return true;
            }
            return false;
        }
    }

    /**
     * 脚本处理中调用的方法2
     */
    public final Object getElement(Vector list, int action) {
        switch (action) {
            case 0x01f4/*500*/:
                Resources.setConfig("openJuqing", String.valueOf(true));
                return null;
            case 0x01f6/*502*/:
                // Action 502 removes the last entry of the script's list, which must be a Token,
                // and stores its value under exptime; the other two actions store true.
                Resources.setConfig("exptime", String.valueOf(((Token) ScriptEngine.removeLast(list)).value()));
                return null;
            case 0x01f7/*503*/:
                Resources.setConfig("openDuck", String.valueOf(true));
                return null;
        }
        return null;
    }
}
