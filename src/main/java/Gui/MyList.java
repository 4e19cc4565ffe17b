package Gui;

import Common.CommonStaticFunctions;
import Common.CommonTextUtils;
import Common.MyCustomItem;

import Peldetro.Idioma;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.ListEntry;

/**
 * Lista sobre un Canvas que s&oacute;lo pinta los elementos visibles,
 * con selecci&oacute;n de un elemento y barra de scroll.
 * 
 * @see Displayable
 * 
 */
public abstract class MyList extends Canvas implements ScreenInterface, CommandListener
{
	/**
	 * Vector con los elementos de la lista.
	 */
	private Vector elements;
	/**
	 * El indice que se tiene seleccionado de la lista, visible y resaltado.
	 */
	public int selectedIndex = 0;
	/**
	 * El espacio en pixeles a dejar entre elementos que se muestra en la lista.
	 */
	public int spacing = 1;
	/**
	 * Desplazamiento acumulado del scroll en pixeles.
	 */
	public int scrollOffset = 0;
	/**
	 * Variable que indica si la lista tiene mas elementos que no se pueden mostrar y 
	 * por lo tanto necesita scroll
	 */
	public boolean overflow = false;
	/**
	 * Longitud en pixeles de la barra del scroll.
	 */
	public double scrollBarLength = 0.0;
	/**
	 * La parte de la barra del scroll que representa cada elemento.
	 */
	public double scrollBarStep = 0.0;
	/**
	 * La altura m&iacute;nima que puede tener la barra del scroll.
	 */
	private int minBarHeight = 5;
	/**
	 * El Command de la opci&oacute;n "OK".
	 */
	public Command okCommand;
	/**
	 * El Command de la opci&oacute;n "Back".
	 */
	public Command backCommand;
	/**
	 * Ancho en pixeles que puede pintarse.
	 */
	private int width;
	
	/**
	 * Alto en pixeles que puede pintarse. 
	 */
	private int height;
	/**
	 * Pantalla anterior.
	 */
	public Displayable parent;
	/**
	 * Interfaz con la que me pueden avisar para cambiar pantallas.
	 */
	public ScreenLoaderInterface loader;
	/**
	 * Desplazamiento hacia abajo en pixeles a partir del cual se empezaran a pintar los elementos.
	 */
	public int topOffset = 0;
	/**
	 * Separaci&oacute;n extra en pixeles que se agrega entre los elementos.
	 */
	public int extraGap = 0;
	/**
	 * Cantidad de elementos visibles en la lista.
	 */
	public int visibleCount = 0;
	
	/**
	 * Crea un MyList con un t&iacute;tulo, una pantalla anterior y registro en
	 * el ScreenLoaderInterface .
	 * 
	 * @param title El t&iacute;tulo de la pantalla.
	 * @param parent El Displayable anterior (para los casos de ayuda, que es una pantalla que puede
	 * ser llamada desde varias pantallas).
	 * @param loader El interfaz de registro para los cambios de pantalla.
	 */
	public MyList(String title, Displayable parent, ScreenLoaderInterface loader)
	{
		this.setTitle(title);
		this.loader=loader;
		this.parent=parent;
		elements=new Vector();
		selectedIndex=0;
		// Width and height are read once here; every later layout and paint uses these cached
		// values, not the current canvas size.
		height=getHeight();
		width=getWidth();
	}
	
	/**
	 * Agrega el Object al vector de elementos para mostrar.
	 * 
	 * @param el El Object a agregar.
	 * @return La posici&oacute;n donde fue agregado el Object.
	 */
	public int addElement(Object el)
	{
		// Each object is wrapped so it carries its own visible flag.
		ListEntry entry=new ListEntry(el);
		elements.addElement(entry);
		
		// countVisibleItems recounts from the first element and also rewrites overflow; the new
		// entry is shown only if that count grew, meaning it still fits below the others.
		int nvc=countVisibleItems();
		if(visibleCount<nvc)
		{
			entry.visible=true;
			visibleCount=nvc;
		}
		// The scroll bar is sized from the element count, so it is refreshed only when not
		// everything fits.
		if(overflow)updateScrollBar();
		
		return elements.size()-1;
	}
	
	/**
	 * Agrega el Object al vector de elementos para mostrar.
	 * 
	 * 
	 * @param el El Object a agregar.
	 * @param repaintNow Bandera que indica si se debera repintar o no el control.
	 * @return La posici&oacute;n donde fue agregado el Object.
	 */
	public int addElement(Object el,boolean repaintNow)
	{
		int inserted=addElement(el);
		
		if(repaintNow)repaint();
		
		return inserted;
	}
	
	/**
	 * Borra todos los elementos de la lista.
	 * 
	 * @param repaintNow
	 *            <b>true</b> si se desea que la lista se repinte al terminar la funci&oacute;n,
	 *            <b>false</b> si no. Sirve por si se desea borrar y agregar elementos y luego al agregar el &uacute;ltimo ponemos true
	 *            Se hará el repaint una sola vez.
	 */
	public void deleteAll(boolean repaintNow)
	{
		selectedIndex=0;
		elements.removeAllElements();
		visibleCount=0;
		if(repaintNow)repaint();
	}

	
	/** Devuelve el tamaño en elementos de la lista.
	*
	*	@return el tamaño de la lista
	*/
	public int size()
	{
		return elements.size();
	}
	
	/**
	 * Remueve de la lista el objeto indicado.
	 * 
	 * @param el El objeto a remover.
	 * @param repaintNow <b>true</b> si se desea que el control se repinte al terminar la operaci&oacute;n.
	 */
	public void removeElement(Object el, boolean repaintNow)
	{
		ListEntry en=null;
		for(int i=0;i<elements.size();i++)
		{
			en=(ListEntry)elements.elementAt(i);
			// Matching uses equals on the wrapped item, not on the ListEntry itself.
			if(en.item.equals(el))
			{
				//Caso especial: eliminar al último. En este caso selecciono al anterior
				if(i==selectedIndex && selectedIndex==elements.size()-1)
				{
					seleccionaAnterior();
				}
				else if(i<selectedIndex)selectedIndex--;
				
				if(en.visible)
				{
					//Hay que reemplazar por el siguiente.
					boolean replaced=false;
					ListEntry next=null;
					// The scan starts at the entry being removed, which is visible, so the first
					// hit is the nearest hidden entry after it.
					for(int j=i;j<elements.size() && !replaced;j++)
					{
						next=(ListEntry)elements.elementAt(j);
						if(!next.visible)replaced=true;
					}
					if(replaced)
					{
						//Muestro el primer elemento invisible encontrado desde aqui
						next.visible=true;
					}
					else
					{
						//Si no quedan invisibles por delante, muestro el que
						//precede a los visibles del final.
						if(elements.size()-1-visibleCount>0)
						{
							// With 10 entries and visibleCount 4 this reveals index 5, just above
							// a trailing block at 6..9; a result of 0 or less reveals nothing.
							next=(ListEntry)elements.elementAt(elements.size()-1-visibleCount);
							next.visible=true;
						}
						else visibleCount--;
					}
				}
				
				//Lo saco y no me preocupo.
				elements.removeElement(en);
			}
		}
		if(overflow)updateScrollBar();
		if(repaintNow)repaint();
	}
	
	/**
	 * Remueve de la lista el elemento de la posici&oacute;n indicada.
	 * 
	 * @param index El &iacute;ndice del elemento a remover.
	 * @param repaintNow <b>true</b> si se desea que el control se repinte al terminar la operaci&oacute;n.
	 */
	public void removeElement(int index, boolean repaintNow)
	{
		// An index outside 0..size()-1 makes elementAt throw ArrayIndexOutOfBoundsException before
		// anything changes.
		ListEntry en=(ListEntry)elements.elementAt(index);
		
		//Caso especial: eliminar al último. En este caso selecciono al anterior
		if(index==selectedIndex && selectedIndex==elements.size()-1)
		{
			// Moving back first keeps the selection on an existing entry once the last one is
			// gone; with a single entry seleccionaAnterior does nothing and selectedIndex stays 0.
			seleccionaAnterior();
		}
		else if(index<selectedIndex)selectedIndex--;

		if(en.visible)
		{
			//Hay que reemplazar por el siguiente.
			boolean replaced=false;
			ListEntry next=null;
			// Same replacement rule as removeElement(Object): nearest hidden entry from index
			// onward, otherwise the one before the trailing visible block.
			for(int j=index;j<elements.size() && !replaced;j++)
			{
				next=(ListEntry)elements.elementAt(j);
				if(!next.visible)replaced=true;
			}
			if(replaced)
			{
				//Muestro el primer elemento invisible encontrado desde aqui
				next.visible=true;
			}
			else
			{
				//Si no quedan invisibles por delante, muestro el que
				//precede a los visibles del final.
				if(elements.size()-1-visibleCount>0)
				{
					next=(ListEntry)elements.elementAt(elements.size()-1-visibleCount);
					next.visible=true;
				}
				else visibleCount--;
			}
		}
		
		//Lo saco y no me preocupo.
		elements.removeElement(en);
		
		if(overflow)updateScrollBar();
		if(repaintNow)repaint();
	}
	
	/**
	 * Elimina todos los elementos de la lista.
	 */
	public void removeAllElements()
	{
		elements.removeAllElements();
		// visibleCount is reset as well, so later addElement calls count visible entries from zero
		// again.
		visibleCount=0;
		selectedIndex=0;
	}
	
	
	
	/**
	 * Actualiza el layout de la pantalla. Es &uacute;til para actualizar el dise&ntilde;o
	 * luego de haberse agregado elementos.
	 * 
	 * <p>Recalcula la altura m&iacute;nima de la barra del scroll, y si no todos los
	 * elementos son visibles vuelve a distribuirlos desde el seleccionado.</p>
	 */
	public final void updateLayout()
	{
		// Integer math with the multiplication first: width 176 gives 6 and width 240 gives
		// 1440/176 = 8; dividing 6 by 176 first would always give 0.
		minBarHeight=6 * width / 176;
		// Relayout only happens when some entries are hidden.
		if(visibleCount<size())layoutFromSelected();
		if(overflow)updateScrollBar();
	}
	
	/**
	 * Establece las opciones de comando (Command) de una pantalla.
	 * Crea los comandos y los agrega a la pantalla.
	 * @param ok Texto del comando "Ok".
	 * @param back Texto del comando "Atr&aacute;s".
	 */
	public final void setCommands(String ok,String back)
	{
		// commandAction compares against these exact instances, so OK and Back do nothing until
		// this method has run.
		okCommand=new Command(ok,Command.OK,0);
		backCommand=new Command(back,Command.BACK,0);
		addCommand(backCommand);
		addCommand(okCommand);
		
		setCommandListener(this);
	}
	/**
	 * Se ejecuta cuando se ha hecho clic en una opci&oacute;n del comando asignado al control.
	 * Si la opci&oacute;n es "atr&aacute;s" entonces carga la pantalla (Displayable) asociada 
	 * usando el loader y desaloja memoria con el m&eacute;todo <p>freeMemory()</p>. Si es "ok"
	 * ejecuta el m&eacute;todo abstracto <p>selecciona()</p> que debe ser definido por la clase 
	 * derivada y resuelve qu&eacute; hacer con el elemento seleccionado.
	 * 
	 * @param command El comando clickeado.
	 * @param d El Displayable (pantalla) desde donde se click&eacute;.
	 */
	public void commandAction(Command command, Displayable d)
	{
		if(command==backCommand)
		{
			// The parent is loaded before freeMemory clears the parent and loader references this
			// call needs.
			loader.loadScreen(parent);
			// After freeMemory the element vector is null, so this list must not be painted or
			// used again.
			freeMemory();
			return;
		}
		
		if(command==okCommand)
		{
			selecciona();
		}
	}
	
	/**
	 * Dibuja los elementos en el Canvas. Si no existen elementos, muestra un mensaje.
	 * Si hay overflow se dibuja tambi&eacute;n la barra del scroll. El elemento
	 * seleccionado se destaca con un recuadro del color del selector.
	 * 
	 * @param g El objeto Graphics usado para dibujar.
	 * 
	 * @see Graphics
	 * @see Font
	 */
	public void paint(Graphics g){
		g.setColor(CommonStaticFunctions.getBackgroundColor());
		g.fillRect(0,0,width,height);

		g.setColor(CommonStaticFunctions.getTextColor());
		if(elements.size()>0)
		{
			if(overflow)
			{
				// Drawn before the translate below so the bar stays in screen coordinates at the
				// right edge.
				drawScrollBar(g);
			}

			// Items start 1 pixel in from the left and topOffset pixels down; the translations
			// accumulate through the loop.
			g.translate(1,topOffset);
			
			boolean pendingTranslation=false;
			for(int i=0;i<elements.size();i++)
			{
				ListEntry le=(ListEntry)elements.elementAt(i);
				if(le.visible)
				{
					MyCustomItem item=(MyCustomItem)le.item;
					item.paint(g,item.getMinContentWidth(),item.getMinContentHeight());
					if(selectedIndex==i)
					{
						System.out.println("Selected = "+selectedIndex);
						int oldColor=g.getColor();
						g.setColor(CommonStaticFunctions.getSelectorColor());
						g.drawRect(0,0,item.getMinContentWidth(),item.getMinContentHeight());
						g.setColor(oldColor);
					}
					// Each row advances by item height plus spacing plus extraGap.
					g.translate(0,item.getMinContentHeight()+spacing+extraGap);
					pendingTranslation=true;
				}
				else
				{
					// The first hidden entry right after a visible run is painted too, so an entry
					// cut off at the bottom shows partially; pendingTranslation limits this to one
					// entry per run.
					if(pendingTranslation)
					{
						MyCustomItem item=(MyCustomItem)le.item;
						item.paint(g,item.getMinContentWidth(),item.getMinContentHeight());
						g.translate(0,item.getMinContentHeight()+spacing+extraGap);
						pendingTranslation=false;
					}
				}
			}
		}
		else{
			
			g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_UNDERLINED,Font.SIZE_LARGE));
			String emptyText=Idioma.get(30);
			// Vertical centring uses the live getHeight(), not the cached height.
			g.drawString(emptyText,CommonTextUtils.calcTextXPos(g.getFont(),emptyText,getWidth()),(getHeight()-g.getFont().getHeight())/2,0);
		}
	}
	
	

	/**
	 * Cuenta la cantidad de elementos visibles que pueden mostrarse, y pone
	 * visible la bandera del overflow indicando si se necesitar&aacute; el scroll.
	 * 
	 * @return La cantidad de elementos visibles.
	 */
	public final int countVisibleItems()
	{
		int innerHeight=0;
		int itemHeight;
		int realHeight=height;
		MyCustomItem item;
		ListEntry el;
		int cont=0;
		
		for(int i=0;i<elements.size();i++)
		{
			el=(ListEntry)elements.elementAt(i);
			item=(MyCustomItem)el.item;
			itemHeight=item.getMinContentHeight();
			// The test is strict, so an item that would exactly fill the remaining height is not
			// counted; a later, smaller item can still fit after a larger one failed.
			if(innerHeight+itemHeight+spacing<realHeight)
			{
				cont++;
				innerHeight+=itemHeight+spacing;
				// overflow is rewritten for every element, so after the loop it reflects only
				// whether the last element fitted.
				if(overflow)overflow=false;
			}
			else
			{
				if(!overflow)overflow=true;
			}
		}
		//Cuando los elementos se ajustan a la pantalla es conveniente
		//agregar la diferencia para distribuirla en cada item
		//y verlos con más separación.
		if(overflow)
		{
			int diff=realHeight-innerHeight;
			if(diff>0)
			{
				//Si hay más pixeles que elementos divido en partes
				//si no, sólo muevo
				if(diff>visibleCount)
				{
					// Divides by the visibleCount field, which addElement updates only after this
					// returns. Example: diff 30 and visibleCount 4 give extraGap 7, mod 2 and
					// topOffset (7+2)/2 = 4; diff 11 and visibleCount 4 give extraGap 2, mod 3 and
					// topOffset 1+1 = 2.
					topOffset=extraGap=diff/visibleCount;
					int mod=diff%visibleCount;
					//Si el resto es chico se suma al desplazamiento,
					//si no se reparte para centrar
					if(mod<topOffset)
					{
						topOffset=(topOffset+mod)/2;
					}
					else
					{
						topOffset=mod/2;
						if(mod%2!=0)topOffset++;
					}
				}
				else
				{
					// Here extraGap keeps its previous value and the list is only shifted down by
					// half the leftover pixels.
					topOffset=diff/2;
				}
			}
		}
		
		return cont;
	}
	
	/**
	 * Determina qu&eacute; elementos se muestran y desde qu&eacute; elemento.<br>
	 * Comienza desde el que est&aacute; seleccionado con
	 * el resto los siguientes
	 */
	public final void layoutFromSelected()
	{
		int innerHeight=0;
		int itemHeight;
		int realHeight=height;
		MyCustomItem item;
		ListEntry el;
		
		// An out-of-range selection restarts the layout at the first entry.
		if(selectedIndex>=elements.size())selectedIndex=0;
		
		visibleCount=0;
		// Only entries from selectedIndex onward get their visible flag rewritten; earlier entries
		// keep theirs.
		for(int i=selectedIndex;i<elements.size();i++)
		{
			el=(ListEntry)elements.elementAt(i);
			item=(MyCustomItem)el.item;
			itemHeight=item.getMinContentHeight();
			if(innerHeight+itemHeight+spacing<realHeight)
			{
				el.visible=true;
				visibleCount++;
				innerHeight+=itemHeight+spacing;
				if(overflow)overflow=false;
			}
			else
			{
				if(!overflow)overflow=true;
				el.visible=false;
			}
		}
		if(overflow)
		{
			int diff=realHeight-innerHeight;
			if(diff>0)
			{
				//Si hay más pixeles que elementos divido en partes
				//si no, sólo muevo
				if(diff>visibleCount)
				{
					// Same split as countVisibleItems, based on the visibleCount just computed.
					topOffset=extraGap=diff/visibleCount;
					int mod=diff%visibleCount;
					//Si el resto es chico se suma al desplazamiento,
					//si no se reparte para centrar
					if(mod<topOffset)
					{
						topOffset=(topOffset+mod)/2;
					}
					else
					{
						topOffset=mod/2;
						if(mod%2!=0)topOffset++;
					}
				}
				else
				{
					topOffset=diff/2;
				}
			}
		}
	}
	
	/**
	 * Determina qu&eacute; elementos se muestran y desde qu&eacute; elemento .<br>
	 * Comienza desde el final y hacia atr&aacute;s hasta alcanzar la pantalla o no quedar elementos.
	 * El seleccionado pasa a ser el &uacute;ltimo.
	 */
	public final void layoutFromEnd()
	{
		int innerHeight=0;
		int itemHeight;
		int realHeight=height;
		MyCustomItem item;
		ListEntry el;
		
		// On an empty list this sets selectedIndex to -1.
		selectedIndex=elements.size()-1;
		
		visibleCount=0;
		for(int i=elements.size()-1;i>=0;i--)
		{
			el=(ListEntry)elements.elementAt(i);
			item=(MyCustomItem)el.item;
			itemHeight=item.getMinContentHeight();
			if(innerHeight+itemHeight+spacing<realHeight)
			{
				el.visible=true;
				visibleCount++;
				innerHeight+=itemHeight+spacing;
				if(overflow)overflow=false;
			}
			else
			{
				el.visible=false;
				if(!overflow)overflow=true;
			}
		}
		if(overflow)
		{
			int diff=realHeight-innerHeight;
			if(diff>0)
			{
				//Si hay más pixeles que elementos divido en partes
				//si no, sólo muevo
				if(diff>visibleCount)
				{
					topOffset=extraGap=diff/visibleCount;
					int mod=diff%visibleCount;
					// A large remainder is added to the quotient instead of replacing it: diff 11
					// and visibleCount 4 give extraGap 2, mod 3 and topOffset 2+1 = 3.
					if(mod<topOffset)
					{
						topOffset=(topOffset+mod)/2;
					}
					else
					{
						topOffset+=mod/2;
					}
				}
				else
				{
					topOffset=diff/2;
				}
			}
		}
	}
	/**
	 * Obtiene la primer entrada visible de la lista
	 * @return La primer entrada visible
	 */
	public final ListEntry getFirstVisible()
	{
		// Returns null when no entry is visible, including on an empty list.
		ListEntry el=null;
		for(int i=0;i<elements.size();i++)
		{
			el=(ListEntry)elements.elementAt(i);
			if(el.visible)return el;
		}
		return null;
	}
	/**
	 * Obtiene la &uacute;ltima entrada visible de la lista
	 * @return La &uacute;ltima entrada visible
	 */
	public final ListEntry getLastVisible()
	{
		ListEntry el=null;
		for(int i=elements.size()-1;i>=0;i--)
		{
			el=(ListEntry)elements.elementAt(i);
			if(el.visible)return el;
		}
		return null;
	}
	public void NotifyNowAtTop()
	{
		
	}
	/**
	 * Libera los objetos asign&aacute;ndoles null para que el recolector
	 * de basura pueda eliminarlos cuando ya no se necesitan.
	 */
	public void freeMemory(){
		elements=null;
		okCommand=null;
		backCommand=null;
		parent=null;
		loader=null;
	}
	
	/**
	 * M&eacute;todo que pemite manejar las flechas del celular, seleccionar elementos y
	 * menejar teclas.
	 *  
	 * @param keyCode El keyCode 
	 */
	public void keyPressed(int keyCode){
		// Keys are read as game actions, so the device mapping decides which physical keys mean
		// up, down and fire; other keys are ignored.
		switch(getGameAction(keyCode))
		{
			case Canvas.UP:
				seleccionaAnterior();
				repaint();
			break;
			case Canvas.DOWN:
				seleccionaSiguiente();
				repaint();
			break;
			case Canvas.FIRE:			
				// FIRE runs the same selecciona() as the OK command.
				selecciona();
			break;
		}
	}
	
	/**
	 * Abstracto selecciona().
	 * Este m&eacute;todo debe resolver qu&eacute; hacer con el objeto seleccionado.
	 * 
	 */
	public abstract void selecciona();
	
	/**
	 * Devuelve el &iacute;ndice del elemento seleccionado.
	 * 
	 * @return El &iacute;ndice del elemento seleccionado.
	 */
	public int getSelectedIndex(){
		return selectedIndex;
	}
	/**
	 * Devuelve el objeto seleccionado de la lista, o null si la lista
	 * est&aacute; vac&iacute;a.
	 * 
	 * @return El objeto del elemento seleccionado.
	 */
	public Object getSeleccionado(){
		// The size check only covers the empty case; otherwise selectedIndex must be within range.
		if(elements.size()>0)
			return ((ListEntry)elements.elementAt(selectedIndex)).item;
		else
			return null;
	}
	/**
	 * Devuelve el objeto del &iacute;ndice indicado.
	 * 
	 * @return El objeto del elemento ubicado en esa posici&oacute;n.
	 */
	public Object getObject(int index){
		// Only an empty list yields null; a bad index on a non-empty list throws
		// ArrayIndexOutOfBoundsException.
		if(elements.size()>0)
			return ((ListEntry)elements.elementAt(index)).item;
		else
			return null;
	}
	
	
	/**
	 * Selecciona el siguiente elemento.
	 * Si alcanza el final vuelve al 0 y va hacia adelante
	 */
	public void seleccionaSiguiente()
	{
		// With zero or one element the selection never moves.
		if(elements.size()>1)
		{
			boolean avanzando=false;
			selectedIndex++;
			if(selectedIndex>=elements.size())
			{
				selectedIndex=0;
				avanzando=true;
			}
			ListEntry le=(ListEntry)elements.elementAt(selectedIndex);

			if(!le.visible)
			{
				if(avanzando)
				{
					// Wrapping to the first entry resets scrollOffset and lays the window out
					// again from the top.
					scrollOffset=0;
					layoutFromSelected();
				}
				else
				{
					// Moving down past the window hides the top entry, shows the new one and
					// shifts scrollOffset up by the hidden entry's height plus spacing.
					ListEntry first=getFirstVisible();
					first.visible=false;
					le.visible=true;
					
					MyCustomItem item=(MyCustomItem)first.item;
					scrollOffset+=-(item.getMinContentHeight()+spacing);
				}
			}
		}
	}
	
	/**
	 * Selecciona el elemento anterior.
	 * Si alcanza el principio vuelve al final y va hacia atr&aacute;s
	 */
	public void seleccionaAnterior()
	{
		if(elements.size()>1)
		{
			//Avanzar o retrocerder
			selectedIndex--;
			boolean avanzando=false;
			if(selectedIndex<0)
			{
				selectedIndex=elements.size()-1;
				avanzando=true;
			}
			ListEntry le=(ListEntry)elements.elementAt(selectedIndex);
			if(!le.visible)
			{
				if(avanzando)
				{
					scrollOffset=0;
					// layoutFromEnd also sets selectedIndex to the last entry, the same value
					// assigned above.
					layoutFromEnd();
	
					//Acumulo en el scroll la altura de los elementos
					//invisibles que quedan antes del primero visible.
					boolean queriendoMostrar=false;
					ListEntry entry=null;
					for(int i=0;i<elements.size() && !queriendoMostrar;i++)
					{
						entry=(ListEntry)elements.elementAt(i);
						if(!entry.visible)
						{
							MyCustomItem item=(MyCustomItem)entry.item;
							scrollOffset+=-(item.getMinContentHeight()+spacing);
						}
						else
							queriendoMostrar=true;
					}
				}
				else
				{
					// Moving up past the window hides the bottom entry, shows the new one and
					// raises scrollOffset by the hidden entry's height plus spacing.
					ListEntry last=getLastVisible();
					last.visible=false;
					le.visible=true;
					
					//ojo porque puede estarlo parcialmente y ver 2 partes
					//cuyo alto sea mayor que lo disponible
					MyCustomItem item=(MyCustomItem)last.item;
					scrollOffset+=item.getMinContentHeight()+spacing;
				}
			}
		}
	}
	
	/**
	 * Actualiza la barra de scroll.
	 * Calcula la longitud de la barra siendo proporcional a la cantidad de elementos 
	 * de la lista. Si fuera muy chica usa la altura m&iacute;nima. <p>scrollBarStep</p> es 
	 * la parte de la barra que corresponde a cada elemento.
	 */
	private void updateScrollBar() {
		// Each element gets an equal share of the height: height 200 with 40 elements gives 5.0,
		// so a minBarHeight of 6 sets the thumb length; with 10 elements the thumb is 20.
		scrollBarStep=(double)height/(double)elements.size();		
		if(scrollBarStep<minBarHeight)
		{
			scrollBarLength=minBarHeight;
		}
		else
		{
			scrollBarLength=scrollBarStep;
		}
	}
	
	/**
	 * Dibuja la barra del scroll en el borde derecho de la pantalla.
	 */
	private void drawScrollBar(Graphics g)
	{
		int oldColor=g.getColor();
		g.setColor(137,170,200);
		// The track is three shaded columns, 2 to 4 pixels from the right edge, over the full
		// cached height.
		g.drawLine(width-2,0,width-2,height);
	
		g.setColor(109,129,172);
		g.drawLine(width-3,0,width-3,height);
	
		g.setColor(82,113,153);
		g.drawLine(width-4,0,width-4,height);
		
		// Index 3 with a step of 5.0 and length 6 puts the thumb at y 15 to 21; the outermost
		// columns start one pixel lower and end one pixel earlier.
		double  y1 = selectedIndex * scrollBarStep;
	    double y2=y1+scrollBarLength;
		
	    g.setColor(232,232,232);
	    g.drawLine(width-5,1+(int)y1,width-5,(int)y2-2);
	    
	    g.setColor(196,196,196);
	    g.drawLine(width-4,(int)y1,width-4,(int)y2-1);
	    
	    g.setColor(158,158,158);
	    g.drawLine(width-3,(int)y1,width-3,(int)y2-1);
	    
	    g.setColor(122,122,122);
	    g.drawLine(width-2,(int)y1,width-2,(int)y2-1);
	    
	    g.setColor(100,100,100);
	    g.drawLine(width-1,1+(int)y1,width-1,(int)y2-2);
	    
	    g.setColor(oldColor);
	    
	}
	
	public Vector getListElements()
	{
		// Returns the live vector; changes made through it skip the visibility and scroll-bar
		// updates that addElement and removeElement perform.
		return elements;
	}
	
}
