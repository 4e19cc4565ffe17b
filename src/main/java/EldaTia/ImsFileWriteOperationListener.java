/*
 * Callbacks of the piecewise file writer: one per part written, or a failure.
 */
package EldaTia;

public interface ImsFileWriteOperationListener {

	public void filePartWrited();

	public void fileWriteOperationFailed(int causaError);
}
