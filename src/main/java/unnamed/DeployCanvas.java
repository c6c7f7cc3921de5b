/*
 * Drives a two-screen dialog for one city: recruiting, then sharing troops among officers. On the
 * first screen the player dials a four-digit amount into digits and confirms it with a two-button
 * prompt. Game.calculator.applyRecovery then applies that amount to the city, and the canvas
 * copies each officer's troops into troopSlots and takes city.food as the pool. On the second
 * screen each officer row is edited digit by digit, with budget and rowCost keeping the pool
 * balanced. The final row writes the rows back to the officers and the leftover pool to city.food.
 * city starts null and both painting and key handling read it, so it must be set before the canvas
 * is shown.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class DeployCanvas extends FullCanvas {
	public GameSession session;
	public City city;
	/**
	 * Index 0 is drawn rightmost, and cursor picks the digit that up and down change.
	 */
	public byte[] digits;
	public byte[][] troopSlots;
	public byte cursor;
	public byte subCursor;
	/**
	 * While set, the two-button prompt is shown and left and right flip subCursor between buttons
	 * 0 and 1 instead of moving the cursor.
	 */
	public boolean actionPending;
	// second screen: reserves are split among the officers
	public boolean assigning;
	public boolean editingRow;
	/**
	 * True when up and down move between rows; false while a row's digits are being edited.
	 */
	public boolean navigating;
	/**
	 * Runs from 0 to city.officerCount; the extra last row is the confirm entry drawn below the
	 * officers.
	 */
	public byte row;
	/**
	 * Reserves not yet given to any row. The pool is loaded from city.food and written back to it
	 * on commit.
	 */
	public short budget;
	/**
	 * What the edited row held after the last accepted change, so each step charges or returns
	 * only the difference.
	 */
	public short rowCost;
	public DeployCanvas(final GameSession session) {
		super();
		this.city = null;
		this.digits = new byte[]{0, 0, 0, 0};
		this.troopSlots = new byte[10][4];
		this.cursor = 0;
		this.subCursor = 0;
		this.actionPending = false;
		this.assigning = false;
		this.editingRow = false;
		this.navigating = true;
		this.row = 0;
		this.budget = 0;
		this.rowCost = 0;
		this.session = session;
	}

	public final void paint(final Graphics g) {
		if (this.assigning) {
			this.paintAssign(g);
		} else {
			this.paintMain(g);
		}
	}

	/**
	 * Game actions follow the canvas constants: 1 up, 6 down, 2 left, 5 right, 8 fire and 9
	 * GAME_A. GAME_A leaves with afterConfirm(0) on the assignment screen and afterConfirm(1) on
	 * the first one. Every key ends in a repaint.
	 */
	public final void keyPressed(final int keyCode) {
		switch (this.getGameAction(keyCode)) {
		case 1: {
			this.pressUp();
			break;
		}
		case 6: {
			this.pressDown();
			break;
		}
		case 5: {
			this.nextItem();
			break;
		}
		case 2: {
			this.prevItem();
			break;
		}
		case 8: {
			this.pressSelect();
			break;
		}
		case 9: {
			if (this.assigning) {
				this.session.afterConfirm(0);
				break;
			}
			this.session.afterConfirm(1);
			break;
		}
		}
		this.repaint();
	}

	/**
	 * Left raises the digit index, which is drawn further left. On the assignment screen the
	 * cursor moves only while a row is being edited.
	 */
	public final void prevItem() {
		if (this.assigning) {
			if (this.editingRow) {
				this.cursor = Game.calculator.incrementCapped(this.cursor);
			}
			if (this.actionPending) {
				this.subCursor ^= 1;
				return;
			}
		} else {
			if (this.actionPending) {
				this.subCursor ^= 1;
				return;
			}
			this.cursor = Game.calculator.incrementCapped(this.cursor);
		}
	}

	public final void nextItem() {
		if (this.assigning) {
			if (this.editingRow) {
				this.cursor = Game.calculator.decrementFloored(this.cursor);
			}
			if (this.actionPending) {
				this.subCursor ^= 1;
				return;
			}
		} else {
			if (this.actionPending) {
				this.subCursor ^= 1;
				return;
			}
			this.cursor = Game.calculator.decrementFloored(this.cursor);
		}
	}

	public final void pressUp() {
		if (this.assigning && !this.actionPending) {
			if (this.navigating) {
				this.prevRow();
				return;
			}
			Game.calculator.incrementDigit(this.troopSlots[this.row], this.cursor);
			// The row may use the leftover pool plus what it already holds, capped at 1000.
			int new_budget = this.budget + this.rowCost;
			if (new_budget > 1000) {new_budget = 1000;}
			// undo the step when the row would exceed what is left
			if (Game.calculator.digitsExceed(new_budget, this.troopSlots[this.row])) {
				Game.calculator.decrementDigit(this.troopSlots[this.row], this.cursor);
			}
			// Example: with budget 300, a row worth 200 stepped to 300 gives budget 300 - (300 -
			// 200) = 200 and rowCost 300.
			this.budget -= (short) (Game.calculator.digitsToValue(this.troopSlots[this.row]) - this.rowCost);
			this.rowCost = Game.calculator.digitsToValue(this.troopSlots[this.row]);
		} else if (!this.actionPending) {
			Game.calculator.incrementDigit(this.digits, this.cursor);
			// The limit is five per unit of city.gold, matching the 20 to 100 hint. Where that
			// would take the reserve (city.food) past 9900, it becomes 9900 minus the reserve.
			int new_budget = this.city.gold * 5;
			if (new_budget + this.city.food > 9900) {new_budget = 9900 - this.city.food;}
			if (Game.calculator.digitsExceed(new_budget, this.digits)) {
				Game.calculator.decrementDigit(this.digits, this.cursor);
			}
		}
	}

	public final void pressDown() {
		if (this.assigning && !this.actionPending) {
			if (this.navigating) {
				this.nextRow();
				return;
			}
			Game.calculator.decrementDigit(this.troopSlots[this.row], this.cursor);
			// Going down returns the difference to the pool: budget 200, rowCost 300 and the row
			// now at 200 give 200 - 200 + 300 = 300. A result above 9900 undoes the step.
			final short new_budget = (short) (this.budget - Game.calculator.digitsToValue(this.troopSlots[this.row]) + this.rowCost);
			if (new_budget > 9900) {
				Game.calculator.incrementDigit(this.troopSlots[this.row], this.cursor);
				return;
			}
			this.budget = new_budget;
			this.rowCost = Game.calculator.digitsToValue(this.troopSlots[this.row]);
		} else if (!this.actionPending) {
			Game.calculator.decrementDigit(this.digits, this.cursor);
		}
	}

	public final void pressSelect() {
		if (this.assigning) {
			// The row past the last officer is the confirm entry; selecting it opens the prompt.
			if (!this.actionPending && this.row == this.city.officerCount) {
				this.actionPending = true;
				return;
			}
			if (this.actionPending) {
				// Button 0 commits: each officer's troops is replaced by its row, the total is
				// recomputed, and the pool becomes city.food. Either button then leaves with
				// afterConfirm(0).
				if (this.subCursor == 0) {
					this.city.totalTroops = 0;
					for (byte i = 0; i < this.city.officerCount; ++i) {
						this.city.officers[i].troops = Game.calculator.digitsToValue(this.troopSlots[i]);
						this.city.totalTroops += this.city.officers[i].troops;
					}
					this.city.food = this.budget;
				}
				this.session.afterConfirm(0);
				return;
			}
			// Entering edit records the row's value in rowCost as the baseline for pressUp and
			// pressDown; leaving resets the digit cursor.
			if (!this.editingRow) {
				this.editingRow = true;
				this.navigating = false;
				this.rowCost = Game.calculator.digitsToValue(this.troopSlots[this.row]);
				return;
			}
			this.cursor = 0;
			this.editingRow = false;
			this.navigating = true;
		} else {
			if (!this.actionPending) {
				this.actionPending = true;
				return;
			}
			// applyRecovery runs before the rows and the pool are loaded, so both reflect the city
			// after recovery.
			if (this.subCursor == 0) {
				final short needed_soldiers = Game.calculator.digitsToValue(this.digits);
				Game.calculator.applyRecovery(needed_soldiers, this.city);
				this.cursor = 0;
				this.assigning = true;
				this.actionPending = false;
				for (byte i = 0; i < this.city.officerCount; ++i) {
					this.troopSlots[i] = Game.calculator.valueToDigits(this.city.officers[i].troops);
				}
				this.budget = this.city.food;
				return;
			}
			this.session.afterConfirm(1);
		}
	}

	public final void nextRow() {
		if (this.row < this.city.officerCount) {
			++this.row;
		}
	}

	public final void prevRow() {
		if (this.row > 0) {
			--this.row;
		}
	}

	public final void paintMain(final Graphics g) {
		g.drawImage(Game.frame, 0, 0, 20);
		g.drawImage(Game.portrait, 5, 35, 20);
		GameText.drawCaption(g, "20金 = 100兵");
		GameText.drawCategoryItem(g, (byte) 0, (byte) 2);
		g.setFont(FullCanvas.getFont(64, 0, 8));
		g.setColor(0xFFFFFF);
		g.drawString(String.valueOf(this.city.gold), 92, 59, 20);
		g.drawString(String.valueOf(this.totalTroops()), 92, 80, 20);
		g.drawString(String.valueOf(this.city.food), 92, 100, 20);
		// The arrow and the digits share the 7-pixel step, so the arrow sits over the digit at
		// cursor. Anchor 24 right-aligns each digit.
		g.drawImage(Game.arrow, 120 - 7 * this.cursor, 115, 20);
		g.setColor(0xF85952);
		for (byte i = 0; i < 4; ++i) {
			g.drawString(String.valueOf(this.digits[i]), 127 - 7 * i, 121, 24);
		}
		if (this.actionPending) {
			this.paintButtons(g);
		}
	}

	public final void paintButtons(final Graphics g) {
		g.drawImage(Game.parrow, 47 + 45 * this.subCursor, 171, 20);
		g.drawImage(Game.btn1, 55, 166, 20);
		g.drawImage(Game.btn2, 100, 166, 20);
	}

	public final void paintAssign(final Graphics g) {
		g.setFont(FullCanvas.getFont(64, 0, 8));
		g.setColor(0xFFFFFF);
		g.drawImage(Game.frame, 0, 0, 20);
		g.drawImage(Game.btn3, 122, 192, 20);
		g.drawString(String.valueOf(this.budget), 140, 193, 20);
		g.drawString("请分配后备兵", 60, 192, 17);
		GameText.drawCategoryItem(g, (byte) 0, (byte) 2);
		if (this.actionPending) {
			this.paintButtons(g);
		}
		// Rows are 15 pixels apart, and the confirm label uses the same spacing at index
		// officerCount.
		g.drawImage(Game.parrow, 22, 33 + 15 * this.row, 20);
		for (byte i = 0; i < this.city.officerCount; ++i) {
			if (i == this.row) {
				g.setColor(0xF85952);
				if (this.editingRow) {
					g.drawImage(Game.marker, 122, 29 + 15 * i, 20);
					g.drawImage(Game.arrow, 145 - 6 * this.cursor, 24 + 15 * i, 20);
				}
			} else {
				g.setColor(0xFFFFFF);
			}
			g.drawString(this.city.officers[i].name, 30, 30 + 15 * i, 20);
			g.drawString(GameText.armyTypes[this.city.officers[i].unitType], 80, 30 + 15 * i, 20);
			for (byte j = 0; j < 4; ++j) {
				g.drawString(String.valueOf(this.troopSlots[i][j]), 146 - 6 * j, 30 + 15 * i, 20);
			}
		}
		g.setColor(0xFFFFFF);
		g.drawString("决定", 30, 30 + 15 * this.city.officerCount, 20);
	}

	public final int totalTroops() {
		int total = 0;
		for (byte i = 0; i < this.city.officerCount; ++i) {
			total += this.city.officers[i].troops;
		}
		return total;
	}
}
