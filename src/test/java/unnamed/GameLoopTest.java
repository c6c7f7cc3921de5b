package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameLoopTest {
	static void endTurn() {
		for (int i = 0; i < 3; ++i) {
			Play.command(1, 0);
			Play.press(Canvas.FIRE, Canvas.FIRE);
		}
		for (int i = 0; i < 500 && Play.screen() instanceof Battle; ++i) Play.press(Canvas.FIRE);
	}

	static int emptyCities() {
		int n = 0;
		for (int i = 1; i < 37; ++i) if (Game.cities[i].population == 0) ++n;
		return n;
	}

	@Test
	public void aMonthPassesWithTheOtherRulersMoves() {
		Play.newGame();
		int empty = emptyCities();
		City c = Game.cityCanvas.ownCity;
		short gold = c.soldiers;
		endTurn();
		assertTrue(Play.screen() instanceof CityMapCanvas);
		assertEquals(2, Game.month);
		assertTrue(emptyCities() < empty);
		assertTrue(c.soldiers > gold);
		assertSame(Game.officers[1], Game.cityMap.controller.host.currentFaction);
		assertEquals(3, Game.cityMap.controller.remaining);
	}

	@Test
	public void losingEveryCityEndsTheGame() {
		Play.newGame();
		Game.officers[1].cityCount = 0;
		endTurn();
		assertEquals(1, ((ResultCanvas) Play.screen()).outcome);
		Play.press(Canvas.FIRE);
		assertTrue(Play.screen() instanceof LoadingCanvas);
	}

	@Test
	public void beingTheLastRulerWinsTheGame() {
		Play.newGame();
		for (int i = 2; i < 8; ++i) Game.officers[i].cityCount = 0;
		endTurn();
		assertEquals(0, ((ResultCanvas) Play.screen()).outcome);
	}
}
