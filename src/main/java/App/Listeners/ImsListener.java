/*
 * Declares three callbacks: two carry an int day count, and notifyNuevoIms carries nothing.
 */
package App.Listeners;

public interface ImsListener {
    public void notifyNuevoIms();
    public void notifyCuentaCaducada(int diassCaducidad);
    public void notifyDiasDeCuota(int diassDeCuota);
}
