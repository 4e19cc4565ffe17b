/*
 * Declares one callback, tipoDeLetraSeleccionada, which passes the selected value as an int.
 */
package App.Listeners;

public interface TipoDeLetraListener {
    
    public void tipoDeLetraSeleccionada(int tipoDeLetra);
}
