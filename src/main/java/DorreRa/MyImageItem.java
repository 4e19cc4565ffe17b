/*
 * Wraps one image as a form row whose size is the image's own size, drawing a rounded frame around
 * it while highlighted.
 */
package DorreRa;

import Common.CommonStaticFunctions;
import Common.MyCustomItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MyImageItem extends MyCustomItem
{
   public Image image;
   
   public MyImageItem(Image image)
   {
      super(null);
      this.image = image;
   }

   public int getMinContentHeight()
   {
      // A null image gives a zero-sized row that paint leaves blank.
      if(image != null)
         return image.getHeight();
      else
         return 0;
   }

   public int getMinContentWidth()
   {
      if(image != null)
         return image.getWidth();
      else
         return 0;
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
      if(image != null)
      {
         if(this.isHighLight())
         {
            g.setColor(CommonStaticFunctions.getSelectorColor());
            // The frame lies 2 pixels outside the image on every side, so it extends past the
            // row's reported bounds.
            g.drawRoundRect(-2, -2, image.getWidth() + 4, image.getHeight() + 4, 2, 2);
         }

         g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
      }
   }

   public Image getImage()
   {
      return this.image;
   }

   public void setImage(Image image)
   {
      this.image = image;
   }
}
