/*
 * Lets the player choose one of the lords in Game.officers slots 1 to 7. The screen shows each
 * lord's city count, and the highlighted lord's avatar, stats, weapon and horse. Painting is
 * driven by stage. At stage 0 the selection is drawn. Confirming moves to stage 1, which draws a
 * loading frame once, bumps stage and repaints. At stage 2, startGame releases the shared loaders
 * and starts GameCore with the chosen officer. Choosing the other confirm option returns to
 * Game.startMenu and resets the cursor fields.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sango.Sango;

public final class HeroSelectCanvas extends FullCanvas {
    public Image border;
    public Image background;
    /**
     * Stage 0 draws the selection, 1 draws the loading frame and 2 starts the game. choose and
     * drawLoading each add one.
     */
    public byte stage;
    /**
     * A 1-based index into Game.officers, kept between 1 and 7 by keyPressed. avatars is read at
     * cursor - 1.
     */
    public byte cursor;
    /**
     * Either 0 or 1. 0 confirms the highlighted lord and 1 backs out to the start menu.
     */
    public byte confirmIndex;
    public Sango midlet;
    public Officer selectedOfficer;
    public Image[] avatars;
    
    public HeroSelectCanvas(Sango midlet) {
        stage = 0;
        cursor = 1;
        confirmIndex = 0;
        background = Game.loadImage("/back.png");
        border = Game.loadImage("/bord.png");
        this.midlet = midlet;
        avatars = new Image[7];
        // Fills avatar slots 0 to 6 for officers 1 to 7. Each image is named by that officer's
        // ownerId, the same id that drawSelect uses to look up the general.
        for (byte i = 0; i < 7; ) {
            avatars[i]
                = Game.loadImage
            ((new StringBuffer()).append("/avatar/").append(Game
                .officers[i + 1].ownerId).append(".png").toString());
            i++;
        }
    }
    
    public final void drawSelect(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.setFont(getFont(64, 0, 8));
        graphics.drawImage(background, 0, 0, 20);
        // The highlight moves 15 pixels per row, in step with the name rows at 19 + 15 * i. For
        // example, cursor 1 puts the border at y 32, behind the first name at y 34.
        graphics.drawImage(border, 5, 15 * cursor + 17, 20);
        graphics.drawString("请选择君主", 88, 192, 17);
        // Officer slot 0 is never listed. Rows start at index 1 to match the 1-based cursor.
        for (byte i = 1; i < 8; i++) {
            graphics.drawString
                (Game.officers[i].name, 7,
                 19 + 15 * i, 20);
            graphics.drawImage
                (Game.officerIcons[i], 35,
                 22 + 15 * i, 20);
            graphics.drawString
                (new StringBuffer().append(" = ").append
                 (String.valueOf
                  (Game.officers[i].cityCount)).toString(),
                 43, 20 + 15 * i, 20);
        }
        graphics.drawImage(avatars[cursor - 1], 76, 38, 20);
        // The stat block belongs to the general whose id is the officer's ownerId, not to the
        // officer entry itself.
        General general = Game.generals[Game.officers[cursor].ownerId];
        graphics.drawString(general.name, 130, 43, 20);
        graphics.drawString
            (String.valueOf(general.leadership), 93, 93, 20);
        graphics.drawString
            (String.valueOf(general.strength), 140, 93, 20);
        graphics.drawString
            (String.valueOf(general.intelligence), 93, 110, 20);
        graphics.drawString
            (String.valueOf(general.politics), 140, 110, 20);
        graphics.drawString
            (String.valueOf(general.charm), 93, 127, 20);
        graphics.drawString
            (String.valueOf(general.luck), 140, 127, 20);
        graphics.drawString
            (Game.getItem(general.weapon).name, 93, 140, 20);
        graphics.drawString
            (Game.getItem(general.horse).name, 140, 140, 20);
        // Puts the selector at x 44 for confirmIndex 0 and at x 92 for 1.
        graphics.drawImage(Game.selectorIcon, 44 + confirmIndex * 48, 171, 20);
    }
    
    public final void drawLoading(Graphics graphics) {
        graphics.drawImage(Game.loadingBackground, 0, 0, 20);
        graphics.setFont(getFont(64, 0, 8));
        graphics.setColor(16777215);
        graphics.drawString("游戏数据载入……", 88, 190, 17);
        // Bumping stage before repaint makes the next paint call startGame, but only after this
        // loading text has been drawn once.
        stage++;
        repaint();
    }
    
    public final void startGame() {
        // The storage stream is closed and Game.release runs before GameCore is built. Afterwards
        // the static references to both menus are dropped so System.gc can reclaim them.
        Game.storage.stream.close();
        Game.release();
        GameCore gamecore = new GameCore(midlet, selectedOfficer);
        gamecore.start();
        Game.heroSelect = null;
        Game.startMenu = null;
        System.gc();
    }
    
    public final void paint(Graphics graphics) {
        switch (stage) {
            case 0:
                drawSelect(graphics);
                break;
            case 1:
                drawLoading(graphics);
                break;
            case 2:
                startGame();
                break;
        }
    }
    
    public final void keyPressed(int i) {
        switch (this.getGameAction(i)) {
            case 6: // DOWN
                if (cursor < 7)
                    cursor++;
                break;
            case 8: // FIRE
                choose();
                break;
            case 1: // UP
                if (cursor > 1)
                    cursor--;
                break;
            case 2: // LEFT
            case 5: // RIGHT
                // XOR flips the value between 0 and 1, so LEFT and RIGHT act the same.
                confirmIndex ^= 1;
                break;
            default:
        }
        repaint();
    }
    
    public final void choose() {
        if (confirmIndex == 0) {
            // Keeps the lord for startGame. Moving stage to 1 makes the next paint show the
            // loading frame.
            selectedOfficer = Game.officers[cursor];
            stage++;
        } else {
            // Backing out restores the first lord and confirm option 0, so the screen looks fresh
            // when it is shown again.
            Display.getDisplay(midlet).setCurrent
                (Game.startMenu);
            stage = 0;
            cursor = 1;
            confirmIndex = 0;
        }
    }
}
