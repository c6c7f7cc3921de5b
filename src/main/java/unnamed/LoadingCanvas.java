/*
 * Shows a splash image until the first key press. That press loads the game resources, builds the
 * start menu and hero selection, sets up game state and switches the display to the start menu
 * with music playing.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sango.Sango;

public final class LoadingCanvas extends FullCanvas {
    public Sango app;
    public Image adImage;
    public boolean started = true;

    public LoadingCanvas(Sango hostApp) {
        app = hostApp;
        adImage = Game.loadImage("/loading_ad.png");
    }

    public final void loadGameData() {
        Game.loadImages();
        Game.loadSounds();
        Game.loadTexts();
        Game.loadMapData();
        Game.loadCityData();
        Game.startMenu = new StartMenuCanvas(app);
        Game.heroSelect = new HeroSelectCanvas(app);
        Game.initState();
    }

    public final void paint(Graphics g) {
        g.drawImage(adImage, 0, 0, 20);
        g.setColor(16275794);
        g.setFont(Font.getFont(64, 2, 8));
        g.drawString("测试版本 V 1.9", 90, 130,
                20);
    }

    public final void keyPressed(int keyCode) {
        // started makes the load run only on the first press.
        if (started) {
            loadGameData();
            // The splash image is dropped before System.gc so its memory can be reclaimed.
            adImage = null;
            Display.getDisplay(app).setCurrent(Game.startMenu);
            started = false;
            System.gc();
            Game.sound.play(Game.sound.trackId);
            Game.sound.start();
        }
    }
}
