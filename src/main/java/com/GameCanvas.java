/*
 * A full-screen canvas that runs the game. The thread started in the constructor loops until
 * shutdown, and each pass calls repaint and serviceRepaints, skipping them while the canvas is
 * hidden or not shown, then waits out Resources.frameDelay milliseconds. paint performs one frame:
 * it latches input, updates and draws the GameManager scenes into a back buffer, applies shake,
 * transition and pause-screen handling, then copies the buffer to the display. Key callbacks build
 * bitmasks that paint snapshots for wasPressed, hasReleased and isHeld. The engine, the UI sprite,
 * the music and the flags are static and shared with screens.
 */
package com;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Graphics2;
import unnamed.MidiPlayer;
import unnamed.Resources;
import unnamed.Sprite2;
import unnamed.Transition;
import unnamed.Util;

public final class GameCanvas extends Canvas implements Runnable {
	private static boolean inputEnabled = true;
	private static boolean renderEnabled = true;
	private static boolean updateEnabled = true;
	private final Graphics2 painter;
	private static Image backBuffer = null;
	public static GameManager engine;
	public static Sprite2 uiSprite = null;
	private static Transition transition;
	private static volatile boolean running = true;
	private static long lastFrameTime;
	public static boolean soundOn;
	private static MidiPlayer music;
	private static String currentMusic;
	/**
	 * keysHeld, keysPressed and keysReleased are written by the key callbacks. keysState,
	 * keysFrame and keysReleasedFrame are the copies paint takes at the start of each frame, so
	 * game code sees a press during the frame after it arrives, unless something clears it first.
	 */
	private static int keysHeld = 0;
	private static int keysPressed = 0;
	private static int keysReleased = 0;
	private static int keysState = 0;
	private static int keysFrame = 0;
	private static int keysReleasedFrame = 0;
	private static int pointerX;
	private static int pointerY;
	private static boolean shakeEnabled;
	public static boolean screenVisible = true;
	private static int shakeOffset;
	private static int transitionStep;
	private static int shakeTimer;
	private static int shakeDuration;
	private static volatile boolean hidden;
	private static boolean pausedMenu;

	GameCanvas() {
		setFullScreenMode(true);
		Resources.init();
		byte[] bytes = Resources.loadBytes("newUIres", (byte) 1);
		Image image = Resources.loadImage("newUIres");
		uiSprite = new Sprite2(bytes, image);
		// The back buffer depends on the screen size, which Resources.init must already have set.
		backBuffer = Image.createImage(Resources.screenWidth, Resources.screenHeight);
		this.painter = new Graphics2(backBuffer);
		this.painter.setFont(Util.font());
		// Screen copies GameCanvas.engine and uiSprite into its own fields, so the sprite and
		// engine are assigned before any screen can be built.
		engine = new GameManager();
		Resources.setFrameDelay(Resources.getInt("tick"));
		new Thread(this).start();
		engine.openMenu();
	}

	public static final void playMusic(String musicFile) {
		// A player of another track is dropped, so the requested one is loaded.
		if (!musicFile.equals(currentMusic)) {
			stopMusic();
		}
		// The track name is recorded even with sound off, so the pause screen's resume and later
		// calls replay the last requested track.
		currentMusic = musicFile;
		if (soundOn) {
			if (music == null) {
				music = new MidiPlayer(musicFile);
				music.play();
			} else if (music != null) {
				music.play();
			}
		}
	}

	public static final void stopMusic() {
		if (music != null) {
			music.stop();
			music = null;
		}
	}

	/**
	 * Each key maps to one game bit. Game actions are checked first, so a key the device reports
	 * as FIRE yields 16384 regardless of its code. Otherwise the raw code decides: several codes
	 * share a bit, such as 4096 for 21, -6 and -21. Unlisted keys give 0, which leaves the masks
	 * unchanged.
	 */
	private final int mapKeyCode(int keyCode) {
		switch (getGameAction(keyCode)) {
			case Canvas.RIGHT:
				return 2048;
			case Canvas.UP:
				return 256;
			case Canvas.DOWN:
				return 512;
			case Canvas.LEFT:
				return 1024;
			case Canvas.FIRE:
				return 16384;
			default:
				switch (keyCode) {
					case Canvas.KEY_NUM0:
						return 1;
					case Canvas.KEY_NUM1:
						return 2;
					case Canvas.KEY_NUM3:
						return 4;
					case Canvas.KEY_NUM5:
						return 16384;
					case 22:
						return 8192;
					case Canvas.KEY_STAR:
						return 128;
					case Canvas.KEY_NUM9:
						return 32;
					case Canvas.KEY_POUND:
						return 64;
					case Canvas.KEY_NUM7:
						return 16;
					case 21:
						return 4096;
					case -7:
						return 8192;
					case -6:
						return 4096;
					case -22:
						return 8192;
					case -21:
						return 4096;
					default:
						return 0;
				}
		}
	}

	protected final void keyPressed(int keyCode) {
		if (inputEnabled) {
			int gameKey = mapKeyCode(keyCode);
			keysPressed |= gameKey;
			keysHeld |= gameKey;
			return;
		}
		// While input is disabled, any key event wipes all input state instead of being recorded.
		clearKeys();
	}

	protected final void keyReleased(int keyCode) {
		if (inputEnabled) {
			int gameKey = mapKeyCode(keyCode);
			keysReleased |= gameKey;
			// gameKey ^ -1 equals ~gameKey, so only this key's bit is cleared from the held mask.
			keysHeld &= gameKey ^ -1;
			return;
		}
		clearKeys();
	}

	public static final void clearKeys() {
		pointerY = 0;
		pointerX = 0;
		keysReleasedFrame = 0;
		keysState = 0;
		keysFrame = 0;
		keysReleased = 0;
		keysPressed = 0;
		keysHeld = 0;
	}

	public static final void addKeys(int keys) {
		keysFrame |= keys;
	}

	/**
	 * A hit calls clearKeys, which consumes all input for the frame. A later wasPressed call in
	 * the same frame then returns false even for a different key, so a chain of checks acts as a
	 * priority order.
	 */
	public static final boolean wasPressed(int keyMask) {
		boolean pressed = (keysFrame & keyMask) != 0;
		if (pressed) {
			clearKeys();
		}
		return pressed;
	}

	public static final boolean hasReleased(int keyMask) {
		boolean released = (keysReleasedFrame & 16777215) != 0;
		if (released) {
			clearKeys();
		}
		return released;
	}

	public static final boolean isHeld(int keyMask) {
		return (keysState & keyMask) != 0;
	}

	protected final void pointerPressed(int x, int y) {
		if (inputEnabled) {
			pointerX = x;
			pointerY = y;
		}
	}

	public static final void setInputEnabled(boolean enabled) {
		inputEnabled = enabled;
	}

	protected final void hideNotify() {
		pause();
	}

	protected final void showNotify() {
		hidden = false;
	}

	public static final void startShake(boolean active, int duration) {
		shakeEnabled = active;
		shakeOffset = 0;
		shakeTimer = 0;
		shakeDuration = duration;
	}

	/**
	 * Turning a transition on hides the screen, which stops scene updates in paint, and creates a
	 * Transition. paint turns it off again once the Transition reports done.
	 */
	public static final void setTransition(boolean isTransitioning, int mode) {
		screenVisible = !isTransitioning;
		shakeTimer = 0;
		transitionStep = 0;
		if (isTransitioning) {
			transition = new Transition(false, 2);
		} else {
			transition = null;
		}
	}

	protected final void paint(Graphics graphics) {
		if (shakeEnabled) {
			// The offset alternates each frame and resets when the duration runs out. With
			// duration 3, the drawn offsets are 4, -4, then 0, because the third frame hits the
			// limit and startShake resets the offset.
			if (shakeOffset <= 0) {
				shakeOffset = 4;
			} else {
				shakeOffset = -4;
			}
			shakeTimer++;
			if (shakeTimer >= shakeDuration) {
				startShake(false, 0);
			}
		}
		// Latching here, before any update, gives the whole frame one consistent view of the keys
		// even if events arrive mid-frame.
		keysFrame = keysPressed;
		keysState = keysHeld;
		keysReleasedFrame = keysReleased;
		keysPressed = 0;
		keysReleased = 0;
		pointerY = 0;
		pointerX = 0;
		// The pause screen replaces the whole frame and leaves the back buffer untouched. Only bit
		// 4096 resumes, and the resume restarts the music that pause dropped.
		if (pausedMenu) {
			graphics.setColor(0);
			graphics.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
			graphics.setColor(16777215);
			graphics.drawString("游戏暂停中", Resources.centerX, Resources.centerY, 33);
			graphics.drawString("继续", 5, Resources.screenHeight - Util.lineHeight, 20);
			if (wasPressed(4096)) {
				pausedMenu = false;
				if (soundOn) {
					playMusic(currentMusic);
					return;
				}
				return;
			}
			return;
		}
		// During a transition the scenes are still drawn but not updated, so the picture stays
		// frozen under the transition.
		if (updateEnabled && screenVisible) {
			engine.updateScenes();
		}
		this.painter.reset();
		if (renderEnabled) {
			engine.paintScene(this.painter);
		}
		// The display is cleared to black first, so a shaken blit leaves a black band instead of
		// stale pixels.
		graphics.setColor(0);
		graphics.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
		graphics.setClip(0, 0, Resources.screenWidth, Resources.screenHeight);
		if (!screenVisible) {
			switch (transitionStep) {
				case 0:
					if (transition != null) {
						// The transition is drawn into the back buffer after the scene, so it
						// overlays the scene in the same frame.
						transition.draw(this.painter);
						if (transition.isDone()) {
							setTransition(false, 0);
						}
					}
					break;
			}
		}
		graphics.drawImage(backBuffer, 0, shakeOffset, 0);
	}

	/**
	 * Waiting by yielding keeps a steady frame period: with frameDelay 100 and a frame taking 30
	 * ms, the thread yields for about 70 ms. Once running turns false, the loop ends and the
	 * MIDlet is destroyed from this thread.
	 */
	public final synchronized void run() {
		while (running) {
			lastFrameTime = System.currentTimeMillis();
			if (!hidden && isShown()) {
				repaint();
				serviceRepaints();
			}
			while (System.currentTimeMillis() - lastFrameTime < Resources.frameDelay) {
				Thread.yield();
			}
		}
		Resources.midlet.notifyDestroyed();
	}

	public static final void shutdown() {
		int i = 0;
		// The chained assignment sets all four flags to false; run notices on its next pass.
		running = (renderEnabled = (updateEnabled = (inputEnabled = false)));
	}

	/**
	 * Setting hidden stops repaints until showNotify, and pausedMenu makes the next paint show the
	 * pause screen. Dropping the player makes playMusic create a new one on resume.
	 */
	public static final void pause() {
		hidden = true;
		pausedMenu = true;
		clearKeys();
		if (soundOn && music != null) {
			music.stop();
			music = null;
		}
	}
}
