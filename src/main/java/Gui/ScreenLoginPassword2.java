/*
 * Collects a login and password and hands them to the app engine, either to log in (mode LOGIN) or
 * to authorize an account change (any other mode). If the engine has no Ficha, the login is typed
 * into an editable box; otherwise the stored login is shown and any stored password is prefilled.
 * OK loads a wait screen and starts the engine call, which answers through LoginOk, LoginFailed,
 * CuentaCaducada, DiasDeCuota or ConnectionFaliled. Most of these put an alert on the wait screen
 * and cancel it. Confirmation alerts answer through Ok and Cancel, which read imsState and
 * accountExpired to tell which alert they belong to.
 */
package Gui;

import App.AppEngine;
import App.Listeners.ConfirmationAlertListener;
import App.Listeners.InputTextListener;
import App.Listeners.LoginListener;

import Common.CommonStaticFunctions;
import Common.MyCustomItem;

import RalleTec.ImaniaButton;

import Peldetro.Idioma;

import DorreRa.ConfirmationAlert;
import DorreRa.MyAlert;
import DorreRa.MyCheckItem;
import DorreRa.MyForm;
import DorreRa.MyInputTextBox;

import User.Ficha;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import sonidos.Sonidos;

public class ScreenLoginPassword2 extends MyForm implements ScreenInterface, CommandListener, InputTextListener, ConfirmationAlertListener, LoginListener{
	/**
	 * LOGIN adds the remember-password check and calls hacerLogin; any other mode value, such as
	 * MODIFICAR_CUENTA, calls LoginModificarCuenta instead.
	 */
	public static final int LOGIN	=		1;
	public static final int MODIFICAR_CUENTA	=	2;
	
	private Displayable previousScreen;
	private Displayable returnScreen;
	private ScreenLoaderInterface loader;
	
	/**
	 * Remembers which box opened the input screen, so newText knows where the returned text
	 * belongs; newText sets it back to null.
	 */
	private MyInputTextBox selectedBox=null;
	/**
	 * The constructor sets exactly one of loginBox and loginField: loginBox when there is no
	 * Ficha, loginField when there is one.
	 */
	private MyInputTextBox loginBox=null;
	private MyInputTextBox passwordBox;
	/**
	 * Holds the real password, while passwordBox only ever shows asterisks; it starts empty so the
	 * length checks work before any input.
	 */
	private String password="";
	
	private MyInputTextBox loginField=null;
	
	private Command okCommand;
	private Command backCommand;
	private Command editCommand;
	private Command commandOff;
	private Command commandOn;
	
	private ImaniaButton okButton;

	private int mode;
	
	/**
	 * Set by CuentaCaducada and cleared by DiasDeCuota; Ok and Cancel use it to decide between
	 * staying near this form or moving on to returnScreen.
	 */
	private boolean accountExpired=false;
	
	private ScreenWaitScreen2 waitScreen;
	/**
	 * 0 while the pending confirmation alert is an expiry or quota notice, 1 while it is the
	 * unread ims notice set up by avisoIms.
	 */
	private int imsState=0;
	
	private MyCheckItem rememberCheck=null;
		
	public ScreenLoginPassword2(final String title, final int mode, Displayable previousScreen, Displayable returnScreen, final ScreenLoaderInterface loader){
		
		super();
		
		setSeparation(2);
		setTitle(title);
		this.mode=mode;
		this.loader=loader;
		this.previousScreen=previousScreen;
		this.returnScreen=returnScreen;
		
		okCommand=new Command(Idioma.get(42),null, Command.ITEM,1);

		if(this.mode==LOGIN) {
			rememberCheck=new MyCheckItem(Idioma.get(306),true);
			okButton=new ImaniaButton(Idioma.get(45),okCommand);
		}
		else{
			okButton=new ImaniaButton(Idioma.get(42),okCommand);
		}
				
		passwordBox=new MyInputTextBox(Idioma.get(134)+":", "");

		if(AppEngine.getEngineInstance().getFicha()==null) {
			loginBox=new MyInputTextBox(Idioma.get(124)+":", "");
			addElement(loginBox);
			addElement(passwordBox);
			
			addElement(okButton);
		}
		else{
			loginField=new MyInputTextBox(Idioma.get(124)+":", AppEngine.getEngineInstance().getFicha().getCuenta().getLogin());
			
			// The check mirrors whether a password was stored: an empty stored password leaves it
			// unchecked, a non-empty one checks it.
			setPassword(AppEngine.getEngineInstance().getFicha().getCuenta().getPassword());
			if(password.length()==0) {
				if(this.mode==LOGIN)
					rememberCheck.setChecked(false);
			}
			else{
				if(this.mode==LOGIN)
					rememberCheck.setChecked(true);
			}

			addElement(loginField);
			addElement(passwordBox);
			if(this.mode==LOGIN) {
				addElement(rememberCheck);
			}

		}
		addElement(okButton);

		backCommand=new Command(Idioma.get(43),null,Command.CANCEL,1);
		editCommand=new Command(Idioma.get(95),null,Command.ITEM,0);
		
		commandOff=new Command(Idioma.get(93),null,Command.ITEM,0);
		commandOn=new Command(Idioma.get(94),null,Command.ITEM,0);

		okButton.setDefaultCommand(okCommand);
		
		addCommand(backCommand);
		
		setCommandListener(this);
		
		updateScrollBar();

		// Initial focus: a known password jumps straight to OK so one press submits. A stored
		// login with no password focuses the password box. Each branch adds the soft command that
		// getCommand gives for the focused item.
		if(password.length()>0){
			selectIndex(getElementPosition(okButton));
			addCommand(getCommand(okButton));
		}
		else if(loginField!=null) {
			selectIndex(getElementPosition(passwordBox));	
			addCommand(getCommand(passwordBox));
		}
	}
	
	/**
	 * Maps an item to its soft command: both text boxes give editCommand, a checked check gives
	 * commandOn and an unchecked one commandOff, a button gives its own command, and anything else
	 * gives null.
	 */
	final public Command getCommand (MyCustomItem item){
		if(item.equals(passwordBox))
			return editCommand;
		else if(item.equals(loginBox))
			return editCommand;
		else if(item instanceof MyCheckItem) {
			if(((MyCheckItem)item).isChecked())
				return commandOn;
			else
				return commandOff;
		}
		else if(item instanceof ImaniaButton)
			return ((ImaniaButton)item).getCommand();
		
		return null;
	}

	public void NotifyNowAtTop(){
	
	}
	
	public void commandAction(Command c, Displayable d) {
		if(c==backCommand){
			// The screen is loaded before freeMemory because freeMemory sets loader to null.
			loader.loadScreen(previousScreen);
			freeMemory();
		}
		else if(c==commandOff) {
			changeCheckStatus(rememberCheck);
			repaint();
		}
		else if(c==commandOn) {
			changeCheckStatus(rememberCheck);
			repaint();
		}
		else if(c==editCommand){
			
			// The focused item is cast to MyInputTextBox. The input screen receives this form as
			// its listener and reports back through newText. For the password the real text is
			// passed rather than the asterisks, and the PASSWORD constraint masks it while
			// editing.
			selectedBox=(MyInputTextBox)getSelected();
			if(selectedBox.equals(passwordBox)){
				ScreenInputText inputText=new ScreenInputText(Idioma.get(134),Idioma.get(114),password,100,this,this,loader);
				inputText.setConstraints(TextField.PASSWORD);
				loader.loadScreen(inputText);
			}
			else if(selectedBox.equals(loginBox)){
				ScreenInputText inputText=new ScreenInputText(Idioma.get(124),Idioma.get(113),loginBox.getText(),100,this,this,loader);
				loader.loadScreen(inputText);
			}

		}
		else if(c==okCommand){
			okAction();
		}
		
	}
	
	public void newText(String text) {
		// A null text leaves both values as they were, but selectedBox is cleared either way.
		if(text!=null){
			if(selectedBox.equals(passwordBox))
				setPassword(text);
			else if(selectedBox.equals(loginBox))
				loginBox.setText(text);
		}
		selectedBox=null;
	}
	
	public void setCheckStatus(MyCheckItem checkItem, boolean status) {
		checkItem.setChecked(status);
	}
	
	/**
	 * Swaps the soft command before flipping the state, keeping it in line with getCommand:
	 * checked ends unchecked showing commandOff.
	 */
	public void changeCheckStatus(MyCheckItem checkItem) {
		
		if(checkItem.isChecked()){
			removeCommand(commandOn);
			addCommand(commandOff);
		}
		else {
			removeCommand(commandOff);
			addCommand(commandOn);
		}
		setCheckStatus(checkItem, !checkItem.isChecked());
	}
	
	// Stores the real password and shows it masked with asterisks
	private void setPassword(String password){
		String asterik="";
		// One asterisk per character, e.g. "abc" is shown as "***".
		for(int i=0; i<password.length(); i++){
			asterik+="*";
		}
		passwordBox.setText(asterik);
		this.password=password;
	}
	public void keyPressed( int keyCode ) {

		final MyCustomItem selected=getSelected();
		
		boolean keyChange=false;
		// A digit key on the password box opens the editor at once instead of being treated as
		// navigation.
		if(selected.equals(passwordBox) && keyCode>=KEY_NUM0 && keyCode<=KEY_NUM9){
			commandAction(editCommand,this);
			keyChange=true;
		}
		
		if(!keyChange){
			switch (getGameAction(keyCode)) {
				case UP:
					selectPrevious();
					break;
				case DOWN:
					selectNext();
					break;
				case FIRE:
					// FIRE only presses the button visually here; okAction runs in keyReleased,
					// once the press is released.
					if(okButton.isHighLight())
						okButton.presionaBoton();
					if(selected.equals(rememberCheck)) {
						changeCheckStatus(rememberCheck);
					}
					if(selected.equals(passwordBox)){
						commandAction(editCommand,this);
					}
					break;
				}
		}
		repaint();
	}

	public void keyReleased(int keyCode) {

		switch (getGameAction(keyCode)) {

			case FIRE:
				// okAction runs only if this button was pressed in keyPressed, so a release with
				// no matching press does nothing.
				if(okButton.isPresionado()) {
					okButton.sueltaBoton();
					repaint();
					okAction();
				}
				break;
		}
	}
	
	public void okAction() {
		boolean error=false;
		
		// The login is only checked when it is editable. A stored login shown in loginField is
		// taken as given, and the password must always be non-empty.
		if(loginBox!=null)
			error=loginBox.getText().length()==0;
		
		if(!error)
			error=password.length()==0;
		
		if(!error){
			String login;
			
			if(loginBox!=null)
				login=loginBox.getText();
			else
				login=loginField.getText();
			
			if(mode==LOGIN) {
				// The wait screen is stored before the engine call because every callback looks at
				// waitScreen to decide where its alert goes.
				waitScreen=new ScreenWaitScreen2(Idioma.get(4)+":",Idioma.get(307)+"...",this,loader);
				loader.loadScreen(waitScreen);
				AppEngine.getEngineInstance().pideIms();
				AppEngine.getEngineInstance().hacerLogin(this,login, password);
			}
			else {
				waitScreen=new ScreenWaitScreen2(Idioma.get(4)+":",Idioma.get(307)+"...",this,loader);
				loader.loadScreen(waitScreen);
				AppEngine.getEngineInstance().LoginModificarCuenta(login,password,this);
			}
		}
		else {
			MyAlert myAlert;
			// The error text differs depending on whether the login was editable.
			if(loginBox!=null)
				myAlert=new MyAlert(Idioma.get(6),Idioma.get(308), null, AlertType.ERROR);
			else
				myAlert=new MyAlert(Idioma.get(6),Idioma.get(309), null, AlertType.ERROR);
			loader.loadScreen(myAlert, this);
		}
	}
	
	public void listenerCancel() {
		// Disconnects the engine and shows this form again.
		AppEngine.getEngineInstance().disconnect();
		loader.loadScreen(this);
	}

	public void LoginOk() {
		
		final int numIms=CommonStaticFunctions.numeroImsSinLeer();
		
		// With unread ims, the notice from avisoIms takes the place of going straight to
		// returnScreen.
		if(numIms>0){
			avisoIms(numIms);
		}
		else{
			if(waitScreen!=null) {
				waitScreen.setReturnScreen(returnScreen);
				waitScreen.cancel();
			}
			else {
				loader.loadScreen(returnScreen);		
			}
		}	
		
		Ficha ficha=AppEngine.getEngineInstance().getFicha();
		// rememberCheck exists only in LOGIN mode, so the mode test guards it. The pool update
		// below stores the new password only when remember is checked. The in-memory account then
		// gets the password either way, after its modified flag is cleared.
		if(mode==LOGIN){
			if(rememberCheck.isChecked()){
				ficha.getCuenta().setPassword(password);
				ficha.setRecordarPass(true);
			}
			else {
				ficha.setRecordarPass(false);
			}
		}
		
		AppEngine.getFichasPool().update(ficha);
		ficha.getCuenta().setHasBeenModified(false);
		
		ficha.getCuenta().setPassword(password);
	}
	
	public void avisoIms(final int numImsSinLeer) {
		String avisoIms=null;
		// Example: 3 unread builds string 311 + "3" + string 312, while exactly 1 uses the single
		// string 310.
		if(numImsSinLeer>1)	
			avisoIms=Idioma.get(311)+numImsSinLeer+Idioma.get(312);
		else
			avisoIms=Idioma.get(310);
		
		Sonidos.getSonidos().playNewIms();
		
		// Setting imsState to 1 makes Ok open the ims pool and Cancel go to returnScreen.
		imsState=1;
		ConfirmationAlert confirmAlert;
		confirmAlert= new ConfirmationAlert (Idioma.get(264)+": " ,avisoIms , null, AlertType.CONFIRMATION, returnScreen, CommonStaticFunctions.getLoader(), this,Idioma.get(28),Idioma.get(29));
		
		if(waitScreen!=null) {
			waitScreen.setAlert(confirmAlert, returnScreen);
			waitScreen.cancel();
			waitScreen=null;
		}
		else
			loader.loadScreen(confirmAlert, returnScreen);
	}
	
	public void LoginFailed() {
		MyAlert myAlert;
		myAlert=new MyAlert(Idioma.get(4)+":",Idioma.get(5), null,AlertType.ERROR);
		
		if(waitScreen!=null) {
			waitScreen.setAlert(myAlert, this);
			waitScreen.cancel();
			waitScreen=null;
		}
		// The password is cleared so the user has to type it again; the alert returns to this
		// form.
		setPassword("");
	}

	public void CuentaCaducada(int dias) {
	
		imsState=0;
		accountExpired=true;
		
		String mensaje="";
		// Example: 1 and 0 each use a fixed string, while 5 builds string 315 + "5" + string 316.
		if(dias==1)
			mensaje=Idioma.get(313);
		else if(dias==0)
			mensaje=Idioma.get(314);
		else
			mensaje=Idioma.get(315)+dias+Idioma.get(316);
		
		ConfirmationAlert confirmAlert;
		confirmAlert= new ConfirmationAlert (Idioma.get(112)+":",mensaje, null,AlertType.ERROR, returnScreen, loader, this,Idioma.get(28),Idioma.get(29));
				
		if(waitScreen!=null) {
			waitScreen.setAlert(confirmAlert, this);
			waitScreen.cancel();
			waitScreen=null;
		}
		else 
			loader.loadScreen(confirmAlert,this);
	}

	public void resetPassword(final boolean mostrarError){
		// mostrarError also moves focus to the password box.
		setPassword("");
		if(mostrarError)
			selectIndex(getElementPosition(passwordBox));
	}
	
	public void DiasDeCuota(int dias) {
		imsState=0;
		// Not expired, so Ok opens payments returning to returnScreen, and Cancel goes on to the
		// unread ims check.
		accountExpired=false;
		String mensaje=null;
		if(dias==1)
			mensaje=Idioma.get(317);
		else
			mensaje=Idioma.get(318)+dias+Idioma.get(319);
		
		ConfirmationAlert confirmAlert;
		confirmAlert= new ConfirmationAlert (Idioma.get(112)+":",mensaje, null,AlertType.ERROR, returnScreen, loader, this,Idioma.get(28),Idioma.get(29));
		
		if(waitScreen!=null) {
			waitScreen.setAlert(confirmAlert, this);
			waitScreen.cancel();
			waitScreen=null;
		}
		else 
			loader.loadScreen(confirmAlert,this);
	}
	
	public void ConnectionFaliled(final String message){
		MyAlert myAlert;
		// The engine's message is shown as given, and the alert returns to this form.
		myAlert=new MyAlert(Idioma.get(6),message, null, AlertType.ERROR);

		if(waitScreen!=null) {
			waitScreen.setAlert(myAlert, this);
			waitScreen.cancel();
			waitScreen=null;
		}
		else 
			loader.loadScreen(myAlert,this);
	}
	
	public void Cancel() {
		if(imsState==0){
			// After an expiry notice, Cancel goes back to previousScreen. After a quota notice it
			// can chain into the unread ims notice before leaving.
			if(accountExpired){
				loader.loadScreen(previousScreen);
			}
			else {
				final int numIms=CommonStaticFunctions.numeroImsSinLeer();
				
				if(numIms>0){
					avisoIms(numIms);
				}
				else{
					loader.loadScreen(returnScreen);	
					freeMemory();
				}
			}
		}
		else if(imsState==1){
			loader.loadScreen(returnScreen);		
			freeMemory();
		}
	}

	public void Ok() {
		if(imsState==0){
			ScreenPagos2 screenPagos;
			// When the account has expired, payments returns to this form, so its state is kept;
			// otherwise it returns to returnScreen and this form is released.
			if(accountExpired)
				screenPagos=new ScreenPagos2(this,loader);
			else
				screenPagos=new ScreenPagos2(returnScreen,loader);
			loader.loadScreen(screenPagos);	
			if(!accountExpired)
				freeMemory();
		}
		else if(imsState==1){
			ScreenImsPool3 screenImsPool= new ScreenImsPool3(Idioma.get(275), AppEngine.getBuzonInstance(),returnScreen,CommonStaticFunctions.getLoader());
			loader.loadScreen(screenImsPool);
			freeMemory();
		}
	}
	
	/**
	 * Drops references, including loader, so no further loadScreen call from this form can work;
	 * callers load the next screen first.
	 */
	public void freeMemory(){
		waitScreen=null;
		previousScreen=null;
		returnScreen=null;
		loader=null;
		loginBox=null;
		passwordBox=null;
		loginField=null;
		okCommand=null;
		backCommand=null;
		okButton=null;
		System.gc();
	}
}
