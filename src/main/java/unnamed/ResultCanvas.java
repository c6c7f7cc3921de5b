/*
 * Shows the end-of-game screen, a win or defeat image with the player's name and an outcome line,
 * and returns to the menu on any key.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResultCanvas extends FullCanvas {
    public GameCore gameCore;
    public Image bannerImage;
    public byte outcome;
    public Image outcomeImage;
    public String[] outcomeTexts = {" 统一了全国！", " 亡国了..."};

    public ResultCanvas(GameCore host, byte result) {
        gameCore = host;
        bannerImage = Game.loadImage("/eventBord.png");
        outcome = result;
        // Result 0 selects the win image, and any other value selects the defeat image.
        if (result == 0) {
            outcomeImage = Game.loadImage("/win.png");
        } else {
            outcomeImage = Game.loadImage("/dead.png");
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        g.drawImage(bannerImage, 88, 15, 17);
        g.drawImage(outcomeImage, 88, 24, 17);
        // outcome indexes outcomeTexts, so only 0 and 1 are valid values here.
        g.drawString(gameCore.player.name + outcomeTexts[outcome], 88, 150,
                17);
    }

    public final void keyPressed(int keyCode) {
        gameCore.returnToMenu();
    }
}
