package Common;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 Una tira custom de una linea con una image que puede ser seleccionada cambiando de color el fondo.
 */
public class CustomFormElementPhotoAnd1LineAndBackground extends CustomFormElementPhoteoAnd1Line {

    /**
     * Starts at -1 and is replaced by the default colour when the constructor calls resetColours.
     */
    private int backgroundColor = -1;

    private boolean transparent;
    
    private int textColor = -1;

    //fuente con la que se pinta el texto
    private Font font ;

    public CustomFormElementPhotoAnd1LineAndBackground(String text, Image foto) {
        super(text, foto);
        // This runs after super so that the font and both colours are set before the first paint.
        this.resetColours();
    }

    //restablece la fuente y los colores de fondo y de texto por defecto

    public void resetColours() {
            this.font = Font.getFont(Font.FACE_SYSTEM | Font.STYLE_PLAIN);
            this.backgroundColor = CommonStaticFunctions.getBackgroundColor();
            this.textColor = CommonStaticFunctions.getTextColor();
    }

    /**
     * guarda el parametro backgroundColour en una clase interna
     *
     * @param backgroundColour el background colour con formato 0xRRGGBB
     */
    public void setBackground(int backgroundColour) {
        // Setting a colour always turns transparency off, so paint fills the background again.
        this.transparent = false;
        this.backgroundColor = backgroundColour;
    }

    /**
     * Each component should be in 0..255, or it spills into the next byte. Example: 255, 128, 0
     * gives 0xFF8000.
     */
    public void setBackground(int R, int G, int B) {
        this.transparent = false;
        this.backgroundColor = (R << 16);
        this.backgroundColor |= (G << 8);
        this.backgroundColor |= B;

    }

    /**
     *
     * @return el colour background del elemento.
     */
    public int getBackground() {
        return this.backgroundColor;
    }

    public void setTransparente(boolean transparente) {
        this.transparent = transparente;
    }

    public boolean getTransparente() {
        return this.transparent;
    }

    public void setTextColor(int colour) {
        this.textColor = colour;
    }

    public void setTextColor(int R, int G, int B) {
        this.textColor = (R << 16);
        this.textColor |= (G << 8);
        this.textColor |= B;
    }

    public int getTextColor() {
        return this.textColor;
    }

    
    public void paint(Graphics g, int w, int h) {
        
    	// When transparent, whatever is under the item stays visible behind the text and photo.
    	if (!this.transparent) {
            g.setColor(this.backgroundColor);
            g.fillRect(0, 0, w, h);
        }
        
        g.setFont(this.font);
        g.setColor(this.textColor);

        
        int posxTexto = 0;
        int posyTexto = 0;
        
        if (null == this.getFoto()) {
            // proceso para imagen null
            if (null != this.getText()) {
                // Without a photo, the text is indented by one font height and drawn 3 px from the
                // top.
                posxTexto = g.getFont().getHeight();
                posyTexto = 3;
                String texto = fitText(this.getText(), g.getFont());
                g.drawString(texto, posxTexto, posyTexto, Graphics.TOP | Graphics.LEFT);
            }
        } else {

            // proceso para imagen activa
            if (null != this.getText()) {

                String texto = fitText(this.getText(), g.getFont());

                // Vertical centring measures the plain system font, whatever font is set for
                // drawing. Example: a 24 px photo and a 14 px font give y = (24 - 14) / 2 + 1 = 6.
                int alturaFuente = Font.getFont(Font.FACE_SYSTEM | Font.STYLE_PLAIN).getHeight();
                // The text starts 5 px to the right of the photo's width.
                posxTexto = this.getFoto().getWidth() + 5;
                int diffY = this.getFoto().getHeight() - alturaFuente;
                posyTexto = diffY / 2 + 1;
                g.drawString(texto, posxTexto, posyTexto, Graphics.TOP | Graphics.LEFT);

            }


            // The photo is drawn after the text at 2,3, and anchor 0 counts as TOP|LEFT in MIDP.
            g.drawImage(this.getFoto(), 2, 3, 0);


        }

    }
    
	public void setFont(Font font) {
		this.font = font;
	}

}
