package EldaTia;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * 
 * Operación que permite ir leyendo un fichero de 10K a 10K
 *
 */
public class ImsFileReadOperation extends Thread {

	private String url = null;
	private ImsFileReadOperationListener listener = null;
	private FileConnection fc = null;
	private InputStream st = null;
	private InputStreamReader isr = null;

	public ImsFileReadOperation(String directory, ImsFileReadOperationListener queListener) {
		super();
		this.listener = queListener;
		this.url = directory;

		try {

			fc = (FileConnection) Connector.open(url, Connector.READ);
			st = fc.openInputStream();
			isr = new InputStreamReader(st);
		} catch (SecurityException se) {
			se.printStackTrace();

		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

	}

	// lee de 10KB en 10KB
	public void run() {
		// Each call reads one chunk of up to 10240 characters, decoded with the platform default
		// encoding; call run again for the next chunk. At end of stream the streams are closed and
		// the listener gets null.
		try {
			// The file could not be opened: the listener is told instead of reading.
			if (isr == null) {
				if (listener != null)
					listener.fileReadOperationFailed();
				return;
			}

			// creamos el buffer
			char[] buffer = new char[10240];

			int read = isr.read(buffer);
			if (read != -1) {

				// Without a listener the chunk is dropped and the streams stay open.
				if (listener == null)
					return;

				StringBuffer msg = new StringBuffer();

				msg.append(buffer, 0, read);

				listener.nextFileChunk(msg.toString());
			}

			else { // si no quedan bytes cerramos la operación

				isr.close();
				st.close();
				fc.close();
				if (listener != null)
					listener.nextFileChunk(null);

				isr = null;
				st = null;
				fc = null;
				listener = null;
				url = null;
				System.gc();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			isr = null;
			st = null;
			fc = null;
			listener = null;
			url = null;
			System.gc();
		}
	}

	public void cancel() {
		try {
			isr.close();
			st.close();
			fc.close();
			isr = null;
			st = null;
			fc = null;
			listener = null;
			url = null;
			System.gc();

		} catch (Exception e) {
			System.out.println("Error al cancelar -> " + e.toString());
		}
	}

}
