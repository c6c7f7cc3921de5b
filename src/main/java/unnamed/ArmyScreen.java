/*
 * Lists rulers 1 to 7, 18 px apart, each with an icon, name and number of cities held; any key
 * press shows the title menu again.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import sango.Sango;

/**
 * Title item 2: the seven rulers with their city counts; any key goes back to the title.
 */
public final class ArmyScreen extends FullCanvas {
	public StartMenuCanvas menu;
	public Sango midlet;

	public ArmyScreen(StartMenuCanvas menu, Sango midlet) {
		this.menu = menu;
		this.midlet = midlet;
	}

	public final void paint(Graphics g) {
		g.drawImage(Game.frame, 0, 0, 20);
		g.setFont(FullCanvas.getFont(64, 0, 8));
		g.setColor(0xFFFFFF);
		g.drawString("势力一览", 88, 8, 17);
		for (byte i = 1; i < 8; ++i) {
			g.drawImage(Game.cityIcons[i], 30, 22 + 18 * i, 20);
			g.drawString(Game.officers[i].name, 45, 18 + 18 * i, 20);
			g.drawString(Game.officers[i].cityCount + " 城", 120, 18 + 18 * i, 20);
		}
	}

	public final void keyPressed(int keyCode) {
		// Every key leads back, soft keys included, and the existing menu canvas is shown again
		// rather than a new one.
		Display.getDisplay(midlet).setCurrent(menu);
	}
}
