/*
 * Asks for a file name in a form with a text field prefilled with the initial name and two button
 * items, save and cancel, whose default commands both go to the item command handler. Saving an
 * empty name shows an error alert. Otherwise the extension of the new name is compared with that
 * of the initial name: a match saves at once, while a mismatch first shows a confirmation alert
 * that is given this form as its listener. Ok from that alert saves, and Cancel puts the initial
 * name back. Saving or cancelling returns to the parent screen and then drops all references.
 */
package Gui;

import App.Listeners.ConfirmationAlertListener;
import App.Listeners.GuardarComoListener;

import Peldetro.Idioma;

import DorreRa.ConfirmationAlert;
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

public class ScreenGuardarComo extends Form implements CommandListener, 
                                               ScreenInterface, ItemCommandListener,
                                               ConfirmationAlertListener
{
  private String originalName;
  private Displayable parent;
  private ScreenLoaderInterface loader;
  private Command saveCommand;
  private Command cancelCommand;
  private TextField nameField;
  private StringItem saveItem;
  private StringItem cancelItem;
    
  private GuardarComoListener listener;
   
  public ScreenGuardarComo(String titulo, String nombreInicial, GuardarComoListener parListener, Displayable parParent, ScreenLoaderInterface parLoader)
  {
    super(titulo);
    
    originalName = "";
    parent = null;
    loader = null;
    saveCommand = null;
    cancelCommand = null;
    nameField = null;
    saveItem = null;
    cancelItem = null;
    
    listener = parListener;
    
    // A null initial name leaves originalName empty, so its extension is compared as the empty
    // string.
    if (nombreInicial != null)
      originalName = nombreInicial;
    
    parent = parParent;
    loader = parLoader;
    
    saveCommand = new Command(Idioma.get(89), null,
                              Command.ITEM, 1);
    cancelCommand = new Command(Idioma.get(68), null,
                                Command.ITEM, 1);
    
    // The field takes up to 200 characters of any kind and starts with the initial name.
    nameField = new TextField(Idioma.get(185) + ":",
                              originalName,
                              200,
                              TextField.ANY);    
    
    nameField.setDefaultCommand(saveCommand);
    nameField.setItemCommandListener(this);
    saveItem = new StringItem(null, Idioma.get(89), 
                              StringItem.BUTTON);
    saveItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_CENTER
                       | Item.LAYOUT_VCENTER);
    saveItem.setDefaultCommand(saveCommand);
    saveItem.setItemCommandListener(this);
    cancelItem = new StringItem(null, Idioma.get(68),
                                StringItem.BUTTON);
    
    cancelItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_CENTER
                         | Item.LAYOUT_VCENTER);

    cancelItem.setDefaultCommand(cancelCommand);
    cancelItem.setItemCommandListener(this);
    
    this.append(nameField);
    this.append(saveItem);
    // A spacer 1000 pixels wide and 4 high separates the save and cancel buttons.
    this.append(new Spacer(1000, 4));
    this.append(cancelItem);
  }
  
  /**
   * No command is added to the form itself, so there is nothing to handle here; every command
   * arrives through the items.
   */
  public void commandAction(Command cmd, Displayable dis)
  {
  }
  
  public void commandAction(Command cmd, Item it)
  {
    String newExtension, originalExtension;

    if (cmd == saveCommand)
    {
      if (nameField.getString().length() > 0)
      {
        // The extension is the text from the last dot, upper-cased, or the last three characters
        // when there is no dot. For example, "foto.jpg" gives ".JPG", so "FOTO.JPG" saves
        // directly, while "foto" gives "OTO" and asks for confirmation.
        newExtension = nameField.getString();
        if (newExtension.lastIndexOf('.') >= 0)
          newExtension = newExtension.substring(newExtension.lastIndexOf('.')).toUpperCase();
        else
          newExtension = newExtension.substring(Math.max(0, newExtension.length() - 3)).toUpperCase();
        originalExtension = null;
        if (originalName.lastIndexOf('.') >= 0)
          originalExtension = originalName.substring(originalName.lastIndexOf('.')).toUpperCase();
        else
          originalExtension = originalName.substring(Math.max(0, originalName.length() - 3)).toUpperCase();
        if (newExtension.compareTo(originalExtension) == 0)
          guardar();
        else
        {
          ConfirmationAlert ca;
          
          ca = new ConfirmationAlert(
            Idioma.get(216) + ":",
            Idioma.get(217),
            null,
            AlertType.WARNING,
            this,
            loader,
            this,
            Idioma.get(28),
            Idioma.get(29));
          loader.loadScreen(ca, this);
        }
      }
      else
      {
        MyAlert al;
        
        al = new MyAlert(Idioma.get(6),
                         Idioma.get(218),
                         null,
                         AlertType.ERROR);
        loader.loadScreen(al, this);
      }
    }
    else
      if (cmd == cancelCommand)
      {
        loader.loadScreen(parent);
        freeMemory();
        System.gc();
      }
  }
  
  public void guardar()
  {
    // The name is read from nameField before freeMemory clears the field; reversing the order
    // would read a null field.
    loader.loadScreen(parent);
    if (listener != null)
      listener.guardarComoResult(nameField.getString());
    freeMemory();
    System.gc();
  }

  public void Ok()
  {
    guardar();
  }

  public void Cancel()
  {
    // The form stays open with the initial name back in the field, so the user can edit it again.
    nameField.setString(originalName);
  }

  public StringItem getBotonGuardar()
  {
    return saveItem;
  }

  /**
   * This must run only once the form has been left, because every field, nameField and loader
   * included, is null afterwards.
   */
  public void freeMemory()
  {
    originalName = null;
    parent = null;
    loader = null;
    saveCommand = null;
    cancelCommand = null;
    nameField = null;
    saveItem = null;
    cancelItem = null;
    listener = null;
    
    System.gc();
  }

  public void NotifyNowAtTop() {
  }
}
