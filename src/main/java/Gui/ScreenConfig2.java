/*
 * Shows the stored settings as editable controls on a form and previews colour edits live through
 * CommonStaticFunctions before anything is stored. The constructor loads each control from an
 * AppConfigData2 instance, which stays as the baseline. Key handlers and commandAction route each
 * action to the selected item, and the colour and text child screens report back through newColour
 * and newText. Leaving goes through save, which writes the controls into configData and stores
 * them, or through Cancel, which restores the baseline colours. Both end in freeMemory, which
 * nulls the fields, so the form must not be used after either.
 */
package Gui;

import App.AppConfigData2;
import App.Listeners.ConfirmationAlertListener;
import App.Listeners.InputColorListener;
import App.Listeners.InputTextListener;

import Common.CommonStaticFunctions;
import Common.MyCustomItem;

import RalleTec.ImaniaButton;

import Peldetro.Idioma;

import DorreRa.ConfirmationAlert;
import DorreRa.MyAlert;
import DorreRa.MyCheckItem;
import DorreRa.MyForm;
import DorreRa.MyInputColorControl;
import DorreRa.MyInputTextBox;
import DorreRa.MyVolumeControl;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import sonidos.Sonidos;

public class ScreenConfig2 extends MyForm implements ScreenInterface, CommandListener, InputTextListener, InputColorListener, ConfirmationAlertListener {
	
	/**
	 * Used to show every child screen and alert, and to return to previousScreen; freeMemory sets
	 * it to null.
	 */
	public ScreenLoaderInterface screenLoader;
	
	public Command backCommand;
	public Displayable previousScreen;
	
	public MyCheckItem automaticStartItem;
	public MyVolumeControl volumeControl;
	public Command testVolumeCommand;
	
	/**
	 * checkCommand and uncheckCommand are meant to be shown one at a time; changeCheckStatus swaps
	 * them to match the checkbox state.
	 */
	public Command checkCommand;
	public Command uncheckCommand;
	
	public Command okCommand;
	public Command cancelCommand;
	public Command urlCommand;
	public Command selectCommand;
	public Command resetCommand;
	
	
	public ImaniaButton okButton;
	public ImaniaButton cancelButton;
	
	public MyInputTextBox urlTextBox;
	
	/**
	 * Holds the values read at construction: hasChanges compares the controls against it, and
	 * Cancel restores the colours from it, until save overwrites it.
	 */
	private AppConfigData2 configData;
	
	public MyInputColorControl backgroundColorControl;
	public MyInputColorControl textColorControl;
	public MyInputColorControl selectorColorControl;
	public MyInputColorControl buttonBackgroundColorControl;
	public MyInputColorControl buttonTextColorControl;
	
	/**
	 * The colour control whose picker is open: commandAction sets it before showing
	 * ScreenInputColor, and newColour reads it and then clears it.
	 */
	public MyInputColorControl selectedColorControl = null;
	public MyInputTextBox languageTextBox = null;
	
	
	/**
	 * Elements are added in display order, and the OK and Cancel buttons come last.
	 */
	public ScreenConfig2(Displayable pv, ScreenLoaderInterface sl) {
		
		setTitle(Idioma.get(26));
		
		screenLoader = sl;
		previousScreen = pv;
		
		backCommand = new Command(Idioma.get(43), Command.BACK, 0);
		testVolumeCommand = new Command(Idioma.get(92), Command.ITEM, 0);
		checkCommand = new Command(Idioma.get(93),Command.ITEM, 0 );
		uncheckCommand = new Command(Idioma.get(94), Command.ITEM, 0 );
		// MIDP gives lower priority values precedence, so okCommand (1) and resetCommand (2) rank
		// after the priority-0 commands when the device lays out soft keys.
		okCommand = new Command(Idioma.get(89), Command.ITEM, 1 );
		cancelCommand = new Command(Idioma.get(68), Command.ITEM, 0);
		urlCommand = new Command(Idioma.get(95), Command.ITEM, 0);
		selectCommand = new Command(Idioma.get(88), Command.ITEM, 0);
		resetCommand = new Command(Idioma.get(96), Command.ITEM, 2);
		
		okButton = new ImaniaButton(Idioma.get(89), okCommand);
		cancelButton = new ImaniaButton(Idioma.get(68), cancelCommand);

		
		addCommand(backCommand);		
		addCommand(okCommand);
		addCommand(resetCommand);
		setCommandListener(this);
		
		
		// Values read from this instance seed every control below and act as the saved baseline.
		configData = new AppConfigData2();


		//Crear los componentes
		
			//URL
			urlTextBox = new MyInputTextBox(Idioma.get(97), configData.getUrl());
			addElement(urlTextBox);
						
			//Inicio automatico
			automaticStartItem = new MyCheckItem(Idioma.get(98), configData.getInicioAutomatico());
			addElement(automaticStartItem);
			
			//Volumen
			volumeControl = new MyVolumeControl(Idioma.get(99), configData.getVolumen());
			addElement(volumeControl);

			//Text Colour
			textColorControl = new MyInputColorControl(Idioma.get(87), configData.getTextColour());
			addElement(textColorControl);
		
			//Background colour
			backgroundColorControl = new MyInputColorControl(Idioma.get(80), configData.getBackgroundColour());
			addElement(backgroundColorControl);
	
			//Selector colour
			selectorColorControl = new MyInputColorControl(Idioma.get(100), configData.getSelectorColour());
			addElement(selectorColorControl);
				
			//Button Background Colour
			buttonBackgroundColorControl = new MyInputColorControl(Idioma.get(101), configData.getButtonBackgroundColour());
			addElement(buttonBackgroundColorControl);


			//Button Text Colour
			buttonTextColorControl = new MyInputColorControl(Idioma.get(102), configData.getButtonTextColour());
			addElement(buttonTextColorControl);
			
			//Cambiar Idioma
			languageTextBox = new MyInputTextBox(Idioma.get(582) + ":", configData.getIdiomaNameString());
			addElement(languageTextBox);
			
			//Botones Ok Cancel
			addElement(okButton);
			addElement(cancelButton);


		
		
		//Hacer que el primer elemento seleccionable este seleccionado
		updateScrollBar();
		
		
		

		// Index 0 is urlTextBox, so getCommand returns urlCommand here and that command is added
		// alongside back, OK and reset.
		selectIndex(0);

		//Cargar el comando adecuado
		addCommand(getCommand(getSelected()));
	}
	
	
	/**
	 * Reads defaults into a fresh AppConfigData2 and applies them to the controls, pushing each
	 * colour live. configData is left alone, so hasChanges then reports the differences, and
	 * nothing is stored until save.
	 */
	public void reset() {
		
		AppConfigData2 data = new AppConfigData2();
		
		//Restaura los datos por defecto
		data.defaultData();
		//Pone la pantalla como corresponde

		automaticStartItem.setChecked(data.getInicioAutomatico());
		
		urlTextBox.setText(data.getUrl());
		
		
		automaticStartItem.setChecked(data.getInicioAutomatico());
		
		volumeControl.setRelativeVolume(data.getVolumen());
			//TODO reajustar la barra de volumen
		
		textColorControl.setColor(data.getTextColour());
		// Setting the global colour right away previews it on screen; Cancel later restores the
		// baseline.
		CommonStaticFunctions.setTextColor(textColorControl.getColor());
		
		backgroundColorControl.setColor(data.getBackgroundColour());
		CommonStaticFunctions.setBackgroundColour(backgroundColorControl.getColor());
		
		selectorColorControl.setColor(data.getSelectorColour());
		CommonStaticFunctions.setSelectorColour(selectorColorControl.getColor());
		
		buttonBackgroundColorControl.setColor(data.getButtonBackgroundColour());
		CommonStaticFunctions.setButtonBackgroundColour(buttonBackgroundColorControl.getColor());
		
		buttonTextColorControl.setColor(data.getButtonTextColour());
		CommonStaticFunctions.setButtonTextColour(buttonTextColorControl.getColor());
		
		
	}
	
	
	

	/**
	 * Dispatches by command identity. The key handlers also call this directly with selectCommand
	 * or urlCommand, so FIRE and the soft keys share one path.
	 */
	public void commandAction(Command comm, Displayable s) {
		if (comm == backCommand) {
			
			tryExit();
			
		} else if (comm == checkCommand) {
			changeCheckStatus(automaticStartItem);
			repaint();
			
		} else if (comm == uncheckCommand) {
			changeCheckStatus(automaticStartItem);
			repaint();
			
		} else if (comm == okCommand) {
			//Guarda la informacion de configuracion y vuelve a la pantalla anterior
			
			pressButton(okButton);
		
			
			// save stores the settings and also returns to previousScreen.
			save();
			
		} else if (comm == cancelCommand) {
			
			pressButton(cancelButton);
			
			
			tryExit();
			
		} else if (comm == testVolumeCommand) {
			
			testVolumen();
			
		} else if (comm == urlCommand) {
			
			// This form implements InputTextListener and is handed to the text screen, so the
			// edited URL comes back through newText.
			ScreenInputText text = new ScreenInputText(Idioma.get(103), Idioma.get(97), urlTextBox.getText(), 200, this, this, screenLoader);
			screenLoader.loadScreen(text);
			
		} else if (comm == selectCommand) {
						
			//Si es el objeto InputTextBox, mostrar la pantalla de seleccion de idioma
			MyCustomItem mci = getSelected();
			
			// Only the language box and colour controls get selectCommand from getCommand, so
			// anything else reaching here is cast as a colour control.
			if (!mci.equals(languageTextBox)) {
				
				
				selectedColorControl = (MyInputColorControl) getSelected(); 
											// The picker starts from the control's current colour;
											// newColour later applies the result to
											// selectedColorControl.
											ScreenInputColor colourScreen = new ScreenInputColor(selectedColorControl.getTitle(), selectedColorControl.getColor(), this, this, screenLoader);
											screenLoader.loadScreen(colourScreen);
			
			} else {
				//Mostrar el aviso de sustitucion del idioma y luego ScreenSeleccionaIdioma
				MyAlert alert = new MyAlert(Idioma.get(60),
						Idioma.get(583) ,
						null, AlertType.WARNING);
				
				
				// The warning is shown first and ScreenSeleccionaIdioma after it. languageTextBox
				// is passed so the choice lands in the box; the language index is only stored when
				// save maps the name.
				ScreenSeleccionaIdioma ssi = new ScreenSeleccionaIdioma(languageTextBox, this, screenLoader);
				screenLoader.loadScreen(alert, ssi);
			}
			
		} else if (comm == resetCommand) {
			
			reset();
		}
		
		
	}

	
	/**
	 * Background, text and selector colours must stay pairwise different, and button text and
	 * button background must differ from each other. On a clash the control is unchanged and an
	 * error alert is shown before this form returns. selectedColorControl must be set before the
	 * call, because it is cleared at the end.
	 */
	public void newColour(int colour) {
		
		String alarma = null;
		
		if (selectedColorControl.equals(backgroundColorControl)) {
			//Comprobar que el nuevo color de fondo no es igual al selector o el color de texto para hacer la seleccion. Si son iguales no hacer nada
			if (selectorColorControl.getColor() == colour) { 
				alarma = Idioma.get(104);
			} 
			
			// This check runs second, so if the new background equals both the selector and the
			// text colour, this message overwrites the first.
			if (textColorControl.getColor() == colour) {
				alarma = Idioma.get(105);
			}
			
			if (alarma == null) {	
				selectedColorControl.setColor(colour);
				CommonStaticFunctions.setBackgroundColour(colour);
			}		
			
		} else if (selectedColorControl.equals(textColorControl)) {
			
			if (selectorColorControl.getColor() == colour) { 
				alarma = Idioma.get(106);
			} 
			
			if (backgroundColorControl.getColor() == colour) {
				alarma = Idioma.get(107);
			}
			
			if (alarma == null) {	
				selectedColorControl.setColor(colour);
				CommonStaticFunctions.setTextColor(colour);
			}		
		
			
		} else if (selectedColorControl.equals(selectorColorControl)) {
			
			if (backgroundColorControl.getColor() == colour) { 
				alarma = Idioma.get(108);
			} 
			
			if (textColorControl.getColor() == colour) {
				alarma = Idioma.get(109);
			}
			
			if (alarma == null) {	
				selectedColorControl.setColor(colour);
				CommonStaticFunctions.setSelectorColour(colour);
			}		
		
		} else	if (selectedColorControl.equals(buttonTextColorControl)) {

			// The button colours are only checked against each other, not against the three screen
			// colours.
			if (buttonBackgroundColorControl.getColor() == colour) {
				alarma = Idioma.get(110);				
			} else {
				selectedColorControl.setColor(colour);
				CommonStaticFunctions.setButtonTextColour(colour);
			}
			
			
		} else 	if (selectedColorControl.equals(buttonBackgroundColorControl)) {

			if (buttonTextColorControl.getColor() == colour) {
				alarma = Idioma.get(111);
			} else {
				selectedColorControl.setColor(colour);
				CommonStaticFunctions.setButtonBackgroundColour(colour);
			}
		}
		

		if (alarma != null) {
			
			MyAlert alert = new MyAlert(Idioma.get(6), alarma, null, AlertType.ERROR);
			// The alert returns to this form.
			screenLoader.loadScreen(alert, this);
		}
		
		selectedColorControl = null;		
	
	}

	
	/**
	 * A null result leaves the URL box unchanged.
	 */
	public void newText(String string) {
			
		if (string != null) {
			//aqui habra que comprobar si el string que recibe es una url válida
			urlTextBox.setText(string);
		}
	}
	
	
	/**
	 * Compares each control with the configData baseline and returns true at the first difference.
	 * For example, ticking and then unticking the checkbox returns it to baseline, so this still
	 * returns false.
	 */
	public final boolean hasChanges() {
		
		
		//Url
		if (urlTextBox.getText().compareTo(configData.getUrl()) != 0	) {
			return true;
		}
		
		//Inicio Automatico
		if (automaticStartItem.isChecked() 	!= 		configData.getInicioAutomatico()) {
			return true;
		}
		
		//Volumen
		if (volumeControl.getRelativeVolume() != 	configData.getVolumen()) {
			return true;
		}
		
		//Background Colour
		if (backgroundColorControl.getColor() 	!= configData.getBackgroundColour()) {
			return true;
		}
		
		//Selector Colour
		if (selectorColorControl.getColor() 	!= 	configData.getSelectorColour()) {
			return true;
		}
		
		//Text Colour
		if (textColorControl.getColor() 	!= 	configData.getTextColour()) {
			return true;
		}
		
		//Button Background Colour
		if (buttonBackgroundColorControl.getColor() 	!= 	configData.getButtonBackgroundColour()) {
			return true;
		}
		
		//Button Text Colour
		if (buttonTextColorControl.getColor() 	!= 	configData.getButtonTextColour()) {
			return true;
		}
		
		//Idioma
		if (languageTextBox.getText().compareTo(configData.getIdiomaNameString()) != 0) {
			return true;
		}
		

		return false;
	}
	
	
	
	
	/**
	 * If there are changes, the confirmation alert answers through Ok, which saves, or Cancel,
	 * which discards. With no changes, Cancel is called directly; it still restores the colours,
	 * which has no visible effect, and then leaves.
	 */
	private void tryExit() {
		
		if (hasChanges()) {
			
	
			ConfirmationAlert ca = new ConfirmationAlert(Idioma.get(90), 
														Idioma.get(91), 
														null, 
														AlertType.CONFIRMATION, 
														this,
														screenLoader, this, Idioma.get(28), Idioma.get(29));
			
			screenLoader.loadScreen(ca, this);
		
			
			
			
		} else {
			Cancel();
		}
	}
	
	
	/**
	 * ConfirmationAlertListener callback for the affirmative answer.
	 */
	public void Ok() {
		//Salvar y volver a la pantalla anterior
		save();
		
	}
	
	
	/**
	 * Undoes the live colour previews by reapplying the baseline. loadScreen must run before
	 * freeMemory, since freeMemory nulls screenLoader and previousScreen.
	 */
	public void Cancel() {
		
		//Rehacer los cambios
		CommonStaticFunctions.setBackgroundColour(configData.getBackgroundColour());
		CommonStaticFunctions.setSelectorColour(configData.getSelectorColour());
		CommonStaticFunctions.setTextColor(configData.getTextColour());
		CommonStaticFunctions.setButtonBackgroundColour(configData.getButtonBackgroundColour());
		CommonStaticFunctions.setButtonTextColour(configData.getButtonTextColour());
		
		
		//Saltar a la pantalla anterior
		screenLoader.loadScreen(previousScreen);
		//Eliminar la memoria
		freeMemory();
	}
	
	/**
	 * Copies the controls into configData and stores them, applies the volume, then leaves and
	 * frees memory. The background and text colours are read from CommonStaticFunctions, which
	 * newColour and reset update together with those controls.
	 */
	private void save() {
		
		configData.setUrl(urlTextBox.getText());
		configData.setBackgroundColour(CommonStaticFunctions.getBackgroundColor());
		configData.setTextColour(CommonStaticFunctions.getTextColor());
		configData.setSelectorColour(selectorColorControl.getColor());
		configData.setInicioAutomatico(automaticStartItem.isChecked());
		
		configData.setVolumen(volumeControl.getRelativeVolume());
		
		configData.setButtonBackgroundColour(buttonBackgroundColorControl.getColor());
		configData.setButtonTextColour(buttonTextColorControl.getColor());
				
		
		
		// Maps the displayed language name to indices 0 to 3; any other text leaves the stored
		// language index as it was.
		if (languageTextBox.getText().compareTo("Espa\u00f1ol") == 0) {
			configData.setIdioma(0);
			
		} else if (languageTextBox.getText().compareTo("English") == 0) {
			configData.setIdioma(1);
			
		} else if (languageTextBox.getText().compareTo("Fran\u00e7ais") == 0) {
			configData.setIdioma(2);
			
		} else if (languageTextBox.getText().compareTo("Deutsch") == 0) {
			configData.setIdioma(3);
			
		}
		
		configData.save();
		
		// Applies the new volume right away.
		Sonidos.setVolumen(volumeControl.getRelativeVolume());
		
		screenLoader.loadScreen(previousScreen);
		//Borrar la memoria y las referencias
		freeMemory();
		
		
	}
	
	
	
	

	
	
	/**
	 * The order of the checks matters. okButton is tested before the general ImaniaButton case, so
	 * OK yields null while cancelButton yields its own cancelCommand. The two text boxes share a
	 * type and are told apart by equality. For example, a ticked checkbox yields uncheckCommand.
	 */
	public final Command getCommand(MyCustomItem mci) {
		
		if (mci instanceof MyCheckItem) {
			
			MyCheckItem mci2 = (MyCheckItem) mci;
			if (mci2.isChecked()) {
				return uncheckCommand;
			} else {
				return checkCommand;
			}
			
		} else if (mci instanceof MyVolumeControl) {
			return testVolumeCommand;
			
		} else if (mci.equals(okButton)) {
			
			return null;
			
			
		} else if (mci instanceof ImaniaButton) {
			
			return ((ImaniaButton)mci).getCommand();
		
		} else if (mci.equals(languageTextBox)) {
			return selectCommand;
			
		} else if (mci.equals(urlTextBox)) {
			return urlCommand;
			
		} else if (mci instanceof MyInputColorControl) {
			return selectCommand;
			
		} else 
			return null;
	}
		
		
	
	
	
	/**
	 * Picks the commands from the state before toggling: an unchecked box loses checkCommand and
	 * gains uncheckCommand, then becomes checked. Because of this, commandAction can call it for
	 * either command.
	 */
	public void changeCheckStatus(MyCheckItem check) {
		
		if (check.isChecked()) {
			//Descheckear
			removeCommand(uncheckCommand);
			addCommand(checkCommand);
		} else {
			//Checkear
			removeCommand(checkCommand);
			addCommand(uncheckCommand);
		}
		check.setChecked(!check.isChecked());
		
	}
	
	
	/**
	 * Sets the control's level only long enough to play one sound, then restores the previous
	 * Sonidos volume; only save keeps the new level.
	 */
	public void testVolumen() {
		
		System.out.println("Hacer sonar algo pal test de volumen");
		
		int old = Sonidos.getVolumen();
		
		Sonidos.setVolumen(volumeControl.getRelativeVolume());
		Sonidos.getSonidos().playNewIms();
		Sonidos.setVolumen(old);
		
		
	}

	
	/**
	 * Nothing to do when this screen returns to the top.
	 */
	public void NotifyNowAtTop() {
		
	}
	
	
	
	
	/**
	 * Called after this form has navigated away. It drops references so they can be collected, and
	 * System.gc asks the VM to collect them.
	 */
	public void freeMemory() {
		
		backCommand = null;
		previousScreen = null;
		screenLoader = null;
		automaticStartItem = null;
		volumeControl = null;
		testVolumeCommand = null;
		checkCommand = null;
		uncheckCommand = null;
		okCommand = null;
		cancelCommand = null;
		urlCommand = null;	
		selectCommand = null;	
		resetCommand = null;
		okButton = null;
		cancelButton = null;
		urlTextBox = null;
		configData = null;
		backgroundColorControl = null;
		textColorControl = null;
		selectorColorControl = null;
		selectedColorControl = null;
		
		System.gc();
		
	}
	
	 
	 /**
	  * On press, UP and DOWN move the selection, LEFT and RIGHT mark the volume arrow until
	  * release, FIRE shows a button as pressed, and FIRE on a colour control opens the picker; the
	  * other FIRE actions wait for keyReleased.
	  */
	 public void keyPressed(int keyCode) {
			
			MyCustomItem mci = getSelected();
			
			//Comprobamos la action
			switch (getGameAction(keyCode)) {
				case Canvas.UP: {

					//Arriba
					selectPrevious();
					
					break;
				}
				case Canvas.DOWN: {
					
					//Abajo
					selectNext();
					
					break;
				}
				case Canvas.RIGHT: {
					//Derecha
					if (mci instanceof MyVolumeControl) {
						((MyVolumeControl)mci).setRightArrowEmpty(true);
					} 
					
					break;
					
				}
				
				case Canvas.LEFT: {
					//Izquierda
					if (mci instanceof MyVolumeControl) {
						((MyVolumeControl)mci).setLeftArrowEmpty(true);
					}
					
					break;
					
				}
				
				
				
				case Canvas.FIRE: 	{
					
					if (mci instanceof ImaniaButton) {	
						((ImaniaButton)mci).presionaBoton();
					
					} else  if (mci instanceof MyInputColorControl) {
						
						commandAction(selectCommand, this);
					}
				break;
				}

				

								
				
			}
			
			//Repintar la pantalla
			this.repaint();
			
			
		}
	 
	 
	 /**
	  * On release, FIRE on a button releases it before acting: OK saves and Cancel goes through
	  * tryExit. LEFT and RIGHT clear the arrow mark and step the volume, so each press and release
	  * changes the level by one step.
	  */
	 public void keyReleased(int keyCode) {
		
		 
			MyCustomItem mci = getSelected();
			
			
			
			switch (getGameAction(keyCode)) {
				
			case Canvas.FIRE: {
			
				if (mci.equals(urlTextBox)) {
					commandAction(urlCommand, this);
				}
				
				if (mci.equals(languageTextBox)) {
					commandAction(selectCommand, this);
				}
				
				if (mci instanceof MyCheckItem) {
					changeCheckStatus((MyCheckItem)mci);
				} 
								
				if (mci  instanceof MyVolumeControl) {
					testVolumen();
				}
				
				if (mci.equals(okButton)) {
					okButton.sueltaBoton();
					Ok();		
				} 
				
				if (mci.equals(cancelButton)) {
					cancelButton.sueltaBoton();
					tryExit();
				} 				
				
				break;
				
			}
			
			case Canvas.RIGHT: {
				//Derecha
				
				if (mci instanceof MyVolumeControl) {
					((MyVolumeControl)mci).setRightArrowEmpty(false);
					((MyVolumeControl)mci).derecha();
				}
				
				break;
			}
			
			case Canvas.LEFT: {
				//Izquierda
				
				if (mci instanceof MyVolumeControl) {
					((MyVolumeControl)mci).setLeftArrowEmpty(false);
					((MyVolumeControl)mci).izquierda();
				}
				
				break;
			}
			}
			
			this.repaint();
		
	}

}
