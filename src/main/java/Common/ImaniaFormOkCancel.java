package Common;

import Gui.ScreenLoaderInterface;

import Peldetro.Idioma;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

/**
 * Interfaz simple con la explicación de la operación y dos botones representados por un item string con la etiqueta correspondiente
 *  y un comando tipo Command.ITEM.
 */
public abstract class ImaniaFormOkCancel extends ImaniaForm implements ItemCommandListener, CommandListener {

	/**
	 * The constructor builds these items and appends them to the form. Subclasses tell the two
	 * buttons apart by their commands.
	 */
	private StringItem firstItem;
	private StringItem secondItem;
	protected Command firstCommand;
	protected Command secondCommand;

	private Command backCommand;

	public ImaniaFormOkCancel(String explanation, String firstLabel, String secondLabel, Displayable previous,ScreenLoaderInterface cargador) {

		super(explanation, previous, cargador);
		
		// Both commands are ITEM type with priority 0, so handlers can only tell them apart by
		// identity.
		this.firstCommand = new Command (firstLabel,Command.ITEM,0);
		this.secondCommand = new Command (secondLabel,Command.ITEM,0);
		
		
		// The back command goes on the form itself and reaches commandAction(Command,
		// Displayable).
		this.backCommand = new Command(Idioma.get(43),Command.BACK,0);
		
		
		//creamos los items-botón

		this.firstItem = new StringItem(null, firstLabel, Item.BUTTON);
		this.firstItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_CENTER | Item.LAYOUT_VCENTER);
		// Activating the button delivers firstCommand to commandAction(Command, Item).
		this.firstItem.setDefaultCommand(firstCommand);
		this.firstItem.setItemCommandListener(this);
		this.append(this.firstItem);


		this.secondItem = new StringItem(null, secondLabel, Item.BUTTON);
		this.secondItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_CENTER | Item.LAYOUT_VCENTER);
		this.secondItem.setDefaultCommand(this.secondCommand);
		this.secondItem.setItemCommandListener(this);
		this.append(this.secondItem);



		this.addCommand(this.backCommand);
		this.setCommandListener(this);


	}


	/**
	 * Implementamos la interfaz CommandListener
	 */
	public void commandAction(Command c, Displayable d) {

	}


	/**
	 * Implementamos la interfaz ItemCommandListener
	 */
	public void commandAction(Command command, Item item) {

	}

}
