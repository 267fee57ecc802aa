/*
 * Shows and changes each party member's equipment. update reads keys to move among the slots,
 * switch members and open a list of candidate items inside a hint panel. render draws the name,
 * level, portrait, slot icons, six class-dependent stats and an experience bar. The list reports
 * back through the ScreenCallback methods: confirmEquip performs the swap and closeHint hides the
 * panel. members is reloaded on each setVisible, and equips on each setVisible and member switch.
 * While the hint panel is visible, update only ticks it, so keys go to the list and not to the
 * slot cursor.
 */
package unnamed;

import com.GameCanvas;
import com.GameManager;
import com.Screen;
import javax.microedition.lcdui.Image;

/**
 * 装备界面类
 */
public final class EquipScreen extends Screen implements ScreenCallback {

    /**队伍成员*/
    private Character[] members;

    /**成员下标*/
    private int memberIndex = 0;

    /**当前成员的装备*/
    private Cursor2[] equips;

    /**人物造型*/
    private UnitView portrait;

    /**主界面*/
    private BaseScreen screen;

    /**装备选择列表*/
    private ItemListPanel itemList;

    /**装备添加面板*/
    private HintPanel hintPanel;

    /**姓名文字*/
    private final Image nameLabel = Resources.loadImage("name");
    /**负值数字图像*/
    private final Image negativeDigits;
    /**水平进度条*/
    private final Image progressBar;
    /**lv文字*/
    private final Image levelImage = Resources.loadImage("lv");
    /**数字图像*/
    private static final Image digitsImage = Resources.loadImage("shuzi3");

    /**当前选中的装备位置*/
    private int selectedSlot = 0;

    /**箭头图像*/
    private final Image arrowImage;
    /**箭头偏移*/
    private int arrowY;
    /**箭头偏移是否递增*/
    private boolean arrowRight = true;

    /**
     * 装备界面构造函数
     */
    public EquipScreen(BaseScreen screen) {
        this.screen = screen;
        // The list starts empty with 3 visible rows and 7 columns, and its items are replaced each
        // time a slot is opened.
        itemList = new ItemListPanel(screen, 3, 7, new Cursor2[0]);
        // With this screen registered as listener, the list's confirm and key 8192 call
        // confirmEquip and closeHint here instead of acting on the base screen.
        itemList.setListener(this);
        hintPanel = new HintPanel(itemList);
        hintPanel.setVisible(false);
        arrowImage = Util.toImage(Util.label((byte) 1, "s4", (byte) 0));
        progressBar = Resources.loadImage("btiao");
        negativeDigits = Util.toImage(Util.label((byte) 1, "shuzi4", (byte) 0));
    }

    /**
     * 刷新当前队员
     */
    private final void refreshMember() {
        // selectedSlot is reset because the member's slot array is fetched fresh, and render and
        // update index equips with it.
        selectedSlot = 0;
        // render reads indices 0 to 8 of this array, so every member must expose at least nine
        // slots.
        equips = members[memberIndex].getEquipSlots();
        portrait = GameManager.modeConfig.findMode(members[memberIndex].typeId);
    }

    /**
     * 装备界面激活
     * @param visible  true 激活 false 取消
     */
    public final void setVisible(boolean visible) {
        super.setVisible(visible);
        // The party is read again on every call, and refreshMember then uses the current
        // memberIndex, which key 8192 resets to 0 when the screen is left.
        members = GameManager.questState.getMembers();
        refreshMember();
    }

    /**
     * 装备界面按键
     */
    protected final void update() {
        // While the candidate list is open, none of the keys below move the slot cursor or switch
        // members.
        if (hintPanel.isVisible()) { //如果添加面板可见
            hintPanel.tick();//更新
            return;
        }
        // Key 8192 resets the member choice and deactivates the base screen, and handling
        // continues below in the same frame.
        if (GameCanvas.wasPressed(8192)) {
            memberIndex = 0;
            screen.setActive(false);//取消激活
        }
        // Keys 512 and 256 move selectedSlot with Util.cycle over equips.length. Together with
        // keys 20480 and 16 they form one chain, so at most one of them acts per frame.
        if (GameCanvas.wasPressed(512)) {
            selectedSlot = Util.cycle(selectedSlot, equips.length, 1);
        } else if (GameCanvas.wasPressed(256)) {
            selectedSlot = Util.cycle(selectedSlot, equips.length, 0);
        } else if (GameCanvas.wasPressed(20480)) {
            Cursor2 equip = equips[selectedSlot];//获取当前选中的装备
            if (equip.type == 0) {//如果种类是0
                GameManager.showCutscene(this, "禁止使用装备！");//提示禁止使用装备
                return;//不作处理
            }
            // Candidates match the slot's type; a slot that holds an item also gets an empty cell
            // for taking it off.
            Cursor2[] candidates = GameManager.itemTable.findItems(equip.type, equip.item != null);
            if (candidates.length == 0) {//如果长度为0
                GameManager.showCutscene(this, "没有找到对应的物品！");//提示没有找到对应物品
                return;//不作处理
            }
            // The list is set back to index 0 before the new items are given. setScrollbar then
            // hands screen.panel the first candidate's item as its model; it would skip that on an
            // empty list, which the length check above already rules out.
            hintPanel.setVisible(true);//添加面板可见
            this.itemList.setSelectedIndex(0);//列表开始的位置
            this.itemList.setItems(candidates, 3, 7);//物品列表
            this.itemList.setScrollbar(screen.panel);
        } else if (GameCanvas.wasPressed(16)) {
            // Key 16 opens a PromptBox for the selected slot's item, and only when the slot holds
            // one.
            if (equips[selectedSlot].item != null) {
                PromptBox promptBox = new PromptBox(equips[selectedSlot].item);//新建提示
                promptBox.open(screen);
            }
        }
        // Member switching is a separate chain, so it can act in the same frame as a slot key.
        // With one member no refresh is done and the current slots stay.
        if (GameCanvas.wasPressed(1024)) {//切换队员
            memberIndex = Util.cycle(memberIndex, members.length, 1);
            if (members.length > 1) {
                refreshMember();
            }
        } else if (GameCanvas.wasPressed(2048)) {
            memberIndex = Util.cycle(memberIndex, members.length, 0);
            if (members.length > 1) {
                refreshMember();
            }
        }
    }

    /**
     * 绘制装备界面
     */
    protected final void render(Graphics2 g) {
        Character unit = members[memberIndex];//当前单位
        //名字
        uiSprite.setFrame(10);
        uiSprite.setPosition(Resources.centerX, Resources.centerY);
        // The name strip appears to be a frame sheet of 38x13 cells, picked by spriteIndex minus 1,
        // so spriteIndex 1 uses frame 0.
        g.drawSprite(nameLabel, uiSprite.getX(0), uiSprite.getY(0), 38, 13, 0, unit.spriteIndex - 1//当前名字
                , 24);
        // The level label sits 12 pixels below the name, and the level number starts right after
        // the label's width.
        g.drawImage(levelImage, uiSprite.getX(0), uiSprite.getY(0) + 12, 36);
        Draw.drawNumber(g, Draw.smallFont, unit.getLevel(), 11, uiSprite.getX(0) +
                levelImage.getWidth(), uiSprite.getY(0) + 12, 36);
                
        //装备选择列表
        Draw.drawPanel(g, uiSprite.getSlotX(1), uiSprite.getSlotY(1),
                uiSprite.getSlotW(1), uiSprite.getSlotH(1) - 5);
        // The list takes the same rectangle as the frame drawn above, slot 1 made 5 pixels
        // shorter, so when opened it covers that frame exactly.
        itemList.setBounds(uiSprite.getSlotX(1), uiSprite.getSlotY(1),    //设置选择列表
                uiSprite.getSlotW(1), uiSprite.getSlotH(1) - 5);
        if (this.isVisible() && !itemList.isVisible()) {//如果是显示并且列表不可见
            // The selected slot's detail text shows only while the candidate list is hidden,
            // starting 5 pixels above slot 1's top.
            equips[selectedSlot].drawDetail(g, uiSprite.getSlotX(1), uiSprite.getSlotY(1) - 5, uiSprite.getSlotW(1));//绘制装备描述
        }
        
        //人物部分
        int x = uiSprite.getSlotX(1);
        int y = uiSprite.getSlotY(1) - 16;
        int charPortraitX = uiSprite.getSlotX(2);
        int charPortraitY = uiSprite.getSlotY(2);
        int charPortraitWidth = uiSprite.getSlotW(2);
        int charPortraitHeight = uiSprite.getSlotH(2);
        
        g.setColor(0x000000);//黑色
        g.fillRect(charPortraitX, charPortraitY, charPortraitWidth, charPortraitHeight);//裁剪区域
        if (this.members.length > 1) {//如果有多队员
            //箭头来回移动的动画
            g.drawSprite(arrowImage, charPortraitX + charPortraitWidth / 2 - 1 - arrowY, charPortraitY + 3, 13, 11, 0, 0, 0x28);
            g.drawSprite(arrowImage, charPortraitX + charPortraitWidth / 2 + 1 + arrowY, charPortraitY + 3, 13, 11, 0, 1, 0x24);
            // arrowY bounces between 0 and 3, one step per frame drawn. It climbs 1, 2, 3, flips
            // direction at 3, falls back to 0 and flips again.
            if (arrowRight) {
                arrowY++;
            } else {
                arrowY--;
            }
            if (arrowY == 0) {
                arrowRight = true;
            }
            if (arrowY == 3) {
                arrowRight = false;
            }
        }
        //设置自身坐标
        portrait.setPosition(charPortraitX + charPortraitWidth / 2, charPortraitY + charPortraitHeight / 2 + 15);
        portrait.draw(g);//绘制
        //前六个装备左右交替绘制
        for (int i = 0; i < 6; i++) {
            // Slots 0 to 5 alternate between the left and right edges of the portrait box, two per
            // row, each row cursorSize plus 2 lower. Slot 3, for example, is on the right edge in
            // row 1. Each icon is shifted by half the cursor size around that point.
            equips[i].render(g, charPortraitX + (i % 2 == 0 ? 0 : charPortraitWidth) - Cursor2.cursorSize / 2, charPortraitY - Cursor2.cursorSize / 2 + (i / 2) * (Cursor2.cursorSize + 2), 0);
        }//绘制三个装备，分置中下部
        for (int i = 0; i < 3; i++) {
            // Slots 6 to 8 run along the bottom edge from its left corner, cursorSize plus 7
            // apart.
            equips[i + 6].render(g, charPortraitX - Cursor2.cursorSize / 2 + i * (Cursor2.cursorSize + 7), charPortraitY + charPortraitHeight - Cursor2.cursorSize / 2, 0);
        }
        //绘制箭头
        if (this.isVisible() && !itemList.isVisible()) {//如果是显示的并且itemList不是显示的
            int cursorX;
            int cursorY;
            // The selector uses the same layout points as the icons, but without the half-cursor
            // shift.
            if (selectedSlot < 6) {//前6个
                cursorX = charPortraitX + (selectedSlot % 2 == 0 ? 0 : charPortraitWidth);
                cursorY = charPortraitY + (selectedSlot / 2) * (Cursor2.cursorSize + 2);
                ListBase.selector.setPosition(cursorX, cursorY);
                ListBase.selector.draw(g);
            } else {//后3个
                cursorX = charPortraitX + (selectedSlot - 6) * (Cursor2.cursorSize + 7);//当前装备
                cursorY = charPortraitY + charPortraitHeight;
                ListBase.selector.setPosition(cursorX, cursorY);
                ListBase.selector.draw(g);
            }
        }

        //数字部分
        for (int i = 0; i < 6; i++) {
            // Each stat row starts 10 pixels above the portrait box and moves down by the sprite
            // height plus 3 per row.
            int startY = charPortraitY - 10 + i * (uiSprite.getHeight() + 3);
            // classType starts at 1; slotLayout has rows only for classes 1 and 2.
            int classIndex = unit.classType - 1;//职业下标
            // Each layout row holds a label frame and then a stat id for getStatById. The value's
            // sign picks the normal or the negative digit image.
            uiSprite.setFrame(slotLayout[classIndex][i][0]);
            uiSprite.setPosition(charPortraitX + charPortraitWidth + 20, startY);
            uiSprite.draw(g);//绘制说明文字

            int value = unit.getStatById(slotLayout[classIndex][i][1]);//获取六维值
            Draw.drawNumber(g, value >= 0 ? digitsImage : negativeDigits, //绘制数值
                        value, charPortraitX + charPortraitWidth + 50, startY + uiSprite.getHeight(), 36);
        }
        
        //经验部分
        uiSprite.setFrame(36);
        uiSprite.setPosition(x, y);
        uiSprite.draw(g);
        // The bar is centred vertically on the label sprite and raised 1 pixel: with a 12 pixel
        // label and a 6 pixel bar, y moves down 2.
        y = y + (uiSprite.getHeight() - progressBar.getHeight()) / 2 - 1;
        // x then moves past the label plus a 2 pixel gap.
        x += uiSprite.getWidth();
        x += 2;
        int exp = unit.getExp();
        int expNeeded = unit.getExpNeeded();
        // The bar is 130 pixels wide and is scaled by exp over expNeeded.
        Draw.drawBar(g, progressBar, 130, exp, expNeeded, x, y);
        
        // The hint panel is drawn last so it covers everything else.
        if (hintPanel.isVisible()) {//更新添加面板
            hintPanel.draw(g);
        }
    }

    /**
     * 装备确认函数
     */
    public final void confirmEquip() {
        // Reached from the list's confirm handling with the candidate under the list cursor.
        Cursor2 equip = itemList.getSelectedItem();//获取当前选中的装备
        // Category 3 items go straight into the slot, and their item is handed back to the item
        // table.
        if (equip.category == 3) {
            equips[selectedSlot].swapWith(equip);
            GameManager.itemTable.release(equip.item);
        } else if (equip.item.execute(this, members[memberIndex])) {
            equip.swapWith(equips[selectedSlot]);
        } else {
            return;
        }
        // After either swap the list closes, and screen.panel is updated to show the change.
        hintPanel.setVisible(false);
        screen.panel.update();
    }

    /**
     * 关闭添加面板回调方法
     */
    public final void closeHint() {
        // Called by the list when key 8192 is pressed inside it.
        hintPanel.setVisible(false);
    }
    
    /**各职业属性的文字字号和属性下标*/
    private static final byte[][][] slotLayout = {
        new byte[][]{
            new byte[]{0x23, 0x0c}, new byte[]{0x1c, 0x08}, 
            new byte[]{0x1d, 0x01}, new byte[]{0x1e, 0x02}, 
            new byte[]{0x20, 0x0e}, new byte[]{0x21, 0x10}
        },
        new byte[][]{
            new byte[]{0x1B, 0x09}, new byte[]{0x1C, 0x08},
            new byte[]{0x1D, 0x01}, new byte[]{0x1F, 0x0A},
            new byte[]{0x22, 0x0B}, new byte[]{0x21, 0x10}
        }
    };
}
