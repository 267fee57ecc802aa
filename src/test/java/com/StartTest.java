/*
 * Runs the real MIDlet and waits for the sound prompt to be the active bottom scene. It then
 * presses and releases soft key -6 on the canvas, waits for the title, and expects sound to be on.
 */
package com;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    /**
     * Polls check every 20 ms for up to 15 seconds; done is a one-slot array so that the anonymous
     * Runnable can set it.
     */
    private static void await(String what, boolean[] done, Runnable check) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done[0] && System.currentTimeMillis() < end) {
            check.run();
            Thread.sleep(20);
        }
        assertTrue(what, done[0]);
    }

    @Test
    public void confirmingTheSoundPromptOpensTheTitleWithSoundOn() throws InterruptedException {
        final GameCanvas canvas = TestSupport.startGame();
        final boolean[] done = new boolean[1];
        await("sound prompt", done, new Runnable() {
            public void run() {
                Screen first = GameCanvas.engine == null ? null : GameManager.getSceneStack(GameCanvas.engine)[0];
                done[0] = first instanceof OptionsScreen && first.isActive();
            }
        });
        canvas.keyPressed(-6);
        canvas.keyReleased(-6);
        // Reset, so that the second wait does not pass at once.
        done[0] = false;
        await("title", done, new Runnable() {
            public void run() {
                done[0] = GameManager.getSceneStack(GameCanvas.engine)[0] instanceof MenuScreen;
            }
        });
        assertTrue(GameCanvas.soundOn);
    }
}
