/*
 * Shows two rows that UP and DOWN switch between. LEFT or RIGHT changes the highlighted setting
 * directly on the shared Game.sound, so the change is heard before the player leaves. FIRE and
 * GAME_A both go back through session.refreshStep without a repaint.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Settings: music on or off and its volume, acting on Game.sound at once. GAME_A leaves.
 */
public final class IntroCanvas extends FullCanvas {
	public GameSession session;
	public byte row;

	public IntroCanvas(GameSession session) {
		this.session = session;
	}

	public final void paint(Graphics g) {
		g.drawImage(Game.frame, 0, 0, 20);
		GameText.drawCategoryItem(g, (byte) 5, (byte) 2);
		GameText.drawCaption(g, "左右键调整,1键返回");
		g.setFont(FullCanvas.getFont(64, 0, 8));
		g.setColor(row == 0 ? 0xF85952 : 0xFFFFFF);
		g.drawString(GameText.soundOptions[0] + "  " + GameText.switchLabels[Game.sound.enabled ? 0 : 1], 88, 70, 17);
		g.setColor(row == 1 ? 0xF85952 : 0xFFFFFF);
		g.drawString(GameText.soundOptions[2] + "  " + GameText.levelLabels[Game.sound.volume], 88, 100, 17);
	}

	public final void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		switch (action) {
			case UP:
			case DOWN:
				// XOR with 1 flips row between 0 and 1, so UP and DOWN both wrap.
				row ^= 1;
				break;
			case LEFT:
			case RIGHT:
				if (row == 0) {
					Game.sound.enabled = !Game.sound.enabled;
					// After the toggle, the current track is passed to play again and started, so
					// the new on or off state takes effect at once.
					Game.sound.play(Game.sound.trackId);
					Game.sound.start();
				} else {
					// RIGHT adds one up to a cap of 4, so 4 stays 4; LEFT goes through
					// decrementFloored. setVolume then applies the stored level.
					Game.sound.volume = action == LEFT ? Game.calculator.decrementFloored(Game.sound.volume) : (byte) (Game.sound.volume < 4 ? Game.sound.volume + 1 : 4);
					Game.sound.setVolume(Game.sound.volume);
				}
				break;
			case FIRE:
			case GAME_A:
				session.refreshStep();
				return;
		}
		repaint();
	}
}
