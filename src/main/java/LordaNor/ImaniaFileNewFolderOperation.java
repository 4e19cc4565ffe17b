/*
 * Background thread that creates one folder at a file URL and reports to a listener. run makes the
 * path end with the separator, opens it, and calls mkdir only when nothing exists there, then
 * passes the adjusted path to folderCreated. Failures go to folderCreationError with 1 for
 * security, 2 for a bad argument, 3 for connection not found, 4 for other I/O, or 5 when the
 * folder already exists. Both the end of run and cancel clear the listener and path.
 */
package LordaNor;

import Common.CommonStaticFunctions;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class ImaniaFileNewFolderOperation extends Thread
{
    private String                           path;
    private ImaniaFileNewFolderOperationListener listener;

    /**
     *
     * @param path String
     * @param listener ImaniaFileNewFolderOperationListener
     */
    public ImaniaFileNewFolderOperation(String path,
                                  ImaniaFileNewFolderOperationListener listener)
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
            if (path.charAt(path.length() - 1) != CommonStaticFunctions.getFileSeparator())
                path += CommonStaticFunctions.getFileSeparator();

            // Connector.open without a mode opens read-write, which mkdir needs.
            FileConnection fc = (FileConnection)Connector.open(path);
            if (!fc.exists())
            {
            	fc.mkdir();
	            if (listener != null)
	                listener.folderCreated(path);
            }
            else
            {
            	error = 5;
            }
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
            error = 3;
        }
        catch (IOException e)
        {
            error = 4;
        }

        if (error > 0 && listener != null)
        listener.folderCreationError(error);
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
