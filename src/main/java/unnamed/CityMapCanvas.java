/*
 * Lets the player pick cities on a 32 by 29 grid map and passes each pick to the session through
 * afterCitySelect, with code 0 for a pick and 1 for a cancel. Keys move a cell cursor and run the
 * current commandType, which setCommand sets while also re-enabling input. Input and the cursor
 * are live only while the host's current faction is the session's faction; otherwise the map shows
 * a busy line. Command 4 takes two paint passes: one draws the loading screen and the next makes
 * the call.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Map of 6 px cells. cityGrid[row][col] holds a city index, 0 for empty. A city's owner is matched
 * by comparing its ownerId with a faction code.
 */
public final class CityMapCanvas extends FullCanvas {
    public GameSession controller;
    public Image mapImage;
    /**
     * Source city of a command. It is set by selectCity or by a command 0 pick, and commands 1, 3,
     * 12, 20 and 21 need it to be non-null.
     */
    public City selectedCity = null;
    /**
     * City chosen by commands 3, 4, 20 and 21. After the loading screen, paint hands it to
     * afterCitySelect.
     */
    public City targetCity = null;
    public String infoText = "";
    public byte cursorX = 0;
    public byte cursorY = 0;
    /**
     * Chooses what FIRE does in executeCommand. Values 0, 1, 3, 4, 12, 20 and 21 are handled, and
     * any other value does nothing.
     */
    public byte commandType = 0;
    /**
     * loading and pendingSelect step the command 4 handoff through paint. inputEnabled goes false
     * once a pick is sent and turns true again in setCommand.
     */
    public boolean loading = false;
    public boolean inputEnabled = true;
    public boolean pendingSelect = false;

    public CityMapCanvas(GameSession sessionContext) {
        controller = sessionContext;
        mapImage = Game.loadImage("/cityMap.png");
    }

    public final void paint(Graphics g) {
        // Second pass of the loading handoff. The flag is cleared before the call so the call runs
        // once, and nothing is drawn in this frame.
        if (pendingSelect) {
            pendingSelect = false;
            controller.afterCitySelect(targetCity,
                    0);
            return;
        }
        if (loading) {
            drawLoading(g);
            return;
        }
        drawMap(g);
    }

    public final void keyPressed(int keyCode) {
        // Keys are ignored while another faction is acting, and also after a pick was sent, until
        // setCommand re-enables input.
        if (controller.host.currentFaction.id != controller.faction.id
                || !inputEnabled) {
            return;
        }
        // MIDP game actions: 1 is UP, 5 RIGHT, 6 DOWN, 2 LEFT, 8 FIRE and 9 GAME_A.
        switch (getGameAction(keyCode)) {
            case 1:
                moveCursorUp();
                break;
            case 5:
                moveCursorRight();
                break;
            case 6:
                moveCursorDown();
                break;
            case 2:
                moveCursorLeft();
                break;
            case 8:
                executeCommand();
                break;
            case 9:
                cancelCommand();
                break;
            default:
                break;
        }
        // The info line follows the cursor after every key, including keys that only change state
        // or do nothing.
        updateInfoAt(cursorX, cursorY);
        repaint();
    }

    public final void drawLoading(Graphics g) {
        g.drawImage(Game.loadingImage, 0, 0, 20);
        g.setColor(16777215);
        g.setFont(Font.getFont(64, 1, 8));
        g.drawString("正读取城市情报数据...", 88,
                192,
                17);
        // Drawing the message turns loading into pendingSelect and asks for another paint, so the
        // message is on screen before afterCitySelect runs from the next paint.
        loading = false;
        pendingSelect = true;
        repaint();
    }

    public final void drawMap(Graphics g) {
        int padding = 0;
        // On the player's turn the line shows the city under the cursor; otherwise it names the
        // acting faction.
        if (controller.host.currentFaction.id == controller.faction.id) {
            updateInfoAt(cursorX, cursorY);
        } else {
            showBusyText();
        }
        g.drawImage(mapImage, 0, 0, 20);
        g.setColor(16275794);
        g.setFont(Font.getFont(64, 1, 8));
        // Command 4 shows a category header in place of the date.
        if (commandType == 4) {
            GameText.drawCategoryItem(g, (byte) 3, (byte) 3);
        } else {
            GameText.drawDate(g);
        }
        drawCities(g);
        drawInfoText(g);
        if (controller.host.currentFaction.id == controller.faction.id) {
            // Cells are 6 px, so the cursor image sits 3 px into its cell: column 10, row 4 draws
            // at (63, 27). The cursor is hidden while another faction is acting.
            g.drawImage(Game.cursorImage,
                    padding + cursorX * 6 + 3, padding + cursorY * 6 + 3,
                    20);
        }
    }

    /**
     * Every faction slot 1..7 whose code matches gets its icon drawn. An ownerId of 0 draws the
     * neutral icon 0.
     */
    public final void drawCities(Graphics g) {
        byte row = 0;
        while (row < 32) {
            byte col = 0;
            while (col < 29) {
                // Zero means no city in the cell, and a positive value indexes Game.cities.
                if (Game.cityGrid[row][col] > 0) {
                    if (Game.cities[Game.cityGrid[row][col]].ownerId > 0) {
                        byte fi = 1;
                        while (fi < 8) {
                            // A city whose owner code matches no slot gets no icon.
                            if (Game.cities[Game.cityGrid[row][col]].ownerId == Game.officers[fi].ownerId) {
                                g.drawImage(Game.cityIcons[Game.officers[fi].id],
                                        col * 6, row * 6, 20);
                            }
                            fi += 1;
                        }
                    } else {
                        g.drawImage(Game.cityIcons[0],
                                col * 6, row * 6, 20);
                    }
                }
                col += 1;
            }
            row += 1;
        }
    }

    public final void drawInfoText(Graphics g) {
        g.setColor(16777215);
        g.drawString(this.infoText, 88,
                192,
                17);
    }

    public final void updateInfoAt(byte x, byte y) {
        // The grid is indexed [row][column], so y comes first.
        if (Game.cityGrid[y][x] > 0) {
            this.infoText = "城市:" + Game.cities[Game.cityGrid[y][x]].cityName;
            // The lord's name is added only for an owned city.
            if (Game.cities[Game.cityGrid[y][x]].ownerId > 0) {
                this.infoText += " 君主:" + Game.cities[Game.cityGrid[y][x]].ownerName;
            }
        } else {
            this.infoText = "选择城市下命令";
        }
    }

    public final void showBusyText() {
        this.infoText = controller.host.currentFaction.name + " 战略中.....";
    }

    /**
     * Moves the cursor onto the cell whose grid value equals the city's id. With null, only
     * selectedCity is cleared and the cursor stays where it was.
     */
    public final void selectCity(City city) {
        selectedCity = city;
        if (selectedCity == null) {
            return;
        }
        byte row = 0;
        while (row < 32) {
            byte col = 0;
            while (col < 29) {
                if (Game.cityGrid[row][col] == selectedCity.cityId) {
                    cursorX = col;
                    cursorY = row;
                    break;
                }
                col += 1;
            }
            row += 1;
        }
    }

    /**
     * Also re-enables input, which executeCommand turns off when it sends a pick.
     */
    public final void setCommand(byte command) {
        commandType = command;
        inputEnabled = true;
    }

    public final void moveCursorLeft() {
        // x stays in 0..28, the 29 columns that drawCities draws.
        if (cursorX > 0) {
            cursorX -= 1;
        }
    }

    public final void moveCursorRight() {
        if (cursorX < 28) {
            cursorX += 1;
        }
    }

    public final void moveCursorUp() {
        if (cursorY > 0) {
            cursorY -= 1;
        }
    }

    public final void moveCursorDown() {
        // y stays in 0..31, matching the 32 grid rows that drawCities draws.
        if (cursorY < 31) {
            cursorY += 1;
        }
    }

    public final void executeCommand() {
        switch (commandType) {
            case 0:
                // Command 0 accepts only a city owned by the session's faction and records it as
                // selectedCity.
                if (Game.cityGrid[cursorY][cursorX] > 0
                        && controller.faction.ownerId == Game.cities[Game.cityGrid[cursorY][cursorX]].ownerId) {
                    inputEnabled = false;
                    selectedCity = Game.cities[Game.cityGrid[cursorY][cursorX]];
                    controller.afterCitySelect(selectedCity,
                            0);
                }
                break;
            case 1:
            case 12:
                if (Game.cityGrid[cursorY][cursorX] > 0) {
                    City target = Game.cities[Game.cityGrid[cursorY][cursorX]];
                    // Commands 1 and 12 need a different city with the same owner as selectedCity,
                    // and canAttack must accept it. The target is passed on but not stored.
                    if (selectedCity != target
                            && selectedCity.ownerId == target.ownerId
                            && Game.canAttack(selectedCity, target)) {
                        inputEnabled = false;
                        controller.afterCitySelect(target,
                                0);
                    }
                }
                break;
            case 3:
                if (Game.cityGrid[cursorY][cursorX] > 0) {
                    targetCity = Game.cities[Game.cityGrid[cursorY][cursorX]];
                    // Command 3 needs a city of another owner that canAttack accepts.
                    if (selectedCity.ownerId != targetCity.ownerId
                            && Game.canAttack(selectedCity, targetCity)) {
                        inputEnabled = false;
                        controller.afterCitySelect(targetCity,
                                0);
                    }
                }
                break;
            case 4:
                if (Game.cityGrid[cursorY][cursorX] > 0) {
                    targetCity = Game.cities[Game.cityGrid[cursorY][cursorX]];
                    // Command 4 accepts any city and defers the call to paint through the loading
                    // screen.
                    loading = true;
                    inputEnabled = false;
                    repaint();
                }
                break;
            case 20:
            case 21:
                if (Game.cityGrid[cursorY][cursorX] > 0) {
                    targetCity = Game.cities[Game.cityGrid[cursorY][cursorX]];
                    // Commands 20 and 21 need an owned city of another owner, and no canAttack
                    // check is made.
                    if (targetCity.ownerId > 0
                            && selectedCity.ownerId != targetCity.ownerId) {
                        inputEnabled = false;
                        controller.afterCitySelect(targetCity,
                                0);
                    }
                }
                break;
            default:
                break;
        }
    }

    public final void cancelCommand() {
        // Cancel reports the source city with code 1. With command 0 or no source city it does
        // nothing.
        if (selectedCity != null && commandType > 0) {
            controller.afterCitySelect(selectedCity,
                    1);
        }
    }
}
