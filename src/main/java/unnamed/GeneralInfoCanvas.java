/*
 * Shows weapons 1 to weaponCount - 1 and lets the player buy one for the general set by
 * setContext, paid from that city's gold; the result code of buy, or 1 on cancel, goes to
 * afterChoice. setContext must run before the canvas is shown.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Weapon shop: the weapons with their price and the rank they need. Buying pays the city's gold
 * and arms the general.
 */
public final class GeneralInfoCanvas extends FullCanvas {
	public GameSession session;
	public General general;
	public City city;
	/**
	 * Starts at 1 because item 0 is not listed; UP and DOWN keep it between 1 and weaponCount - 1.
	 */
	public byte cursor = 1;

	public GeneralInfoCanvas(GameSession session) {
		this.session = session;
	}

	public final void setContext(General general, City city) {
		this.general = general;
		this.city = city;
	}

	public final void paint(Graphics g) {
		g.drawImage(Game.frame, 0, 0, 20);
		GameText.drawCategoryItem(g, (byte) 4, (byte) 1);
		GameText.drawCaption(g, general.name + " 黄金:" + city.gold);
		g.setFont(FullCanvas.getFont(64, 0, 8));
		g.drawImage(Game.parrow, 10, 18 + 15 * cursor, 20);
		for (byte i = 1; i < Game.weaponCount; ++i) {
			Tactic t = Game.getItem(i);
			g.setColor(i == cursor ? 0xF85952 : 0xFFFFFF);
			g.drawString(t.name, 22, 15 + 15 * i, 20);
			g.drawString(String.valueOf(t.cost), 100, 15 + 15 * i, 20);
			g.drawString(String.valueOf(t.level), 145, 15 + 15 * i, 20);
		}
	}

	public final void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
			case UP:
				if (cursor > 1) --cursor;
				break;
			case DOWN:
				if (cursor < Game.weaponCount - 1) ++cursor;
				break;
			case FIRE:
				session.afterChoice(buy());
				return;
			case GAME_A:
				session.afterChoice(1);
				return;
		}
		repaint();
	}

	/**
	 * 0 bought, 2 gold short, 3 rank below the weapon's level.
	 */
	public final int buy() {
		Tactic t = Game.getItem(cursor);
		// Gold is checked before rank, so when both fall short the answer is 2.
		if (city.gold < t.cost) return 2;
		if (general.rank < t.level) return 3;
		city.gold -= t.cost;
		// Item ids double as weapon numbers; the earlier weapon is replaced with no refund.
		general.weapon = cursor;
		return 0;
	}
}
