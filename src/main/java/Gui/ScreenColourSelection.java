/*
 * Shows a fixed palette of RGB colours as form items, marks the one that exactly matches the
 * incoming colour, and passes the chosen colour's red, green and blue values to a listener. The
 * constructor splits the incoming 0xRRGGBB value into components so addColour can compare each
 * palette entry. Every item gets the select command, whose handler rebuilds the components from
 * the item's background. Both exits load the previous screen and then free the references.
 */
package Gui;

import App.Listeners.ColourSelectionListener;

import Common.CommonStaticFunctions;
import Common.CustomFormElementPhotoAnd1LineAndBackground;
import Common.ImaniaForm;

import Peldetro.Idioma;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

public class ScreenColourSelection extends ImaniaForm implements ItemCommandListener,CommandListener
{
	private ColourSelectionListener colourListener;
	private Command selectCommand;
	private Command backCommand;
	private int selectedRed;
	private int selectedGreen;
	private int selectedBlue;
	
	public CustomFormElementPhotoAnd1LineAndBackground selectedItem;
	private int counter;
	
	// initialize values
	public ScreenColourSelection(String title,int selectedColour,ColourSelectionListener colourListener,Displayable previousScreen,ScreenLoaderInterface loaderInterface)
	{
		super(title,previousScreen,loaderInterface);
		this.selectedItem=null;
		this.counter=0;
		this.colourListener=colourListener;
		this.backCommand=new Command(Idioma.get(43),Command.BACK,0);
		this.selectCommand=new Command("Elegir", Command.ITEM, 0);
		
		// Example: 0x0878BA gives red 8, green 120 and blue 186, which matches the entry added as
		// addColour(8,120,186).
		this.selectedRed=(selectedColour & 0xff0000)>>16;
		this.selectedGreen=(selectedColour & 0xff00)>>8;
		this.selectedBlue=selectedColour & 0xff;

		// These calls must come after the split above, because addColour compares each entry
		// against the selected components.
		addColour(0,0,0);
		addColour(0,21,45);
		addColour(0,42,90);
		addColour(0,64,136);
		addColour(92,99,155);
		addColour(143,160,205);
		addColour(8,120,186);
		addColour(0,0,234);
		addColour(4,126,249);
		addColour(3,174,239);
		addColour(8,204,252);
		addColour(37,161,153);
		addColour(0,168,107);
		addColour(94,199,90);
		addColour(182,212,67);
		addColour(253,233,16);
		addColour(253,230,68);
		addColour(255,242,149);
		addColour(251,250,219);
		addColour(255,255,255);
		addColour(255,239,187);
		addColour(254,226,188);
		addColour(255,181,145);
		addColour(251,137,83);
		addColour(255,112,40);
		addColour(234,94,0);
		addColour(197,84,4);
		addColour(170,0,0);
		addColour(212,0,0);
		addColour(255,0,0);
		addColour(198,43,80);
		addColour(229,43,80);
		addColour(235,61,121);
		addColour(242,160,196);
				
		addCommand(this.backCommand);
		setCommandListener(this);
	}
	private void addColour(int red,int green,int blue)
	{
		CustomFormElementPhotoAnd1LineAndBackground item;
		// The label is the running index followed by the components, for example "6    (8,120,186)
		// ". The post-increment makes the first entry index 0.
		item=new CustomFormElementPhotoAnd1LineAndBackground(this.counter++ +"    ("+red+","+green+","+blue+") ",null);
		// If no entry matches, selectedItem stays null and no item is focused later.
		if((red==this.selectedRed)&&(green==this.selectedGreen)&&(blue==this.selectedBlue))
			this.selectedItem=item;
		item.setBackground(red,green,blue);
		item.setTextColor(0,0,0);
		applyCommands(item);
		append(item);		
	}

	public final void applyCommands(Item item)
	{
		item.setDefaultCommand(this.selectCommand);
		item.setItemCommandListener(this);
	}
	// this method is called when a command has been selected
	public void commandAction(Command c,Displayable s)
	{
		if(c==this.backCommand)
		{
			screenLoader.loadScreen(previousScreen);
			freeMemory();
		}
	}
	// this method is called when a command in an item has been selected
	public void commandAction(Command c,Item item)
	{
		if(c==this.selectCommand)
		{
			// extract colour components from the item background
			CustomFormElementPhotoAnd1LineAndBackground colourItem=(CustomFormElementPhotoAnd1LineAndBackground)item;
			// Uses the same masks and shifts as the constructor. With a null listener, choosing a
			// colour only closes the screen.
			if(this.colourListener!=null) this.colourListener.selectedColour((colourItem.getBackground() & 0xff0000)>>16,(colourItem.getBackground() & 0xff00)>>8,colourItem.getBackground() & 0xff);
			screenLoader.loadScreen(previousScreen);
			freeMemory();
		}
	}
	// this method is called when the screen passes to the front of the queue
	public void NotifyNowAtTop()
	{
		// Focuses the preselected entry so the current colour is visible when the screen is shown.
		if(this.selectedItem!=null)
			CommonStaticFunctions.getDisplay().setCurrentItem(this.selectedItem);
	}
	
	public void freeMemory()
	{
		// Runs after loadScreen, because it clears the items and commands this screen was showing.
		clearReferences();
		deleteAll();
		this.selectCommand=null;
		this.backCommand=null;
		this.selectedItem=null;
		System.gc();
	}
}
