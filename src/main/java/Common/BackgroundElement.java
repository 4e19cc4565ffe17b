/*
 * Paints the whole screen in the shared background colour from CommonStaticFunctions, while asking
 * the layout for only a fixed 23 by 10 area.
 */
package Common;

import javax.microedition.lcdui.Graphics;

/**
 * Este elemento vuelve a pintar toda la pantalla con el color de fondo.
 */
public class BackgroundElement extends MyCustomItem {

    public BackgroundElement(){
        super(null);
    }
    
     public int getMinContentHeight() {
         return 10;
    }

    public int getMinContentWidth() {
        return 23;
    }

    public int getPrefContentHeight(int height) {
       return getMinContentHeight();
    }

    public int getPrefContentWidth(int width) {
       return getMinContentWidth();
    }

    public void paint(Graphics g, int w, int h) {
        g.setColor(CommonStaticFunctions.getBackgroundColor());
        // Uses the full screen size rather than w and h, so the paint covers more than the item's
        // own area.
        g.fillRect(0,0,CommonStaticFunctions.getScreenWidth(),CommonStaticFunctions.getScreenHeight());
    }

}
