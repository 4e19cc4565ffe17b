/*
 * Declares five callbacks: two take no arguments, two take int day counts, and one takes an error
 * string.
 */
package App.Listeners;

public interface LoginListener {
    public void LoginOk();
    public void LoginFailed();
    public void CuentaCaducada(int diassCaducidad);
    public void DiasDeCuota(int diassDeCuota);
    public void ConnectionFaliled(String Error);
}
