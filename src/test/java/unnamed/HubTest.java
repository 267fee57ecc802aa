/*
 * Drives the in-game menu hub with key presses and checks what each tab changes in the party, the
 * equipment, the quests and the save slots. The engine is booted once. Before each test, openHub
 * pops every BaseScreen left on top, resets the game, runs initMain and settles, hides the drawer
 * and puts the menu index back to 0, so every test starts on the hub's first tab over a fresh
 * game. Tests move with LEFT and RIGHT, enter with FIRE, pick prompt options with choose and back
 * out with B, and after each step they assert on the top scene and on GameManager state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.GameCanvas;
import com.GameManager;
import com.Screen;
import com.TestSupport;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The in-game menu hub driven by keys: its tabs' jobs. */
public class HubTest {
    /**
     * Key bit masks for TestSupport.press.
     */
    private static final int DOWN = 512, LEFT = 1024, RIGHT = 2048, A = 4096, FIRE = 16384, B = 8192;
    private static GameManager engine;
    /**
     * The quest state of the current game, fetched again after each reset.
     */
    private QuestState party;

    @BeforeClass
    public static void boot() {
        engine = TestSupport.boot();
    }

    @Before
    public void openHub() {
        // Popping stops at the first top scene that is not a BaseScreen, so key presses reach the
        // hub and not a screen an earlier test left open.
        for (Screen top; (top = engine.getTopScene()) instanceof BaseScreen; ) {
            engine.popScene(top);
        }
        engine.reset();
        engine.initMain();
        TestSupport.settle();
        engine.drawer.hide();
        party = GameManager.questState;
        // Sets the menu index to 0 so the tests start on the first tab.
        new MenuScreen().setIndex(0);
    }

    private static void press(int keys) {
        TestSupport.press(keys);
    }

    /** Lets a prompt finish opening, moves down to option n and takes it. */
    private static void choose(int n) {
        // Three paints run the prompt's opening so that it takes input; n DOWN presses then land
        // on option n, counted from 0.
        for (int i = 0; i < 3; i++) {
            TestSupport.paint();
        }
        for (int i = 0; i < n; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    private static Screen top() {
        return engine.getTopScene();
    }

    @Test
    public void partyRestsAMemberButNeverTheLast() {
        Player hero = party.getParty()[0];
        Player companion = party.getParty()[1];
        // FIRE on the first tab opens the party view.
        press(FIRE);
        // the third member frame is drawn too: its corner has the border colour
        GameCanvas.uiSprite.setFrame(10);
        GameCanvas.uiSprite.setPosition(Resources.centerX, Resources.centerY);
        int x = GameCanvas.uiSprite.getSlotX(5), y = GameCanvas.uiSprite.getSlotY(5);
        assertEquals(0xb0a070, GfxTest.pixel(TestSupport.paint(), x, y));
        // RIGHT moves to the companion, and option 1 rests him: his slot becomes null and he joins
        // the reserve after its first entry, at index 1.
        press(RIGHT);
        press(FIRE);
        choose(1);
        assertNull(party.getParty()[1]);
        assertSame(companion, party.getReserve().get(1));
        assertEquals(1, party.getMembers().length);

        // Resting the hero, now the only member, is refused with a CutscenePopup, and the party
        // stays at one member.
        press(LEFT);
        press(FIRE);
        choose(1);
        assertTrue(top() instanceof CutscenePopup);
        assertSame(hero, party.getParty()[0]);
        assertEquals(1, party.getMembers().length);
        TestSupport.paint();
    }

    @Test
    public void partyReplacesFillsAnEmptySlotAndShowsSkills() {
        Player companion = party.getParty()[1];
        // The first reserve entry is the one that will take the companion's place.
        Player reserve = (Player) party.getReserve().get(0);
        press(FIRE);
        press(RIGHT);
        press(FIRE);
        // Option 0 replaces the member through a ReserveSelector list. Confirming swaps the two,
        // and the companion moves into the reserve where the new member was.
        choose(0);
        assertTrue(top() instanceof ReserveSelector);
        TestSupport.paint();
        press(FIRE);
        assertSame(reserve, party.getParty()[1]);
        assertSame(companion, party.getReserve().get(0));

        // an empty slot goes straight to the reserve list
        press(RIGHT);
        // Slot 2 is empty, so FIRE goes straight to the list, and the second FIRE takes the
        // companion, the only one left in the reserve.
        press(FIRE);
        press(FIRE);
        assertSame(companion, party.getParty()[2]);
        assertEquals(0, party.getReserve().size());
        // A replace with an empty reserve is refused with a CutscenePopup, which the following
        // FIRE closes.
        press(FIRE);
        choose(0);
        assertTrue(top() instanceof CutscenePopup);
        press(FIRE);

        press(FIRE);
        // Option 2 shows the member's skills.
        choose(2);
        TestSupport.paint();
        press(DOWN);
        press(B);
        press(B);
        // the first B closed the skills, the second left the tab, the third the menu
        assertTrue(top() instanceof MenuScreen);
        press(B);
        // Leaving the menu keeps the three members placed above, and the Popup under the menu is
        // active.
        assertEquals(3, party.getMembers().length);
        assertTrue(top() instanceof Popup && top().isActive());
    }

    @Test
    public void equipPutsOnSwapsTakesOffAndRefusesBelowTheItemsLevel() {
        Character hero = GameManager.currentPlayer.getUnit();
        // Stat id 1 is attack; each sword below adds 5 to it.
        int attack = hero.getStatById(1);
        GameManager.itemTable.addItem(2, 2);
        // RIGHT and FIRE open the equip tab, FIRE opens the first slot's list, and the last FIRE
        // puts on the first sword.
        press(RIGHT);
        press(FIRE);
        press(FIRE);
        TestSupport.paint();
        press(FIRE);
        assertEquals(2, hero.getEquipSlots()[0].item.itemId);
        assertEquals(attack + 5, hero.getStatById(1));
        assertEquals(1, GameManager.itemTable.items.size());
        TestSupport.paint();

        // the other sword swaps with the worn one, which goes back into the bag
        Frame worn = hero.getEquipSlots()[0].item;
        // FIRE reopens the list and RIGHT moves to the second sword.
        press(FIRE);
        press(RIGHT);
        press(FIRE);
        assertSame(worn, GameManager.itemTable.items.get(0));
        assertTrue(worn != hero.getEquipSlots()[0].item);
        assertEquals(attack + 5, hero.getStatById(1));
        TestSupport.paint();

        // the worn slot offers an empty cell first, which takes the sword off
        press(FIRE);
        // Two FIREs reopen the list and take its first cell, the empty one.
        press(FIRE);
        assertNull(hero.getEquipSlots()[0].item);
        assertEquals(attack, hero.getStatById(1));
        assertEquals(2, ((Frame) GameManager.itemTable.items.get(0)).itemId);

        // the armour asks for level 2: refused at level 1, the list stays open
        GameManager.itemTable.addItem(3, 1);
        // The armour goes in the second equip slot, which DOWN reaches.
        press(DOWN);
        press(FIRE);
        press(FIRE);
        assertTrue(top() instanceof CutscenePopup);
        assertNull(hero.getEquipSlots()[1].item);
        // FIRE closes the refusal and B closes the list.
        press(FIRE);
        press(B);

        // Further down, each FIRE meets a CutscenePopup instead of a list.
        press(DOWN);
        press(FIRE);
        assertTrue(top() instanceof CutscenePopup);
        press(FIRE);
        press(DOWN);
        press(FIRE);
        assertTrue(top() instanceof CutscenePopup);
    }

    @Test
    public void taskTabListsOnlyQuestsUnderWay() {
        // Two LEFT presses reach the quest tab; with no quest under way, FIRE opens no
        // QuestDetail.
        press(LEFT);
        press(LEFT);
        press(FIRE);
        assertFalse(top() instanceof QuestDetail);

        Quest quest = GameManager.missionManager.loadRecord(1);
        quest.accept();
        quest.start();
        // FIRE is pressed until the drawer is hidden, so the menu gets the keys after the quest
        // starts.
        while (engine.drawer.visible) {
            press(FIRE);
        }
        press(FIRE);
        press(FIRE);
        assertTrue(top() instanceof QuestDetail);
        TestSupport.paint();
        // the world map of a quest whose map it lacks opens with no node selected
        quest.startMapId = 99;
        // A opens a StatsScreen from the detail even for a quest whose map is 99.
        press(A);
        assertTrue(top() instanceof StatsScreen);
        press(DOWN);
        press(B);
        assertTrue(top() instanceof QuestDetail);
        press(DOWN);
        press(B);
        press(B);

        // A completed quest is no longer under way, so the tab opens no detail and the mission
        // list is empty.
        quest.complete();
        press(FIRE);
        press(FIRE);
        assertFalse(top() instanceof QuestDetail);
        assertEquals(0, GameManager.missionManager.getItems().size());
    }

    @Test
    public void systemTabSavesAndLoadsASlot() {
        Player companion = party.getParty()[1];
        Cursor2 weapon = GameManager.currentPlayer.getUnit().getEquipSlots()[0];
        Cursor2 bag = new Cursor2(weapon.type);
        // The bag cell is swapped into the weapon slot so that item 2 is worn; together with the
        // accepted quest and 345 gold, this is the state that gets saved.
        bag.item = (Equipment) ItemRegistry.getItem(2).copy();
        weapon.swapItems(bag);
        GameManager.missionManager.loadRecord(1).accept();
        Resources.gold = 345;
        // LEFT reaches the system tab; DOWN and FIRE open the save slots, and DOWN and FIRE then
        // save into slot 1.
        press(LEFT);
        press(FIRE);
        press(DOWN);
        press(FIRE);
        assertTrue(top() instanceof SaveSlotScreen);
        press(DOWN);
        press(FIRE);
        assertTrue(top() instanceof CutscenePopup);
        // loadNames now gives slot 1 a name other than this fixed string.
        assertFalse("无存档".equals(GameManager.loadNames()[1]));
        press(FIRE);
        press(B);

        // Every part of the saved state is changed or undone here, so the checks after loading can
        // only pass if the load restored it.
        party.setMember(1, null);
        Resources.gold = 0;
        weapon.swapItems(new Cursor2(weapon.type));
        GameManager.missionManager.loadRecord(1).abandon();
        // The next entry of the system tab then loads slot 1, and the two frames let the load
        // finish with the Popup beneath active.
        press(DOWN);
        press(FIRE);
        press(DOWN);
        press(FIRE);
        TestSupport.frames(2);
        assertTrue(top() instanceof Popup && top().isActive());
        assertEquals(345, Resources.gold);
        assertSame(companion, party.getParty()[1]);
        assertEquals(2, GameManager.currentPlayer.getUnit().getEquipSlots()[0].item.getId());
        // State 1 is what accept gave the quest before the save.
        assertEquals(1, GameManager.missionManager.loadRecord(1).state);
    }

    @Test
    public void systemTabShowsTheReputation() {
        // The system tab's first entry opens the ReputationScreen, and B returns to the menu,
        // active.
        press(LEFT);
        press(FIRE);
        press(FIRE);
        assertTrue(top() instanceof ReputationScreen);
        TestSupport.paint();
        press(B);
        assertTrue(top() instanceof MenuScreen && top().isActive());
    }
}
