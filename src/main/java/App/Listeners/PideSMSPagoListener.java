/*
 * Declares smsPago, which receives number, text and profile photo id strings, and confirmacion,
 * which receives an error string.
 */
package App.Listeners;

public interface PideSMSPagoListener {
    public void smsPago(String numero, String texto, String idFotoPerfil);
    public void confirmacion(String error);
}
