/*
 * Declares Ok and Cancel callbacks; neither takes arguments or returns a value.
 */
package App.Listeners;

public interface ConfirmationAlertListener {
    public void Ok();
    public void Cancel();
}
