/*
 * A three-slot save/load screen whose mode is fixed by the constructor flag. Slot names live in a
 * static array that is loaded once and shared by every instance, so a name written by a save shows
 * on later screens without reloading. Loading closes the screen, sends an event to the parent and
 * pushes a popup for the 1-based slot. Saving renames the slot, stores the names and the game,
 * then shows a message.
 */
package unnamed;

import com.GameCanvas;
import com.GameManager;
import com.Screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ================================================================
// SaveSlotScreen — 存档/读档界面
// ================================================================
public final class SaveSlotScreen extends BaseScreen {

    // true=读取 false=保存
    private boolean isLoad;
    // 标题下方的装饰图片
    private final Image archiveIcon;
    // 选中格索引
    private int slot;
    // 存档格子列表的起始 Y
    private final int listY;
    // 各存档格显示的名称
    private static String[] slotNames;

    /**
     * isLoad=true→读取, false→保存
     */
    public SaveSlotScreen(boolean isLoad) {
        super();
        archiveIcon = Resources.loadImage("lan");
        this.isLoad = isLoad;
        if (slotNames == null) {
            // Loaded only on the first construction; later instances reuse the same array,
            // including names written by saves.
            slotNames = GameManager.loadNames();  // 读取档名数组
        }
        // Three 40-pixel slots placed 50 apart span 2×50+40 = 140 pixels, so this centres them
        // vertically.
        listY = (Resources.screenHeight - 140) >> 1;
    }

    /**
     * 处理按键: 在 3 个存档格之间切换, 确认后读档或存档
     */
    protected final void processInput() {
        // The base handling runs first, so the back key closes the screen, but the checks below
        // still run in the same frame.
        super.processInput();
        if (GameCanvas.wasPressed(0x500)) {  // UP
            slot = Util.cycle(slot, 3, 0);
            return;
        }
        if (GameCanvas.wasPressed(0xA00)) {      // DOWN
            slot = Util.cycle(slot, 3, 1);
            return;
        }
        if (GameCanvas.wasPressed(0x4000)) {  // SELECT
            if (isLoad) {
                // 读取：没有存档时忽略
                if (!slotNames[slot].equals("无存档")) {
                    close();
                    // The parent receives event -10 before the load popup is pushed. slot counts
                    // from 0 here, while the popup and saveGame take slot + 1.
                    parent.onEvent((byte) -10, 0);
                    engine.pushSceneEx(new Popup(slot + 1), true);
                }
            } else {
                // 保存：更新档名并保存
                slotNames[slot] = Util.timestamp();
                // The new timestamp name is stored with the whole name list before the game itself
                // is saved.
                GameManager.saveNames(slotNames);
                engine.saveGame(slot + 1);
                GameManager.showCutscene(this, "已存档!");
            }
        }
    }

    /**
     * 绘制存档界面
     * - 顶部：标题 + 装饰图片
     * - 中部：存档格子
     * - 底部：提示图标
     */
    protected final void paint(Graphics2 g) {
        // 绘制背景
        Draw.drawPanel(g, x + 2, y + 2, width - 4, height - 4, false);
        // 标题
        g.drawString("游戏档案", Resources.centerX, y + 1,
                Graphics.HCENTER | Graphics.TOP, 0xFFFF00, true, 0);
        // 装饰图片
        int iconY = Util.lineHeight + 2;
        g.drawImage(archiveIcon, Resources.centerX, iconY, 24);
        g.drawImage(archiveIcon, Resources.centerX, iconY, 2, 0);
        // 存档格子
        int i = 0;
        while (i < slotNames.length) {
            Draw.drawPanel(g, x + 2, listY + i * 50, width - 4, 40, false);
            g.setColor(slot == i ? 0xFF0000 : 0xFFFFFF);
            // Anchor 3 centres the name in its panel; the selected slot is drawn red and the
            // others white.
            g.drawString(slotNames[i], Resources.centerX, listY + 20 + i * 50, 3);
            i++;
        }
        // 底部提示：右下角
        uiSprite.setFrame(53);
        uiSprite.setPosition(Resources.screenWidth - 4 - uiSprite.getWidth(),
                Resources.screenHeight - 4 - uiSprite.getHeight());
        uiSprite.draw(g);
    }

    /**
     * 关闭本屏并恢复父屏交互
     */
    public final void close() {
        super.close();
        parent.setActive(true);
    }

    /**
     * 打开本屏，同时禁用父屏交互
     */
    public final void open(Screen parent) {
        super.open(parent);
        parent.setActive(false);
    }
}
