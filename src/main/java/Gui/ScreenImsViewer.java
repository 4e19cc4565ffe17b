package Gui;

import App.AppEngine;
import App.Listeners.CancelListener;
import App.Listeners.ConfirmationAlertListener;
import App.Listeners.DownloadFileListener;
import App.Listeners.FileSelectionListener;
import App.Listeners.GuardarComoListener;

import Common.CommonStaticFunctions;

import EldaTia.Ims;
import EldaTia.ImsContent;
import EldaTia.ImsFileWriteOperation;
import EldaTia.ImsFileWriteOperationListener;
import EldaTia.ImsNickLoginVector;

import Peldetro.Idioma;

import DorreRa.ConfirmationAlert;
import DorreRa.MyAlert;

import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

/**
 * Form for one message: the sender header, the text and, for an attachment, an inline image, a
 * play button or a download button. It also runs the download: pick a folder, pick a name, confirm
 * an overwrite, show the progress bar, write each part, then switch to play mode.
 */
public class ScreenImsViewer
    extends Form
    implements  ScreenInterface,
                CommandListener,
                DownloadFileListener,
                ItemCommandListener,
                FileSelectionListener,
                ImsFileWriteOperationListener, GuardarComoListener, ConfirmationAlertListener, CancelListener
{
    private StringItem headerItem;
    private StringItem textItem;
    private Ims ims;
    /**
     * These flags stop commands being added twice when addTextAndCommands runs again after
     * deleteAll. deleteAll removes items but not commands.
     */
    private boolean backCommandAdded = false;
    private boolean respondCommandAdded = false;
    private Command backCommand = null;
    private Command respondCommand = null;
    private Command downloadCommand = null;
    private Command cancelCommand = null;
    private Command playCommand = null;
    private Displayable previousScreen = null;
    private ScreenLoaderInterface screenLoader = null;
    private Image image = null;
    private ImageItem imageItem = null;
    private StringItem downloadItem = null;
    private StringItem playItem = null;
    // Booleano usado para saber si durante una operación de descarga fue cancelada por el usuario.
    private boolean cancelled = false;
    // Informacion sobre el archivo (tipo y tamanho)
    private StringItem fileInfoItem = null;
    // La ruta completa del archivo donde se va a almacenar el archivo descargado
    private String filePath = null;

    // Operacion de escritura en la memoria del celular para descargar el archivo del ims.
    private ImsFileWriteOperation writeOperation = null;

    // Barra de progreso para el volcado del archivo
    private ScreenProcessBar progressBar = null;

    public ScreenImsViewer(String title, Ims ims, Displayable previousScreen, ScreenLoaderInterface screenLoader)
    {
        super(title);
        this.screenLoader = screenLoader;
        this.previousScreen = previousScreen;
        this.ims = ims;

        // Creamos el header (Remitente)
        headerItem = new StringItem(this.ims.getFrom().getNick(), "<" + this.ims.getFrom().getLogin() + ">", Item.PLAIN);
        // Creamos el item para el texto
        textItem = new StringItem(null, this.ims.getContent().getText(), Item.PLAIN);
    
        // Añadimos todos los elementos al Form y algunas acciones

        if (this.ims.getContent().getFileName().length() > 0)
        {
            // Only type "I" is shown inline as an image. "S", "V", "O" and any other type go
            // through init.
            if (this.ims.getContent().getFileType().compareTo("I") == 0)
            {
                // Imagen
                showFileHeader();

                // The image is built only when the file content is held in memory. Otherwise the
                // image branch shows only the header, the text and the commands, with no download
                // button.
                if (this.ims.getContent().getFile().length() > 0)
                {
                    // Tenemos el archivo, lo creamos...
                    byte[] data = this.ims.getContent().getFile().getBytes();
                    image = Image.createImage(data, 0, data.length);
                    // Convertimos la imagen para que pueda caber en pantalla completamente
                    image = CommonStaticFunctions.createThumbnail(image, CommonStaticFunctions.getScreenWidth() - 10,
                        CommonStaticFunctions.getScreenHeight() - 10);

                    imageItem = new ImageItem("", image, ImageItem.LAYOUT_CENTER, "Imagen");
                    append(image);
                    // Separa el texto de la imagen
                    append(new Spacer(1000, 1));
                    // Indicamos al GC que libere memoria
                    data = null;
                    // Drops the raw byte array before the rest of the form is built.
                    System.gc();
                }

                addTextAndCommands();
                
            }
            else if (this.ims.getContent().getFileType().compareTo("S") == 0)
            {
                this.init();
            }
            else if (this.ims.getContent().getFileType().compareTo("V") == 0)
            {
                this.init();
            }
            else if (this.ims.getContent().getFileType().compareTo("O") == 0)
            {
                this.init();
            }
            else
            {
                this.init();
            }
        }
        else
        {
            append(headerItem);
            append(new Spacer(1000, 1));
            addTextAndCommands();
        }

        // Establecemos el listener para las acciones de los Commands
        this.setCommandListener(this);
    }

    /** Muestra el encabezado con información del archivo, ya sea para descargar o reproducir. */
    private void showFileHeader()
    {
        append(headerItem);
        append(new Spacer(1000, 1));
        if(fileInfoItem == null)
        {
            // Created only once and appended again on every rebuild. Its text is set later by
            // initPlayButton or initDownloadButton.
            fileInfoItem = new StringItem(null, "", Item.PLAIN);
            fileInfoItem.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_VCENTER | Item.LAYOUT_2);
        }
        append(fileInfoItem);
        append(new Spacer(1000, 1));
    }

    /** Agrega el texto del ims y los controles comunes. */
    private void addTextAndCommands()
    {
        append(textItem);

        // Creamos y activamos los Commands
        if (backCommand == null)
        {
            backCommand = new Command (Idioma.get(43), Command.BACK, 1);
        }

        if (!backCommandAdded)
        {
            addCommand(backCommand);
            backCommandAdded = true;
        }

        // Only messages of type 1 get the reply command.
        if (this.ims.getType() == Ims.BUZON)
        {
            if (respondCommand == null)
            {
                respondCommand = new Command ("Responder", Command.SCREEN, 1);
            }

            if (!respondCommandAdded)
            {
                addCommand(respondCommand);
                respondCommandAdded = true;
            }
        }
    }

    /**
     * A non-empty phone path means the file is already stored on the phone, so the play button is
     * shown; otherwise the download button. On a form that already has items, deleteAll must run
     * first, as restoreDownloadButton and SetPlayMode do.
     */
    public void init()
    {
        showFileHeader();

        // Comprobamos si tenemos el archivo en movil o hay que descargarlo
        if(ims.getContent().getMovilFilePath().length() > 0)
            // Tenemos el archivo en movil
            initPlayButton();
        else
            initDownloadButton();
        addTextAndCommands();
    }

    /**
     * Muestra la zona de reproduccion de un archivo guardado en el movil
     */
    public void initPlayButton()
    {
        if (playCommand == null)
        {
            playCommand = new Command ("Play", Idioma.get(288), Command.ITEM, 1);
        }

        // Relies on showFileHeader having created fileInfoItem, which init does first.
        fileInfoItem.setText(fileInfoText());
        playItem = new StringItem(null, Idioma.get(288), Item.BUTTON);
        playItem.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_VCENTER | Item.LAYOUT_2);
        playItem.setDefaultCommand(playCommand);
        playItem.setItemCommandListener(this);
        append(playItem);
        append(new Spacer(1000, 1));
    }

    /**
     * Muestra la zona de descarga para un archivo que aun no esta guardado en el movil.
     */
    public void initDownloadButton()
    {
        if (downloadCommand == null)
        {
            downloadCommand = new Command (Idioma.get(290), Command.ITEM, 1);
        }

        fileInfoItem.setText(fileInfoText());
        downloadItem = new StringItem(null, "Descargar...", Item.BUTTON);
        downloadItem.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_VCENTER | Item.LAYOUT_2);
        downloadItem.setDefaultCommand(downloadCommand);
        downloadItem.setItemCommandListener(this);
        append(downloadItem);
        append(new Spacer(1000, 1));
    }


    public void commandAction(Command c, Displayable d)
    {
        // Handles only commands that come from this form itself.
        if(d == this)
        {
            if (c == backCommand)
            {
                // En el caso de la opción Volver lo mandamos a la pantalla anterior
                screenLoader.loadScreen(previousScreen);
                return;
            }
            else if (c == respondCommand)
            {
                responder();
            }
            else if (c == playCommand)
            {
                reproducir();
            }
            else if (c == cancelCommand)
            {
                this.cancelDownload();
            }
        }
    }


    public void commandAction(Command c, Item item)
    {
        if (c == downloadCommand)
        {
            descargar();
        }
        else if (c == cancelCommand)
        {
            cancelDownload();
        }
        else if (c == playCommand)
        {
            reproducir();
        }
    }


    /**
     * Imprime la pantalla de respuesta a un ims conocido.
     */
    public void responder()
    {
        // Cremos un vector para usarlo como destino del ims, para evitar usar el ims de esta pantalla
        // usamos la referencia del objeto
        ImsNickLoginVector dest = new ImsNickLoginVector();
        // The reply is addressed to the sender of this message.
        dest.addElement(ims.getFrom());

        // Creamos un ims con el destinatario (el remitente de este ims) y el propio usuario como remitente
        Ims sendIms = new Ims(  null,
                                dest,
                                null,
                                new ImsContent(),
                                0,
                                AppEngine.getEngineInstance().getFicha().getCuenta().getLogin()
                            );

        // Mandamos el Ims a la pantalla de edicion
        ScreenImsEditor2 ie = new ScreenImsEditor2 ( "Responder", sendIms, previousScreen, screenLoader);
        screenLoader.loadScreen(ie);
    }



    /** Luego de confirmar la ruta, el usuario puede guardar el archivo bajo un nombre distinto. */
    public void guardarComoResult(String resultado)
    {
        // filePath holds the folder from selectedPath. The name is joined to it directly, so the
        // folder is expected to end with the separator.
        filePath = filePath + resultado;
        startDownload();
    }



    /**
     * Muestra la pantalla de reproduccion del archivo guardado en el movil
     */
    public void reproducir()
    {
        try
        {
            ScreenFilePlayer2 fp = new ScreenFilePlayer2  (ims.getContent().getMovilFilePath(), this, screenLoader);
            screenLoader.loadScreen(fp);
        }
        catch(Exception ex)
        {
            // A failure is only printed; the user stays on this form.
            System.out.println("Error al reproducir el archivo: " + ex.toString());
        }
    }


    /** Muestra el boton de descarga para iniciar la descarga del mensaje. */
    public void restoreDownloadButton()
    {
        deleteAll();
        System.gc();
        init();
    }


    /** Muestra el boton de reproduccion cuando el archivo ya fue descargado y guardado en el telefono.*/
    public void SetPlayMode()
    {
        deleteAll();
        init();
    }


    /**
     * Metodo auxiliar para generar un string con informacion acerca del archivo adjuntado,
     * como ser el tipo y el tamanho.
     */
    public final String fileInfoText()
    {
        String result = "";

        // The type label uses "S", "V" or "O", and any other type gets the "O" label.
        if(ims.getContent().getFileType()
                        .compareTo("S") == 0)
        {
            result += Idioma.get(291) + "\n";
        }

        else if(ims.getContent().getFileType()
                        .compareTo("V") == 0)
        {
            result += Idioma.get(292) + "\n";
        }

        else if(ims.getContent().getFileType()
                        .compareTo("O") == 0)
        {
            result += Idioma.get(293) + "\n";
        }

        // Por defecto igual que el tipo "O"
        else
        {
            result += Idioma.get(293) + "\n";
        }

        result += ims.getContent().getFileName() + "\n";
        result += ims.getContent().getServerFileSize() + " Bs\n";

        return result;
    }



    /** Muestra una pantalla con barra de progreso para que el usuario pueda ver la descarga del archivo.*/
    public void SetDownloadMode()
    {
        // The total is the size reported by the server; DownloadedPart advances the bar by each
        // part's length.
        progressBar = new ScreenProcessBar("Descargando...", ims.getContent().getServerFileSize(), this);
        screenLoader.loadScreen(progressBar);
    }


    /** Se cancela la operacion de descarga desde la barra de progreso.*/
    public void listenerCancel()
    {
        cancelDownload();
    }


    /**
     * Se cancela la descarga del archivo. It waits for a part being written; after the engine is
     * told, no further part comes to cancel an open write, so the write is cancelled here.
     */
    public synchronized void cancelDownload()
    {
        // Set first, so a part that finishes writing after this cancels the write instead of
        // asking for the next part.
        cancelled = true;

        if(progressBar != null)
        {
            progressBar.freeMemory();
            progressBar = null;
            // Returns to this form only when the progress bar was showing.
            screenLoader.loadScreen(this);
        }

        // Liberamos memoria
        System.gc();

        AppEngine.getEngineInstance().cancelDownload();
        if(writeOperation != null)
        {
            writeOperation.Cancel();
            writeOperation = null;
        }
        // The phone path is still empty after a cancel, so the rebuild shows the download button
        // again.
        restoreDownloadButton();
    }


    /** El usuario puede descargar el archivo y guardarlo en el celular. */
    public void descargar()
    {
        System.out.println("Pulso descargar");
        // Hacemos que el usuario seleccione el directorio donde quiere guardar la
        // descarga del archivo.
        ScreenFileSelectionList2 fsl = new ScreenFileSelectionList2  ("Guardar en:", ScreenFileSelectionList2.MODE_SAVE, this, this, screenLoader);
        screenLoader.loadScreen(fsl);
    }



    /** Esto comienza la descarga abriendo el archivo, preparando al ImsWriteOperation.*/
    public void startDownload()
    {
        // Clears any cancel left over from an earlier download.
        cancelled = false;

        try
        {
            // Creo la operacion de escritura
            writeOperation = new ImsFileWriteOperation  (filePath, ims.getContent().getServerFileSize(), this);

            // Compruebo si el archivo ya existe
            try
            {
                // An existing file needs confirmation first. Ok is both the answer "yes" and the
                // direct path when no file exists, so both continue the same way; Cancel starts
                // nothing.
                if(writeOperation.fileExist() == true)
                {
                    String nombre = filePath.substring(filePath.lastIndexOf(CommonStaticFunctions.getFileSeparator()) +1);
                    System.out.println("Filename -> " + nombre);

                    ConfirmationAlert ia = new ConfirmationAlert    ("¿Sobreescribir?",
                                                                    "Ya existe un archivo con el nombre \"" + nombre +
                                                                    "\" en la ruta especificada, ¿Deseas sobreescribir?",
                                                                    null,
                                                                AlertType.INFO, this, screenLoader, this,
                                                                Idioma.get(28), Idioma.get(29));
                    screenLoader.loadScreen(ia, this);
                }
                else
                {
                    Ok();
                }
            }
            catch(NullPointerException ex)
            {
            }
        }
        catch(IOException ex)
        {
            // The download never starts in this case; the error is only printed.
            System.out.println("No hay espacio suficiente en el disco-> Excepcion : " + ex.toString());
        }
    }

    /** Listener cuando el usuario confirma la operación de descarga. */
    public void Ok()
    {
        // The progress bar is shown before the first part is requested, so DownloadedPart finds it
        // and advances it.
        SetDownloadMode();

        //Borramos el archivo que se almacena en memoria
        //De esta forma, el archivo SOLO se almacena en movil
        ims.getContent().setFile("");

        AppEngine.getEngineInstance().DownloadFile(ims.getContent().getServerFileRef(), this);
    }

    public void Cancel()
    {
    }

    
    public synchronized void DownloadedPart(String part)
    {
        // A part still on its way after a cancel finds no write and is dropped.
        if(writeOperation == null)
            return;
        // Escribimos la parte directamente en el archivo
        // Each part is written as it arrives; filePartWrited then decides whether to ask for the
        // next one.
        writeOperation.writePart(part);

        if(progressBar != null)
            progressBar.avanza(part.length());

        //Llamamos al GC para limpiar el buffer
        System.gc();
    }


    public synchronized void DownloadComplete()
    {
        System.out.println("Download Complete");
        // An end that comes after a cancel finds no write and is dropped.
        if(writeOperation == null)
            return;

        // Cierro el archivo de escritura
        writeOperation.writeOpCompleted();

        // Informamos al ims de la ruta del archivo en el movil
        ims.getContent().setMovilFilePath(filePath);
        // Takes the text after the last separator. With no separator, lastIndexOf returns -1 and
        // the whole path is used.
        String nombre = filePath.substring(filePath.lastIndexOf(CommonStaticFunctions.getFileSeparator())+1);

        // Modificamos el nombre del archivo del ims
        ims.getContent().setFileName(nombre);
        // Actualizamos el ims en el buzon
        AppEngine.getBuzonInstance().update(ims);

        // Confirmamos que el archivo ya ha sido descargado
        AppEngine.getEngineInstance().FileDownloadedConfirmation();

        // Ponemos el boton para poder reproducir el archivo
        SetPlayMode();

        //Poner a null, y así borramos de memoria la referencia al writeOperation
        writeOperation = null;

        if(progressBar != null)
        {
            progressBar.freeMemory();
            screenLoader.loadScreen(this);
        }

        System.gc();
    }


    public void filePartWrited()
    {
        // Si no se ha cancelado, pedimos la siguiente parte
        if(!cancelled)
            AppEngine.getEngineInstance().DownloadFilePartConfirmation();
        else
        {
            // Once cancelled, the open write is dropped instead of asking for more parts.
            writeOperation.Cancel();
            writeOperation = null;
            System.gc();
        }
    }

    public void fileWriteOperationFailed(int error)
    {
        System.out.println("fileWriteOperationFailed code ->" + error);

        // Code 0 is ignored. Code 1 means no write permission and code 2 a write error; both show
        // an alert and then cancel, which brings back the download button.
        switch (error)
        {
            case 0:
            {
                break;
            }
            case 1:
            {
                MyAlert ia = new MyAlert( Idioma.get(6),
                                    "El sistema no dio privilegios de escritura para realizar esta operación.", null,
                                    AlertType.ERROR);
                screenLoader.loadScreen(ia, this);
                cancelDownload();
                break;
            }
            case 2:
            {
                MyAlert ia = new MyAlert(Idioma.get(6),
                    "Ocurrió un error a la hora de escribir el archivo.", null,
                    AlertType.ERROR);
                screenLoader.loadScreen(ia, this);
                cancelDownload();
                break;
            }
        }
    }


    /** Error al descargar desde el servidor*/
    public void DownloadError(int code)
    {
        System.out.println("Download Error: " + code);
        // On a server error, the in-memory content is cleared, the partial write is cancelled and
        // the alert leads back to this form.
        ims.getContent().setFile("");
        writeOperation.Cancel();
        writeOperation = null;
        if(progressBar != null)
        {
            progressBar.freeMemory();
            progressBar = null;
        }
        MyAlert ia = new MyAlert( Idioma.get(6), "Error code " + code, null,
                                    AlertType.ERROR);
        screenLoader.loadScreen(ia, this);
        System.gc();
    }

    public void NotifyNowAtTop()
    {

    }


    /** El usuario selecciono un path donde guardar el archivo. */
    public void selectedPath(String folderPath, long sizeInBytes)
    {
        // Stores the chosen folder, then asks for a file name prefilled with the current one.
        // guardarComoResult completes the path and starts the download.
        filePath = folderPath;
        ScreenGuardarComo gc = new ScreenGuardarComo("Guardar Como:",  ims.getContent().getFileName(), this, this, screenLoader);
        screenLoader.loadScreen(gc);
    }



    /**
     * Clears every reference, including ims and screenLoader. The form must not receive any more
     * commands or download callbacks after this.
     */
    public void freeMemory()
    {
        headerItem = null;
        textItem = null;
        ims = null;

        backCommand = null;
        respondCommand = null;
        downloadCommand = null;
        cancelCommand = null;
        playCommand = null;
        previousScreen = null;
        screenLoader = null;
        image = null;
        imageItem = null;
        downloadItem = null;
        playItem = null;
        fileInfoItem = null;
        filePath = null;

        System.gc();
    }

    
}
