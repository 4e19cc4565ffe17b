/*
 * Lets the user recover an account by entering its login and password. The confirm action
 * validates both fields, shows a wait screen and hands the two strings to the engine, which
 * answers later through ErrorAlRecuperarFicha or FichaRecuperada. On success a confirmation alert
 * is shown. Its Ok or Cancel callback makes the recovered ficha the active one in the fichas pool,
 * storing the typed password only on Ok, and then tells the previous screen it is back on top. The
 * wait screen field is set when a request starts and cleared by whichever engine callback runs, so
 * those callbacks expect a request to be pending.
 */
package Gui;

import App.AppEngine;
import App.Listeners.ConfirmationAlertListener;
import App.Listeners.RecuperarCuentaListener;

import Peldetro.Idioma;

import DorreRa.ConfirmationAlert;
import DorreRa.MyAlert;

import User.Ficha;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class ScreenRecuperarFicha extends Form implements ScreenInterface, RecuperarCuentaListener,ConfirmationAlertListener, CommandListener, ItemCommandListener{

	private TextField loginField;
	private TextField passwordField;
	private Displayable previousScreen;
	private ScreenLoaderInterface loader;
	private Command confirmCommand;
	private Command cancelCommand;
	private Command backCommand;
	private StringItem confirmItem;
	private StringItem cancelItem;
	
	
	
	/**
	 * Set only while a recovery request is pending; each engine callback uses it to show its alert
	 * and then clears it.
	 */
	private ScreenWaitScreen2 waitScreen = null;
	
	
	public ScreenRecuperarFicha(Displayable parentScreen, ScreenLoaderInterface sli){
		
		super(Idioma.get(23));
		loader = sli;
		
		previousScreen = parentScreen;
		
		// Both fields accept up to 150 characters; the password field masks its input.
		loginField = new TextField(Idioma.get(124)+":", null,150,TextField.ANY);
		
		passwordField = new TextField(Idioma.get(134)+":", null,150,TextField.PASSWORD);
		
		append(loginField);
		append(passwordField);

		// A spacer 1000 pixels wide and 1 high, placed between items so the next item starts on
		// its own row.
		append(new Spacer(1000,1));
		
		
		backCommand = new Command(Idioma.get(43),Command.BACK,0);
		cancelCommand = new Command(Idioma.get(68),Command.SCREEN,1);
		confirmCommand = new Command(Idioma.get(16),Command.SCREEN,1);

		// The buttons carry the same Command objects as the screen commands, so both commandAction
		// overloads compare against the same identities.
		confirmItem = new StringItem(null,Idioma.get(16),Item.BUTTON);
		confirmItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_VCENTER | Item.LAYOUT_CENTER);
		confirmItem.setItemCommandListener(this);
		confirmItem.setDefaultCommand(confirmCommand);
		
		cancelItem = new StringItem(null,Idioma.get(68),Item.BUTTON);
		cancelItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_VCENTER | Item.LAYOUT_CENTER);
		cancelItem.setItemCommandListener(this);
		cancelItem.setDefaultCommand(cancelCommand);

		append(new Spacer(1000,1));
		append(confirmItem);
		append(new Spacer(1000,1));
		append(cancelItem);

		addCommand(backCommand);

		
		setCommandListener(this);
		
	}
	

	public void commandAction(Command command, Displayable displayable) {
		
		// Only events from this form are handled; commands from any other displayable are ignored.
		if(displayable == this) {
				
			if(command == backCommand){
				
				returnToPrevious();
				
			}
			else if(command == cancelCommand){
				
				returnToPrevious();
				
			}			
			else if(command == confirmCommand) {
				
				//OK		
				if(test()){
					
					// The wait screen is loaded before the request so it is already showing when
					// the engine calls back. This form is passed as the engine's listener.
					waitScreen = new ScreenWaitScreen2(Idioma.get(124), Idioma.get(424),this,loader);
					loader.loadScreen(waitScreen);
					AppEngine.getEngineInstance().RecuperarCuenta(loginField.getString(), passwordField.getString(), this);
					
				}
						
			}
			
		}

	}

	
	private void returnToPrevious(){
		
		loader.loadScreen(previousScreen);
		freeMemory();
		
		
	}

	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.ItemCommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Item)
	 */
	public void commandAction(Command c, Item item){
		
		// This path loads the previous screen without calling freeMemory.
		if(c == cancelCommand){
			
			loader.loadScreen(previousScreen);
			
		}
		else if(c == confirmCommand) {
			
			//ok
			
			if(test()){
			
				waitScreen = new ScreenWaitScreen2(Idioma.get(124), Idioma.get(424),this,loader);
				loader.loadScreen(waitScreen);
				AppEngine.getEngineInstance().RecuperarCuenta(loginField.getString(), passwordField.getString(), this);
				
			}
			
			
		}
		
	}

	public void NotifyNowAtTop() {
	}
	
	/**
	 * Checks run in order and the first failure wins: empty login, then empty password, then a
	 * login already present in the fichas pool. For example, with both fields empty only the
	 * empty-login message appears. On failure an error alert that returns to this form is shown
	 * and false is returned.
	 */
	public boolean test(){
		
		String textoError = null;
		boolean correcto = true;
		
		if(loginField.getString().length() == 0){
			
			textoError = Idioma.get(425);
		
		}
		if(textoError == null && passwordField.getString().length() == 0){
			
			textoError = Idioma.get(309);
			
		}
		
		//Comprobar si ya estaba reservado por otra ficha
		if(textoError == null && AppEngine.getFichasPool().existeElLogin(loginField.getString())){
				
			textoError = Idioma.get(426);
			
		}
		
		if(textoError != null) {

			MyAlert popupAlert = new MyAlert(Idioma.get(6),textoError, null, AlertType.ERROR);
			loader.loadScreen(popupAlert,this);
			correcto = false;

		}
			
		return correcto;
		
	}


	public void ErrorAlRecuperarFicha() {
		
		// The error alert returns to this form so the user can try again; it is attached to the
		// wait screen before that screen is cancelled.
		MyAlert popupAlert = new MyAlert(Idioma.get(6),Idioma.get(5), null, AlertType.ERROR);
		waitScreen.setAlert(popupAlert,this);
		waitScreen.cancel();
		waitScreen = null;	
		
		
	}


	public void FichaRecuperada() {
		
		// The confirmation returns to the previous screen and names this form as its listener, so
		// the user's answer arrives in Ok or Cancel.
		ConfirmationAlert confirmAlert = new ConfirmationAlert(Idioma.get(427)+":",Idioma.get(122), null,
				AlertType.INFO,previousScreen,loader,this,Idioma.get(28),Idioma.get(29));
		waitScreen.setAlert(confirmAlert,previousScreen);
		waitScreen.cancel();
		waitScreen = null;	
		
	}


	
	//Resulto ok la confirmacion de la recuperacion.
	public void Ok() {
		
		//Poner la ficha activa como inactiva
		System.out.println("ok");
		// The current active ficha is deactivated before the recovered one is activated, so the
		// recovered ficha ends up active even if it was already the active one.
		Ficha fichaActiva = AppEngine.getFichasPool().getFichaActiva();
		if(fichaActiva != null){
			
			fichaActiva.setActiva(false);
			AppEngine.getFichasPool().update(fichaActiva);
			
		}
		
		//Buscar la ficha que acabamos de recuperar y ponerla activa
		Ficha currentFicha = AppEngine.getFichasPool().getByLogin(this.loginField.getString());
		// Only the Ok path stores the typed password on the recovered account. getByLogin must
		// find the ficha under this login, because the result is used without a null check.
		currentFicha.getCuenta().setPassword(this.passwordField.getString());
		currentFicha.setActiva(true);
		AppEngine.getFichasPool().update(currentFicha);
		
		//ir a la pantalla anterior
		((ScreenInterface)previousScreen).NotifyNowAtTop();
		
		
	}

	//Resulto cancel la confirmacion de la recuperacion.
	public void Cancel() {
		
		//Poner la ficha activa como inactiva
		System.out.println("Cancel");
		Ficha fichaActiva = AppEngine.getFichasPool().getFichaActiva();
		if(fichaActiva != null){
			
			fichaActiva.setActiva(false);
			AppEngine.getFichasPool().update(fichaActiva);
			
		}
		
		//Buscar la ficha que acabamos de recuperar y ponerla activa
		Ficha currentFicha = AppEngine.getFichasPool().getByLogin(this.loginField.getString());
		// Same steps as Ok, except the recovered account's password is left unchanged.
		currentFicha.setActiva(true);
		AppEngine.getFichasPool().update(currentFicha);
		
		//ir a la pantalla anterior
		((ScreenInterface)previousScreen).NotifyNowAtTop();		
		
	}
	
	/**
	 * Libera las referencias a los atributos para dejar todas las posibles variables descargadas para que el recolector las libere.
	 */
	public void freeMemory(){
		
		// After this, test and the engine callbacks can no longer run, since they read the nulled
		// fields; it is called only after the previous screen has been loaded.
		previousScreen = null;
		loader = null;
		loginField = null;
		passwordField = null;
		confirmCommand = null;
		cancelCommand = null;
		confirmItem = null;
		
		System.gc();
		
	}
	
}
