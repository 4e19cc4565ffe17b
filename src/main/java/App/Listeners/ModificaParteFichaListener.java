/*
 * Declares a no-argument success callback and a failure callback that carries an error string.
 */
package App.Listeners;

public interface ModificaParteFichaListener {
    public void ModificacionRealizada();
    public void ErrorAlModificar(String error);
}
