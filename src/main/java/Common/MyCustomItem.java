/*
 * Abstract CustomItem base that records the Graphics translation on each paint and uses it in
 * areCoordsIn to test a point against a box at pointerX/pointerY, sized by the subclass's minimum
 * content width and height. Subclasses that override paint must call super.paint to keep the
 * translation current.
 */
package Common;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;

/**
 * <p>
 * Clase abstracta con algunos métodos extra
 */
public abstract class MyCustomItem extends CustomItem {

	private int translationX=0;
	private int translationY=0;
	
	public int pointerX=0;
	private int pointerY=0;
	
	private boolean highLight=false;

	/**
	 * Inicializa el label
	 * 
	 * @param label
	 *  etiqueta del item
	 *  
	 */
	public MyCustomItem(java.lang.String label) {
		super(label);
	}

	public abstract int getMinContentHeight();
	public abstract int getMinContentWidth();
	
	public void paint(Graphics g, int w, int h) {
		// Saved so areCoordsIn can turn absolute coordinates into ones relative to this item.
		translationX = g.getTranslateX();
		translationY = g.getTranslateY();
	}
	
	
	public int getPointerX(){
		return this.pointerX;
	}
	public int getPointerY(){
		return this.pointerY;
	}
	
	public int getTranslationX(){
		return this.translationX;
	}
	public int getTranslationY(){
		return this.translationY;
	}
	/**
	 * Borders are excluded: with translation (0,40), pointer (0,0) and a 5x60 box, the point
	 * (3,100) becomes (3,60) and fails because y must be below 60.
	 */
	public boolean areCoordsIn(int x,int y){
		// pasamos las coordenadas a relativas respecto a la ultima traslacion pintada
		x-=translationX;y-=translationY;
		
		System.out.println("SEARCH -> x,y ("+x+","+y+")");
		System.out.println("SEARCH -> transverse ("+translationX+","+translationY+")");
		System.out.println("SEARCH -> w,h ("+this.getMinContentWidth()+","+this.getMinContentHeight()+")");
		if(y > getPointerY() && y < (this.getMinContentHeight()+getPointerY())  
		  &&
		   x > getPointerX() && x < this.getMinContentWidth()+getPointerX()){
			return true;
		}
		else
			return false;
	}

	public void setHighLight(boolean value){
		this.highLight=value;
		
	}
	public boolean isHighLight(){
		return this.highLight; 
	}
}
