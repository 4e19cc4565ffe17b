/*
 * Callbacks for a folder-creation thread: the created path, or an error code.
 */
package LordaNor;

public interface ImaniaFileNewFolderOperationListener
{
    public void folderCreated(String fileCompletePath);
    public void folderCreationError(int error);

}
