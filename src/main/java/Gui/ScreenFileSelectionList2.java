/*
 * Presents a Canvas file browser for choosing a file to load or a folder to save into, starting
 * from a root list of the memory card (when present) and the photos, videos and tones folders.
 * Entering a folder starts a listing operation whose result returns through fileList, and a depth
 * counter decides when going up should rebuild the root list instead. Soft-key commands are
 * swapped as the selection moves so the enter, select or save command follows the highlighted
 * entry's type, and in save mode the save, new-folder and delete commands are added once and kept
 * until refresh returns to the root list. File choice, deletion and folder creation each start an
 * operation object with this screen as its listener and finish in the matching callback, which
 * either reports to the FileSelectionListener or shows an alert.
 */
package Gui;

import App.Listeners.ConfirmationAlertListener;
import App.Listeners.FileSelectionListener;
import App.Listeners.GuardarComoListener;

import Common.CommonStaticFunctions;
import Common.MyCustomItem;

import LordaNor.FileElement;
import LordaNor.ImaniaFileCommonStaticFunctions;
import LordaNor.ImaniaFileDeleteFileOperation;
import LordaNor.ImaniaFileDeleteFileOperationListener;
import LordaNor.ImaniaFileListOperation2;
import LordaNor.ImaniaFileListOperationListener;
import LordaNor.ImaniaFileNewFolderOperation;
import LordaNor.ImaniaFileNewFolderOperationListener;
import LordaNor.ImaniaFileOrFolderOperation;
import LordaNor.ImaniaFileOrFolderOperationListener;

import Peldetro.Idioma;

import DorreRa.ConfirmationAlert;
import DorreRa.MyAlert;
import DorreRa.MyFormList;

import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import unnamed.AnimationTask;

/**
 * Acts as the listener for every file operation it starts, so listing, file-or-folder checks,
 * deletion and folder creation all report back into this instance.
 */
public class ScreenFileSelectionList2 extends Canvas implements ScreenInterface, ImaniaFileListOperationListener, CommandListener, ImaniaFileNewFolderOperationListener, GuardarComoListener, ConfirmationAlertListener, ImaniaFileDeleteFileOperationListener, ImaniaFileOrFolderOperationListener {

    public MyFormList list = null;
    private int mode;
    public static final int MODE_LOAD = 0;
    public static final int MODE_SAVE = 1;
    public static final int MODE_LOAD_IMAGE = 2;
    private String memoryCardLabel = Idioma.get(180);
    private String photosLabel = Idioma.get(181);
    private String videosLabel = Idioma.get(182);
    private String tonesLabel = Idioma.get(183);
    /**
     * Number of levels below the root list; 0 means the root entries are shown, and navigate
     * raises or lowers it before each listing.
     */
    private int depth = 0;
    private Command backCommand = null;
    private Command saveCommand = null;
    private Command enterCommand = null;
    private Command selectCommand = null;
    private FileSelectionListener listener;
    /**
     * Screen restored when the user leaves, either by going back from the root or after a file or
     * save path is chosen.
     */
    private Displayable returnScreen;
    private ScreenLoaderInterface screenLoader;
    /**
     * True while animationTimer and animationTask exist; change it only through setNeedAnimation
     * so the timer is started or cancelled along with it.
     */
    private boolean needAnimation = false;
    public AnimationTask animationTask;
    public Timer animationTimer;
    /**
     * Set once the save, new-folder and delete commands have been added, so fileList and
     * swapCommands don't add them twice; only refresh clears it, when it removes them.
     */
    private boolean saveButtonsAdded = false;
    /**
     * Directory of the latest listing, used as the save target and as the parent for new folders;
     * refresh sets it to null, so the save command does nothing at the root.
     */
    private String currentPath = null;
    private Command newFolderCommand = null;
    private Command deleteCommand = null;
    /**
     * Entry awaiting deletion between the confirmation alert and the delete callback; both delete
     * callbacks reset it to null.
     */
    private FileElement elementToDelete = null;


    /**
     * Stores the callbacks before init, because init ends in refresh, which reads mode to decide
     * which root entries and commands to show.
     */
    public ScreenFileSelectionList2(String title, int modeEnum, String initialPath, FileSelectionListener listener, Displayable returnScreen, ScreenLoaderInterface screenLoader) {
        setTitle(title);
        mode = modeEnum;
        this.listener = listener;
        this.screenLoader = screenLoader;
        this.returnScreen = returnScreen;
        init();
    }

    public ScreenFileSelectionList2(String title, int modeEnum, FileSelectionListener listener, Displayable returnScreen, ScreenLoaderInterface screenLoader) {
        setTitle(title);
        mode = modeEnum;
        this.listener = listener;
        this.screenLoader = screenLoader;
        this.returnScreen = returnScreen;
        init();
    }

    /**
     * The new-folder and delete commands exist only in save mode; elsewhere they stay null, so
     * their branches in commandAction never match a real command.
     */
    public final void init(){
        list = new MyFormList(new Vector());
        list.setCoords(0,0,getWidth(),getHeight(),true);
        list.setFocused(true);
        list.setCicle(true);
        enterCommand = new Command(Idioma.get(77), null, Command.ITEM, 1);
        selectCommand = new Command(Idioma.get(184), Command.ITEM, 1);
        backCommand = new Command(Idioma.get(43), null, Command.BACK, 1);
        saveCommand = new Command(Idioma.get(89), Idioma.get(185)+"...", Command.ITEM, 2);
        if ( mode == MODE_SAVE )
        {
            newFolderCommand = new Command(Idioma.get(186),Command.ITEM, 3);
            deleteCommand = new Command(Idioma.get(17),Command.ITEM,3);
        }
        // Back is the one command kept for the life of the screen; the others come and go with the
        // selection.
        addCommand(backCommand);
        setCommandListener(this);
        refresh();
    }

    public final void refresh()
    {
        // The command of the current selection is read before the list is cleared, since
        // afterwards there is no selection left to map back to it.
        Command oldCommand = commandFor((FileElement)list.getSelectedElement());
        currentPath = null;
        list.removeAllElements();
        removeCommand(oldCommand);
        if (mode == MODE_SAVE && saveButtonsAdded) {
            if ( mode == MODE_SAVE )
            {
                removeCommand(newFolderCommand);
                removeCommand(deleteCommand);
            }
            removeCommand(saveCommand);
            saveButtonsAdded = false;
        }

        if (ImaniaFileCommonStaticFunctions.existMemCard()) {
            list.addElement(new FileElement(FileElement.MEMCARD, System.getProperty("fileconn.dir.memorycard"), memoryCardLabel));
        }

        list.addElement(new FileElement(FileElement.CARPETA, System.getProperty("fileconn.dir.photos"), photosLabel));

        // Image loading hides the videos and tones folders, leaving the photos folder and possibly
        // the memory card.
        if(mode != MODE_LOAD_IMAGE){
            list.addElement(new FileElement(FileElement.CARPETA, System.getProperty("fileconn.dir.videos"), videosLabel));
            list.addElement(new FileElement(FileElement.CARPETA, System.getProperty("fileconn.dir.tones"), tonesLabel));
        }

        // Every root entry is a folder or memory card, so the command added here is enterCommand.
        depth = 0;
        list.setSelected(0);
        addCommand(commandFor((FileElement)list.getSelectedElement()));
    }    

    public void commandAction(Command command, Displayable displayable) {
        // Any command cancels a running animation first, so the timer is stopped before the
        // selection or screen changes.
        if(needAnimation){ setNeedAnimation(false); }
        // nav up
        if (command == backCommand) {
            // at the top already, so return to previous screen
            if (depth == 0) {
                returnToPrevious();
            } // up directory
            else {
                // Below the root, back is handled as choosing the parent-directory entry of the
                // current listing, so it goes through the same navigate path as pressing enter on
                // it.
                boolean found = false;
                FileElement element = null;
                // type 7 is the parent-directory entry
                for (int i = 0; i < list.size() && !found; ++i) {
                    element = (FileElement) list.getElement(i);
                    found = (element.getFileType() == FileElement.DIRECTORIO_ANTERIOR);
                }
                // Without a parent entry there is no way up, so the list falls back to the root.
                if (!found) {
                    // internal error
                    refresh();
                    repaint();
                } else {
                    FileElement old = (FileElement) list.getSelectedElement();
                    // The selection moves to the parent entry and the commands are swapped to
                    // match before navigate changes depth.
                    list.setSelected(element);
                    swapCommands(old, (FileElement) list.getSelectedElement());
                    // simulate selection
                    navigate(element);
                }
            }
        } // nav down
        else if (command == enterCommand) {
            FileElement element = (FileElement) list.getSelectedElement();
            navigate(element);
        }//cuando le das a seleccionar
        else if (command == selectCommand) {
            FileElement element = (FileElement) list.getSelectedElement();
            System.out.println("Selecciono para adjuntar archivo -> "+element.getFileNameAndPath());
            if ( listener != null ) {
                ImaniaFileOrFolderOperation operacion = new ImaniaFileOrFolderOperation(this, element.getFileNameAndPath());
                operacion.start();
            }
        }
        //cuando le das guardar como....
        else if (command == saveCommand) {
            // At the root currentPath is null, so save has no target and the command is ignored.
            if (currentPath != null) {
                System.out.println("Selecciono para guardar en: -> "+currentPath);
                // The return screen is shown before the listener gets the path, and the size
                // passed is 0 because no file is read.
                screenLoader.loadScreen(returnScreen);
                if ( listener != null ) {
                    listener.selectedPath(currentPath,0);
                }
                freeMemory();
            }
        }
        else if (command == newFolderCommand)
        {
            // The name entered there comes back through guardarComoResult, which creates the
            // folder inside currentPath.
            ScreenNuevaCarpeta nuevaCarpeta = new ScreenNuevaCarpeta(Idioma.get(187), this, this, screenLoader);
            screenLoader.loadScreen(nuevaCarpeta);

        }
        else if (command == deleteCommand)
        {
            FileElement element = (FileElement) list.getSelectedElement();
            System.out.println("Selecciono para Borrar Archivo: -> "+element.getFileNameAndPath());
            // Kept in a field because the answer to the confirmation arrives later in Ok or
            // Cancel, and the delete result later still.
            elementToDelete = element;
            ConfirmationAlert alert = new ConfirmationAlert(Idioma.get(188)+":", Idioma.get(189)+element.getNombre()+Idioma.get(190),null, AlertType.CONFIRMATION,this,screenLoader,this,Idioma.get(28),Idioma.get(29));
            screenLoader.loadScreen(alert, this);
        }


    }
    
    /**
     * Runs when the delete confirmation is accepted; the operation reports back through
     * fileDeleted or fileDeleteError.
     */
    public void Ok()
    {
        if (elementToDelete!=null)
        {
            ImaniaFileDeleteFileOperation deleteFile = new ImaniaFileDeleteFileOperation(elementToDelete.getFileNameAndPath(),this);
            deleteFile.start();
        }
    }

            /**
             * Leaves elementToDelete set; the next delete command overwrites it before Ok can use
             * it.
             */
            public void Cancel() {
    }

    private void returnToPrevious() {
        screenLoader.loadScreen(returnScreen);
        freeMemory();
    }

    /**
     * The folder path is currentPath and the name concatenated with no separator added, so one
     * must already end currentPath or be part of the name; success arrives in folderCreated.
     */
    public void guardarComoResult(String name) {
        ImaniaFileNewFolderOperation newFolderCreate = new ImaniaFileNewFolderOperation(currentPath+name, this);
        newFolderCreate.start();
    }

    //entra a un directorio
    private void navigate(FileElement element) {
        // Here directory means go back to the root list instead of listing: an entry with no path,
        // or the parent entry chosen at depth 1. At depth 1 the parent entry drops depth to 0 and
        // rebuilds the root; at depth 3 it drops to 2 and lists that entry's path.
        boolean directory = false;
        if (element.getFileNameAndPath() == null) {
            directory = true;
        }
        // type 7 is the parent-directory entry
        if (element.getFileType() == FileElement.DIRECTORIO_ANTERIOR) {
            if (depth == 1) {
                directory = true;
            }
            --depth;
        } else {
            // A pathless entry also raises depth here, but the refresh below resets it to 0.
            ++depth;
        }
        if (directory) {
            refresh();
            repaint();
            return;
        }

        // The listing arrives in fileList or, on failure, in ImaniaFileListOperationException.
        ImaniaFileListOperation2 getFiles = new ImaniaFileListOperation2(this,element.getFileNameAndPath());
        getFiles.start();
    }

    
    public void paint(Graphics g) {
        int h = getHeight();        
        int w = getWidth();
        FileElement selected=null;
        if ( list != null ) {
            selected = (FileElement) list.getSelectedElement();
        }
        g.setColor(CommonStaticFunctions.getBackgroundColor());
        g.fillRect(0, 0, w,h);
        g.setColor(CommonStaticFunctions.getTextColor());
        list.paint(g, w,h);                
        // When idle, the painted selection decides whether to start animating; once started, each
        // paint lets the selected entry draw its animation over the list.
        if ( ! needAnimation ) {
            if ( list != null && selected != null  ) {
                setNeedAnimation(selected.needAnimation());
            }
        } else {
            selected.animate(g);
        }
    }

    public void NotifyNowAtTop() {
    }

    public void freeMemory()
    {            
        
    }

    

/**
 * Acting on release, UP and DOWN move the selection and swap the command to match the new entry,
 * and FIRE replays whichever command the entry maps to, so it behaves like the soft key.
 */
public void keyReleased(int keyCode) {
        super.keyReleased(keyCode);
        switch (getGameAction(keyCode)) {
            case UP:
                setNeedAnimation(false);
                FileElement sel = (FileElement) list.getSelectedElement();
                list.anterior();
                swapCommands(sel, (FileElement) list.getSelectedElement());
                break;
            case DOWN:
                setNeedAnimation(false);
                FileElement sel2 = (FileElement) list.getSelectedElement();
                list.siguiente();
                swapCommands(sel2, (FileElement) list.getSelectedElement());
                break;
            case FIRE:
                setNeedAnimation(false);
                FileElement element = (FileElement) list.getSelectedElement();
                System.out.println("Pulso fire sobre "+element.getNombre());
                commandAction(commandFor(element), this);
                break;
        }
        // Repaint runs for every key, mapped or not.
        repaint();

    }

    /**
     * In save mode nothing changes at depth 0, where every entry maps to enterCommand, and
     * saveCommand is never removed here because it travels with the new-folder and delete
     * commands. Moving from a folder to a file at depth 2 removes enterCommand and, if
     * saveButtonsAdded is false, adds the three save-mode commands; moving back to a folder adds
     * enterCommand and leaves them.
     */
    private void swapCommands(FileElement old, FileElement neu) {
        Command cOld = null, cNeu = null;
        cOld = commandFor(old);
        cNeu = commandFor(neu);
        if (mode == MODE_SAVE) {
            if (depth > 0 && cOld != cNeu) {
                if (cOld != saveCommand) {
                    removeCommand(cOld);
                }
                if (cNeu != saveCommand){
                    addCommand(cNeu);
                }
                else if(!saveButtonsAdded)
                {
                    if ( mode == MODE_SAVE )
                    {
                        addCommand(newFolderCommand);
                        addCommand(deleteCommand);
                    }
                    addCommand(saveCommand);
                    saveButtonsAdded = true;
                }
            }
        } else {
            // Outside save mode the old command is simply replaced, skipping null for an empty
            // selection.
            if (cOld != cNeu) {
                if (cOld != null) {
                    removeCommand(cOld);
                }
                if (cNeu != null) {
                    addCommand(cNeu);
                }
            }
        }
    }

    //retorna de acorde a tipo de elemento desde donde se ejecuta fire
    private Command commandFor(FileElement element) {
        if (element == null) {
            return null;
        }

        switch (element.getFileType()) {
            case FileElement.CARPETA:
            case FileElement.RAIZ:
            case FileElement.MEMCARD:
            case FileElement.DIRECTORIO_ANTERIOR:
                return enterCommand;
            default:
                if (mode == MODE_SAVE) {
                    return saveCommand;
                } else {
                    return selectCommand;
                }
        }
    }

    public void fileList(Vector lista, String path) {
        // currentPath is set first, but the refresh branches below reset it to null.
        currentPath = path;
        Command oldCommand = commandFor((FileElement) list.getSelectedElement());         
        // In save mode saveCommand stays, since it is removed only together with the other
        // save-mode commands in refresh.
        if (mode == MODE_SAVE) {
            if (oldCommand != saveCommand) {
                removeCommand(oldCommand);
            }
        } else {
            removeCommand(oldCommand);
        }
        if ( lista == null ) {
            refresh();
            return;
        } else {                        
            // Depth 0 means the listing followed a move back to the top, so the fixed root entries
            // replace it.
            if (depth == 0) {
                // back at the top level
                refresh();
            } else {
                // remove items
                list.removeAllElements();
                Enumeration elements = lista.elements();
                while (elements.hasMoreElements()) {
                    list.addElement((MyCustomItem) elements.nextElement());
                }
                // With an empty listing no selection command is added, leaving back and any
                // save-mode commands already present.
                if (list.size() > 0) {
                    Command newCommand = commandFor((FileElement) list.getSelectedElement());
                    if (mode == MODE_SAVE) {
                        if (newCommand != saveCommand) {
                            addCommand(newCommand);
                        }
                        // Added only once; they stay across subdirectories until refresh removes
                        // them.
                        if(!saveButtonsAdded)
                        {
                            if ( mode == MODE_SAVE )
                            {
                                addCommand(newFolderCommand);
                                addCommand(deleteCommand);
                            }
                            addCommand(saveCommand);
                            saveButtonsAdded = true;
                        }
                    } else {
                        addCommand(newCommand);
                    }
                }
            }
        }
        repaint();
    }

    public void fileDeleted(String fileNameAndPath)
    {
        // Only the deleted entry is removed, so the rest of the listing stays without a new
        // listing; the message then depends on whether that entry was a folder.
        list.removeElement(elementToDelete);
        String message;
        if (elementToDelete.getFileType()==FileElement.CARPETA)
        {
            message = Idioma.get(181);
        }
        else
        {
            message = Idioma.get(182);
        }
        MyAlert alert = new MyAlert(Idioma.get(193)+":", message,null, AlertType.INFO);
        screenLoader.loadScreen(alert,this);
        elementToDelete = null;
    }

    /**
     * Codes 5 and 2, and code 4 for a folder, show their own alerts and keep the current listing;
     * every other case goes to FileOrFolderOperationException, which also rebuilds the root list.
     * elementToDelete is cleared in every case.
     */
    public void fileDeleteError(int errorCode)
    {
        if (errorCode == 5)
        {
             String title = Idioma.get(194)+":";
             String message = Idioma.get(195);
             MyAlert alert = new MyAlert(title, message,null, AlertType.ERROR);
             screenLoader.loadScreen(alert,this);
        }
        else if (errorCode == 2)
        {
            String title = Idioma.get(194)+":";
            String message = Idioma.get(196);
            MyAlert alert = new MyAlert(title, message,null, AlertType.ERROR);
            screenLoader.loadScreen(alert,this);
        }
        else if (errorCode == 4)
        {
            if (elementToDelete.getFileType()==FileElement.CARPETA)
            {
                String title = Idioma.get(194)+":";
                String message = Idioma.get(197);
                MyAlert alert = new MyAlert(title, message,null, AlertType.ERROR);
                screenLoader.loadScreen(alert,this);
            }
            else
            {
                FileOrFolderOperationException(errorCode);
            }
        }
        else
        {
            FileOrFolderOperationException(errorCode);
        }
        elementToDelete = null;
    }

    public void folderCreated(String fullPathNewFolder)
    {
        // With a separator of / and a full path of /a/New/, pathAux is /a/New, its last separator
        // sits at index 2, and characters 3 to 5 give New, so nameAux becomes New/. A path without
        // the trailing separator would lose its last segment here.
        String pathAux = fullPathNewFolder.substring(0, fullPathNewFolder.lastIndexOf(CommonStaticFunctions.getFileSeparator()));
        String nameAux = fullPathNewFolder.substring(pathAux.lastIndexOf(CommonStaticFunctions.getFileSeparator())+1, pathAux.length())+CommonStaticFunctions.getFileSeparator();
        FileElement element = new FileElement(FileElement.CARPETA,fullPathNewFolder,nameAux);
        // The new folder is appended at the end and selected, not sorted into the listing.
        list.addElement(element);
        list.setSelected(element);
        repaint();
        // agregar carpeta a lista
    }

    /**
     * Codes 5 and 2 show a specific alert and keep the listing; other codes fall to the general
     * handler, which returns to the root.
     */
    public void folderCreationError(int errorCode)
    {
        if (errorCode == 5)
        {
            String title = Idioma.get(194)+":";
            String message = Idioma.get(198);
            MyAlert alert = new MyAlert(title, message,null, AlertType.ERROR);
            screenLoader.loadScreen(alert,this);
        }
        else if (errorCode == 2)
        {
            String title = Idioma.get(194)+":";
            String message = Idioma.get(199);
            MyAlert alert = new MyAlert(title, message,null, AlertType.ERROR);
            screenLoader.loadScreen(alert,this);
        }
        else
        {
            FileOrFolderOperationException(errorCode);
        }
    }



    public void ImaniaFileListOperationException(int error) {
        // Listing failures use the same alert mapping, so a failed listing also resets to the
        // root.
        FileOrFolderOperationException(error);
    }

    /**
     * Choosing a folder with the select command only logs it; nothing is reported to the listener.
     */
    public void folderPath(String path) {
        System.out.println("Es un directorio");    
    }

    /**
     * Only MODE_LOAD and MODE_LOAD_IMAGE act on a chosen file. The size check uses integer
     * kilobytes, so 1,025,023 bytes gives 1000 and is accepted, while 1,025,024 gives 1001 and is
     * rejected.
     */
    public void filePath(String path, long size) {
        if(mode == MODE_LOAD || mode == MODE_LOAD_IMAGE) {                    
            if(( size / 1024 ) <= 1000) {
                screenLoader.loadScreen(returnScreen);
                System.out.println("Cargar archivo -> "+path);
                // Without a listener the return screen is still shown, but no path is reported.
                if ( listener != null ) {
                    listener.selectedPath(path, size);
                    freeMemory();
                }
            } else {
                MyAlert alert = new MyAlert(Idioma.get(6),Idioma.get(200),null, AlertType.ERROR);                     
                screenLoader.loadScreen(alert, this);
            }
        }
    }

    /**
     * Codes 1 to 4 set a title and message, with 2 and 4 sharing one message; any other code
     * leaves the title null, so no alert is shown, yet the list is still reset to the root.
     */
    public void FileOrFolderOperationException(int error) {
        String msg = null;
        String tittle=null;
        switch (error) {
            case 1:
                System.out.println("Security Exception");
                tittle=Idioma.get(194)+":";
                msg = Idioma.get(201);
                break;
            case 2:
                tittle=Idioma.get(6);
                msg = Idioma.get(202);
                System.out.println("IllegalArgumentException Exception");
                break;
            case 3:
                tittle=Idioma.get(6);
                msg = Idioma.get(203);
                System.out.println("ConnectionNotFoundException Exception");
                break;
            case 4:
                tittle=Idioma.get(6);
                msg = Idioma.get(202);
                System.out.println("IOException Exception, no se pudo realizar la operación error desconocido.");
                break;
        }
        // refresh runs before the alert, so the list is already back at the root when the alert is
        // shown.
        refresh();
        if (tittle != null) {
            MyAlert alert = new MyAlert(tittle, msg,null, AlertType.ERROR);
            screenLoader.loadScreen(alert, this);
        } 
    }

    public boolean isNeedAnimation() {
        return needAnimation;
    }

    /**
     * Only transitions matter: false to true creates a Timer running a new AnimationTask at once
     * and then every 200 ms, true to false stops and cancels both and drops them, and repeating
     * the current value does nothing.
     */
    public void setNeedAnimation(boolean needAnimation) {
        if ( this.needAnimation ) {
            if ( ! needAnimation ) {
                this.needAnimation = needAnimation;                 
                animationTimer.cancel();
                animationTimer = null;
                animationTask.stop();
                animationTask.cancel();
                animationTask = null;
                
            }
        } else {
            if ( needAnimation ) {   
                animationTimer = new Timer();
                animationTask = new AnimationTask(this);
                animationTimer.schedule(animationTask, 0, 200);
            }
        }
        this.needAnimation = needAnimation;
    }
        
    
  

}
