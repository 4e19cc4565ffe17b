/*
 * Presents a Form with a TextField and Save and Cancel button items, and passes the entered string
 * to an InputTextListener. Save is the default command of both the field and the Save button and
 * runs Ok, which notifies the listener and then closes through Cancel. Cancel returns to the
 * previous screen through the loader and clears the references with freeMemory. Back closes the
 * same way as Cancel, with no confirmation.
 */
package Gui;

import App.Listeners.ConfirmationAlertListener;
import App.Listeners.InputTextListener;

import Peldetro.Idioma;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Screen to introduce a text
 * allows:
 * Cancel
 * Save the text
 */
public class ScreenInputText extends Form implements CommandListener, ScreenInterface, ItemCommandListener, ConfirmationAlertListener {

    private Displayable previousScreen = null;
    private ScreenLoaderInterface screenLoader = null;
    private Command saveCommand = null;
    private Command cancelCommand = null;
    private TextField textField = null;
    private StringItem saveItem = null;
    private StringItem cancelItem = null;
    private InputTextListener listener = null;
    private Command backCommand;
    private String initialText;

    /**
     * Creates new screen to introduce text
     * @param title
     * @param label
     * @param initialText
     * @param maxSize
     * @param listener
     * @param previousScreen
     * @param screenLoader
     */
    public ScreenInputText(String title, String label, String initialText, int maxSize, InputTextListener listener,
            Displayable previousScreen,
            ScreenLoaderInterface screenLoader) {
        super(title);

        // A null initial text is stored as an empty string, but the TextField below is built from
        // the parameter itself.
        this.initialText = initialText;
        if (this.initialText == null) {
            this.initialText = "";
        }
        this.listener = listener;
        this.previousScreen = previousScreen;
        this.screenLoader = screenLoader;

        saveCommand = new Command(Idioma.get(302), null, Command.ITEM, 1);
        cancelCommand = new Command(Idioma.get(68), null, Command.ITEM, 1);
        backCommand = new Command(Idioma.get(43), null, Command.BACK, 1);

        addCommand(backCommand);
        this.setCommandListener(this);

        // The third TextField argument is the maximum size, so `maxSize` limits the text
        // length here, while the input mode is TextField.ANY.
        textField = new TextField(label, initialText, maxSize, TextField.ANY);
        textField.setDefaultCommand(saveCommand);
        textField.setItemCommandListener(this);

        saveItem = new StringItem(null, Idioma.get(302), Item.BUTTON);
        saveItem.setLayout(Item.LAYOUT_CENTER + Item.LAYOUT_VCENTER + Item.LAYOUT_2);
        saveItem.setDefaultCommand(saveCommand);
        saveItem.setItemCommandListener(this);
        cancelItem = new StringItem(null, Idioma.get(68), Item.BUTTON);
        cancelItem.setLayout(Item.LAYOUT_CENTER + Item.LAYOUT_VCENTER + Item.LAYOUT_2);
        cancelItem.setDefaultCommand(cancelCommand);
        cancelItem.setItemCommandListener(this);

        append(textField);
        append(new Spacer(1000, 4));
        append(saveItem);
        append(new Spacer(1000, 4));
        append(cancelItem);
        append(new Spacer(1000, 4));
    }

    /**
     * Replaces the TextField.ANY constraint; under MIDP, the current contents are cleared if they
     * do not satisfy the new constraint. It must run before the screen closes, since freeMemory
     * nulls textField.
     */
    public void setConstraints(int constraints){
       textField.setConstraints(constraints);
    }

    /**
     * Executes back command as a cancel command
     * @param command
     * @param displayable
     */
    public void commandAction(Command command, Displayable displayable) {
        // The form holds only the Back command, so any command here closes without saving.
        this.Cancel();
    }

    /**
     * User has pressed some button
     * @param command
     * @param item
     */
    public void commandAction(Command command, Item item) {
        if (command == saveCommand) {
            this.Ok();
        } else if (command == cancelCommand) {
            this.Cancel();
        }
    }

    public void Ok() {
        if (listener != null) {
            // The field is read before Cancel runs, because freeMemory nulls textField.
            listener.newText(textField.getString());
        }
        Cancel();
    }

    public void Cancel() {
        screenLoader.loadScreen(previousScreen);
        freeMemory();
        System.gc();
    }

    public void NotifyNowAtTop() {
        // When the screen is at top
    }

    /**
     * Nulls every reference so that the form no longer holds the listener, loader or previous
     * screen; no member may be used after this call.
     */
    public void freeMemory() {
        previousScreen = null;
        screenLoader = null;
        saveCommand = null;
        cancelCommand = null;
        textField = null;
        saveItem = null;
        cancelItem = null;
        listener = null;

        System.gc();
    }
}
