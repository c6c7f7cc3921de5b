/*
 * Lets the player pick generals for a command and reports back to the session. setCities and then
 * setCommand fill list and count from a city and clear the selected flag of every listed general.
 * Single-pick modes answer afterGeneralPick with the general, or with null and code 1 on cancel.
 * Multi-pick modes add a confirm row below the list; confirming moves or sends out the picked
 * officers and answers afterFormation with code 0 when done, 2 when the governor left, 3 when the
 * destination is full, or 1 on cancel.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * General picker. Modes 1 (move) and 3 (war) pick several of the current city's officers, at
 * least one staying; every other mode picks one general: 7 from the city's free generals, 20 and
 * 21 from the selected city's officers, the rest from the current city's officers.
 */
public final class CommandCanvas extends FullCanvas {
	public GameSession session;
	public City currentCity;
	public City selectedCity;
	public byte mode;
	public General[] list;
	public byte count;
	public byte cursor;

	public CommandCanvas(GameSession session) {
		this.session = session;
	}

	public final void clear() {
		cursor = 0;
		list = null;
		count = 0;
	}

	public final void setCities(City current, City selected) {
		currentCity = current;
		selectedCity = selected;
	}

	public final void setCommand(byte mode) {
		this.mode = mode;
		if (mode == 7) {
			list = currentCity.reserves;
			count = currentCity.reserveCount;
		} else if (mode == 20 || mode == 21) {
			list = selectedCity.officers;
			count = selectedCity.officerCount;
		} else {
			list = currentCity.officers;
			count = currentCity.officerCount;
		}
		// The flags live on the General objects themselves, so picks from an earlier command would
		// otherwise show as chosen.
		for (byte i = 0; i < count; ++i) list[i].selected = false;
	}

	public final boolean multiple() {
		return mode == 1 || mode == 3;
	}

	public final void paint(Graphics g) {
		g.drawImage(Game.frame, 0, 0, 20);
		GameText.drawCaption(g, multiple() ? "选择出征武将,决定后出发" : "请选择武将");
		g.setFont(FullCanvas.getFont(64, 0, 8));
		g.drawImage(Game.parrow, 10, 33 + 15 * cursor, 20);
		for (byte i = 0; i < count; ++i) {
			General o = list[i];
			g.setColor(i == cursor ? 0xF85952 : (o.selected ? 0xFFFF00 : 0xFFFFFF));
			g.drawString(o.name, 22, 30 + 15 * i, 20);
			g.drawString(String.valueOf(o.loyalty), 80, 30 + 15 * i, 20);
			g.drawString(String.valueOf(o.troops), 110, 30 + 15 * i, 20);
		}
		if (multiple()) {
			g.setColor(cursor == count ? 0xF85952 : 0xFFFFFF);
			g.drawString("决定", 22, 30 + 15 * count, 20);
		}
	}

	public final void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
			case UP:
				if (cursor > 0) --cursor;
				break;
			case DOWN:
				// In multi-pick modes the cursor may reach count, the confirm row; otherwise it
				// stops at the last general.
				if (cursor < (multiple() ? count : count - 1)) ++cursor;
				break;
			case FIRE:
				pick();
				break;
			case GAME_A:
				if (multiple()) session.afterFormation(picked(), pickedCount(), 1, currentCity);
				else session.afterGeneralPick(null, 1);
				return;
		}
		repaint();
	}

	/**
	 * An empty list ignores FIRE in single-pick modes. Unselecting is always allowed; selecting
	 * needs fewer than count - 1 already picked, e.g. with 3 officers and 2 picked the third
	 * cannot join. Confirming with nothing picked does nothing; mode 1 moves the officers, mode 3
	 * only takes them out.
	 */
	public final void pick() {
		if (!multiple()) {
			if (count > 0) session.afterGeneralPick(list[cursor], 0);
		} else if (cursor < count) {
			// At least one officer stays in the city.
			if (list[cursor].selected || pickedCount() < count - 1) list[cursor].selected = !list[cursor].selected;
		} else if (pickedCount() > 0) {
			if (mode == 1) move();
			else leave(picked(), pickedCount());
		}
	}

	public final byte pickedCount() {
		byte n = 0;
		for (byte i = 0; i < count; ++i) if (list[i].selected) ++n;
		return n;
	}

	public final General[] picked() {
		// Fixed at 10, the same limit move enforces; slots after the picked ones stay null, so
		// callers take the length from pickedCount.
		General[] out = new General[10];
		byte n = 0;
		for (byte i = 0; i < count; ++i) if (list[i].selected) out[n++] = list[i];
		return out;
	}

	/**
	 * Takes the picked officers and their troops out of the current city; true when the governor
	 * went with them.
	 */
	public final boolean takeOut(General[] picked, byte n) {
		boolean governorLeft = false;
		for (byte i = 0; i < n; ++i) {
			if (picked[i].generalId == currentCity.governorId) governorLeft = true;
			// The count drops before removeUnit, so it receives the size the list will have after
			// the removal.
			--currentCity.officerCount;
			Game.calculator.removeUnit(currentCity.officers, picked[i], currentCity.officerCount);
			currentCity.totalTroops -= picked[i].troops;
		}
		return governorLeft;
	}

	public final void move() {
		General[] picked = picked();
		byte n = pickedCount();
		// A move that would put more than ten officers in the target city is refused with code 3
		// and nothing changes.
		if (selectedCity.officerCount + n > 10) {
			session.afterFormation(picked, n, 3, currentCity);
			return;
		}
		boolean governorLeft = takeOut(picked, n);
		for (byte i = 0; i < n; ++i) {
			selectedCity.officers[selectedCity.officerCount++] = picked[i];
			selectedCity.totalTroops += picked[i].troops;
		}
		session.afterFormation(picked, n, governorLeft ? 2 : 0, currentCity);
	}

	public final void leave(General[] picked, byte n) {
		// The governor flag from takeOut is not passed on; the war party always leaves with code
		// 0.
		takeOut(picked, n);
		session.afterFormation(picked, n, 0, currentCity);
	}
}
