/*
 * The base for full-screen scenes. Subclasses supply update and render, which the final methods
 * call under guards: tick runs update only while the screen is active, visible and shown, and
 * renderClipped runs render only when it is shown and its bounds meet the current clip. show calls
 * onShow before setting the flags, while hide clears visible and shown before onHide. A screen
 * copies GameCanvas.engine and uiSprite when it is created, so GameCanvas must have set them
 * first.
 */
package com;

import unnamed.Graphics2;
import unnamed.Panel;
import unnamed.Resources;
import unnamed.Sprite2;
import unnamed.Util;

public abstract class Screen extends Panel {
	/**
	 * Being static final, this copy is taken once when Screen is initialized and does not follow
	 * later changes to GameCanvas.uiSprite.
	 */
	protected static final Sprite2 uiSprite = GameCanvas.uiSprite;
	private boolean active = true;
	private boolean visible = true;
	public final GameManager engine = GameCanvas.engine;

	protected Screen() {
		this(Resources.screenWidth, Resources.screenHeight);
	}

	private Screen(int w, int h) {
		super();
		setBounds(0, 0, w, h);
	}

	protected abstract void render(Graphics2 graphics);

	protected abstract void update();

	protected void onShow() {
	}

	protected void onHide() {
	}

	public final void renderClipped(Graphics2 graphics) {
		if (!this.shown) {
			return;
		}
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		if (!Util.intersects(clipX, clipY, clipWidth, clipHeight, getX(), getY(), getWidth(), getHeight())) {
			return;
		}
		// render may change the clip, so it is restored afterwards for whatever draws next.
		render(graphics);
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public final void show() {
		onShow();
		setActive(true);
		this.visible = true;
		setShown(true);
	}

	public final void hide() {
		this.visible = false;
		this.shown = false;
		onHide();
	}

	public final void tick() {
		if (this.active) {
			if (this.visible && this.shown) {
				update();
			}
		}
	}

	public final boolean isActive() {
		return this.active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public final boolean isVisible() {
		return this.visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void onEvent(byte type, int value) {
	}

	/**
	 * Names map to the same bits mapKeyCode produces, e.g. "KEY_A" gives 4096. An unknown name
	 * gives 0.
	 */
	public static final int keyCodeOf(String name) {
		int keyCode = 0;
		if (name.equals("KEY_B")) {
			keyCode = 8192;
		} else if (name.equals("KEY_C")) {
			keyCode = 16384;
		} else if (name.equals("KEY_LEFT")) {
			keyCode = 1024;
		} else if (name.equals("KEY_DOWN")) {
			keyCode = 512;
		} else if (name.equals("KEY_UP")) {
			keyCode = 256;
		} else if (name.equals("KEY_RIGHT")) {
			keyCode = 2048;
		} else if (name.equals("KEY_A")) {
			keyCode = 4096;
		} else if (name.equals("KEY_1")) {
			keyCode = 2;
		} else if (name.equals("KEY_3")) {
			keyCode = 4;
		} else if (name.equals("KEY_7")) {
			keyCode = 16;
		} else if (name.equals("KEY_9")) {
			keyCode = 32;
		}
		return keyCode;
	}
}
