/*
 * A minimal form that meets the screen and command-listener contracts without doing anything:
 * command handling, NotifyNowAtTop and freeMemory are empty, and getCommand returns one shared
 * field.
 */
package Gui;

import Common.MyCustomItem;

import DorreRa.MyForm;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class ScreenConnectionTest extends MyForm implements ScreenInterface, CommandListener {


	private Command command;
	
	
	
	//Devuelve siempre el mismo comando, sea cual sea el elemento
	public final Command getCommand(MyCustomItem mci) {
		
		return command;
	}
	
	public void commandAction(Command comm, Displayable s) {
		
	}
	
	public void freeMemory() {
		
	}
	
	public void NotifyNowAtTop() {
		
	}

}
