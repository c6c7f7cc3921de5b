/*
 * Sets up a war from 陈留 on 洛阳 with chosen troop counts on both sides, and plays the battle by
 * pressing FIRE until the city screen returns. It then checks who holds the city, what became of
 * each side's generals and that an action was spent.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class BattleTest {
	City home;
	City target;
	Officer attacker;
	Officer defender;
	General[] sent = new General[2];
	int garrison;

	/** From 陈留, war on 洛阳 with two officers; FIRE is pressed until the battle is over. */
	void war(int attackerTroops, int defenderTroops) {
		Play.newGame();
		home = Game.cityCanvas.ownCity;
		target = Play.city("洛阳");
		attacker = Game.cityCanvas.game.faction;
		defender = GameCore.ownerOf(target);
		sent[0] = home.officers[1];
		sent[1] = home.officers[2];
		// One side gets 1000 troops per officer and the other 1, so each test's outcome is
		// one-sided.
		for (int i = 0; i < 2; ++i) sent[i].troops = (short) attackerTroops;
		for (int i = 0; i < target.officerCount; ++i) target.officers[i].troops = (short) defenderTroops;
		garrison = target.officerCount;
		Play.command(0, 1);
		Play.pickOnMap(target);
		ArmyCommandsTest.pickOfficers(home.officerCount, 1, 2);
		// These FIRE presses go through ListCanvas with zero gold and grain and depart.
		Play.press(Canvas.FIRE, Canvas.FIRE, Canvas.FIRE);
		assertEquals("一定取得胜利", Play.message());
		// Seeding after the departure and before the battle makes every run's battle draws the
		// same.
		Game.calculator.random = new Random(5);
		Play.press(Canvas.FIRE);
		assertTrue(Play.screen() instanceof Skirmish);
		// The 200-press cap makes a battle that never ends fail the next assert instead of
		// hanging.
		for (int i = 0; i < 200 && Play.screen() instanceof Skirmish; ++i) Play.press(Canvas.FIRE);
		assertTrue(Play.screen() instanceof CityCanvas);
	}

	@Test
	public void beatenDefendersLoseTheCity() {
		war(1000, 1);
		assertEquals(attacker.ownerId, target.ownerId);
		assertEquals(attacker.name, target.ownerName);
		assertSame(sent[0], target.officers[0]);
		assertEquals(sent[0].generalId, target.governorId);
		for (int i = 0; i < defender.cityCount; ++i) assertNotSame(target, defender.cities[i]);
		assertSame(target, attacker.cities[attacker.cityCount - 1]);
		assertTrue(sent[0].merit > 0);
		assertEquals(2, Game.cityCanvas.game.remaining);
		Play.press(Canvas.GAME_A);
		// Picking the won city on the map opens it as the player's own.
		Play.pickOnMap(target);
		assertSame(target, Game.cityCanvas.ownCity);
	}

	@Test
	public void woundedGeneralsAreTreatedInTheHospital() {
		war(1000, 1);
		General g = target.officers[0];
		assertTrue(g.troops < 1000);
		assertTrue(g.health < g.maxHealth);
		byte health = g.health;
		Play.press(Canvas.GAME_A);
		Play.pickOnMap(target);
		target.stability |= 4;
		short gold = target.gold;
		// Column 4, row 3 is the hospital command, which the assert below shows costs 50 gold.
		Play.command(4, 3);
		Play.press(Canvas.FIRE);
		assertEquals("体力恢复了", Play.message());
		assertTrue(g.health > health);
		assertEquals(gold - 50, target.gold);
	}

	@Test
	public void beatenAttackersLeaveTheCityToItsOwner() {
		war(1, 1000);
		assertEquals(defender.ownerId, target.ownerId);
		// The two sent officers are gone from the 4 that home started with.
		assertEquals(2, home.officerCount);
		// Beaten with no troops left, each keeps 1 health.
		for (int i = 0; i < 2; ++i) assertEquals(1, sent[i].health);
		// The garrison stays; captured attackers change sides and join it.
		assertTrue(target.officerCount >= garrison);
		assertEquals(defender.name, target.ownerName);
		assertEquals(2, Game.cityCanvas.game.remaining);
	}
}
