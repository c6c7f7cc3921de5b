/*
 * Runs the months of the campaign. start hands the first turn to the session; showMenu then lets
 * each other ruler with cities make one move, and a move that starts a battle returns at once, the
 * battle calling showMenu again when done so the loop carries on from the stored turn. After the
 * last ruler the month ends, the header bytes are refreshed and the game either shows a result or
 * gives the player the next turn. loadGame reads a save slot back into the shared Game state.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import sango.Sango;

/**
 * The game loop: the player's turn on the session, then each other ruler's move, then the end of
 * the month.
 */
public final class GameCore {
	public Sango midlet;
	public Officer player;
	public Officer currentFaction;
	public GameSession session = new GameSession();
	/** One byte a ruler: 1 while he holds a city. */
	public byte[] header = {1, 1, 1, 1, 1, 1, 1};
	/**
	 * Index of the ruler now moving; kept as a field so a battle can return into showMenu and go
	 * on with the next ruler.
	 */
	public byte turn;
	public byte chosenSlot;
	/**
	 * When set, the next showMenu call loads chosenSlot instead of moving the rulers.
	 */
	public boolean saveRequested;

	public GameCore(Sango midlet, Officer player) {
		this.midlet = midlet;
		this.player = player;
		this.currentFaction = player;
	}

	public final void start() {
		session.startGame(midlet, player, this);
		session.selectCommander();
	}

	public final void showMenu() {
		if (saveRequested) {
			saveRequested = false;
			loadGame(chosenSlot);
			return;
		}
		// Starts from the ruler after turn; the player's own entry and rulers without cities are
		// skipped.
		while (++turn < 8) {
			Officer o = Game.officers[turn];
			if (o == player || o.cityCount == 0) continue;
			currentFaction = o;
			session.repaintScreen();
			// A battle hands back here through Battle.finishTurn, which goes on with the next ruler.
			if (moveRuler(o)) return;
		}
		turn = 0;
		currentFaction = player;
		endMonth();
		for (byte i = 1; i < 8; ++i) header[i - 1] = (byte) (Game.officers[i].cityCount > 0 ? 1 : 0);
		// The player's loss is checked first, so losing his last city shows result 1 even when
		// only one ruler is left.
		if (player.cityCount == 0) {
			Display.getDisplay(midlet).setCurrent(new ResultCanvas(this, (byte) 1));
		} else if (rulersLeft() == 1) {
			Display.getDisplay(midlet).setCurrent(new ResultCanvas(this, (byte) 0));
		} else {
			Display.getDisplay(midlet).setCurrent(Game.cityMap);
			session.selectCommander();
		}
	}

	public final int rulersLeft() {
		int n = 0;
		for (byte i = 1; i < 8; ++i) if (Game.officers[i].cityCount > 0) ++n;
		return n;
	}

	public static final Officer ownerOf(City c) {
		return Game.officers[Game.calculator.findFactionIndex(c.ownerId)];
	}

	/**
	 * One move: claim a bordering empty city with one officer, or attack a weaker bordering city
	 * of a ruler he is not allied with, with every officer but the governor. True when a battle
	 * started.
	 */
	public final boolean moveRuler(Officer o) {
		for (byte i = 0; i < o.cityCount; ++i) {
			City home = o.cities[i];
			// A city with fewer than two officers never acts, so at least one officer always stays
			// behind.
			if (home.officerCount < 2) continue;
			DigitBuffer near = Game.adjacentCities(home.cityId);
			for (byte j = 0; j < near.digitCount; ++j) {
				City target = Game.cities[near.digits[j]];
				if (target.ownerId == 0) {
					// The last officer in the list goes alone and governs the new city; the move
					// ends without a battle, so a ruler claims at most one city a month.
					General g = home.officers[--home.officerCount];
					home.officers[home.officerCount] = null;
					home.totalTroops -= g.troops;
					target.officers[0] = g;
					target.officerCount = 1;
					target.totalTroops = g.troops;
					target.ownerId = o.ownerId;
					target.ownerName = o.name;
					target.governorId = g.generalId;
					target.governorName = g.name;
					o.cities[o.cityCount++] = target;
					return false;
				}
				// Attacks only when the home troops without those of officers[0] exceed the
				// target's total, e.g. 5000 in all with 1000 on officers[0] against 3000 gives
				// 4000 > 3000.
				if (target.ownerId != o.ownerId && !HelpCanvas.allied(o, ownerOf(target))
						&& home.totalTroops - home.officers[0].troops > target.totalTroops) {
					General[] attackers = new General[10];
					byte n = 0;
					Game.calculator.moveLeaderFirst(home);
					// Officers leave from the end until one is left, so the one at index 0 after
					// moveLeaderFirst stays to hold the city.
					while (home.officerCount > 1) {
						General g = home.officers[--home.officerCount];
						home.officers[home.officerCount] = null;
						home.totalTroops -= g.troops;
						attackers[n++] = g;
					}
					// The battle reads session.currentCity as the attackers' home city.
					session.currentCity = home;
					new Skirmish(midlet, session, o.ownerId, home, target, attackers, n, (short) 0, (short) 0).start();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Every city's gold and grain grow, alliances count down, and the date moves on a month.
	 */
	public final void endMonth() {
		for (byte i = 1; i < 37; ++i) {
			Game.cities[i].growGold();
			Game.cities[i].growGrain();
		}
		for (byte i = 1; i < 8; ++i) {
			Officer o = Game.officers[i];
			// Each entry counts down once a month; at 0 the last entry moves into its place and j
			// steps back so the moved entry is counted too, e.g. with 3 entries and entry 1
			// expiring, entry 2 moves to slot 1, the count becomes 2 and slot 1 is checked again.
			for (byte j = 0; j < o.generalCount; ++j) {
				if (--o.generalRanks[j] > 0) continue;
				--o.generalCount;
				o.generalIds[j] = o.generalIds[o.generalCount];
				o.generalRanks[j] = o.generalRanks[o.generalCount];
				--j;
			}
		}
		if (++Game.month > 12) {
			Game.month = 1;
			++Game.year;
		}
	}

	public final void returnToMenu() {
		Display.getDisplay(midlet).setCurrent(new LoadingCanvas(midlet));
	}

	public static final int readShort(byte[] b, int at) {
		// Two bytes of 7 bits each, low first: bytes 16 and 1 give 16 + 128 = 144.
		return b[at] + b[at + 1] * 128;
	}

	/**
	 * Writes the saved figures onto the general in Game.generals with that id and returns that
	 * same object; bytes 0-1 id, 2-3 troops, 4 health, 5 intelligence, 6 loyalty, 7-8 experience,
	 * 9 leadership, 10 strength.
	 */
	public static final General readUnit(byte[] b) {
		General g = Game.generals[readShort(b, 0)];
		g.troops = (short) readShort(b, 2);
		g.health = b[4];
		g.intelligence = b[5];
		g.loyalty = b[6];
		g.experience = (short) readShort(b, 7);
		g.leadership = b[9];
		g.strength = b[10];
		return g;
	}

	/**
	 * Reads a save back in GameSession.saveGame's order, rebuilds each ruler's city list and
	 * resumes the player's turn on the map.
	 */
	public final void loadGame(byte slot) {
		try {
			RecordStore rs = RecordStore.openRecordStore("record" + slot, false);
			// Record ids start at 1 and r walks them in order: header, state, then each city
			// followed by its officers, reserves and units, then the seven rulers.
			int r = 1;
			header = rs.getRecord(r++);
			byte[] state = rs.getRecord(r++);
			Game.month = state[3];
			Game.year = (short) readShort(state, 4);
			Game.difficulty = state[6];
			// City lists are rebuilt from the owners in the save, so the counts start over.
			for (byte i = 1; i < 8; ++i) Game.officers[i].cityCount = 0;
			for (byte ci = 1; ci < 37; ++ci) {
				City c = Game.cities[ci];
				byte[] b = rs.getRecord(r++);
				c.ownerId = (short) readShort(b, 0);
				c.governorId = (short) readShort(b, 2);
				c.tier = b[4];
				c.gold = (short) readShort(b, 5);
				c.grain = (short) readShort(b, 7);
				c.craftsmen = (short) readShort(b, 9);
				c.merchants = (short) readShort(b, 11);
				// Four 7-bit groups, lowest first.
				c.population = b[13] + (b[14] << 7) + (b[15] << 14) + (b[16] << 21);
				c.farmLevel = b[17];
				c.officerCount = b[18];
				c.tradeLevel = b[19];
				c.reserveCount = b[20];
				c.totalTroops = (short) readShort(b, 21);
				c.food = (short) readShort(b, 23);
				c.orderLevel = b[25];
				c.stability = b[26];
				for (byte i = 0; i < c.officerCount; ++i) c.officers[i] = readUnit(rs.getRecord(r++));
				for (byte i = 0; i < c.reserveCount; ++i) c.reserves[i] = readUnit(rs.getRecord(r++));
				for (byte i = 0; i < c.tradeLevel; ++i) c.units[i] = readUnit(rs.getRecord(r++));
				c.ownerName = null;
				c.governorName = null;
				if (c.ownerId > 0) {
					Officer o = ownerOf(c);
					c.ownerName = o.name;
					c.governorName = Game.generals[c.governorId].name;
					o.cities[o.cityCount++] = c;
				}
			}
			for (byte i = 1; i < 8; ++i) {
				Officer o = Game.officers[i];
				byte[] b = rs.getRecord(r++);
				o.ownerId = (short) readShort(b, 0);
				o.generalCount = b[2];
				System.arraycopy(b, 3, o.generalIds, 0, 7);
				System.arraycopy(b, 10, o.generalRanks, 0, 7);
			}
			rs.closeRecordStore();
			// Byte 0 of the state record is the player's ruler index; bytes 1 and 2 are passed on
			// to resume.
			player = currentFaction = Game.officers[state[0]];
			turn = 0;
			session.resume(player, state[1], state[2]);
			Game.cityMap.selectCity(session.currentCity);
			Game.cityMap.setCommand((byte) 0);
			Display.getDisplay(midlet).setCurrent(Game.cityMap);
		} catch (Exception e) {
			// A failed load prints the error and does not change the current screen.
			System.out.println(e.toString());
		}
	}
}
