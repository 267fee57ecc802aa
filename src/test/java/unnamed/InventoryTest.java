/*
 * Checks ItemRegistry's stacking and slot limits on the shared bag, which is cleared before each
 * test, and how MissionManager routes item and kill changes to quest objectives. tokenQuest builds
 * a one-objective quest from bytes and registers it, and each test that uses it removes it again.
 * The last test saves and reloads a game with a quest under way and checks that its progress
 * returns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

import com.GameCanvas;
import com.GameManager;
import com.TestSupport;

/** Inventory counts, the quest item event route and objective progress saves. */
public class InventoryTest {
    private ItemRegistry bag;

    @Before
    public void boot() {
        TestSupport.boot();
        bag = GameManager.itemTable;
        bag.clear();
    }

    /**
     * Sums the counts over every entry of one item id, since one id can span several stacks.
     */
    private int held(int id) {
        int n = 0;
        for (int i = 0; i < bag.items.size(); i++) {
            Frame item = (Frame) bag.items.get(i);
            if (item.itemId == id) {
                n += item.count;
            }
        }
        return n;
    }

    @Test
    public void stacksFillToTheirSizeAndNegativeCountsTakeAway() {
        // Stacks of item 1 hold at most 99, so 150 becomes one full stack and one stack of 51.
        bag.addItem(1, 150);
        assertEquals(2, bag.items.size());
        assertEquals(99, ((Frame) bag.items.get(0)).count);
        // The 10 go onto the partial stack, making 61, so no third entry appears.
        bag.addItem(1, 10);
        assertEquals(2, bag.items.size());
        assertEquals(160, held(1));
        // Taking 70 from 160 leaves 90 in one entry; taking more than is held empties the bag and
        // never leaves a negative stack.
        bag.addItem(1, -70);
        assertEquals(1, bag.items.size());
        assertEquals(90, held(1));
        bag.addItem(1, -100);
        assertEquals(0, bag.items.size());
    }

    @Test
    public void piecesTakeOneSlotEachAndWhatFindsNoSlotIsLost() {
        // Item 2 takes one slot per piece: 3 pieces leave 21 free, so the bag has 24 slots.
        bag.addItem(2, 3);
        assertEquals(3, bag.items.size());
        assertEquals(21, bag.getFreeSlots());
        // Of 30 of item 3 only 21 fit, and the other 9 are dropped.
        bag.addItem(3, 30);
        assertEquals(0, bag.getFreeSlots());
        assertEquals(21, held(3));
        // findItems gives an empty cell first, then the three item 2 pieces.
        Cursor2[] cells = bag.findItems(4, true);
        assertEquals(4, cells.length);
        assertEquals(null, cells[0].item);
        assertEquals(2, cells[1].item.itemId);
    }

    private static Quest tokenQuest(int type, int target) throws IOException {
        Quest quest = new Quest("q");
        // Completing the objective changes npc 54's state, which the tests assert as 1.
        quest.endTrigger = 54;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Objective bytes: a type byte, a target id short, a short 1 and a UTF text.
        out.writeByte(type);
        out.writeShort(target);
        out.writeShort(1);
        out.writeUTF("t");
        Effect objective = new Effect(quest);
        objective.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        quest.objectives = new Effect[] {objective};
        objective.start();
        GameManager.missionManager.addRecord(quest);
        return quest;
    }

    @Test
    public void questItemChangesReachTheObjectiveNotTheBag() throws IOException {
        Quest quest = tokenQuest(1, 4);
        GameManager.missionManager.applyChange(1, 2);
        // applyAll with item 4 does not count toward an item objective; that route reaches kill
        // objectives, as the next test shows.
        GameManager.missionManager.applyAll(new int[] {4, 1});
        assertEquals(0, quest.state);
        // applyChange completes the objective: the quest goes to state 3 and npc 54 to state 1,
        // and item 4 never enters the bag while item 1 does.
        GameManager.missionManager.applyChange(4, 1);
        assertEquals(3, quest.state);
        assertEquals(1, GameCanvas.engine.findNpcById(54).state);
        assertEquals(0, held(4));
        assertEquals(2, held(1));
        // The mission manager is shared, so the quest is removed to keep it out of later tests.
        GameManager.missionManager.removeRecord(quest);
    }

    @Test
    public void killEventsCountForKillObjectives() throws IOException {
        Quest quest = tokenQuest(2, 55);
        // Only a kill of the target id, 55, counts; 53 leaves the objective open.
        GameManager.missionManager.applyAll(new int[] {53, 1});
        assertFalse(quest.objectives[0].isDone());
        GameManager.missionManager.applyAll(new int[] {55, 1});
        assertEquals(3, quest.state);
        GameManager.missionManager.removeRecord(quest);
    }

    @Test
    public void aQuestUnderWayIsLoadedWithItsProgressAndNoOpeningTalk() throws ReflectiveOperationException {
        GameManager gm = WorldTest.newGame();
        GameManager.missionManager.loadRecord(1).start();
        while (gm.drawer.visible) {
            TestSupport.press(16384);
        }
        GameManager.missionManager.applyChange(4, 1);
        // slots is a private static field of GameManager, read through reflection. The same array
        // is checked after loading, so the assert sees what the load wrote into it.
        Field field = GameManager.class.getDeclaredField("slots");
        field.setAccessible(true);
        Cursor2[] slots = (Cursor2[]) field.get(null);
        slots[2].item = (Equipment) ItemRegistry.getItem(2).copy();
        // Saving, resetting and loading slot 1 must bring back the worn item, the quest at state 3
        // with its objective done, npc 54's state, and no opening talk in the drawer.
        gm.saveGame(1);
        gm.reset();
        gm.loadGame(1);
        assertEquals(2, slots[2].item.getId());
        Quest quest = GameManager.missionManager.loadRecord(1);
        assertEquals(3, quest.state);
        assertTrue(quest.objectives[0].isDone());
        assertTrue(GameManager.missionManager.getItems().contains(quest));
        assertEquals(1, gm.findNpcById(54).state);
        assertFalse(gm.drawer.visible);
    }
}
