/*
 * Declares two no-argument callbacks for implementers: FichaRecuperada and ErrorAlRecuperarFicha.
 */
package App.Listeners;

public interface RecuperarCuentaListener {
    public void FichaRecuperada();
    public void ErrorAlRecuperarFicha();
}
