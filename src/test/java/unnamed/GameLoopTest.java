/*
 * Ends the player's turn by spending three actions on searches, then lets the other rulers move.
 * Any battle they start is played by pressing FIRE. The tests then check the month, the map
 * screen, who holds which cities and the win or loss screens.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameLoopTest {
	static void endTurn() {
		endActions();
		playBattles();
	}

	static void playBattles() {
		// The 500-press cap keeps a stuck battle from hanging the test.
		for (int i = 0; i < 500 && Play.screen() instanceof Battle; ++i) Play.press(Canvas.FIRE);
	}

	static void endActions() {
		for (int i = 0; i < 3; ++i) {
			// Search needs only two FIRE presses and spends an action even when it finds nothing.
			Play.command(1, 0);
			Play.press(Canvas.FIRE, Canvas.FIRE);
		}
	}

	static int emptyCities() {
		int n = 0;
		// City ids run from 1 to 36.
		for (int i = 1; i < 37; ++i) if (Game.cities[i].ownerId == 0) ++n;
		return n;
	}

	@Test
	public void aMonthPassesWithTheOtherRulersMoves() {
		Play.newGame();
		int empty = emptyCities();
		City c = Game.cityCanvas.ownCity;
		short gold = c.gold;
		endTurn();
		assertTrue(Play.screen() instanceof CityMapCanvas);
		assertEquals(2, Game.month);
		// Other rulers claim some of the ownerless cities during their moves.
		assertTrue(emptyCities() < empty);
		assertTrue(c.gold > gold);
		assertSame(Game.officers[1], Game.cityMap.controller.host.currentFaction);
		assertEquals(3, Game.cityMap.controller.remaining);
	}

	@Test
	public void anAttackOnThePlayersCityIsShownAndPlayedWithFire() {
		Play.newGame();
		City home = Play.city("洛阳"), mine = Game.cityCanvas.ownCity;
		Officer enemy = GameCore.ownerOf(home);
		// Every other ruler is left without cities, so only the enemy takes a turn.
		for (int i = 2; i < 8; ++i) if (Game.officers[i] != enemy) Game.officers[i].cityCount = 0;
		enemy.cities[0] = home;
		enemy.cityCount = 1;
		// His other neighbours are his own or an ally's, so 陈留 is the one he attacks.
		Play.city("上庸").ownerId = enemy.ownerId;
		enemy.generalIds[0] = GameCore.ownerOf(Play.city("并州")).id;
		enemy.generalCount = 1;
		home.totalTroops = 30000;
		endActions();
		assertSame(mine, ((Battle) Play.screen()).city);
		// The month has not yet advanced while the battle is on screen.
		assertEquals(1, Game.month);
		playBattles();
		assertTrue(Play.screen() instanceof CityMapCanvas);
		assertEquals(2, Game.month);
	}

	@Test
	public void losingEveryCityEndsTheGame() {
		Play.newGame();
		// The player rules slot 1, so with no cities he loses at the month's end.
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
