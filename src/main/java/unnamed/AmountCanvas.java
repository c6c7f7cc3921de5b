/*
 * Lets the player set a gold amount of up to max as four digits, then reports it through
 * afterAmount: a positive amount with code 0, or 0 with code 1 when cancelled. setAmount must run
 * before the canvas is shown, since paint reads general and city.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Gold picker: four digits up to max; FIRE hands the amount to afterAmount, GAME_A cancels.
 */
public final class AmountCanvas extends FullCanvas {
	public GameSession session;
	public short max;
	public General general;
	public City city;
	public byte command;
	/**
	 * Digit i is drawn at x = 104 - 7*i, so index 0 is the rightmost column and LEFT moves the
	 * cursor towards higher indexes.
	 */
	public byte[] digits = {0, 0, 0, 0};
	public byte cursor;

	public AmountCanvas(GameSession session) {
		this.session = session;
	}

	public final void setAmount(short max, General general, City city) {
		this.max = max;
		this.general = general;
		this.city = city;
		digits = Game.calculator.valueToDigits((short) 0);
		cursor = 0;
	}

	public final void setCommand(byte command) {
		this.command = command;
	}

	public final void paint(Graphics g) {
		g.drawImage(Game.backdrop, 0, 0, 20);
		GameText.drawCategoryItem(g, (byte) 2, (byte) (command - 10));
		GameText.drawCaption(g, "投入黄金(最多" + max + ")");
		g.setFont(FullCanvas.getFont(64, 0, 8));
		g.setColor(0xFFFFFF);
		g.drawString(general.name, 88, 60, 17);
		g.drawString(String.valueOf(city.gold), 88, 80, 17);
		for (byte i = 0; i < 4; ++i) {
			g.setColor(i == cursor ? 0xF85952 : 0xFFFFFF);
			g.drawString(String.valueOf(digits[i]), 104 - 7 * i, 117, 24);
		}
		g.drawImage(Game.slotCursor, 97 - 7 * cursor, 111, 20);
	}

	public final void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
			case UP:
				Game.calculator.incrementDigit(digits, cursor);
				// Undoes the step if the digits now read more than max, so UP never pushes the
				// amount over the limit; DOWN has no such check.
				if (Game.calculator.digitsExceed(max, digits)) Game.calculator.decrementDigit(digits, cursor);
				break;
			case DOWN:
				Game.calculator.decrementDigit(digits, cursor);
				break;
			case LEFT:
				cursor = Game.calculator.incrementCapped(cursor);
				break;
			case RIGHT:
				cursor = Game.calculator.decrementFloored(cursor);
				break;
			case FIRE:
				// A zero amount is ignored; both FIRE and GAME_A return before the repaint at the
				// end.
				if (Game.calculator.digitsToValue(digits) > 0) session.afterAmount(Game.calculator.digitsToValue(digits), 0);
				return;
			case GAME_A:
				session.afterAmount((short) 0, 1);
				return;
		}
		repaint();
	}
}
