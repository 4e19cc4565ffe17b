/*
 * Declares two no-argument callbacks for implementers: imsEnviado and imsErrorAlEnviar.
 */
package App.Listeners;

public interface SendImsListener {
    public void imsEnviado();
    public void imsErrorAlEnviar();
}
