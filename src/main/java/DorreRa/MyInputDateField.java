/*
 * Shows a date as a form row of three lines: a bold label, the expected format, then the date
 * itself, underlined while highlighted. The mode set by setMode fixes both the format hint and the
 * day and month order used by parseToString. The row's width follows the screen width, and a
 * rounded frame marks it while highlighted.
 */
package DorreRa;

import Common.CommonStaticFunctions;
import Common.CommonTextUtils;
import Common.MyCustomItem;

import EldaTia.ImsDate;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MyInputDateField extends MyCustomItem
{
   public static final int SPANISH_MODE = 0;
   public static final int ENGLISH_MODE = 1;

   public String format;
   public int mode;
   public String label;
   public ImsDate date;

   /**
    * Pixel gap between lines and the step by which each line is indented further.
    */
   public int padding = 2;

   public MyInputDateField(String label, ImsDate currentDate, int mode)
   {
      super(null);

      setMode(mode);

      this.label = label;
      setDate(currentDate);
   }

   public void paint(Graphics g, int w, int h)
   {
      int currentWidth = getMinContentWidth();
      int currentHeight = getMinContentHeight();

      super.paint(g, currentWidth, currentHeight);

      int auxX = 0;
      int xOffset = (currentWidth - this.getMinContentWidth()) / 2;
      int yOffset = 1;

      auxX = xOffset + padding;
      yOffset += padding;

      if(this.isHighLight())
      {
         g.setColor(CommonStaticFunctions.getSelectorColor());
         g.drawRoundRect(xOffset, 0, currentWidth-2, currentHeight, 2, 2);
      }

      // Each line below the label starts one padding step further right than the one above.
      auxX += padding;

      g.setColor(CommonStaticFunctions.getTextColor());

      g.setFont(getLabelFont());
      g.drawString(CommonTextUtils.prepareText(label, g.getFont(), getMinContentWidth() - padding*2), auxX, yOffset, Graphics.TOP | Graphics.LEFT);
      yOffset+=g.getFont().getHeight() + padding;

      auxX += padding;

      g.setFont(getValueFont());
      g.drawString(format, auxX, yOffset, Graphics.TOP | Graphics.LEFT);
      yOffset+=g.getFont().getHeight() + padding;

      if(this.isHighLight())
         g.setFont(getSelectedValueFont());
      else
         g.setFont(getValueFont());

      auxX += padding;

      String dataTemp = parseToString(date);
      
      // A null date is shown as zeros.
      if(dataTemp == null)
         dataTemp = "00/00/0000";

      g.drawString(dataTemp, auxX, yOffset, Graphics.TOP | Graphics.LEFT);
      yOffset+=g.getFont().getHeight() + padding;
   }

   public void setMode(int mode)
   {
      // Any mode other than SPANISH_MODE selects English order.
      if(mode == SPANISH_MODE)
      {
         format = "dd/mm/yyyy";
         this.mode = SPANISH_MODE;
      }
      else
      {
         format = "mm/dd/yyyy";
         this.mode = ENGLISH_MODE;
      }
   }

   public void setDate(ImsDate date)
   {
      this.date = date;
   }

   public ImsDate getImsDate()
   {
      return this.date;
   }

   /**
    * Returns null for a null date; day and month are padded to two digits, e.g. day 5 and month 3
    * become "05" and "03", while the year is appended as its plain integer.
    */
   public String parseToString(ImsDate dataTemp)
   {
      if (dataTemp == null)
         return null;

      String month = "";

      if (dataTemp.getMes() < 10)
         month = month + "0";

      month = month+dataTemp.getMes();

      String day = "";

      if (dataTemp.getDia() < 10)
         day = day + "0";

      day = day+dataTemp.getDia();

      // Spanish mode puts the day first, any other mode the month first.
      if(mode == SPANISH_MODE)
      {
         return
           day
           + "/"
           + month
           + "/"
           + dataTemp.getAnyo();
      }
      else
      {
         return
           month
           + "/"
           + day
           + "/"
           + dataTemp.getAnyo();
      }
   }

   public int getMinContentHeight()
   {
      // Sums four padding gaps and the three line heights, measuring the date line with the
      // underlined font; e.g. three 15-pixel fonts and padding 2 give 53 pixels.
      return (4 * padding) + getSelectedValueFont().getHeight() + getValueFont().getHeight() + getLabelFont().getHeight();
   }

   public int getMinContentWidth()
   {
      return (CommonStaticFunctions.getScreenWidth() - CommonStaticFunctions.relativiceX(8));
   }

   public int getPrefContentHeight(int width)
   {
      return getMinContentHeight();
   }

   public int getPrefContentWidth(int height)
   {
      return getMinContentWidth();
   }

   private static Font getLabelFont()
   {
      return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
   }

   private static Font getValueFont()
   {
      return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
   }

   private static Font getSelectedValueFont()
   {
      return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
   }
}
