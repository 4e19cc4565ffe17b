package Gui;

import App.AppEngine;
import App.Listeners.ConfirmationAlertListener;
import App.Listeners.FileSelectionListener;
import App.Listeners.ModificaParteFichaListener;
import App.Listeners.NewFotoListener;

import Common.CommonStaticFunctions;
import Common.MyCustomItem;

import RalleTec.ImaniaButton;

import LordaNor.ImaniaFileReadOperation;
import LordaNor.ImaniaFileReadOperationListener;

import ImaniaImage.JpegEncoder3;

import Peldetro.Idioma;

import DorreRa.ConfirmationAlert;
import DorreRa.MyAlert;
import DorreRa.MyForm;
import DorreRa.MyImageItem;

import User.Ficha;
import User.Foto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * Form for choosing, previewing, clearing and saving a photo. With no listener it edits the photo
 * of an existing ficha through AppEngine, which answers through ModificacionRealizada or
 * ErrorAlModificar; with a listener the photo is handed to newFoto instead.
 */
public class ScreenFotoEditor2 extends MyForm implements CommandListener, FileSelectionListener, ImaniaFileReadOperationListener, ItemCommandListener, ModificaParteFichaListener, ConfirmationAlertListener, ScreenInterface{
	
	private MyImageItem imageItem;
	private Command backCommand;
	private Command deleteCommand;
	private Command selectCommand;
	private Command saveCommand;
	private Command cancelCommand;
	private Foto foto;
	private ImaniaButton selectButton;
	private ImaniaButton deleteButton;
	private ImaniaButton saveButton;
	private ImaniaButton cancelButton;
	private int deleteButtonIndex;
	private Ficha ficha;
	private Image image;
	private boolean modified = false;
	
	//wait screen
	private ScreenWaitScreen2 waitScreen = null;
	
	private ScreenLoaderInterface loader;
	
	//pantalla a la que se volvera
	private Displayable previous;
	
	//Listener al que se enviará la nueva foto
	private NewFotoListener listener = null;

	//Esta pantalla es para modificar una foto de una ficha existente
	public ScreenFotoEditor2(Ficha ficha, Displayable previous, ScreenLoaderInterface loader){
		super();
		setTitle(Idioma.get(133));
		this.previous = previous;
		this.loader = loader;
		
		this.ficha = ficha;
		
		//Se pide a ficha su foto
		foto = this.ficha.getFoto();
		if(foto == null)foto = new Foto();
		init();
	}
	
	//Esta pantalla es para obtener la foto de una ficha que se está creando 
	//(no estará registrada todavía en el pool de fichas).
	//En cuanto se pulse el boton "Select" se cargara la pantalla para seleccionar una foto, se guardara
	//la nueva foto en "foto" y cuando se pulse el boton "Ok" se cerrará esta pantalla y se llamara al evento
	// newFoto del listener y se le enviara como parametro "foto"
	public ScreenFotoEditor2(NewFotoListener listener, Foto foto, Displayable previous, ScreenLoaderInterface loader){
		super();
		setTitle(Idioma.get(133));
		this.previous = previous;
		this.loader = loader;
		
		this.listener = listener;

		if(foto == null)this.foto = new Foto();
		else this.foto = foto;
		init();
	}

	public void init(){
		deleteButton = null;
		deleteButtonIndex = -1;
		deleteCommand = null;
		backCommand = new Command(Idioma.get(43), Command.BACK, 0);
		addCommand(backCommand);
		setCommandListener(this);
		
		image = null;
		imageItem = null;
		
		
		selectCommand = new Command(Idioma.get(133), Command.ITEM, 1);
		selectButton = new ImaniaButton(Idioma.get(145), selectCommand);
		
		saveCommand = new Command(Idioma.get(89), Command.ITEM, 2);
		addCommand(saveCommand);
		saveButton = new ImaniaButton(Idioma.get(89), saveCommand);
		
	    cancelCommand = new Command(Idioma.get(68), Command.ITEM, 1);
	    cancelButton = new ImaniaButton(Idioma.get(68), cancelCommand);
		
		
		image = foto.getImage();
		imageItem = new MyImageItem(null);
		
		addElement(imageItem);
		addElement(selectButton);
		addElement(saveButton);
		addElement(cancelButton);
		
		showImage(image);
		// Reset after showImage so that simply opening the screen never triggers the discard
		// confirmation.
		modified = false;
		
		updateScrollBar();
		selectIndex(0);
		Command cmd = getCommand(getSelected());
		addCommand(cmd);		
	}
	
	/**
	 * The image item maps to selectCommand, so pressing on the picture opens file selection. The
	 * Save button gets no item command.
	 */
	public final Command getCommand(MyCustomItem selected){
		//en boton Save no hay comandos
		if(selected.equals(saveButton)) {
			return null;
		}else if(selected instanceof ImaniaButton) {
			return ((ImaniaButton)selected).getCommand();
		}else if(selected instanceof MyImageItem) {
			return selectCommand;
		}else return null;
		
	}
	
	/**
	 * Item commands act directly, without the press animation, and cancel here skips the discard
	 * confirmation.
	 */
	public void commandAction(Command c, Item item)
	{
		if(c == selectCommand){
	        ScreenFileSelectionList2 screenSelect = new ScreenFileSelectionList2(Idioma.get(204) + ":", ScreenFileSelectionList2.MODE_LOAD, this, this, this.loader);
	        loader.loadScreen(screenSelect);
		}
		else if(c == deleteCommand){
			foto.setImageData(null);
			showImage(null);
			modified = true;
		}
		else if(c == cancelCommand){
			Cancel();
		}
		else if(c == saveCommand){
			save();
		}
	  }

	    public void Ok()
	    {
	        save();
	    }

	    public void Cancel()
	    {
	      // se pulsó el botón de cancelar
	      loader.loadScreen(previous);
	      freeMemory(); 
	    }

	/**
	 * After this the screen must not be reused: its handlers dereference the fields cleared here.
	 */
	public void freeMemory(){
		this.imageItem = null;
		this.backCommand = null;
		this.deleteCommand = null;
		this.selectCommand = null;
		this.foto = null;
		this.selectButton = null;
		this.deleteButton = null;
		this.ficha = null;
		this.image = null;
		this.saveButton = null;
		this.saveCommand = null;
		this.cancelButton = null;
		this.cancelCommand = null;
		System.gc();
	}

	public void commandAction(Command c, Displayable d) {

		if(c == backCommand){//se pulsó el comando de atras
			confirmCancel();
		}
		else if(c == selectCommand){ //Se pulsó el comando de "Seleccionar imagen"
			// repaint plus serviceRepaints draws the pressed state at once, and the 90 ms pause
			// keeps it visible before release and the action.
			selectButton.presionaBoton();
			repaint();
			serviceRepaints();
			
			try {
				Thread.sleep(90);
			} catch (InterruptedException e) {
			}
			
			selectButton.sueltaBoton();
			repaint();
			serviceRepaints();

			openFileSelection();
			
		}
		else if(c == deleteCommand){//Se pulsó el comando de eliminar imagen de la ficha actual
	    	deleteButton.presionaBoton();
			repaint();
			serviceRepaints();
			
			try {
				Thread.sleep(90);
			} catch (InterruptedException e) {
			}
			
			deleteButton.sueltaBoton();
			repaint();
			serviceRepaints();

			clearImage();
		}
		else if(c == cancelCommand){
	    	cancelButton.presionaBoton();
			repaint();
			serviceRepaints();
			
			try {
				Thread.sleep(90);
			} catch (InterruptedException e) {
			}
			
			cancelButton.sueltaBoton();
			repaint();
			serviceRepaints();

			confirmCancel();
		}
		else if(c == saveCommand){
			saveButton.presionaBoton();
			repaint();
			serviceRepaints();
			
			try {
				Thread.sleep(90);
			} catch (InterruptedException e) {
			}
			
			saveButton.sueltaBoton();
			repaint();
			serviceRepaints();

			
			save();
		}
		
	}

	private void openFileSelection() {
      ScreenFileSelectionList2 screenSelect = new ScreenFileSelectionList2(Idioma.get(204) + ":", ScreenFileSelectionList2.MODE_LOAD, this, this, this.loader);
      loader.loadScreen(screenSelect);
	}
	
	private void confirmCancel() {
		// Asks only when something changed. Answers come back through Ok, which saves, and Cancel,
		// which leaves without saving.
		if(modified){
			ConfirmationAlert alert = new ConfirmationAlert(Idioma.get(90), Idioma.get(206), null, AlertType.CONFIRMATION, null, loader, this, Idioma.get(28), Idioma.get(29) );
	    	loader.loadScreen(alert, previous);
		}
	    else Cancel();
	}
	
	private void clearImage() {
		foto.setImageData(null);
		showImage(null);
		modified = true;
		repaint();
	}
	
	/**
	 * A null image shows the bundled placeholder icon; if that fails to load, the previous picture
	 * stays. Otherwise the thumbnail fits 75% of the screen, e.g. within 180x240 on a 240x320
	 * screen.
	 */
	private void showImage(Image img){
		if(img == null)
		  try {
		    this.image = Image.createImage("/iconos/interrogacionpeque.png");
		  }
		  catch (IOException ex) {
		    System.out.println("No se encuentra /iconos/interrogacionpeque.png");
		  }
		else{
			//imagen pequeña en proporcion al tamaño de la pantalla
			this.image = CommonStaticFunctions.createThumbnail(img, (int)(CommonStaticFunctions.getScreenWidth()*0.75), (int)(CommonStaticFunctions.getScreenHeight()*0.75));
		  
		}
		
		imageItem.setImage(this.image);
		
		updateButtons();
	}
	
	/**
	 * deleteButtonIndex is -1 exactly when the delete button is not in the form. Buttons follow
	 * whether foto has a thumbnail, not the image being shown.
	 */
	private void updateButtons() {
		
		//Si aun no tengo imagen asociada...
		if(foto.getImageThumb() == null){
			selectButton.setStr(Idioma.get(145));
			if(deleteButtonIndex != -1){
				// Selection moves to the first item before removal so it is not left on the
				// removed button.
				this.selectIndex(0);
				removeElement(deleteButton);
				deleteButtonIndex = -1;
			}
		}else{//Si ya tengo imagen
			selectButton.setStr(Idioma.get(139));
			if(deleteButton == null){
				deleteCommand = new Command(Idioma.get(17), Command.ITEM, 1);
				deleteButton = new ImaniaButton(Idioma.get(205), deleteCommand);
			}
			
			if(deleteButtonIndex == -1){
				// size() before adding is the index the button will take as the last element.
				deleteButtonIndex = size();
				this.addElement(deleteButton);
			}
		}
		updateScrollBar();
	}

    public void selectedPath(String path, long fileSize)
    {
      String fileNamePart = "";
      boolean leerFichero = false;

      try{
    	  //intento leer la extension del fichero seleccionado
    	  // The extension is what follows the last dot of the file name; a name with no dot has none.
    	  fileNamePart = path.substring(path.lastIndexOf('/')+1);
    	  fileNamePart = fileNamePart.indexOf('.') < 0 ? "" : fileNamePart.substring(fileNamePart.lastIndexOf('.')+1);
    	  leerFichero = CommonStaticFunctions.isImageType(fileNamePart);
    	  
    	  //Si el fichero no es acorde a un tipo de imagen no voy a tratar de leerlo
      }
      catch(Exception e){}
      
      if (leerFichero)
      {
        // lee el fichero de forma asincrona
        (new ImaniaFileReadOperation(path, this)).start();        
      }else
        // Si se eligió un fichero con una extensión inválida muestra una alerta
      {
    	  // An empty extension gets the generic message instead of the one naming it.
    	  if(fileNamePart.length() > 0)CommonStaticFunctions.launchErrorAlert(Idioma.get(207) +fileNamePart+ Idioma.get(208));
    	  else CommonStaticFunctions.launchErrorAlert(Idioma.get(209));
      }
    }

	/**
	 * Callback for the asynchronous read started in selectedPath. The content arrives as a String
	 * and is turned back into bytes with the platform default encoding before decoding.
	 */
	public void readedFile(String strFile) {
		// A wait screen is opened only if none is showing yet; compressImage reuses it.
		if(waitScreen == null){
			waitScreen = new ScreenWaitScreen2(Idioma.get(133), Idioma.get(210), this, loader);
			loader.loadScreen(waitScreen);
		}
        
        byte[] data = strFile.getBytes();
        
        try{
        this.image = Image.createImage(data, 0, data.length);
        //asigno a la imagen directamente la imagen reducida
        this.image = CommonStaticFunctions.createThumbnail(this.image, 324, 200);
        System.out.println("Resize terminado 324x200");
        
        //ahora lanzo la compresión de la imagen
        compressImage();
        
        }catch(OutOfMemoryError e){
        	System.out.println(e.toString());
        	String msg = Idioma.get(587);
    		MyAlert notif = new MyAlert(Idioma.get(6), msg, null, AlertType.ERROR);
    		if(waitScreen != null){
    			waitScreen.setAlert(notif, this);
    			waitScreen.cancel();
    			waitScreen = null;
    		}
    		else loader.loadScreen(notif, this);
        }catch(IllegalArgumentException e){
        	// The contents are no image the phone can decode.
        	MyAlert notif = new MyAlert(Idioma.get(6), Idioma.get(209), null, AlertType.ERROR);
        	waitScreen.setAlert(notif, this);
        	waitScreen.cancel();
        	waitScreen = null;
        }
	}


	
	/**
	 * Comprime la imagen en JPEG y la asigna a la foto
	 *
	 */
	private void compressImage() {
		try{
			System.gc();//antes de comprimir recuperamos la memoria no utilizada
			if(waitScreen != null) waitScreen.setWaitText(Idioma.get(211));
	        ByteArrayOutputStream jpgStream = new ByteArrayOutputStream();
	        System.out.println("Empieza la compresion -> " + Calendar.getInstance().getTime().toString());
	        // Quality 65. The encoder writes into jpgStream from its constructor; nothing else is
	        // called on it.
	        JpegEncoder3 enc = new JpegEncoder3(image, 65, jpgStream);
	        System.out.println("Termina la compresion -> " + Calendar.getInstance().getTime().toString());
	        foto.setImageData(jpgStream.toByteArray());
	        try{
	        	jpgStream.close();
	        }catch(Exception e){
	        	System.out.println(e.toString());
	        }
	        System.out.println("tamaño del fichero ----> " + foto.getImageData().length);
	        jpgStream = null;
	        enc = null;//Este objeto consume mucho, es importante quitarlo de la pila y que el sistema sepa que ya lo puede destruir
	        System.gc();
	        // The preview is rebuilt from the compressed bytes held by foto, not from the reduced
	        // source image.
	        showImage(foto.getImage());
	        
	        System.gc();
	        System.out.println("Fin de toda la operacion -> " + Calendar.getInstance().getTime().toString());
	        
	        
	        // Only a finished compression counts as a change; an OutOfMemoryError leaves modified
	        // as it was.
	        modified = true;
	        waitScreen.cancel();
	        waitScreen = null;
		}catch(OutOfMemoryError e){
			System.out.println(e.toString());
			String msg = Idioma.get(212);
    		MyAlert notif = new MyAlert(Idioma.get(6), msg, null, AlertType.ERROR);
    		if(waitScreen != null){
    			waitScreen.setAlert(notif, this);
    			waitScreen.cancel();
    			waitScreen = null;
    		}
    		else loader.loadScreen(notif, this);
		}
	}
	
	public void ErrorAlModificar(String error) {
		MyAlert alert = new MyAlert(Idioma.get(6), Idioma.get(214), null, AlertType.ERROR);
		// The error text passed in is not shown; a fixed localized message is, and the alert
		// returns to this screen.
		waitScreen.setAlert(alert, this);
        waitScreen.cancel();
        waitScreen = null;
	}

	/**
	 * Success callback: stores the photo in the ficha, updates the pool, clears the ficha's
	 * modified flag and returns to the previous screen.
	 */
	public void ModificacionRealizada() {
		ficha.setFoto(foto);
		AppEngine.getFichasPool().update(ficha);
		ficha.setModified(false);
		MyAlert alert = new MyAlert(Idioma.get(120), Idioma.get(215), null, AlertType.INFO);
		waitScreen.setAlert(alert, previous);
        waitScreen.cancel();
        waitScreen = null;
        freeMemory();
	}

	public void NotifyNowAtTop() {
	}
	
	/**
	 * Does nothing when there are no changes.
	 */
	private void save() {
		if(modified){
			if(listener == null){//Si no hay un listener registrado es que estoy en una pantalla de edición de fotografía
				if(waitScreen == null){
					waitScreen = new ScreenWaitScreen2(Idioma.get(133), Idioma.get(213), this, loader);
					loader.loadScreen(waitScreen);
				}
				
				AppEngine eng = AppEngine.getEngineInstance();
				eng.ModificarFoto(foto, this);
			}else{//informo de la foto modificada y vuelvo a la pantalla inicial
				//Si estoy rellenando una pantalla el listener me servirá para informar de la nueva foto
				listener.newFoto(foto);
				loader.loadScreen(previous);
				
				//limpio todo y ayudo al gc;
				freeMemory();
			}
		}
	}


	public void keyReleased(int keyCode){
		
	    MyCustomItem selected = this.getSelected();
	    
	    switch (this.getGameAction(keyCode))
	    {
	      case Canvas.FIRE:
	    	// The button pressed in keyPressed is released and its action run; FIRE on the image
	    	// item opens file selection.
	    	if(saveButton.isPresionado()){
	    		saveButton.sueltaBoton();
	    		save();
	    		repaint();
	    	}
	    	else if(cancelButton.isPresionado()){
	    		cancelButton.sueltaBoton();
	    		confirmCancel();
	    	}
	    	else if ((deleteButton != null) && (deleteButton.isPresionado())) {
	    		 deleteButton.sueltaBoton();
	    		 clearImage();
	    	 }
	    	else if ((selectButton.isPresionado())) {
	    		 selectButton.sueltaBoton();
	    		 openFileSelection();
	    	 }
	    	else if(selected instanceof MyImageItem){//Al pulsar directamente sobre la imagen SE ACTUALIZA LA FOTO
    			 commandAction(selectCommand, this);
    		 }
	        break;
	      default:
	        break;
	    }
	}

	/**
	 * FIRE only marks a button as pressed; its action runs in keyReleased.
	 */
	public void keyPressed(int keyCode){
		
	    MyCustomItem selected = this.getSelected();
	    
	    switch (this.getGameAction(keyCode))
	    {
	      case Canvas.DOWN:
	        this.selectNext();
	        break;
	      case Canvas.UP:
	        this.selectPrevious();
	        break;
	      case Canvas.FIRE:
	        if(selected instanceof ImaniaButton)
	          ((ImaniaButton)selected).presionaBoton();
	        break;
	      default:
	        break;
	    }
	    
	    repaint();
	}
}
