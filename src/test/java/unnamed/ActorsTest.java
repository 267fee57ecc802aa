package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.GameManager;
import com.TestSupport;
import org.junit.BeforeClass;
import org.junit.Test;

/** The npc, hero, mode, mapview and mapthree data through the game's loaders, the party and quest markers. */
public class ActorsTest {
    private static GameManager engine;

    @BeforeClass
    public static void boot() {
        engine = TestSupport.boot();
    }

    @Test
    public void actorsLoadFromTheShippedData() {
        Player hero = engine.findNpcById(50);
        assertEquals(0, hero.mapId);
        assertEquals(60, hero.getX());
        assertEquals(160, hero.getY());
        assertEquals(9, hero.getUnit().getEquipSlots().length);
        assertEquals(50, hero.getUnit().typeId);
        assertEquals(-1, engine.findNpcById(51).mapId);
        assertNull(engine.findNpcById(53).getUnit());
        assertEquals(1, engine.findNpcById(55).mapId);
        assertNotNull(engine.findNpcById(55).getUnit());
        assertSame(hero, GameManager.heroTable.getEntry(0));
    }

    @Test
    public void figuresAreKeptUntilReset() {
        UnitView figure = GameManager.modeConfig.findMode(51);
        assertSame(figure, GameManager.modeConfig.findMode(51));
        GameManager.modeConfig.reset();
        assertNotSame(figure, GameManager.modeConfig.findMode(51));
        assertNull(GameManager.modeConfig.findMode(7));
    }

    @Test
    public void worldMapAndMapTable() {
        MapView view = GameManager.mapView;
        MapNode village = view.getNodes()[view.indexOfMap(0)];
        MapNode field = view.getNodes()[view.indexOfNode(village.links[3])];
        assertEquals(1, field.mapId);
        assertSame(village, view.getNodes()[view.indexOfNode(field.links[2])]);
        assertEquals(-1, view.indexOfMap(9));
        assertEquals(480, GameManager.getMapEntry(1).width);
    }

    @Test
    public void newGamePartySurvivesSaveAndLoad() {
        engine.reset();
        engine.initMain();
        QuestState party = GameManager.questState;
        Player hero = GameManager.currentPlayer;
        assertEquals(50, hero.getId());
        assertEquals(51, party.getParty()[1].getId());
        assertNull(party.getParty()[2]);
        assertSame(engine.findNpcById(52), party.getReserve().get(0));
        assertEquals(2, party.getMembers().length);

        // the reserve member takes the empty slot, the companion goes to rest
        party.setMember(2, engine.findNpcById(52));
        party.setMember(1, null);
        assertEquals(1, party.getReserve().size());
        assertSame(engine.findNpcById(51), party.getReserve().get(0));
        party.setFlag(3, true);
        hero.getUnit().gainExp(1000);
        int level = hero.getUnit().getLevel();
        Resources.mapId = 1;
        hero.moveTo(100, 90);
        engine.saveGame(1);

        engine.reset();
        assertEquals(1, hero.getUnit().getLevel());
        assertEquals(0, hero.mapId);
        engine.loadGame(1);
        assertSame(hero, GameManager.currentPlayer);
        assertEquals(level, hero.getUnit().getLevel());
        assertEquals(1, hero.mapId);
        assertEquals(100, hero.getX());
        assertNull(party.getParty()[1]);
        assertEquals(52, party.getParty()[2].getId());
        assertSame(engine.findNpcById(51), party.getReserve().get(0));
        assertEquals(1 << 3, party.flags);
    }

    @Test
    public void questMarkersFollowTheQuest() {
        engine.reset();
        engine.initMain();
        Player elder = engine.findNpcById(54);
        Quest quest = GameManager.missionManager.loadRecord(1);
        quest.accept();
        assertEquals(2, elder.state);
        assertSame(quest, elder.quest);
        quest.start();
        assertEquals(6, elder.state);
        assertSame(quest, elder.quest);
        quest.complete();
        assertEquals(-1, elder.state);
        assertNull(elder.quest);
    }
}
