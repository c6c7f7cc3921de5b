/*
 * Drives the move, conscript, transport and war commands with real key presses through Play, each
 * test from a fresh game in the first ruler's city. It then checks the city, general and ruler
 * fields each command changes, the result message and the remaining action count. BattleTest
 * reuses pickOfficers.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ArmyCommandsTest {
	/** In the officer picker: marks the officers at the rows given, then FIRE on 决定. */
	static void pickOfficers(int count, int... rows) {
		for (int row : rows) {
			while (((CommandCanvas) Play.screen()).cursor < row) Play.press(Canvas.DOWN);
			Play.press(Canvas.FIRE);
		}
		// count DOWN presses are enough to go from any officer row down to 决定.
		for (int i = 0; i < count; ++i) Play.press(Canvas.DOWN);
		Play.press(Canvas.FIRE);
	}

	@Test
	public void moveTakesOfficersAndTroopsToABorderingOwnCity() {
		Play.newGame();
		City from = Game.cityCanvas.ownCity;
		City to = Play.city("豫州");
		General g = from.officers[1];
		int toTroops = to.totalTroops;
		Play.command(0, 0);
		// 洛阳 is not the player's, and picking it leaves the map open, so it is not taken as a
		// start city.
		Play.pickOnMap(Play.city("洛阳"));
		assertTrue(Play.screen() instanceof CityMapCanvas);
		Play.pickOnMap(to);
		pickOfficers(from.officerCount, 1);
		assertEquals("末将马上出发", Play.message());
		assertSame(g, to.officers[to.officerCount - 1]);
		// Four officers at the start, one sent away.
		assertEquals(3, from.officerCount);
		assertEquals(toTroops + g.troops, to.totalTroops);
		Play.press(Canvas.FIRE);
		// A finished command takes the day's actions from 3 to 2.
		assertEquals(2, Game.cityCanvas.game.remaining);
	}

	@Test
	public void movingTheGovernorAppointsANewOne() {
		Play.newGame();
		City from = Game.cityCanvas.ownCity;
		Play.command(0, 0);
		Play.pickOnMap(Play.city("豫州"));
		// Row 0 is the governor, so after the message CommandCanvas asks for a new one.
		pickOfficers(from.officerCount, 0);
		Play.press(Canvas.FIRE);
		assertTrue(Play.screen() instanceof CommandCanvas);
		Play.press(Canvas.DOWN, Canvas.FIRE);
		assertEquals(" 誓死保卫城市", Play.message());
		assertEquals(from.officers[0].generalId, from.governorId);
		assertEquals("郭嘉", from.governorName);
	}

	@Test
	public void moveRefusesAFullCityAndACityWithoutOwnNeighbours() {
		Play.newGame();
		City from = Game.cityCanvas.ownCity;
		City to = Play.city("豫州");
		// Generals from id 80 onward fill 豫州 to 10 officers, so the move is refused and the start
		// city keeps its 4.
		for (int i = 80; to.officerCount < 10; ++i) to.officers[to.officerCount++] = Game.generals[i];
		Play.command(0, 0);
		Play.pickOnMap(to);
		pickOfficers(from.officerCount, 1);
		assertEquals("城内武将已满!", Play.message());
		assertEquals(4, from.officerCount);
		Play.press(Canvas.FIRE);
		// With both owned neighbours made ownerless, move is refused before any map pick.
		to.ownerId = 0;
		Play.city("兖州").ownerId = 0;
		Play.command(0, 0);
		assertEquals("当前无可移动的城!", Play.message());
	}

	@Test
	public void conscriptPaysGoldIntoTheReservePool() {
		Play.newGame();
		City c = Game.cityCanvas.ownCity;
		short gold = c.gold;
		short[] troops = new short[c.officerCount];
		int sum = 0;
		for (int i = 0; i < c.officerCount; ++i) sum += troops[i] = c.officers[i].troops;
		Play.command(0, 2);
		// GAME_A cancels before anything is paid.
		Play.press(Canvas.GAME_A);
		assertEquals(gold, c.gold);
		Play.command(0, 2);
		assertTrue(Play.screen() instanceof DeployCanvas);
		Play.press(Canvas.LEFT, Canvas.LEFT, Canvas.UP, Canvas.FIRE, Canvas.FIRE);
		assertEquals(gold - 20, c.gold);
		assertEquals(200, c.food);
		// The DOWN presses reach the confirm row past the officer rows, and the FIRE presses
		// confirm without changing any row.
		for (int i = 0; i < c.officerCount; ++i) Play.press(Canvas.DOWN);
		Play.press(Canvas.FIRE, Canvas.FIRE);
		assertTrue(Play.screen() instanceof CityCanvas);
		assertEquals(2, Game.cityCanvas.game.remaining);
		// No row was changed, so every officer keeps his troops.
		for (int i = 0; i < c.officerCount; ++i) assertEquals(troops[i], c.officers[i].troops);
		assertEquals(sum, c.totalTroops);
	}

	@Test
	public void transportMovesGoldToABorderingOwnCity() {
		Play.newGame();
		City from = Game.cityCanvas.ownCity;
		City to = Play.city("豫州");
		short gold = from.gold;
		Play.command(0, 3);
		Play.pickOnMap(to);
		assertTrue(Play.screen() instanceof TroopTransferCanvas);
		// Sending with nothing entered shows the error; the next presses clear it and enter 100
		// gold.
		Play.press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
		assertTrue(((TroopTransferCanvas) Play.screen()).showingError);
		Play.press(Canvas.FIRE, Canvas.FIRE, Canvas.LEFT, Canvas.LEFT, Canvas.UP, Canvas.FIRE);
		Play.press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
		assertEquals("末将马上出发", Play.message());
		assertEquals(gold - 100, from.gold);
		Play.press(Canvas.FIRE);
		// With one city left, there is nowhere to transport to.
		Game.cityCanvas.game.faction.cityCount = 1;
		Play.command(0, 3);
		assertEquals("无可输送城市", Play.message());
	}

	@Test
	public void warOnAnEmptyCityClaimsIt() {
		Play.newGame();
		// GAME_A leaves the city screen for the map, so another own city can be opened.
		Play.press(Canvas.GAME_A);
		City home = Play.city("兖州");
		Play.pickOnMap(home);
		City target = Play.city("青州");
		Officer ruler = Game.cityCanvas.game.faction;
		General g = home.officers[1];
		short gold = home.gold;
		short targetGold = target.gold;
		Play.command(0, 1);
		Play.pickOnMap(target);
		pickOfficers(home.officerCount, 1);
		assertEquals(3, home.officerCount);
		assertTrue(Play.screen() instanceof ListCanvas);
		// LEFT, LEFT, UP sets 100 gold, the next FIRE presses pass the grain row and depart, and
		// the governor stayed, so choice is 0.
		Play.press(Canvas.LEFT, Canvas.LEFT, Canvas.UP, Canvas.FIRE, Canvas.FIRE, Canvas.FIRE);
		assertEquals("一定取得胜利", Play.message());
		// 青州 has no owner, so this FIRE claims it with no battle.
		Play.press(Canvas.FIRE);
		assertEquals(ruler.ownerId, target.ownerId);
		assertSame(g, target.officers[0]);
		assertEquals(g.generalId, target.governorId);
		assertEquals(targetGold + 100, target.gold);
		assertEquals(gold - 100, home.gold);
		assertSame(target, ruler.cities[ruler.cityCount - 1]);
		// The ruler had 3 cities, as SaveLoadTest also checks.
		assertEquals(4, ruler.cityCount);
	}
}
