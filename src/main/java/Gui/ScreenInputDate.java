/*
 * Presents a Form with a DateField and Save and Cancel button items, and reports the chosen date
 * to an InputDateListener as an ImsDate. Save is the default command of both the field and the
 * Save button; it notifies the listener and returns to the previous screen, while Cancel returns
 * without notifying. Back opens a ConfirmationAlert whose answers come back through Ok and Cancel,
 * unless an initial date was given and is unchanged. Every exit calls freeMemory after loadScreen,
 * because freeMemory nulls screenLoader and the other references.
 */
package Gui;

import App.Listeners.ConfirmationAlertListener;
import App.Listeners.InputDateListener;

import EldaTia.ImsDate;

import Peldetro.Idioma;

import DorreRa.ConfirmationAlert;

import java.util.Date;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

/**
 * Screen to introduce a date
 * allows:
 * Cancel
 * Save the date
 */
public class ScreenInputDate extends Form implements CommandListener, ScreenInterface, ItemCommandListener, ConfirmationAlertListener {

    private Displayable previousScreen = null;
    private ScreenLoaderInterface screenLoader = null;
    private Command saveCommand = null;
    private Command cancelCommand = null;
    private DateField dateField = null;
    private StringItem saveItem = null;
    private StringItem cancelItem = null;
    private InputDateListener listener = null;
    private Command backCommand;
    /**
     * Kept so the Back handler can tell whether the date was changed; null means no date was
     * supplied.
     */
    private Date initialDate;

    /**
     * Creates new screen to introduce a date
     * @param title
     * @param label
     * @param initialDate
     * @param listener
     * @param previousScreen
     * @param screenLoader
     */
    public ScreenInputDate(String title, String label, Date initialDate, InputDateListener listener,
            Displayable previousScreen,
            ScreenLoaderInterface screenLoader) {
        super(title);

        this.initialDate = initialDate;
        this.listener = listener;
        this.previousScreen = previousScreen;
        this.screenLoader = screenLoader;

        // Save and Cancel are ITEM commands bound to the field and buttons; only Back is added to
        // the form itself.
        saveCommand = new Command(Idioma.get(302), null, Command.ITEM, 1);
        cancelCommand = new Command(Idioma.get(68), null, Command.ITEM, 1);
        backCommand = new Command(Idioma.get(43), null, Command.BACK, 1);

        addCommand(backCommand);
        this.setCommandListener(this);
        dateField = new DateField(Idioma.get(170) + ":", DateField.DATE);
        if (initialDate != null) {
            dateField.setDate(initialDate);
        } else {
            // Without an initial date, the field starts at the ImsDate built by setDefaultDate.
            this.setDefaultDate();
        }
        dateField.setDefaultCommand(saveCommand);
        dateField.setItemCommandListener(this);

        saveItem = new StringItem(null, Idioma.get(302), Item.BUTTON);
        saveItem.setLayout(Item.LAYOUT_CENTER + Item.LAYOUT_VCENTER + Item.LAYOUT_2);
        saveItem.setDefaultCommand(saveCommand);
        saveItem.setItemCommandListener(this);
        cancelItem = new StringItem(null, Idioma.get(68), Item.BUTTON);
        cancelItem.setLayout(Item.LAYOUT_CENTER + Item.LAYOUT_VCENTER + Item.LAYOUT_2);
        cancelItem.setDefaultCommand(cancelCommand);
        cancelItem.setItemCommandListener(this);

        append(dateField);
        // A spacer wider than a row pushes the next item onto a line of its own.
        append(new Spacer(1000, 1));
        append(saveItem);
        append(new Spacer(1000, 1));
        append(cancelItem);
        append(new Spacer(1000, 1));
    }

    private void setDefaultDate() {
        ImsDate imsDate = new ImsDate(1, 1, 1900, 0, 0, 0);
        this.dateField.setDate(imsDate.getDate());
    }

    /**
     * Executes back command as a cancel command
     * @param command
     * @param displayable
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            // A missing initial date always asks for confirmation. Otherwise Date.equals compares
            // milliseconds, so any change to the field brings up the alert.
            if (initialDate == null || !initialDate.equals(dateField.getDate())) {
                showConfirmation();
            } else {
                Cancel();
            }
        }
    }

    /**
     * User has pressed some button
     * @param command
     * @param item
     */
    public void commandAction(Command command, Item item) {
        if (command == saveCommand) {
            // With no listener, the save command does nothing and the screen stays open.
            if (listener != null) {
                ImsDate newDate = new ImsDate(dateField.getDate());
                listener.newImsDate(newDate);
                screenLoader.loadScreen(previousScreen);
                freeMemory();
                System.gc();
            }
        } else if (command == cancelCommand) {
            screenLoader.loadScreen(previousScreen);
            freeMemory();
            System.gc();
        }
    }

    private void showConfirmation() {
        // This object is passed as the alert's listener, so the alert's answers arrive at Ok and
        // Cancel below.
        ConfirmationAlert alert = new ConfirmationAlert(Idioma.get(303),
                Idioma.get(304),
                null,
                AlertType.INFO,
                previousScreen,
                screenLoader,
                this,
                Idioma.get(28),
                Idioma.get(29));
        // The alert is given previousScreen as the display to follow it.
        screenLoader.loadScreen(alert, previousScreen);
    }

    /**
     * The confirmation's positive answer saves the date when there is a listener, then closes
     * like Cancel.
     */
    public void Ok() {
        if (listener != null) {
            ImsDate newDate = new ImsDate(dateField.getDate());
            listener.newImsDate(newDate);
        }
        Cancel();
    }

    /**
     * Closes without notifying the listener; this is the alert's negative answer and also the last
     * step of Ok.
     */
    public void Cancel() {
        screenLoader.loadScreen(previousScreen);
        freeMemory();

        System.gc();
    }

    public void NotifyNowAtTop() {
        // When the screen is at top
    }

    /**
     * After this call, any save or cancel would find dateField and screenLoader null, so it has to
     * be the final step of an exit.
     */
    public void freeMemory() {
        previousScreen = null;
        screenLoader = null;
        saveCommand = null;
        cancelCommand = null;
        dateField = null;
        saveItem = null;
        cancelItem = null;
        listener = null;

        System.gc();
    }
}
