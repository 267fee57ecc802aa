/*
 * Shows the post-battle reward screen. On construction it takes the quest members, adds the battle
 * gold to the player's total, splits the battle experience among the members, and marks each
 * member who levelled up with a copy of a template button. paint draws one framed slot per member
 * with its view, name, level, HP figures and an animated bar, then the experience and gold totals.
 * Input is ignored until onEvent receives -1, which records the current scene as parent; after
 * that a key press closes this screen and reactivates that parent.
 */
package unnamed;

import com.GameCanvas;
import com.GameManager;
import com.Screen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 【战斗结算】战斗后奖励界面
public final class BattleResultScreen
        extends BaseScreen {

    // 字段
    // ---------------------------------------------
    private boolean started;
    /**
     * Quest members in slot order; unitViews, overlays and expAnim are parallel arrays indexed the
     * same way.
     */
    private Character[] units;
    private UnitView[] unitViews;
    /**
     * Per-slot level-up marker; it stays null for members whose level did not rise, so paint skips
     * them.
     */
    private Button[] overlays;
    private final Button template;
    private final Image nameIcon;
    private final Image levelIcon;
    private final Image barIcon;
    /**
     * Per-slot bar animation value, seeded from the width filled by current HP and raised by 2 on
     * every paint.
     */
    private int[] expAnim;

    // 方法
    // ---------------------------------------------
    // 创建结算界面
    public BattleResultScreen(Screen parentScreen) {
        // 成员
        this.nameIcon = Resources.loadImage("name");
        this.levelIcon = Resources.loadImage("lv");
        this.barIcon = Resources.loadImage("btiao");

        // 开始
        parentScreen.setActive(false);
        // The parent is deactivated before this screen opens over it. The parent reference is
        // cleared below and only set again by onEvent, which is why processInput waits for
        // started.
        this.open(parentScreen);

        // 初始化
        this.template = new Button(
                Util.label((byte) 1, "ls", (byte) 1),
                Util.label((byte) 1, "ls", (byte) 0)
        );

        this.engine.switchScene(new Popup(), this);
        this.parent = null;
        // A 2-pixel margin on every side: on a 240 by 320 screen the panel starts at (2, 2) and
        // spans 236 by 316.
        final int margin = 2;
        this.setBounds(
                margin, margin,
                Resources.screenWidth - margin * 2,
                Resources.screenHeight - margin * 2
        );

        // 结算单位
        this.units = GameManager.questState.getMembers();
        this.unitViews = new UnitView[this.units.length];
        this.overlays = new Button[this.units.length];

        // 获得金币
        Resources.gold += GameManager.battleGold;

        // 单位获得经验
        this.expAnim = new int[this.units.length];
        // paint computes the same width for the bar, so the seeded expAnim value is on the bar's
        // scale.
        int barWidth = Resources.screenWidth - 100;
        for (int i = 0; i < this.units.length; i++) {
            this.unitViews[i] = GameManager.modeConfig.findMode(
                    this.units[i].typeId
            );

            // 检测经验变化
            int oldLevel = this.units[i].getLevel();
            // Seeded before gainExp, so it reflects the HP ratio the unit had when the result
            // screen opened.
            this.expAnim[i] = Util.fillWidth(
                    barWidth,
                    this.units[i].getMaxHp(),
                    this.units[i].getHp()
            );
            // Integer split: 100 experience over 3 members gives 33 each, and the remainder is
            // dropped. The loop body never runs for an empty party, so this division never sees
            // zero.
            this.units[i].gainExp(GameManager.battleExp / this.units.length);
            int newLevel = this.units[i].getLevel();

            // 升级 >>> 生成升级按钮
            if (newLevel > oldLevel) {
                // Level is compared before and after gainExp; a rise of any size yields one
                // overlay, copied from template and reset to frame 0.
                this.overlays[i] = new Button(this.template);
                this.overlays[i].setFrame(0);
            }
        }
    }

    // 收到 -1 后允许继续
    @Override
    public final void onEvent(byte action, int value) {
        // -1 signals that the result may be dismissed; the scene current at that moment becomes
        // the parent that processInput later reactivates.
        if (action == -1) {
            // 展示结算结果
            this.started = true;
            this.parent = this.engine.getCurrentScene();
            this.parent.setActive(false);
        }
    }

    // 覆写
    // ---------------------------------------------
    // 响应用户控制
    @Override
    protected final void processInput() {
        // started is only true once onEvent has set parent, so the null parent from the
        // constructor is never touched here.
        if (this.started && GameCanvas.wasPressed(0xFFFFFF)) {
            // 继续游戏
            this.close();
            // The drawer is pointed back at the parent only when it is visible; the parent is
            // reactivated either way.
            if (this.engine.drawer.visible) {
                this.engine.drawer.show(this.parent);
            }
            this.parent.setActive(true);
        }
    }

    @Override
    protected final void paint(Graphics2 g) {
        // 绣框
        Draw.drawPanel(
                g, this.x, this.y,
                this.width, this.height, false
        );

        // 参数
        final int W = 10;
        final int H = 10;

        // 单位
        this.uiSprite.setFrame(10);
        final int w = this.uiSprite.getSlotW(3);
        final int h = this.uiSprite.getSlotH(3);
        int y = H;
        // Slots stack with 10-pixel gaps: with a slot height of 40, slot 0 starts at y=10 and slot
        // 1 at y=60.
        for (int slot = 0; slot < this.units.length; slot++) {
            y = H + slot * (h + H);
            Character unit = this.units[slot];

            // 角色视图
            g.fillRect(W, y, w, h);
            Draw.drawPanel(g, W, y, w, h, false);
            // The current clip is saved after the box is filled and restored after the unit view and
            // overlay are drawn, so both are confined to the w by h slot box.
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            g.setClip(W, y, w, h);
            // Anchored at the slot's horizontal centre, 5 pixels above its bottom edge.
            this.unitViews[slot].setPosition(
                    W + w / 2, y + h - 5
            );
            this.unitViews[slot].draw(g);

            if (this.overlays[slot] != null) {
                this.overlays[slot].setPosition(
                        W + w / 2, y + h / 2
                );
                this.overlays[slot].draw(g);
            }
            g.setClip(clipX, clipY, clipWidth, clipHeight);

            // 角色信息
            int x2 = W + w + 5;
            int labelY = y + 5;
            int barWidth = Resources.screenWidth - 100;

            // 「角色名」
            g.drawSprite(this.nameIcon, x2, labelY,
                    38, 13, 0,
                    unit.spriteIndex - 1, 0
            );

            // 「Lv」和「经验」
            labelY = y + 17;
            // The level icon and number follow right after the name image's width, bottom-aligned
            // at y+17.
            int x3 = x2 + this.nameIcon.getWidth();
            g.drawImage(this.levelIcon, x3, labelY, Graphics.BOTTOM | Graphics.LEFT);
            Draw.drawNumber(g, Draw.smallFont,
                    unit.getLevel(), 11,
                    x3 + this.levelIcon.getWidth(), labelY,
                    Graphics.BOTTOM | Graphics.LEFT
            );

            // 生命
            this.uiSprite.setFrame(36);
            // uiSprite is set to frame 36 just above; its height then places the HP fraction's
            // centre and the bar below it.
            this.uiSprite.setPosition(x2, y + 20);
            this.uiSprite.draw(g);
            Draw.drawFraction(g, Draw.smallFont,
                    unit.getHp(), 10, unit.getMaxHp(),
                    x2 + 65, y + 20 + this.uiSprite.getHeight() / 2,
                    11, 3
            );

            Draw.drawBar(g, this.barIcon, barWidth,
                    unit.getHp(), unit.getMaxHp(),
                    x2, y + 22 + this.uiSprite.getHeight(),
                    true, this.expAnim[slot], false
            );
            // The cap keeps += 2 from overflowing: the largest value that gets raised, 2147483644,
            // becomes 2147483646, still within int range.
            if (this.expAnim[slot] < 2147483645) {
                this.expAnim[slot] += 2;
            }
        }

        // After the loop, y holds the last slot's top, so the totals land 20 pixels plus one slot
        // height below it. With no members, y is still 10, giving 30 + h.
        y = H + y + h + H;

        // 闯关经验
        if (GameManager.battleExp > 0) {
            g.drawString(
                    "获得" + GameManager.battleExp + "经验",
                    this.x + this.width / 2, y,
                    Graphics.TOP | Graphics.HCENTER,
                    0xFFFF00, true, 0x1E608E
            );
            // Steps down one text line so the gold total sits below the experience total.
            y += Util.lineHeight;
        }

        // 闯关金币
        if (GameManager.battleGold > 0) {
            g.drawString(
                    "获得" + GameManager.battleGold + "金币",
                    this.x + this.width / 2, y,
                    Graphics.TOP | Graphics.HCENTER,
                    0xFFFF00, true, 0x1E608E
            );
        }

        // 继续
        if (this.started) {
            // The continue indicator in the bottom-right corner appears only once input is
            // accepted.
            this.uiSprite.setFrame(53);
            this.uiSprite.setPosition(
                    this.x + this.width - this.uiSprite.getWidth() - 1,
                    this.y + this.height - this.uiSprite.getHeight()
            );
            this.uiSprite.draw(g);
        }
    }
}
