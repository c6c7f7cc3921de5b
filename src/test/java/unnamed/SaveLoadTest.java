/*
 * Saves from column 5 of the city screen into record stores, changes the state, loads it back and
 * checks each value returns. It also makes a save fail partway and checks the slot list and the
 * retry. A third test checks the settings screen.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordListener;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveLoadTest {
	@Test
	public void savedGameComesBackOnLoad() {
		Play.newGame();
		City c = Game.cityCanvas.ownCity;
		// With no save, loading shows 无存贮记录 and FIRE goes back.
		Play.command(5, 1);
		assertTrue(Play.screen() instanceof SaveMenuCanvas);
		// FIRE on the message goes back to the city screen.
		Play.press(Canvas.FIRE);
		assertTrue(Play.screen() instanceof CityCanvas);
		General g = c.officers[1];
		byte loyalty = g.loyalty;
		Officer me = Game.officers[1], other = Game.officers[2];
		// An alliance with ruler 2 with 5 months left, to check that generalIds and generalRanks
		// survive.
		me.generalIds[0] = other.id;
		me.generalRanks[0] = 5;
		me.generalCount = 1;
		// People take four 7-bit groups; the other values two.
		c.population = 990000;
		// 16383 is 2^14 - 1, the most two 7-bit groups hold; 990000 fits in four groups, below
		// 2^28.
		c.gold = 16383;
		Play.command(5, 0);
		// DOWN picks slot 1, the second.
		Play.press(Canvas.DOWN, Canvas.FIRE, Canvas.FIRE);
		assertTrue(Play.screen() instanceof CityCanvas);
		assertEquals("曹操", Game.saveSlots[1].name);
		assertEquals(1, Game.saveSlots[1].month);
		// Every saved value is changed so the load has to restore each one.
		c.gold = 5;
		c.population = 7;
		g.loyalty = 1;
		c.officerCount = 1;
		Game.month = 7;
		me.generalCount = 0;
		Play.command(5, 1);
		Play.press(Canvas.DOWN, Canvas.FIRE, Canvas.FIRE);
		assertTrue(Play.screen() instanceof CityMapCanvas);
		assertEquals(16383, c.gold);
		assertEquals(990000, c.population);
		assertEquals(loyalty, g.loyalty);
		assertEquals(4, c.officerCount);
		assertSame(g, c.officers[1]);
		assertEquals(1, Game.month);
		assertEquals(190, Game.year);
		assertEquals(3, Game.officers[1].cityCount);
		assertTrue(HelpCanvas.allied(me, other));
		assertEquals(5, me.generalRanks[0]);
		Play.press(Canvas.FIRE);
		assertSame(c, Game.cityCanvas.ownCity);
		assertEquals(3, Game.cityCanvas.game.remaining);
		// The slot list is read back from the record stores at the next start.
		Game.saveSlots[1].name = null;
		// initState re-reads the slot list, so the name must come back from storage.
		Game.initState();
		assertEquals("曹操", Game.saveSlots[1].name);
	}

	@Test
	public void aSaveThatFailsLeavesTheSlotEmptyAndTheNextSaveWorks() throws Exception {
		Play.newGame();
		// The store fills up once the city records are being written.
		RecordStore full = RecordStore.openRecordStore("record0", true);
		full.addRecordListener(new RecordListener() {
			public void recordAdded(RecordStore rs, int id) {
				if (id > 5) throw new RuntimeException("store full");
			}
			public void recordChanged(RecordStore rs, int id) {}
			public void recordDeleted(RecordStore rs, int id) {}
		});
		Play.command(5, 0);
		Play.press(Canvas.FIRE, Canvas.FIRE);
		assertTrue(Play.screen() instanceof CityCanvas);
		// The slot stays empty both in memory and after the list is re-read.
		assertNull(Game.saveSlots[0].name);
		Game.initState();
		assertNull(Game.saveSlots[0].name);
		Play.command(5, 0);
		Play.press(Canvas.FIRE, Canvas.FIRE);
		assertEquals("曹操", Game.saveSlots[0].name);
		// The retry is written afresh, not after the failed records.
		int records = 2 + 7;
		// Each city adds one record, plus one per officer, free general and hidden general.
		for (int i = 1; i < 37; ++i) {
			City c = Game.cities[i];
			records += 1 + c.officerCount + c.reserveCount + c.tradeLevel;
		}
		assertEquals(records, RecordStore.openRecordStore("record0", false).getNumRecords());
	}

	@Test
	public void settingsActOnTheMusicAndReturn() {
		Play.newGame();
		Play.command(5, 2);
		assertTrue(Play.screen() instanceof IntroCanvas);
		// DOWN selects the volume row, and two RIGHTs raise it from 0 to 2; then UP and RIGHT turn
		// the music off.
		Play.press(Canvas.DOWN, Canvas.RIGHT, Canvas.RIGHT);
		assertEquals(2, Game.sound.volume);
		Play.press(Canvas.UP, Canvas.RIGHT);
		assertFalse(Game.sound.enabled);
		Play.press(Canvas.GAME_A);
		assertTrue(Play.screen() instanceof CityCanvas);
	}
}
