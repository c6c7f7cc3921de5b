package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs the real MIDlet in MicroEmulator's headless mode and presses keys on the
 * current screen, painting it after each press as the phone would.
 */
public final class Play {
	public static MIDlet midlet;

	public static void start() {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "sango.Sango"});
		midlet = MIDletBridge.getCurrentMIDlet();
		// startApp runs on the emulator's own thread.
		for (int i = 0; i < 100 && screen() == null; ++i) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Waits until the emulator's event thread has run what the last call queued, setCurrent among it. */
	public static void settle() {
		for (int round = 0; round < 3; ++round) {
			final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
			Display.getDisplay(midlet).callSerially(new Runnable() {
				public void run() {
					done.countDown();
				}
			});
			try {
				done.await(5, java.util.concurrent.TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		}
	}

	public static Displayable screen() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Calls a public method of the current screen, as the phone calls paint and keyPressed. */
	public static void call(String name, Class<?> type, Object arg) {
		try {
			screen().getClass().getMethod(name, type).invoke(screen(), arg);
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static void paint() {
		settle();
		call("paint", Graphics.class, Image.createImage(176, 208).getGraphics());
	}

	/**
	 * A fresh game as the title menu starts one: the loading screen's key loads the data, FIRE on
	 * the title, the level and the first ruler (曹操) lead to the map; then FIRE opens his city.
	 */
	public static void newGame() {
		if (midlet == null) start();
		Display.getDisplay(midlet).setCurrent(new LoadingCanvas((sango.Sango) midlet));
		settle();
		press(Canvas.FIRE, Canvas.FIRE, Canvas.FIRE, Canvas.FIRE);
		paint();
		paint();
		press(Canvas.FIRE);
	}

	/** Moves the map cursor onto the city and presses FIRE. */
	public static void pickOnMap(City city) {
		for (byte row = 0; row < 25; ++row) {
			for (byte col = 0; col < 29; ++col) {
				if (Game.cityGrid[row][col] != city.cityId) continue;
				while (Game.cityMap.cursorX < col) press(Canvas.RIGHT);
				while (Game.cityMap.cursorX > col) press(Canvas.LEFT);
				while (Game.cityMap.cursorY < row) press(Canvas.DOWN);
				while (Game.cityMap.cursorY > row) press(Canvas.UP);
			}
		}
		press(Canvas.FIRE);
	}

	/** Runs the city screen's command in the column and row given. */
	public static void command(int column, int row) {
		for (int i = 0; i < column; ++i) press(Canvas.RIGHT);
		press(Canvas.UP);
		for (int i = 0; i < row; ++i) press(Canvas.RIGHT);
		press(Canvas.FIRE);
	}

	public static City city(String name) {
		for (int i = 1; i < 37; ++i) if (Game.cities[i].cityName.equals(name)) return Game.cities[i];
		return null;
	}

	public static String message() {
		return Game.resultScreen.message;
	}

	/** Presses each game action in turn (Canvas.UP, FIRE, GAME_A...). */
	public static void press(int... actions) {
		for (int a : actions) {
			Canvas c = (Canvas) screen();
			call("keyPressed", int.class, c.getKeyCode(a));
			paint();
		}
		settle();
	}
}
