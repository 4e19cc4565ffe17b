/*
 * Callbacks for a delete thread: the deleted path, or an error code.
 */
package LordaNor;

public interface ImaniaFileDeleteFileOperationListener
{
    public void fileDeleted(String fileCompletePath);
    public void fileDeleteError(int error);

}
