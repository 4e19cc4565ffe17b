/*
 * Form that collects one nick in a text field and, depending on the mode passed at construction,
 * either asks the engine to add a buddy by that login or changes the user's own nick. The
 * constructor builds two button items whose default item commands are routed back to this class.
 * It then calls updateForMode to set the title, button text and field label for the mode. An empty
 * field shows an error alert over this screen; a successful submit, cancel or back loads
 * previousScreen and then releases references.
 */
package Gui;

import App.AppEngine;

import Common.CommonStaticFunctions;
import Common.ImaniaForm;

import Peldetro.Idioma;

import DorreRa.MyAlert;

import User.Ficha;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class ScreenBuddyListOperationsAsistance extends ImaniaForm implements ItemCommandListener,CommandListener{
	/**
	 * Accepts up to 70 characters of any input; its label and contents are set by updateForMode.
	 */
	private TextField nickField=new TextField("","",70,TextField.ANY);
	private StringItem addItem;
	private StringItem cancelItem;
	private Command backCommand = new Command(Idioma.get(43),Command.BACK,0);
	private Command addItemCommand;
	private Command cancelItemCommand;
	/**
	 * Expected to be AGREGAR_USUARIO or CAMBIAR_NICK; any other value leaves the title and label
	 * unset, and submit then does nothing.
	 */
	private int mode;
	public static final int AGREGAR_USUARIO=0;
	public static final int CAMBIAR_NICK=1;
	
	
	public ScreenBuddyListOperationsAsistance(int mode,Displayable parent,ScreenLoaderInterface loader)
	{
		super("",parent,loader);
		addItemCommand = new Command(Idioma.get(67),Command.ITEM,1);
		addItem = new StringItem(null," "+Idioma.get(67)+" ", Item.BUTTON);
		addItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_VCENTER | Item.LAYOUT_CENTER);
		addItem.setDefaultCommand(addItemCommand);
		addItem.setItemCommandListener(this);
		
		cancelItemCommand = new Command(Idioma.get(68),Command.ITEM,1);
		cancelItem = new StringItem(null," "+Idioma.get(68)+" ", Item.BUTTON);
		cancelItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_VCENTER | Item.LAYOUT_CENTER);
		cancelItem.setDefaultCommand(cancelItemCommand);
		cancelItem.setItemCommandListener(this);
		
		this.mode=mode;
		// Must run after addItem exists, because it calls addItem.setText.
		updateForMode();
		
		
		append(nickField);
		append(new Spacer(1000, 1));
		append(addItem);
		append(new Spacer(1000, 1));
		append(cancelItem);
		
		addCommand(backCommand);
		this.setCommandListener(this);
	}
	
	private void updateForMode()
	{
		switch(mode)
		{
		case AGREGAR_USUARIO:
		{
			setTitle(Idioma.get(69));
			addItem.setText(" "+Idioma.get(67)+" ");
			nickField.setString("");
			nickField.setLabel(Idioma.get(70));
			
			break;
		}
		case CAMBIAR_NICK:
		{
			setTitle(Idioma.get(71));
			addItem.setText(" "+Idioma.get(72)+" ");
			nickField.setString("");
			nickField.setLabel(Idioma.get(73));
			break;
		}
		}
	}
	
	private void submit()
	{
		switch(mode)
		{
		case AGREGAR_USUARIO:
		{
			if(nickField.getString().length()>0)
			{
				// The field is read before freeMemory, because freeMemory sets nickField to null.
				screenLoader.loadScreen(previousScreen);
				AppEngine.getEngineInstance().addBuddyByLogin(nickField.getString());
				freeMemory();
			}
			else
			{
				MyAlert alert=new MyAlert(Idioma.get(6),Idioma.get(74),null,AlertType.ERROR);
				screenLoader.loadScreen(alert,this);
			}
			break;
		}
		case CAMBIAR_NICK:
		{
			if(nickField.getString().length()>0)
			{
				// The capitalized nick is sent to the engine and also stored locally, so both hold
				// the same string.
				String newNick=CommonStaticFunctions.capitalize(nickField.getString());
				AppEngine.getEngineInstance().changeNick(newNick);
				Ficha ficha=AppEngine.getEngineInstance().getFicha();
				
				// The local record is updated and saved to the pool, and only then is its modified
				// flag cleared.
				ficha.getIdentidad().setNick(newNick);
				AppEngine.getFichasPool().update(ficha);
				ficha.getIdentidad().setHasBeenModified(false);
				
	 			screenLoader.loadScreen(previousScreen);
				freeMemory();
			}
			else
			{
				MyAlert alert=new MyAlert(Idioma.get(6),Idioma.get(75),null,AlertType.ERROR);
				screenLoader.loadScreen(alert,this);
			}
			break;
		}
		}
		
	}

	/**
	 * Handles the two buttons' item commands; only addItemCommand submits.
	 */
	public void commandAction(Command c, Item item) {
		if(c==addItemCommand)
		{
			submit();
		}
		else
		if(c==cancelItemCommand)
		{
			// cancelItem returns to the previous screen without submitting.
			screenLoader.loadScreen(previousScreen);
			freeMemory();
		}
	}
	
	/**
	 * Only the back command is handled; any other screen command is ignored.
	 */
	public void commandAction(Command c, Displayable d) {
		if(c==backCommand)
		{
			screenLoader.loadScreen(previousScreen);
			freeMemory();
		}
	}
	
	public void NotifyNowAtTop()
	{
		
	}
	
	/**
	 * clearReferences runs first, then the fields are set to null and a collection is requested;
	 * no method that uses these fields may run afterwards.
	 */
	public void freeMemory() {
		clearReferences();
		nickField=null;
		addItem=null;
		cancelItem=null;
		backCommand=null;
		addItemCommand=null;
		cancelItemCommand=null;
		System.gc();
	}
}
