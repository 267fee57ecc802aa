/*
 * Plays through NPC talks in a game made fresh by WorldTest.newGame: a quest from the village
 * head's offer to its reward, buying in the shop, and the field's chest. WorldTest.fireAt acts at
 * a point in the world, and keys then drive the menus, dialogs and prompts that open. Each test
 * checks the top scene, the gold, the bag counts and the quest and NPC states.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.GameManager;
import com.TestSupport;
import org.junit.Before;
import org.junit.Test;

/** Talking to NPCs: a quest from offer to reward, and the shop. */
public class QuestShopTest {
    /**
     * Key bit masks; the tests also press 4096, 8192, 1024 and 2048 by value.
     */
    static final int FIRE = 16384;
    static final int DOWN = 512;
    GameManager gm;

    @Before
    public void start() {
        gm = WorldTest.newGame();
    }

    /**
     * Sums the counts of every bag entry with this item id.
     */
    private int count(int itemId) {
        int n = 0;
        for (int i = 0; i < GameManager.itemTable.items.size(); i++) {
            Frame item = (Frame) GameManager.itemTable.items.get(i);
            n += item.itemId == itemId ? item.count : 0;
        }
        return n;
    }

    /** Talks to the village head and opens his quest. */
    private Quest openQuest() {
        // The head stands at this point. DOWN and FIRE take the second entry of his menu, and the
        // frames let the talk open before the FIRE that reaches the quest Dialog.
        WorldTest.fireAt(gm, 320, 210);
        assertTrue(gm.getTopScene() instanceof Menu);
        TestSupport.press(DOWN);
        TestSupport.press(FIRE);
        TestSupport.frames(5);
        TestSupport.press(FIRE);
        TestSupport.frames(1);
        assertTrue(gm.getTopScene() instanceof Dialog);
        return GameManager.missionManager.loadRecord(1);
    }

    @Test
    public void questIsAcceptedDoneAndHandedInForItsRewards() {
        Player head = gm.findNpcById(54);
        Quest quest = openQuest();
        // Key 4096 accepts the quest: its state becomes 2 and the head's becomes 6.
        TestSupport.press(4096);
        assertEquals(2, quest.state);
        assertEquals(6, head.state);
        while (gm.drawer.visible) {
            TestSupport.press(FIRE);
        }
        assertTrue(gm.getTopScene() instanceof Menu);
        // 8192 closes the menu and returns to the world scene.
        TestSupport.press(8192);
        assertSame(WorldTest.world(gm), gm.getTopScene());

        // the chest in the field gives the quest item
        WorldTest.fireAt(gm, 460, 150);
        WorldTest.fireAt(gm, 410, 50);
        assertTrue(gm.getTopScene() instanceof TipBox);
        // Picking up the quest item finishes the objective: the quest goes to state 3 and the head
        // back to state 1.
        assertEquals(3, quest.state);
        assertEquals(1, head.state);
        TestSupport.press(FIRE);
        WorldTest.fireAt(gm, 16, 160);

        // The reward baselines are taken before handing in.
        int gold = Resources.gold;
        int potions = count(1);
        Character hero = gm.findNpcById(50).getUnit();
        int exp = hero.getExp();
        openQuest();
        // Handing in sets the quest to 4 and the head to -1 and pays 100 gold, one potion and exp.
        // The exp check also accepts a level up, since carrying over into a new level can leave
        // less exp than before.
        TestSupport.press(4096);
        assertEquals(4, quest.state);
        assertEquals(-1, head.state);
        assertEquals(gold + 100, Resources.gold);
        assertEquals(potions + 1, count(1));
        assertTrue(hero.getExp() > exp || hero.getLevel() > 1);
        assertTrue(gm.drawer.visible);
        while (gm.drawer.visible) {
            TestSupport.press(FIRE);
        }
        // nothing more to do with him: the talk is left with its last entry
        TestSupport.press(DOWN);
        TestSupport.press(FIRE);
        TestSupport.frames(1);
        assertSame(WorldTest.world(gm), gm.getTopScene());
    }

    @Test
    public void shopSellsForGoldAndRefusesWithoutGoldOrRoom() {
        // The counter at this point opens the ShopScreen; 2048 and then FIRE buy one item 2,
        // leaving 100 gold.
        WorldTest.fireAt(gm, 240, 120);
        assertTrue(gm.getTopScene() instanceof ShopScreen);
        TestSupport.press(2048);
        TestSupport.press(FIRE);
        assertEquals(100, Resources.gold);
        assertEquals(1, count(2));

        // At 50 gold the same purchase is refused with a CutscenePopup and nothing changes; FIRE
        // returns to the shop.
        Resources.gold = 50;
        TestSupport.press(FIRE);
        assertTrue(gm.getTopScene() instanceof CutscenePopup);
        assertEquals(50, Resources.gold);
        assertEquals(1, count(2));
        TestSupport.press(FIRE);
        assertTrue(gm.getTopScene() instanceof ShopScreen);

        // potions come by the amount prompt, which counts up to what the gold pays for
        TestSupport.press(1024);
        TestSupport.press(FIRE);
        TestSupport.frames(3);
        for (int i = 0; i < 3; i++) {
            TestSupport.hold(2048);
        }
        TestSupport.press(FIRE);
        assertEquals(2, count(1));
        assertEquals(10, Resources.gold);

        Resources.gold = 500;
        // 100 of item 3 fill the bag, so even with 500 gold the purchase is refused for lack of
        // room.
        GameManager.itemTable.addItem(3, 100);
        TestSupport.press(FIRE);
        assertTrue(gm.getTopScene() instanceof CutscenePopup);
        assertEquals(500, Resources.gold);
        assertEquals(1, count(2));
        TestSupport.press(FIRE);
        // 8192 leaves the shop, and the world is back on top and active, with the drawer hidden.
        TestSupport.press(8192);
        assertSame(WorldTest.world(gm), gm.getTopScene());
        assertTrue(WorldTest.world(gm).isActive());
        assertFalse(gm.drawer.visible);
    }

    /** The shopkeeper is talked to where he stands; his counter is beside him. */
    @Test
    public void theShopkeeperTalksOutsideHisCounter() {
        // His standing point, beside the counter at 240, 120, opens a talk Menu rather than the
        // shop.
        WorldTest.fireAt(gm, 200, 120);
        assertTrue(gm.getTopScene() instanceof Menu);
        TestSupport.press(8192);
    }

    /** The field's chest runs the library's reputation built-in, which stops at the top, 3000. */
    @Test
    public void theFieldsChestRaisesAReputationUpToItsTop() {
        WorldTest.fireAt(gm, 460, 150);
        GameManager.counters[0] = 2900; // near the top
        WorldTest.fireAt(gm, 410, 50);
        assertEquals(3000, GameManager.counters[0]);
        // FIRE closes what the chest opened.
        TestSupport.press(FIRE);
    }
}
