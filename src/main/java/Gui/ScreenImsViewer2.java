package Gui;

import App.AppEngine;
import App.Listeners.CancelListener;
import App.Listeners.ConfirmationAlertListener;
import App.Listeners.DownloadFileListener;
import App.Listeners.FileSelectionListener;
import App.Listeners.GuardarComoListener;

import Common.CommonStaticFunctions;
import Common.MyCustomItem;

import RalleTec.ImaniaButton;

import LordaNor.FileExplorerIconService;

import EldaTia.Ims;
import EldaTia.ImsContent;
import EldaTia.ImsFileWriteOperation;
import EldaTia.ImsFileWriteOperationListener;
import EldaTia.ImsNickLogin;
import EldaTia.ImsNickLoginVector;

import Peldetro.Idioma;

import DorreRa.ConfirmationAlert;
import DorreRa.MyAlert;
import DorreRa.MyForm;
import DorreRa.MyImageItem;
import DorreRa.MyInputTextBox;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Ventana que muestra informacion sobre un Ims
 */
public class ScreenImsViewer2 extends MyForm implements ScreenInterface, DownloadFileListener, CommandListener, FileSelectionListener, ImsFileWriteOperationListener, GuardarComoListener, ConfirmationAlertListener, CancelListener
{
    /** Referencia a la ventana en la pila a la que se debe volver al pulsar el boton de vuelta */
    public Displayable previousScreen;
    
    /**Cargador en el que se ejecutara la ventana actual*/
    public ScreenLoaderInterface loader;
    
    
    /**Mensaje a mostrar*/
    private Ims ims;
    /**Caja de texto donde se muestra el remitente del mensaje*/
    public MyInputTextBox fromBox = null;
    
    /**Caja de texto donde se muestra el mensaje*/
    public MyInputTextBox contentBox = null;
    
    /**
     * Shows the attachment's file name and size in KB. It is created on first use so both init
     * methods can reuse it.
     */
    public MyInputTextBox fileBox = null;
    
    /**Comando que permite volver a la pantalla anterior*/
    public Command backCommand = null;
    
    /**Comando para responder un mensaje*/
    public Command replyCommand = null;
    
    /**Comando para reproducir un archivo adjunto*/
    public Command playCommand = null;
    
    /**Comando para descargar un archivo adjunto*/
    public Command downloadCommand = null;
    
    /**Comando para abrir una URL*/
    public Command openUrlCommand = null;
    
    /**
     * Created only for type 3 messages. Otherwise it stays null, so the editCommand branch in
     * commandAction never matches.
     */
    public Command editCommand = null;
    
    /**Boton para acceder al comando descargar*/
    public ImaniaButton downloadButton = null;
    
    /**Boton para acceder al comando reproducir*/
    public ImaniaButton playButton = null;
    
    /**Boton para acceder al comando responder*/
    public ImaniaButton replyButton = null;
    
    /**
     * Holds the generic file icon, or, for a downloaded image, a placeholder that NotifyNowAtTop
     * replaces with a thumbnail.
     */
    public MyImageItem fileIcon = null;
    
    /**Barra de progreso para monitorear la descarga de un archivo*/
    public ScreenProcessBar processBar = null;
    
    /**La ruta, en el sistema de archivos que determino el usuario*/
    public String savePath = null;
    
    /**
     * Indica cuando el usuario aborto manualmente la descarga de un archivo.
     */
    public boolean downloadCancelled = false;
    
    
    /**
     * Non-null only while a download is being written. DownloadedPart, DownloadComplete,
     * DownloadError and the cancel path of filePartWrited all dereference it.
     */
    public ImsFileWriteOperation fileWriteOperation = null;
    
    /**
     * Set only in the constructor. The image decode is deferred to NotifyNowAtTop instead of being
     * done here.
     */
    public boolean thumbnailPending = false; // Indica si el sistema va a cargar en brevedad la miniatura del fichero
    
    /** Constructor de la ventana
     * @param title un String que muestra un titulo de la ventana
     * @param msg El mensaje a mostrar
     * @param loader El cargador que ejecutara esta ventana
     * @param previousScreen referencia a la ventana en la pila a la que se debe volver al pulsar el boton de vuelta
     */
    public ScreenImsViewer2(String title, Ims msg, Displayable previousScreen, ScreenLoaderInterface loader)
    {
        setTitle(title);
        this.previousScreen = previousScreen;
        this.loader = loader;
        
        ims = msg;
        // Type 3 shows the recipients instead of the sender and offers editing. Nicks are joined
        // with ", ", so recipients A and B give "A, B".
        if(ims.getType() == Ims.ENVIADOS)
        {
            editCommand = new Command(Idioma.get(586), Command.ITEM, 0);
            addCommand(editCommand);
            
            String toNames = "";
            for(int i=0; i<ims.getTo().size(); i++)
            {
                // An empty accumulator means this is the first recipient, so no separator goes in
                // front of it.
                if(toNames.length() == 0)
                    toNames = ((ImsNickLogin)ims.getTo().elementAt(i)).getNick();
                else
                    toNames = toNames + ", " + ((ImsNickLogin)ims.getTo().elementAt(i)).getNick();
            }
            fromBox = new MyInputTextBox(Idioma.get(259) + ":", toNames);
        }
        else
            fromBox = new MyInputTextBox(ims.getFrom().getNick() + ":", "<" + ims.getFrom().getLogin() + ">");
        
        contentBox = new MyInputTextBox(Idioma.get(260) +":", ims.getContent().getText());
        contentBox.setEditable(false);
        
        addElement(fromBox);
        
        // An empty file name means there is no attachment, and only the text box follows the
        // sender box.
        if(ims.getContent().getFileName().length() > 0)
        {
            if(ims.getContent().getFileType().compareTo("I") == 0) // El ims tiene una imagen asociada
            {
                if(ims.getContent().isDownloaded()) // El fichero existente es de este ims
                {
                    // The real thumbnail replaces this generic icon in NotifyNowAtTop.
                    thumbnailPending= true;
                    fileIcon = new MyImageItem(FileExplorerIconService.instance().getImagenIcon());
                    addElement(fileIcon);
                    addElement(contentBox);
                    System.gc(); // Invitamos al recolector de basura a hacer su trabajo
                }
                // An image not held here is offered like any other file: play once saved on the
                // device, download otherwise.
                else if(ims.getContent().getMovilFilePath().length() > 0)
                    initPlayButton();
                else
                    initDownloadButton();
            }
            else
            {
                
                // A local path means the file is already saved on the device, so play is offered;
                // otherwise download is offered.
                if(ims.getContent().getMovilFilePath().length() > 0)
                    initPlayButton();
                else
                    initDownloadButton();
            }
            
        }
        else
            addElement(contentBox);
        
        backCommand = new Command(Idioma.get(43), null, Command.BACK, 0);
        // Not added here. It reaches the softkeys only through getCommand, when the selected
        // item is contentBox and it has URLs.
        openUrlCommand = new Command(Idioma.get(285), Idioma.get(286), Command.ITEM, 0);
        
        
        
        
        
        addCommand(backCommand);
        this.setCommandListener(this);
        
        // Only type 1 messages get a reply button. The null checks keep any instance that already
        // exists.
        if(ims.getType() == Ims.BUZON)
        {
            if(replyCommand == null)
                replyCommand = new Command(Idioma.get(287), null, Command.ITEM, 0);
            
            if(replyButton == null)
                replyButton = new ImaniaButton(Idioma.get(287), replyCommand);
            
            addElement(replyButton);
        }
        
        updateScrollBar();
        selectIndex(1); // Situamos el cursor en el primer item seleccionable
        
        // Mostramos el comando asociado al item seleccionado
        Command command;
        // Only the command of the initially selected item is added here.
        if((command = getCommand(getSelected())) != null)
            addCommand(command);
    }
    
    /**
     * Softkey commands run the same helpers that keyReleased uses for buttons. Each branch
     * returns, so only one action runs per call.
     */
    public void commandAction(Command c, Displayable s)
    {
        if(c == backCommand)
        {
            loader.loadScreen(previousScreen);
            freeMemory();
            return;
        }
        
        if(c == editCommand)
        {
            // Builds a new Ims with id -1 from the serialized form and clears its recipients, so
            // the editor starts from the same content.
            Ims newIms = new Ims(-1,ims.serialize());
            newIms.getTo().removeAllElements();
            
            ScreenImsEditor2 ventana = new ScreenImsEditor2(Idioma.get(32), newIms, previousScreen, loader);
            loader.loadScreen(ventana); 
            
            freeMemory();
            return;
        }
        
        if(c == downloadCommand)
        {
            pressButton(downloadButton);
            openFileSelection();
            return;
        }
        
        if(c == replyCommand)
        {
            pressButton(replyButton);
            openReplyEditor();
            return;
        }
        
        if(c == playCommand)
        {
            pressButton(playButton);
            playFile();
            return;
        }
        
        if(c == openUrlCommand && contentBox.hasUrls())
        {
            Vector urls;
            // Con mas de una url no se abre ninguna
            if((urls = contentBox.getUrls()).size() > 1)
                return;
            
            // Reached only with at most one URL, because more than one returns above.
            loader.openUrl((String)urls.firstElement());
        }
    }
    
    /**
     * Adds fileBox, icon, contentBox and play button in that order. getCommand maps the icon
     * and fileBox to playCommand only while playButton is on the form.
     */
    public void initPlayButton()
    {
        try
        {
            if(fileBox == null)
            {
                fileBox = new MyInputTextBox("", "");
                fileBox.setEditable(false);
            }
            
            setFileInfo(fileBox);
            addElement(fileBox);
            
            Image icon = Image.createImage("/iconos/icono archivo.png");
            if(fileIcon == null)
                fileIcon = new MyImageItem(icon);
            else
                fileIcon.setImage(icon);
            
            addElement(fileIcon);
            
        }
        catch (IOException ex)
        {
            // If the icon cannot be loaded, the icon item is skipped, but the text box and play
            // button are still added.
            System.out.println("Excepcion al cargar el icono de archivo -> " + ex.toString());
        }
        
        
        addElement(contentBox);
        
        if(playCommand == null)
            playCommand = new Command(Idioma.get(289), Idioma.get(288), Command.ITEM, 1);
        
        if(playButton == null)
            playButton = new ImaniaButton(Idioma.get(288), playCommand);
        
        addElement(playButton);
    }
    
    /**
     * Same layout as initPlayButton without the icon. setPlayMode later inserts the icon after
     * fileBox and puts the play button in place of this one.
     */
    public void initDownloadButton()
    {
        if(fileBox == null)
        {
            fileBox = new MyInputTextBox("", "");
            fileBox.setEditable(false);
        }
        
        setFileInfo(fileBox);
        addElement(fileBox);
        
        addElement(contentBox);
        
        if(downloadCommand == null)
            downloadCommand = new Command(Idioma.get(290), null, Command.ITEM, 1);
        
        if(downloadButton == null)
            downloadButton = new ImaniaButton(Idioma.get(290), downloadCommand);
        
        addElement(downloadButton);
    }
    
    
    
    /**
     * The title is chosen by media type: sound first, then video, otherwise generic.
     */
    public final void setFileInfo(MyInputTextBox caja)
    {
        String text = "";
        
        if(CommonStaticFunctions.recognizeSoundType(ims.getContent().getFileName()) != null)
            caja.setTitle(Idioma.get(291)+":");
        else
            if(CommonStaticFunctions.recognizeVideoType(ims.getContent().getFileName()) != null)
                caja.setTitle(Idioma.get(292)+":");
            else
                caja.setTitle(Idioma.get(293)+":");
        
        text +=  ims.getContent().getFileName() + "\n";
        
        // The size is in KB with one decimal, truncated: 2560 bytes gives "2.5", and 1000 bytes
        // gives 0.9765625, cut to "0.9".
        String sizeText = "" + (ims.getContent().getServerFileSize()/1024.0);
        int desp;
        if((desp = sizeText.indexOf(".")) >= 0)
            sizeText = sizeText.substring(0, desp+2);
        
        text += sizeText + " KBs" + "\n";
        caja.setText(text);
    }
    
    
    /**
     * Returns the command for the selected item, or null. Buttons carry their own command; the
     * icon and fileBox depend on which button is currently on the form.
     */
    public final Command getCommand(MyCustomItem item)
    {
        if(item instanceof ImaniaButton)
        {
            return ((ImaniaButton)item).getCommand();
        }
        else
            if(item instanceof MyImageItem && this.getElementPosition(playButton) >= 0)
                return playCommand;
            else
                if(item.equals(fileBox))
                {
                    if(getElementPosition(downloadButton) >= 0)
                        return downloadCommand;
                    else
                        if(getElementPosition(playButton) >= 0)
                            return playCommand;
                }
                else
                    if(item.equals(contentBox) && contentBox.hasUrls())
                    {
                        return openUrlCommand;
                    }
        
        return null;
    }
    
    
    /**
     * Decodes the downloaded image only once, because the flag is cleared afterwards. The bounds
     * are the screen minus 10, so a 240x320 screen gives at most 230x310.
     */
    public void NotifyNowAtTop()
    {
        if(thumbnailPending)
        {
            byte buffer[] = ims.getContent().getFile().getBytes();
            try
            {
                Image img = Image.createImage(buffer, 0, buffer.length);
                img = CommonStaticFunctions.createThumbnail(img, CommonStaticFunctions.getScreenWidth()-10, CommonStaticFunctions.getScreenHeight()-10); // Restamos 10 para despegar la imagen del borde de la pantalla
                fileIcon.setImage(img);
            }
            catch (IllegalArgumentException ex)
            {
                // Contents that are no picture the phone can decode keep the generic icon.
            }
            thumbnailPending = false;
        }
    }
    
    
    /** No hay recursos que liberar en esta ventana.
     */
    public void freeMemory()
    {
    }
    
    /**
     * FIRE on press only calls presionaBoton. The action itself starts in keyReleased, which also
     * calls sueltaBoton.
     */
    public void keyPressed(int keyCode)
    {
        int gameAction = getGameAction(keyCode);
        MyCustomItem item = getSelected();
        
        switch (gameAction)
        {
            case UP:
                selectPrevious();
                break;
            case DOWN:
                selectNext();
                break;
            case FIRE:
                if(item instanceof ImaniaButton)
                    ((ImaniaButton)item).presionaBoton();
                break;
        }
        
        
        repaint();
        return;
    }
    
    public void keyReleased(int keyCode)
    {
        MyCustomItem item = getSelected();
        int gameAction = getGameAction(keyCode);
        
        
        
        if(gameAction == FIRE)
        {
            if(item instanceof ImaniaButton)
            {
                ((ImaniaButton)item).sueltaBoton();
                
                if(item.equals(replyButton))
                    openReplyEditor();
                
                if(item.equals(downloadButton))
                    openFileSelection();
                
                if(item.equals(playButton))
                    playFile();
            }
            
            
            if(item.equals(contentBox) && contentBox.hasUrls())
            {
                commandAction(openUrlCommand, this);
            }
                
            // Goes through commandAction with the command getCommand gives fileBox: download while
            // the download button is on the form, play once a download has replaced it.
            if(item.equals(fileBox) && getCommand(fileBox) != null)
            {
                commandAction(getCommand(fileBox), this);
            }
        }
    }
    
    
    /**
     * The reply is addressed only to the original sender, with empty content and the own account
     * login.
     */
    private void openReplyEditor()
    {
        ImsNickLoginVector dest = new ImsNickLoginVector();
        dest.addElement(ims.getFrom());
        
        Ims newMsg = new Ims(null, dest, null, new ImsContent(), 0, AppEngine.getEngineInstance().getFicha().getCuenta().getLogin());
        ScreenImsEditor2 editorDeMensajes = new ScreenImsEditor2(Idioma.get(287), newMsg, previousScreen, loader);
        loader.loadScreen(editorDeMensajes);
        
    }
    
    /**
     * This screen is passed as listener, and the chosen folder arrives in selectedPath.
     */
    private void openFileSelection()
    {
        System.out.println("Pulso descargar");
        
        ScreenFileSelectionList2 ventana = new ScreenFileSelectionList2(Idioma.get(294) + ":", ScreenFileSelectionList2.MODE_SAVE,  this, this, loader);
        loader.loadScreen(ventana);
    }
    
    
    /**
     * Any failure building or starting the player is only logged, and the current screen stays.
     */
    private void playFile()
    {
        try
        {
            ScreenFilePlayer2 ventana = new ScreenFilePlayer2(ims.getContent().getMovilFilePath(), this, loader);
            ventana.start();
            
            loader.loadScreen(ventana);
            
            return;
        }
        catch (Exception e)
        {
            System.out.println("Error al reproducir el archivo: " + e.toString());
            return;
        }
    }
    
    
    /**
     * Download flow: selectedPath stores the folder, guardarComoResult appends the name,
     * startDownload checks for an existing file, and Ok starts the transfer.
     */
    public void selectedPath(String path, long sizeInBytes)
    {
        // sizeInBytes no se usa para nada
        
        savePath = path;
        ScreenGuardarComo ventanaRenombrar = new ScreenGuardarComo(Idioma.get(185) + ":", ims.getContent().getFileName(), this, this, loader);
        loader.loadItem(ventanaRenombrar.getBotonGuardar());   
    }
    
    public void guardarComoResult(String nombre)
    {
        // Folder and name are concatenated as they are; no separator is inserted here.
        savePath = savePath + nombre;
        startDownload();
    }
    
    public void startDownload()
    {
        // Reset so that parts of a new download are confirmed again after an earlier cancel.
        downloadCancelled = false;
        try
        {
            fileWriteOperation = new ImsFileWriteOperation(savePath, ims.getContent().getServerFileSize(), this);
            try
            {
                // With no existing file, Ok runs directly. Otherwise the confirmation alert, with
                // this screen as listener, decides, and Cancel does nothing.
                if(fileWriteOperation.fileExist())
                {
                    String fileName = savePath.substring(savePath.lastIndexOf(CommonStaticFunctions.getFileSeparator()) + 1);
                    
                    System.out.println("Filename -> " +fileName);
                    ConfirmationAlert alert = new ConfirmationAlert(Idioma.get(295), Idioma.get(296) + fileName + Idioma.get(297), null, AlertType.INFO, this, loader, this, Idioma.get(28), Idioma.get(29));
                    loader.loadScreen(alert, this);
                    
                    return;
                }
                else
                    Ok();
            }
            catch (NullPointerException ex)
            {
            }
        }
        catch (IOException ex)
        {
            System.out.println("No hay espacio suficiente en el disco-> Excepcion : " +ex.toString());
        }
    }
    
    
    /**
     * The progress bar is shown first. The held file content is cleared before the engine is asked
     * for the file by its server reference.
     */
    public void Ok()
    {
        SetDownloadMode();
        ims.getContent().setFile("");
        AppEngine.getEngineInstance().DownloadFile(ims.getContent().getServerFileRef(), this);
    }
    
    public void Cancel()
    {
        // implementacion vacia
    }
    
    public void SetDownloadMode()
    {
        processBar = new ScreenProcessBar(Idioma.get(298) + "...", ims.getContent().getServerFileSize(),  this);
        
        
        loader.loadScreen(processBar);
    }
    
    
    public void listenerCancel()
    {
        cancelDownload();
    }
    
    /**
     * The flag is set before the engine is told, so a part written afterwards is cancelled in
     * filePartWrited instead of confirmed. It waits for a part being written; after the engine is
     * told no further part comes, so an open write is cancelled here.
     */
    public synchronized void cancelDownload()
    {
        downloadCancelled = true;
        
        if(processBar != null)
        {
            processBar.freeMemory();
            processBar = null;
            loader.loadScreen(this);
        }
        System.gc();
        
        AppEngine.getEngineInstance().cancelDownload();
        if(fileWriteOperation != null)
        {
            fileWriteOperation.Cancel();
            fileWriteOperation = null;
        }
    }
    
    
    public synchronized void DownloadedPart(String filePart)
    {
        // A part still on its way after a cancel finds no write and is dropped.
        if(fileWriteOperation == null)
            return;
        // Each part is written before the progress advances by its character length.
        fileWriteOperation.writePart(filePart);
        
        // La barra de progreso puede no existir
        if(processBar != null)
            processBar.avanza(filePart.length());
        
        System.gc(); // Excitamos el recogedor de basura del sistema
    }
    
    
    /**
     * Order: finish the write, store path and name, update the mailbox, confirm to the server,
     * then switch the form to play mode.
     */
    public synchronized void DownloadComplete()
    {
        System.out.println("Download Complete");
        // An end that comes after a cancel finds no write and is dropped.
        if(fileWriteOperation == null)
            return;
        
        fileWriteOperation.writeOpCompleted();
        
        ims.getContent().setMovilFilePath(savePath);
        
        // The name is taken after the last separator, so "/dir/foto.jpg" gives "foto.jpg", and a
        // rename in the save dialog updates the displayed name.
        String fileName = savePath.substring(savePath.lastIndexOf(CommonStaticFunctions.getFileSeparator()) + 1);
        System.out.println("Filename -> " + fileName);
        
        ims.getContent().setFileName(fileName);
        
        // Actualizar el ims en el buzon
        AppEngine.getBuzonInstance().update(ims);
        
        // Avisar al servidor que se ha guardado el fichero
        AppEngine.getEngineInstance().FileDownloadedConfirmation();
        
        // Visualizar el icono de reproduccion
        setPlayMode();
        
        fileWriteOperation = null;
        
        if(processBar != null)
        {
            processBar.freeMemory();
            loader.loadScreen(this);
        }
        
        System.gc();
    }
    
    
    /**
     * Brings the form to the same layout initPlayButton builds: fileBox, icon, contentBox, play
     * button.
     */
    public void setPlayMode()
    {
        try
        {
            // Cargar el icono
            Image icon = Image.createImage("/iconos/icono archivo.png");
            if(fileIcon == null)
                fileIcon = new MyImageItem(icon);
            else
                fileIcon.setImage(icon);
        }
        catch (IOException ex)
        {
            System.out.println("Excepcion al cargar el icono de archivo -> " + ex.toString());
        }
        
        if(playCommand == null)
            playCommand = new Command(Idioma.get(289), Idioma.get(288), Command.ITEM, 1);
        
        if(playButton == null)
            playButton = new ImaniaButton(Idioma.get(288), playCommand);
        
        int desp;
        
        // Quitar el boton de descargar
        if((desp = getElementPosition(downloadButton)) >= 0)
        {
           // Inserting before removing makes the play button take exactly the download button's
           // slot.
           insertElement(playButton, desp);
           removeElement(downloadButton);
           // The selected item keeps its place, so selectIndex swaps no command: swap it here.
           removeCommand(downloadCommand);
           addCommand(playCommand);
        }
        
        // Colocar el icono en el idem
        if((desp = getElementPosition(fileBox)) >= 0)
        {
           // The icon goes right after fileBox, and that same index is passed to selectIndex.
           insertElement(fileIcon, desp+1);
           
           selectIndex(desp+1);
        }
    }
    
    /**
     * Confirms each written part to the engine unless cancelled. After a cancel, the write
     * operation is cancelled and dropped instead.
     */
    public void filePartWrited()
    {
        if(!downloadCancelled)
        {
            AppEngine.getEngineInstance().DownloadFilePartConfirmation();
        }
        else
        {
            fileWriteOperation.Cancel();
            fileWriteOperation = null;
            System.gc();
        }
    }
    
    
    public void fileWriteOperationFailed(int error)
    {
        System.out.println("fileWriteOperationFailed code ->" + error);
        
        // Code 0 is ignored. Codes 1 and 2 each show their own error alert and cancel the
        // download.
        switch (error)
        {
            case 0:
                break;
            case 1:
            {
                MyAlert alerta = new MyAlert(Idioma.get(6), Idioma.get(299), null, AlertType.ERROR);
                loader.loadScreen(alerta, this);
                
                cancelDownload();
                break;
            }
            case 2:
            {
                MyAlert alerta = new MyAlert(Idioma.get(6), Idioma.get(300), null, AlertType.ERROR);
                loader.loadScreen(alerta, this);
                
                cancelDownload();
                break;
            }
        }
    }
    
    /**
     * Clears partial content and discards the write operation and progress bar before showing the
     * error code appended to the message.
     */
    public void DownloadError(int error)
    {
        System.out.println("Download Error: " + error);
        ims.getContent().setFile("");
        fileWriteOperation.Cancel();
        fileWriteOperation = null;
        
        if(processBar != null)
        {
            processBar.freeMemory();
            processBar = null;
            
        }
        
        MyAlert error_Screen = new MyAlert(Idioma.get(6), Idioma.get(301) + error, null, AlertType.ERROR);
        loader.loadScreen(error_Screen, this);
        System.gc();
    }
    
} // FIN: public class ScreenImsViewer2
