/*
 * The MIDlet entry point. Its constructor installs a new GameCanvas as the current display and
 * stores itself in Resources.midlet, and pauseApp pauses the canvas.
 */
package com;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Resources;

public final class MainMIDlet extends MIDlet {

	public MainMIDlet() {
		Display display = Display.getDisplay(this);
		display.setCurrent(new GameCanvas());
		Resources.midlet = this;
	}

	protected final void startApp() {
	}

	protected final void pauseApp() {
		GameCanvas.pause();
	}

	public final void destroyApp(boolean unconditional) {}
}
