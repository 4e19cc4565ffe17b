package unnamed;

/**
 * Elemento de Gui.MyList: el objeto mostrado y si esta visible (no filtrado).
 * Starts hidden: MyList.addElement shows it while it fits below the others.
 */
public class ListEntry {

    public Object item;
    public boolean visible;

    public ListEntry(Object item) {
        this.item = item;
        this.visible = false;
    }
}
