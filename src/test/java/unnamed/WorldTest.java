package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.GameManager;
import com.TestSupport;
import org.junit.Before;
import org.junit.Test;

/** The world scene: a new game, walking, triggers, teleport, the tool menu. */
public class WorldTest {
    static final int FIRE = 16384;
    GameManager gm;

    /** A new game from the title's entry, its opening story read. */
    static GameManager newGame() {
        GameManager gm = TestSupport.boot();
        gm.reset();
        gm.initMain();
        TestSupport.settle();
        // Loops until the opening story's drawer hides. If it never hides, this setup never
        // returns.
        while (gm.drawer.visible) {
            TestSupport.press(FIRE);
        }
        return gm;
    }

    static Popup world(GameManager gm) {
        return (Popup) gm.getCurrentScene();
    }

    /** Puts the hero at (x, y) and presses FIRE there. */
    static void fireAt(GameManager gm, int x, int y) {
        GameManager.currentPlayer.moveTo(x, y);
        world(gm).walk(0, 0);
        TestSupport.press(FIRE);
        TestSupport.settle();
    }

    @Before
    public void start() {
        gm = newGame();
    }

    @Test
    public void newGameTellsTheStoryOverTheFirstMap() {
        // The world scene from @Before is restarted so the story shows again.
        gm.reset();
        gm.initMain();
        TestSupport.settle();
        assertTrue(gm.drawer.visible);
        assertTrue(gm.getTopScene() instanceof Drawer);
        assertTrue(gm.getCurrentScene() instanceof Popup);
        // The world stays inactive while the story drawer is on top.
        assertFalse(gm.getCurrentScene().isActive());
        // Exactly three FIRE presses read this story to its end.
        TestSupport.press(FIRE);
        TestSupport.press(FIRE);
        TestSupport.press(FIRE);
        assertFalse(gm.drawer.visible);
        assertSame(gm.getCurrentScene(), gm.getTopScene());
        assertTrue(gm.getCurrentScene().isActive());
        assertEquals(0, Resources.mapId);
        assertEquals(60, GameManager.currentPlayer.getX());
        assertEquals(160, GameManager.currentPlayer.getY());
        assertEquals(480, Game.currentMap.getWidth());
        assertTrue(Game.markers.contains(gm.findNpcById(54)));
        // the story's end offers quest 1 at the village head
        assertEquals(1, GameManager.missionManager.loadRecord(1).state);
        assertEquals(2, gm.findNpcById(54).state);
        assertEquals(1, Resources.storyStep);
        TestSupport.paint();
    }

    @Test
    public void heroStopsAtTheMapEdges() {
        Popup world = world(gm);
        // Steps are clamped to the map: x to 0..479 on this 480-wide map, y to at most 319.
        world.walk(-1000, 1000);
        assertEquals(0, GameManager.currentPlayer.getX());
        assertEquals(319, GameManager.currentPlayer.getY());
        // Inside the bounds a step adds as given: (0, 319) becomes (4, 315).
        world.walk(4, -4);
        assertEquals(4, GameManager.currentPlayer.getX());
        assertEquals(315, GameManager.currentPlayer.getY());
        world.walk(1000, 0);
        assertEquals(479, GameManager.currentPlayer.getX());
        // the view follows but stays on the map
        assertEquals(240, Game.view.x);
        assertEquals(0, Game.view.y);
    }

    @Test
    public void triggerAreasHitOnlyInside() {
        Popup world = world(gm);
        assertEquals(Popup.TELEPORT, world.triggerAt(460, 150).kind);
        assertEquals(Popup.SHOP, world.triggerAt(240, 120).kind);
        // The start point (60, 160) holds no trigger.
        assertNull(world.triggerAt(60, 160));
    }

    @Test
    public void teleportMovesTheHeroToTheOtherMapAndBack() {
        Popup village = world(gm);
        fireAt(gm, 460, 150);
        assertEquals(1, Resources.mapId);
        assertTrue(world(gm) != village);
        assertSame(world(gm), gm.getTopScene());
        // arrived on the way back
        assertEquals(16, GameManager.currentPlayer.getX());
        assertEquals(160, GameManager.currentPlayer.getY());
        assertEquals(Popup.TELEPORT, world(gm).triggerAt(16, 160).kind);
        fireAt(gm, 16, 160);
        assertEquals(0, Resources.mapId);
        // The return trip lands at 464, not at the trigger's 460.
        assertEquals(464, GameManager.currentPlayer.getX());
    }

    /** The tool menu's pages; 发送 on the avoidance message only unlocks its entry, which then switches avoidance. */
    @Test
    public void toolMenuOpensItsPagesAndAvoidanceStopsAFight() {
        TestSupport.press(8192); // the tool menu slides out
        TestSupport.frames(4);
        TestSupport.press(FIRE);
        assertSame(DocScreen.class, gm.getTopScene().getClass());
        TestSupport.press(8192);
        TestSupport.press(512);
        TestSupport.press(FIRE);
        assertTrue(gm.getTopScene() instanceof MessageScreen);
        TestSupport.press(4096); // 发送, then OK on the record's prompt
        TestSupport.frames(3);
        TestSupport.press(FIRE);
        assertFalse(GameManager.avoidMonsters); // fights still start
        TestSupport.press(FIRE);
        assertTrue(GameManager.avoidMonsters);
        TestSupport.press(FIRE);
        // The third FIRE on the entry switches avoidance back off, so the later walk in map 1 runs
        // with fights enabled.
        assertFalse(GameManager.avoidMonsters);
        TestSupport.press(FIRE);
        // the world map and the story hint; B leaves each page
        Class[] pages = {StatsScreen.class, MapScreen.class};
        for (int i = 0; i < pages.length; i++) {
            TestSupport.press(512);
            TestSupport.press(FIRE);
            assertSame(pages[i], gm.getTopScene().getClass());
            TestSupport.press(8192);
            assertSame(world(gm), gm.getTopScene());
        }
        TestSupport.press(8192);
        TestSupport.frames(3);
        fireAt(gm, 460, 150);
        // from the way back into the wolves' ground
        world(gm).walk(284, 0);
        TestSupport.settle();
        assertTrue(gm.getCurrentScene() instanceof Popup);
    }
}
