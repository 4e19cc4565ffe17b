/*
 * Declares one callback that carries an mdn string and another that carries an error message.
 */
package App.Listeners;

public interface RecuperarPasswordListener {
    public void passwordEnviado(String mdn);
    public void errorEnRecuperacion(String errorMsg);
}
