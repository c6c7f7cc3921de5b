/*
 * Row 0 edits the gold, row 1 the grain, and row 2 is the 出发 button. The row being edited is
 * entered as four decimal digits in digits, and each change is written back into amounts[row].
 * digits[i] is the 10^i place: the tests' LEFT, LEFT, UP gives 100. FIRE moves to the next row and
 * loads that row's digits from its amount. FIRE on row 2 sends both amounts to
 * session.afterTransferAmount. setCity must run before the screen is shown.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * War supplies: the gold and grain the attackers carry. Choice 0 when the governor stayed in the
 * city, 2 when a new one must be appointed.
 */
public final class ListCanvas extends FullCanvas {
	public GameSession session;
	public City city;
	/**
	 * amounts[0] is the gold and amounts[1] the grain, both kept between row changes.
	 */
	public short[] amounts = {0, 0};
	public byte[] digits = {0, 0, 0, 0};
	public byte row;
	public byte cursor;

	public ListCanvas(GameSession session) {
		this.session = session;
	}

	public final void setCity(City city) {
		this.city = city;
	}

	/**
	 * Only meaningful while row is 0 or 1; UP, the only caller, checks that first.
	 */
	public final short max() {
		return row == 0 ? city.gold : city.grain;
	}

	public final void paint(Graphics g) {
		g.drawImage(Game.background, 0, 0, 20);
		GameText.drawCategoryItem(g, (byte) 0, (byte) 1);
		GameText.drawCaption(g, "携带的黄金和粮食");
		g.setFont(FullCanvas.getFont(64, 0, 8));
		for (byte r = 0; r < 2; ++r) {
			g.drawImage(Game.iconsA[r == row ? 1 : 0], 30, 75 + 25 * r, 17);
			g.setColor(0xFFFFFF);
			g.drawString((r == 0 ? "黄金 " : "粮食 ") + (r == 0 ? city.gold : city.grain), 50, 75 + 25 * r, 20);
			// The row being edited shows its live digits instead of the stored amount.
			if (r != row) g.drawString(String.valueOf(amounts[r]), 150, 75 + 25 * r, 24);
		}
		if (row < 2) {
			for (byte i = 0; i < 4; ++i) {
				g.setColor(i == cursor ? 0xF85952 : 0xFFFFFF);
				// Digit i is right-aligned 7i pixels left of the ones place, so a higher cursor
				// moves left on screen.
				g.drawString(String.valueOf(digits[i]), 150 - 7 * i, 75 + 25 * row, 24);
			}
		}
		g.setColor(row == 2 ? 0xF85952 : 0xFFFFFF);
		g.drawString("出发", 88, 140, 17);
	}

	public final void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
			case UP:
				if (row < 2) {
					Game.calculator.incrementDigit(digits, cursor);
					// An UP that makes digitsExceed report the digits above max() is undone. With
					// gold 150 and 100 entered, UP on the hundreds digit goes back to 100.
					if (Game.calculator.digitsExceed(max(), digits)) Game.calculator.decrementDigit(digits, cursor);
					amounts[row] = Game.calculator.digitsToValue(digits);
				}
				break;
			case DOWN:
				if (row < 2) {
					// DOWN needs no bound check against the city's stock.
					Game.calculator.decrementDigit(digits, cursor);
					amounts[row] = Game.calculator.digitsToValue(digits);
				}
				break;
			case LEFT:
				// LEFT moves the cursor to a higher place and RIGHT to a lower one, matching the
				// on-screen order.
				cursor = Game.calculator.incrementCapped(cursor);
				break;
			case RIGHT:
				cursor = Game.calculator.decrementFloored(cursor);
				break;
			case FIRE:
				if (row < 2) {
					++row;
					cursor = 0;
					// Leaving row 1 makes row 2 and keeps the old digits, which are then no longer
					// drawn.
					if (row < 2) digits = Game.calculator.valueToDigits(amounts[row]);
				} else {
					session.afterTransferAmount(amounts[0], amounts[1], (byte) 0, governorStayed() ? 0 : 2);
					return;
				}
				break;
			case GAME_A:
				// The attackers that CommandCanvas took out go back into the city.
				for (byte i = 0; i < session.selectedCount; ++i) {
					city.officers[city.officerCount++] = session.selectedGenerals[i];
					city.totalTroops += session.selectedGenerals[i].troops;
				}
				// Choice 1 marks the cancel, and both amounts are passed as zero whatever was
				// typed.
				session.afterTransferAmount((short) 0, (short) 0, (byte) 0, 1);
				return;
		}
		repaint();
	}

	public final boolean governorStayed() {
		// The attackers were already taken out of officers, so a governor who left with them finds
		// no match here.
		for (byte i = 0; i < city.officerCount; ++i) if (city.officers[i].generalId == city.governorId) return true;
		return false;
	}
}
