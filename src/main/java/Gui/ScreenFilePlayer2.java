/*
 * Plays one video or sound file from the device file system on a full-screen canvas, drawing a
 * file-type icon centred on the background. Play and Stop commands and the first showNotify after
 * start are forwarded to a PlayerController built around this screen. play prepares the Player
 * lazily through prepara, which opens the file, creates, prefetches and realizes the player, then
 * sets up full-screen video or volume. Player events arrive in playerUpdate, are queued onto the
 * UI thread and handled by updateEvent, which swaps the Play and Stop commands. Back reloads the
 * previous screen and then freeMemory closes the player and clears the fields.
 */
package Gui;

import Common.CommonStaticFunctions;

import LordaNor.FileElement;

import Peldetro.Idioma;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

import unnamed.PlayerController;

public class ScreenFilePlayer2 extends  Canvas implements ScreenInterface, CommandListener, PlayerListener {
    /**
     * The file to play, nulled by freeMemory; after that prepara shows an alert instead of opening
     * anything.
     */
    public FileElement fileElement = null;
    public Displayable previousScreen;
    public ScreenLoaderInterface screenLoader;

    private Command stopCommand;
    private Command playCommand;
    private Command backCommand;
    
    /**
     * Built in init with this screen; the Play, Stop and first-show requests go to it, and
     * releasePlayer calls its finish before closing the player.
     */
    public PlayerController controller;
    
    /**
     * Created only in prepara; null before the first successful preparation and again after
     * releasePlayer.
     */
    private Player player;
    
    /**
     * True only once prepara has fully configured the player; releasePlayer clears it, so the next
     * play prepares a new player.
     */
    public boolean prepared=false;
    
    /**
     * Set by start so that the next showNotify requests playback exactly once.
     */
    public boolean pendingResume=false;
    
    private Image icon = null;
    
    public ScreenFilePlayer2(FileElement fileElement,
        Displayable previousScreen,
        ScreenLoaderInterface screenLoader)
    {
        this.previousScreen = previousScreen;
        this.screenLoader = screenLoader;
        this.fileElement = fileElement;
        this.init();
    }
    public ScreenFilePlayer2(String nom,
        Displayable previousScreen,
        ScreenLoaderInterface screenLoader)
    {
        this.previousScreen = previousScreen;
        this.screenLoader = screenLoader;
        //Creando el elemento FileElement a partir del nom
        String nomFil=nom.substring(nom.lastIndexOf(CommonStaticFunctions.getFileSeparator())+1);
        System.out.println("Nom archivo -> "+nomFil);
        this.fileElement = new FileElement(nom,nomFil);
        this.init();
    }
    
    
    private void init(){
        // Only Back is added here; Play and Stop are added and removed later by updateEvent as
        // player events arrive.
        playCommand = new Command(Idioma.get(288), Command.SCREEN, 1);
        stopCommand = new Command("Parar", Command.SCREEN, 2);
        backCommand = new Command(Idioma.get(43), Command.BACK, 1);
        this.addCommand(backCommand);
        this.setCommandListener(this);
        
                /* Fijando el controlador global */
        controller=new PlayerController(this);
        
        // Video and sound get their own icons and any other type gets the unknown icon. If loading
        // fails, icon stays null and paint draws only the background.
        if(fileElement.getFileType()== FileElement.VIDEO){
            try {
                icon=Image.createImage("/iconos/icono archivo.png");
            } catch (IOException ex) {
                System.out.println("Excepcion al cargar el icono de archivo -> "+ex.toString());
            }
        }else{
            if(fileElement.getFileType()== FileElement.SONIDO){
                try {
                    icon=Image.createImage("/iconos/file_audio.png");
                } catch (IOException ex) {
                    System.out.println("Excepcion al cargar el icono de archivo -> "+ex.toString());
                }
            }else{
                try {
                    icon=Image.createImage("/iconos/file_desconocido.png");
                } catch (IOException ex) {
                    System.out.println("Excepcion al cargar el icono de archivo -> "+ex.toString());
                }
            }
        }
    }
    
    public void NotifyNowAtTop() {
    }
    
    /**
     * Does nothing when there is no player. prepared is cleared so a later play calls prepara
     * again, and the controller is finished before the player is closed.
     */
    private void releasePlayer() {
        if (player != null) {
            prepared=false;
            controller.finish();
            player.close();
            player = null;
        }
    }
    
    /**
     * Clearing playCommand is what makes updateEvent ignore events still queued after this screen
     * is left.
     */
    public void freeMemory(){
            this.releasePlayer();
              fileElement=null;
              previousScreen=null;
              screenLoader=null;
              stopCommand = null;
               playCommand = null;
               backCommand = null;
               controller=null;
               System.gc();
        }
    
    public void commandAction(Command c, Displayable d) {
        
        if (c == backCommand) {
            // The previous screen is loaded before this one is freed. There is no return, but the
            // stop and play fields are now null, so the checks below cannot match the back
            // command.
            this.screenLoader.loadScreen(this.previousScreen);
            this.freeMemory();
        }
        
        if (c==stopCommand){
            controller.requestStop();
            return;
        }
        if (c==playCommand){
            //File Explorer: Seleccionado PLAY
            controller.requestPlay();
            return;
        }
        
    }
    
    public void paint(Graphics g) {
        int width = this.getWidth();
        int height = this.getHeight();
        
        g.setColor(CommonStaticFunctions.getBackgroundColor());
        g.fillRect(0, 0, width, height);
        g.setColor(CommonStaticFunctions.getTextColor());
        // The icon is centred: on a 240x320 canvas a 48x48 icon goes at (96, 136). With no icon
        // only the background is drawn.
        if(icon!=null)
            g.drawImage(icon, (width-icon.getWidth())/2, (height-icon.getHeight())/2, Graphics.TOP|Graphics.LEFT);
    }
    
    /**
     * Must run before the screen is shown so that showNotify finds pendingResume set and starts
     * playback.
     */
    public final void start() {
        controller.start();
        pendingResume=true;
    }
    
    public void showNotify() {
        // The flag is cleared first, so later returns to this screen do not restart playback on
        // their own.
        if (pendingResume) {
            pendingResume = false;
            controller.requestPlay();
        }
    }
    
    /**
     * If prepara fails, player stays null and nothing more happens here. Under the media API,
     * start itself realizes and prefetches when needed, so the state steps below only do part of
     * that earlier. Any exception releases the player, so the next call prepares from scratch.
     */
    public void play(){
        if(!this.prepared){
            this.prepara();
        }
        
        if (this.player != null) {
            int state = this.player.getState();
            try {
                if (state == Player.CLOSED) {
                    player.prefetch();
                } else {
                    if (state == Player.UNREALIZED) {
                        player.realize();
                    } else {
                        if (state == Player.REALIZED) {
                            player.prefetch();
                        }
                    }
                }
                player.start();
            } catch (Exception e) {
                this.releasePlayer();
                showError(e);
                
            }
        }
    }
    
    public void stop(){
        // Without a player this does nothing. On success the player is kept, so a later play
        // resumes without preparing again.
        if (this.player != null) {
            try {
                player.stop();
            } catch (MediaException e) {
                showError(e);
                
            }
        }
    }
    
    /**
     * Called by the player, possibly off the UI thread. callSerially queues the handling onto the
     * display's event thread, so command changes happen there.
     */
    public void playerUpdate(final Player player, final String eventType, final Object data) {
        Display disp = CommonStaticFunctions.getDisplay();
        
        //Procesa el evento en el hilo de la interfaz
        disp.callSerially(new Runnable() {
            public final void run() {
                updateEvent(player, eventType, data);
            }
        });
    }
    
    public void updateEvent(Player player, String eventType, Object data) {
        // An event queued before Back freed the screen finds no commands left to change.
        if (playCommand == null) {
            return;
        }
        // Closed and end of media both bring back Play, and started brings back Stop. Other events
        // are ignored, except ERROR.
        if (eventType.compareTo(PlayerListener.CLOSED)==0) {
            this.addCommand(playCommand);
            this.removeCommand(stopCommand);
            return;
        }
        
        if (eventType.compareTo(PlayerListener.STARTED)==0) {
            this.removeCommand(playCommand);
            this.addCommand(stopCommand);
            return;
        }
        
        if (eventType.compareTo(PlayerListener.END_OF_MEDIA)==0) {
            this.addCommand(playCommand);
            this.removeCommand(stopCommand);
            return;
        }
        
        // An error only raises the alert; the commands stay as they are.
        if (eventType.equals(PlayerListener.ERROR))
            CommonStaticFunctions.launchErrorAlert("Ocurri\u00f3 un error al reproducir el archivo. Este programa no puede reproducir este archivo.");
    }
    
    /**
     * Only video and sound files are opened. Any other type returns quietly with prepared still
     * false. A null MIME type shows an alert instead.
     */
    public void prepara(){
        // Cleared first so that every early return leaves prepared false.
        this.prepared=false;
        
        if(this.fileElement==null){
            CommonStaticFunctions.launchErrorAlert("No hay Archivo seleccionado para reproducir");
            return;
        }
        
        //De que tipo es?
        int fileType = this.fileElement.getFileType();
        if((fileType == FileElement.VIDEO) || (fileType == FileElement.SONIDO)){
            String mime=fileElement.getMime();
            if(mime!=null){
                FileConnection fc = null;
                try {
                    //Apertura del archivo para leer
                    fc = (FileConnection)Connector.open(fileElement.getFileNameAndPath(),Connector.READ);
                }
                catch (Exception e) {
                    showError(e);
                    
                }
                //Archivo existe?
                if (fc != null) {
                    if (fc.exists()){
                        try {
                            // The listener is added before prefetch, so the events from this
                            // player reach playerUpdate.
                            this.player = Manager.createPlayer(fc.openInputStream(),mime);
                            this.player.addPlayerListener(this);
                            player.prefetch();
                            player.realize();
                            // No video control is taken to mean an audio-only file, which gets a
                            // volume setting instead.
                            VideoControl control =(VideoControl) this.player.getControl("VideoControl");
                            if(control==null){
                                System.out.println("Es sonido. Video Control no soportado");
                                //Fijando el volumen
                                VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
                                if (vc != null) {
                                    // Level on the 0 to 100 scale of VolumeControl.
                                    vc.setLevel(75);
                                }
                            }else{
                                control.initDisplayMode(VideoControl.USE_DIRECT_VIDEO,this);
                                control.setVisible(true);
                                // Pantalla completa
                                control.setDisplayFullScreen(true);
                            }
                            // Reached only after creation and every setup step succeeded.
                            this.prepared=true;
                        } catch (Exception e) {
                            this.releasePlayer();
                            this.showError(e);
                        }
                    }else{
                        CommonStaticFunctions.launchErrorAlert("El archivo que intentas abrir no existe");
                    }
                    // Runs once the connection opened, whether or not the file existed or the
                    // player was created.
                    try {
                        fc.close();
                    }
                    catch (Exception e) {
                        showError(e);
                    }
                    System.gc();
                }
            }else{
                //El MIME es null
                CommonStaticFunctions.launchErrorAlert("Tipo de archivo no soportado por la aplicaci\u00f3n");
            }
        }
    }
    
    /**
     * Maps the exception type to a Spanish alert; types not listed show nothing.
     * ConnectionNotFoundException is tested before IOException because it is a subclass, and the
     * broader test would otherwise take it first.
     */
    private static void showError(Exception e) {
        if (e instanceof IllegalArgumentException) {
            CommonStaticFunctions.launchErrorAlert("El nombre del fichero que intentas abrir no es un nombre de fichero v\u00e1lido.");
        } else if (e instanceof ConnectionNotFoundException) {
            CommonStaticFunctions.launchErrorAlert("No se encotro el archivo o no se puede abrir.");
        } else if (e instanceof IOException) {
            CommonStaticFunctions.launchErrorAlert("Error de entrada/salida.");
        } else if (e instanceof SecurityException) {
            CommonStaticFunctions.launchErrorAlert("El sistema no di\u00f3 permiso a la aplicaci\u00f3n para realizar la operaci\u00f3n.");
        } else if (e instanceof MediaException) {
            CommonStaticFunctions.launchErrorAlert("No se pudo reproducir el tipo de archivo.");
        }
    }
    
}
