/*
 * Declares six callbacks: two carry an mdn string, one carries an int event code, and the other
 * three take no arguments.
 */
package App.Listeners;

public interface AltaFichaListener {
    public void conectado();
    public void notifyValidAccount(String mdn);
    public void notifyInvalidAccount(String mdn);
    public void acconutCompleted();
    public void fichaUploaded();
    public void fichaUploadError(int event);
}
