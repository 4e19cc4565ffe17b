package EldaTia;

import Common.CommonStaticFunctions;
import Common.SerializationUtils;

import Peldetro.Idioma;

import java.util.Vector;

/**
 * Holds a message body and its optional attachment, and converts them to and from a
 * length-prefixed string: each field is a 4-character length followed by that many characters. The
 * order is body version, text and file name, then, only when the name is non-empty, a
 * one-character file type plus either the file contents or a server reference followed by a
 * 4-character size.
 */
public class ImsContent {

	// mensaje

	private String text = "";

	/** Version del cuerpo del mensaje */
	private String bodyVersion = "1.0";

	// archivo

	/** Nombre del archivo adjunto */
	private String fileName = "";

	/** bytes del archivo pedido (default = vacio) */
	private String file = "";

	/** Tipo del archivo adjunto al ims */
	private String fileType = "";

	/** tamaño en bytes que simpre se lee del servidor */
	private long serverFileSize = 0;

	/** informa de si hay archivo adjunto o no */
	private boolean hasFile = false;

	/** Referencia al archivo en el servidor */
	private String serverFileRef = "";

	// usado solo para envío

	private String movilFilePath = "";

	/** POSICIÓN EN EL STRING */
	private int position = 0;

	// *********************************************
	// Ciclo de vida
	// *********************************************

	public ImsContent(String queMessageBody) {

		setMessageBody(queMessageBody);
	}

	public ImsContent(byte[] pData) {

		deserialize(pData);
	}

	public ImsContent() {

	}

	// *********************************************
	// utilities
	// *********************************************

	public int getServerStreamHeaderSize() {

		// Counts each length prefix as 4 characters and the file type as 1, matching what unParse
		// and setMessageBody read. The result includes serverFileSize, so it also covers the file
		// bytes that follow getServerStreamHeader. Example: version "1.0", text "hola" and no file
		// give 4+3+4+4+4 = 15; adding name "a.jpg" and size 1000 gives 15+5+1+4+1000 = 1025.
		int size = 0;

		size += 4;
		size += getBodyVersion().length();
		size += 4;
		size += text.length();
		size += 4;

		if (getFileName().length() > 0) {

			size += getFileName().length();
			size += 1;
			size += 4;
			size += (int) getServerFileSize();
		}
		return size;
	}

	public String getServerStreamHeader() {

		String mensaje = "";

		// cuerpo de mensaje

		mensaje += CommonStaticFunctions.TamBytesHBuf(getBodyVersion().length()); // body
																					// version
																					// size

		mensaje += getBodyVersion(); // body version

		mensaje += CommonStaticFunctions.TamBytesHBuf(text.length()); // body
																		// size

		mensaje += text; // body

		// archivo

		// longitud del nombre 0 si no hay archivo
		mensaje += CommonStaticFunctions.TamBytesHBuf(getFileName().length());
		if (getFileName().length() > 0) {
			mensaje += getFileName();
			mensaje += getFileType();
			// The size written here is serverFileSize, and the file contents are not included.
			mensaje += CommonStaticFunctions
					.TamBytesHBuf((int) getServerFileSize());
		}
		return mensaje;
	}

	// *********************************************
	// metodos de envio
	// *********************************************

	// parse ims to string format for server stream
	public String parseToServerStream() throws Exception {

		String mensaje = "";

		// cuerpo de mensaje

		mensaje += CommonStaticFunctions.TamBytesHBuf(getBodyVersion().length()); // body
																					// version
																					// size

		mensaje += getBodyVersion(); // body version

		mensaje += CommonStaticFunctions.TamBytesHBuf(text.length()); // body
																		// size

		mensaje += text; // body

		// archivo

		// longitud del nombre 0 si no hay archivo
		mensaje += CommonStaticFunctions.TamBytesHBuf(getFileName().length());
		if (getFileName().length() > 0) {
			mensaje += getFileName();
			mensaje += getFileType();
			mensaje += CommonStaticFunctions.TamBytesHBuf(file.length());
			mensaje += file;
		}

		// Drops the contents to free memory once they are in the returned string. From here on
		// file is null, so getMessageBody, isDownloaded and a second call, which all read
		// file.length(), must not follow on this object.
		file = null;
		System.gc();

		return mensaje;
	}

	// parse ims to string (movil flag excluido)
	public String getMessageBody() {

		String mensaje = "";

		// cuerpo de mensaje

		mensaje += CommonStaticFunctions.TamBytesHBuf(getBodyVersion().length()); // body
																					// version
																					// size

		mensaje += getBodyVersion(); // body version

		mensaje += CommonStaticFunctions.TamBytesHBuf(text.length()); // body
																		// size

		mensaje += text; // body

		// archivo

		// longitud del nombre 0 si no hay archivo
		mensaje += CommonStaticFunctions.TamBytesHBuf(getFileName().length());
		if (getFileName().length() > 0) {
			mensaje += getFileName();
			mensaje += getFileType();

			// si esta descargado el fichero
			if (file.length() > 0) {

				mensaje += CommonStaticFunctions.TamBytesHBuf(getFile()
						.length());
				mensaje += getFile();
			} else { // no se ha descargado el archivo;

				// setMessageBody tells the two forms apart only by whether characters remain after
				// this field, so the reference form must keep its trailing 4-character size.
				mensaje += CommonStaticFunctions
						.TamBytesHBuf(getServerFileRef().length());
				mensaje += getServerFileRef();
				mensaje += CommonStaticFunctions
						.TamBytesHBuf((int) getServerFileSize());
			}
		}

		return mensaje;
	}

	// *********************************************
	// Analisis de mensaje
	// *********************************************

	// crea el mensaje desde el servidor
	public void setMessageBody(String mensaje) {

		// Reading always restarts at the start. Each unParse call moves position past the field it
		// returns, so the calls must stay in this order.
		position = 0;

		// Only version "1.0" is parsed. For any other version, text is replaced by the localized
		// notice and the file fields keep their old values.
		setBodyVersion(unParse(position, mensaje));

		// comparamos la versión
		if (getBodyVersion().toUpperCase().compareTo("1.0") == 0) {

			// leemos el cuerpo de mensaje
			text = unParse(position, mensaje);

			// leemos el nombre del fichero, si su longitud es cero no se
			// lee nada mas (no hay fichero)
			setFileName(unParse(position, mensaje));

			// hay fichero?
			if (getFileName().length() > 0) {

				// leemos el tipo (un caracter)
				setFileType("" + mensaje.charAt(position++));

				// leemos el fichero
				String fichero = unParse(position, mensaje);

				// (si no quedan parametros el mensaje tiene el fichero y esta
				// descargado)
				if (position >= mensaje.length()) {

					// No characters left after the third field means the contents came inline, so
					// the file is held locally.
					setHasFile(true);
					setFile(fichero);
				}

				// si no es que solo tenemos la ref al servidor y el tamaño
				else {

					// cargamos la referencia al fichero en el servidor
					setServerFileRef(fichero);

					// The last 4 characters are the server size; a shorter remainder makes
					// substring throw.
					setServerFileSize(CommonStaticFunctions
							.TamBytesTInt(mensaje.substring(position,
									position + 4)));

					setHasFile(false);
				}
			}
		} else {
			// si no entendemos la versión ponemos el texto de aviso
			text = Idioma.get(559);
		}
	}

	// devuelve la linea que se pide y actualiza la posicion en el string original

	public String unParse(int posIni, String linea) {

		// Sets position as a side effect, so on return it points just past the string read. A
		// length of zero or less yields an empty string and skips only the prefix. Input shorter
		// than the prefix or the stated length makes substring throw
		// StringIndexOutOfBoundsException.
		position = posIni;

		// sacamos la longitud de la cadena
		int tamCadena = CommonStaticFunctions.TamBytesTInt(linea.substring(position, position += 4));

		// sacamos la cadena
		String cadena = "";
		if (tamCadena > 0) {
			cadena = linea.substring(position, position += tamCadena);
		}

		return cadena;
	}

	// *****************************************
	// serialization
	// ****************************************

	public byte[] serialize() {

		// Stores one or two strings. movilFilePath is added only when non-empty, and deserialize
		// restores it only when a second element exists.
		Vector vector = new Vector();

		vector.addElement(getMessageBody());

		if (getMovilFilePath().length() > 0)
			vector.addElement(movilFilePath);

		return SerializationUtils.serialize(vector);
	}

	public void deserialize(byte[] pData) {

		Vector vector = SerializationUtils.deserialize(pData);

		setMessageBody((String) vector.elementAt(0));

		if (vector.size() == 2)
			setMovilFilePath((String) vector.elementAt(1));
	}

	// *****************************************
	// get / set
	// *****************************************

	public void setMovilFilePath(String movilFilePath) {
		this.movilFilePath = movilFilePath;
	}

	public void setMovilFilePathAndName(String movilFilePath) {

		this.movilFilePath = movilFilePath;

		if (movilFilePath.length() > 0) {

			// Keeps the part after the last separator: "/a/b/foto.jpg" gives "foto.jpg". With no
			// separator lastIndexOf returns -1, so the whole path is used. An empty path leaves
			// fileName unchanged.
			setFileName(movilFilePath.substring(movilFilePath
					.lastIndexOf(CommonStaticFunctions.getFileSeparator()) + 1));
		}
	}

	public String getMovilFilePath() {
		return movilFilePath;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public String getBodyVersion() {
		return bodyVersion;
	}

	public void setBodyVersion(String bodyVersion) {
		this.bodyVersion = bodyVersion;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public long getServerFileSize() {
		return serverFileSize;
	}

	public void setServerFileSize(long serverFileSize) {
		this.serverFileSize = serverFileSize;
	}

	public boolean isHasFile() {
		return hasFile;
	}

	public void setHasFile(boolean hasFile) {
		this.hasFile = hasFile;
	}

	public String getServerFileRef() {
		return serverFileRef;
	}

	public void setServerFileRef(String serverFileRef) {
		this.serverFileRef = serverFileRef;
	}

	public void resetFile() {

		// Clears the attachment and movilFilePath but keeps text and bodyVersion.
		fileName = "";
		file = "";
		fileType = "";
		serverFileSize = 0;
		hasFile = false;
		serverFileRef = "";

		movilFilePath = "";
	}

	// *****************************************
	// utilities
	// *****************************************

	// comprueba si el mensaje esta descargado (tiene los bytes del fichero)
	public boolean isDownloaded() {

		// True only when the contents are held locally; a server reference alone counts as not
		// downloaded.
		if (getFile().length() > 0)
			return true;
		else
			return false;
	}

}
