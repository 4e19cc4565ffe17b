/*
 * Receives a directory listing Vector with its path, or an error code.
 */
package LordaNor;

import java.util.Vector;

public interface ImaniaFileListOperationListener
{
	public void fileList(Vector list, String path);
	public void ImaniaFileListOperationException(int error);
}
