/*
 * Declares one callback that receives a selected path string and its size in bytes.
 */
package App.Listeners;

public interface FileSelectionListener {
    public void selectedPath(String selectedPath,long sizeInBytes);
}
