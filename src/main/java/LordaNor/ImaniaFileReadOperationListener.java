/*
 * Callback that receives a file's text, or null when the file is absent.
 */
package LordaNor;

public interface ImaniaFileReadOperationListener
{
    public void readedFile(String text);
}
