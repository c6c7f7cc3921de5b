/*
 * Each test starts a new game and opens a command through Play.command with a menu index and an
 * item index. Menu 3 covers alliance, discord, lure and intel, and menu 4 covers the shops,
 * academy and hospital. The tests then press keys and check the screen, the message and the
 * changed fields of cities, generals and factions. Stats, gold and the random source are set by
 * hand where an outcome would otherwise vary.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StrategyCommandsTest {
	@Test
	public void allianceRecordsBothSidesForTwelveMonths() {
		Play.newGame();
		Officer me = Game.cityCanvas.game.faction;
		Play.command(3, 0);
		HelpCanvas help = (HelpCanvas) Play.screen();
		// Six rulers are offered as possible allies.
		assertEquals(6, help.count);
		Officer other = help.rulers[0];
		// A weak rival, a clever own officer and a seeded Random make the alliance roll
		// repeatable, so success can be asserted.
		Game.generals[other.ownerId].strength = 1;
		Game.cityCanvas.ownCity.officers[0].intelligence = 99;
		Game.calculator.random = new java.util.Random(1);
		Play.press(Canvas.FIRE, Canvas.FIRE);
		assertEquals("同盟成功了", Play.message());
		assertEquals(other.id, me.generalIds[0]);
		// The value 12 stored beside the ally's id is the twelve-month term, and both sides record
		// each other.
		assertEquals(12, me.generalRanks[0]);
		assertEquals(me.id, other.generalIds[0]);
		Play.press(Canvas.FIRE);
		Play.command(3, 0);
		// Only five rulers remain, since the new ally is no longer offered.
		assertEquals(5, ((HelpCanvas) Play.screen()).count);
		Play.press(Canvas.GAME_A);
		// With six allies recorded, every faction counts as allied and the command refuses.
		me.generalCount = 6;
		Play.command(3, 0);
		assertEquals("所有势力都已是我方盟国,无须同盟", Play.message());
	}

	@Test
	public void discordLowersTheTargetsLoyaltyOrFails() {
		Play.newGame();
		City enemy = Play.city("洛阳");
		General target = enemy.officers[0];
		byte loyalty = target.loyalty;
		Play.command(3, 1);
		Play.pickOnMap(enemy);
		Play.press(Canvas.FIRE, Canvas.FIRE);
		// The outcome stays random, so whichever message appears must match whether loyalty
		// actually fell.
		if (target.loyalty < loyalty) assertEquals("离间成功了", Play.message());
		else assertEquals("离间失败了", Play.message());
	}

	@Test
	public void lureMovesTheTargetIntoTheCurrentCity() {
		Play.newGame();
		City c = Game.cityCanvas.ownCity;
		City enemy = Play.city("洛阳");
		General target = enemy.officers[1];
		target.strength = target.intelligence = 1;
		target.experience = 1;
		Play.command(3, 2);
		Play.pickOnMap(enemy);
		Play.press(Canvas.DOWN, Canvas.FIRE, Canvas.FIRE);
		assertEquals("招揽成功了", Play.message());
		// The lured general lands in slot 4 after the city's four officers, and the enemy city's
		// count falls by one to 2.
		assertSame(target, c.officers[4]);
		assertEquals(2, enemy.officerCount);
		Play.press(Canvas.FIRE);
		// Officers are taken from index 80 upward until the city holds 10, which the command then
		// treats as full.
		for (int i = 80; c.officerCount < 10; ++i) c.officers[c.officerCount++] = Game.generals[i];
		Play.command(3, 2);
		assertEquals("城内武将已满!", Play.message());
	}

	@Test
	public void intelShowsAnotherCityAndItsOfficerCards() {
		Play.newGame();
		City enemy = Play.city("洛阳");
		Play.command(3, 3);
		Play.pickOnMap(enemy);
		Play.paint();
		Play.paint();
		assertTrue(Play.screen() instanceof CityCanvas);
		assertSame(enemy, Game.cityCanvas.cityDetail);
		assertEquals(4, Game.cityCanvas.viewState);
		Play.press(Canvas.FIRE, Canvas.DOWN);
		assertTrue(Game.cityCanvas.detailOpen);
		assertEquals(1, Game.cityCanvas.pageIndex);
		// The card's background lies under the white paging caption at the bottom.
		Image shot = Image.createImage(176, 208);
		Game.cityCanvas.paint(shot.getGraphics());
		int[] caption = new int[176 * 16];
		shot.getRGB(caption, 0, 176, 0, 192, 176, 16);
		boolean white = false;
		for (int i = 0; i < caption.length; ++i) white |= (caption[i] & 0xFFFFFF) == 0xFFFFFF;
		assertTrue(white);
		Play.press(Canvas.GAME_A);
		assertTrue(Play.screen() instanceof CityMapCanvas);
	}

	@Test
	public void shopsTradeAndRefuseWhereTheCityLacksThem() {
		Play.newGame();
		City c = Game.cityCanvas.ownCity;
		short gold = c.gold;
		short grain = c.grain;
		Play.command(4, 0);
		assertTrue(Play.screen() instanceof ShopCanvas);
		// The keys select a trade of 100 gold for 133 grain.
		Play.press(Canvas.FIRE, Canvas.LEFT, Canvas.LEFT, Canvas.UP, Canvas.FIRE, Canvas.FIRE);
		assertEquals("交换成功", Play.message());
		assertEquals(gold - 100, c.gold);
		assertEquals(grain + 133, c.grain);
		Play.press(Canvas.FIRE);
		// With stability 0, the city has no grain shop.
		c.stability = 0;
		Play.command(4, 0);
		assertEquals("本城无粮店,无法买卖粮草", Play.message());
	}

	@Test
	public void weaponShopSellsByGoldAndRank() {
		Play.newGame();
		City c = Game.cityCanvas.ownCity;
		General g = c.officers[0];
		short gold = c.gold;
		Play.command(4, 1);
		Play.press(Canvas.FIRE);
		assertTrue(Play.screen() instanceof GeneralInfoCanvas);
		// The third weapon is out of this general's reach.
		Play.press(Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
		assertEquals("启禀主公,属下无法使用此武器", Play.message());
		Play.press(Canvas.FIRE);
		assertTrue(Play.screen() instanceof CityCanvas);
		Play.command(4, 1);
		Play.press(Canvas.FIRE, Canvas.FIRE);
		assertEquals("武器购买成功", Play.message());
		assertEquals(1, g.weapon);
		assertEquals(gold - 100, c.gold);
		Play.press(Canvas.FIRE);
		// With 50 gold, the city is below the 100 price just paid.
		c.gold = 50;
		Play.command(4, 1);
		Play.press(Canvas.FIRE, Canvas.FIRE);
		assertEquals("城市无足够黄金", Play.message());
	}

	@Test
	public void academyAndHospital() {
		Play.newGame();
		City c = Game.cityCanvas.ownCity;
		General g = c.officers[0];
		byte intelligence = g.intelligence;
		Play.command(4, 2);
		Play.press(Canvas.FIRE);
		assertEquals("在下的智力得到了提高", Play.message());
		assertTrue(g.intelligence > intelligence);
		Play.press(Canvas.FIRE);
		// No officer is wounded, so the hospital refuses.
		Play.command(4, 3);
		// A wounded general's treatment is in BattleTest.
		assertEquals("暂时无需治疗的武将!", Play.message());
	}
}
