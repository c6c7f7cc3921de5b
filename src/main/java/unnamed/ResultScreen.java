/*
 * Shows the outcome of an action: the avatar of general, the message text and a fixed caption.
 * general and message are never assigned here and must be set before painting. Only the first key
 * press has an effect. It calls controller.refreshStep, and if loaded is true it first switches
 * the next paint to a one-time loading frame.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class ResultScreen extends FullCanvas {
    /**
     * When true at the first key press, the next paint draws the loading text instead of the
     * result.
     */
    public boolean loaded;
    /**
     * Latches on the first key press so refreshStep runs only once. Nothing in this class clears
     * it.
     */
    public boolean advanced;
    /**
     * A one-shot flag set by keyPressed and consumed by drawResult.
     */
    public boolean loadingShown;
    public General general;
    public String message;
    public GameSession controller;
    
    public ResultScreen(GameSession gamecontroller) {
        message = "";
        advanced = false;
        loaded = false;
        loadingShown = false;
        controller = gamecontroller;
    }
    
    public final void paint(Graphics graphics) {
        // Writes loaded to standard output on every paint.
        System.out.println(loaded);
        drawResult(graphics);
    }
    
    public final void keyPressed(int i) {
        if (!advanced) {
            advanced = true;
            // The loading frame is requested before controller.refreshStep is called.
            if (loaded) {
                loaded = false;
                loadingShown = true;
                repaint();
            }
            controller.refreshStep();
        }
    }
    
    public final void drawResult(Graphics graphics) {
        graphics.setFont(getFont(64, 0, 8));
        graphics.setColor(16777215);
        if (loadingShown) {
            // Cleared as soon as it is drawn, so any later repaint goes back to the result view.
            loadingShown = false;
            graphics.drawImage
                (Game.loadingBackground, 0, 0, 20);
            graphics.drawString("战争数据载入,请耐心等待……",
                                88, 190, 17);
            System.gc();
        } else {
            graphics.drawImage
                (Game.resultBackground, 0, 0, 20);
            // The avatar image is loaded on every paint from /avatar/<generalId>.png.
            graphics.drawImage
                (Game.loadImage
                 ((new StringBuffer()).append("/avatar/").append
                  (general.generalId).append
                  (".png").toString()),
                 72, 40, 20);
            graphics.drawString(message, 88, 113, 17);
            GameText.drawCaption(graphics, "执行结果");
        }
    }
}
