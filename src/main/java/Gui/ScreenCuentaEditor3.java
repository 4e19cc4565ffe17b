/*
 * Edits the account attached to a Ficha. When the Ficha has no account, a new Cuenta2 is built and
 * a login box is shown; otherwise the existing account is edited and no login box exists.
 * Selecting a text box opens a ScreenInputText, whose result returns through newText and is routed
 * by selectedItem. Accepting runs hasChanges and validateFields, copies the fields into the
 * account and hands it to AppEngine ModificarCuenta, whose answer comes back through
 * notifyValidAccount or notifyInvalidAccount. pendingAction records which confirmation alert is
 * open, so Ok and Cancel know whether to store the ficha or leave.
 */
package Gui;

import App.AppEngine;
import App.Listeners.AltaFichaListener;
import App.Listeners.ConfirmationAlertListener;
import App.Listeners.InputTextListener;

import Common.CommonStaticFunctions;
import Common.MyCustomItem;

import RalleTec.ImaniaButton;

import Peldetro.Idioma;

import DorreRa.ConfirmationAlert;
import DorreRa.MyAlert;
import DorreRa.MyForm;
import DorreRa.MyInputDateField;
import DorreRa.MyInputTextBox;
import DorreRa.MyTitledComboBox;

import User.Cuenta2;
import User.Ficha;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public class ScreenCuentaEditor3 extends MyForm implements ScreenInterface, CommandListener, InputTextListener, AltaFichaListener, ConfirmationAlertListener {
     //Acciones pendientes de confirmación
     private static final int ALMACENAR = 1;
     private static final int CANCELAR = 2;
     
     /**
      * cuenta is either the ficha's own account or a fresh Cuenta2 that is attached to the ficha
      * only when a valid accept happens; freeMemory sets both to null.
      */
     private Ficha ficha = null;
     private Cuenta2 cuenta = null;
    
     //================================================================== Login ===========
     private MyInputTextBox loginBox = null;
     
     //================================================================== Password ========
     private MyInputTextBox passwordBox = null;
     /**
      * Plain password texts, kept apart from the boxes, which show only asterisks; hasChanges and
      * validateFields compare these fields, never the box text.
      */
     private String password = "", passwordConfirm = "";
     private MyInputTextBox passwordConfirmBox = null;
     
     //================================================================= Mail ============
     private MyInputTextBox mailBox = null;
     
     //================================================================= Question =========
     private MyInputTextBox questionBox = null;
     
     //================================================================= Answer ===========
     private MyInputTextBox answerBox = null;
     
     //================================================================= Commands =========
     private ImaniaButton acceptButton = null;
     /**
      * The accept and cancel commands are carried by their buttons and reach commandAction through
      * getCommand; selectCommand is shared by every text box.
      */
     private Command acceptCommand= null;
     private ImaniaButton cancelButton = null;
     private Command cancelCommand = null;
     private Command backCommand = null;
     private Command selectCommand = null;
     
     //===================================================== Misc ======================
     private boolean cuentaExists = false;
     
     /**
      * Screen to return to after saving or leaving, also used as the screen under the alerts.
      */
     public Displayable previousScreen;
     public ScreenLoaderInterface loader;
     
     /**
      * Starts at 0, which matches neither constant, so Ok and Cancel do nothing until
      * notifyValidAccount or requestCancel sets it.
      */
     private int pendingAction;
     
     //==================================================== Selected Object ==============
     public MyCustomItem selectedItem = null;
     
     /**
      * Builds the items in display order: login (new account only), password, confirmation, mail,
      * question, answer, then the accept and cancel buttons. The password boxes are filled through
      * setPasswordText and setPasswordConfirmText, so the stored texts start equal to the account
      * password and hasChanges is false on an untouched form.
      */
     public ScreenCuentaEditor3(Ficha ficha, Displayable previousScreen, ScreenLoaderInterface loader) {
          super();
          
          setTitle(Idioma.get(112));
          this.loader = loader;
          this.previousScreen = previousScreen;
          
          this.ficha = ficha;
          if(this.ficha.getCuenta()==null) {
               //crear cuenta nueva
               cuenta = new Cuenta2();
          } else {
               cuenta = ficha.getCuenta();
               cuentaExists = true;
          }
          
          // loginBox stays null for an existing account; hasChanges tests it for null and
          // validateFields checks cuentaExists before reading it.
          if(!cuentaExists) {
               loginBox = new MyInputTextBox(Idioma.get(113), "");
               if(cuenta!=null) {
                    loginBox.setText(cuenta.getLogin());
               }
               this.addElement(loginBox);
          }

          passwordBox = new MyInputTextBox(Idioma.get(114), "");
          passwordConfirmBox = new MyInputTextBox(Idioma.get(115), "");
          if(cuenta!=null) {
               setPasswordText(cuenta.getPassword());
               setPasswordConfirmText(cuenta.getPassword());
          }
          this.addElement(passwordBox);
          this.addElement(passwordConfirmBox);
          
          mailBox = new MyInputTextBox(Idioma.get(116), "");
          if(cuenta!=null) {
               mailBox.setText(cuenta.getMail());
          }
          this.addElement(mailBox);
          
          questionBox = new MyInputTextBox(Idioma.get(117), "");
          if(cuenta!=null) {
               questionBox.setText(cuenta.getPregunta());
          }
          this.addElement(questionBox);
          
          answerBox = new MyInputTextBox(Idioma.get(118), "");
          if(cuenta!=null) {
               answerBox.setText(cuenta.getRespuesta());
          }
          this.addElement(answerBox);
          
          // selectCommand is created but not added here; the command added below is whatever
          // getCommand maps the currently selected item to.
          backCommand = new Command(Idioma.get(43), Command.BACK, 0);
          selectCommand = new Command(Idioma.get(95), Command.ITEM, 0);

          this.addCommand(backCommand);
          
          acceptCommand = new Command(Idioma.get(89), Command.ITEM, 0);
          acceptButton = new ImaniaButton(Idioma.get(89), acceptCommand);
          
          cancelCommand = new Command(Idioma.get(68), Command.ITEM, 0);
          cancelButton = new ImaniaButton(Idioma.get(68), cancelCommand);
          
          this.addElement(acceptButton);
          this.addElement(cancelButton);
          
          updateScrollBar();
          
          this.addCommand(getCommand(this.getSelected()));

          selectIndex(0);
          
          this.setCommandListener(this);
     }
     
     /**
      * Back first tries closeComboPopup and asks to cancel only when it returns false. Select
      * stores the chosen item in selectedItem, which newText later reads to know where the typed
      * text goes, and opens a ScreenInputText limited to 100 characters for login and passwords
      * and 125 for the rest.
      */
     public void commandAction(Command c, Displayable d) {
               if(c==backCommand) {
                    if(!closeComboPopup()) {
                         this.requestCancel();
                    }
                    return;
               } else if(c==selectCommand) {
                    selectedItem = getSelected();
                    if(selectedItem.equals(loginBox)) {
                         MyInputTextBox comp = (MyInputTextBox)selectedItem;
                         ScreenInputText inputter = new ScreenInputText(null, comp.getTitle(), comp.getText(), 100, this, this, loader);
                         loader.loadScreen(inputter);
                         return;
                    } else if(selectedItem.equals(passwordBox)) {
                         MyInputTextBox comp = (MyInputTextBox)selectedItem;
                         // The password dialogs start from the stored plain text, not from the
                         // asterisks shown in the box.
                         ScreenInputText inputter = new ScreenInputText(null, comp.getTitle(), this.password, 100, this, this, loader);
                         inputter.setConstraints(TextField.PASSWORD);
                         loader.loadScreen(inputter);
                         return;
                    } else if(selectedItem.equals(passwordConfirmBox)) {
                         MyInputTextBox comp = (MyInputTextBox)selectedItem;
                         ScreenInputText inputter = new ScreenInputText(null, comp.getTitle(), this.passwordConfirm, 100, this, this, loader);
                         inputter.setConstraints(TextField.PASSWORD);
                         loader.loadScreen(inputter);
                         return;
                    } else if(selectedItem.equals(mailBox)) {
                         MyInputTextBox comp = (MyInputTextBox)selectedItem;
                         ScreenInputText inputter = new ScreenInputText(null, comp.getTitle(), comp.getText(), 125, this, this, loader);
                         inputter.setConstraints(TextField.EMAILADDR);
                         loader.loadScreen(inputter);
                         return;
                    } else if(selectedItem instanceof MyInputTextBox) {
                         MyInputTextBox comp = (MyInputTextBox)selectedItem;
                         ScreenInputText inputter = new ScreenInputText(null, comp.getTitle(), comp.getText(), 125, this, this, loader);
                         loader.loadScreen(inputter);
                         return;
                    }
               } else if(c==acceptCommand) {
                    // Calls presionaBoton and forces an immediate repaint with serviceRepaints,
                    // waits 90 ms, then calls sueltaBoton and repaints again before running the
                    // action, so both button states are drawn.
                    acceptButton.presionaBoton();
                    repaint();
                    serviceRepaints();
                    try {
                         Thread.sleep(90);
                    } catch (InterruptedException ex) {
                         
                    }
                    acceptButton.sueltaBoton();
                    repaint();
                    serviceRepaints();
                    acceptChanges();
                    return;
               } else if(c==cancelCommand) {
                    cancelButton.presionaBoton();
                    repaint();
                    serviceRepaints();
                    try {
                         Thread.sleep(90);
                    } catch (InterruptedException ex) {
                         
                    }
                    cancelButton.sueltaBoton();
                    repaint();
                    serviceRepaints();
                    requestCancel();
                    return;
               }
     }
     
     /**
      * Callback from ScreenInputText; a null text leaves every field unchanged. Password texts go
      * through the masking setters, while other boxes receive the text passed through
      * CommonStaticFunctions.capitalize. selectedItem is cleared in every case.
      */
     public void newText(String text) {
          if(text != null) {
               if(selectedItem.equals(passwordBox)) {
                    setPasswordText(text);
               } else if(selectedItem.equals(passwordConfirmBox)) {
                    setPasswordConfirmText(text);
               } else if(selectedItem instanceof MyInputTextBox){
                    ((MyInputTextBox)selectedItem).setText(CommonStaticFunctions.capitalize(text));
               }
          }
          selectedItem = null;
     }
     
     /**
      * With unsaved changes a ConfirmationAlert is shown with CANCELAR pending; its Ok runs
      * acceptChanges and its Cancel leaves. Without changes, Cancel is called at once, which loads
      * previousScreen and frees this screen.
      */
     private void requestCancel() {
          if(hasChanges()) {
               ConfirmationAlert alert = new ConfirmationAlert(Idioma.get(119), Idioma.get(91), null, AlertType.INFO, previousScreen, loader, this, Idioma.get(28), Idioma.get(29));
               pendingAction = ScreenCuentaEditor3.CANCELAR;
               loader.loadScreen(alert, previousScreen);
          } else {
               pendingAction = ScreenCuentaEditor3.CANCELAR;
               this.Cancel();
               return;
          }
     }
     
     /**
      * When nothing changed, accepting behaves like cancelling. When validation fails nothing is
      * copied, since validateFields has already shown its alert. Login is set and the account
      * attached to the ficha only for a new account; ModificarCuenta gets this screen as listener
      * for the result.
      */
     private void acceptChanges() {
          if(hasChanges()) {
               if(validateFields()) {
                    cuenta.setPassword(password);
                    cuenta.setMail(mailBox.getText());
                    cuenta.setPregunta(questionBox.getText());
                    cuenta.setRespuesta(answerBox.getText());
                    if(!cuentaExists) {
                         cuenta.setLogin(loginBox.getText());
                         ficha.setCuenta(cuenta);
                    }
                    AppEngine.getEngineInstance().ModificarCuenta(cuenta, this);
               }
          } else {
               this.requestCancel();
               return;
          }
     }
     
     /**
      * With ALMACENAR the ficha is stored in the fichas pool, the account's modified flag is
      * cleared, a MyAlert is shown over previousScreen and the screen's references are dropped.
      * With CANCELAR, answering Ok to the leave prompt saves instead of leaving.
      */
     public void Ok() {
          if(pendingAction==ALMACENAR) {
               AppEngine.getFichasPool().update(ficha);
               ficha.getCuenta().setHasBeenModified(false);
               ficha.getCuenta().setHasBeenModified(false);
               MyAlert alert = new MyAlert(Idioma.get(120), Idioma.get(121), null, AlertType.INFO);
               loader.loadScreen(alert, previousScreen);
               this.freeMemory();
               return;
          } else if(pendingAction==ScreenCuentaEditor3.CANCELAR) {
               acceptChanges();
          }
     }

     /**
      * With ALMACENAR, declining the save prompt sets the account password to an empty string and
      * then still goes through Ok, which stores the ficha. With CANCELAR, the screen returns to
      * previousScreen and frees itself.
      */
     public void Cancel() {
          if(pendingAction==ALMACENAR) {
               cuenta.setPassword("");
               this.Ok();
               return;
          } else if(pendingAction==ScreenCuentaEditor3.CANCELAR) {
               loader.loadScreen(previousScreen);
               this.freeMemory();
               return;
          }
     }

     /**
      * These callbacks have empty bodies; account results reach this screen through
      * notifyValidAccount and notifyInvalidAccount.
      */
     public void conectado() {
          
     }

     public void acconutCompleted() {
          
     }

     public void fichaUploaded() {
          
     }

     public void fichaUploadError(int code) {
          
     }

     /**
      * A valid account leads to the save confirmation; its answer arrives in Ok or Cancel with
      * ALMACENAR pending.
      */
     public void notifyValidAccount(String newAccount) {
          ConfirmationAlert alert = new ConfirmationAlert(Idioma.get(119), Idioma.get(122), null, AlertType.INFO, previousScreen, loader, this, Idioma.get(28), Idioma.get(29));
          pendingAction = ALMACENAR;
          loader.loadScreen(alert, previousScreen);
     }

     /**
      * The error alert returns to this screen, so the user can correct the fields and accept
      * again; the given message is appended to a fixed text.
      */
     public void notifyInvalidAccount(String message) {
          MyAlert alert = new MyAlert(Idioma.get(6), Idioma.get(123)+message, null, AlertType.ERROR);
          this.loader.loadScreen(alert, this);
     }
     
     /**
      * Text boxes all map to selectCommand, buttons to their own command, and anything else to
      * null.
      */
     public final Command getCommand(MyCustomItem mci) {
          if(mci instanceof MyInputTextBox) {
               return selectCommand;
          } else if(mci instanceof ImaniaButton) {
               return ((ImaniaButton)mci).getCommand();
          }
          return null;
     }
     
     /**
      * A selected MyTitledComboBox gets the key first, with event code 0; only unconsumed keys
      * move the selection. FIRE only calls presionaBoton on a highlighted button; the action runs
      * on release in keyReleased.
      */
     public void keyPressed(int keyCode) {
          boolean consumed = false;
        MyCustomItem mci = getSelected();
        if(mci instanceof MyTitledComboBox) {
            MyTitledComboBox mcb = (MyTitledComboBox)mci;
            consumed = mcb.eventoTeclado(0, keyCode);
        }
        if(!consumed) {
            switch(this.getGameAction(keyCode)) {
              case Canvas.UP: {
                  selectPrevious();
                  break;
              }
               case Canvas.DOWN: {
                  selectNext();
                  break;
              }
              case Canvas.FIRE: {
                  //Comprobar selección de los botones
                  if(acceptButton.isHighLight()) {
                       acceptButton.presionaBoton();
                  }
                  if(cancelButton.isHighLight()) {
                       cancelButton.presionaBoton();
                  }
                  break;
              }
              default: {
                  break;
              }
            }
        }
        repaint();
     }
     
     /**
      * The combo box gets the release with event code 1. A pressed accept button is released and
      * accepted, a pressed cancel button triggers requestCancel. FIRE on a text box or date field
      * is handled as selectCommand, opening the input dialog.
      */
     public void keyReleased(int keyCode) {
          MyCustomItem mci = getSelected();
        if(mci instanceof MyTitledComboBox) {
            MyTitledComboBox mcb = (MyTitledComboBox)mci;
            mcb.eventoTeclado(1, keyCode);
        }
        
        if(acceptButton.isPresionado()) {
            acceptButton.sueltaBoton();
            acceptChanges();
            repaint();
            return;
        }
        if(cancelButton.isPresionado()) {
            cancelButton.sueltaBoton();
            this.requestCancel();
        }
	
        if(this.getGameAction(keyCode)==Canvas.FIRE) {
            if(mci instanceof MyInputTextBox) {
                commandAction(this.selectCommand, this);
                return;
            } else if(mci instanceof MyInputDateField) {
                commandAction(this.selectCommand, this);
            }
        }
     }
     
     public void NotifyNowAtTop() {
          
     }

     /**
      * Compares fields in order login, password, mail, question, answer and stops at the first
      * difference. Example: an existing account with only the mail edited skips login (loginBox is
      * null), finds the password equal, finds the mail different and returns true without
      * comparing question or answer.
      */
     public final boolean hasChanges() {
          boolean changes = false;
          
          if(loginBox!=null) {
               changes = loginBox.getText().compareTo(cuenta.getLogin())!=0;
          }
          if(!changes) {
               changes = password.compareTo(cuenta.getPassword())!=0;
          }
          if(!changes) {
               changes = mailBox.getText().compareTo(cuenta.getMail())!=0;
          }
          if(!changes) {
               changes = questionBox.getText().compareTo(cuenta.getPregunta())!=0;
          }
          if(!changes) {
               changes = answerBox.getText().compareTo(cuenta.getRespuesta())!=0;
          }
          
          return changes;
     }
     
     /**
      * Each check runs only while the previous ones passed, so at most one error alert is shown. A
      * password mismatch clears only the two boxes' shown text; password and passwordConfirm keep
      * their values.
      */
     public final boolean validateFields() {
          
          boolean validated = true;
          
          if(!cuentaExists) {
               validated = CommonStaticFunctions.testValidChars(loginBox.getText(), Idioma.get(124), false, false, false, false, 4);
          }
          
          if((validated==true)&&(!password.equals(passwordConfirm))) {
               passwordBox.setText("");
               passwordConfirmBox.setText("");
               CommonStaticFunctions.launchErrorAlert(Idioma.get(125));
               validated = false;
          }
          
          if(validated) {
               validated = CommonStaticFunctions.testValidChars(password, Idioma.get(126), false, false, false, false, 4);
          }
          
          if(validated) {
               String testeable = questionBox.getText();
               testeable = testeable.replace('?', ' ');
               testeable = testeable.replace('\u00BF', ' ');
               validated = CommonStaticFunctions.testValidChars(testeable, Idioma.get(127), true, true, true, true, 0);
          }
          
          if(validated) {
               String testeable = answerBox.getText();
               testeable = testeable.replace('?', ' ');
               testeable = testeable.replace('\u00BF', ' ');
               validated = CommonStaticFunctions.testValidChars(testeable, Idioma.get(128), true, true, true, true, 0);
          }
          
          if(validated) {
               String errorString = null;
               if(!testMail(mailBox.getText())) {
                    errorString = Idioma.get(129);
               }
               if(errorString != null) {
                    MyAlert alert = new MyAlert(Idioma.get(6), errorString, null, AlertType.ERROR);
                    this.loader.loadScreen(alert, this);
                    validated = false;
               }
          }
          
          return validated;
     }
     
     public boolean testMail(String testeable) {
          int indexAt = 0, indexPoint = 0;
          indexAt = testeable.indexOf("@");
          if(indexAt < 0) {
               return false;
          }
          //Buscar el punto del dominio, detrás de la arroba
          indexPoint = testeable.indexOf(".", indexAt);
          if(indexPoint < indexAt) {
               return false;
          }
          if(testeable.length() <= indexPoint + 1) {
               return false;
          }
          
          return true;
     }
     
     //Guarda la clave y muestra asteriscos en su lugar
     private void setPasswordText(String password) {
          // Builds one '*' per character, so "abcd" is shown as "****".
          String prev = "";
          for(int i = 0; i < password.length(); ++i) {
               prev += "*";
          }
          passwordBox.setText(prev);
          this.password = password;
     }
     
     /**
      * Same masking as setPasswordText, for the confirmation box and passwordConfirm.
      */
     private void setPasswordConfirmText(String confirm) {
          String prev = "";
          for(int i = 0; i < confirm.length(); ++i) {
               prev += "*";
          }
          passwordConfirmBox.setText(prev);
          this.passwordConfirm = confirm;
     }
     
     /**
      * After this call the boxes, account and loader are null, so the screen must not receive
      * further commands; the System.gc call only requests a collection.
      */
     public void freeMemory() {
          loginBox = null;
          passwordBox = null;
          password = null;
          passwordConfirm = null;
          passwordConfirmBox = null;
          mailBox = null;
          questionBox = null;
          answerBox = null;
          ficha = null;
          cuenta = null;
          acceptButton = null;
          acceptCommand = null;
          cancelButton = null;
          cancelCommand = null;
          backCommand = null;
          selectCommand = null;
          previousScreen = null;
          loader = null;
          selectedItem = null;
          
          System.gc();
     }
     
}
