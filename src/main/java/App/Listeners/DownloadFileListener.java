/*
 * Declares callbacks for download completion, an int error code, and each received string part.
 */
package App.Listeners;

public interface DownloadFileListener {
    public void DownloadComplete();
    public void DownloadError(int Error);
    public void DownloadedPart(String receivedPart);
}
