package sango;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.LoadingCanvas;

/**
 * The MIDlet: shows the loading screen once, and ends when the player exits.
 */
public final class Sango extends MIDlet {
	public boolean started = false;

	protected final void startApp() {
		if (!started) {
			started = true;
			Display.getDisplay(this).setCurrent(new LoadingCanvas(this));
		}
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
	}

	public final void exitGame() {
		destroyApp(true);
		notifyDestroyed();
	}
}
