/*
 * setContext must run before prepare, and prepare before the first paint, because both read
 * general and city. prepare does the whole search once, paint only reports found, and any key
 * returns through session.refreshStep.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Search: the city's next hidden general becomes a free one, or nothing is found. Any key ends
 * the action.
 */
public final class ItemCanvas extends FullCanvas {
	public GameSession session;
	public General general;
	public City city;
	public General found;

	public ItemCanvas(GameSession session) {
		this.session = session;
	}

	public final void setContext(General general, City city) {
		this.general = general;
		this.city = city;
	}

	public final void prepare() {
		found = null;
		// tradeLevel counts the hidden generals at the front of units. With 10 free generals
		// already in reserves nothing is found, even if hidden ones remain.
		if (city.tradeLevel > 0 && city.reserveCount < 10) {
			found = city.units[0];
			// The count drops before removeUnit, which receives the new count; with one hidden
			// general, tradeLevel goes from 1 to 0.
			--city.tradeLevel;
			Game.calculator.removeUnit(city.units, found, city.tradeLevel);
			city.reserves[city.reserveCount++] = found;
		}
	}

	public final void paint(Graphics g) {
		g.drawImage(Game.resultBackground, 0, 0, 20);
		GameText.drawCaption(g, "执行结果");
		g.setFont(FullCanvas.getFont(64, 0, 8));
		g.setColor(0xFFFFFF);
		g.drawString(general.name + ":", 88, 90, 17);
		g.drawString(found == null ? "什么也没有发现" : "发现了人才 " + found.name, 88, 113, 17);
	}

	public final void keyPressed(int keyCode) {
		session.refreshStep();
	}
}
