package EldaTia;

public interface ImsFileReadOperationListener {

	/**
	 * Receives chunks in order; null marks end of file, after the streams are closed.
	 */
	public void nextFileChunk(String newChunk);

	/**
	 * The file could not be opened; no chunk follows.
	 */
	public void fileReadOperationFailed();
}
