package com;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.Graphics2;
import unnamed.Resources;
import unnamed.Sprite2;

/**
 * Boots MicroEmulator headless (fonts, images, in-memory record stores) for tests. Each test class
 * runs in its own JVM, so the game's statics start fresh.
 *
 * boot() loads the settings, the UI sprite and all game data into a GameManager without a frame
 * thread; press() and frames() then drive it one frame at a time. startGame() runs the real MIDlet.
 */
public final class TestSupport {
    /** A MIDlet that only gives the emulator a running application. */
    public static final class Host extends MIDlet {
        /**
         * Does nothing; the emulator only needs a MIDlet running.
         */
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    private TestSupport() {
    }

    private static void emulate(String midlet) {
        // With the system class loader the MIDlet's classes are the ones the test uses, so both
        // share the same statics.
        Headless.main(new String[] {"--appclassloader", "system", midlet});
        long end = System.currentTimeMillis() + 10000;
        // Headless.main can return before the MIDlet exists. After 10 seconds this continues
        // anyway, and the current MIDlet may still be null.
        while (MIDletBridge.getCurrentMIDlet() == null && System.currentTimeMillis() < end) {
            Thread.yield();
        }
    }

    public static synchronized GameManager boot() {
        // Boots once per JVM; later calls return the same engine. synchronized, so concurrent
        // callers cannot boot twice.
        if (GameCanvas.engine == null) {
            emulate(Host.class.getName());
            Resources.init();
            GameCanvas.uiSprite = new Sprite2(Resources.loadBytes("newUIres", (byte) 1), Resources.loadImage("newUIres"));
            GameCanvas.engine = new GameManager();
            GameCanvas.engine.loadResources();
            // The current MIDlet here is Host, not the game's MIDlet.
            Resources.midlet = MIDletBridge.getCurrentMIDlet();
        }
        return GameCanvas.engine;
    }

    /** One frame in which the keys (GameCanvas masks) are pressed. */
    public static void press(int keys) {
        // The press is seen by the next update only, since frames clears the keys after it.
        GameCanvas.addKeys(keys);
        frames(1);
    }

    /** One frame in which the keys (GameCanvas masks) are held down. */
    public static void hold(int keys) {
        try {
            // keysState is private, so it is set by reflection and must keep this name.
            java.lang.reflect.Field held = GameCanvas.class.getDeclaredField("keysState");
            held.setAccessible(true);
            held.setInt(null, keys);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        frames(1);
    }

    /** Frames as the canvas runs them: the scenes update, then draw. */
    public static void frames(int count) {
        for (int i = 0; i < count; i++) {
            GameCanvas.engine.updateScenes();
            // Cleared after the update, so a press lasts exactly one frame.
            GameCanvas.clearKeys();
            settle();
            paint();
        }
    }

    /** Lets running scene switches finish, ending their transition as a painted frame would. */
    public static void settle() {
        // activeCount is only an estimate and threads may start in between; enumerate drops any
        // that do not fit, so 8 spare places are kept.
        Thread[] threads = new Thread[Thread.activeCount() + 8];
        int n = Thread.enumerate(threads);
        for (int i = 0; i < n; i++) {
            if (threads[i] instanceof ScreenSwitchThread) {
                try {
                    while (threads[i].isAlive()) {
                        // While the screen is hidden a switch waits on its transition. With no
                        // frame thread painting, this ends it instead.
                        if (!GameCanvas.screenVisible) {
                            GameCanvas.setTransition(false, 0);
                        }
                        // Joins in 20 ms slices so the hidden-screen check runs again.
                        threads[i].join(20);
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /** The scenes drawn into a screen-sized image. */
    public static Image paint() {
        // A new image each call, returned for the test to inspect.
        Image image = Image.createImage(Resources.screenWidth, Resources.screenHeight);
        GameCanvas.engine.paintScene(new Graphics2(image));
        return image;
    }

    /** Starts the real MIDlet, frame thread included, and returns its canvas. */
    public static GameCanvas startGame() {
        emulate(MainMIDlet.class.getName());
        long end = System.currentTimeMillis() + 10000;
        // getCurrent stays null until the MIDlet shows its canvas. After 10 seconds the cast may
        // return null.
        while (Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() == null && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        return (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }
}
