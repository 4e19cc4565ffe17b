package App.Listeners;

/**
 * Single callback, and Exit receives no reason or status code.
 */
public interface ExitListener {
    /**
     * Cuendo la aplicacion se quiere salir se llama a esta funcion
     */
    public void Exit();
}
