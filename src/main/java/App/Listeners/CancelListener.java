/*
 * Declares a single no-argument callback, listenerCancel, for its implementers.
 */
package App.Listeners;

public interface CancelListener {
    public void listenerCancel();
}
