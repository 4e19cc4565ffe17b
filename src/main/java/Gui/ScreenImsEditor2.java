/*
 * A form screen for writing one Ims: a To field, an attach button, a text field, and send and exit
 * buttons. The constructor starts either a new empty message or an existing one, whose To text,
 * body and file path it keeps so confirmExit can tell whether anything changed. A chosen file goes
 * through archivoDesconocido. Image files are read asynchronously into readedFile, then shrunk and
 * JPEG-encoded into the content. Other files only get an icon. Sending with a non-image attachment
 * takes a chunked path: a header, then nextPartOfMessage, sendNextChunk and nextFileChunk in a
 * loop until a null chunk. Other messages go out whole through enviaIms, and both paths end in
 * imsSended or imsSendedError.
 */
package Gui;

import App.AppEngine;
import App.Listeners.CancelListener;
import App.Listeners.ConfirmationAlertListener;
import App.Listeners.FileSelectionListener;
import App.Listeners.ImsSenderListener;
import App.Listeners.InputTextListener;

import Common.CommonStaticFunctions;
import Common.MyCustomItem;

import RalleTec.ImaniaButton;

import LordaNor.FileElement;
import LordaNor.ImaniaFileReadOperation;
import LordaNor.ImaniaFileReadOperationListener;

import ImaniaImage.JpegEncoder3;

import EldaTia.Ims;
import EldaTia.ImsContent;
import EldaTia.ImsDate;
import EldaTia.ImsFileReadOperation;
import EldaTia.ImsFileReadOperationListener;
import EldaTia.ImsNickLogin;
import EldaTia.ImsNickLoginVector;

import Peldetro.Idioma;

import DorreRa.ConfirmationAlert;
import DorreRa.MyAlert;
import DorreRa.MyForm;
import DorreRa.MyImageItem;
import DorreRa.MyInputTextBox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class ScreenImsEditor2 extends MyForm	implements ScreenInterface, CommandListener,
												InputTextListener, FileSelectionListener,
												ImaniaFileReadOperationListener,
												ConfirmationAlertListener, ImsSenderListener, CancelListener, ImsFileReadOperationListener{

	/**
	 * Recipients edited by ScreenSelectContact2 and turned back into To text in NotifyNowAtTop;
	 * buildIms copies them into the Ims.
	 */
	private ImsNickLoginVector recipients;
	private MyInputTextBox toField;
	private MyInputTextBox textField;
	private Ims ims;
	/**
	 * Snapshot of the starting To text, body and file path that confirmExit compares against; a
	 * null path means the screen began from a new message.
	 */
	private String originalToText = "";
	private String originalText = "";
	private String originalFilePath = null;
	/**
	 * Set by messageCanceled and reset when a chunked send starts; sendNextChunk checks it before
	 * reading each chunk.
	 */
	private boolean cancelled = false;

	private Command editTextCommand;
	private Command backCommand;
	private Command selectContactCommand;

	private ImaniaButton attachButton;
	private Command attachCommand;
	private ImaniaButton sendButton;
	private Command sendCommand;
	private ImaniaButton exitButton;
	private Command exitCommand;

	private Command playCommand;
	private Command removeFileCommand;

	private Displayable previousScreen;
	private ScreenLoaderInterface loader;

	/**
	 * Raised just before the contact selector is shown, so the next NotifyNowAtTop rebuilds the To
	 * text instead of moving focus.
	 */
	public boolean selectingContacts = false;
	/**
	 * Non-null only while an attachment is shown; it takes the attach button's place in the form
	 * and is swapped back on removal.
	 */
	private MyImageItem fileItem = null;
	
	private ScreenProcessBar progressBar = null;
	/**
	 * Created on the first chunk of a chunked send and reused for later chunks; cleared when the
	 * last chunk, an error or a cancel ends the transfer.
	 */
	private ImsFileReadOperation fileReadOperation = null;
	
	/**
	 * Shared by image compression and whole-message sends; each path that finishes cancels it and
	 * sets it back to null so the next use creates a fresh one.
	 */
	private ScreenWaitScreen2 waitScreen = null;

	public ScreenImsEditor2(final String titulo, final Ims ims,
							final Displayable previousScreen,
							final ScreenLoaderInterface loader) {
		this.loader = loader;
		this.previousScreen = previousScreen;
		setTitle(titulo);
		if (ims == null) {
			// A new message is type 0, owned by the engine's current account login, with no
			// recipients and empty fields.
			this.ims = new Ims(0, AppEngine.getEngineInstance().getFicha().getCuenta().getLogin());
			recipients = new ImsNickLoginVector();
			toField = new MyInputTextBox(Idioma.get(259) + ":", "");
			textField = new MyInputTextBox(Idioma.get(260) + ":", "");
		}
		else {
			this.ims = ims;
			// An existing message supplies the recipients and text, which are also stored as the
			// originals for change detection.
			recipients = this.ims.getTo();
			originalToText = recipients.getToVectorNickString();
			toField = new MyInputTextBox(Idioma.get(259) + ":", originalToText);
			originalText = this.ims.getContent().getText();
			textField = new MyInputTextBox(Idioma.get(260) + ":", originalText);
			originalFilePath = this.ims.getContent().
								getMovilFilePath();
		}
		backCommand = new Command(Idioma.get(43), Command.BACK, 0);
		// These item commands are not added here; getCommand returns them for the item under
		// selection.
		editTextCommand = new Command(Idioma.get(95), Command.ITEM, 0);
		selectContactCommand = new Command(Idioma.get(261), Command.ITEM, 0);
		addCommand(backCommand);
		setCommandListener(this);
		attachCommand = new Command(Idioma.get(262), Command.ITEM, 0);
		attachButton = new ImaniaButton(Idioma.get(262), attachCommand);
		sendCommand = new Command(Idioma.get(76), Command.ITEM, 0);
		sendButton = new ImaniaButton(Idioma.get(76), sendCommand);
		exitCommand = new Command(Idioma.get(68), Command.ITEM, 0);
		exitButton = new ImaniaButton(Idioma.get(68), exitCommand);
		removeFileCommand = new Command(Idioma.get(17), Command.ITEM,
										1);
		playCommand = new Command(Idioma.get(263), Command.ITEM, 0);

		// init adds the elements, so the To field's command can only be looked up after it has
		// run.
		init();
		updateScrollBar();
		super.addCommand(getCommand(toField));
	}

	public void init() {
		addElement(toField);
		addElement(attachButton);
		addElement(textField);
		addElement(sendButton);
		addElement(exitButton);

		if (originalFilePath != null) {
			if (originalFilePath.length() > 0) {
			}
		}

		// A message that already carries a file path is re-attached through the normal path, so an
		// image is read and compressed again.
		if (ims.getContent() != null) {
			if (ims.getContent().getMovilFilePath().length() > 0) {
				this.archivoDesconocido(ims.getContent().getMovilFilePath(),
					ims.getContent().getServerFileSize());
			}
		}
	}

	/**
	 * Buttons carry their own command; the three fields map to fixed commands; any other item
	 * yields null.
	 */
	public final Command getCommand(final MyCustomItem item) {
		if (item instanceof ImaniaButton) {
			return ((ImaniaButton) item).getCommand();
		}
		if (item.equals(textField)) {
			return editTextCommand;
		}
		else if (item.equals(toField)) {
			return selectContactCommand;
		}
		else if (item.equals(fileItem)) {
			return removeFileCommand;
		}
		return null;
	}

	/**
	 * Play is withdrawn before the selection leaves the file item and added after it lands on one,
	 * and only for non-image files, so it is offered only while a playable attachment is selected.
	 */
	public final void selectIndex(final int gameAction) {
		if (getSelected().equals(fileItem) &&
			ims.getContent().getFileType().compareTo("I") != 0) {
			removeCommand(playCommand);
		}
		super.selectIndex(gameAction);

		if (getSelected().equals(fileItem) &&
			ims.getContent().getFileType().compareTo("I") != 0) {
			addCommand(playCommand);
		}
	}

	public void commandAction(final Command command, final Displayable screen) {
		if (command == backCommand) {
			confirmExit();
			return;
		} else if (command == editTextCommand) {
			// The edited text comes back through newText; the input screen allows up to 2000
			// characters.
			final ScreenInputText stv = new ScreenInputText(Idioma.get(264), Idioma.get(260) +
														":", textField.getText(),
												2000, this, this, loader);
			loader.loadScreen(stv);
			return;
		} else if (command == selectContactCommand) {
			showContactSelector();
			return;
		} else if (command == attachCommand) {
			// The chosen file comes back through selectedPath.
			final ScreenFileSelectionList2 fileSelectionList = new ScreenFileSelectionList2(Idioma.get(204) +
																						":", ScreenFileSelectionList2.MODE_LOAD, this,
																							this,
																							loader);
			loader.loadScreen(fileSelectionList);
			return;
		} else if (command == removeFileCommand) {
			// Removal clears the file from the content, then puts the attach button back at the
			// file item's position before dropping the item, which keeps the form order.
			ims.getContent().resetFile();

			final int fileItemPosition = getElementPosition(fileItem);
			insertElement(attachButton, fileItemPosition);
			removeElement(fileItem);

			removeCommand(removeFileCommand);
			removeCommand(playCommand);
			addCommand(attachCommand);
			fileItem = null;
			repaint();
			return;
		} else if(command == playCommand) {

			final ScreenFilePlayer2 filePlayer = new ScreenFilePlayer2(ims.getContent().getMovilFilePath(), this, loader);
			filePlayer.start();
			loader.loadScreen(filePlayer);

			return;
		} else if(command == sendCommand){
			// The button is drawn pressed before the send starts.
			pressButton(sendButton);
			sendIms();
			return;
		} else if(command == exitCommand){
			confirmExit();
			return;
        }
	}

	/**
	 * Creates content if missing, copies the body and recipients, marks the message read, sets the
	 * sender to the active profile's nick and login, and stamps the current date; both send and
	 * save-as-draft rely on it.
	 */
	public final Ims buildIms() {
		if(ims.getContent() == null)
			ims.setContent(new ImsContent());
		if (textField.getText().length() > 2000) {
			textField.setText(textField.getText().substring(0, 1999));
		}
		ims.getContent().setText(textField.getText());

		ims.setTo(recipients);

		ims.setLeido(true);

		ims.setFrom(new ImsNickLogin(
				AppEngine.getFichasPool().getFichaActiva().getNick(),
				AppEngine.getFichasPool().getFichaActiva().getCuenta().getLogin()));

		ims.setFecha(new ImsDate(new Date()));
		return ims;
	}

	public void selectedPath(final String absoluteFilePath, final long fileSize) {
		System.out.println("Seleccionado archivo para enviar -> "+ absoluteFilePath + " File Size -> " + fileSize);
		this.archivoDesconocido(absoluteFilePath, fileSize);
	}

	/**
	 * Records path, one-letter type and size. Images are then read and converted; any other type
	 * just shows an icon.
	 */
	public void archivoDesconocido(final String absoluteFilePath, final long realFileSize) {
		if(ims.getContent() == null) {
			ims.setContent(new ImsContent());
		}
		ims.getContent().setMovilFilePathAndName(absoluteFilePath);
		ims.getContent().setFileType(getFileType(absoluteFilePath));
		ims.getContent().setServerFileSize(realFileSize);

		if (ims.getContent().getFileType().compareTo("I") == 0) {
			this.readFile(ims.getContent().getMovilFilePath());
		}
		else {
			showFileIcon();
		}
	}

	/**
	 * If the icon resource fails to load, the icon stays null and setFileItem leaves the form
	 * unchanged.
	 */
	public final void showFileIcon() {
		Image fileIcon = null;
		try {
			if(ims.getContent().getFileType().compareTo("S") == 0) {
				fileIcon = Image.createImage("/iconos/file_audio.png");
			}
			else if(ims.getContent().getFileType().compareTo("V") == 0){
				fileIcon = Image.createImage("/iconos/icono archivo.png");
			}
			else {
				fileIcon = Image.createImage("/iconos/file_desconocido.png");
			}
		}
		catch (IOException e) {
			System.out.println("Excepcion al cargar el icono de archivo -> "+e.toString());
		}
		setFileItem(fileIcon);
	}

	/**
	 * Replaces the attach button with the file item at the same position and swaps attach for
	 * remove; play is added only for non-image types.
	 */
	public final void setFileItem(final Image fileIcon) {
		if (fileIcon != null) {
			fileItem = new MyImageItem(fileIcon);
			final int attachButtonPosition = getElementPosition(attachButton);
			insertElement(fileItem, attachButtonPosition);
			removeElement(attachButton);

			removeCommand(getCommand(attachButton));
			if (ims.getContent().getFileType().compareTo("I") !=
				0) {
				addCommand(playCommand);
			}
			addCommand(removeFileCommand);
			repaint();
		}
	}

	public final void readFile(final String filePath) {
		// The read runs in the started operation; its result arrives in readedFile.
		new ImaniaFileReadOperation(filePath, this).start();
	}

	public void readedFile(final String fileContent) {
		try {
			// A null content means the file could not be opened: the user is alerted, the file is
			// cleared, and the stored copy is updated in whichever folder the message belongs to
			// (inbox, drafts or sent).
			if (fileContent != null) {
				// Converts the read string back into bytes with the platform default encoding
				// before decoding the image.
				final byte[] data = fileContent.getBytes();
				if (ims.getContent().getFileType().compareTo("I") == 0) {
					if (waitScreen == null) {
						// The wait screen is created only once; a later failure reports through it
						// and clears it.
						waitScreen = new ScreenWaitScreen2(Idioma.get(133), Idioma.get(210), this, loader);
						loader.loadScreen(waitScreen);
					}

					try {
						final Image srcImage = Image.createImage(data, 0, data.length);
						final Image thumb = CommonStaticFunctions.createThumbnail(srcImage);
						setFileItem(thumb);
						compressAndSetImage(thumb);
					}
					catch (final Exception e) {
						// A decode or scaling failure clears the file so the message is left
						// without an attachment.
						ims.getContent().resetFile();
						final MyAlert ialert = new MyAlert(Idioma.get(6), Idioma.get(265), null, AlertType.ERROR);
						waitScreen.setAlert(ialert, this);
						waitScreen.cancel();
						waitScreen = null;
					}
				} else {
					// Non-image files keep their content as read, unchanged.
					ims.getContent().setFile(fileContent);
					showFileIcon();
				}
			}
			else {
				System.out.println("No se pudo abrir el archivo, el archivo ya no existe");
				final MyAlert ialert = new MyAlert(Idioma.get(6),
																		Idioma.get(266),
																		null, AlertType.ERROR);
				loader.loadScreen(ialert, this);

				ims.getContent().resetFile();
				if (ims.getType() == Ims.BUZON) {
					AppEngine.getBuzonInstance().update(ims);
				}
				else if (ims.getType() == Ims.BORRADOR) {
						AppEngine.getBorradorInstance().update(ims);
				}
				else if (ims.getType() == Ims.ENVIADOS) {
					AppEngine.getEnviadosInstance().update(ims);
				}
			}
		}
		catch (final Exception e) {
			System.out.println("Exception readedFile" + e.toString());
			e.printStackTrace();
		}

		System.gc();
	}

	private void compressAndSetImage(final Image thumb) {
		Image finalThumb = null;

		// Bounds are 324 wide by 200 high. For example, 400x150 exceeds the width and is scaled
		// again, while 300x200 is kept as is.
		if (thumb.getHeight() > 200 ||
			thumb.getWidth() > 324) {
			finalThumb = CommonStaticFunctions.createThumbnail(thumb,
				324, 200);
		}
		else {
			finalThumb = thumb;
		}

		try{
			System.gc();
			if(waitScreen != null)
				waitScreen.setWaitText(Idioma.get(210));

			final ByteArrayOutputStream out = new ByteArrayOutputStream();

			System.out.println("Empieza la compresion -> " +
				Calendar.getInstance().getTime().toString());
			// The encoder writes the compressed JPEG into the stream on construction
			new JpegEncoder3(finalThumb, 65, out);
			System.out.println("Termina la compresion -> " +
				Calendar.getInstance().getTime().toString());
			// The JPEG bytes are stored as a string, and the file name's extension is replaced:
			// "photo.png" keeps "photo." up to its first dot and becomes "photo.jpg", while
			// "a.b.png" becomes "a.jpg".
			ims.getContent().setFile(new String(out.toByteArray()));
			final String filename = ims.getContent().getFileName();
			System.out.println("newFilename -> "+filename);
			final String baseName = filename.substring(0, filename.indexOf(".") + 1);
			final String newFilename = baseName + "jpg";
			System.out.println("newFilename -> "+newFilename);
			ims.getContent().setFileName(newFilename);
			try{
				out.close();
			}
			catch (final Exception e) {
				System.out.println(e.toString());
			}
			System.gc();
			System.out.println("Fin de toda la operacion -> " +
				Calendar.getInstance().getTime().toString());

			waitScreen.cancel();
			waitScreen = null;
		}
		catch(final OutOfMemoryError e) {
			System.out.println(e.toString());

				final MyAlert ialert = new MyAlert(Idioma.get(6),
												Idioma.get(212),
												null, AlertType.ERROR);

				if(waitScreen != null){
					waitScreen.setAlert(ialert, this);
					waitScreen.cancel();
					waitScreen = null;
				}
				else
					loader.loadScreen(ialert, this);
		}
	}

	public String getFileType(final String fileFullPath) {
		final String fileName = fileFullPath.substring(fileFullPath.lastIndexOf(CommonStaticFunctions.getFileSeparator()) + 1);
		final FileElement fileElement = new FileElement(fileFullPath, fileName);
		switch (fileElement.getFileType()) {
			case FileElement.SONIDO:
				return "S";
			case FileElement.IMAGEN:
				return "I";
			case FileElement.VIDEO:
				return "V";
		}
		return "O";
	}

	public void newText(final String text){
		// A null text leaves the body unchanged.
		if(text != null)
			textField.setText(text);
	}

	private void showContactSelector() {
		if (recipients == null) {
			recipients = new ImsNickLoginVector();
		}
		final ScreenSelectContact2 selectContactScreen = new ScreenSelectContact2(Idioma.get(267), recipients, this, loader);
		selectingContacts = true;
		loader.loadScreen(selectContactScreen);
	}

	/**
	 * Checks the To text, then the body, then the attachment, and stops at the first change. The
	 * To text counts only when it differs, ignoring case, from Idioma.get(268). With no original
	 * path, any file now present counts as a change; with one, a missing content or a different
	 * path does. An unchanged message returns straight to the previous screen.
	 */
	private void confirmExit() {
		boolean originalChanged = false;
		if (!toField.getText().toUpperCase().equals(Idioma.get(268).toUpperCase())) {
			originalChanged = originalToText.compareTo(toField.getText()) !=
				0;
		}
		if (!originalChanged) {
			originalChanged = originalText.compareTo(textField.getText()) !=
				0;
		}
		if (!originalChanged) {
			if (originalFilePath != null) {
				if (ims.getContent() != null) {
				originalChanged = ims.getContent().getMovilFilePath().compareTo(originalFilePath) !=
					0;
				}
				else {
					originalChanged = true;
				}
			}
			else if(ims.getContent() != null){
				originalChanged = ims.getContent().getMovilFilePath().length() >
					0;
			}
		}
		if (originalChanged) {
			// A confirmation is offered only for type 0 and type 2 messages; any other type leaves
			// without one.
			if (ims.getType() == 0) {
				// This screen is the confirmation's listener, so accepting runs Ok, which saves
				// the message as a draft.
				final ConfirmationAlert ca = new ConfirmationAlert(null,
					Idioma.get(269),
					null,
					AlertType.CONFIRMATION,
					previousScreen, loader, this,
					Idioma.get(28),
					Idioma.get(29));
				loader.loadScreen(ca, previousScreen);
			}
			else if (ims.getType() == Ims.BORRADOR) {
				final ConfirmationAlert ca = new ConfirmationAlert(null,
					Idioma.get(270),
					null, AlertType.CONFIRMATION, previousScreen, loader, this,
					Idioma.get(28),
					Idioma.get(29));
				loader.loadScreen(ca, previousScreen);
			}
			else {
				loader.loadScreen(previousScreen);
			}
		}
		else {
			loader.loadScreen(previousScreen);
		}
	}

	/**
	 * A new message is turned into a draft and added; an existing draft is updated; any other type
	 * is built but not stored.
	 */
	public void Ok() {
		buildIms();
		if(ims.getType() == 0){
			ims.setType(Ims.BORRADOR);
			AppEngine.getBorradorInstance().add(ims);
		}
		else if(ims.getType() == Ims.BORRADOR){
			AppEngine.getBorradorInstance().update(ims);
		}
	}

	public void Cancel() {}

	public void NotifyNowAtTop() {
		// Rebuilds the To text from the selected nicks joined by ", ", e.g. "nick1, nick2"; an
		// empty selection gives an empty field.
		if (selectingContacts) {
			selectingContacts = false;
			String s = "";
			for (Enumeration e = recipients.elements(); e.hasMoreElements(); ) {
				ImsNickLogin inl = (ImsNickLogin) e.nextElement();
				if (s.length() != 0) {
					s = s + ", ";
				}
				s = s + inl.getNick();
			}
			if (s.length() != 0) {
				toField.setText(s);
			}
			else {
				toField.setText("");
			}
		}
		else {
			// On any other return, a message that already has recipients gets focus moved to the
			// text field.
			if(ims.getTo() != null && !ims.getTo().isEmpty())
				selectIndex(getElementPosition(textField));
		}
	}

	public void freeMemory() {}

	private void sendIms() {
		buildIms();

		boolean sendingLongIms = false;

		// Only a non-image attachment with a file name takes the chunked path; an image has
		// already been compressed into the content and goes out whole with the message.
		if(ims.getContent() != null && ims.getContent().getFileName().length() > 0){
			if(ims.getContent().getFileType().compareTo("I") != 0){
				sendLongIms();

				sendingLongIms = true;
			}
		}
		if(!sendingLongIms){
			try {
				if (waitScreen == null) {
					waitScreen = new ScreenWaitScreen2(Idioma.get(264), Idioma.get(271) + "...", this, loader);
					loader.loadScreen(waitScreen);
				}
				AppEngine.getEngineInstance().enviaIms(ims, this);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void sendLongIms() {
		// The header goes first, and the chunks follow as nextPartOfMessage asks for them; the
		// progress bar runs up to the file's server size and advances by chunk length.
		if(ims.getContent() != null && ims.getContent().getMovilFilePath().length() > 0){
			String imsHeader = ims.getMultipartImsHeader();
			AppEngine.getEngineInstance().sendLongIms(imsHeader, this);

			cancelled = false;
			progressBar = new ScreenProcessBar(Idioma.get(271) + "...", ims.getContent().getServerFileSize(), this);
			loader.loadScreen(progressBar);

		}
	}

	/**
	 * Removes the message from drafts if it was one, drops the file data, files it under sent,
	 * clears the chunk state and shows an info alert that returns to the previous screen.
	 */
	public void imsSended( final int AqtyReaded) {
		System.out.println("Ims senden dias = " + AqtyReaded);
		if (ims.getType() == Ims.BORRADOR) {
			AppEngine.getBorradorInstance().remove(ims);
		}
		ims.getContent().setFile("");
		ims.setType(Ims.ENVIADOS);
		AppEngine.getEnviadosInstance().add(ims, 10);

		fileReadOperation = null;

		if (progressBar != null) {
			progressBar.freeMemory();
			progressBar = null;
		}

		final MyAlert al = new MyAlert(null,
										Idioma.get(272), null,
										AlertType.INFO);
		if(waitScreen != null){
			waitScreen.setAlert(al, previousScreen);

			waitScreen.cancel();
			waitScreen = null;
		}
		else
			loader.loadScreen(al, previousScreen);
	}

	/**
	 * Clears the progress bar and any running read before alerting; code 0 shows a fixed message,
	 * and any other code shows the given reason.
	 */
	public void imsSendedError(final int AqtyReaded, final String AReason) {
		System.out.println("IMS senden ERROR dias = " + AqtyReaded + " AReason = " +
						   AReason);
		if (progressBar != null) {
			progressBar.freeMemory();
			progressBar = null;
		}
		if(fileReadOperation != null){
			fileReadOperation.cancel();
			fileReadOperation = null;
		}

		MyAlert al = null;
		switch (AqtyReaded) {
			case 0:

				al = new MyAlert(Idioma.get(6),
												 Idioma.get(273),
												 null,
												 AlertType.ERROR);
				if(waitScreen != null){
					waitScreen.setAlert(al, previousScreen);

					waitScreen.cancel();
					waitScreen = null;
				}
				else
					loader.loadScreen(al, previousScreen);


				System.out.println(
					"Hacer k esta alerta sea una pregunta y salte a la pantalla de pagar");
				break;

			default:
				al = new MyAlert(Idioma.get(6), AReason, null, AlertType.ERROR);
				if(waitScreen != null){
					waitScreen.setAlert(al, previousScreen);

					waitScreen.cancel();
					waitScreen = null;
				}
				else
					loader.loadScreen(al, previousScreen);
				break;
		}
	}

	/**
	 * 0 ends successfully, 3 and 4 end with different error messages, and any other value asks for
	 * the next chunk. Example: after the header a value such as 1 leads to sendNextChunk, then
	 * nextFileChunk and another sendLongIms, until a null chunk completes the transfer and a later
	 * 0 reaches imsSended.
	 */
	public void nextPartOfMessage(final int nextPartType, final int data){
		switch (nextPartType){
			case 0:
				System.out.println(" case 0 --> terminado todo ok") ;
				imsSended(data);
			break;
			case 3:
				System.out.println(" case 3 --> No hay dias") ;
				imsSendedError(data, Idioma.get(273));
				System.gc();
			break;
			case 4:
				System.out.println(" case 3 --> No hay dias") ;
				imsSendedError(data, Idioma.get(274));
				System.gc();
			break;
			default:
				sendNextChunk();
			break;
		}
	}

	public final void sendNextChunk(){
		// After a cancel, the next request tells the engine to drop the transfer instead of
		// reading more.
		if(!cancelled){
			System.gc();
			if(fileReadOperation == null)
				fileReadOperation = new ImsFileReadOperation(ims.getContent().getMovilFilePath(), this);
			fileReadOperation.run();
		}
		else{
			AppEngine.getEngineInstance().sendLongImsCancelation();
			System.out.println("Ims Largo cancelado");
			System.gc();
		}
	}

	public void nextFileChunk(final String fileChunk) {
		// A null chunk marks the end of the file and tells the engine the transfer is complete.
		if(fileChunk != null){

				AppEngine.getEngineInstance().sendLongIms(fileChunk, this);
			if (progressBar != null) {
				progressBar.avanza(fileChunk.length());
			}

		}
		else{
			System.out.println("Mensaje enviado");
			AppEngine.getEngineInstance().sendLongImsCompleted();
			fileReadOperation = null;
			System.gc();
		}
	}

	/**
	 * The attached file could not be opened: the server drops the transfer and the error is shown.
	 */
	public void fileReadOperationFailed() {
		fileReadOperation = null;
		AppEngine.getEngineInstance().sendLongImsCancelation();
		// Passing 1 selects the default branch, so the given reason is shown.
		imsSendedError(1, Idioma.get(266));
	}

	public void messageCanceled(){
		// Closing the progress bar brings this editor back to the screen; the flag stops the next
		// chunk request.
		cancelled = true;
		if(progressBar != null){
			progressBar.freeMemory();
			progressBar = null;
			loader.loadScreen(this);
		}
		if(fileReadOperation != null){
			fileReadOperation.cancel();
			fileReadOperation = null;
		}
	}

	public void listenerCancel() {
		messageCanceled();
	}

	public void keyPressed(final int keyCode) {
		final MyCustomItem selected = getSelected();
		switch (getGameAction(keyCode)) {
			case Canvas.UP:
				selectPrevious();
				repaint();
				break;

			case Canvas.DOWN:
				selectNext();
				repaint();
				break;
			// FIRE only presses a button here; the button's action runs on release in keyReleased.
			// On either field it opens that field's editor directly.
			case Canvas.FIRE:

				if (selected instanceof ImaniaButton) {
					((ImaniaButton) selected).presionaBoton();
					repaint();
				}
				if(selected.equals(toField))
					commandAction(selectContactCommand, this);
				if(selected.equals(textField))
					commandAction(editTextCommand, this);
		}
	}

	public void keyReleased(final int keyCode){
		// Releasing FIRE triggers whichever button is currently pressed and releases it first.
		if (getGameAction(keyCode) == Canvas.FIRE) {
			if (attachButton.isPresionado()) {
				attachButton.sueltaBoton();
				commandAction(attachCommand, this);
			}
			if (sendButton.isPresionado()) {
				sendButton.sueltaBoton();
				this.sendIms();
			}
			if (exitButton.isPresionado()) {
				exitButton.sueltaBoton();
				confirmExit();
			}
		}
	}
}
