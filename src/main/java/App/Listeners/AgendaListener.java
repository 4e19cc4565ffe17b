package App.Listeners;

/**
 * updateEntry replaces an item by position, so the index must be within the implementer's current
 * list.
 */
public interface AgendaListener {

    /**
     * Añade un elemento a la lista.
     * @param pais el nombre del pais a añadir.
     */
    public void addElement(String pais);

     /**
     * Actualiza una entrada de la lista.
     * @param index la posicion del elemento que se va a actualizar.
     * @param element el nuevo elemento que va a sustituir el anterior.
     */
    public void updateEntry(int index, String element);
    public int getSelectedIndex();
}
