package LordaNor;

import Common.CommonStaticFunctions;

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
public class ImaniaFileListOperation2 extends Thread
{
	public ImaniaFileListOperationListener listener;
	public String path;
	
	public ImaniaFileListOperation2(ImaniaFileListOperationListener aListener, String newPath)
	{
		listener = aListener;
		path     = newPath;
	}
	
	/**
	 * Unlike ImaniaFileListOperation, the Vector holds FileElement objects, with a ".." entry
	 * first. The error codes are the same.
	 */
	public void run()
	{
		int error = 0;
		try
		{
			Vector list = new Vector();
			FileConnection fc = (FileConnection)Connector.open(path, Connector.READ);
			Enumeration e = fc.list("*", true);
			System.out.println("path -> "+path);
			String nombre = path.substring(0, path.length() - 1);
			//Le quito la ultima barra
			
			nombre = nombre.substring(0, nombre.lastIndexOf(CommonStaticFunctions.getFileSeparator()) + 1);
			//Hasta el ultimo separador -----> nombre
			System.out.println("path del .. -> "+ nombre); 
			list.addElement(new FileElement(FileElement.DIRECTORIO_ANTERIOR, nombre, ".."));
			
			nombre = null;
			
			while (e.hasMoreElements())
			{
				String fileName = null;
				fileName = (String)e.nextElement();
				String fileNameAndPath = path + fileName;
				// Each entry's path is the listed path plus its name. Entries returned with a
				// trailing separator are classified as CARPETA.
				list.addElement(new FileElement(fileNameAndPath, fileName));
				fileName = null;
			}
			fc.close();
			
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
