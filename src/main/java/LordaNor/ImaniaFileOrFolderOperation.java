/*
 * Background thread that checks whether a file URL names a folder or a file and tells its
 * listener: folderPath with the path, or filePath with the path and its size in bytes. Errors map
 * to codes 1 for security, 2 for a bad argument, 3 for connection not found and 4 for other I/O.
 * Both the end of run and cancel clear the listener and path.
 */
package LordaNor;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class ImaniaFileOrFolderOperation extends Thread
{
	public ImaniaFileOrFolderOperationListener listener;
	public String path;
	
	public ImaniaFileOrFolderOperation(ImaniaFileOrFolderOperationListener aListener, String newPath)
	{
		listener = aListener;
		path     = newPath;
	}
	
	public void run()
	{
		int error = 0;
		try
		{
			FileConnection fc = (FileConnection)Connector.open(path, Connector.READ);
			
			if (fc.isDirectory())
			{
				if(listener != null)
					listener.folderPath(path);
			}
			else // es un archivo
			{
				if(listener != null)
					listener.filePath(path, fc.fileSize());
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
			listener.FileOrFolderOperationException(error);
		listener = null;
		path     = null;
		
	}
	
	public void cancel()
	{
		listener = null;
		path     = null;
	}// End cancel(); 
	
}
