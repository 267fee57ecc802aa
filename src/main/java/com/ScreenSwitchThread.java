package com;

import unnamed.Popup;
import unnamed.Resources;

final class ScreenSwitchThread extends Thread {
	private final Screen to;
	private final Screen from;
	private final GameManager engine;

	ScreenSwitchThread(GameManager game, Screen fromScreen, Screen toScreen) {
		this.engine = game;
		this.from = fromScreen;
		this.to = toScreen;
	}

	public final void run() {
		try {
			Resources.setFrameDelay(0);
			// Clears the scene, then shows the target with input off, collects garbage and waits
			// before installing it, so the new screen gets no update mid-switch.
			GameManager.releaseCurrentScene(this.engine);
			this.from.show();
			this.from.setActive(false);
			System.gc();
			Thread.sleep(100);
			GameManager.setCurrentScene(this.engine, this.from);
			GameManager.getSceneStack(this.engine)[0] = this.from;
			GameManager.endTransition(this.engine, false);
			if (this.to == null) {
				GameCanvas.setTransition(true, 0);
				// Polls every 100 ms until the transition has finished, then re-activates the
				// screen, or hands a Popup to the display.
				while (true) {
					if (!GameCanvas.screenVisible) {
						Thread.sleep(100);
					} else if (this.engine.drawer != null) {
						if (this.engine.drawer.visible) {
							if (this.from instanceof Popup) {
								this.engine.drawer.show(this.from);
								return;
							}
							this.from.setActive(true);
							return;
						} else {
							this.from.setActive(true);
							return;
						}
					} else {
						return;
					}
				}
			} else {
				this.to.onEvent((byte) -1, 0);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
