/*
 * Asks for a name on a standard LCDUI form and, once the name passes testValidChars, gives it to a
 * GuardarComoListener. The text field and the save button both send saveCommand to the item-level
 * commandAction. Cancel returns to returnScreen without telling the listener. A rejected name
 * shows an error alert over this form and keeps it open.
 */
package Gui;

import App.Listeners.GuardarComoListener;

import Common.CommonStaticFunctions;

import Peldetro.Idioma;

import DorreRa.MyAlert;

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

public class ScreenNuevaCarpeta extends Form implements CommandListener, ScreenInterface, ItemCommandListener{
	private Displayable returnScreen=null;
	private ScreenLoaderInterface loader=null;
	
	private Command saveCommand=null;
	private Command cancelCommand=null;
	
	private TextField nameField=null;
	
	private StringItem saveItem=null;
	private StringItem cancelItem=null;
	
	private GuardarComoListener listener=null;
	
	public ScreenNuevaCarpeta(final String title, final GuardarComoListener listener, final Displayable returnScreen, final ScreenLoaderInterface loader) {
		super(title);

		this.listener=listener;
		this.returnScreen=returnScreen;
		this.loader=loader;
		
		saveCommand=new Command(Idioma.get(15), null, Command.ITEM,1);
		cancelCommand=new Command(Idioma.get(68), null, Command.ITEM,1);
		
		nameField=new TextField(Idioma.get(320)+":", "", 200, TextField.EMAILADDR);

		nameField.setDefaultCommand(saveCommand);
		nameField.setItemCommandListener(this);

		saveItem=new StringItem(null,Idioma.get(15),Item.BUTTON);
		saveItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_CENTER | Item.LAYOUT_VCENTER);
		saveItem.setDefaultCommand(saveCommand);
		saveItem.setItemCommandListener(this);
		
		cancelItem=new StringItem(null,Idioma.get(68),Item.BUTTON);	 
		cancelItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_CENTER | Item.LAYOUT_VCENTER);
		cancelItem.setDefaultCommand(cancelCommand);
		cancelItem.setItemCommandListener(this);
		
		append(nameField);
		// A spacer 1000 pixels wide and 1 high fills the row, so each button starts on its own
		// line.
		append(new Spacer(1000,1));
		append(saveItem);
		append(new Spacer(1000,1));
		append(cancelItem);
		append(new Spacer(1000,1));
	}
	
	public void commandAction(Command c, Item item) {
		if(c==saveCommand){
			// On failure nothing is saved; the alert returns to this form so the name can be
			// corrected.
			if(CommonStaticFunctions.testValidChars(nameField.getString(), Idioma.get(320), true, true, false, false, 1))
				guardar();
			else {
				MyAlert myAlert=new MyAlert(Idioma.get(6),Idioma.get(321), null, AlertType.ERROR);
				loader.loadScreen(myAlert,this);
			}
		}
		else if(c==cancelCommand){
			loader.loadScreen(returnScreen);	
			freeMemory();
			System.gc();
		}
	}
	
	/**
	 * The form adds no commands of its own, so every action arrives through the item-level
	 * commandAction.
	 */
	public void commandAction(Command c, Displayable d) {
		
	}
	
	public void guardar(){
		// The order matters: the screen is loaded and the listener is given the name before
		// freeMemory sets loader and nameField to null.
		loader.loadScreen(returnScreen);	
		if(listener!=null)
			listener.guardarComoResult(nameField.getString());
		freeMemory();
		System.gc();
	}

	public void NotifyNowAtTop(){
		
	}
	
	public void freeMemory(){
		returnScreen=null;
		loader=null;
		saveCommand=null;
		cancelCommand=null;
		nameField=null;
		saveItem=null;
		cancelItem=null;
		listener=null;
		System.gc();
	}
}
