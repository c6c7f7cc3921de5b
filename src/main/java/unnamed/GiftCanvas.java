/*
 * Runs the reward screen: the player picks gold or grain, types a gold amount into four digit
 * slots and confirms through a yes/no prompt, and the choice reaches the session through
 * afterAmount. LEFT and RIGHT switch the item, move the slot cursor while editing, or flip the
 * prompt choice. FIRE toggles digit editing for gold and commits while the prompt is open; DOWN
 * opens the prompt. Each commit from the prompt turns input off until setContext runs again.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Reward screen for unit: gold with a four-digit amount, or grain. afterAmount(amount, 0) gives the
 * reward; afterAmount(0, 1) gives nothing.
 */
public final class GiftCanvas extends FullCanvas {
    private static final byte ITEM_GOLD = 0;
    private static final byte ITEM_GRAIN = 1;
    private static final byte CONFIRM_YES = 0;

    public byte itemIndex = ITEM_GOLD;
    /**
     * Gold amount digits, least significant first; slot 0 draws rightmost.
     */
    public byte[] giftCounts = {0, 0, 0, 0};
    /**
     * Gold amount read back from the digits whenever editing is toggled; a gold confirm sends this
     * value.
     */
    public short giftTotal = 0;
    public byte cursorSlot = 0;
    public boolean confirmMode = false;
    public boolean editMode = false;
    /**
     * 0 is yes and 1 is no; the choice cursor draws at x 47 or 92.
     */
    public byte confirmChoice = CONFIRM_YES;
    public boolean showingBonusInfo = false;
    public boolean inputEnabled = true;
    public GameSession controller;
    public General unit;
    public City city;

    public GiftCanvas(GameSession sessionContext) {
        controller = sessionContext;
    }

    public final void paint(Graphics g) {
        drawMain(g);
    }

    public final void keyPressed(int keyCode) {
        if (!inputEnabled) {
            return;
        }
        // While the zero-gold warning shows, any key closes it and the prompt and returns to
        // editing.
        if (showingBonusInfo) {
            showingBonusInfo = false;
            confirmMode = false;
            editMode = true;
            repaint();
            return;
        }
        switch (getGameAction(keyCode)) {
            case 1:
                confirmGift();
                break;
            case 5:
                if (editMode) {
                    // RIGHT moves the slot cursor toward the units digit, floored at slot 0.
                    cursorSlot = (byte) Game.calculator.decrementFloored(cursorSlot);
                } else if (confirmMode) {
                    confirmChoice ^= 1;
                } else {
                    // Grain can be chosen only when the city's orderLevel is positive, and
                    // choosing it zeroes the gold amount.
                    if (city.orderLevel > 0) {
                        itemIndex = ITEM_GRAIN;
                        giftTotal = 0;
                        giftCounts = Game.calculator.valueToDigits(giftTotal);
                    }
                }
                break;
            case 2:
                if (editMode) {
                    // LEFT moves the slot cursor toward the thousands digit, capped at slot 3.
                    cursorSlot = (byte) Game.calculator.incrementCapped(cursorSlot);
                } else if (!confirmMode) {
                    itemIndex = ITEM_GOLD;
                } else if (confirmMode) {
                    confirmChoice ^= 1;
                }
                break;
            case 6:
                cancelGift();
                break;
            case 8:
                toggleEditMode();
                break;
            case 9:
                // GAME_A declines the reward at once, without the prompt.
                controller.afterAmount((short) 0, 1);
                break;
            default:
                break;
        }
        repaint();
    }

    /**
     * UP raises the digit under the cursor, capped by min(100, gold). With 60 gold,
     * raising 60 to 70 is undone back to 60. Outside edit mode, UP closes the yes/no prompt.
     */
    public final void confirmGift() {
        if (editMode) {
            Game.calculator.incrementDigit(giftCounts, cursorSlot);
            short maxGold;
            if (city.gold > 100) {
                maxGold = 100;
            } else {
                maxGold = city.gold;
            }
            if (Game.calculator.digitsExceed(maxGold, giftCounts)) {
                Game.calculator.decrementDigit(giftCounts, cursorSlot);
            }
        } else {
            confirmMode = false;
        }
    }

    public final void cancelGift() {
        // DOWN lowers the digit while editing, floored at 0, and otherwise opens the prompt.
        if (editMode) {
            Game.calculator.decrementDigit(giftCounts, cursorSlot);
        } else {
            confirmMode = true;
        }
    }

    public final void drawMain(Graphics g) {
        g.drawImage(Game.backdrop, 0, 0, 20);
        GameText.drawCategoryItem(g, (byte) 1, (byte) 2);
        GameText.drawCaption(g, "选择赏赐物品");
        g.drawImage(Game.giftIcon, 40, 83,
                20);
        g.drawImage(Game.panelImage, 80, 85, 20);
        g.drawImage(Game.panelImage, 60, 115, 20);
        g.drawImage(Game.itemIcons[itemIndex], 26, 115,
                20);
        g.drawImage(Game.itemBadges[itemIndex], 124, 115,
                20);
        g.setColor(16777215);
        g.drawString(unit.name, 110, 84,
                17);
        if (editMode) {
            byte slot = 0;
            while (slot < (byte) 4) {
                if (cursorSlot == slot) {
                    g.setColor(16275794);
                } else {
                    g.setColor(16777215);
                }
                // Slot 0 draws at x 104 and each higher slot 7 px further left, so the amount
                // reads normally from left to right.
                g.drawString(String.valueOf(giftCounts[slot]), 104 - 7 * slot,
                        117,
                        24);
                slot += (byte) 1;
            }
            g.drawImage(Game.slotCursor, 97 - 7 * cursorSlot, 111,
                    20);
        } else {
            g.drawString(String.valueOf(giftTotal), 90, 117,
                    17);
        }
        if (showingBonusInfo) {
            drawBonusWarning(g);
        }
        if (confirmMode) {
            drawConfirmChoices(g);
        }
    }

    public final void drawBonusWarning(Graphics g) {
        g.drawImage(Game.warningImage, 88, 50, 17);
        g.drawImage(Game.warningIcon, 77, 100,
                17);
        g.setColor(16777215);
        g.drawString("奖赏黄金不能为0!", 88, 65,
                17);
    }

    public final void drawConfirmChoices(Graphics g) {
        g.drawImage(Game.confirmCursor, 47 + 45 * confirmChoice, 171,
                20);
        g.drawImage(Game.yesButton, 55, 166,
                20);
        g.drawImage(Game.noButton, 100, 166,
                20);
    }

    public final void setContext(General targetGeneral, City hostCity) {
        unit = targetGeneral;
        city = hostCity;
        // Input is re-enabled here after a previous afterAmount disabled it.
        inputEnabled = true;
    }

    public final void toggleEditMode() {
        // Only gold has an editable amount. Toggling reads the digits into giftTotal, so a confirm
        // sends what was typed.
        if (itemIndex == ITEM_GOLD) {
            editMode = !editMode;
            cursorSlot = 0;
            giftTotal = Game.calculator.digitsToValue(giftCounts);
        }
        // While the prompt is open FIRE also commits. Yes with zero gold shows the warning, yes
        // with gold sends the amount, yes with grain sends 200, and no sends 0 with code 1.
        if (confirmMode) {
            if (showingBonusInfo) {
                showingBonusInfo = false;
                confirmMode = false;
            } else if (confirmChoice == CONFIRM_YES) {
                if (itemIndex == ITEM_GOLD) {
                    if (giftTotal == 0) {
                        showingBonusInfo = true;
                    } else {
                        // Input is blocked before afterAmount, so keys stay ignored until
                        // setContext.
                        inputEnabled = false;
                        controller.afterAmount(giftTotal,
                                0);
                    }
                } else {
                    inputEnabled = false;
                    controller.afterAmount((short) 200, 0);
                }
            } else {
                inputEnabled = false;
                controller.afterAmount((short) 0,
                        1);
            }
        }
    }
}
