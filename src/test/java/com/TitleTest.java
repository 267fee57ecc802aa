/*
 * Boots the game once per JVM, declines the sound prompt before each test, and drives the title
 * menu one frame per key press. MenuScreen's state and GameCanvas's music fields are private
 * statics read by reflection. One test walks each title page and back; the other checks which
 * music player each scene leaves in GameCanvas.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

import unnamed.AboutPage;
import unnamed.Board;
import unnamed.SaveSlotScreen;
import unnamed.Util;

public class TitleTest {
    private GameManager engine;

    /**
     * Reads a static field, private or not; get(null) works only for statics.
     */
    private static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** Declines the sound prompt, then waits out the title's intro. */
    @Before
    public void openTitle() throws Exception {
        engine = TestSupport.boot();
        engine.openMenu();
        // Lets the scene switch thread end, so that the prompt is the top scene.
        TestSupport.settle();
        assertTrue(engine.getTopScene() instanceof OptionsScreen);
        // 8192 declines the prompt, leaving sound off.
        TestSupport.press(8192);
        assertTrue(engine.getTopScene() instanceof MenuScreen);
        assertFalse(GameCanvas.soundOn);
        // Waits up to 100 frames for the intro to end, when state becomes 1; the boxed field is
        // compared with equals.
        for (int i = 0; i < 100 && !Integer.valueOf(1).equals(get(MenuScreen.class, "state")); i++) {
            TestSupport.frames(1);
        }
        assertEquals(1, get(MenuScreen.class, "state"));
    }

    /** Moves the selection down by steps entries and presses FIRE on it. */
    private void choose(int steps) {
        for (int i = 0; i < steps; i++) {
            TestSupport.press(512);
        }
        TestSupport.press(16384);
    }

    @Test
    public void everyTitlePageOpensAndBackReturns() throws Exception {
        // In state 5 each fire press flips soundOn, and 8192 returns to state 1.
        choose(2);
        assertEquals(5, get(MenuScreen.class, "state"));
        TestSupport.press(16384);
        assertTrue(GameCanvas.soundOn);
        TestSupport.press(16384);
        assertFalse(GameCanvas.soundOn);
        TestSupport.press(8192);
        assertEquals(1, get(MenuScreen.class, "state"));
        choose(1);
        assertTrue(engine.getTopScene() instanceof AboutPage);
        TestSupport.press(8192);
        assertTrue(engine.getTopScene() instanceof MenuScreen);
        assertTrue(engine.getTopScene().isActive());
        choose(5);
        assertTrue(engine.getTopScene() instanceof SaveSlotScreen);
        TestSupport.press(8192);
        choose(3);
        assertEquals(3, get(MenuScreen.class, "state"));
        TestSupport.press(8192);
        choose(1);
        assertEquals(8, get(MenuScreen.class, "state"));
        TestSupport.press(8192);
        choose(1);
        assertEquals(9, get(MenuScreen.class, "state"));
        // Here 4096 leaves state 9 for 1, and in state 10 it stops the canvas, clearing running.
        TestSupport.press(4096);
        assertEquals(1, get(MenuScreen.class, "state"));
        TestSupport.press(16384);
        TestSupport.press(8192);
        assertEquals(10, get(MenuScreen.class, "state"));
        TestSupport.press(4096);
        assertFalse((Boolean) get(GameCanvas.class, "running"));
    }

    /** Sound on: the title plays menu.mid, the world map.mid, a fight nothing; a new player each time. */
    @Test
    public void eachSceneStartsItsOwnMusic() throws Exception {
        // Folder 0 and kind 3 give "/res/0/menu.mid" and "/res/0/map.mid".
        String menu = Util.label((byte) 0, "menu", (byte) 3);
        String map = Util.label((byte) 0, "map", (byte) 3);
        choose(2); // sound on
        TestSupport.press(16384);
        TestSupport.press(8192);
        Object title = get(GameCanvas.class, "music");
        assertEquals(menu, get(GameCanvas.class, "currentMusic"));
        choose(5); // new game
        TestSupport.settle();
        // Fire is pressed until the drawer is hidden, one frame each.
        while (engine.drawer.visible) {
            TestSupport.press(16384);
        }
        Object world = get(GameCanvas.class, "music");
        assertEquals(map, get(GameCanvas.class, "currentMusic"));
        // The world's player must be a new object, not the title's.
        assertTrue(world != null && world != title);

        // to the field and into the wolf; the fight is won by attacking
        GameManager.currentPlayer.moveTo(460, 150);
        TestSupport.press(16384);
        TestSupport.settle();
        GameManager.currentPlayer.moveTo(300, 150);
        TestSupport.press(16384);
        TestSupport.settle();
        // A fight has no player, so music is null.
        assertTrue(engine.getCurrentScene() instanceof Board);
        assertNull(get(GameCanvas.class, "music"));
        // At most 20 rounds of one attack and 20 frames, stopping once the fight scene is gone.
        for (int i = 0; i < 20 && engine.getCurrentScene() instanceof Board; i++) {
            TestSupport.press(16384);
            TestSupport.frames(20);
        }
        world = get(GameCanvas.class, "music");
        assertEquals(map, get(GameCanvas.class, "currentMusic"));
        assertNotNull(world);

        // 系统 → 返回主菜单 → 确定
        TestSupport.press(16384);
        TestSupport.press(4096);
        TestSupport.press(1024);
        TestSupport.press(16384);
        choose(5);
        TestSupport.frames(3);
        TestSupport.press(16384);
        TestSupport.settle();
        assertTrue(engine.getCurrentScene() instanceof MenuScreen);
        assertEquals(menu, get(GameCanvas.class, "currentMusic"));
        Object again = get(GameCanvas.class, "music");
        // Back on the title, a fresh player replaces the world's.
        assertTrue(again != null && again != world);
        // another track while the title's player is there gets a player of its own
        GameCanvas.playMusic(map);
        assertTrue(get(GameCanvas.class, "music") != again);
        GameCanvas.playMusic(menu);
        // Turning sound off drops the player.
        choose(2); // sound off
        TestSupport.press(16384);
        assertNull(get(GameCanvas.class, "music"));
        TestSupport.press(8192);
    }
}
