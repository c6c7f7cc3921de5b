/*
 * Three amounts share one four-digit buffer, digits. Moving to a row loads its stored amount into
 * the buffer. FIRE toggles editing and, on leaving edit mode, writes the buffer back into
 * amounts[row]. UP while editing is held within maxAmounts, which setStocks computes through
 * updateLimits from both cities' stocks. Committing a non-empty transfer moves the amounts from
 * one city to the other, disables input and reports 0 to controller.afterSimpleConfirm.
 * Cancelling, or GAME_A, reports 1.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Screen for moving gold, grain and orderLevel from one city to another. Rows 0–2 each edit one
 * amount as four digits. Row 3 is the confirm bar, where side 0 commits and side 1 cancels.
 */
public final class TroopTransferCanvas extends FullCanvas {
    /**
     * Selected side of the confirm bar, flipped by LEFT and RIGHT only while onConfirm is set.
     */
    public byte side;
    /**
     * Values 0 to 2 are amount rows and 3 is the confirm bar. moveUp and moveDown keep it in that
     * range.
     */
    public byte row;
    /**
     * Digit index from 0 to 3. It is drawn at x 115 - 7 * column, so column 0 is the rightmost
     * digit.
     */
    public byte column;
    public short[] maxAmounts;
    public boolean onConfirm;
    /**
     * Edit buffer for the current row only. Committed values live in amounts.
     */
    public byte[] digits;
    public short[] amounts;
    public City from;
    public City to;
    /**
     * While true, UP and DOWN change the digit at column instead of moving between rows.
     */
    public boolean editing;
    public boolean showingError;
    public boolean active;
    public GameSession controller;
    
    public TroopTransferCanvas(
        GameSession gamecontroller) {
        from = null;
        to = null;
        row = 0;
        column = 0;
        onConfirm = false;
        digits = new byte[] {0, 0, 0, 0};
        amounts = new short[] {0, 0, 0};
        maxAmounts = new short[] {0, 0, 0};
        side = 0;
        editing = false;
        showingError = false;
        active = true;
        controller = gamecontroller;
    }
    
    public final void setStocks(City city, City target) {
        from = city;
        to = target;
        updateLimits();
    }
    
    public final void paint(Graphics graphics) {
        drawScreen(graphics);
    }
    
    public final void drawScreen(Graphics graphics) {
        graphics.drawImage(Game.background, 0, 0, 20);
        graphics.setColor(16777215);
        graphics.setFont(getFont(64, 0, 8));
        GameText.drawCategoryItem(graphics, (byte)0, (byte)3);
        drawRows(graphics);
        if (!onConfirm) {
            for (byte i = 0; i < 4; i++) {
                // A digit is highlighted only in edit mode, so browsing rows shows the buffer
                // without emphasis.
                if ((column == i) && editing)
                    graphics.setColor(16275794);
                else
                    graphics.setColor(16777215);
                graphics.drawString
                    (String.valueOf(digits[i]), 115 - 7 * i,
                     79 + row * 25, 20);
            }
            if (editing)
                graphics.drawImage(Game.cursorIcon,
                                   114 - 7 * column, 73 + row * 25, 20);
        }
        if (showingError)
            drawError(graphics);
        if (onConfirm)
            drawConfirm(graphics);
    }
    
    public final void drawError(Graphics graphics) {
        graphics.drawImage(Game.errorPanel, 88, 50, 17);
        graphics.drawImage(Game.okButton, 77, 100, 17);
        graphics.setColor(16777215);
        graphics.drawString("输送数量不能全为空!", 88, 65, 17);
    }
    
    // Caps each amount so the receiving city does not exceed its maximum
    public final void updateLimits() {
        // Example: if from has 3000 grain and to has 8000, the sum passes 9999 and the grain cap
        // becomes 1999. Otherwise the cap is the whole of from's stock. orderLevel uses 99 in the
        // same way.
        maxAmounts[0] = (from.gold + to.gold) > 9999
                            ? (short)(9999 - to.gold) : from.gold;
        maxAmounts[1] = (from.grain + to.grain) > 9999
                            ? (short)(9999 - to.grain) : from.grain;
        maxAmounts[2] = (from.orderLevel + to.orderLevel) > 99
                            ? (short)(99 - to.orderLevel)
                            : (short)from.orderLevel;
    }
    
    public final void drawRows(Graphics graphics) {
        graphics.drawImage(Game.plusIcon, 80, 77, 20);
        graphics.drawImage(Game.plusIcon, 80, 102, 20);
        graphics.drawImage(Game.plusIcon, 80, 127, 20);
        // Each amount-row branch leaves out the current row's stored amount, because drawScreen
        // prints the digit buffer in its place. On the confirm bar all three amounts are printed.
        if (row == 0) {
            graphics.drawImage(Game.iconsA[0], 50, 75, 17);
            graphics.drawImage(Game.iconsB[0], 50, 100, 17);
            graphics.drawImage(Game.iconsC[0], 50, 125, 17);
            graphics.drawString
                (String.valueOf(amounts[1]), 110, 104, 17);
            graphics.drawString
                (String.valueOf(amounts[2]), 110, 129, 17);
        } else if (row == 1) {
            graphics.drawImage(Game.iconsA[1], 50, 75, 17);
            graphics.drawImage(Game.iconsB[1], 50, 100, 17);
            graphics.drawImage(Game.iconsC[0], 50, 125, 17);
            graphics.drawString
                (String.valueOf(amounts[0]), 110, 79, 17);
            graphics.drawString
                (String.valueOf(amounts[2]), 110, 129, 17);
        } else if (row == 2) {
            graphics.drawImage(Game.iconsA[1], 50, 75, 17);
            graphics.drawImage(Game.iconsB[0], 50, 100, 17);
            graphics.drawImage(Game.iconsC[1], 50, 125, 17);
            graphics.drawString
                (String.valueOf(amounts[0]), 110, 79, 17);
            graphics.drawString
                (String.valueOf(amounts[1]), 110, 104, 17);
        } else {
            graphics.drawImage(Game.iconsA[1], 50, 75, 17);
            graphics.drawImage(Game.iconsB[0], 50, 100, 17);
            graphics.drawImage(Game.iconsC[0], 50, 125, 17);
            graphics.drawString
                (String.valueOf(amounts[0]), 110, 79, 17);
            graphics.drawString
                (String.valueOf(amounts[1]), 110, 104, 17);
            graphics.drawString
                (String.valueOf(amounts[2]), 110, 129, 17);
        }
    }
    
    public final void drawConfirm(Graphics graphics) {
        graphics.drawImage
            (Game.selectorIcon, 47 + 45 * side, 171, 20);
        graphics.drawImage(Game.leftArrow, 55, 166, 20);
        graphics.drawImage(Game.rightArrow, 100, 166, 20);
    }
    
    public final void keyPressed(int i) {
        if (!active)
            return;
        // While the error panel is up, any key only closes it and returns to row 0.
        if (showingError) {
            showingError = false;
            onConfirm = false;
            row = 0;
            repaint();
            return;
        }
        switch (this.getGameAction(i)) {
            case 6: // DOWN
                moveDown();
                break;
            case 9: // GAME_A
                controller.afterSimpleConfirm(1);
                break;
            case 1: // UP
                moveUp();
                break;
            // Method names follow column numbers, not screen direction. column grows leftward, so
            // RIGHT calls moveLeft to lower it and LEFT calls moveRight to raise it.
            case 5: // RIGHT
                moveLeft();
                break;
            case 8: // FIRE
                if (active)
                    confirm();
                else
                    return;
                break;
            case 2: // LEFT
                moveRight();
                break;
        }
        repaint();
    }
    
    public final void moveRight() {
        if ((!onConfirm) && (column < 3))
            column++;
        if (onConfirm)
            side ^= 1;
    }
    
    public final void moveLeft() {
        if ((!onConfirm) && (column > 0))
            column--;
        if (onConfirm)
            side ^= 1;
    }
    
    public final void moveUp() {
        // Leaving the confirm bar clears onConfirm first. The same press then falls into the
        // row-move branch and lands on row 2 with that row's amount loaded.
        if (row == 3)
            onConfirm = false;
        if ((!editing) && (!onConfirm)) {
            if (row > 0)
                row--;
            // Reloads the buffer from the stored amount of the row just reached. At row 0 the row
            // stays put and its amount is reloaded.
            digits =
                Game.calculator.valueToDigits(amounts[row]);
        } else if (editing) {
            Game.calculator.incrementDigit(digits, column);
            // The digit is raised and then lowered again if the value passes maxAmounts[row], so
            // UP never exceeds the cap.
            if
                (Game.calculator.digitsExceed
             (maxAmounts[row], digits))
                Game.calculator.decrementDigit
                    (digits, column);
        }
    }
    
    public final void moveDown() {
        if ((!editing) && (!onConfirm)) {
            if (row < 3)
                row++;
            // Reaching row 3 switches to the confirm bar without touching the digit buffer.
            // Further DOWN presses then do nothing.
            if (row == 3) {
                onConfirm = true;
            } else
                digits =
                    Game.calculator.valueToDigits
                    (amounts[row]);
        } else if (editing)
            Game.calculator.decrementDigit
                (digits, column);
    }
    
    public final void confirm() {
        if (!onConfirm) {
            // Leaving edit mode saves the buffer into the row. Entering it reloads the buffer from
            // the row, so edits always start from the stored value.
            if (editing)
                amounts[row] =
                    Game.calculator.digitsToValue
                    (digits);
            else
                digits =
                    Game.calculator.valueToDigits
                    (amounts[row]);
            editing = !editing;
        } else if (side == 0) {
            // At least one amount must be above zero. An all-zero transfer shows the error panel
            // instead.
            if (!isEmpty()) {
                // Input is disabled before the cities change and control is handed back, so later
                // key presses cannot repeat the transfer.
                active = false;
                transfer();
                controller.afterSimpleConfirm(0);
            } else
                showingError = true;
        } else
            controller.afterSimpleConfirm(1);
    }
    
    public final boolean isEmpty() {
        for (byte i = 0; i < 3; i++) {
            // Only positive amounts count. Zero in every row means there is nothing to send.
            if (amounts[i] > 0)
                return false;
        }
        return true;
    }
    
    public final void transfer() {
        // The same amounts are taken from from and added to to, so the combined totals of the two
        // cities stay the same.
        from.gold -= amounts[0];
        from.grain -= amounts[1];
        from.orderLevel -= amounts[2];
        to.gold += amounts[0];
        to.grain += amounts[1];
        to.orderLevel += amounts[2];
    }
}
