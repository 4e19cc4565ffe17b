package App.Listeners;

/**
 * Single callback with no arguments, so the implementer gets no detail about the wait.
 */
public interface TimeOutListener {
    /**
     * Se llama a esta funcion cuando se agota el tiempo de espera
     */
    public void timeOut();
}
