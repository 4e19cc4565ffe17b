package Common;

import App.Listeners.CustomElementObserver;

import Gui.ScreenInterface;
import Gui.ScreenLoaderInterface;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Clase abstracta base estilo Imania en el sentido de que guarda la pantalla
 * anterior y el cargador para poder retroceder entre las pantallas.
 */
public abstract class ImaniaForm extends Form implements ScreenInterface, CustomElementObserver {

	/**
	 * @param title
	 *            titulo de la ventana
	 * @param previousScreen
	 *            displayable que contiene la pantalla de la que procedia esta ventana
	 * @param screenLoader
	 *            el screenLoader creado
	 */
	public ImaniaForm(String title, Displayable previousScreen, ScreenLoaderInterface screenLoader) {
		super(title);
		this.previousScreen = previousScreen;
		this.screenLoader = screenLoader;
		
		// This mirrors the lines added through append(CustomFormElementPhoteoAnd1Line), so
		// goingOut can find an element's neighbours by position.
		this.lines = new Vector();
	}

	/**
	 * elimina referencias
	 */
	public final void clearReferences() {
		// After this the form keeps no previous screen or loader to go back with.
		previousScreen = null;
		screenLoader = null;
	}

	/**
	 * Añade el item CustomFormElementPhoteoAnd1Line
	 */
	public int append(CustomFormElementPhoteoAnd1Line cfe1l) {
		lines.addElement(cfe1l);
		return super.append(cfe1l);
	}

	public Vector lines = null;
	
	/**
	 * Refresca el elemento que pierde el foco y los dos siguientes.
	 */
	public void goingOut(CustomFormElementPhoteoAnd1Line element){
		
		// element must have been added through append, or indexOf returns -1.
		int initPos = lines.indexOf(element);
		System.out.println("going out -> "+element.getText()+" pos ->"+initPos);
		
		// This refreshes at most three lines: the element and the two after it, stopping at the
		// end of the list.
		for (int i=initPos;i<(initPos+3) && i<lines.size();i++){
			CustomFormElementPhoteoAnd1Line current = (CustomFormElementPhoteoAnd1Line) lines.elementAt(i);
			current.refresh();
		}
	}
	
	public void NotifyNowAtTop() {
	}

	public Displayable previousScreen;

	public ScreenLoaderInterface screenLoader;

}
