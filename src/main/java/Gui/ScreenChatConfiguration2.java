package Gui;

import App.AppEngine;
import App.Listeners.ConfirmationAlertListener;
import App.Listeners.InputColorListener;

import Common.MyCustomItem;

import RalleTec.ImaniaButton;

import Peldetro.Idioma;

import Messenger.ChatMessage;

import DorreRa.ConfirmationAlert;
import DorreRa.MyForm;
import DorreRa.MyInputColorControl;
import DorreRa.MyTitledComboBox;

import User.Ficha;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/**
 * Form for editing chat colours and fonts; every change shows at once in the preview message and
 * is written to the Ficha only when saving.
 */
public class ScreenChatConfiguration2 extends MyForm implements ScreenInterface,CommandListener,InputColorListener,ItemStateListener,ConfirmationAlertListener
{
	public MyInputColorControl backgroundColour;
	public MyInputColorControl fromColour;
	public MyInputColorControl textColour;
	public MyInputColorControl pickedColour=null;
	public MyTitledComboBox textTypeBox;
	public MyTitledComboBox fromTypeBox;
	public Displayable previousScreen;
	public ScreenLoaderInterface loader;
	public Command backCommand;
	public Command selectCommand;
	public ImaniaButton okButton;
	public Command okCommand;
	public ImaniaButton cancelButton;
	public Command cancelCommand;
	public ChatMessage preview;
	
	/**
	 * The controls start from the values stored in the current Ficha, so hasChanges() is false
	 * until the user edits something.
	 */
	public ScreenChatConfiguration2(Displayable previousScreen,ScreenLoaderInterface loader)
	{
		this.loader=loader;
		this.previousScreen=previousScreen;
		Ficha ficha=AppEngine.getEngineInstance().getFicha();
		
		// esquina superior
		preview=new ChatMessage();
		// The preview is a sample message that reflects the current colours and font types.
		preview.setFromText(Idioma.get(78),Idioma.get(79));
		preview.setTextFontAndColour(ficha.getChatTextType(),ficha.getChatRGBText());
		preview.setFromFontAndColour(ficha.getChatFromType(),ficha.getChatRGBFrom());
		addElement(preview);

		// modificar el fondo
		this.backgroundColour=new MyInputColorControl(Idioma.get(80),ficha.getChatRGBFondo());
		addElement(backgroundColour);
		
		// modificar el color del from, y el tipo de letra
		Vector fromFontNames=new Vector();
		fromFontNames.addElement(Idioma.get(81));
		fromFontNames.addElement(Idioma.get(82));
		fromFontNames.addElement(Idioma.get(83));
		
		this.fromTypeBox=new MyTitledComboBox(Idioma.get(84),fromFontNames);
		this.fromTypeBox.setSelected(fontTypeName(ficha.getChatFromType()));
		this.fromTypeBox.setItemStateListener(this);
		addElement(fromTypeBox);
		
		this.fromColour=new MyInputColorControl(Idioma.get(85),ficha.getChatRGBFrom());
		addElement(fromColour);
		
		// modificar el color del texto del mensaje, y el tipo de letra
		Vector textFontNames=new Vector();
		textFontNames.addElement(Idioma.get(81));
		textFontNames.addElement(Idioma.get(82));
		textFontNames.addElement(Idioma.get(83));

		
		this.textTypeBox=new MyTitledComboBox(Idioma.get(86),textFontNames);
		this.textTypeBox.setSelected(fontTypeName(ficha.getChatTextType()));
		this.textTypeBox.setItemStateListener(this);
		addElement(textTypeBox);
		
		this.textColour=new MyInputColorControl(Idioma.get(87),ficha.getChatRGBText());
		addElement(textColour);
		

		// se definen los comandos
		this.backCommand=new Command(Idioma.get(43),Command.BACK,0);
		this.selectCommand=new Command(Idioma.get(88),Command.ITEM,0);
		// okCommand has priority 1, while back, select and cancel have priority 0.
		this.okCommand=new Command(Idioma.get(89),Command.ITEM,1);
		this.cancelCommand=new Command(Idioma.get(68),Command.ITEM,0);
		addCommand(this.okCommand);
		addCommand(this.backCommand);
		setCommandListener(this);
		
		// se crean los botones
		this.okButton=new ImaniaButton(Idioma.get(89),this.okCommand);
		this.cancelButton=new ImaniaButton(Idioma.get(68),this.cancelCommand);
		addElement(okButton);
		addElement(cancelButton);
		
		updateScrollBar();
		
		selectIndex(1);
		// The initial command depends on which element is selected, as given by getCommand.
		addCommand(getCommand(getSelected()));
	}
	
	// metodo encargado de atrapar las acciones sobre los comandos
	public void commandAction(Command c,Displayable s) 
	{
		MyCustomItem item;
		
		if(c==this.backCommand)
			confirmExit();
		else if(c==this.selectCommand)
		{
			item=getSelected();
			if(!(item instanceof MyInputColorControl))
			{
				if(item instanceof MyTitledComboBox)
				{
					// se simula la pulsacion y liberacion de la tecla de seleccion
					MyTitledComboBox combo=(MyTitledComboBox)item;
					combo.eventoTeclado(0,getKeyCode(Canvas.FIRE));
					this.repaint();
					this.serviceRepaints();
					try{Thread.sleep(90);}catch(InterruptedException e){}
					combo.eventoTeclado(1,getKeyCode(Canvas.FIRE));
					this.repaint();
					this.serviceRepaints();
				}
			}
			else
			{			
				// pickedColour is stored before the colour screen opens, because newColour later
				// writes the chosen value into this control.
				this.pickedColour=(MyInputColorControl)item;
				ScreenInputColor color=new ScreenInputColor(this.pickedColour.getTitle(),this.pickedColour.getColor(),this,this,loader);
				loader.loadScreen(color);
			}
		}
		else if(c==this.cancelCommand)
		{
			confirmExit();
		}
		else if(c==this.okCommand)
		{
			pressButton(this.okButton);
			saveSettings();
		}
	}
	
	// metodo encargado de atrapar los cambios en los combos (tipo de letra)
	public void itemStateChanged(Item item) 
	{
		// A font change updates only the preview; the Ficha is written only in saveSettings.
		if(item.equals(this.fromTypeBox))
			this.preview.setFromFont(fontTypeIndex(this.fromTypeBox));
		else if(item.equals(this.textTypeBox))
			this.preview.setTextFont(fontTypeIndex(this.textTypeBox));
	}

	// cuando se selecciona un color
	public void newColour(int rgbColour) 
	{
		this.pickedColour.setColor(rgbColour);
		if(this.pickedColour.equals(backgroundColour)) this.preview.setBackgroundColour(rgbColour);
		if(this.pickedColour.equals(textColour)) this.preview.setTextColour(rgbColour);
		if(this.pickedColour.equals(fromColour)) this.preview.setFromColour(rgbColour);
	}

	// dos metodos convertir a tipo de letra y viceversa
	private static int fontTypeIndex(MyTitledComboBox box)
	{
		if(box.getText().compareTo(Idioma.get(81))==0) return ChatMessage.PLAIN_TEXT;
		if(box.getText().compareTo(Idioma.get(82))==0) return ChatMessage.BOLD_TEXT;
		if(box.getText().compareTo(Idioma.get(83))==0) return ChatMessage.ITALIC_TEXT;
		
		return ChatMessage.PLAIN_TEXT;
	}
	/**
	 * This is the inverse of fontTypeIndex; any value other than 1 or 2 gives name 81, the same
	 * fallback as index 0.
	 */
	private static String fontTypeName(int i)
	{
		switch(i)
		{
			case ChatMessage.BOLD_TEXT: return Idioma.get(82);
			case ChatMessage.ITALIC_TEXT: return Idioma.get(83);
		}
		return Idioma.get(81);
	}
	
	// este metodo se encarga de salvar los datos
	private void saveSettings()
	{
		// se almacenan en la ficha y se salva
		Ficha ficha=AppEngine.getEngineInstance().getFicha();
		ficha.setChatRGBFondo(this.backgroundColour.getColor());
		ficha.setChatFromType(fontTypeIndex(this.fromTypeBox));
		ficha.setChatRGBFrom(this.fromColour.getColor());
		ficha.setChatTextType(fontTypeIndex(this.textTypeBox));
		ficha.setChatRGBText(this.textColour.getColor());
		// The updated Ficha is stored through the pool before the screen is left.
		AppEngine.getFichasPool().update(ficha);
		
		// se carga la ventana previa
		loader.loadScreen(previousScreen);
		freeMemory();		
	}
	// este metodo se encarga de verificar que se hayan hecho cambios
	public final boolean hasChanges()
	{
		Ficha ficha=AppEngine.getEngineInstance().getFicha();
		if(this.backgroundColour.getColor()!=ficha.getChatRGBFondo()) return true;
		if(this.fromColour.getColor()!=ficha.getChatRGBFrom()) return true;
		if(this.textColour.getColor()!=ficha.getChatRGBText()) return true;
		if(fontTypeIndex(this.fromTypeBox)!=ficha.getChatFromType()) return true;
		if(fontTypeIndex(this.textTypeBox)!=ficha.getChatTextType()) return true;
		
		return false;
	}
	// este metodo se encarga de salir
	private void confirmExit()
	{
		// The confirmation alert is shown only when something differs; otherwise the screen closes
		// without asking.
		if(hasChanges())
		{
			ConfirmationAlert alert=new ConfirmationAlert(Idioma.get(90),Idioma.get(91),null,AlertType.CONFIRMATION,this,loader,this,Idioma.get(28),Idioma.get(29));
			loader.loadScreen(alert,this);
		}
		else Cancel();
	}
	
	// aqui se realizan las acciones oportunas tras la confirmacion
	// para guardar los datos de la ficha
	public void Ok()
	{
		saveSettings();
	}
	// aqui se realizan las acciones oportunas tras la confirmacion
	// para cancelar y volver a la pantalla previa
	public void Cancel()
	{
		loader.loadScreen(this.previousScreen);
		freeMemory();
	}

	// metodo encargado de retornar el comando a un elemento
	public final Command getCommand(MyCustomItem item)
	{
		if(item.equals(okButton)) return null;
		if(item instanceof ImaniaButton) return ((ImaniaButton)item).getCommand();
		if(item instanceof MyInputColorControl) return this.selectCommand;
		if(item instanceof MyTitledComboBox) return this.selectCommand;
		return null;
	}
	
	// este metodo se ejecuta cuando esta pantalla pasa al frente de todo
	public void NotifyNowAtTop() {}
	// este metodo se encarga de liberar memoria
	public void freeMemory()
	{
		this.backgroundColour=null;
		this.fromColour=null;
		this.textColour=null;
		this.pickedColour=null;
		this.textTypeBox=null;
		this.fromTypeBox=null;
		this.previousScreen=null;
		this.loader=null;
		this.backCommand=null;
		this.selectCommand=null;
		this.okButton=null;
		this.okCommand=null;
		this.cancelButton=null;
		this.cancelCommand=null;
		this.preview=null;
		System.gc();
	}

	/*###########################################################################
	###############################		EVENTOS DE TECLADO		 ###############
	###########################################################################*/
	
	// las teclas
	public void keyPressed(int keyCode)
	{
		boolean consumido=false;
		MyCustomItem item;

		item=getSelected();
		
		// A combo box gets the key first; UP, DOWN and FIRE are handled only if the combo did not
		// consume the key.
		if(item instanceof MyTitledComboBox)
		{
			MyTitledComboBox box=(MyTitledComboBox)item;
			consumido=box.eventoTeclado(0,keyCode);
		}
		if(!consumido)
		{
			switch(getGameAction(keyCode))
			{
				case Canvas.UP:
					selectPrevious();
					break;
				case Canvas.DOWN:
					selectNext();
					break;
				case Canvas.FIRE:
					if(this.okButton.isHighLight()) this.okButton.presionaBoton();
					if(this.cancelButton.isHighLight()) this.cancelButton.presionaBoton();
					break;
			}
		}
		repaint();
	}
	public void keyReleased(int keyCode)
	{
		MyCustomItem item;

		item=getSelected();
		if(item instanceof MyTitledComboBox)
		{
			MyTitledComboBox combo=(MyTitledComboBox)item;
			combo.eventoTeclado(1,keyCode);
		}
		
		// saveSettings calls freeMemory, so after this point the fields are null.
		if(this.okButton.isPresionado())
		{
			this.okButton.sueltaBoton();
			saveSettings();
			repaint();
		}
		// tras guardar se ha liberado la memoria y el boton ya no existe
		if(this.cancelButton!=null && this.cancelButton.isPresionado())
		{
			this.cancelButton.sueltaBoton();
			confirmExit();
		}
		
		// FIRE on a colour control opens the colour screen through the same path as selectCommand.
		if(getGameAction(keyCode)==Canvas.FIRE)
			if(item instanceof MyInputColorControl)
				this.commandAction(this.selectCommand,this);
	}
}
