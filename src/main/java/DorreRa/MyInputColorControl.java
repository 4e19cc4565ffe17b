/*
 * Shows a titled colour swatch as a form row: a bold title line above a filled rectangle in the
 * stored RGB colour, with a rounded frame while highlighted. Its width follows the screen width,
 * not the width paint is given.
 */
package DorreRa;

import Common.CommonStaticFunctions;
import Common.CommonTextUtils;
import Common.MyCustomItem;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MyInputColorControl extends MyCustomItem
{
   public String title;
   public int color;

   public int padding = 4;

   public MyInputColorControl(String title, int color)
   {
      super(null);

      this.title = title;
      this.color = color;
   }

   public MyInputColorControl(String title, int red, int green, int blue)
   {
      super(null);

      this.title = title;
      // Packs the components as 0xRRGGBB, e.g. 255, 128, 0 gives 0xFF8000; each must be 0 to 255
      // or it spills into the neighbouring component.
      this.color = (red << 16) | (green << 8) | blue;
   }

   public int getMinContentHeight()
   {
      // e.g. a 15-pixel font and padding 4 give 35 + 12 = 47 pixels.
      return ((getTitleFont().getHeight() * 7) / 3) + (padding * 3);
   }

   public int getMinContentWidth()
   {
      return (CommonStaticFunctions.getScreenWidth() - CommonStaticFunctions.relativiceX(12));
   }

   public int getPrefContentHeight(int width)
   {
      return getMinContentHeight();
   }

   public int getPrefContentWidth(int height)
   {
      return getMinContentWidth();
   }

   public void paint(Graphics g, int w, int h)
   {
      int currentWidth = getMinContentWidth();
      int currentHeight = getMinContentHeight();

      super.paint(g, currentWidth, currentHeight);

      int auxX = 0;
      // currentWidth equals getMinContentWidth, so this offset is 0 and the title starts at x = 2
      // * padding.
      int xOffset = (currentWidth - this.getMinContentWidth()) / 2;
      int yOffset = 1;

      auxX = xOffset + padding;
      yOffset += padding;

      if(this.isHighLight())
      {
         g.setColor(CommonStaticFunctions.getSelectorColor());
         g.drawRoundRect(xOffset, 0, currentWidth-2, currentHeight, 2, 2);
      }

      auxX += padding;

      g.setColor(CommonStaticFunctions.getTextColor());

      g.setFont(getTitleFont());
      // The title is fitted to the row width less two padding steps.
      g.drawString(CommonTextUtils.prepareText(title, g.getFont(), getMinContentWidth() - padding*2), auxX, yOffset, Graphics.TOP | Graphics.LEFT);
      yOffset+= g.getFont().getHeight() + padding;

      // The swatch spans three quarters of the width, centred, and is 4/3 of the title font height
      // tall, with a black outline.
      int squareWidth = (getMinContentWidth() * 3) / 4;
      int squareX = ((currentWidth - squareWidth) / 2);
      int squareHeight = (g.getFont().getHeight() * 4) / 3;

      g.setColor(color);
      g.fillRect(squareX, yOffset, squareWidth, squareHeight);

      g.setColor(0, 0, 0);
      g.drawRect(squareX, yOffset, squareWidth, squareHeight);
   }

   private static Font getTitleFont()
   {
      return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
   }

   public int getColor()
   {
      return this.color;
   }

   public void setColor(int newColor)
   {
      this.color = newColor;
   }

   public String getTitle()
   {
      return this.title;
   }

   public void setTitle(String title)
   {
      this.title = title;
   }
}
