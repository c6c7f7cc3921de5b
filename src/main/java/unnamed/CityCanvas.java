/*
 * Shows one city screen in one of two modes chosen by viewState: 0 is the player's own city with a
 * six-slot command bar and a four-item submenu, and 4 is another city's stats with a paged officer
 * card. setCities must come before setState, because setState calls loadImages, which reads
 * ownCity or cityDetail to load portraits and then switches the music to the main track.
 * keyPressed turns game actions into cursor moves, paging, confirm or back, then repaints. In mode
 * 0, confirm sends each of the 24 command/row pairs to a GameSession step, while back and
 * toggleDetail's leaving branches reset all selection state and pass viewState to onStepSimple.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sango.Sango;

public final class CityCanvas extends FullCanvas {
    /**
     * Receives every command chosen on this screen and supplies the remaining count shown in
     * drawStats.
     */
    public GameSession game;
    public Sango sangoEngine;
    /**
     * Read only in mode 0; cityDetail is read only in mode 4.
     */
    public City ownCity = null;
    public City cityDetail = null;
    /**
     * Command-bar slot, 0 to 5, wrapping at both ends; the cursor x is 7 + 27 * avatarIndex, so
     * slot 5 sits at 142.
     */
    public byte avatarIndex = 0;
    /**
     * Submenu row, 0 to 3, clamped without wrapping; the cursor x is 39 + 26 * rowIndex, so row 3
     * sits at 117.
     */
    public byte rowIndex = 0;
    /**
     * Set by Up and cleared by Down, which also resets rowIndex; only mode 0 draws the submenu.
     */
    public boolean rowSelectMode = false;
    /**
     * Only 0 and 4 are handled; paint draws nothing for any other value.
     */
    public byte viewState = 0;
    /**
     * Officer shown on the card, kept between 0 and officerCount - 1; it indexes both
     * cityDetail.officers and avatarImages.
     */
    public byte pageIndex = 0;
    /**
     * In mode 4, false shows the city overview and true shows the officer card.
     */
    public boolean detailOpen = false;
    public byte subPage = 0; // selected bottom button, 0 or 1
    public Image avatarImage;
    public Image emptyCityImage;
    public Image otherCityImage;
    public Image backgroundImage;
    /**
     * Filled in the same order as cityDetail.officers, so one pageIndex selects both an officer
     * and its portrait.
     */
    public Image[] avatarImages;

    public CityCanvas(GameSession canvas, Sango engine) {
        this.game = canvas;
        this.sangoEngine = engine;
    }

    // switches the music to the main track and starts it
    public final void update() {
        if (Game.sound.trackId != 1) {
        Game.sound.trackId = 1;
        // MMAPI's CLOSED state is 0, so a player in any other state is rebuilt with the new track;
        // play closes the old player first.
        if (Game.sound.player.getState() > 0) {
            Game.sound.play(Game.sound.trackId);
        }
        }
        // A closed player is recreated only while sound is enabled, so the start call below has a
        // realized player to start.
        if (Game.sound.player.getState() == 0 && Game.sound.enabled) {
        Game.sound.play(Game.sound.trackId);
        }
        Game.sound.start();
    }

    public final void loadImages() {
        // Images are reloaded on every setState call: mode 0 needs only the governor portrait, and
        // mode 4 needs backgrounds plus one portrait per officer.
        if (viewState == 0) {
            avatarImage = Game.loadImage("/avatar/" + this.ownCity.governorId + ".png");
        } else if (viewState == 4) {
            backgroundImage = Game.loadImage("/wj_back.png");
            emptyCityImage = Game.loadImage("/emptycity.png");
            otherCityImage = Game.loadImage("/othcity.png");
            avatarImages = new Image[this.cityDetail.officerCount];
            for (byte i = 0; i < this.cityDetail.officerCount; i++) {
                avatarImages[i] = Game.loadImage("/avatar/" + this.cityDetail.officers[i].generalId + ".png");
            }
        }
        // Music is switched only after the images have loaded.
        update();
    }

    /**
     * Clears both city references as well as the cursors, so setCities and setState must run again
     * before the next paint; viewState and loaded images are kept.
     */
    public final void reset() {
        this.detailOpen = false;
        this.pageIndex = 0;
        this.ownCity = null;
        this.cityDetail = null;
        this.subPage = 0;
        this.avatarIndex = 0;
        this.rowIndex = 0;
        this.rowSelectMode = false;
    }

    public final void paint(Graphics g) {
        // Any viewState other than 0 or 4 falls through and leaves the screen undrawn.
        switch (this.viewState) {
            case 0:
                this.drawOwnCity(g);
                return;
            case 4:  			
            // A city with no owner gets the plain view, and subPage is forced to 1 on every
            // paint. Left/right flips are undone, so confirm there always leaves the screen.
            if (this.cityDetail.ownerId > 0)
                this.drawDetailView(g);
			else {
				this.drawCityDetail(g);	
                                this.subPage = 1;
			}
                return;
        }
    }

    public final void keyPressed(int keyCode) {
        int action = this.getGameAction(keyCode);
        // MIDP game actions: 1 is UP, 2 LEFT, 5 RIGHT, 6 DOWN, 8 FIRE and 9 GAME_A, which acts as
        // back.
        switch (action) {
            case 2:
                if (this.viewState == 0) {
                    this.moveLeft();
                } else if (this.viewState == 4) {
                    // XOR flips the bottom button, 0 to 1 and 1 to 0, so Left and Right do the
                    // same thing in mode 4.
                    this.subPage ^= 1;
                }
                break;
            case 5:
                if (this.viewState == 0) {
                    this.moveRight();
                } else if (this.viewState == 4) {
                    this.subPage ^= 1;
                }
                break;
            case 1:
                // Up pages back only on an open card past the first page; in every other case it
                // just sets rowSelectMode, which mode 4 drawing ignores.
                if (this.viewState == 4 && this.pageIndex > 0 && this.detailOpen) {
                    --this.pageIndex;
                } else {
                    this.rowSelectMode = true;
                }
                break;
            case 6:
                // Paging stops at the last officer; for example, with officerCount 3 the card goes
                // no further than pageIndex 2.
                if (this.viewState == 4 && this.pageIndex < this.cityDetail.officerCount - 1 && this.detailOpen) {
                    ++this.pageIndex;
                } else {
                    this.rowSelectMode = false;
                    this.rowIndex = 0;
                }
                break;
            case 8:
                this.confirm();
                break;
            case 9:
                this.back();
                break;
        }
        // Repaints after every key, even keys that map to no action.
        this.repaint();
    }

    /*
     * =========================================================================
     * CITY STATS DRAWING
     * =========================================================================
     */
    public final void drawOwnCity(Graphics g) {
        // Anchor 20 is TOP | LEFT, so every image is placed by its top-left corner.
        g.drawImage(Game.background, 0, 0, 20);
        g.drawImage(Game.cityFrame, 0, 0, 20);
        g.drawImage(Game.menuBar, 0, 189, 20);
        g.drawImage(Game.cursor, 7 + 27 * avatarIndex, 191, 20);
        g.drawImage(avatarImage, 105, 53, 20);
        // Face 64 is proportional, style 0 is plain and size 8 is small.
        g.setFont(FullCanvas.getFont(64, 0, 8));
        drawStats(g);
        if (this.rowSelectMode) {
            this.drawSelector(g);
        }
    }

    public final void drawCityDetail(Graphics g) {
        
		g.drawImage(Game.background, 0, 0, 20);
		g.drawImage(emptyCityImage, 0, 0, 20);		
		GameText.drawCategoryItem(g, (byte)3, (byte)3);		
		GameText.drawCaption(g, "城市基本信息");
        g.setFont(FullCanvas.getFont(64, 0, 8));
		// Drawn before the setColor below, so the name takes whatever colour g already holds.
		g.drawString(this.cityDetail.cityName, 77, 37, 17);
        g.setColor(0xFFFFFF);
        g.setFont(FullCanvas.getFont(64, 1, 8));
		// Anchor 17 is TOP | HCENTER, so each value is centred on its x coordinate.
		g.drawString(String.valueOf(this.cityDetail.tier), 76, 89, 17);
		// Integer division drops the remainder, e.g. population 12345 shows as 12.
		int population = this.cityDetail.population / 1000;
        // For example, 2599 troops shows as 25.
        int totalTroops = this.cityDetail.totalTroops / 100;
        g.setFont(FullCanvas.getFont(64, 0, 0));
		g.drawString(String.valueOf(population), 64, 109, 17);
		g.drawString(String.valueOf(this.cityDetail.officerCount), 99, 109, 17);
		g.drawString(String.valueOf(totalTroops), 136, 109, 17);
		g.drawString(String.valueOf(this.cityDetail.craftsmen), 64, 123, 17);
		g.drawString(String.valueOf(this.cityDetail.merchants), 99, 123, 17);
		g.drawString(String.valueOf(this.cityDetail.farmLevel), 136, 123, 17);
		g.drawString(String.valueOf(this.cityDetail.gold), 70, 137, 17);
		g.drawString(String.valueOf(this.cityDetail.grain), 130, 137, 17);
    }

    public final void drawStats(Graphics g) {
        g.setColor(0xF85952);
        GameText.drawDate(g);
        g.setFont(FullCanvas.getFont(64, 0, 8));
        // The remaining count is drawn in red; everything after the next setColor is drawn in
        // white.
        g.drawString(String.valueOf(this.game.remaining), 135, 37, 17);
        g.setColor(0xFFFFFF);
        g.drawString(this.ownCity.cityName, 77, 37, 17);
        g.drawString(this.ownCity.ownerName, 76, 57, 17);
        g.drawString(this.ownCity.governorName, 76, 73, 17);
        g.drawString(String.valueOf(this.ownCity.tier), 76, 89, 17);
        // Same scaling as the other city views: population / 1000 and totalTroops / 100.
        int population = this.ownCity.population / 1000;
        int totalTroops = this.ownCity.totalTroops / 100;
        g.drawString(String.valueOf(population), 65, 110, 17);
        g.drawString(String.valueOf(this.ownCity.officerCount), 98, 110, 17);
        g.drawString(String.valueOf(totalTroops), 135, 110, 17);
        g.drawString(String.valueOf(this.ownCity.craftsmen), 65, 124, 17);
        g.drawString(String.valueOf(this.ownCity.merchants), 98, 124, 17);
        g.drawString(String.valueOf(this.ownCity.farmLevel), 135, 124, 17);
        g.drawString(String.valueOf(this.ownCity.gold), 70, 139, 17);
        g.drawString(String.valueOf(this.ownCity.grain), 125, 139, 17);
    }

    public final void drawSelector(Graphics g) {
        // Each command slot has its own submenu strip, picked by avatarIndex.
        g.drawImage(Game.subMenuImages[avatarIndex], 30, 171, 20);
        g.drawImage(Game.cursor, 39 + 26 * rowIndex, 173, 20);
    }

    /*
     * =========================================================================
     * GENERAL/OFFICER DETAIL DRAWING
     * =========================================================================
     */
    public final void drawDetailView(Graphics g) {
        g.drawImage(Game.background, 0, 0, 20);
        // While the card is closed, the city overview is drawn instead.
        if (this.detailOpen) {
            this.drawGeneralCard(g, this.cityDetail);
        } else {
            this.drawOtherCityView(g);
        }
    }
	
	public final void drawOtherCityView(Graphics g) {
		
		g.drawImage(otherCityImage, 0, 0, 20);
		// Draws the first officer's portrait in the portrait slot.
		g.drawImage(avatarImages[0], 105, 53, 20);
		GameText.drawCategoryItem(g, (byte)3, (byte)3);		
		GameText.drawCaption(g, "城市基本信息");
		g.setColor(0xFFFFFF);
        g.setFont(FullCanvas.getFont(64, 1, 8));
		g.drawString(this.cityDetail.cityName, 77, 36, 17);
		g.drawString(this.cityDetail.ownerName, 77, 56, 17);
		g.drawString(this.cityDetail.governorName, 77, 72, 17);
		g.drawString(String.valueOf(this.cityDetail.tier), 76, 89, 17);
		int population = this.cityDetail.population / 1000;
        int totalTroops = this.cityDetail.totalTroops / 100;
        g.setFont(FullCanvas.getFont(64, 0, 0));
		g.drawString(String.valueOf(population), 64, 109, 17);
		g.drawString(String.valueOf(this.cityDetail.officerCount), 99, 109, 17);
		g.drawString(String.valueOf(totalTroops), 136, 109, 17);
		g.drawString(String.valueOf(this.cityDetail.craftsmen), 64, 123, 17);
		g.drawString(String.valueOf(this.cityDetail.merchants), 99, 123, 17);
		g.drawString(String.valueOf(this.cityDetail.farmLevel), 136, 123, 17);
		g.drawString(String.valueOf(this.cityDetail.gold), 70, 137, 17);
		g.drawString(String.valueOf(this.cityDetail.grain), 130, 137, 17);
		// The button cursor sits at x 42 for button 0 and x 90 for button 1.
		g.drawImage(Game.buttonCursor, 42 + subPage * 48, 171, 20);

		
	}

    public final void drawGeneralCard(Graphics g, City city) {
        g.drawImage(backgroundImage, 0, 0, 20);
        GameText.drawCategoryItem(g, (byte)3, (byte)3);		
		GameText.drawCaption(g, "该城武将信息,上下方向键翻页");
        g.setFont(FullCanvas.getFont(64, 0, 8));
        // pageIndex selects both the officer and its portrait.
        General officer = this.cityDetail.officers[this.pageIndex];
        g.setColor(0xFFFFFF);
        g.drawImage(avatarImages[this.pageIndex], 35, 34, 20);
        g.drawString(officer.name, 100, 49, 20);
        g.setColor(0xF85952);
        g.drawString(String.valueOf(officer.leadership), 60,91, 20);
        g.drawString(String.valueOf(officer.strength), 115,  91, 20);
        g.drawString(String.valueOf(officer.intelligence), 60, 108, 20);
        g.drawString(String.valueOf(officer.politics), 115, 108, 20);
        g.drawString(String.valueOf(officer.charm), 60, 125, 20);
        g.drawString(String.valueOf(officer.luck), 115, 125, 20);
        // Both the weapon and horse ids are resolved through Game.getItem, and only their names
        // are drawn.
        Tactic faction = Game.getItem(officer.weapon);
        Tactic ally = Game.getItem(officer.horse);
        g.drawString(faction.name, 55, 140, 20);
        g.drawString(ally.name, 110 ,140, 20);
        g.drawImage(Game.buttonCursor, 42 + subPage * 48, 171, 20);
       
    }

    /*
     * =========================================================================
     * INPUT HANDLING
     * =========================================================================
     */
    public final void moveLeft() {
        // In the command bar, Left wraps from slot 0 to slot 5; in the submenu it stops at row 0.
        if (!this.rowSelectMode) {
            if (this.avatarIndex > 0) {
                --this.avatarIndex;
            } else {
                this.avatarIndex = 5;
            }
        } else if (this.rowIndex > 0) {
            --this.rowIndex;
        }
    }

    public final void moveRight() {
        // In the command bar, Right wraps from slot 5 to slot 0; in the submenu it stops at row 3.
        if (!this.rowSelectMode) {
            if (this.avatarIndex < 5) {
                ++this.avatarIndex;
            } else {
                this.avatarIndex = 0;
            }
        } else if (this.rowIndex < 3) {
            ++this.rowIndex;
        }
    }

    public final void confirm() {
        // In mode 4, confirm only opens or closes the card or leaves the screen; the command table
        // below is never reached.
        if (this.viewState == 4) {
            toggleDetail();
            return;
        }
        
        // Confirm in mode 0 does nothing until the submenu is open; each slot/row pair then sends
        // a fixed step code to a GameSession check or step.
        if (this.rowSelectMode) {
            if (this.avatarIndex == 0 && this.rowIndex == 0) {
                this.game.onStepSelected((byte)1);
            } else if (this.avatarIndex == 0 && this.rowIndex == 1) {
                this.game.onStepSimple((byte)3);
            } else if (this.avatarIndex == 0 && this.rowIndex == 2) {
                this.game.onStepSimple((byte)2);
            } else if (this.avatarIndex == 0 && this.rowIndex == 3) {
                this.game.checkSingleFaction((byte)12);
            } else if (this.avatarIndex == 1 && this.rowIndex == 0) {
                this.game.onStepSimple((byte)6);
            } else if (this.avatarIndex == 1 && this.rowIndex == 1) {
                this.game.checkArmySize((byte)7);
            } else if (this.avatarIndex == 1 && this.rowIndex == 2) {
                this.game.checkGeneralsHealthy((byte)8);
            } else if (this.avatarIndex == 1 && this.rowIndex == 3) {
                this.game.checkOwnCity((byte)9);
            } else if (this.avatarIndex == 2 && this.rowIndex == 0) {
                this.game.checkTrainingLimits((byte)10);
            } else if (this.avatarIndex == 2 && this.rowIndex == 1) {
                this.game.checkTrainingLimits((byte)11);
            } else if (this.avatarIndex == 2 && this.rowIndex == 2) {
                this.game.checkTrainingLimits((byte)13);
            } else if (this.avatarIndex == 2 && this.rowIndex == 3) {
                this.game.checkTrainingLimits((byte)14);
            } else if (this.avatarIndex == 3 && this.rowIndex == 0) {
                this.game.checkCityFull((byte)5);
            } else if (this.avatarIndex == 3 && this.rowIndex == 1) {
                this.game.onStepSimple((byte)20);
            } else if (this.avatarIndex == 3 && this.rowIndex == 2) {
                this.game.checkGeneralLimit((byte)21);
            } else if (this.avatarIndex == 3 && this.rowIndex == 3) {
                this.game.onStepSimple((byte)4);
            } else if (this.avatarIndex == 4 && this.rowIndex == 0) {
                this.game.checkBuildingA((byte)15);
            } else if (this.avatarIndex == 4 && this.rowIndex == 1) {
                this.game.checkBuildingB((byte)16);
            } else if (this.avatarIndex == 4 && this.rowIndex == 2) {
                this.game.checkBuildingC((byte)18);
            } else if (this.avatarIndex == 4 && this.rowIndex == 3) {
                this.game.checkCureNeeded((byte)19);
            } else if (this.avatarIndex == 5 && this.rowIndex == 0) {
                this.game.onStepSimple((byte)22);
            } else if (this.avatarIndex == 5 && this.rowIndex == 1) {
                this.game.onStepSimple((byte)23);
            } else if (this.avatarIndex == 5 && this.rowIndex == 2) {
                this.game.onStepSimple((byte)24);
            } else if (this.avatarIndex == 5 && this.rowIndex == 3) {
                // Slot 5 row 3 is the only pair that goes to the engine instead of the session.
                this.sangoEngine.exitGame();
            }
        }
    }

    public final void back() {
        this.reset();
        // viewState is passed as the step code, so the session knows which screen was left.
        this.game.onStepSimple(this.viewState);
    }
 
    /**
     * Both references are read by loadImages, so this must run before setState.
     */
    public final void setCities(City own, City detail) {
        this.ownCity = own;
        this.cityDetail = detail;
    }

    public final void setState(byte state) {
        this.viewState = state;
        this.loadImages();
    }

    public final void toggleDetail() {
        // With the overview showing, button 0 opens the card and button 1 leaves the screen; for
        // an unowned city, paint forces button 1, so confirm always leaves.
        if (!this.detailOpen) {
            if (subPage == 0) {
                this.detailOpen = true;
            } else {
                this.reset();
                this.game.onStepSimple(this.viewState);
            }
        } else if (this.detailOpen) {
            // On an open card, confirm closes it; with button 1 it also leaves, while button 0
            // returns to the overview.
            this.detailOpen = false;
            if (subPage == 1) {
                this.reset();
                this.game.onStepSimple(this.viewState);
            }
        }
        this.repaint();
    }
}
