/*
 * A background thread that makes target the engine's current scene. With the frame delay at 0, it
 * releases the old scene, shows the target but keeps it inactive, collects garbage, then installs
 * the target as current and as stack slot 0. Without a notified screen, it starts a canvas
 * transition, sleeps until it ends, and then activates the target or hands a Popup to the drawer.
 * Otherwise it sends notified the event (-1, 0).
 */
package com;

import unnamed.Popup;
import unnamed.Resources;

final class ScreenSwitchThread extends Thread {
	private final Screen notified;
	private final Screen target;
	private final GameManager engine;

	ScreenSwitchThread(GameManager game, Screen targetScreen, Screen notifiedScreen) {
		this.engine = game;
		this.target = targetScreen;
		this.notified = notifiedScreen;
	}

	public final void run() {
		try {
			Resources.setFrameDelay(0);
			GameManager.releaseCurrentScene(this.engine);
			this.target.show();
			this.target.setActive(false);
			System.gc();
			Thread.sleep(100);
			GameManager.setCurrentScene(this.engine, this.target);
			GameManager.getSceneStack(this.engine)[0] = this.target;
			GameManager.endTransition(this.engine, false);
			if (this.notified == null) {
				GameCanvas.setTransition(true, 0);
				while (true) {
					if (!GameCanvas.screenVisible) {
						Thread.sleep(100);
					} else if (this.engine.drawer != null) {
						if (this.engine.drawer.visible) {
							if (this.target instanceof Popup) {
								this.engine.drawer.show(this.target);
								return;
							}
							this.target.setActive(true);
							return;
						} else {
							this.target.setActive(true);
							return;
						}
					} else {
						return;
					}
				}
			} else {
				this.notified.onEvent((byte) -1, 0);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
