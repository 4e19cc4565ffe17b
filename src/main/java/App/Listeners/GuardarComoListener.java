/*
 * Declares one callback, guardarComoResult, which delivers the chosen name as a string.
 */
package App.Listeners;

public interface GuardarComoListener {

    public void guardarComoResult(String nombre);
}
