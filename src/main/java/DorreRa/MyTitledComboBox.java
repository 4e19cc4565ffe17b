/*
 * Draws a bold title above a MyComboBox. The height grows by the title font height plus titleGap,
 * and paint shifts the origin down by that same amount before drawing the box. getMinContentHeight
 * and paint must use the same font and gap for the box to land inside its reserved area.
 */
package DorreRa;

import Common.CommonStaticFunctions;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MyTitledComboBox extends MyComboBox {

	public String title = null;
	public int titleGap = 2;
	
	public MyTitledComboBox(final String title) {
		super(new Vector());
		this.title = title;
	}
	
	public MyTitledComboBox(final String title, final Vector items) {
		super(items);
		this.title = title;
	}
	
	public int getMinContentHeight() {
		// For example, with a 16-pixel title font and a gap of 2, the item is 18 pixels taller
		// than the plain combo box.
		return super.getMinContentHeight() + getTitleFont().getHeight() + titleGap;
	}
	
	public int getMinContentWidth() {
		return super.getMinContentWidth();
	}
	
	public int getPrefContentHeight(int width) {
		return getMinContentHeight();
	}
	
	public int getPrefContentWidth(int height) {
		return getMinContentWidth();
	}
	
	/**
	 * Paints the title and, below it, the drop down box; restores the previous color and translation
	 */
	public void paint(Graphics g, int width, int height) {
		//Save prev. properties
        final int prevColor = g.getColor();
        final int prevTx = g.getTranslateX();
        final int prevTy = g.getTranslateY();
        
        //Width left for the drop down box
        int renderResWidth = width - CommonStaticFunctions.relativiceX(16);
        
        g.setFont(getTitleFont());
        g.setColor(CommonStaticFunctions.getTextColor());
        g.drawString(title, 2, 0, Graphics.LEFT | Graphics.TOP);
        g.translate(0, g.getFont().getHeight() + this.titleGap);
        
        this.pointerX = 0;
        // The box is drawn at the combo box's own height, without the title, in the shifted
        // coordinates.
        this.drawBox(g, 0, 0, renderResWidth, super.getMinContentHeight());
        
        //Restore prev. properties
        g.setColor(prevColor);
        // Translating by the negated current offset resets it to zero, and the saved offset is
        // then reapplied. This also undoes any translation drawBox left behind.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(prevTx, prevTy);
	}
	
	private static Font getTitleFont() {
		return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
}
