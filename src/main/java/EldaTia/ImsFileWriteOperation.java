package EldaTia;

import Peldetro.Idioma;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * 
 * Operación que permite escribir un fichero grande trozo a trozo para evitar problemas de memoria
 *
 */
public class ImsFileWriteOperation extends Thread {

	private String path;
	private ImsFileWriteOperationListener listener;

	private FileConnection fc = null;
	private OutputStream os = null;
	private OutputStreamWriter osw = null;
	private String pending;
	private boolean written;
	private int writedSize;

	/**
	 * 
	 * @param queDirectory
	 *            , ruta del archivo que se va a escribir
	 * @param expectedFileSize
	 * @param queImsFileWriteOperationListener
	 *            , listener de operación que se realiza cada vez que se escribe un fragmento
	 * @throws IOException
	 */
	public ImsFileWriteOperation(String queDirectory, long expectedFileSize, ImsFileWriteOperationListener queImsFileWriteOperationListener) throws IOException {
		// Only lack of space throws: available size equal to or below expectedFileSize releases
		// everything and raises an IOException. Open failures report 1 for SecurityException and 2
		// for IOException to the listener and do not throw.
		super();
		this.path = queDirectory;
		this.listener = queImsFileWriteOperationListener;
		written = false;

		boolean hayEspacio = true;
		writedSize = 0;

		try {

			fc = (FileConnection) Connector.open(this.path, Connector.READ_WRITE);
			if (fc.availableSize() <= expectedFileSize) {
				hayEspacio = false;
			}
		} catch (SecurityException ex) {
			if (listener != null) {
				this.listener.fileWriteOperationFailed(1);
			}
		} catch (IOException ex) {
			if (listener != null) {
				this.listener.fileWriteOperationFailed(2);
			}
		}

		// Si nos quedamos sin espacio liberamos memoria y damos la excepción
		if (hayEspacio == false) {

			release();

			throw new IOException("IOException: " + Idioma.get(560));
		}
	}

	public void run() {
		try {

			if (pending == null) {
				osw.close();
				os.close();
				fc.close();

				release();

				return;
			}

			// The file is created if missing, and its stream is opened only on the first part.
			if (osw == null) {
				if (fc.exists() == false)
					fc.create();

				os = fc.openOutputStream();

				osw = new OutputStreamWriter(os);
			}

			osw.write(pending);

			// Counts characters, not the encoded bytes written.
			writedSize += pending.length();

			written = true;

			if (listener == null)
				return;

			pending = null;
			System.gc();

			listener.filePartWrited();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			release();
		}
	}

	private void release() {
		osw = null;
		os = null;
		fc = null;
		listener = null;
		path = null;
		pending = null;
		System.gc();
	}

	public void Cancel() {
		try {
			// Before the first part the streams were never opened.
			if (osw != null)
				osw.close();
			if (os != null)
				os.close();
			// The file is deleted only if some part was written; the listener then gets 0.
			if (written)
				fc.delete();
			fc.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (listener != null)
			listener.fileWriteOperationFailed(0);

		release();
	}

	public void writePart(String part) {

		this.pending = part;
		// Runs on the caller's thread, not a new one. A null part closes the file instead of
		// writing.
		run();
	}

	public void writeOpCompleted() {

		try {
			osw.close();
			os.close();
			fc.close();
			release();

		} catch (IOException ioe) {
			ioe.printStackTrace();
			release();
		}

	}

	public int getWritedSize() {
		return writedSize;
	}

	public boolean fileExist() {

		// Returns false once the connection has been closed.
		if (fc.isOpen())
			return fc.exists();
		else
			return false;
	}

}
