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

    public void addElement(BaseItem item) {
        addElement(item,false);
    }

    /**
     * The first item added also becomes current. popUp only triggers seleccionar for items after
     * the first.
     */
    public void addElement(BaseItem item, boolean popUp) {
        if (first == null) {
            first = last = current = item;
            visibleItems.addElement(item);
            visibleHeight = item.getMinContentHeight();
            first.setAnterior(null);
            first.setSiguiente(null);
        } else {
            last.setSiguiente(item);
            item.setSiguiente(null);
            item.setAnterior(last);
            last = item;
            // Items are counted as visible until the running height reaches the canvas height. The
            // item that crosses the limit is still added, so visibleHeight can exceed getHeight().
            if (visibleHeight<this.getHeight()){
                visibleHeight += item.getMinContentHeight();
                visibleItems.addElement(item);
            }


            if(popUp)
                seleccionar(item);
        }
    }

    /**
     * Returns null when the form is empty.
     */
    public BaseItem getItem(int index){
        if(first == null)
            return null;
        int position = 0;
        BaseItem item = first;
        while (item != null) {
            if (position == index) {
                return item;
            }
            item = item.getSiguiente();
            position++;
        }
        throw new IndexOutOfBoundsException("Indice fuera de rango. size = "+position);
    }

    /**
     * Links item in front of the item getItem returns for i, and patches the previous item's forward
     * link when there is one; otherwise item becomes the first item.
     */
    public void insertElement( BaseItem item, int i, boolean redraw ){
        if (item == null) {
            throw new NullPointerException("No se pueden Insertar elemantos nulos");
        }

        BaseItem next = getItem( i );

        item.setAnterior( next.getAnterior() );
        item.setSiguiente( next );
        next.setAnterior( item );
        if( item.getAnterior() != null )
            item.getAnterior().setSiguiente( item );
        else
            first = item;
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
