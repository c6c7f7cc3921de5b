/*
 * Covers the commands under columns 1 and 2 of the city screen: search, recruit, reward, appoint,
 * farming and a development command refused for lack of gold. It also checks the action count:
 * each finished command lowers remaining from 3, a cancel leaves it, and spending the third ends
 * the month.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class CityCommandsTest {
	@Test
	public void searchFindsTheHiddenGeneralAndUsesAnAction() {
		Play.newGame();
		City c = Game.cityCanvas.ownCity;
		assertEquals(3, Game.cityCanvas.game.remaining);
		// The fresh city has one hidden general, tradeLevel 1, and one free general in
		// reserves[0], so the found one lands in reserves[1].
		General hidden = c.units[0];
		Play.command(1, 0);
		assertTrue(Play.screen() instanceof CommandCanvas);
		Play.press(Canvas.FIRE);
		assertSame(hidden, ((ItemCanvas) Play.screen()).found);
		assertSame(hidden, c.reserves[1]);
		assertEquals(2, c.reserveCount);
		assertEquals(0, c.tradeLevel);
		Play.press(Canvas.FIRE);
		assertTrue(Play.screen() instanceof CityCanvas);
		assertEquals(2, Game.cityCanvas.game.remaining);
		Play.command(1, 0);
		// tradeLevel is now 0, so the second search finds nothing.
		Play.press(Canvas.FIRE);
		assertNull(((ItemCanvas) Play.screen()).found);
	}

	@Test
	public void recruitMovesAFreeGeneralIntoTheCity() {
		Play.newGame();
		City c = Game.cityCanvas.ownCity;
		General free = c.reserves[0];
		Play.command(1, 1);
		Play.press(Canvas.FIRE, Canvas.FIRE);
		assertEquals("登用成功了", Play.message());
		// The 4 starting officers plus the recruit, who takes index 4.
		assertEquals(5, c.officerCount);
		assertSame(free, c.officers[4]);
		assertEquals(0, c.reserveCount);
		Play.press(Canvas.FIRE);
		Play.command(1, 1);
		assertEquals("没有可登用的武将!", Play.message());
		Play.press(Canvas.FIRE);
		assertTrue(Play.screen() instanceof CityCanvas);
	}

	@Test
	public void rewardRaisesLoyaltyAndPaysGold() {
		Play.newGame();
		City c = Game.cityCanvas.ownCity;
		General g = c.officers[0];
		g.loyalty = 50;
		short gold = c.gold;
		Play.command(1, 2);
		Play.press(Canvas.FIRE);
		assertTrue(Play.screen() instanceof GiftCanvas);
		Play.press(Canvas.FIRE, Canvas.LEFT, Canvas.UP, Canvas.FIRE, Canvas.DOWN, Canvas.FIRE);
		assertEquals("忠诚度提高了!", Play.message());
		assertEquals(gold - 10, c.gold);
		assertTrue(g.loyalty > 50);
		Play.press(Canvas.FIRE);
		// With every officer at loyalty 95, reward refuses before any pick.
		for (int i = 0; i < c.officerCount; ++i) c.officers[i].loyalty = 95;
		Play.command(1, 2);
		assertEquals("城内武将都不需要奖赏!", Play.message());
	}

	@Test
	public void appointMakesTheGovernorOrRefusesInTheRulersCity() {
		Play.newGame();
		City c = Game.cityCanvas.ownCity;
		Play.command(1, 3);
		// Appoint is refused at once in the city the ruler himself holds.
		assertEquals("此城市是君主所在城市", Play.message());
		Play.press(Canvas.FIRE);
		Play.press(Canvas.GAME_A);
		City other = Play.city("兖州");
		Play.pickOnMap(other);
		assertSame(other, Game.cityCanvas.ownCity);
		Play.command(1, 3);
		Play.press(Canvas.DOWN, Canvas.FIRE);
		assertEquals(" 誓死保卫城市", Play.message());
		assertEquals("曹洪", other.officers[0].name);
		assertEquals(other.officers[0].generalId, other.governorId);
	}

	@Test
	public void farmingPaysGoldAndRaisesFarming() {
		Play.newGame();
		City c = Game.cityCanvas.ownCity;
		short gold = c.gold;
		// The farming level is read from craftsmen, which farming raises.
		short farming = c.craftsmen;
		Play.command(2, 0);
		Play.press(Canvas.FIRE);
		assertTrue(Play.screen() instanceof AmountCanvas);
		Play.press(Canvas.LEFT, Canvas.UP, Canvas.FIRE);
		assertEquals("城市的农业水平提高了!", Play.message());
		assertEquals(gold - 10, c.gold);
		assertTrue(c.craftsmen > farming);
		Play.press(Canvas.FIRE);
		// At 999 farming is refused as already at its maximum.
		c.craftsmen = 999;
		Play.command(2, 0);
		assertEquals("开垦值已达最大", Play.message());
		Play.press(Canvas.FIRE);
		// With no gold the development command under column 2, row 1 is refused.
		c.gold = 0;
		Play.command(2, 1);
		assertEquals("城市无足够黄金", Play.message());
	}

	@Test
	public void cancellingThePickSpendsNothingAndTheLastActionEndsTheTurn() {
		Play.newGame();
		Play.command(1, 0);
		// GAME_A on the picker cancels, so no action is spent.
		Play.press(Canvas.GAME_A);
		assertTrue(Play.screen() instanceof CityCanvas);
		assertEquals(3, Game.cityCanvas.game.remaining);
		for (int i = 0; i < 3; ++i) {
			Play.command(1, 0);
			Play.press(Canvas.FIRE, Canvas.FIRE);
		}
		// The third search spent the last action, so the month ends and the map comes back.
		assertTrue(Play.screen() instanceof CityMapCanvas);
		assertEquals(2, Game.month);
	}
}
