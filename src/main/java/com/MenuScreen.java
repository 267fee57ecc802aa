/*
 * The title menu, driven by the static state value. Each frame, update reads the latched keys and
 * moves between the main list and its pages: settings, a text page of aboutLines, a sound prompt,
 * and the exit and link-out prompts. render draws whichever page state names. Entries 0 to 6 of
 * the list call engine.initMain, open a SaveSlotScreen, open settings, open an AboutPage, show the
 * text page, show the exit-and-go-online prompt, and show the exit prompt. onShow loads resources,
 * starts the menu music and builds the menu button; onHide drops the button and background, stops
 * the music and sets state back to 1.
 */
package com;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AboutPage;
import unnamed.Button;
import unnamed.Draw;
import unnamed.Graphics2;
import unnamed.Resources;
import unnamed.SaveSlotScreen;
import unnamed.Util;

public final class MenuScreen extends Screen {
    /**
     * Drawn in state 3, one line per Util.lineHeight starting at y 25.
     */
    private String[] aboutLines;
    private Image background;
    private Button menu;
    private final Image langImage = Resources.loadImage("lan");
    /**
     * Index of the highlighted list entry, 0 to 6. The button shows it at selected + 1.
     */
    private int selected;
    /**
     * Static, so one value is shared by every MenuScreen and persists between instances; it starts
     * at 0. -1 freezes update, 0 waits on the button, 1 is the list, and the higher values are
     * pages.
     */
    private static int state;
    /**
     * Loaded the first time state 8 or 10 is drawn, then kept; onHide does not clear it.
     */
    private Image lastImage;

    public MenuScreen() {
        this.aboutLines = new String[]{"示例科技（北京）", "信息技术有限公司", "为游戏的软件著作权", "客服电话:000-00000000", "客服邮箱:support@company.example", "示例出品", "感谢使用"};
    }

    public final void update() {
        switch (state) {
            case -1:
                return;
            case 0:
                // State 0 does nothing until the button's selected index reaches count - 1. The
                // list then appears with button index 1 selected.
                if (this.menu.getSelected() >= this.menu.getCount() - 1) {
                    this.menu.setSelected(1);
                    state = 1;
                    return;
                }
                return;
            case 1:
                // 2560 is 512 | 2048, the DOWN and RIGHT bits, and 1280 is 256 | 1024, the UP and
                // LEFT bits. The two Util.cycle calls differ only in their last argument. Each
                // success consumes the frame's keys, so one move happens per frame.
                if (GameCanvas.wasPressed(2560)) {
                    this.selected = Util.cycle(this.selected, 7, 1);
                    this.menu.setSelected(this.selected + 1);
                    return;
                }
                if (GameCanvas.wasPressed(1280)) {
                    this.selected = Util.cycle(this.selected, 7, 0);
                    this.menu.setSelected(this.selected + 1);
                    return;
                }
                // 16384 is the bit for FIRE or key 5. The entries below either open another screen
                // or switch state to a page.
                if (GameCanvas.wasPressed(16384)) {
                    switch (this.selected) {
                        case 0:
                            this.engine.initMain();
                            return;
                        case 1:
                            new SaveSlotScreen(true).open(this);
                            return;
                        case 2:
                            state = 5;
                            return;
                        case 3:
                            new AboutPage().open(this);
                            return;
                        case 4:
                            state = 3;
                            return;
                        case 5:
                            state = 8;
                            return;
                        case 6:
                            state = 9;
                            break;
                        default:
                            break;
                    }
                    return;
                }
                return;
            case 2:
                state = 1;
                return;
            case 3:
                break;
            case 5:
                // 24320 is 256 + 512 + 1024 + 2048 + 4096 + 16384, so any arrow, A or C toggles
                // sound. B (8192) is left out, so the shared back check after the switch can still
                // leave the page.
                if (GameCanvas.wasPressed(24320)) {
                    // The assignment flips soundOn and tests the new value: off stops the player,
                    // on replays the menu track.
                    if (!(GameCanvas.soundOn = !GameCanvas.soundOn)) {
                        GameCanvas.stopMusic();
                        break;
                    }
                    GameCanvas.playMusic(Util.label((byte) 0, "menu", (byte) 3));
                }
                break;
            case 7:
                // A turns sound on and starts the music; B leaves it off. Both continue to state
                // 0.
                if (GameCanvas.wasPressed(4096)) {
                    GameCanvas.soundOn = true;
                    state = 0;
                    GameCanvas.playMusic(Util.label((byte) 0, "menu", (byte) 3));
                    return;
                }
                if (GameCanvas.wasPressed(8192)) {
                    GameCanvas.soundOn = false;
                    state = 0;
                    return;
                }
                return;
            case 8:
                // shutdown only clears the flags, so the game loop stops on its next pass while
                // the platform is asked to open the link. If that request throws, the exception is
                // printed and the loop is already stopping.
                if (GameCanvas.wasPressed(4096)) {
                    try {
                        GameCanvas.shutdown();
                        Resources.midlet.platformRequest("http://portal.example/gamecms/go/jpgd");
                        return;
                    } catch (ConnectionNotFoundException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                if (GameCanvas.wasPressed(8192)) {
                    state = 1;
                    return;
                }
                return;
            case 9:
                // A, drawn at the left, returns to the list; B, drawn at the right, moves to page
                // 10.
                if (GameCanvas.wasPressed(4096)) {
                    state = 1;
                    return;
                }
                if (GameCanvas.wasPressed(8192)) {
                    state = 10;
                    return;
                }
                return;
            case 10:
                // From this page A shuts down and opens the link, while B only shuts down.
                if (GameCanvas.wasPressed(4096)) {
                    try {
                        GameCanvas.shutdown();
                        Resources.midlet.platformRequest("http://portal.example/gamecms/go/jpgd");
                        return;
                    } catch (ConnectionNotFoundException e2) {
                        e2.printStackTrace();
                        return;
                    }
                }
                if (GameCanvas.wasPressed(8192)) {
                    GameCanvas.shutdown();
                }
                return;
            default:
                return;
        }
        // the about and settings pages return to the main menu on the back key
        if (GameCanvas.wasPressed(8192)) {
            state = 1;
        }
    }

    protected final void onShow() {
        // The frame delay is set last, so the menu runs at one frame per 100 ms whatever delay the
        // previous scene used.
        this.engine.loadResources();
        GameCanvas.playMusic(Util.label((byte) 0, "menu", (byte) 3));
        this.menu = new Button(Util.label((byte) 1, "menu", (byte) 1), Util.label((byte) 1, "menu", (byte) 0));
        this.menu.setPosition(Resources.centerX, Resources.screenHeight - 50);
        // Only state 1 starts the button at index 1. Any other state, including the initial 0,
        // starts it at index 0, which the state-0 branch of update then waits on.
        if (state != 1) {
            this.menu.setSelected(0);
        } else {
            this.menu.setSelected(1);
        }
        this.background = Util.toImage(Util.label((byte) 0, "back1", (byte) 0));
        Resources.setFrameDelay(100);
    }

    protected final void onHide() {
        this.background = null;
        this.menu = null;
        // Resetting here means the next menu shown opens directly on the list and skips the
        // state-0 wait.
        state = 1;
        GameCanvas.stopMusic();
    }

    protected final void render(Graphics2 g) {
        switch (state) {
            case 0:
                // States 0 and 1 draw the same picture, except that state 1 sets white before
                // drawing the button.
                g.drawImage(this.background, 0, 0, 20);
                this.menu.draw(g);
                return;
            case 1:
                g.drawImage(this.background, 0, 0, 20);
                g.setColor(16777215);
                this.menu.draw(g);
                return;
            case 3:
                drawBackground(g);
                drawTitle(g, "游戏关于");
                for (int i = 0; i < this.aboutLines.length; i++) {
                    // With a lineHeight of 16, for example, the lines land at y 25, 41, 57 and so
                    // on.
                    g.drawString(this.aboutLines[i], 5, 25 + i * Util.lineHeight, Graphics.TOP | Graphics.LEFT);
                }
                return;
            case 5:
                drawBackground(g);
                drawTitle(g, "游戏设置");
                g.drawString(new StringBuffer().append("声音：").append(GameCanvas.soundOn ? "开" : "关").toString(), Resources.centerX, Resources.centerY, Graphics.HCENTER | Graphics.TOP, 16777215, true, 0);
                return;
            case 6:
                return;
            case 7:
                g.drawString("是否开启声音？", Resources.centerX, Resources.centerY, Graphics.HCENTER | Graphics.VCENTER, 16777215);
                g.drawString("确定", 5, Resources.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("取消", Resources.screenWidth - 5, Resources.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
                return;
            case 8:
                if (this.lastImage == null) {
                    // Loaded lazily and shared with page 10, so only the first page shown pays the
                    // load.
                    this.lastImage = Resources.loadImage("last");
                }
                g.drawImage(this.lastImage, 0, 0, 0);
                g.setColor(16777215);
                g.drawString("是否退出游戏", Resources.centerX + 10, Resources.centerY - 10, Graphics.RIGHT | Graphics.VCENTER);
                g.drawString("并激活联网", Resources.centerX, Resources.centerY + 10, Graphics.RIGHT | Graphics.VCENTER);
                g.drawString("确定", 0, Resources.screenHeight - Util.lineHeight, Graphics.TOP | Graphics.LEFT);
                g.drawString("返回", Resources.screenWidth - Util.margin - 30, Resources.screenHeight - Util.lineHeight, Graphics.TOP | Graphics.LEFT);
                return;
            case 9:
                g.setColor(0);
                g.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
                g.setColor(16777215);
                g.drawString("是否退出游戏", Resources.screenWidth / 2 - 50, Resources.screenHeight / 2 - 20, Graphics.TOP | Graphics.LEFT);
                g.drawString("否", 0, Resources.screenHeight - Util.lineHeight, Graphics.TOP | Graphics.LEFT);
                g.drawString("是", Resources.screenWidth - Util.margin - 10, Resources.screenHeight - Util.lineHeight, Graphics.TOP | Graphics.LEFT);
                return;
            case 10:
                if (this.lastImage == null) {
                    this.lastImage = Resources.loadImage("last");
                }
                g.drawImage(this.lastImage, 0, 0, 0);
                g.setColor(16777215);
                g.drawString("更多精彩游戏", Resources.centerX + 15, Resources.centerY - 30, Graphics.RIGHT | Graphics.VCENTER);
                g.drawString("尽在游戏频道", Resources.centerX + 15, Resources.centerY, Graphics.RIGHT | Graphics.VCENTER);
                g.drawString("wap.games.example", Resources.centerX + 20, Resources.centerY + 30, Graphics.RIGHT | Graphics.VCENTER);
                g.drawString("确认", 0, Resources.screenHeight - Util.lineHeight, Graphics.TOP | Graphics.LEFT);
                g.drawString("退出", Resources.screenWidth - Util.margin - 30, Resources.screenHeight - Util.lineHeight, Graphics.TOP | Graphics.LEFT);
                return;
            default:
                return;
        }
    }

    private final void drawTitle(Graphics2 g, String title) {
        // 16776960 is 0xFFFF00, drawn centered over the screen's own x and width. py places the
        // decoration one line plus 2 px down. Anchor 24 is RIGHT | TOP, so the first copy ends at
        // centerX.
        g.drawString(title, this.x + this.width / 2, this.y, Graphics.HCENTER | Graphics.TOP, 16776960, true, 0);
        int py = Util.lineHeight + 2;
        g.drawImage(this.langImage, Resources.centerX, py, 24);
        g.drawImage(this.langImage, Resources.centerX, py, 2, 0);
    }

    private static void drawBackground(Graphics2 g) {
        // The panel is inset 2 px on each side. Sprite frame 53 is placed by subtracting its width
        // and height from the screen size less 4.
        Draw.drawPanel(g, 2, 2, Resources.screenWidth - 4, Resources.screenHeight - 4, false);
        uiSprite.setFrame(53);
        uiSprite.setPosition(Resources.screenWidth - 4 - uiSprite.getWidth(), Resources.screenHeight - 4 - uiSprite.getHeight());
        uiSprite.draw(g);
    }
}
