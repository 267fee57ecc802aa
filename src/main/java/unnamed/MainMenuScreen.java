/*
 * A system menu with two modes switched by inSettings: a six-item list and a settings page for
 * sound and difficulty. update acts on the first matching key each frame and returns, and render
 * draws the list for the current mode with a highlight bar on the selected row. Reputation, save
 * and load screens open over the parent; help opens over this screen. The return prompt is owned
 * by this screen, and onEvent handles its confirmation by closing the parent and returning to the
 * title.
 */
package unnamed;

import com.GameCanvas;
import com.GameManager;
import com.Screen;

// ================================================================
// 系统菜单屏幕
// 提供菜单列表和 "游戏设置" 子页两种模式。
// ================================================================
public final class MainMenuScreen extends Screen {

    // ---- 菜单项 ----
    private final String[] menuItems = {
        "查看声望", "存储档案", "读取档案", "游戏帮助", "游戏设置", "返回主菜单"
    };
    /**
     * Index into menuItems; reset to 0 when the back key dismisses the menu.
     */
    private int selectedIndex;
    private BaseScreen parent;

    // ---- 设置面 ----
    private boolean inSettings;
    private final String[] settingItems = {
        "声音：", "简单模式", "普通模式", "地狱模式"
    };
    /**
     * Index into settingItems; every exit from the settings page resets it to 0.
     */
    private int settingIndex = 0;

    public MainMenuScreen(BaseScreen parentScreen) {
        parent = parentScreen;
    }

    /**
     * 处理按键
     *
     * 菜单模式:
     *   UP: 选上一项
     *   DOWN: 选下一项
     *   FIRE: 根据选中项处理
     *
     * 设置模式:
     *   FIRE: 根据选中项切换设置
     *   UP/DOWN: 选中设置项
     */
    protected final void update() {
        if (!inSettings) {
            // ---- 菜单模式 ----
            if (GameCanvas.wasPressed(0x2000)) {
                // The back key does not close anything here. It hides the parent, which for a
                // BaseScreen only clears its active flag.
                selectedIndex = 0;
                parent.setVisible(false);
                return;
            }
            if (GameCanvas.wasPressed(0x500)) {  // UP
                // Util.cycle takes the current index, the item count and a direction flag: 0 here
                // for UP, 1 below for DOWN.
                selectedIndex = Util.cycle(selectedIndex, menuItems.length, 0);
                return;
            }
            if (GameCanvas.wasPressed(0xA00)) {  // DOWN
                selectedIndex = Util.cycle(selectedIndex, menuItems.length, 1);
                return;
            }
            if (GameCanvas.wasPressed(0x5000)) {  // FIRE / SELECT
                switch (selectedIndex) {
                    case 0:  // 查看声望
                        // These three screens open over the parent, and opening them deactivates
                        // it.
                        new ReputationScreen().open(parent);
                        return;

                    case 1:  // 存储档案
                        new SaveSlotScreen(false).open(parent);
                        return;

                    case 2:  // 读取档案
                        new SaveSlotScreen(true).open(parent);
                        return;

                    case 3:  // 游戏帮助
                        // Help opens over this menu screen rather than over the parent.
                        new AboutPage().open(this);
                        return;

                    case 4:  // 游戏设置 → 进入设置模式
                        // Only the flag changes, because settingIndex is already 0 from its
                        // initial value or the last reset.
                        inSettings = true;
                        return;

                    case 5:  // 返回主菜单
                        // The prompt takes this screen as its owner but opens over the parent.
                        // onEvent handles its confirm.
                        new PromptBox(this, "是否返回菜单？",
                            new String[]{"确定", "取消"}).open(parent);
                        return;
                }
                return;
            }
        } else {
            // ---- 设置模式 ----
            if (GameCanvas.wasPressed(0x2000)) {
                inSettings = false;  // 返回菜单
                settingIndex = 0;
                return;
            }
            // The settings page confirms with 0x4000, while the menu list uses 0x5000.
            if (GameCanvas.wasPressed(0x4000)) {
                // 切换设置
                switch (settingIndex) {
                    case 0:
                        // 切换声音开关, 停留在设置页
                        if (!(GameCanvas.soundOn = !GameCanvas.soundOn)) {
                            GameCanvas.stopMusic();
                            return;
                        }
                        // The sound toggle returns before the reset below, so the page stays open
                        // after toggling.
                        GameCanvas.playMusic(Util.label((byte) 0, "map", (byte) 3));
                        return;
                    case 1:  // 简单模式
                        // Difficulty is stored as 0, 1 or 2, one less than its settings row;
                        // render relies on this offset to colour the active mode.
                        GameManager.difficulty = 0;
                        break;
                    case 2:  // 普通模式
                        GameManager.difficulty = 1;
                        break;
                    case 3:  // 地狱模式
                        GameManager.difficulty = 2;
                        break;
                }
                // Choosing a difficulty leaves the settings page and resets the row.
                inSettings = false;
                settingIndex = 0;
                return;
            }
            if (GameCanvas.wasPressed(0x500)) {
                settingIndex = Util.cycle(settingIndex, settingItems.length, 0);
                return;
            }
            if (GameCanvas.wasPressed(0xA00)) {
                settingIndex = Util.cycle(settingIndex, settingItems.length, 1);
                return;
            }
        }
    }

    /**
     * 绘制
     * 菜单: 标题 + 选项列表
     * 设置面: 标题 + 设置选项列表
     */
    protected final void render(Graphics2 g) {
        // Frame 10 of the shared UI sprite, centred on screen, gives the anchor point for the
        // title.
        uiSprite.setFrame(10);
        uiSprite.setPosition(Resources.centerX, Resources.centerY);
        int x, y;
        x = uiSprite.getX(0);
        y = uiSprite.getY(0);

        if (!inSettings) {
            // ---- 菜单 ----
            g.drawString("系统", x, y - 3, 0x11, 16776960, true, 0);
            // Centres the list vertically: six rows take 6 × lineHeight, and the list starts half
            // the leftover height below the top.
            int listY = this.y + (height - menuItems.length * Util.lineHeight) / 2;
            // The menu highlight is drawn only while this screen is active; the settings highlight
            // below is drawn regardless.
            if (isActive()) {
                g.drawRegion(Draw.highlight, width, this.x, listY + selectedIndex * Util.lineHeight, width, Util.lineHeight);
            }
            for (int i = 0; i < menuItems.length; i++) {
                int tx = this.x + (width - Util.textWidth(menuItems[i])) / 2;
                int color = 1048575;
                g.drawString(menuItems[i], tx, listY + i * Util.lineHeight, 0, color, true, 0);
            }
        } else {
            // ---- 设置面 ----
            g.drawString("游戏设置", x, y - 3, 0x11, 16776960, true, 0);
            int listY = this.y + (height - settingItems.length * Util.lineHeight) / 2;
            g.drawRegion(Draw.highlight, width, this.x, listY + settingIndex * Util.lineHeight, width, Util.lineHeight);
            for (int i = 0; i < settingItems.length; i++) {
                // Row 0's text is rebuilt every frame so it always shows the current sound state.
                if (i == 0) {
                    // 声音: 开/关
                    settingItems[i] = "声音：" + (GameCanvas.soundOn ? "开" : "关");
                }
                int tx = this.x + (width - Util.textWidth(settingItems[i])) / 2;
                // Rows 1 to 3 stand for difficulty 0 to 2. With difficulty 1, row 2 is red and the
                // others white; row 0 is never red.
                int color = (i > 0 && i - 1 == GameManager.difficulty ? 16711680 : 1048575);
                g.drawString(settingItems[i], tx, listY + i * Util.lineHeight, 0, color, true, 0);
            }
        }
    }

    /**
     * 事件处理
     * 确认返回菜单 → 关闭父屏并通知引擎
     */
    public final void onEvent(byte cmdType, int choice) {
        // Type 6 with choice 0 is the confirm from the return prompt; any other pair is ignored.
        if (cmdType == PromptBox.MODE_SELECT && choice == 0) {
            // Closing the parent pops it and reactivates its own parent, if it has one, before the
            // engine returns to the title.
            parent.close();
            engine.returnToTitle();
        }
    }
}
