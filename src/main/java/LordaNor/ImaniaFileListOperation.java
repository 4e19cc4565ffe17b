package LordaNor;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/** 
 * Esta clase realiza una lista de todos los ficheros en el lugar en donde 
 * se encuentra posicionado.
 * Al finalizar la operacion, comunica el resultado al thread Listener
 */
public class ImaniaFileListOperation extends Thread
{
	public ImaniaFileListOperationListener listener;
	public String path;
	
	public ImaniaFileListOperation(ImaniaFileListOperationListener aListener, String newPath)
	{
		listener = aListener;
		path     = newPath;
	}
	
	/**
	 * Lists every entry, hidden ones included, as the raw name Strings from FileConnection.list.
	 * Error codes: 1 security, 2 illegal argument, 3 connection not found, 4 I/O.
	 */
	public void run()
	{
		int error = 0;
		try
		{
			Vector list = new Vector();
			FileConnection fc = (FileConnection)Connector.open(path, Connector.READ);
			for (Enumeration e = fc.list("*", true); e.hasMoreElements();)
			{
				list.addElement((String)e.nextElement());
			}
			fc.close();
			
			// Called on this worker thread, with the path that was listed.
			if (listener != null)
				listener.fileList(list, path);
	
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
			listener.ImaniaFileListOperationException(error);
		listener = null;
		path     = null;
		
	}
	
	public void cancel()
	{
		listener = null;
		path     = null;
	}// End cancel();
	
}
