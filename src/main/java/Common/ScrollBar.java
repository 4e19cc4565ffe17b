package Common;

import javax.microedition.lcdui.Graphics;

/**
 * <p>
 * Clase con capacidad de mostrar una barra de scroll de forma dinamica e
 * indicando en cualquier momento que numero de la lista se encuentra activo.
 */

public class ScrollBar extends MyCustomItem {

	/*
	 * Longitud en pixeles que ocupa el trozo que puede navegar por la barra
	 * vertical
	 */
	public  double thumbLength = 0.0;

	/**
	 * This is bar height divided by count: the pixels moved per position before the 5 px minimum
	 * applies.
	 */
	public double scaledThumbLength = 0.0;
	
	/**
	 * Altura minima que puede alcanzar una barra cuando existen muchos
	 * elementos en lista
	 */
	private int minThumbLength = 5;

	public int height;

	public double count;

	/**
	 * index que indica que elemento esta seleccinonado actualmente.
	 */
	public int position = 0;
	
	public double translateStep;

	/**
	 * @param wholeLenght
	 *            longitud total del contenido a recorrer
	 * @param height
	 *            altura de la barra
	 * @param count
	 *            numero de posiciones
	 */
	public ScrollBar(int wholeLenght, int height, double count) {
		super(null);
		this.calibrate(wholeLenght, height, count);

	}

	public void calibrate(int wholeLenght, int height, double count) {
		this.height = height;
		this.count = count;
		// Example: height 100 and count 10 give 10 px per position. This is double division, so a
		// count of 0 gives infinity, not an exception.
		this.scaledThumbLength = ( double ) this.height / this.count;
		
		//la logica es que el marcador pueda seguir recorriendo toda la barra aunque el indice indique un elemento final que requiere de una ventana más arriba
		//hay que buscar la relación entre una ventana más y la altura requerida de la barra.
		
		//dividir la longitud de la barra completa expresada en pixeles por, la cantidad menos uno
		// esto funciona solo en el caso de que el indice finallegue al final( las coordendas de la altura son el fondo maximo.
		//si quiero pintar 3 ventanas deberia dividir entre dos..
		this.translateStep = ( double ) (wholeLenght - height)/ (this.count-1.0);

		// Example: height 100 and count 50 give a 2 px step but a 5 px drawn thumb.
		if (this.scaledThumbLength < this.minThumbLength) {
			this.thumbLength = this.minThumbLength;
		}
		else this.thumbLength = this.scaledThumbLength;	
		

		
		
	}

	public void paint(Graphics g, int w, int h) {
		super.paint(g, w, h);

		// The caller's colour is saved here and restored at the end.
		int color = g.getColor();

		g.setColor(137, 170, 200); // mi color azul
		// The track is three 1 px lines at the right edge. The thumb spans columns w-5 to w-1.
		g.drawLine(w - 2, 0, w - 2, h);

		g.setColor(109, 129, 172); // mi color azul
		g.drawLine(w - 3, 0, w - 3, h);

		g.setColor(82, 113, 153); // mi color azul
		g.drawLine(w - 4, 0, w - 4, h);

		// Example: position 3 with 10 px steps puts the thumb top at 30.
		double posHorizontalUp = this.position * this.scaledThumbLength;
		double posHorizontalDown = posHorizontalUp + this.thumbLength;

		g.setColor(232, 232, 232); // blanco
		g.drawLine(w - 5, 1 + (int) posHorizontalUp, w - 5, ( int ) posHorizontalDown - 2);

		g.setColor(196, 196, 196); // blanco-

		g.drawLine(w - 4, ( int ) posHorizontalUp, w - 4, ( int ) posHorizontalDown - 1);

		g.setColor(158, 158, 158); // negro-
		g.drawLine(w - 3, ( int ) posHorizontalUp, w - 3, ( int ) posHorizontalDown - 1);

		g.setColor(122, 122, 122); // negro
		g.drawLine(w - 2, ( int ) posHorizontalUp, w - 2, ( int ) posHorizontalDown - 1);

		g.setColor(100, 100, 100); // negro
		g.drawLine(w - 1, 1 + ( int ) posHorizontalUp, w - 1, ( int ) posHorizontalDown - 2);

		g.setColor(color);

	}
	public int getMinContentHeight(){
		return this.height;
	}
	public int getMinContentWidth(){
		return 5;
	}

	public int getPrefContentHeight(int width) {
		return this.getMinContentHeight();
	}

	public int getPrefContentWidth(int height) {
		return this.getMinContentWidth();
	}

	public void avanza() {
		// Moves past either end are ignored, which keeps position in 0..count-1.
		if ((this.position + 1) < this.count)
			this.position++;
	}

	public void retrocede() {
		if ((this.position - 1) >= 0)
			this.position--;
	}

	public void setAbsolutePosition(int position) {
		// An out-of-range value resets to 0 instead of being clamped.
		if (position >= 0 && position < this.count)
			this.position = position;
		else
			this.position = 0;
	}
	public double getTranslateStep(){
		return this.translateStep; 
	}
	public double getTotalTranslation(){
		// The result is negative because the content moves upwards. Example: position 2 with step
		// 100 gives -200.
		return (this.position*this.translateStep)*-1.0;
	}
	public void setTotalTranslation(int space){
		// This is the inverse of getTotalTranslation, truncated toward zero and not range-checked.
		// Example: -250 with step 100 gives position 2.
		this.position = (int)((space*-1.0)/this.translateStep);
		System.out.println("setTotalTranslation , position -> "+this.position);
	}
}
