/*
 * Requests password recovery for a typed login. The login is edited on a separate ScreenInputText,
 * which reports back through newText. The recover action checks the login and calls the engine's
 * RecuperarPassword, which answers through passwordEnviado or errorEnRecuperacion. Each answer
 * puts an alert on the wait screen and cancels it, going to returnScreen on success and back to
 * this form on error. The soft command follows the focused item through getCommand; keys press a
 * button on key down and act on key up.
 */
package Gui;

import App.AppEngine;
import App.Listeners.InputTextListener;
import App.Listeners.RecuperarPasswordListener;

import Common.CommonStaticFunctions;
import Common.MyCustomItem;

import RalleTec.ImaniaButton;

import Peldetro.Idioma;

import DorreRa.MyAlert;
import DorreRa.MyForm;
import DorreRa.MyInputTextBox;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class ScreenOlvideMiClave extends MyForm implements CommandListener, ScreenInterface, RecuperarPasswordListener, InputTextListener{
	public ScreenLoaderInterface loader;
	public Displayable returnScreen;
	public MyInputTextBox loginBox;
	public Command editCommand;
	public Command recoverCommand;
	public Command backCommand;
	public Command returnCommand;
	
	public ImaniaButton recoverButton;
	public ImaniaButton backButton;
	public ScreenWaitScreen2 waitScreen;
	
	public ScreenOlvideMiClave(final Displayable returnScreen, final ScreenLoaderInterface loader){
		setTitle(Idioma.get(25));
		this.returnScreen=returnScreen;
		this.loader=loader;
		
		loginBox=new MyInputTextBox(Idioma.get(124),"");
		addElement(loginBox);
		editCommand=new Command(Idioma.get(95),Command.ITEM,0);
		
		recoverCommand=new Command(Idioma.get(16),Command.ITEM,0);
		recoverButton=new ImaniaButton(Idioma.get(16),recoverCommand);
		addElement(recoverButton);
		
		backCommand=new Command(Idioma.get(68),Command.ITEM,0);
		backButton=new ImaniaButton(Idioma.get(68),backCommand);
		addElement(backButton);
		
		returnCommand=new Command(Idioma.get(43),Command.BACK,0);
		addCommand(returnCommand);
		
		setCommandListener(this);
		updateScrollBar();
		
		// Focus starts on loginBox, so editCommand is the first soft command shown.
		selectIndex(0);
		addCommand(getCommand(getSelected()));
	}
	
	public void freeMemory() {
		
	}

	public void NotifyNowAtTop() {
	
	}
	
	public void commandAction(Command c, Displayable d) {
		if(c==returnCommand){
			returnToPrevious();
		}
		else if(c==recoverCommand) {
			pressButton(recoverButton);
			recoverPassword();
		}
		else if(c==backCommand) {
			pressButton(backButton);
			returnToPrevious();
		}
		else if(c==editCommand){
			ScreenInputText inputScreen=
				new ScreenInputText(null,loginBox.getTitle(),loginBox.getText(),100,this,this,loader);
			loader.loadScreen(inputScreen);
		}
	}
	
	public void newText(String text) {
		if(text!=null)
			loginBox.setText(text);
	}
	
	private void recoverPassword(){
		// If the login is rejected, no request is sent and no message is shown.
		if(CommonStaticFunctions.testValidChars(loginBox.getText(),"Login" , false, false, false, false, 1)){
			// The wait screen is stored before the engine call because both callbacks reach it
			// through waitScreen.
			waitScreen=new ScreenWaitScreen2(Idioma.get(25),Idioma.get(337),this,loader);
			AppEngine.getEngineInstance().RecuperarPassword(loginBox.getText(), this);
		}
	}
	public void passwordEnviado(String email) {
		// The address reported by the engine is placed between two strings; after the alert the
		// user lands on returnScreen.
		MyAlert myAlert=new MyAlert("",Idioma.get(580)+email+Idioma.get(581),null,AlertType.INFO);
		waitScreen.setAlert(myAlert, returnScreen);
		waitScreen.cancel();
	}
	
	public void errorEnRecuperacion(String error) {
		MyAlert myAlert=new MyAlert(Idioma.get(6),error,null,AlertType.ERROR);
		// The engine's error text is shown, and the alert returns to this form for another try.
		waitScreen.setAlert(myAlert, this);
		waitScreen.cancel();
	}
	
	private void returnToPrevious() {
		loader.loadScreen(returnScreen);
		freeMemory();
	}
	
	final public Command getCommand (MyCustomItem item){
		if(item.equals(loginBox))
			return editCommand;
		else if(item instanceof ImaniaButton)
			return ((ImaniaButton)item).getCommand();
		
		return null;
	}
	
	public void keyPressed( int keyCode ) {

		final MyCustomItem selected=getSelected();
		
		switch (getGameAction(keyCode)) {
			case UP:
				selectPrevious();
				break;
			case DOWN:
				selectNext();
				break;
			case FIRE:{
				if(selected instanceof ImaniaButton)
					((ImaniaButton)selected).presionaBoton();
				break;
			}
			}
		repaint();
	}

	public void keyReleased(int keyCode) {
		final MyCustomItem selected=getSelected();
		
		switch(getGameAction(keyCode)) {
			case FIRE:
				// On FIRE release a text box opens the editor, and a button is released and then
				// acts.
				if(selected instanceof MyInputTextBox)
					commandAction(editCommand,this);
				if(selected.equals(recoverButton)) {
					recoverButton.sueltaBoton();
					recoverPassword();
				}
				if(selected.equals(backButton)) {
					backButton.sueltaBoton();
					returnToPrevious();
				}
				break;
		}
		repaint();
	}
}
