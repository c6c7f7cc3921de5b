/*
 * The amount is held as four separate digits and changed only through Game.calculator helpers.
 * Each increase is held within maxAmounts[mode], which setStock computes from the city's current
 * stock through updateLimits. Committing changes gold and grain on city, disables input and
 * reports 0 to controller.afterWarning. Cancelling, or GAME_A at any point, reports 1.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Exchange screen for one city. mode 0 turns i gold into i*4/3 grain, and mode 1 turns i grain
 * into 3*i/4 gold. The flow is type menu, then a four-digit amount, then a confirm bar where
 * choice 0 applies and 1 cancels.
 */
public final class ShopCanvas extends FullCanvas {
    public City city;
    /**
     * True while the confirm bar is shown. Digit editing is then disabled, and LEFT and RIGHT
     * switch confirmChoice instead.
     */
    public boolean confirming;
    public byte confirmChoice;
    /**
     * Computed from the digits both by drawBuy for the preview and by confirm when the trade is
     * applied.
     */
    public int cost;
    public byte mode;
    /**
     * The four amount digits. Index 0 is drawn furthest right, at x 83, and each higher index 7
     * pixels further left.
     */
    public byte[] amounts;
    /**
     * Indexed by mode. Slot 0 caps gold sold, slot 1 caps grain sold.
     */
    public short[] maxAmounts;
    /**
     * Selects which entry of amounts UP and DOWN change, and where the cursor icon is drawn.
     */
    public byte cursor;
    public boolean choosingType;
    public boolean showingError;
    /**
     * Cleared once a trade is applied. keyPressed then ignores every key.
     */
    public boolean active;
    public GameSession controller;
    
    public ShopCanvas(GameSession gamecontroller) {
        city = null;
        confirming = false;
        confirmChoice = 0;
        mode = 0;
        amounts = new byte[] {0, 0, 0, 0};
        maxAmounts = new short[] {0, 0};
        cursor = 0;
        choosingType = true;
        showingError = false;
        active = true;
        controller = gamecontroller;
    }
    
    public final void paint(Graphics graphics) {
        if (choosingType)
            drawTypeMenu(graphics);
        else
            drawBuy(graphics);
        // Drawn after either view, so it sits on top of the screen.
        GameText.drawCategoryItem(graphics, (byte)4, (byte)0);
    }
    
    public final void keyPressed(int i) {
        if (!active)
            return;
        switch (this.getGameAction(i)) {
            case 6: // DOWN
                if (!choosingType && !confirming)
                    Game.calculator.decrementDigit
                        (amounts, cursor);
                break;
            case 2: // LEFT
                if (choosingType) {
                    // In the type menu, LEFT and RIGHT both just flip mode between 0 and 1.
                    mode ^= 1;
                } else if (!confirming) {
                    // LEFT steps cursor through incrementCapped. Because digits are drawn at 83 -
                    // 7 * j, a higher index is further left on screen.
                    cursor =
                        Game.calculator.incrementCapped
                        (cursor);
                } else
                    confirmChoice ^= 1;
                break;
            case 5: // RIGHT
                if (choosingType) {
                    mode ^= 1;
                } else if (!confirming) {
                    cursor =
                        Game.calculator.decrementFloored
                        (cursor);
                } else
                    confirmChoice ^= 1;
                break;
            case 9: // GAME_A
                // GAME_A cancels through afterWarning(1) from any step, the same as picking the
                // cancel side.
                controller.afterWarning(1);
                break;
            case 1: // UP
                if (!choosingType && !confirming) {
                    Game.calculator.incrementDigit
                        (amounts, cursor);
                    // The digit is raised and then lowered again if the value passes
                    // maxAmounts[mode], so UP can never push the amount over the cap.
                    if
                        (Game.calculator.digitsExceed
                         (maxAmounts[mode], amounts))
                        Game.calculator.decrementDigit
                            (amounts, cursor);
                }
                break;
            case 8: // FIRE
                confirm();
                break;
        }
        repaint();
    }
    
    public final void confirm() {
        if (choosingType) {
            choosingType = false;
        } else if (!confirming) {
            confirming = true;
        } else if (confirming) {
            // While the error panel is up, FIRE only closes it and returns to digit editing. The
            // entered digits are kept.
            if (showingError) {
                showingError = false;
                confirming = false;
            } else if (confirmChoice == 0) {
                short i
                    = Game.calculator.digitsToValue
                          (amounts);
                // A zero amount shows the error panel instead of trading.
                if (i == 0) {
                    showingError = true;
                } else {
                    // 100 units trade for 75 the other way round
                    if (mode == 0) {
                        city.gold -= i;
                        // Integer division truncates. 300 gold gives 400 grain and 100 gold gives
                        // 133. In mode 1, 100 grain gives 75 gold and 3 grain gives 2.
                        cost = i * 4 / 3;
                        city.grain += (short) cost;
                    } else {
                        city.grain -= i;
                        cost = 3 * i / 4;
                        city.gold += (short) cost;
                    }
                    // Input is turned off before control is handed back, so a repeated FIRE cannot
                    // apply the trade twice.
                    active = false;
                    System.gc();
                    controller.afterWarning(0);
                }
            } else
                controller.afterWarning(1);
        }
    }
    
    public final void setStock(City city) {
        this.city = city;
        updateLimits();
    }
    
    /**
     * Caps each amount so the currency gained stays within 9999. Example: 3000 gold and 6000
     * grain would reach 10000 grain, so at most (9999-6000)*3/4 = 2999 gold may be sold,
     * yielding 3998 grain.
     */
    public final void updateLimits() {
        maxAmounts[0] = (city.gold * 4 / 3) + city.grain > 9999
                            ? (short)((9999 - city.grain) * 3 / 4)
                            : city.gold;
        // Example for grain: with 5000 gold and 8000 grain, 6000 + 5000 exceeds 9999. The cap
        // becomes (9999 - 5000) * 4 / 3 = 6665 grain, which yields 4998 gold and a total of 9998.
        maxAmounts[1] = (city.grain * 3 / 4) + city.gold > 9999
                            ? (short)((9999 - city.gold) * 4
                                          / 3)
                            : city.grain;
    }
    
    public final void drawBuy(Graphics graphics) {
        short i
            = Game.calculator.digitsToValue(amounts);
        // The preview cost is recomputed from the current digits on every paint, so it follows
        // each key press.
        if (mode == 0)
            cost = i * 4 / 3;
        else
            cost = 3 * i / 4;
        graphics.drawImage(Game.background, 0, 0, 20);
        GameText.drawCaption(graphics, "100米 可易 75金");
        graphics.drawImage
            (Game.itemIcons[mode + 1], 88, 70, 17);
        // The two currency icons swap places with mode. iconsB[1] sits at x 106 in mode 0 and x 20
        // in mode 1, and iconsA[0] takes the other position.
        graphics.drawImage
            (Game.iconsB[1], 106 - 86 * mode, 120,
             20);
        graphics.drawImage(Game.goldIcon, 53, 123, 20);
        graphics.drawImage
            (Game.iconsA[0], 20 + 86 * mode, 120,
             20);
        graphics.setColor(16777215);
        graphics.setFont(getFont(64, 0, 8));
        graphics.drawString(" = ", 88, 122, 20);
        graphics.drawString
            (String.valueOf(cost), 138, 123, 20);
        for (byte j = 0; j < 4; j++) {
            // Only the digit under the cursor is drawn in the highlight colour.
            if (cursor == j)
                graphics.setColor(16275794);
            else
                graphics.setColor(16777215);
            graphics.drawString
                (String.valueOf(amounts[j]), 83 - 7 * j, 124,
                 24);
        }
        graphics.drawImage(Game.cursorIcon,
                           76 - 7 * cursor, 118, 20);
        // The error panel is painted before the confirm bar, so the bar stays on top when both
        // flags are set.
        if (showingError)
            drawError(graphics);
        if (confirming)
            drawConfirm(graphics);
    }
    
    public final void drawError(Graphics graphics) {
        graphics.drawImage(Game.errorPanel, 88, 50, 17);
        graphics.drawImage(Game.okButton, 77, 100, 17);
        graphics.setColor(16777215);
        graphics.drawString("购买数量不能为0!", 88, 65, 17);
    }
    
    public final void drawConfirm(Graphics graphics) {
        graphics.drawImage
            (Game.selectorIcon, 47 + 45 * confirmChoice, 171, 20);
        graphics.drawImage(Game.leftArrow, 55, 166, 20);
        graphics.drawImage(Game.rightArrow, 100, 166, 20);
    }
    
    public final void drawTypeMenu(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.setFont(getFont(64, 0, 8));
        graphics.drawImage(Game.background, 0, 0, 20);
        graphics.drawImage(Game.itemIcons[1], 40, 90, 20);
        graphics.drawImage(Game.itemIcons[2], 100, 90, 20);
        // Puts the selector at x 31 for mode 0 and x 91 for mode 1.
        graphics.drawImage
            (Game.selectorIcon, 31 + 60 * mode, 106, 20);
        if (mode == 0)
            GameText.drawCaption(graphics, "购买粮食");
        else
            GameText.drawCaption(graphics, "购买黄金");
    }
}
