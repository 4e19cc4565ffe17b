/*
 * Declares two no-argument callbacks for implementers: ListaPaisesActualizada and
 * ListaOperadoresActualizada.
 */
package App.Listeners;

public interface ActualizarListaPaisOperadorListener {
    public void ListaPaisesActualizada();
    public void ListaOperadoresActualizada();
}
