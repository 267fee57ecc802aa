package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.GameManager;
import com.TestSupport;

/** The item, shop, document and mission loaders on the shipped data. */
public class ItemDataTest {
    @BeforeClass
    public static void boot() {
        TestSupport.boot();
    }

    @Test
    public void catalogueHasTheFourItems() {
        Frame potion = ItemRegistry.getItem(1);
        assertEquals("药水", potion.name);
        assertEquals(1, potion.getType());
        assertEquals(99, potion.quantity);
        assertEquals(20, potion.getPrice());
        assertEquals(50, potion.value);
        Equipment sword = (Equipment) ItemRegistry.getItem(2);
        assertEquals(1, sword.bonuses.length);
        assertEquals(ItemTable.idOf("attack"), Equipment.statIdOf(sword.bonuses[0]));
        assertEquals(5, Equipment.statValueOf(sword.bonuses[0]));
        assertTrue(ItemRegistry.getItem(3) instanceof Equipment);
        assertEquals(3, ItemRegistry.getItem(4).getType());
        assertNull(ItemRegistry.getItem(99));
        assertEquals(24, GameManager.itemTable.getFreeSlots());
    }

    @Test
    public void shopOneSellsItemsOneToThree() {
        ItemList stock = GameManager.shopList.loadItems(1);
        assertEquals(3, stock.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, ((Frame) stock.get(i)).getId());
            assertEquals(0, ((Frame) stock.get(i)).delay);
        }
    }

    @Test
    public void documentsAreFoundByTypeAndId() {
        assertEquals(1, GameManager.findDocumentsByType(0).size());
        assertEquals("郊外见闻", GameManager.findDocumentById(2).name);
        assertEquals(1, GameManager.findDocumentById(2).getType());
    }

    @Test
    public void missionOneIsTheTokenQuest() {
        Quest quest = GameManager.missionManager.loadRecord(1);
        assertEquals("寻找信物", quest.name);
        assertEquals(54, quest.startTrigger);
        assertEquals(100, quest.rewardGold);
        assertEquals(60, quest.rewardExp);
        assertEquals(1, quest.rewardItems[0].itemId);
        assertEquals(1, quest.objectives.length);
        assertEquals(1, quest.objectives[0].type);
        assertEquals(4, quest.objectives[0].id);
        assertEquals(2, quest.failEventId);
        assertEquals(1, quest.objectiveCounts[0]);
    }
}
