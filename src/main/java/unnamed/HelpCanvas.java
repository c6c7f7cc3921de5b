/*
 * Builds the candidate list once, in the constructor, from ruler slots 1 to 7 of Game.officers. It
 * skips the session's own faction, rulers with no cities left and rulers already in its alliance
 * list. paint draws each one with his city count, and keyPressed moves the cursor. FIRE hands the
 * highlighted ruler to session.afterRegionPick with choice 0, and GAME_A hands over null with
 * choice 1.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Alliance: lists the rulers still in the game that are neither the player nor his allies.
 */
public final class HelpCanvas extends FullCanvas {
	public GameSession session;
	/**
	 * Seven slots are enough because the filter looks at seven ruler slots.
	 */
	public Officer[] rulers = new Officer[7];
	public byte count;
	public byte cursor;

	public HelpCanvas(GameSession session) {
		this.session = session;
		for (byte i = 1; i < 8; ++i) {
			Officer o = Game.officers[i];
			if (o != session.faction && o.cityCount > 0 && !allied(session.faction, o)) rulers[count++] = o;
		}
	}

	/**
	 * Only a's list is searched, so b may count as allied to a while a is not listed in b's
	 * alliances.
	 */
	public static final boolean allied(Officer a, Officer b) {
		for (byte i = 0; i < a.generalCount; ++i) if (a.generalIds[i] == b.id) return true;
		return false;
	}

	public final void paint(Graphics g) {
		g.drawImage(Game.frame, 0, 0, 20);
		GameText.drawCategoryItem(g, (byte) 3, (byte) 0);
		GameText.drawCaption(g, "选择同盟的君主");
		g.setFont(FullCanvas.getFont(64, 0, 8));
		// Row i's text starts at y 30 + 15i and the arrow 3 pixels lower; cursor 2 puts the text
		// at 60 and the arrow at 63.
		g.drawImage(Game.parrow, 10, 33 + 15 * cursor, 20);
		for (byte i = 0; i < count; ++i) {
			g.setColor(i == cursor ? 0xF85952 : 0xFFFFFF);
			g.drawString(rulers[i].name, 22, 30 + 15 * i, 20);
			g.drawString(String.valueOf(rulers[i].cityCount), 100, 30 + 15 * i, 20);
		}
	}

	public final void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
			case UP:
				if (cursor > 0) --cursor;
				break;
			case DOWN:
				if (cursor < count - 1) ++cursor;
				break;
			case FIRE:
				// FIRE with an empty list does nothing, so GAME_A is the only way out then.
				if (count > 0) session.afterRegionPick(rulers[cursor], 0);
				return;
			case GAME_A:
				session.afterRegionPick(null, 1);
				return;
		}
		// Only keys that stay on this screen reach the repaint.
		repaint();
	}
}
