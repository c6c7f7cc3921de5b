/*
 * Title menu with three entries. The same cursor, from 1 to 3, is used on both stages. On the
 * title stage, FIRE on entry 1 opens the level panel, entry 2 shows a new ArmyScreen and entry 3
 * calls midlet.exitGame. On the level panel, FIRE hands the display to Game.heroSelect, and GAME_A
 * goes back to the title stage.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sango.Sango;

public final class StartMenuCanvas extends FullCanvas {
    public Image startImage;
    /**
     * Stage 0 draws the title image and stage 1 draws the level panel over it.
     */
    public byte stage;
    /**
     * Kept between 1 and 3 by keyPressed on both stages. select resets it to 1 after every choice.
     */
    public byte cursor;
    public Image levelBackground;
    public Sango midlet;
    
    public StartMenuCanvas(Sango midlet) {
        stage = 0;
        cursor = 1;
        this.midlet = midlet;
        levelBackground = Game.loadImage("/levelback33_111.png");
        startImage = Game.loadImage("/start.png");
    }
    
    public final void paint(Graphics graphics) {
        switch (stage) {
            case 0:
                drawStart(graphics);
                break;
            case 1:
                drawLevel(graphics);
                break;
            default:
                break;
        }
    }
    
    public final void drawLevel(Graphics graphics) {
        graphics.drawImage(levelBackground, 33, 111, 20);
        // Rows on the level panel are 18 pixels apart, against 15 on the title screen, so the same
        // cursor maps to different y values.
        graphics.drawImage
            (Game.selectorIcon, 60, 101 + 18 * cursor, 20);
    }
    
    public final void drawStart(Graphics graphics) {
        graphics.drawImage(startImage, 0, 0, 20);
        graphics.drawImage
            (Game.selectorIcon, 55, 107 + 15 * cursor, 20);
    }
    
    public final void keyPressed(int i) {
        switch (this.getGameAction(i)) {
            case 6:  
                if (cursor < 3)
                    cursor++;
                break;
            case 8:  
                select();
                break;
            // GAME_A does something only on the level panel. On the title screen the method
            // returns without a repaint.
            case 9:  
                if (stage == 1) {
                    stage = 0;
                    break;
                }
                return;
            case 1: 
                if (cursor > 1)
                    cursor--;
                break;
            default:
                break;
        }
        repaint();
    }
    
    public final void select() {
        switch (stage) {
            case 0:
                if (cursor == 3) {
                    midlet.exitGame();
                } else if (cursor == 1)
                    stage++;
                else if (cursor == 2) {
                    ArmyScreen armyscreen
                        = new ArmyScreen(this, midlet);
                    Display.getDisplay(midlet).setCurrent
                        (armyscreen);
                }
                // Reset after any title choice, including the one that opens ArmyScreen, so the
                // highlight starts at the top when control comes back.
                cursor = 1;
                break;
            case 1:
                // Hands control to the shared hero-select canvas and resets this menu, so it next
                // opens on the title stage with the first entry highlighted.
                Display.getDisplay(midlet).setCurrent
                    (Game.heroSelect);
                stage = 0;
                cursor = 1;
                System.gc();
                break;
            default:
                break;
        }
    }
}
