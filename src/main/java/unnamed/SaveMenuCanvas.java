/*
 * Shows five save slots, lets the player move a highlight over them, open one and pick one of two
 * buttons, then hands the slot index to the GameSession. The mode field sets the behaviour: 22
 * opens any slot and sets loadChosen, while 23 opens only named slots and sets saveChosen. Once
 * either flag is set, input is off and each later paint calls afterSlotPick with the slot index.
 * The value 5, outside the slots 0 to 4, is passed instead on the second button or the GAME_A key.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SaveMenuCanvas extends FullCanvas {

   public GameSession controller;
 
   
   /**
    * Kept in 0 to 4 by the two move methods, and frozen while a slot is open.
    */
   public byte selectedSlot = 0;
   public boolean slotActive = false;
   /**
    * 0 is the first button and 1 the second; toggleConfirm flips it.
    */
   public byte confirmIndex = 0;
   public byte mode;
   
   public boolean loadChosen = false; //22
   public boolean saveChosen = false; //23
   
   public boolean inputEnabled = true;
   
   public SaveMenuCanvas (GameSession ctrl)
   {
      controller = ctrl;
   }

   public final void paint (Graphics g)
   {
      if (!loadChosen && !saveChosen) paintSlots(g);
      else paintWaiting(g);
   }

   public final void keyPressed (int key)
   {
      // After a slot is confirmed keys are ignored, so the index that paintWaiting reports can't
      // change.
      if (!inputEnabled) return;
      
      int Code = getGameAction(key);
      switch(Code)
      {
         case Canvas.UP:
            moveSelectionUp();
            break;

         case Canvas.DOWN:
            moveSelectionDown();
            break;

         case Canvas.LEFT:
         // Both directions flip the choice, since there are only two buttons.
         case Canvas.RIGHT:
            toggleConfirm();
            break;

         case Canvas.FIRE:
            confirmSlot();
            break;

         case Canvas.GAME_A:
            controller.afterSlotPick(5);
      }
      repaint();
   }

   public final void confirmSlot()
   {
      // There is no return here, so the slot checks below still run after this call.
      if (allSlotsEmpty() && mode == 23) controller.afterSlotPick(5);
      if (slotActive)
      {
         if (confirmIndex == 0)
         {
            if (mode == 22) loadChosen = true;
            else if (mode == 23) saveChosen = true;
            inputEnabled = false;
         }
         else controller.afterSlotPick(5);
      }
      else if(Game.saveSlots[selectedSlot].name != null || mode == 22)
      {
         // Reached for a named slot, or for any slot in mode 22; an empty slot in mode 23 stays
         // closed.
         slotActive = true;
      }      
   }

   public final void toggleConfirm()
   {
      if(slotActive) confirmIndex ^= 1;
   }

   public final void moveSelectionDown()
   {
      if(!slotActive && selectedSlot < 4) selectedSlot++;
   }

   public final void moveSelectionUp()
   {
      if(!slotActive && selectedSlot > 0) selectedSlot--;
   }

   public final void paintSlots (Graphics g)
   {
       
      g.drawImage(Game.slotBackground, 0, 0, 20);
      // Proportional face, bold style, small size.
      g.setFont(Font.getFont(64, 1, 8));
      if (mode == 22) GameText.drawCategoryItem(g, (byte)5, (byte)0);
      else 
      {
         GameText.drawCategoryItem(g, (byte)5, (byte)1);
         if (allSlotsEmpty()) 
         {
            g.drawString("\u65e0\u5b58\u8d2e\u8bb0\u5f55", 88, 100, 17);
            return;
         }
      }
      for (byte i=0; i<5; i++)
      {
         if(selectedSlot == i) g.setColor(0xF85952);
         else g.setColor(0xFFFFFF);

         // Rows start at y 50 and step 24, so slot 4 is at y 146; anchor 17 centres the text on x
         // 88 from its top edge.
         if(Game.saveSlots[i].name == null) g.drawString("空记录",88,50+i*24, 17);
         else g.drawString(Game.saveSlots[i].name + "  " + String.valueOf(Game.saveSlots[i].year) + "年" + String.valueOf(Game.saveSlots[i].month)+"月",
                                  88,50+i*24, 17);
      }
      if(slotActive) paintConfirmButtons(g);
   }

   public final void paintWaiting(Graphics g)
   {
      g.drawImage(Game.waitBackground, 0, 0, 20);
      // Runs on every repaint in this state, not just once.
      controller.afterSlotPick((int)selectedSlot);
   }

   public final void paintConfirmButtons(Graphics g)
   {
      // The marker x is 47 for the first button and 92 for the second, 8 pixels left of the
      // buttons at 55 and 100.
      g.drawImage(Game.selectionMarker, 45 * (int)confirmIndex + 47, 185, 20);
      g.drawImage(Game.okButton, 55, 180, 20);
      g.drawImage(Game.cancelButton, 100, 180, 20);
   }

   public final boolean allSlotsEmpty()
   {
      for (byte i=0; i<5; i++)
      {
         if (Game.saveSlots[i].name != null) return false;     
      }
      return true;
   } 
}
