package XMLInterface;

import Common.CommonStaticFunctions;

import Peldetro.Idioma;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas holding its items as a doubly linked list from first to last. visibleItems is the leading
 * run of items whose minimum heights filled the screen when they were added.
 */
public class BaseForm extends Canvas {

    /**
     * La lista de elementos que se muestran en el Form
     */
    public BaseItem first = null,last = null, current=null;

    public Vector visibleItems;
    /**
     * Acumulador de las alturas de los cosos visibles.
     */
    public int visibleHeight;

    public BaseForm() {
        Idioma.get(30);
        visibleItems = null;
        visibleHeight = 0;
        visibleItems = new Vector();
    }

    public void addElement(BaseItem e) {
        addElement(e,false);
    }

    /**
     * The first item added also becomes current. popUp only triggers seleccionar for items after
     * the first.
     */
    public void addElement(BaseItem e, boolean popUp) {
        if (first == null) {
            first = last = current = e;
            visibleItems.addElement(e);
            visibleHeight = e.getMinContentHeight();
            first.setAnterior(null);
            first.setSiguiente(null);
        } else {
            last.setSiguiente(e);
            e.setSiguiente(null);
            e.setAnterior(last);
            last = e;
            // Items are counted as visible until the running height reaches the canvas height. The
            // item that crosses the limit is still added, so visibleHeight can exceed getHeight().
            if (visibleHeight<this.getHeight()){
                visibleHeight += e.getMinContentHeight();
                visibleItems.addElement(e);
            }


            if(popUp)
                seleccionar(e);
        }
    }

    /**
     * Returns null when the form is empty.
     */
    public BaseItem getItem(int index){
        if(first == null)
            return null;
        int n = 0;
        BaseItem m = first;
        while (m != null) {
            if (n == index) {
                return m;
            }
            m = m.getSiguiente();
            n++;
        }
        throw new IndexOutOfBoundsException("Indice fuera de rango. size = "+n);
    }

    /**
     * Links n in front of the item getItem returns for i, and patches the previous item's forward
     * link when there is one; otherwise n becomes the first item.
     */
    public void insertElement( BaseItem n, int i, boolean redraw ){
        if (n == null) {
            throw new NullPointerException("No se pueden Insertar elemantos nulos");
        }

        BaseItem temp = getItem( i );

        n.setAnterior( temp.getAnterior() );
        n.setSiguiente( temp );
        temp.setAnterior( n );
        if( n.getAnterior() != null )
            n.getAnterior().setSiguiente( n );
        else
            first = n;
    }

    /**
     * Selecciona un item; por defecto no hace nada.
     * @param item el BaseItem que se selecciona
     */
    public void seleccionar(BaseItem item){
        return;
    }

    /**
     * Only clears the whole canvas to the background colour; subclasses draw the items.
     */
    public void paint( Graphics g ){

        int width = this.getWidth();
        int height = this.getHeight();

        g.setColor(CommonStaticFunctions.getBackgroundColor());
        g.fillRect( 0,0, width, height );
    }
}
