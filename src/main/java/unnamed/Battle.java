package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import sango.Sango;

/**
 * A battle for a city. Each FIRE plays a round: every standing general strikes a standing foe.
 * A general without troops is beaten and has fled (state 3) or been captured (state 2). When one
 * side is out, the kind of battle settles who keeps the city.
 */
public abstract class Battle extends FullCanvas {
	public Sango midlet;
	public GameSession session;
	/** The attacking ruler's code. */
	public short factionId;
	public City city;
	/** The defending ruler's code. */
	public short defenderId;
	public General[] generals;
	public General[] officers;
	public byte count;
	public byte officerCount;
	public short goldBonus;
	public short grainBonus;
	public short gold;
	public short grain;
	public Position[] reservePositions;
	public Position[] unitPositions;
	public byte[] placementState;
	public byte[] unitState;
	public byte cursor;
	/** [0] the attackers' home city, [1] the battle city. */
	public byte[] factionCities;
	public byte currentFaction;
	public boolean bonusApplies;
	public boolean turnDone;
	public boolean dirty;
	public Pathfinder selector;
	public General selectedGeneral;
	public String message = "";

	public abstract void placeUnits();

	public abstract void takeTurn(boolean attackersBeaten);

	public final void start() {
		Game.session = this;
		currentFaction = 0;
		factionCities = new byte[]{session.currentCity.cityId, city.cityId};
		selector = new Pathfinder();
		Game.calculator.loadCityIcon(city.cityId);
		placeUnits();
		Game.sound.trackId = 2;
		Game.sound.play(Game.sound.trackId);
		Game.sound.start();
		if (factionId == session.faction.ownerId || defenderId == session.faction.ownerId) {
			Display.getDisplay(midlet).setCurrent(this);
		} else {
			while (!turnDone) fire();
		}
	}

	public final int occupancyOf(byte cell) {
		return cell & (128 | 64);
	}

	public final boolean out(byte[] states, byte n) {
		for (byte i = 0; i < n; ++i) if (states[i] == 0) return false;
		return true;
	}

	public final void fire() {
		if (out(placementState, count)) {
			takeTurn(true);
		} else if (out(unitState, officerCount)) {
			takeTurn(false);
			finishTurn();
		} else {
			message = "";
			strike(generals, placementState, count, officers, unitState, officerCount, (byte) 0);
			strike(officers, unitState, officerCount, generals, placementState, count, (byte) 10);
		}
	}

	/**
	 * Each standing general of one side strikes the first standing foe.
	 */
	public final void strike(General[] side, byte[] sideStates, byte n, General[] foes, byte[] foeStates, byte m, byte garrisonFactor) {
		for (byte i = 0; i < n; ++i) {
			byte j = 0;
			while (j < m && foeStates[j] != 0) ++j;
			if (sideStates[i] != 0 || j == m) continue;
			General foe = foes[j];
			int result = Game.calculator.rollAttackResult(side[i], garrisonFactor);
			int loss = (result & 0xFF) == 4 ? (result >> 8) * 300 : (result >> 8) * 5;
			if (loss > foe.troops) loss = foe.troops;
			// He loses the same share of his health as of his troops, and keeps at least 1.
			if (loss > 0) foe.health = (byte) Math.max(1, foe.health - foe.health * loss / foe.troops);
			foe.troops -= loss;
			side[i].merit = (short) Math.min(30000, side[i].merit + loss);
			message = side[i].name + "攻击" + foe.name + " -" + loss;
			if (foe.troops == 0) {
				foeStates[j] = Game.calculator.rollEscape(foe, side[i]) ? (byte) 3 : (byte) 2;
				message = foe.name + (foeStates[j] == 3 ? "逃走了" : "被俘虏了");
			}
		}
	}

	/**
	 * The general leaves the field with merit for the battle.
	 */
	public final void placeGeneral(General g, boolean isAttack) {
		g.merit = (short) Math.min(30000, g.merit + 100);
		Game.calculator.updateRank(g);
	}

	/**
	 * The city's garrison becomes the units with state 0; the governor stays if he is one of
	 * them, else the first unit governs.
	 */
	public final void updateUnits(byte[] states, General[] units, byte n) {
		General[] garrison = new General[10];
		byte kept = 0;
		boolean governorKept = false;
		city.totalTroops = 0;
		for (byte i = 0; i < n; ++i) {
			if (states[i] != 0) continue;
			garrison[kept++] = units[i];
			city.totalTroops += units[i].troops;
			if (units[i].generalId == city.governorId) governorKept = true;
			placeGeneral(units[i], units == generals);
		}
		city.officers = garrison;
		city.officerCount = kept;
		if (!governorKept && kept > 0) {
			city.governorId = garrison[0].generalId;
			city.governorName = garrison[0].name;
		}
		Game.calculator.moveLeaderFirst(city);
	}

	/**
	 * The player's attack goes back to the city screen; any other battle hands back to the game
	 * loop.
	 */
	public final void finishTurn() {
		turnDone = true;
		if (factionId == session.faction.ownerId) session.rebuildScreens();
		else session.host.showMenu();
	}

	public final void keyPressed(int keyCode) {
		if (getGameAction(keyCode) == FIRE && !turnDone) {
			fire();
			repaint();
		}
	}

	public final void paint(Graphics g) {
		g.setColor(0x306030);
		g.fillRect(0, 0, 176, 208);
		for (byte y = 0; y < 19; ++y) {
			for (byte x = 0; x < 32; ++x) {
				int cell = Game.terrain[y][x];
				if ((cell & 128) != 0) g.setColor(0x3050F0);
				else if ((cell & 64) != 0) g.setColor(0xF03030);
				else continue;
				g.fillRect(x * 5 + 8, y * 5 + 20, 5, 5);
			}
		}
		g.setFont(FullCanvas.getFont(64, 0, 8));
		g.setColor(0xFFFFFF);
		g.drawString(city.cityName, 88, 2, 17);
		drawSide(g, generals, placementState, count, 4);
		drawSide(g, officers, unitState, officerCount, 92);
		g.drawString(selectedGeneral != null && out(placementState, count) ? selectedGeneral.name : message, 88, 192, 17);
	}

	public final void drawSide(Graphics g, General[] side, byte[] states, byte n, int x) {
		// Six rows fit between the field and the message line.
		for (byte i = 0; i < n && i < 6; ++i) {
			g.setColor(states[i] == 0 ? 0xFFFFFF : 0x808080);
			g.drawString(side[i].name + " " + side[i].troops, x, 118 + 12 * i, 20);
		}
	}
}
