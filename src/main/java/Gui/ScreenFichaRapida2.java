/*
 * Quick sign-up form that collects login, a password typed twice, nick, a combo choice, email,
 * birth date, a security question and answer, plus an optional photo. Moving the selection swaps
 * the soft command to the one that fits the item, and edit commands open sub-screens that report
 * back through newText, newImsDate or newFoto. Accepting validates the fields, shows a wait
 * screen, copies the fields into the Ficha, then registers the account and uploads the ficha in
 * two engine calls. Engine callbacks swap the wait screen for alerts, and the confirmation alert's
 * Ok or Cancel stores the ficha as the active one in the pool.
 */
package Gui;

import App.AppEngine;
import App.Listeners.AltaFichaListener;
import App.Listeners.ConfirmationAlertListener;
import App.Listeners.InputDateListener;
import App.Listeners.InputTextListener;
import App.Listeners.NewFotoListener;

import Common.CommonStaticFunctions;
import Common.MyCustomItem;
import Common.StaticTextAccessors;

import RalleTec.ImaniaButton;

import EldaTia.ImsDate;

import Peldetro.Idioma;

import DorreRa.ConfirmationAlert;
import DorreRa.MyAlert;
import DorreRa.MyComboBox;
import DorreRa.MyForm;
import DorreRa.MyImageItem;
import DorreRa.MyInputDateField;
import DorreRa.MyInputTextBox;
import DorreRa.MyTitledComboBox;

import User.Cuenta2;
import User.Ficha;
import User.Foto;
import User.Identidad;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Implements the listener interfaces so it can pass itself as the callback to editor screens, the
 * engine and the confirmation alert.
 */
public class ScreenFichaRapida2 extends MyForm implements ScreenInterface, CommandListener, InputDateListener, InputTextListener, AltaFichaListener, ConfirmationAlertListener, NewFotoListener{
	
	private MyInputTextBox nickBox;
	private MyTitledComboBox soyBox=null;
	private MyInputDateField birthDateField;
	private MyInputTextBox loginBox;
	private MyInputTextBox passwordBox;
	/**
	 * Holds the real password; the box only ever shows one asterisk per character.
	 */
	private String password="";
	private MyInputTextBox password2Box;
	/**
	 * Real text of the confirmation password, compared with password in validateFields.
	 */
	private String password2="";
	private MyInputTextBox mailBox;
	private MyInputTextBox questionBox;
	private MyInputTextBox answerBox;
	
	private Command backCommand;
	private Command editCommand;
	private Command photoCommand;
	private Command comboCommand;
	private MyImageItem photoItem;
	
	private Ficha ficha=null;
	private Displayable previousScreen;
	private ScreenLoaderInterface loader;
	private ImaniaButton acceptButton;
	private Command acceptCommand;
	private ImaniaButton cancelButton;
	private Command cancelCommand;
	/**
	 * Remembered when an editor opens, because newText arrives later from another screen and must
	 * know which field to fill; cleared after each text.
	 */
	private MyCustomItem selectedItem=null;
	/**
	 * Starts at the same 1/1/1900 placeholder that resetBirthDate restores; replaced only through
	 * setDate.
	 */
	public ImsDate birthDate; 
	
	/**
	 * Created by acceptAccount and cleared by each engine callback after it hands over its alert.
	 */
	public ScreenWaitScreen2  waitScreen=null;
	
	public ScreenFichaRapida2(Displayable previousScreen, ScreenLoaderInterface loader) {
		super();
		this.loader=loader;
		this.previousScreen=previousScreen;
		setTitle(Idioma.get(166));
		
		// Created up front so newFoto, fillAccount and the photo editor always have a ficha to
		// work on.
		ficha=new Ficha();
		
		Image image=null;
		try {
			image = Image.createImage("/iconos/interrogacionpeque.png");
		} catch (IOException ioe) {
			System.out.println("No se pudo encontrar el icono de ficha, reinstale la aplicación");
		}
		
		// If the icon fails to load, no photo row is added and the login box becomes the first
		// item.
		if (image!=null) {
			photoItem=new MyImageItem(image);
			addElement(photoItem);
		}
		
		loginBox=new MyInputTextBox(Idioma.get(113), "");
		passwordBox=new MyInputTextBox(Idioma.get(114), "");
		password2Box=new MyInputTextBox(Idioma.get(115), "");
		nickBox=new MyInputTextBox(Idioma.get(78), "");
		soyBox=new MyTitledComboBox(Idioma.get(168), StaticTextAccessors.getSeaValues(true, Idioma.get(169)));
		soyBox.setPersonalizadoString(Idioma.get(169));
		birthDate=new ImsDate(1, 1, 1900, 0, 0, 0);
		birthDateField=new MyInputDateField(Idioma.get(170)+":", birthDate, 0);
		mailBox=new MyInputTextBox(Idioma.get(116), "");
		questionBox=new MyInputTextBox(Idioma.get(117), "");
		answerBox=new MyInputTextBox(Idioma.get(118), "");
		
		// The order of addElement sets the order that UP and DOWN move through.
		addElement(loginBox);
		addElement(passwordBox);
		addElement(password2Box);
		addElement(nickBox);
		addElement(soyBox);
		addElement(mailBox);
		addElement(birthDateField);
		addElement(questionBox);
		addElement(answerBox);
		
		comboCommand=new Command(Idioma.get(44), Command.ITEM, 0);
		acceptCommand=new Command(Idioma.get(15), Command.ITEM, 0);
		// Accept and cancel are buttons that carry their own commands; getCommand returns those
		// when a button is selected.
		acceptButton=new ImaniaButton(Idioma.get(171), acceptCommand);
		cancelCommand=new Command(Idioma.get(68), Command.ITEM, 0);
		cancelButton=new ImaniaButton(Idioma.get(68), cancelCommand);
		
		backCommand=new Command(Idioma.get(43), null, Command.BACK, 0);
		editCommand=new Command(Idioma.get(95), null, Command.ITEM, 0);
		photoCommand=new Command(Idioma.get(133), null, Command.ITEM, 0);
		// Back is the only permanent command; the item-specific command is added after the first
		// selection.
		addCommand(backCommand);
		
		setCommandListener(this);
		
		addElement(acceptButton);
		addElement(cancelButton);
		
		updateScrollBar();
		
		selectIndex(0);
		// Adds the command for whatever item sits at index 0: the photo command if the icon
		// loaded, otherwise the edit command.
		addCommand(getCommand(getSelected()));
	}

	public void commandAction(Command c, Displayable d) {
		if (c==backCommand) {
			goBack();
			return;
		}
		if (c==editCommand) {
			selectedItem=getSelected();
			// Login and nick editors are limited to 100 characters and start from the box's
			// current text.
			if (selectedItem.equals(loginBox) || selectedItem.equals(nickBox)) {
				MyInputTextBox textBox=(MyInputTextBox) selectedItem;
				ScreenInputText inputText=new ScreenInputText(null, textBox.getTitle(), textBox.getText(), 100, this, this, loader);
				loader.loadScreen(inputText);
				return;
			}
			if (selectedItem.equals(passwordBox)) {
				MyInputTextBox textBox=(MyInputTextBox) selectedItem;
				// Seeds the editor with the stored real password rather than the asterisks shown
				// in the box.
				ScreenInputText inputText=new ScreenInputText(null, textBox.getTitle(), password, 100, this, this, loader);
				inputText.setConstraints(TextField.PASSWORD);
				loader.loadScreen(inputText);
				return;
			}
			if (selectedItem.equals(password2Box)) {
				MyInputTextBox textBox=(MyInputTextBox) selectedItem;
				ScreenInputText inputText=new ScreenInputText(null, textBox.getTitle(), password2, 100, this, this, loader);
				inputText.setConstraints(TextField.PASSWORD);
				loader.loadScreen(inputText);
				return;
			}
			if (selectedItem.equals(mailBox)) {
				MyInputTextBox textBox=(MyInputTextBox) selectedItem;
				ScreenInputText inputText=new ScreenInputText(null, textBox.getTitle(), textBox.getText(), 125, this, this, loader);
				inputText.setConstraints(TextField.EMAILADDR);
				loader.loadScreen(inputText);
				return;
			}
			// Remaining text boxes (question and answer) get a 125-character limit and no input
			// constraint.
			if (selectedItem instanceof MyInputTextBox) {
				MyInputTextBox textBox=(MyInputTextBox) selectedItem;
				ScreenInputText inputText=new ScreenInputText(null, textBox.getTitle(), textBox.getText(), 125, this, this, loader);
				loader.loadScreen(inputText);
				return;
			}
			if (selectedItem instanceof MyInputDateField) {
				// The date editor starts from birthDate; its result comes back through newImsDate.
				ScreenInputDate inputDate=new ScreenInputDate(null, Idioma.get(170), birthDate.getDate(), this, this, loader);
				loader.loadScreen(inputDate);
				return;
			}
			
		} else {
			if (c==acceptCommand) {
				// Draws the button pressed, holds it for 90 ms, then releases it; serviceRepaints
				// makes each state paint before moving on, so the animation shows before the
				// action runs.
				acceptButton.presionaBoton();
				repaint();
				serviceRepaints();
				try {
					Thread.sleep(90L);
				} catch (InterruptedException e) {
				}
				acceptButton.sueltaBoton();
				repaint();
				serviceRepaints();
				acceptAccount();
				return;

			}		
			if (c==cancelCommand) {
				cancelButton.presionaBoton();
				repaint();
				serviceRepaints();
				try {
					Thread.sleep(90L);
				} catch (InterruptedException e) {
				}
				cancelButton.sueltaBoton();
				repaint();
				serviceRepaints();
				goBack();
				return;
			}
			
			if (c==photoCommand) {
				ScreenFotoEditor2 fotoEditor=null;
				// Passes the ficha's current photo to the editor when there is one, so an existing
				// photo can be edited rather than starting empty.
				if (ficha!=null) {
					Foto currentFoto=ficha.getFoto();
					if (currentFoto!=null) {
						fotoEditor=new ScreenFotoEditor2(this, currentFoto, this, loader);
					}
				}
				if (fotoEditor==null) {
					fotoEditor=new ScreenFotoEditor2(this, null, this, loader);
				}
				loader.loadScreen(fotoEditor);
				return;
			}
			if (c==comboCommand) {
				// 0 = tecla pulsada, 1 = tecla soltada
				soyBox.eventoTeclado(0, getKeyCode(Canvas.FIRE));
				repaint();
				serviceRepaints();
				try {
					Thread.sleep(90L);
				} catch (InterruptedException e) {
				}
				soyBox.eventoTeclado(1, getKeyCode(Canvas.FIRE));
				repaint();
				serviceRepaints();
				return;
			}
		}
	}
	
	/**
	 * Loads the previous screen first, because freeMemory then drops loader and previousScreen.
	 */
	private void goBack() {
		loader.loadScreen(previousScreen);
		freeMemory();
	}

	/**
	 * When validation fails the error has already been shown, so nothing else happens. Otherwise
	 * the wait screen goes up before the engine call, and the answer comes back through
	 * notifyValidAccount or notifyInvalidAccount.
	 */
	private void acceptAccount() {
		if (validateFields()==false) {
			return;
		}
		
		waitScreen=new ScreenWaitScreen2("", Idioma.get(584)+"...", this, loader);
		loader.loadScreen(waitScreen);
		fillAccount();
		AppEngine engine=AppEngine.getEngineInstance();
		Cuenta2 cuenta=ficha.getCuenta();
		engine.AltaCuenta(cuenta, this);		
	}

	/**
	 * A null photo clears the thumbnail on screen but keeps whatever photo the ficha already
	 * holds.
	 */
	public void newFoto(Foto foto) {
		if (ficha==null) {
			ficha=new Ficha();
		}
		if (foto!=null) {
			ficha.setFoto(foto);
			Image image=ficha.getFoto().getImageThumb();
			if (image!=null) {
				photoItem.setImage(image);
			}
			repaint();
		} else {
			photoItem.setImage(null);
			repaint();
		}
	}

	/**
	 * Reuses any existing Cuenta2 and Identidad, so pressing accept again overwrites the earlier
	 * values instead of building new objects. All text except the password passes through
	 * capitalize.
	 */
	public final void fillAccount() {
		Cuenta2 cuenta;
		if (ficha.getCuenta()==null) {
			cuenta=new Cuenta2();
			ficha.setCuenta(cuenta);
		} else {
			cuenta=ficha.getCuenta();
		}
		
		cuenta.setLogin(CommonStaticFunctions.capitalize(loginBox.getText()));

		cuenta.setPassword(password);
		cuenta.setMail(CommonStaticFunctions.capitalize(mailBox.getText()));
		cuenta.setPregunta(CommonStaticFunctions.capitalize(questionBox.getText()));
		cuenta.setRespuesta(CommonStaticFunctions.capitalize(answerBox.getText()));
		System.out.println("2");
		if (ficha.getIdentidad()==null) {
			Identidad identidad=new Identidad();
			ficha.setIdentidad(identidad);
		}
		ficha.getIdentidad().setNick(CommonStaticFunctions.capitalize(nickBox.getText()));
		ficha.getIdentidad().setSoy(CommonStaticFunctions.capitalize(soyBox.getText()));
		ficha.getIdentidad().setFechaNacimiento(birthDateField.getImsDate());
	}

	/**
	 * Deactivates and saves the currently active ficha, then adds this one as the only active one
	 * and tells the previous screen it is on top again. Unlike Ok, it blanks the password before
	 * the ficha is stored.
	 */
	public void Cancel() {
		ficha.getCuenta().setPassword("");
		
		Ficha fichaActiva=AppEngine.getFichasPool().getFichaActiva();
		if (fichaActiva!=null) {
			fichaActiva.setActiva(false);
			AppEngine.getFichasPool().update(fichaActiva);
		}
		ficha.setActiva(true);
		AppEngine.getFichasPool().add(ficha);
		
		((ScreenInterface)previousScreen).NotifyNowAtTop();
	}

	/**
	 * Same steps as Cancel, but the password stays in the stored ficha.
	 */
	public void Ok() {
		Ficha fichaActiva=AppEngine.getFichasPool().getFichaActiva();
		if (fichaActiva!=null) {
			fichaActiva.setActiva(false);
			AppEngine.getFichasPool().update(fichaActiva);
		}
		ficha.setActiva(true);
		AppEngine.getFichasPool().add(ficha);
		
		((ScreenInterface)previousScreen).NotifyNowAtTop();
	}

	public void conectado() {
	}
	public void acconutCompleted() {
	}

	/**
	 * The error alert returns to this form, so the user can correct it and accept again; the alert
	 * text ends with the numeric error id.
	 */
	public void fichaUploadError(int errorId) {
		MyAlert alert=new MyAlert("", Idioma.get(172)+errorId, null, AlertType.ERROR);
		waitScreen.setAlert(alert, this);
		waitScreen.cancel();
		waitScreen=null;
	}
	/**
	 * After the confirmation alert the user goes back to the previous screen, and the alert's
	 * answer arrives through Ok or Cancel.
	 */
	public void fichaUploaded() {
		
		ConfirmationAlert alert=new ConfirmationAlert(Idioma.get(173), Idioma.get(122), null, AlertType.INFO, previousScreen, loader, this, Idioma.get(28), Idioma.get(29));
		waitScreen.setAlert(alert, previousScreen);
		waitScreen.cancel();
		waitScreen=null;
	}
	
	/**
	 * Appends the engine's error text to the message and returns to this form.
	 */
	public void notifyInvalidAccount(String accountError) {
		MyAlert alert=new MyAlert("", Idioma.get(585)+accountError, null, AlertType.ERROR);
		waitScreen.setAlert(alert, this);
		waitScreen.cancel();
		waitScreen=null;
	}
	/**
	 * Second step of sign-up: keep the id the engine assigned, then upload the ficha. The wait
	 * screen stays up until fichaUploaded or fichaUploadError.
	 */
	public void notifyValidAccount(String userId) {
		ficha.getCuenta().setUserId(userId);
		AppEngine.getEngineInstance().AltaFicha(ficha, this);		
	}

	/**
	 * A null text (editor dismissed) leaves every field as it was. Password fields are masked, and
	 * other boxes get the capitalized text.
	 */
	public void newText(String text) {
		if (text!=null) {
			if (selectedItem.equals(passwordBox)) {
				maskPassword(text);
			} else {
				if (selectedItem.equals(password2Box)) {
					maskPassword2(text);
				} else {
					if (selectedItem instanceof MyInputTextBox) {
						((MyInputTextBox)selectedItem).setText(CommonStaticFunctions.capitalize(text));
					}
				}
			}
		}
		selectedItem=null;
	}

	public void newImsDate(ImsDate date) {
		System.out.println("Poner en el campo F.Nacimiento -> " + date.parseToString());
		this.setDate(date);
	}
	/**
	 * Updates both the stored date used to seed the editor and the displayed field, so they stay
	 * the same.
	 */
	public void setDate(ImsDate date) {
		this.birthDate=date;
		this.birthDateField.setDate(date);
	}

	/**
	 * Picks the soft command for the selected item and returns null for any other item type.
	 */
	public final Command getCommand(MyCustomItem item) {
		if (item instanceof MyInputTextBox) {return editCommand;}
		if (item instanceof MyInputDateField) {return editCommand;}
		if (item instanceof MyImageItem) {return photoCommand;}
		if (item instanceof ImaniaButton) {return ((ImaniaButton)item).getCommand();}
		if (item instanceof MyComboBox)   {return comboCommand;}
		return null;
	}

	/**
	 * The selected combo gets the key first; only if it does not consume it does the key move the
	 * selection. FIRE only draws a highlighted button as pressed, and the action runs on release.
	 */
	public void keyPressed(int keyCode) {
		int gameActionKeyCode;
		MyCustomItem selected=getSelected();
		boolean processed=false;
		if (selected instanceof MyTitledComboBox) {
			MyTitledComboBox comboBox=(MyTitledComboBox) selected;
			processed=comboBox.eventoTeclado(0, keyCode);
		}
		if(!processed) {
			gameActionKeyCode = getGameAction(keyCode);
			switch(gameActionKeyCode) {
				case Canvas.UP:
					selectPrevious();
					break;
				case Canvas.DOWN:
					selectNext();
					break;
				case Canvas.FIRE:
					if (acceptButton.isHighLight()) {
						acceptButton.presionaBoton();
					}
					if (cancelButton.isHighLight()) {
						cancelButton.presionaBoton();
					}
					break;
				default:
					break;
			}
		} 
		repaint();
	}

	/**
	 * Releasing a pressed button runs its action. FIRE on a text box, date field or photo opens
	 * its editor through the same path as the soft command.
	 */
	public void keyReleased(int keyCode) {
		MyCustomItem selected=getSelected();
		if (selected instanceof MyTitledComboBox) {
			MyTitledComboBox comboBox=(MyTitledComboBox) selected;
			comboBox.eventoTeclado(1, keyCode);
		}
		if (acceptButton.isPresionado()) {
			acceptButton.sueltaBoton();
			acceptAccount();
			repaint();
		}
		if (cancelButton.isPresionado()) {
			cancelButton.sueltaBoton();
			goBack();
		}
		if (getGameAction(keyCode)==Canvas.FIRE) {
			if (selected instanceof MyInputTextBox) {
				commandAction(editCommand, this);
				return;
			}
			if (selected instanceof MyInputDateField) {
				commandAction(editCommand, this);
				return;
			}
			if (selected instanceof MyImageItem) {
				commandAction(photoCommand, this);
			}
		}
	}
	
	/**
	 * Checks run in order and stop at the first failure, so only one problem is reported at a
	 * time. A mismatch between the two passwords blanks both displayed boxes.
	 */
	public final boolean validateFields() {
		boolean validated=true;
		validated=CommonStaticFunctions.testValidChars(loginBox.getText(), Idioma.get(124), false, false, false, false, 3);
		if (validated) {	
			if (!password.equals(password2)) {
				passwordBox.setText("");
				password2Box.setText("");
				CommonStaticFunctions.launchErrorAlert(Idioma.get(125));
				validated=false;
			}
		}
		if (validated) {
			validated=CommonStaticFunctions.testValidChars(password, Idioma.get(126), false, false, false, false, 3);
		}
		if (validated) {
			validated=CommonStaticFunctions.testValidChars(nickBox.getText(), Idioma.get(78), true, true, true, false, 2);
		}
		if (validated) {
			validated=CommonStaticFunctions.testValidChars(soyBox.getText(), Idioma.get(176), true, true, true, true, 0);
		}
		
		if (validated) {
			String question=questionBox.getText();
			// Question marks, including the inverted one, become spaces before the character
			// check, so a question may contain them.
			question=question.replace('?', ' ');
			question=question.replace('¿', ' ');
			validated=CommonStaticFunctions.testValidChars(question, Idioma.get(127), true, true, true, true, 0);
		}
		if (validated) {
			String answer=answerBox.getText();
			answer=answer.replace('?', ' ');
			answer=answer.replace('¿', ' ');
			validated=CommonStaticFunctions.testValidChars(answer, Idioma.get(128), true, true, true, true, 0);
		}
		if (validated) {
			ImsDate imsDate=birthDateField.getImsDate();
			Date date=null;
			if (imsDate!=null) {
				date=imsDate.getDate();
			}
			String mensajeError=null;
			if (date==null) {
				//Fecha no válida: se muestra el error y se pone la fecha 1/1/1900
				mensajeError=Idioma.get(177);
				resetBirthDate();
			}
			if (mensajeError==null) {
				if (testMayorDe18(date)==false) {
					mensajeError=Idioma.get(178);
				}
			}
			if (mensajeError==null) {
				if (testMail(mailBox.getText())==false) {
					mensajeError=Idioma.get(179);
				}
			}

			// Date, age and mail problems share one error alert shown over this form.
			if (mensajeError!=null) {
				MyAlert alert=new MyAlert(Idioma.get(6), mensajeError, null, AlertType.ERROR);
				loader.loadScreen(alert, this);
				validated=false;
			}
		}
		return validated;
	}

	/**
	 * Compares year, then month, then day. Someone born exactly 18 years ago today gets yearDiff
	 * 18, monthDiff 0 and dayDiff 0, so the result is true. A birthday one day later in the same
	 * month gives dayDiff -1 and the result false.
	 */
	public boolean testMayorDe18(Date date) {
		Calendar fechaNacimiento = Calendar.getInstance();
		fechaNacimiento.setTime(date);
		Calendar now=Calendar.getInstance();
		int yearDiff=now.get(Calendar.YEAR)-fechaNacimiento.get(Calendar.YEAR);
		if (yearDiff>18) {
			return true;
		} 
		if (yearDiff==18) {
			int montDiff=now.get(Calendar.MONTH)-fechaNacimiento.get(Calendar.MONTH);
			if (montDiff>0) {
				return true;
			}
			if (montDiff<0) {
				return false;
			}
			int dayDiff=now.get(Calendar.DAY_OF_MONTH)-fechaNacimiento.get(Calendar.DAY_OF_MONTH);
			if (dayDiff>=0) {
				return true;
			}
			return false;
		} 
		return false;
	}

	public boolean testMail(String mail) {
		int aPos=mail.indexOf("@");
		if (aPos<0) {
			return false;
		}
		int dotPos=mail.lastIndexOf('.');
		if (dotPos<aPos) {
			return false;
		}
		if (mail.length()<=dotPos+1) {
			return false;
		}
		
		return true;
	}

	/**
	 * Restores the same 1/1/1900 placeholder the constructor uses.
	 */
	private void resetBirthDate() {
		ImsDate imsDate=new ImsDate(1, 1, 1900, 0, 0, 0);
		setDate(imsDate);
	}

	/**
	 * Drops every reference so the screen and its data can be collected; the screen cannot be used
	 * after this call.
	 */
	public void    freeMemory() {
		nickBox=null;
		soyBox=null;
		birthDateField=null;
		loginBox=null;
		passwordBox=null;
		password=null;
		password2Box=null;
		password2=null;
		mailBox=null;
		questionBox=null;
		answerBox=null;
        backCommand=null;
        editCommand=null;
        photoCommand=null;
        photoItem=null;
        ficha=null;
        previousScreen=null;
        loader=null;
        acceptButton=null;
        acceptCommand=null;
        cancelButton=null;
        cancelCommand=null;
        selectedItem=null;
    	birthDate=null;
		System.gc();
	}
	public void NotifyNowAtTop() {
	}
	// Muestra asteriscos en el campo y guarda la contraseña real aparte
	private void maskPassword(String newPassword) {
		String asteriscos="";
		// One asterisk per character, so "abc" is shown as "***".
		for (int indAst=0 ; indAst<newPassword.length(); indAst++) {
			asteriscos+="*";
		}
		passwordBox.setText(asteriscos);
		password=newPassword;
	}
	/**
	 * Same masking as maskPassword, for the confirmation field and its separate stored text.
	 */
	private void maskPassword2(String newPassword2) {
		String asteriscos="";
		for (int indAst=0 ; indAst<newPassword2.length(); indAst++) {
			asteriscos+="*";
		}
		password2Box.setText(asteriscos);
		password2=newPassword2;
	}
}
