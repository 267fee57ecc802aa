/*
 * Runs battles end to end and checks the rules beneath them, building game data in memory instead
 * of loading it. template writes a Character template byte by byte, wolf wraps one monster
 * template into an enemy group read by Player.fromStream, and fight starts a Board with that
 * group. Most tests then drive the Board with TestSupport key presses and frame ticks and check
 * the static state in GameManager and Resources, while others call Engine2, SpriteList and
 * Character directly. That static state is shared by every test, so boot resets it before each
 * one, and the level test restores the maxlevel setting it changes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

import com.GameCanvas;
import com.GameManager;
import com.TestSupport;

/** Fights through Board (a win, a defeat, a skill and an item) and the rules under them: strikes, buffs, levels, vitals. */
public class BattleTest {
    /**
     * Key bit masks passed to TestSupport.press.
     */
    private static final int FIRE = 16384, DOWN = 512;
    private GameManager engine;

    @Before
    public void boot() {
        // reset runs before the static fields below are set, so each test starts with npc 50 as
        // the current player, its quest state loaded, map 1 and no gold.
        engine = TestSupport.boot();
        engine.reset();
        GameManager.currentPlayer = engine.findNpcById(50);
        // getMembers on this quest state gives the party that the tests compare against.
        GameManager.questState.load(GameManager.currentPlayer);
        Resources.mapId = 1;
        Resources.gold = 0;
    }

    /** A Character template: type 2 (a monster paying exp and gold) or 0 (six slots); growth rows {stat, growth, node type}. */
    private static byte[] template(int type, int mpMode, int[][] growth, int exp, int gold) throws IOException {
        // Fields are written in a fixed big-endian order: the type byte, a byte 1, two zero
        // shorts, mpMode, the growth rows and a tail chosen by type, then a closing zero byte; the
        // constant bytes stay as given here.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(type);
        out.writeByte(1);
        out.writeShort(0);
        out.writeShort(0);
        // Only a type 0 template has this third zero short before mpMode.
        if (type == 0) {
            out.writeShort(0);
        }
        out.writeByte(mpMode);
        // The row count is a single byte, so growth holds at most 255 rows; each row is a stat id
        // byte, a growth int and a node type byte.
        out.writeByte(growth.length);
        for (int[] row : growth) {
            out.writeByte(row[0]);
            out.writeInt(row[1]);
            out.writeByte(row[2]);
        }
        // A type 2 monster ends with two bytes of 1 and its exp and gold as shorts; wolf's 80 and
        // 30 are the battleExp and battleGold that the win test asserts.
        if (type == 2) {
            out.writeByte(1);
            out.writeByte(1);
            out.writeShort(exp);
            out.writeShort(gold);
        } else {
            // Any other type gets six slot entries, each a short 1 followed by its index, 0 to 5.
            out.writeByte(6);
            for (int i = 0; i < 6; i++) {
                out.writeShort(1);
                out.writeByte(i);
            }
        }
        out.writeByte(0);
        return bytes.toByteArray();
    }

    /**
     * Builds a bare type 0 Character with no exp or gold, for tests that need no Board.
     */
    private static Character unit(int mpMode, int[][] growth) throws IOException {
        Character c = new Character();
        c.loadTemplate(Util.openStream(template(0, mpMode, growth, 0, 0)));
        return c;
    }

    /** An enemy group (npc 55's figure) whose unit has this hp and attack. */
    private static Player wolf(int hp, int attack) throws IOException {
        // Stat 3 carries the unit's hp and stat 1 its attack, each as a growth row with node type
        // 1; mpMode is -1 and the reward is 80 exp and 30 gold.
        byte[] unit = template(2, -1, new int[][] {{3, hp, 1}, {1, attack, 1}}, 80, 30);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Group header: an id short, the name, a second short with the same id, two bytes 1 and
        // two zero shorts; the unit template follows with its byte length written as a short in
        // front.
        out.writeShort(55);
        out.writeUTF("狼");
        out.writeShort(55);
        out.writeByte(1);
        out.writeByte(1);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(unit.length);
        out.write(unit);
        return Player.fromStream(Util.openStream(bytes.toByteArray()));
    }

    /**
     * start must accept the group, and settle lets the scene change finish before the current
     * scene is cast to Board; the cast throws if the fight never opened.
     */
    private Board fight(int hp, int attack) throws IOException {
        assertTrue(Board.start(wolf(hp, attack)));
        TestSupport.settle();
        return (Board) engine.getCurrentScene();
    }

    @Test
    public void aWonFightPaysExpAndGoldAndGoesBackToTheWorld() throws IOException {
        Character[] party = GameManager.questState.getMembers();
        Character hero = party[0];
        int exp = hero.getExp();
        fight(1, 1);
        // At most ten FIRE presses, with 20 frames after each, so a fight that never ends fails on
        // the asserts below instead of looping forever.
        for (int i = 0; i < 10 && engine.getCurrentScene() instanceof Board; i++) {
            TestSupport.press(FIRE);
            TestSupport.frames(20);
        }
        assertEquals(80, GameManager.battleExp);
        assertEquals(30, GameManager.battleGold);
        assertEquals(30, Resources.gold);
        // The exp is split evenly with integer division: with two members each gets 80 / 2 = 40,
        // and with three each gets 26.
        assertEquals(exp + 80 / party.length, hero.getExp());
        assertTrue(engine.getTopScene() instanceof BattleResultScreen);
        // the second member's box is drawn below the first: its corner has the border colour
        GameCanvas.uiSprite.setFrame(10);
        // Slot 3's height on frame 10 gives the row where the second box begins.
        int y = 20 + GameCanvas.uiSprite.getSlotH(3);
        assertEquals(0xb0a070, GfxTest.pixel(TestSupport.paint(), 10, y));
        // FIRE closes the result screen, and the Popup beneath it has to be on top and active.
        TestSupport.press(FIRE);
        assertTrue(engine.getTopScene() instanceof Popup);
        assertTrue(engine.getTopScene().isActive());
    }

    @Test
    public void aLostFightGoesBackToTheTitle() throws IOException {
        // An enemy with 999 hp and 999 attack outlasts and beats the party, so the same loop ends
        // on the title MenuScreen.
        fight(999, 999);
        for (int i = 0; i < 10 && engine.getCurrentScene() instanceof Board; i++) {
            TestSupport.press(FIRE);
            TestSupport.frames(20);
        }
        assertTrue(engine.getCurrentScene() instanceof com.MenuScreen);
    }

    @Test
    public void aStrikeCountsEffectsShieldsMissesAndEvasion() throws IOException {
        Board board = fight(999, 1);
        // The foe is the last unit on the Board, since the party's units come first.
        int foe = board.units.length - 1;
        Character hero = board.units[0];
        // Skill 5's bonus feeds the "miss" stat: adding minus the current value brings it to 0, so
        // this strike cannot miss by chance.
        hero.findSkill(5).addBonus(-hero.getStat("miss"));
        // The expected damage folds in the effects set up below: +7 from the type 4 effect, ×2
        // from the type 3 effect and −3 from the foe's type 8 shield, never under 1. With attack
        // 10 and defense 4 it is (10 − 2 + 7) × 2 − 3 = 27.
        int damage = Math.max(1, (board.statOf(0, "attack") - board.statOf(foe, "defense") / 2 + 7) * 2 - 3);
        int[][] kinds = {{4, 7}, {3, 2}};
        for (int[] kind : kinds) {
            StatusEffect e = new StatusEffect();
            e.type = (byte) kind[0];
            e.sign = 100;
            e.amount = kind[1];
            hero.addEffect(e);
        }
        StatusEffect shield = new StatusEffect();
        shield.type = 8;
        shield.amount = 3;
        board.units[foe].addEffect(shield);
        int hp = board.units[foe].getHp();
        // strike returns the damage it dealt and also takes that damage from the foe's hp.
        assertEquals(damage, new Engine2(board, 0).strike(foe, null));
        assertEquals(hp - damage, board.units[foe].getHp());
        // A bonus of 100 on skill 5 makes the hero miss. It is taken back before the next strike,
        // so that strike can only fail through the foe's evasion, which is set on the foe's skill
        // 6.
        hero.findSkill(5).addBonus(100);
        assertEquals(Engine2.MISSED, new Engine2(board, 0).strike(foe, null));
        hero.findSkill(5).addBonus(-100);
        board.units[foe].findSkill(6).addBonus(100);
        assertEquals(Engine2.EVADED, new Engine2(board, 0).strike(foe, null));
    }

    @Test
    public void buffsStackMergeTimersRunOutAndPurge() throws IOException {
        Board board = fight(999, 1);
        SpriteList list = new SpriteList(board);
        // All three copies share their first two arguments and merge into one Sprite: the stack
        // counts up to 3, the power adds up to 3 × 5 = 15, and the longest timer, 6, is kept.
        list.addEntry(GameManager.cloneBuff(1, 0, 5, 3, false));
        list.addEntry(GameManager.cloneBuff(1, 0, 5, 6, false));
        list.addEntry(GameManager.cloneBuff(1, 0, 5, 2, false));
        Sprite buff = list.getItem(0);
        assertEquals(1, list.getCount());
        assertEquals(3, buff.stack);
        assertEquals(15, buff.power);
        assertEquals(6, buff.timer);
        // A fourth copy leaves the stack at 3, but its power 20 replaces the sum rather than
        // adding to it, and its timer -1 replaces the 6.
        list.addEntry(GameManager.cloneBuff(1, 0, 20, -1, false));
        assertEquals(3, buff.stack);
        assertEquals(20, buff.power);
        assertEquals(-1, buff.timer);
        // A later finite timer, 4, does not overwrite the -1.
        list.addEntry(GameManager.cloneBuff(1, 0, 5, 4, false));
        assertEquals(-1, buff.timer);
        list.refreshGroups();
        // A kind 8 sprite purges the merged buff: the list keeps only the purge, the buff leaves
        // board.sprites and its effect is cleared.
        Sprite purge = new Sprite();
        purge.kind = 8;
        purge.timer = 2;
        list.addEntry(purge);
        assertEquals(1, list.getCount());
        assertFalse(board.sprites.contains(buff));
        assertNull(buff.effect);
        // With a timer of 2, the purge is still listed after one decay and gone after the second.
        list.decayTimers();
        assertEquals(1, list.getCount());
        list.decayTimers();
        assertEquals(0, list.getCount());

        // six buffs of different ids whose pictures share one group
        for (int id = 100; id < 106; id++) {
            Sprite s = new Sprite();
            s.kind = 1;
            s.timer = 3;
            // attrs[5] takes the loop's id and the other attrs are equal, so entries merge by id
            // and not by shared group, and all six stay.
            s.attrs = new short[] {0, 0, 7, 1, 0, (short) id};
            list.addEntry(s);
        }
        list.refreshGroups();
        assertEquals(6, list.getCount());
    }

    @Test
    public void levelsCarryExpOverAndStopAtTheCap() throws IOException {
        // mpMode 1 with growth rows for stats 12 and 3; at level 1 this gives max hp 20 and a need
        // of 60 exp for the next level.
        Character c = unit(1, new int[][] {{12, 2, 0}, {3, 10, 0}});
        assertEquals(20, c.getMaxHp());
        assertEquals(60, c.getExpNeeded());
        // 70 exp is one level's worth plus 10: gainExp returns the number of levels gained, 1,
        // keeps the 10 left over as exp, and leaves hp at 40.
        assertEquals(1, c.gainExp(70));
        assertEquals(2, c.getLevel());
        assertEquals(10, c.getExp());
        assertEquals(40, c.getHp());
        // The level cap is a global config value; the finally block sets it back to 10 even when
        // an assert fails, so later tests are not held at level 2.
        Resources.setConfig("maxlevel", "2");
        try {
            c.gainExp(500);
            assertEquals(2, c.getLevel());
            // At the cap the surplus from 500 is not kept: exp stops at the amount needed for the
            // next level.
            assertEquals(c.getExpNeeded(), c.getExp());
        } finally {
            Resources.setConfig("maxlevel", "10");
        }
    }

    @Test
    public void hpAndMpStayInTheirBoundsPerMpMode() throws IOException {
        Character c = unit(1, new int[][] {{3, 10, 0}, {4, 30, 0}});
        // setHp and addHp clamp hp to the range 0 to max hp (10 here), and addMp caps mp at its
        // max (30).
        c.setHp(99);
        assertEquals(10, c.getHp());
        c.addHp(-50);
        assertEquals(0, c.getHp());
        c.addMp(100);
        assertEquals(30, c.getMp());
        // Each row is {mpMode, mp after resetVitals, mp after adding 200}. Modes 0 and 2 start at
        // 20 and 50 and are both capped at 100, while mode -1 starts at 100 and adding 200 leaves
        // 0.
        int[][] modes = {{0, 20, 100}, {2, 50, 100}, {-1, 100, 0}};
        for (int[] mode : modes) {
            c.mpMode = (byte) mode[0];
            c.resetVitals();
            assertEquals(mode[1], c.getMp());
            c.addMp(200);
            assertEquals(mode[2], c.getMp());
        }
    }

    @Test
    public void aSkillAndAnItemAreUsedInTheirMembersTurns() throws IOException {
        // One of item 1 goes into the bag before the fight, for the companion to drink below.
        GameManager.itemTable.addItem(1, 1);
        Board board = fight(999, 1);
        Character hero = board.units[0];
        hero.findSkill(5).addBonus(-hero.getStat("miss"));
        // The hero's first active item is the skill used first; its power and cost give the
        // expected hp and mp.
        Trick trick = (Trick) hero.getActiveItems().get(0);
        int mp = hero.getMp();
        // Unit 2 is the foe, after the hero and the companion. The expected damage is attack −
        // defense / 2 + power, for example 10 − 4 / 2 + 5 = 13.
        int hp = board.units[2].getHp() - (board.statOf(0, "attack") - board.statOf(2, "defense") / 2 + trick.power);
        // In the hero's turn this key sequence uses the skill on the foe.
        TestSupport.press(DOWN);
        TestSupport.press(FIRE);
        TestSupport.press(FIRE);
        assertEquals(mp - trick.cost, hero.getMp());
        assertEquals(hp, board.units[2].getHp());

        // The companion is left at 1 hp so the heal shows as full hp; the 20 frames let his turn
        // begin.
        board.units[1].setHp(1);
        TestSupport.frames(20);
        TestSupport.press(DOWN);
        TestSupport.press(DOWN);
        TestSupport.press(FIRE);
        TestSupport.press(FIRE);
        // the companion drinks the potion: its 50 hp fill him up
        assertEquals(board.units[1].getMaxHp(), board.units[1].getHp());
        // The bag held only that one item, so using it empties the bag.
        assertEquals(0, GameManager.itemTable.items.size());
    }

    /** Normal and hell: the enemy's hp and attack times 1.5 and 2, from its own values each fight. */
    @Test
    public void difficultyScalesTheEnemysHpAndAttack() throws IOException {
        // The same group object is started twice. The second result, 15 and 6 from 10 and 4 at
        // ×1.5, shows that scaling starts from the group's own values and does not stack on the
        // first fight's ×2, which would give 30 and 12.
        Player group = wolf(10, 4);
        int[][] modes = {{2, 20, 8}, {1, 15, 6}};
        for (int[] mode : modes) {
            GameManager.difficulty = (byte) mode[0];
            assertTrue(Board.start(group));
            TestSupport.settle();
            // The foe sits right after the party, at index members.length.
            Character foe = ((Board) engine.getCurrentScene()).units[GameManager.questState.getMembers().length];
            assertEquals(mode[1], foe.getHp());
            assertEquals(mode[2], foe.getStat("attack"));
        }
    }
}
