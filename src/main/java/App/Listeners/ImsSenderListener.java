/*
 * Declares callbacks keyed by int imsId, plus one that reports progress as enviados of total and
 * one for cancellation.
 */
package App.Listeners;

public interface ImsSenderListener {
    public void imsSended(int imsId);
    public void imsSendedError(int imsId, String Error);
    public void nextPartOfMessage(int enviados, int total);
    public void messageCanceled();
}
