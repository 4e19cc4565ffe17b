package XMLInterface;

import Common.MyCustomItem;

/**
 * One node of a BaseForm's item list. The form sets both links, so setSiguiente and setAnterior
 * must be kept consistent by the caller.
 */
public abstract class BaseItem extends MyCustomItem {

    private boolean focused = false;


    /**
     * El Item anterior a este en el form.
     */
    private BaseItem anterior = null;

    /**
     * El Item siguiente a este en el form.
     */
    private BaseItem siguiente = null;

    public BaseItem() {
        // The base item is created without a label.
        super(null);
    }

    /**
     * Cambia la propiedad siguiente
     * @param siguiente El siguiente Item de esta instancia
     */
    public void setSiguiente(BaseItem siguiente) {
        this.siguiente = siguiente;
    }

    /**
     * Retorna el Item siguiente o null si no tiene siguiente
     * @return El Item siguiente o null
     */
    public BaseItem getSiguiente() {
        return siguiente;
    }

    /**
     * Cambia la propiedad anterior
     * @param anterior El anterior Item de esta instancia
     */
    public void setAnterior(BaseItem anterior) {
        this.anterior = anterior;
    }

    /**
     * Retorna el Item anterior o null si no tiene anterior
     * @return El Item anterior o null
     */
    public BaseItem getAnterior() {
        return anterior;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }
}
