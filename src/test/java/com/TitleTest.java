package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

import unnamed.AboutPage;
import unnamed.SaveSlotScreen;

public class TitleTest {
    private GameManager engine;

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
        TestSupport.settle();
        assertTrue(engine.getTopScene() instanceof OptionsScreen);
        TestSupport.press(8192);
        assertTrue(engine.getTopScene() instanceof MenuScreen);
        assertFalse(GameCanvas.soundOn);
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
        TestSupport.press(4096);
        assertEquals(1, get(MenuScreen.class, "state"));
        TestSupport.press(16384);
        TestSupport.press(8192);
        assertEquals(10, get(MenuScreen.class, "state"));
        TestSupport.press(4096);
        assertFalse((Boolean) get(GameCanvas.class, "running"));
    }
}
