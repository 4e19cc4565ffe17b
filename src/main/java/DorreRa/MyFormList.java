/*
 * Shows a scrollable window of same-height rows inside one list item, with startIndex and endIndex
 * marking the visible slice of elements and selectedIndex kept inside it. calibrate derives how
 * many rows fit and their spacing from the first row's height, and decides whether a scroll bar is
 * needed; setCoords and the add, insert and remove methods call it, then re-clamp the window.
 * siguiente, anterior and setSelected slide or jump the window so the selection stays visible,
 * optionally wrapping. paint draws only rows inside the window.
 */
package DorreRa;

import Common.CommonStaticFunctions;
import Common.CommonTextUtils;
import Common.MyCustomItem;
import Common.ScrollBar;

import Peldetro.Idioma;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MyFormList extends MyCustomItem
{
   public int x, y, width, height;
   public int contentHeight = 0; //-> Indica el tamaño que puede llegar a ocupar el componente
   
   public int selectedIndex = 0;
   /**
    * Gap in pixels between rows, recomputed by calibrate; it also insets the rows from the left
    * and top.
    */
   public int padding = 0; 

   /**
    * Number of rows that fit in height, set by calibrate.
    */
   public int visibleCount = 0;
   public int itemSpacing = 1; 

   public ScrollBar scrollBar = null;
   
   public Vector elements;

   /**
    * The window covers elements from startIndex up to but not including endIndex.
    */
   public int endIndex = 0;
   public int startIndex = 0;

   /**
    * When true, moving past either end of the list wraps to the other end.
    */
   public boolean circular = false;

   public boolean focused = false;
   public boolean drawScrollBar = true;

   public MyFormList(Vector lista)
   {
      super(null);
      elements = lista;
   }

   public void setCoords(int x, int y, int width, int height, boolean showScroll)
   {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;

      calibrate();

      // Clamps the window end to the list size; e.g. start 2, five visible and six elements give
      // endIndex 6.
      if((startIndex + visibleCount) >= elements.size())
         endIndex = elements.size();
      else
         endIndex = startIndex + visibleCount;
   }

   public int getMinContentHeight()
   {
      return contentHeight;
   }

   public int getMinContentWidth()
   {
      return width;
   }

   public int getPrefContentHeight(int width)
   {
      return getMinContentHeight();
   }

   public int getPrefContentWidth(int height)
   {
      return getMinContentWidth();
   }

   public void addOptionGroup(Vector elements, int x, int y, int width, int height, boolean showScroll)
   {
      setCoords(x, y, width, height, showScroll);

      this.elements = elements;

      calibrate();

      // Clamped again because setCoords measured the elements that were there before the swap.
      if((startIndex + visibleCount) >= this.elements.size())
         endIndex = this.elements.size();
      else
         endIndex = startIndex + visibleCount;
   }

   public void addElement(MyCustomItem op)
   {
      elements.addElement(op);

      calibrate();

      // Widens the window by one only when it already reaches the list end, so a new last row
      // shows; e.g. start 0, five visible and four elements after the add turn endIndex 3 into 4.
      if((startIndex + visibleCount) >= elements.size())
         endIndex++;
   }

   public void insertElement(int index, MyCustomItem item)
   {
      elements.insertElementAt(item, index);

      calibrate();

      // Same rule as addElement, though the inserted row may land anywhere in the list.
      if((startIndex + visibleCount) >= elements.size())
         endIndex++;
   }

   public void removeElement(MyCustomItem item)
   {
      removeElement(elements.indexOf(item));
   }

   public void removeAllElements()
   {
      contentHeight = 0;

      selectedIndex = 0;
      padding = 0;

      visibleCount = 0;
      endIndex = 0;
      startIndex = 0;

      elements.removeAllElements();
   }

   /**
    * Does nothing on an empty list.
    */
   public void removeElement(int index)
   {
      if(elements.size() > 0)
      {
         // A row removed above the window shifts the window and the selection up one, so they keep
         // showing the same rows.
         if(index < startIndex)
         {
            startIndex--;
            endIndex--;
            selectedIndex--;
         }
         else
         {
            if(index < endIndex)
            {
               // When the window touches the list end it shrinks from the bottom and, if it can,
               // pulls its start back one so it stays full; a removed selected row gives way to
               // the one above. Removals after the window, or inside a window that does not reach
               // the end, leave the indices unchanged.
               if(endIndex == elements.size())
               {
                  endIndex--;

                  if(startIndex > 0)
                     startIndex--;

                  if((selectedIndex == index) && (selectedIndex > 0))
                     selectedIndex--;
               }
            }
         }

         elements.removeElementAt(index);

         calibrate();

         if(scrollBar != null)
            scrollBar.setAbsolutePosition(selectedIndex);
      }
   }

   public int getSelected()
   {
      return selectedIndex;
   }

   public int size()
   {
      return elements.size();
   }

   /**
    * Assumes every row has the height of the first one.
    */
   public void calibrate()
   {
      if(elements.size() > 0)
      {
         MyCustomItem item = (MyCustomItem) elements.elementAt(0);

         // e.g. height 100, rows 18 high, spacing 1: visibleCount = 100 / 19 = 5 and padding =
         // (100 % 19) / 5 + 1 = 2, spreading the 5 leftover pixels over the rows. height must hold
         // at least one row, or visibleCount is 0 and the division throws ArithmeticException.
         visibleCount = height / (item.getMinContentHeight() + itemSpacing);
         padding = ((height % (item.getMinContentHeight() + itemSpacing)) / visibleCount) + itemSpacing;

         // With more rows than fit, the item keeps height as its size and a scroll bar covers the
         // whole list; otherwise the bar is dropped and the item shrinks to its rows, e.g. three
         // rows of 18 with padding 2 give 20 * 3 + 2 = 62.
         if(visibleCount < this.size())
         {
            int totalHeight = elements.size() * (padding + item.getMinContentHeight());

            if(scrollBar == null)
               scrollBar = new ScrollBar(totalHeight, height, elements.size());  //Barra de scroll por defecto        
            else
               scrollBar.calibrate(totalHeight, height, elements.size());

            contentHeight = height;
         }
         else
         {
            scrollBar = null;
            contentHeight = ((item.getMinContentHeight() + padding) * this.size()) + padding;
         }
      }
   }

   public void paint(Graphics g, int w, int h)
   {
      g.setColor(CommonStaticFunctions.getBackgroundColor());
      g.fillRect(0, 0, width, contentHeight);

      g.setColor(CommonStaticFunctions.getTextColor());

      // The caller's translation is saved so it can be restored exactly after the rows have moved
      // it.
      int prevTY = g.getTranslateY();
      int prevTX = g.getTranslateX();

      int yaux = y + padding;
      int xaux = x + padding;

      int widthUsed = 0;

      if(scrollBar != null)
         widthUsed = this.width - (padding*2 + scrollBar.getMinContentWidth());
      else
      {
         widthUsed = this.width - padding*2;

         // Without a scroll bar the rows start 2 pixels lower.
         yaux += 2;
      }

      g.translate(xaux, yaux);

      for(int i=startIndex; i < endIndex; i++)
      {
         MyCustomItem item = (MyCustomItem) elements.elementAt(i);
         
         // Only the selected row is highlighted, and only while the list has focus.
         if(i == this.selectedIndex)
         {
            if(this.focused)
               item.setHighLight(true);
            else
               item.setHighLight(false);
         }
         else
            item.setHighLight(false);

         // Each row is drawn 2 pixels in from the left and given 3 pixels less than the usable
         // width.
         g.translate(2, 0);
         
         item.paint(g, widthUsed-3, item.getMinContentHeight());

         g.translate(-2, 0);

         g.translate(0, item.getMinContentHeight() + padding);
      }

      // Jumps to the absolute origin, then back to the saved translation, undoing every row move
      // at once.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.translate(prevTX, prevTY);

      if(scrollBar != null && drawScrollBar)
         scrollBar.paint(g, width, height);

      if(this.size() == 0)
      {
         g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_LARGE));
         String textEmptyList = Idioma.get(30);
         g.drawString(textEmptyList, CommonTextUtils.calcTextXPos(g.getFont(), textEmptyList, width), (height - g.getFont().getHeight()) / 2, 0);
      }
   }

   public void siguiente()
   {
      // With fewer than two elements nothing moves.
      if(elements.size() > 1)
      {
         // Inside the window the selection moves; at its bottom the window slides down one row if
         // rows remain, e.g. window 0 to 5 of eight with row 4 selected becomes 1 to 6 with row 5;
         // at the list end it jumps back to the top only when circular.
         if((selectedIndex+1) < endIndex)
            selectedIndex++;
         else
         {
            int restantes = elements.size() - endIndex;

            if(restantes > 0)
            {
               startIndex++;
               endIndex++;

               selectedIndex++;
            }
            else
            {
               if(circular)
               {
                  startIndex = 0;
                  selectedIndex = 0;

                  if(elements.size() > visibleCount)
                     endIndex = this.visibleCount;
                  else
                     endIndex = elements.size();
               }
            }
         }

         if(scrollBar != null)
            scrollBar.setAbsolutePosition(selectedIndex);
      }
   }

   public void anterior()
   {
      if(elements.size() > 1)
      {
         // Mirrors siguiente: moves up inside the window, slides it up at its top, and from the
         // first row wraps to a window ending at the last row when circular.
         if((selectedIndex-1) >= startIndex)
            selectedIndex--;
         else
         {
            if(startIndex > 0)
            {
               startIndex--;
               endIndex--;
               selectedIndex--;
            }
            else
            {
               if(circular)
               {
                  endIndex = elements.size();
                  selectedIndex = elements.size()-1;

                  if(elements.size() > visibleCount)
                     startIndex = elements.size() - visibleCount;
                  else
                     startIndex = 0;
               }
            }
         }

         if(scrollBar != null)
            scrollBar.setAbsolutePosition(selectedIndex);
      }
   }

   public Object getSelectedElement()
   {
      if(elements.size() > 0)
         return elements.elementAt(selectedIndex);
      else
         return null;
   }

   /**
    * Returns null for an empty list or an index past the end.
    */
   public Object getElement(int index)
   {
      if(elements.size() > 0 && elements.size() > index)
         return elements.elementAt(index);
      else
         return null;
   }

   public void setSelected(MyCustomItem item)
   {
      setSelected(elements.indexOf(item));
   }

   /**
    * Jumps the window so index is visible: below it, the window starts at index; past it, the
    * window ends just after index, e.g. five visible, window 0 to 5 and index 7 give 3 to 8.
    */
   public void setSelected(int index)
   {
      selectedIndex = index;

      if(index < startIndex)
      {
         startIndex = index;
         endIndex = index+visibleCount;
      }
      else
      {
         if(index >= endIndex)
         {
            endIndex = index + 1;
            startIndex = endIndex - visibleCount;
         }
      }
   }

   /**
    * After this, any method that reads elements, such as size, throws NullPointerException.
    */
   public void freeMem()
   {
      scrollBar = null;
      elements = null;
   }

   public void setFocused(boolean focused)
   {
      this.focused = focused;
   }

   public boolean isFocused()
   {
      return this.focused;
   }

   public void setDrawScrollBar(boolean dibujaScrollBar)
   {
      this.drawScrollBar = dibujaScrollBar;
   }

   public boolean isDrawScrollBar()
   {
      return this.drawScrollBar;
   }

   public void setCicle(boolean circular)
   {
      this.circular = circular;
   }
}
