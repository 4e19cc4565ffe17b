/*
 * Shows a form with a fixed informational text and a "show again" check box, then returns to the
 * screen it was opened from. Accept stores the choice through AppConfigData2 before closing, while
 * back closes without storing anything. The check box is driven by commands: getCommand gives the
 * form the command that flips the box's current state, and commandAction applies it and repaints.
 */
package Gui;

import App.AppConfigData2;

import Common.MyCustomItem;

import RalleTec.ImaniaButton;

import Peldetro.Idioma;

import DorreRa.MyCheckItem;
import DorreRa.MyForm;
import DorreRa.MyInputTextBox;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public class ScreenTarifaPlana extends MyForm implements ScreenInterface{

	public Displayable previousScreen=null;
	public ScreenLoaderInterface loader;	
	public MyInputTextBox textBox;
	public MyCheckItem showAgainItem;
	public Command acceptCommand;
	public Command showAgainCommand;
	public Command hideAgainCommand;
	public Command backCommand;

	public ScreenTarifaPlana(Displayable previousScreen,ScreenLoaderInterface loader){
		super();
		this.loader=loader;
		this.previousScreen=previousScreen;

		//Labels
		textBox=new MyInputTextBox("Tarifa Plana:","El tráfico de datos y conexión es más económico con una tarifa plana para Internet. Más info www.ejemplo.example");
		// Starts checked, so accepting without unchecking it stores nothing.
		showAgainItem=new MyCheckItem("Volver a mostrar.",true);
		//Add elements
		addElement(textBox);
		addElement(showAgainItem);
		//Commands
		backCommand=new Command(Idioma.get(43),Command.BACK,0);
		showAgainCommand=new Command(Idioma.get(93),Command.ITEM,0);
		hideAgainCommand=new Command(Idioma.get(94),Command.ITEM,0);
		acceptCommand=new Command(Idioma.get(490),Command.OK,0);
		addCommand(acceptCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}	
	
	/**
	 * item must not be null, since equals is called on it. A checked box yields hideAgainCommand
	 * and an unchecked one yields showAgainCommand, so each command toggles the box. ImaniaButton
	 * items supply their own command, and any other item gets null.
	 */
	public final Command getCommand(MyCustomItem item) {
		if(item.equals(showAgainItem)){
			if(showAgainItem.isChecked()){
				return hideAgainCommand;
			}
		return showAgainCommand;
		}
		if(item instanceof ImaniaButton){
			return ((ImaniaButton) item).getCommand();
		}
		return null;
	}

	public void commandAction(Command c, Displayable d) {
		if (c==showAgainCommand) {
			showAgainItem.setChecked(true);
			repaint();
		}else if (c==hideAgainCommand) {
			showAgainItem.setChecked(false);
			repaint();
		}else if (c==acceptCommand){
			saveConfig();
			closeScreen();
		}else if (c==backCommand){
			closeScreen();
		}
	}

	public void NotifyNowAtTop() {
	}

	public void freeMemory() {
	}
	
	/**
	 * Loads the previous screen first and then releases resources, which this screen leaves empty.
	 */
	private void closeScreen(){
		loader.loadScreen(previousScreen);
		freeMemory();
	}

	/**
	 * Only an unchecked box writes anything: a new AppConfigData2 gets setRepetirAviso(false) and
	 * is saved. A checked box leaves the stored setting as it was.
	 */
	private void saveConfig(){
		if(!showAgainItem.isChecked()){
			AppConfigData2 storedData=new AppConfigData2();
			storedData.setRepetirAviso(false);
			storedData.save();
		}
	}
}
