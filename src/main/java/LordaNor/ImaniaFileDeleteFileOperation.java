/*
 * Background thread that deletes one file or folder at a given file URL and reports the outcome to
 * a listener. run opens the path read-write, deletes it if it exists and calls fileDeleted with
 * the path. Otherwise it calls fileDeleteError with a code: 1 for security, 2 for a bad argument,
 * 3 for connection not found, 4 for other I/O, and 5 when nothing is at that path. Both cancel and
 * the end of run drop the listener and path, so later callbacks are skipped.
 */
package LordaNor;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class ImaniaFileDeleteFileOperation extends Thread
{
    private String                           path;
    private ImaniaFileDeleteFileOperationListener listener;

    /**
     *
     * @param path String
     * @param listener ImaniaFileDeleteFileOperationListener
     */
    public ImaniaFileDeleteFileOperation(String path,
                                  ImaniaFileDeleteFileOperationListener listener)
    {
        this.path = path;
        this.listener = listener;
    }

    /**
     *
     */
    public void run()
    {
    	int error = 0;
        try
        {
            // The path is opened as given: a folder's ends with the separator, a file's does not,
            // and fileDeleted receives that form.
                System.out.println("fichero a eliminar -> "+path);

            FileConnection fc = (FileConnection)Connector.open(path, Connector.READ_WRITE);
            if (fc.exists())
            {
            	fc.delete();
	            if (listener != null)
	                listener.fileDeleted(path);
            }
            else
            {
            	error = 5;
            }
            // If close throws after a successful delete, the listener gets fileDeleted and then
            // error 4.
            fc.close();

        }
        catch (SecurityException e)
        {
            error = 1;
        }
        catch (IllegalArgumentException e)
        {
            error = 2;
        }
        catch (ConnectionNotFoundException e)
        {
            // ConnectionNotFoundException extends IOException, so it must be caught before the
            // IOException clause to keep code 3 separate.
            error = 3;
        }
        catch (IOException e)
        {
            error = 4;
        }

        if (error > 0 && listener != null)
        listener.fileDeleteError(error);
        listener = null;
        path = null;

    }// End run()

    /**
     *
     */
    public void cancel()
    {
        listener = null;
        path = null;
    }

}// End class()
