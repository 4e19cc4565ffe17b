package Gui;

import Agenda.AgendaData;

import App.Listeners.AgendaListener;

import Common.MyCustomItem;

import RalleTec.ImaniaButton;

import Peldetro.Idioma;

import DorreRa.MyForm;
import DorreRa.MyInputTextBox;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Pantalla para ver un contacto de la agenda
 *
 */
public class ScreenImsContactViewer extends MyForm implements ScreenInterface, CommandListener {

    /**
     * Campo nick
     */
    public MyInputTextBox nickField;

    /**
     * Campo login
     */
    public MyInputTextBox loginField;

    /**
     * Boton modificar
     */
    public ImaniaButton editButton;

    /**
     * Boton de cancelar
     */
    public ImaniaButton cancelButton;

    /**
     * Comando modificar contacto
     */
    public Command editCommand;

    /**
     * Comando atras
     */
    public Command cancelCommand;

    /**
     * Comando back
     */
    public Command backCommand;

    /**
     * Pantalla anterior a esta
     */
    public Displayable previousScreen;

    /**
     * Gestor de pantalla
     */
    public ScreenLoaderInterface screenLoader;

    /**
     * Contacto de la agenda
     */
    public AgendaData contact;

    /**
     * Permite la notificación de cambios e eliminación y modificación de elementos en la lista
     */
    public AgendaListener listener = null;

    /**
     * Constructor de la pantalla
     *
     * @param previousScreen    Pantalla anterior
     * @param screenLoader	objeto gestor de pantallas
     */
    public ScreenImsContactViewer(String title, AgendaData contact, AgendaListener listener, Displayable previousScreen, ScreenLoaderInterface screenLoader) {
        // contact must be non-null; its nick and login fill the fields.
        this.screenLoader = screenLoader;
        this.previousScreen = previousScreen;
        this.contact = contact;

        setTitle(title);

        this.listener = listener;

        nickField = new MyInputTextBox(Idioma.get(78) + ":", this.contact.getNick());//nick
        addElement(nickField);
        loginField = new MyInputTextBox(Idioma.get(124) + ":", this.contact.getLogin());//ID
        addElement(loginField);

        //"Modificar"
        editCommand = new Command(Idioma.get(220), Command.ITEM, 1);
        // editButton fires editCommand, and getCommand maps it back.
        editButton = new ImaniaButton(Idioma.get(220), editCommand);


        // Only edit and back go in the menu; cancelCommand is reached through cancelButton.
        addCommand(editCommand);

        //"Cancelar"
        cancelCommand = new Command(Idioma.get(68), Command.ITEM, 0);
        cancelButton = new ImaniaButton(Idioma.get(68), cancelCommand);

        //Back
        backCommand = new Command(Idioma.get(43), Command.BACK, 0);//back

        addCommand(backCommand);
        setCommandListener(this);

        //Construye y muestra los items
        addElement(editButton);
        addElement(cancelButton);
        updateScrollBar();
        // -1 leaves no element selected.
        selectIndex(-1); //no selecciona nada

    }//end ScreenImsContactViewer(...)

    /**
     * Evento de pulsación de un comando por el usuario.
     *
     * @param c	opcion del comando
     * @param s	no utilizado
     */
    public void commandAction(Command c, Displayable s) {
        if (c == backCommand) {
            goBack();
        } else if (c == cancelCommand) {
            goBack();
        } else if (c == editCommand) {
            // The editor gets the same listener and previousScreen, so its back goes past this
            // viewer.
            ScreenImsContact screenContact = new ScreenImsContact(Idioma.get(220), contact, ScreenImsContact.MODIFY, previousScreen, screenLoader, listener);
            screenLoader.loadScreen(screenContact);
            // Runs after loadScreen, because it nulls the screenLoader and previousScreen used
            // above.
            freeMemory();
        }
    }

    /**
     * Volver
     *
     */
    public final void goBack() {
        screenLoader.loadScreen(previousScreen);
        // Must follow loadScreen, which uses the fields freeMemory clears.
        freeMemory();
    }

    /**
     * Devuelve el comando (si es posible) de un item
     *
     * @param item	item a utilizar
     */
    public final Command getCommand(MyCustomItem item) {
        Command result;

        // Any other item gives null.
        if (item.equals(cancelButton)) {
            result = cancelCommand;
        } else if (item.equals(editButton)) {
            result = editCommand;
        } else {
            result = null;
        }

        return result;
    }//end getCommand(...)

    /**
     * Not used
     *
     */
    public void NotifyNowAtTop() {
    }

    /**
     * Libera memoria de la pantalla
     *
     */
    public void freeMemory() {
        nickField = null;
        loginField = null;
        editButton = null;
        cancelButton = null;
        editCommand = null;
        cancelCommand = null;
        backCommand = null;
        previousScreen = null;
        screenLoader = null;
        contact = null;
        listener = null;
    }//end freeMemory()
}
