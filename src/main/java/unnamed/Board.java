package unnamed;

import com.GameCanvas;
import com.GameManager;
import com.Screen;
import javax.microedition.lcdui.Graphics;

/**
 * The battle scene: the party against an enemy group, one unit's turn after another (Engine2
 * strikes); buffs sit in each unit's SpriteList, their pictures (Effect2) in effects.
 */
public final class Board extends Screen {
    private static final String[] ACTIONS = {"攻击", "技能", "物品"};

    /** Every buff on a unit of this fight. */
    public final ItemList sprites = new ItemList();
    private final ItemList effects = new ItemList();
    /** The party first, then the enemies. */
    final Character[] units;
    final SpriteList[] buffs;
    private final int partySize;
    private final int[] posX;
    private final int[] posY;
    /** The unit whose turn it is, and the actions it has had in it. */
    private int turn;
    private int acted;
    /** The unit a buff is being put on; its picture goes there. */
    private int focus;
    /** 0 picking an action, 1 picking a trick, 2 an item list is open. */
    private int menu;
    private int choice;
    private ItemList tricks;
    private String message = "";
    private int wait;

    private Board(Player group) {
        Character[] party = GameManager.questState.getMembers();
        partySize = party.length;
        // Room for the party plus the single unit the group yields. Enemies run from partySize to
        // the end of units.
        units = new Character[partySize + 1];
        System.arraycopy(party, 0, units, 0, partySize);
        Character foe = units[partySize] = group.getUnit();
        // The difficulty (0 easy, 1 normal, 2 hell) scales the enemy's hp and attack by
        // (difficulty + 2) / 2, from its level's values, so a group fought again is not scaled twice.
        foe.setLevel(foe.getLevel());
        // Integer scaling: difficulty 0 gives x1 (2/2), 1 gives x1.5 (hp 101 becomes 303/2 = 151),
        // and 2 doubles.
        foe.setStat("hp", foe.getStat("hp") * (GameManager.difficulty + 2) / 2);
        foe.setStat("attack", foe.getStat("attack") * (GameManager.difficulty + 2) / 2);
        foe.resetVitals();
        buffs = new SpriteList[units.length];
        posX = new int[units.length];
        posY = new int[units.length];
        for (int i = 0; i < units.length; i++) {
            buffs[i] = new SpriteList(this);
            boolean enemy = i >= partySize;
            int n = enemy ? units.length - partySize : partySize;
            // Each side is spread evenly. With 3 members on a 240-wide screen, x is 60, 120 and
            // 180, and the lone enemy sits at 120.
            posX[i] = Resources.screenWidth * ((enemy ? i - partySize : i) + 1) / (n + 1);
            // Enemies stand in the row at y 110, the party in the row at y 205.
            posY[i] = enemy ? 110 : 205;
        }
    }

    /** The switch ran with no frame delay; turns play at the configured pace. */
    protected void onShow() {
        Resources.setFrameDelay(Resources.getInt("tick"));
    }

    /**
     * Starts a fight with the enemy group, unless monster avoidance is on; the fight takes the
     * world's place. False when no fight starts.
     */
    public static boolean start(Player enemyGroup) {
        if (GameManager.avoidMonsters) {
            return false;
        }
        GameCanvas.engine.pushSceneEx(new Board(enemyGroup), true);
        return true;
    }

    /** The effect (picture) of a buff, placed on the unit holder is putting a buff on. */
    public static Effect2 createEffect(int effectType, int id, Board world, Board holder) {
        // Uses holder.focus, which addBuff sets before the buff is added, so the picture lands on
        // that unit.
        return new Effect2(world, id, effectType, holder.posX[holder.focus], holder.posY[holder.focus]);
    }

    /** True for a buff that already sits on a unit of this fight. */
    public boolean matches(Sprite sprite) {
        return sprites.contains(sprite);
    }

    public void addEffect(Effect2 effect) {
        effects.add(effect);
    }

    void removeEffect(Effect2 effect) {
        effects.remove(effect);
    }

    /** Puts a buff on a unit and shows the picture of the one that leads its group. */
    void addBuff(int unit, Sprite sprite) {
        // Set first, so a picture made for this buff is placed at posX/posY[focus].
        focus = unit;
        buffs[unit].addEntry(sprite);
        buffs[unit].refreshGroups();
        if (sprite.effect != null) {
            sprite.effect.setVisible(true);
        }
    }

    /** A stat of a unit plus what its kind-1 buffs on that stat add. */
    int statOf(int unit, String key) {
        int value = units[unit].getStat(key);
        int id = ItemTable.idOf(key);
        for (int i = 0; i < buffs[unit].getCount(); i++) {
            Sprite sprite = buffs[unit].getItem(i);
            // Buffs only add, never multiply: attack 20 with buffs of 5 and 3 gives 28.
            if (sprite.kind == 1 && sprite.attrs[0] == id) {
                value += sprite.power;
            }
        }
        return value;
    }

    /**
     * Returns -1 when no unit in [from, to) is alive.
     */
    private int firstAlive(int from, int to) {
        for (int i = from; i < to; i++) {
            if (units[i].getHp() > 0) {
                return i;
            }
        }
        return -1;
    }

    protected void update() {
        // While a message shows, no turn runs and no key is read.
        if (wait > 0) {
            wait--;
            return;
        }
        // Enemies are checked first, so if both sides are down at once the fight counts as won.
        if (firstAlive(partySize, units.length) < 0) {
            finish(true);
            return;
        }
        if (firstAlive(0, partySize) < 0) {
            finish(false);
            return;
        }
        Character unit = units[turn];
        // next() ends a dead unit's turn at once, whatever its extra turns.
        if (unit.getHp() <= 0) {
            next();
        } else if (turn >= partySize) {
            // An enemy strikes the first living member.
            int target = firstAlive(0, partySize);
            report(target, new Engine2(this, turn).strike(target, null), ACTIONS[0]);
        } else if (menu == 0) {
            pickAction(unit);
        } else if (menu == 1) {
            pickTrick(unit);
        } else {
            // The item list was closed without a choice.
            menu = 0;
        }
    }

    private void pickAction(Character unit) {
        // Either key of each pair moves the choice, wrapping around the three actions.
        if (GameCanvas.wasPressed(256 | 1024)) {
            choice = Util.cycle(choice, ACTIONS.length, 0);
        } else if (GameCanvas.wasPressed(512 | 2048)) {
            choice = Util.cycle(choice, ACTIONS.length, 1);
        } else if (GameCanvas.wasPressed(20480)) {
            if (choice == 0) {
                // A living enemy exists, because update checked before calling this.
                int target = firstAlive(partySize, units.length);
                report(target, new Engine2(this, turn).strike(target, null), ACTIONS[0]);
            } else if (choice == 1) {
                tricks = unit.getActiveItems();
                // An empty list leaves menu at 0 and only shows a message, so no turn is spent.
                if (tricks.size() == 0) {
                    show("没有可用的技能");
                } else {
                    menu = 1;
                    choice = 0;
                }
            } else {
                ItemList usable = new ItemList();
                ItemList items = GameManager.itemTable.items;
                for (int i = 0; i < items.size(); i++) {
                    if (((Frame) items.get(i)).canOpen(this)) {
                        usable.add(items.get(i));
                    }
                }
                if (usable.size() == 0) {
                    show("没有可用的物品");
                } else {
                    menu = 2;
                    // menu is set to 2 before the list opens. useItem, or update when the list
                    // closes without a choice, puts it back to 0.
                    new Host(this).open(usable);
                }
            }
        }
    }

    private void pickTrick(Character unit) {
        // Going back returns to the action row with 技能 (index 1) chosen again.
        if (GameCanvas.wasPressed(8192)) {
            menu = 0;
            choice = 1;
        } else if (GameCanvas.wasPressed(256 | 1024)) {
            choice = Util.cycle(choice, tricks.size(), 0);
        } else if (GameCanvas.wasPressed(512 | 2048)) {
            choice = Util.cycle(choice, tricks.size(), 1);
        } else if (GameCanvas.wasPressed(20480)) {
            Trick trick = (Trick) tricks.get(choice);
            // With too little mp, nothing is spent and the trick list stays open.
            if (unit.getMp() < trick.cost) {
                show("法力不足");
                return;
            }
            unit.addMp(-trick.cost);
            menu = 0;
            choice = 0;
            if (trick.kind == Trick.STRIKE) {
                int target = firstAlive(partySize, units.length);
                report(target, new Engine2(this, turn).strike(target, trick), trick.name);
            } else {
                // Any other trick puts a fresh buff on every living member, and the turn ends
                // once.
                for (int i = 0; i < partySize; i++) {
                    if (units[i].getHp() > 0) {
                        addBuff(i, GameManager.cloneBuff(trick.buffId, 0, trick.power, trick.time, false));
                    }
                }
                show(trick.name);
                next();
            }
        }
    }

    /** The acting member uses an item from the list (Host): it restores its value in hp. */
    void useItem(Frame item) {
        menu = 0;
        units[turn].addHp(item.value);
        GameManager.itemTable.addItem(item.itemId, -1);
        show(item.name + " +" + item.value);
        next();
    }

    private void report(int target, int damage, String action) {
        // The MISSED and EVADED markers are tested before damage is shown as a number.
        show(action + (damage == Engine2.MISSED ? " 失误" : damage == Engine2.EVADED ? " 被闪避" : " 伤害" + damage));
        next();
    }

    private void show(String text) {
        message = text;
        // Each message holds the fight for 15 frames.
        wait = 15;
    }

    /**
     * The unit's turn ends, unless its extra turns give it another action. After the last unit
     * the round ends: buff timers and stacks run down and each group's leading picture is chosen.
     */
    private void next() {
        // With extraTurns 1, a unit acts twice: acted becomes 1 (not above 1, the turn goes on),
        // then 2 (the turn ends).
        if (++acted <= units[turn].extraTurns && units[turn].getHp() > 0) {
            return;
        }
        acted = 0;
        // The round ends after the last unit.
        if (++turn == units.length) {
            turn = 0;
            for (int i = 0; i < buffs.length; i++) {
                buffs[i].decayTimers();
                buffs[i].tickDurations();
                // The lead picture is chosen after timers and durations have run down, so it
                // reflects the buffs that remain.
                buffs[i].refreshGroups();
            }
        }
    }

    /**
     * A win pays the enemies' rewards (type-2 template slot 1: exp, gold; exp times exptime)
     * through the result screen and reports the kills to the quests; a defeat goes back to the
     * title.
     */
    private void finish(boolean won) {
        for (int i = 0; i < buffs.length; i++) {
            // Buffs are cleared on both a win and a defeat.
            buffs[i].clear();
        }
        if (!won) {
            engine.returnToTitle();
            return;
        }
        GameManager.battleExp = 0;
        GameManager.battleGold = 0;
        int[] kills = new int[units.length - partySize];
        for (int i = partySize; i < units.length; i++) {
            short[][] rewards = units[i].slotDefs;
            for (int j = 0; rewards != null && j < rewards.length; j++) {
                // Only rows whose first entry is 1 pay: [1] is exp, [2] is gold.
                if (rewards[j][0] == 1) {
                    GameManager.battleExp += rewards[j][1];
                    GameManager.battleGold += rewards[j][2];
                }
            }
            // One typeId per enemy, in unit order.
            kills[i - partySize] = units[i].typeId;
        }
        // The text-message unlock sets exptime to 2: double experience.
        GameManager.battleExp *= Resources.getInt("exptime");
        GameManager.missionManager.applyAll(kills);
        new BattleResultScreen(this);
    }

    protected void render(Graphics2 g) {
        g.setColor(0x203828);
        g.fillRect(0, 0, width, height);
        for (int i = 0; i < units.length; i++) {
            Character unit = units[i];
            if (unit.getHp() > 0) {
                UnitView view = GameManager.modeConfig.findMode(unit.typeId);
                view.setPosition(posX[i], posY[i]);
                view.draw(g);
            }
            g.drawString(unit.getHp() + "/" + unit.getMaxHp(), posX[i], posY[i] + 2, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
            if (i < partySize) {
                g.drawString("MP" + unit.getMp(), posX[i], posY[i] + 2 + Util.lineHeight, Graphics.HCENTER | Graphics.TOP, 0x80C0FF);
            }
            // The turn marker shows only while no message is waiting.
            if (i == turn && wait == 0) {
                g.setColor(0xFFFF00);
                g.fillRect(posX[i] - 3, posY[i] - 64, 6, 6);
            }
            // The buffs: stat and power, turns left; yellow once stacked.
            for (int j = 0; j < buffs[i].getCount(); j++) {
                Sprite sprite = buffs[i].getItem(j);
                g.drawString(ItemTable.descriptionOf(sprite.attrs[0]) + "+" + sprite.power + " " + sprite.timer,
                        posX[i], posY[i] - 70 - (j + 1) * Util.lineHeight, Graphics.HCENTER | Graphics.TOP, sprite.state == 1 ? 0xFFFF00 : 0xC0FFC0);
            }
        }
        for (int i = 0; i < effects.size(); i++) {
            ((Effect2) effects.get(i)).draw(g);
        }
        int top = height - 70;
        Draw.drawPanel(g, 0, top, width, 70);
        g.drawString(message, width / 2, top + 6, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
        // tricks is read only when menu is 1, which is set only after tricks was filled and found
        // non-empty.
        if (turn < partySize && wait == 0 && menu < 2) {
            int n = menu == 0 ? ACTIONS.length : tricks.size();
            for (int i = 0; i < n; i++) {
                String label = menu == 0 ? ACTIONS[i] : ((Trick) tricks.get(i)).name + " " + ((Trick) tricks.get(i)).cost;
                // Choices are spread like units: with 3 choices on a 240-wide screen, x is 60, 120
                // and 180.
                g.drawString(label, width * (i + 1) / (n + 1), top + 12 + Util.lineHeight, Graphics.HCENTER | Graphics.TOP, i == choice ? 0xFFFF00 : 0xFFFFFF);
            }
        }
    }
}
