/*
 * Lays out a vertical list of MyCustomItem rows on a Canvas, scrolls it by a single vertical
 * offset and keeps one row selected. Adding, inserting and removing rows all end in selectIndex,
 * which recomputes yTranslation with getItemY, moves the scroll bar and swaps the selected row's
 * command onto the canvas. paint and getItemY both walk the rows in order, stacking their heights
 * with a gap, and treat ImaniaButton rows apart. No key events are handled here; selectNext,
 * selectPrevious, pressButton and the combo helpers are public for callers, and subclasses choose
 * each row's command through getCommand.
 */
package DorreRa;

import Common.CommonStaticFunctions;
import Common.CommonTextUtils;
import Common.MyCustomItem;
import Common.ScrollBar;

import RalleTec.ImaniaButton;

import Peldetro.Idioma;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class MyForm extends Canvas implements CommandListener
{
   public Vector items;
   public ScrollBar scrollBar = null;

   /**
    * Offset applied to the whole list: zero at the top and negative once scrolled down, since
    * getItemY returns minus the pixels to skip.
    */
   public int yTranslation = 0;
   /**
    * May be -1 after selectIndex(-1), meaning no row is selected; methods that read the selected
    * row expect a valid index.
    */
   public int selectedIndex = 0;

   /**
    * Gap in pixels between rows, also used as the top margin in paint and after the target row in
    * getItemY.
    */
   public int separation = 6;
   public String emptyStr = Idioma.get(30);

   /**
    * When true, the next pressButton call is swallowed and the flag is cleared.
    */
   public boolean ignoreNextPress = false;

   public MyForm()
   {
      items = new Vector(); 
   }

   public void setSeparation(int separation)
   {
      this.separation = separation;
   }

   public int getSeparation()
   {
      return separation;
   }

   public void paint(Graphics g)
   {
      int w = getWidth();
      int h = getHeight();

      g.setColor(CommonStaticFunctions.getBackgroundColor());
      g.fillRect(0, 0, w, h);

      // Shifts drawing down by the top margin and up by the scroll offset, e.g. yTranslation -40
      // with gap 6 starts the first row 34 pixels above the canvas.
      g.translate(0, yTranslation + separation);

      boolean ultimoBoton = false;  // Indica si el elemento dibujado anteriormente era un boton

      if(items.size() == 0)
      {
         g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

         g.setColor(CommonStaticFunctions.getTextColor());

         // Text wider than the canvas less a 10-pixel margin is split into lines and the block is
         // centred vertically, each line centred horizontally.
         if(g.getFont().stringWidth(emptyStr) > w - 10)
         {
            Vector lineas = CommonTextUtils.trozeaSinIntros(emptyStr, g.getFont(), w - 10, 0);
            // e.g. three lines of a 16-pixel font with gap 6 on a 200-pixel canvas start at (200 -
            // 66) / 2 = 67.
            int initialY = (h - ((g.getFont().getHeight() + separation) * lineas.size())) / 2;

            for(int i=0; i < lineas.size(); i++)
            {
               String str = (String) lineas.elementAt(i);
               g.drawString(str, CommonTextUtils.calcTextXPos(g.getFont(), str, this.getWidth()), initialY, 0);
               initialY += separation + g.getFont().getHeight();
            }
         }
         else
            g.drawString(emptyStr, CommonTextUtils.calcTextXPos(g.getFont(), emptyStr, this.getWidth()), (this.getHeight() - g.getFont().getHeight()) / 2, 0);
         
         // With no rows nothing else is drawn, not even the scroll bar.
         return;
      }

      for(int i=0; i < items.size(); i++)
      {
         MyCustomItem item = (MyCustomItem) items.elementAt(i);
         
         // Highlight is reset on every row at each paint, so only the row at selectedIndex shows
         // as selected.
         if(i == selectedIndex)
            item.setHighLight(true);
         else
            item.setHighLight(false);

         int tx = 0;

         // Each row is centred in the width left beside the scroll bar; e.g. width 240, row 200
         // and bar 8 give an offset of 16.
         if(scrollBar == null)
            tx = (w - item.getMinContentWidth()) / 2;
         else
            tx = (w - item.getMinContentWidth() - scrollBar.getMinContentWidth()) / 2;

         g.translate(tx, 0);

         // A button row advances only by its own height, so consecutive buttons touch; the flag
         // makes the next non-button row add an extra gap before itself.
         if(item instanceof ImaniaButton)
         {
            ultimoBoton = true;
            item.paint(g, w, h);
            g.translate(-tx, item.getMinContentHeight());
         }
         else
         {
            if(ultimoBoton)
            {
               g.translate(0, separation);
               ultimoBoton = false;
            }

            item.paint(g, w, h);
            g.translate(-tx, item.getMinContentHeight() + separation);
         }
      }

      if(scrollBar != null)
      {
         // Returns to the canvas origin so the scroll bar is drawn in screen coordinates rather
         // than scrolled with the rows.
         g.translate(-g.getTranslateX(), -g.getTranslateY());
         scrollBar.paint(g, w, h);
      }
   }

   public int size()
   {
      return items.size();
   }

   public void sizeChanged(int w, int h)
   {
      super.sizeChanged(w, h);
      repaint();
   }

   public MyCustomItem elementAt(int index)
   {
      return (MyCustomItem) items.elementAt(index);
   }

   public void addElement(MyCustomItem item)
   {
      items.addElement(item);
      // Re-runs selection so the offset, scroll bar and command follow the current row after the
      // list has grown.
      selectIndex(selectedIndex);
   }

   public void insertElement(MyCustomItem item, int position)
   {
      items.insertElementAt(item, position);
      // A row inserted at or before the selected one moves it down, so it stays selected.
      if(items.size() > 1 && position <= selectedIndex)
         selectedIndex++;
      selectIndex(selectedIndex);
   }

   public void removeElement(MyCustomItem item)
   {
      removeElement(items.indexOf(item));
   }

   public void removeElement(int index)
   {
      // A selected row first hands the selection to a neighbour, while it is still there to have
      // its command swapped for the neighbour's.
      if(index == selectedIndex && items.size() > 1)
         selectIndex(index == 0 ? 1 : index - 1);

      // Keeps selectedIndex on the same row once later rows shift up; e.g. with row 0 selected,
      // removing 0 first selects 1, then this decrements it back to 0, which is the old row 1
      // after the removal.
      if(selectedIndex != 0 && selectedIndex >= index)
         selectedIndex--;
      
      items.removeElementAt(index);
      
      // Skipped for an empty list, where reading the selected row would fail.
      if(items.size() > 0)
         selectIndex(selectedIndex);
   }

   public void removeAllElements()
   {
      items.removeAllElements();

      selectedIndex = 0;
      yTranslation = 0;
   }

   /**
    * Sizes the scroll bar to the list; call after rows or the canvas size change.
    */
   public final void updateScrollBar()
   {
      if(items.size() > 0)
      {
         // The offset that would show the last row measures the overflow; the bar is told the
         // content is getHeight() - posConstraint tall, e.g. 50 - (-34) = 84 pixels.
         int posConstraint = getItemY(items.size()-1);

         // A zero offset means the whole list fits from the top, and the bar is neither created
         // nor recalibrated.
         if(posConstraint != 0)
         {
            if(scrollBar == null)
            {
               scrollBar = new ScrollBar(getHeight() - posConstraint, getHeight(), items.size());
            }
            else
            {
               scrollBar.calibrate(getHeight() - posConstraint, getHeight(), items.size());
            }
         }
      }
      else
         scrollBar = null;
   }

   /**
    * newFocus must be -1 or a valid index.
    */
   public void selectIndex(int newFocus)
   {
      // -1 clears the selection without touching the offset or the commands.
      if(newFocus == -1)
      {
         selectedIndex = -1;
         return;
      }

      // Read before selectedIndex changes, so the old row's command can be taken off the canvas.
      Command previousCmd = (selectedIndex == -1) ? null : getCommand((MyCustomItem) items.elementAt(selectedIndex));

      // Computed while yTranslation still holds the old offset, which getItemY keeps if the target
      // row is already fully visible.
      yTranslation = getItemY(newFocus);
      selectedIndex = newFocus;

      if(scrollBar != null)
         scrollBar.setAbsolutePosition(newFocus);

      Command actualCmd = getCommand((MyCustomItem) items.elementAt(selectedIndex));

      // Commands are compared by reference; when both rows share one Command it is neither removed
      // nor added again.
      if(previousCmd != actualCmd)
      {
         if(previousCmd != null)
            removeCommand(previousCmd);

         if(actualCmd != null)
            addCommand(actualCmd);
      }
   }

   /**
    * Returns the command to show while the given row is selected, or null for none.
    */
   public abstract Command getCommand(MyCustomItem item);

   public final int getItemY(MyCustomItem item)
   {
      return getItemY(items.indexOf(item));
   }

   // Calcula la traslacion vertical necesaria para que el elemento indicado quede visible
   public final int getItemY(int itemIndex)
   {
      // y ends as the bottom of the target row plus one gap and ultimoY as its top, both measured
      // from the list top; buttons here add 3 pixels after themselves.
      int y = 0;
      int ultimoY = 0;
      boolean ultimoBoton = false;

      for(int i=0; i <= itemIndex; i++)
      {
         ultimoY = y;
         MyCustomItem item = (MyCustomItem) items.elementAt(i);

         if(item instanceof ImaniaButton)
         {
            y += item.getMinContentHeight() + 3;
            ultimoBoton = true;
         }
         else
         {
            if(ultimoBoton)
            {
               y += separation;
               ultimoBoton = false;
            }

            y += item.getMinContentHeight() + separation;
         }
      }

      y += separation;
      // Adding the current offset turns both into screen positions.
      ultimoY += yTranslation;
      
      y += yTranslation;

      // Keeps the offset if the row is fully on screen; if only its bottom is below, aligns that
      // bottom with the screen bottom; if the row is taller than the screen or its top is above
      // it, aligns its top with the screen top. E.g. rows of 20, gap 6, screen 50, offset 0, index
      // 2: top 52, bottom 84, so the result is 50 - 84 = -34.
      if(ultimoY >= 0)
      {
         if(y <= getHeight())
            return yTranslation;
         else
         {
            if((y - ultimoY) <= getHeight())
            {
               return -(y - yTranslation - getHeight());
            }
            else
            {
               return yTranslation - ultimoY;
            }   
         }   
      }
      else
      {
         return yTranslation - ultimoY;
      }
   }

   public MyCustomItem getSelected()
   {
      if(size() > 0)
         return (MyCustomItem) items.elementAt(selectedIndex);
      
      return null;
   }

   public int getSelectedIndex()
   {
      return this.selectedIndex;
   }

   /**
    * A row taller than the screen is scrolled through in half-screen steps before the selection
    * moves; otherwise the next row is selected, wrapping from last to first.
    */
   public final void selectNext()
   {
      if(size() > 0)
      {
         boolean realizaOperacion = true;

         if(getSelected().getMinContentHeight() > this.getHeight())
         {
            int itemY = getItemY(getSelected());
            // needed is the offset that puts the tall row's bottom at the screen bottom, as itemY
            // aligns its top; e.g. top 0, height 200, screen 100 give -100.
            int needed = itemY - getSelected().getMinContentHeight() + this.getHeight();

            System.out.println("Siguiente();");
            System.out.println("needed -> " + needed);
            System.out.println("yTranslation -> " + this.yTranslation);

            // While the offset has not passed needed, scroll down half a screen and keep the
            // selection; with the numbers above the offset goes 0, -50, -100, -150 before a press
            // moves on.
            if(yTranslation >= needed)
            {
               yTranslation -= this.getHeight() / 2;
               realizaOperacion = false;
            }
            else
               realizaOperacion = true;
         }

         if(realizaOperacion)
         {
            if(selectedIndex < items.size() - 1)
               selectIndex(selectedIndex + 1);
            else
               selectIndex(0);

            if(scrollBar != null)
               scrollBar.setAbsolutePosition(selectedIndex);
         }
      }
   }

   /**
    * Mirrors selectNext: inside a tall row it scrolls up in half-screen steps, and moving up from
    * the first row wraps to the last.
    */
   public final void selectPrevious()
   {
      if(size() > 0)
      {
         boolean realizaOperacion = true;

         if(getSelected().getMinContentHeight() > this.getHeight())
         {
            int itemY = getItemY(getSelected());
            System.out.println("Anterior();");
            System.out.println("needed -> " + itemY);
            System.out.println("yTranslation -> " + this.yTranslation);

            // The half-screen step is added before the test.
            this.yTranslation += this.getHeight() / 2;

            // Moves on only once the offset has passed the value that aligns the row's top with
            // the screen top.
            if(yTranslation > itemY)
               realizaOperacion = true;
            else
            {
               realizaOperacion = false;
            }
         }

         if(realizaOperacion)
         {
            if(selectedIndex > 0)
               selectIndex(selectedIndex - 1);
            else
               selectIndex(items.size() - 1);

            if(scrollBar != null)
               scrollBar.setAbsolutePosition(selectedIndex);

            // Si el nuevo elemento es mayor que el canvas, se recoloca la traslacion
            // para mostrar su parte final
            if(getSelected().getMinContentHeight() > this.getHeight())
            {
               int itemY = getItemY(getSelected());
               System.out.println("needed -> " + itemY);

               // Sets the offset so the tall row's bottom lands 20 pixels above the screen bottom:
               // itemY - row height + screen height - 20.
               this.yTranslation = itemY - getSelected().getMinContentHeight();

               yTranslation += (this.getHeight() - 20);
            }
         }
      }
   }

   public int getElementPosition(MyCustomItem item)
   {
      return items.indexOf(item);
   }

   /**
    * Returns true only if the selected row was an open combo list that it closed and repainted, so
    * the caller can treat the key as used.
    */
   public final boolean closeComboPopup()
   {
      MyCustomItem item = (MyCustomItem) items.elementAt(selectedIndex);

      if(item instanceof MyComboBox)
      {
         if(((MyTitledComboBox) item).isDesplegado())
         {
            ((MyTitledComboBox) item).cierraPopUpList();
            repaint();
            return true;
         }
      }

      return false;
   }

   /**
    * The selected row must be a MyTitledComboBox, otherwise the cast throws ClassCastException.
    */
   public final void pressComboKey()
   {
      MyTitledComboBox myCombo = (MyTitledComboBox) getSelected();

      // Two eventoTeclado calls with the FIRE key code, 0 then 1, with a forced repaint and a 90
      // ms pause between them so the first state is drawn before the second.
      myCombo.eventoTeclado(0, this.getKeyCode(FIRE));
      repaint();
      serviceRepaints();
      try { Thread.sleep(90); } catch(InterruptedException e) { }
      myCombo.eventoTeclado(1, this.getKeyCode(FIRE));

      repaint();
      serviceRepaints();
   }

   /**
    * Shows the button pressed, flushes the repaint, waits 90 ms, then releases it, all on the
    * calling thread.
    */
   public final void pressButton(ImaniaButton b)
   {
      if(!ignoreNextPress)
      {
         b.presionaBoton();
         repaint();
         serviceRepaints();
         try { Thread.sleep(90); } catch(InterruptedException e) { }
         b.sueltaBoton();
         repaint();
         serviceRepaints();
      }
      else
         ignoreNextPress = false;
   }

   public void setVacioStr(String s)
   {
      emptyStr = s;
   }

   public String getVacioStr()
   {
      return emptyStr;
   }
}
