/*
 * Shows up to three party slots with portraits. For the selected member it also shows the name,
 * the level, an icon picked by weaponIndex and four stats. Confirm on a filled slot opens an
 * option menu or the skill list, depending on Resources.menuMode, and an empty slot opens the
 * reserve selector. Menu choices come back through onEvent and reserve picks through
 * replaceMember. While confirmMode is set, keys go to the skill panel until key 8192 leaves it.
 * members and skills are reloaded on setVisible and on each replacement.
 */
package unnamed;

import com.GameCanvas;
import com.GameManager;
import com.Screen;
import javax.microedition.lcdui.Image;

/**
 * 成员界面类
 */
public final class PartyScreen extends Screen {

    /**基础界面引用*/
    private BaseScreen screen;

    /**当前指向成员*/
    private int selectedIndex;

    /**成员人物造型集*/
    private UnitView[] portraits = new UnitView[3];

    /**成员集*/
    private Player[] members;

    /**是否确认选择*/
    private boolean confirmMode;

    /**技能指针*/
    private Trick[] skills;

    /**技能列表面板*/
    private SkillListPanel skillPanel;

    /**技能面板外框*/
    private HintPanel hintPanel;

    /**标识图标*/
    private static final Image icon;
    /**人名*/
    private final Image nameImage;
    /**数字图像*/
    private static final Image digitsImage;
    /**lv*/
    private final Image levelImage;

    /**属性下标*/
    private final byte[] statIds = {0x14, 0x15, 0x13, 0x16};

    /**
     * 成员界面类构造函数
     * @param screen    基础界面类引用
     */
    public PartyScreen(MenuScreen screen) {
        this.nameImage = Resources.loadImage("name");
        this.levelImage = Resources.loadImage("lv");
        this.screen = screen;
        uiSprite.setFrame(10);
        uiSprite.setPosition(Resources.centerX, Resources.centerY);
        // The screen's bounds come from frame 10 of uiSprite, centred on the screen.
        setBounds(uiSprite.getLeft(), uiSprite.getTop(), uiSprite.getWidth(), 
                uiSprite.getHeight());//		设置面板的边界
        skillPanel = new SkillListPanel(this);//委托界面
        skillPanel.setBounds(Draw.x + 2, Draw.y + 208 - 57, 172, 55);
        hintPanel = new HintPanel(skillPanel);
        // members is read here first, then again on setVisible and replaceMember.
        members = GameManager.questState.getParty();
    }

    /**
     * 更新当前技能指针
     */
    private final void refreshSkills() {
        // An empty slot gets an empty skill array rather than null, so getSkills returns an array
        // after this call.
        if (members[selectedIndex] != null) {//如果当前成员不为空
            skills = members[selectedIndex].getUnit().createTricks();
        } else {
            skills = new Trick[0];
        }
        // The skill panel is hidden and rebound each time, so a member change leaves no old skill
        // list open.
        skillPanel.setVisible(false);//不显示
        SkillListPanel.bindSkills(skillPanel);//绑定实例和技能
    }

    /**
     * 按键
     */
    protected final void update() {
        // Key 8192 first closes an open skill panel, leaving confirmMode and resetting its
        // selection. Only when the panel is already closed does it deactivate the screen.
        if (GameCanvas.wasPressed(8192)) {
            if (skillPanel.isVisible()) {//如果技能面板可见
                confirmMode = false;
                skillPanel.setVisible(false);
                skillPanel.setSelectedIndex(0);
            } else {
                screen.setActive(false);
            }
        }
        // In confirmMode every other key goes to the skill panel.
        if (confirmMode) {
            skillPanel.tick();
            return;
        }
        if (GameCanvas.wasPressed(20480)) {//如果按下确认
            if (portraits[selectedIndex] != null) {//如果当前位置有成员
                // menuMode 0 opens a three-option menu handled by onEvent, while modes 1 and 2
                // open the skills directly.
                switch (Resources.menuMode) {
                    case 0: {
                        PromptBox menu = new PromptBox(this, new String[]{
                                    "替换", "休息", "查看技能"});
                        menu.open(this);
                        return;
                    }
                    case 1:
                        if (portraits[selectedIndex] == null) {
                            return;
                        }
                        skillPanel.setVisible(true);
                        confirmMode = true;
                        return;
                    case 2:
                        if (portraits[selectedIndex] == null) {
                            return;
                        }
                        skillPanel.setVisible(true);
                        confirmMode = true;
                        return;
                    default:
                        return;
                }
            } else {
                // An empty slot opens the reserve list instead.
                openReserveList();
                return;
            }
        } else if (GameCanvas.wasPressed(2048)) {
            // Keys 2048 and 1024 move selectedIndex with Util.cycle over members.length, and
            // refreshSkills loads the skills of the new slot.
            selectedIndex = Util.cycle(selectedIndex, members.length, 1);
            refreshSkills();
            return;
        } else if (GameCanvas.wasPressed(1024)) {
            selectedIndex = Util.cycle(selectedIndex, members.length, 0);
            refreshSkills();
            return;
        }
    }

    /**
     * 打开后备人员列表
     */
    private final void openReserveList() {
        // With an empty reserve a cutscene message is shown instead of the selector.
        if (GameManager.questState.getReserve().size() <= 0) {//如果队伍后备为空
            GameManager.showCutscene(this, "没有后备人员！");
            return;
        }
        ReserveSelector reserve = new ReserveSelector(this);
        reserve.open(this);
    }

    /**
     * 选择成员替换
     */
    public final void replaceMember(Player replacement, UnitView view) {
        // The party is read again after the write so members matches questState. A null
        // replacement and view empty the slot, which option 1 relies on.
        GameManager.questState.setMember(selectedIndex, replacement);
        portraits[selectedIndex] = view;
        members = GameManager.questState.getParty();
        refreshSkills();
    }

    public final void onEvent(byte menuId, int choice) {
        // Only menu id 1 is handled. Choice 0 opens the reserve list; 1 empties the slot unless
        // getMembers has one entry or fewer; 2 shows the skills.
        if (menuId != 1) {
            return;
        }
        switch (choice) {
            case 0:
                openReserveList();
                return;
            case 1:
                if (GameManager.questState.getMembers().length <= 1) {
                    GameManager.showCutscene(this, "队列中必须有一位队员");
                    return;
                }
                replaceMember(null, null);
                return;
            case 2:
                if (portraits[selectedIndex] == null) {
                    return;
                }
                skillPanel.setVisible(true);
                confirmMode = true;
                return;
            default:
                return;
        }
    }

    /**
     * 成员界面激活
     * @param visible   true 激活 false 非激活
     */
    public final void setVisible(boolean visible) {
        super.setVisible(visible);
        members = GameManager.questState.getParty();
        // portraits has three entries, so the party array must not be longer than three.
        for (int i = 0; i < members.length; i++) {
            if (members[i] != null) {
                portraits[i] = GameManager.modeConfig.findMode(members[i].getUnit().typeId);
            } else {//如果当前成员为空
                portraits[i] = null;//人物造型集相应位置为空
            }
        }
        selectedIndex = 0;
        refreshSkills();
    }

    /**
     * 绘制
     */
    protected final void render(Graphics2 g) {
        uiSprite.setFrame(10);
        uiSprite.setPosition(Resources.centerX, Resources.centerY);
        // Slots 3 to 5 of uiSprite frame 10 are the three member boxes, and box i shows portrait i
        // minus 3.
        for (int i = 3; i <= 5; i++) {
            int x = uiSprite.getSlotX(i);//获取区域x
            int y = uiSprite.getSlotY(i);//获取区域y
            int w = uiSprite.getSlotW(i);//获取区域w
            int h = uiSprite.getSlotH(i);//获取区域h
            g.setColor(0x00000000);
            g.fillRect(x, y, w, h);
            Draw.drawPanel(g, x, y, w, h);
            //保存剪切区域
            int oldx = g.getClipX();
            int oldy = g.getClipY();
            int oldw = g.getClipWidth();
            int oldh = g.getClipHeight();
            g.setClip(x, y, w, h);
            if (portraits[i - 3] != null) {
                portraits[i - 3].setPosition(x + w / 2, y + h - 5);//设置成员头像位置
                portraits[i - 3].draw(g);//绘制成员头像
            }
            g.setClip(oldx, oldy, oldw, oldh);
        }
        // The red frame marks the selected box only while the skill panel is not in use.
        if (!confirmMode && isVisible()) {
            //		绘制成员界面选择框
            g.setColor(0x00ff0000);//红色
            g.drawRect(uiSprite.getSlotX(selectedIndex + 3) - 1, uiSprite.getSlotY(selectedIndex + 3) - 1,
                    uiSprite.getSlotW(selectedIndex + 3), uiSprite.getSlotH(selectedIndex + 3));
        }//如果当前成员存在
        if (members[selectedIndex] != null) {
            g.drawSprite(nameImage, uiSprite.getX(0), uiSprite.getY(0), 38, 13, 0, members[selectedIndex].getUnit().spriteIndex - 1//当前名字
                    , 24);
            g.drawImage(levelImage, uiSprite.getX(0), uiSprite.getY(0) + 12, 36);
            Draw.drawNumber(g, Draw.smallFont, members[selectedIndex].getUnit().getLevel(), 11, uiSprite.getX(0) + levelImage.getWidth(), uiSprite.getY(0) + 12, 36);
            int y = uiSprite.getSlotY(3) + uiSprite.getSlotH(3) + 5;//y坐标
            int x = uiSprite.getSlotX(0) + 5;//x坐标
            byte val = members[selectedIndex].getUnit().weaponIndex;
            // A negative weaponIndex draws no icon; otherwise it picks a 56 by 16 cell.
            if (val >= 0) {
                g.drawSprite(icon, x, y, 56, 16, 0, val, 0);//绘制当前成员的标识图标
            }
            y += 20;//下坐标
            for (int i = 1; i <= 4; i++) {//四项属性
                // The four stats form two columns: odd i at x, even i 80 pixels to the right. y
                // moves down by the sprite height plus 8 after each even i, so stats 1 and 2 share
                // the first row and 3 and 4 the second. Labels use frames 23 to 26, and values use
                // statIds in order.
                int x0 = x + (i % 2 == 0 ? 80 : 0);//左右
                uiSprite.setFrame(i + 22);
                uiSprite.setPosition(x0, y);
                uiSprite.draw(g);//绘制属性文字

                Draw.drawNumber(g, digitsImage, members[selectedIndex].getUnit().getStatById(statIds[i - 1]), x0 + 32, y + uiSprite.getHeight() / 2,
                        6);
                y += i % 2 == 0 ? uiSprite.getHeight() + 8 : 0;//下一个y
            }
        }
        // The hint panel around the skill list is drawn last, on top.
        hintPanel.draw(g);
    }
    
    /**
     * 获取技能
     */
    static Trick[] getSkills(PartyScreen p) {
        // Gives other classes the skills built by the last refreshSkills.
        return p.skills;
    }

    static {
        // The icon and digit images are loaded once and shared by all instances.
        icon = Resources.loadImage("zyIcon");
        digitsImage = Resources.loadImage("shuzi3");
    }
}
