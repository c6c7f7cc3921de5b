/*
 * Drives the game by key presses from the loading screen through the start menu, the army screen
 * and hero selection to the city map and the player's own city, checking after each step which
 * screen is current. It then runs the map cursor down to its last row and back, and walks the city
 * menu to the exit entry, which must leave the MIDlet with no context.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {
	@Test
	public void keysLeadFromStartToTheMapAndAnOwnCity() {
		Play.start();
		assertTrue(Play.screen() instanceof LoadingCanvas);
		Play.paint();
		Play.press(Canvas.FIRE);
		assertTrue(Play.screen() instanceof StartMenuCanvas);
		Play.press(Canvas.DOWN, Canvas.FIRE);
		assertTrue(Play.screen() instanceof ArmyScreen);
		Play.press(Canvas.FIRE);
		assertTrue(Play.screen() instanceof StartMenuCanvas);
		Play.press(Canvas.FIRE, Canvas.FIRE);
		assertTrue(Play.screen() instanceof HeroSelectCanvas);
		Play.press(Canvas.FIRE);
		Play.paint();
		Play.paint();
		assertTrue(Play.screen() instanceof CityMapCanvas);
		assertEquals("城市:陈留 君主:曹操", Game.cityMap.infoText);
		Play.press(Canvas.FIRE);
		assertTrue(Play.screen() instanceof CityCanvas);
		assertEquals("陈留", Game.cityCanvas.ownCity.cityName);
		Play.press(Canvas.GAME_A);
		assertTrue(Play.screen() instanceof CityMapCanvas);
		// The cursor reaches the last of the map's 32 rows, and comes back.
		byte y = Game.cityMap.cursorY;
		// From any starting row, 32 presses are enough to reach row 31, and the assert shows the
		// cursor stops there rather than going past it.
		for (int i = 0; i < 32; ++i) Play.press(Canvas.DOWN);
		assertEquals(31, Game.cityMap.cursorY);
		while (Game.cityMap.cursorY > y) Play.press(Canvas.UP);
		// 退出 on the city screen ends the MIDlet.
		Play.press(Canvas.FIRE);
		Play.press(Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.UP);
		Play.press(Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT);
		// The key code that the canvas maps FIRE to is sent straight to keyPressed.
		Play.call("keyPressed", int.class, ((Canvas) Play.screen()).getKeyCode(Canvas.FIRE));
		assertNull(org.microemu.MIDletBridge.getMIDletContext(Play.midlet));
	}
}
