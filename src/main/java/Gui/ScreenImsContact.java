package Gui;

import Agenda.AgendaData;
import Agenda.AgendaDuplicateLoginException;
import Agenda.AgendaDuplicateNickException;
import Agenda.AgendaList;

import App.AppEngine;
import App.Listeners.AgendaListener;
import App.Listeners.ConfirmationAlertListener;

import Common.CommonStaticFunctions;

import Peldetro.Idioma;

import DorreRa.ConfirmationAlert;
import DorreRa.ImsAlert;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Pantalla para ver, añadir o modificar un contacto
 *
 */
public class ScreenImsContact extends Form implements CommandListener, ScreenInterface, ItemCommandListener, ConfirmationAlertListener {

    /**
     * Muestra el contacto en modo sólo lectura
     */
    public static final int READONLY = 0;

    /**
     * Muestra para modificar un contacto
     */
    public static final int MODIFY = 1;

    /**
     * Muestra para añadir un nuevo contacto
     */
    public static final int NEW = 2;

    /**
     * Text field del nick
     */
    public TextField nickField;

    /**
     * Text field de login
     */
    public TextField loginField;

    /**
     * Pantalla previa a esta
     */
    public Displayable previousScreen;

    /**
     * Objeto que gestiona la carga de pantallas
     */
    public ScreenLoaderInterface screenLoader;

    /**
     * String Item para la modificacion
     */
    public StringItem saveItem = null;

    /**
     * String Item para atras
     */
    public StringItem backItem = null;

    /**
     * String item para habilitar la modificacion
     */
    public StringItem editItem = null;

    /**
     * String item que muestra el nick
     */
    public StringItem nickItem = null;

    /**
     * String item que muestra el login
     */
    public StringItem loginItem = null;

    /**
     * Comando para guardar el contacto
     */
    public Command saveCommand = null;

    /**
     * Comando cancelar
     */
    public Command cancelCommand = null;

    /**
     * Comando para habilitar los fields para modificar
     */
    public Command editCommand = null;

    /**
     * Comando volver
     */
    public Command backCommand = null;

    /**
     * Modo de esta pantalla
     */
    public int mode;

    /**
     * Contacto con el que se trabaja
     */
    public AgendaData contact;

    /**
     * Lista donde se insertará/modificará la entrada si se guarda correctamente
     */
    public List contactList;

    /**
     * Listener de operaciones en lista
     */
    public AgendaListener listener = null;

    /**
     * Para poder navegar atrás en el modo READONLY
     */
    public int previousMode = -1;

    /**
     * Constructor de la pantalla para la creacion de nuevo contacto
     *
     * @param title		    Título de la pantalla
     * @param mode		    Modo inicial de la pantalla
     */
    public ScreenImsContact(String title, int mode, Displayable previousScreen, ScreenLoaderInterface screenLoader, AgendaListener listener) {
        // Here contact is null, so only NEW works; READONLY and MODIFY read contact.getNick() in
        // setMode. When a listener is given, save() uses it instead of a List.
        super(title);
        init(null, mode, previousScreen, screenLoader);
        this.listener = listener;
    }

    /**
     * Constructor de la pantalla
     *
     * @param title		    Título de la pantalla
     * @param contact	        Contacto a mostrar
     * @param mode		    Modo inicial de la pantalla
     */
    public ScreenImsContact(String title, AgendaData contact, int mode, Displayable previousScreen, ScreenLoaderInterface screenLoader, AgendaListener listener) {
        super(title);
        init(contact, mode, previousScreen, screenLoader);
        this.listener = listener;
    }

    /**
     * Constructor de la pantalla
     *
     * @param title		    Título de la pantalla
     * @param contact	        Contacto a mostrar
     * @param mode		    Modo inicial de la pantalla
     * @param contactList           Lista de donde se obtendrá el contacto e insertará el cambio
     */
    public ScreenImsContact(String title, AgendaData contact, int mode, List contactList, Displayable previousScreen, ScreenLoaderInterface screenLoader) {
        // With no listener, save() updates this List directly, and in MODIFY its selected index
        // picks the agenda entry to change.
        super(title);
        init(contact, mode, previousScreen, screenLoader);
        this.contactList = contactList;
    }

    /**
     * Constructor de la pantalla para la creacion de nuevo contacto
     *
     * @param title		    Título de la pantalla
     * @param mode		    Modo inicial de la pantalla
     * @param contactList           Lista de donde se obtendrá el contacto e insertará el cambio
     */
    public ScreenImsContact(String title, int mode, List contactList, Displayable previousScreen, ScreenLoaderInterface screenLoader) {
        super(title);
        init(null, mode, previousScreen, screenLoader);
        this.contactList = contactList;
    }

    /**
     * Inicializa la pantalla
     *
     * @param contact	        Contacto a mostrar
     * @param mode		    Modo inicial de la pantalla
     */
    private void init(AgendaData contact, int mode, Displayable previousScreen, ScreenLoaderInterface screenLoader) {
        // These fields must be set before setMode, which reads contact.
        this.previousScreen = previousScreen;
        this.screenLoader = screenLoader;
        this.mode = mode;
        this.contact = contact;

        setMode(mode);

        setCommandListener(this);
    }

    /**
     * Elimina los items y comandos de la pantalla
     *
     */
    private void clearItems() {
        // Commands are removed and nulled so the identity checks in commandAction cannot match a
        // command left from the previous mode.
        if (saveCommand != null) {
            removeCommand(saveCommand);
            saveCommand = null;
        }
        if (editCommand != null) {
            removeCommand(editCommand);
            editCommand = null;
        }
        if (cancelCommand != null) {
            removeCommand(cancelCommand);
            cancelCommand = null;
        }
        if (backCommand != null) {
            removeCommand(backCommand);
            backCommand = null;
        }
        // Items need no removal from the form because setMode calls deleteAll() first.
        if (saveItem != null) {
            saveItem = null;
        }
        if (editItem != null) {
            editItem = null;
        }
        if (cancelCommand != null) {
            cancelCommand = null;
        }
        if (nickField != null) {
            nickField = null;
        }
        if (loginField != null) {
            loginField = null;
        }
    }

    /**
     * Set new mode on form
     *
     * @param mode	modo de la pantalla
     */
    private void setMode(int mode) {
        this.mode = mode;
        this.deleteAll();
        clearItems();

        // Asks for collection of the items and commands just dropped, before new ones are built.
        System.gc();

        String nick = null;
        String login = null;

        // READONLY and MODIFY fill the fields from contact, so it must be non-null; NEW starts
        // with nick and login null, which gives empty fields.
        switch (mode) {
            case READONLY: {
                nick = contact.getNick();
                login = contact.getLogin();

                // Priority 1 puts the main action before cancel (2) in the command menu.
                editCommand = new Command(Idioma.get(220), null, Command.ITEM, 1);//modificar
                cancelCommand = new Command(Idioma.get(68), null, Command.ITEM, 2);//cancelar
                addCommand(editCommand);
                addCommand(cancelCommand);

                // Items are built after the commands because they take them as default commands.
                createReadOnlyItems();
            }
            break;
            case MODIFY: {
                nick = contact.getNick();
                login = contact.getLogin();

                saveCommand = new Command(Idioma.get(89), null, Command.ITEM, 1);//guardar
                cancelCommand = new Command(Idioma.get(68), null, Command.ITEM, 2);//cancelar
                addCommand(saveCommand);
                addCommand(cancelCommand);

                // Built after saveCommand and cancelCommand, which the buttons use.
                createModifyItems();
            }
            break;
            case NEW: {
                saveCommand = new Command(Idioma.get(89), null, Command.ITEM, 1);
                cancelCommand = new Command(Idioma.get(68), null, Command.ITEM, 2);//cancelar
                addCommand(saveCommand);
                addCommand(cancelCommand);

                createModifyItems();
            }
            break;
        }

        // Back is added in every mode; with the CANCEL type the device can map it to its back key.
        backCommand = new Command(Idioma.get(43), null, Command.CANCEL, 1);//volver

        if (mode == NEW || mode == MODIFY) {
            // Each field holds up to 120 characters of any kind.
            nickField = new TextField(Idioma.get(78) + ":", nick, 120, TextField.ANY);//nick
            loginField = new TextField(Idioma.get(124) + ":", login, 120, TextField.ANY);//id

            append(nickField);
            append(loginField);
            // A spacer 1000 wide pushes the next button onto its own row.
            append(new Spacer(1000, 1));
            append(saveItem);
            append(new Spacer(1000, 1));
            append(backItem);
        } else {
            nickItem = new StringItem(Idioma.get(78) + ":", nick, StringItem.PLAIN);//nick
            loginItem = new StringItem(Idioma.get(124) + ":", login, StringItem.PLAIN);//id

            append(nickItem);
            append(loginItem);
            append(new Spacer(1000, 1));
            append(editItem);
            append(new Spacer(1000, 1));
            append(backItem);
        }

        addCommand(backCommand);
    }

    /**
     * Crea los items con modificación
     *
     */
    private void createModifyItems() {
        // LAYOUT_2 enables the MIDP 2 layout so the centre directives apply; pressing the button
        // sends saveCommand to commandAction(Command, Item).
        saveItem = new StringItem(null, Idioma.get(89), StringItem.BUTTON);//guardar
        saveItem.setLayout(StringItem.LAYOUT_2 | StringItem.LAYOUT_VCENTER | StringItem.LAYOUT_CENTER);
        saveItem.setDefaultCommand(saveCommand);
        saveItem.setItemCommandListener(this);

        backItem = new StringItem(null, Idioma.get(68), StringItem.BUTTON);//cancelar
        backItem.setLayout(StringItem.LAYOUT_2 | StringItem.LAYOUT_VCENTER | StringItem.LAYOUT_CENTER);
        backItem.setDefaultCommand(cancelCommand);
        backItem.setItemCommandListener(this);
    }

    /**
     * Crea los items en modo sólo lectura
     *
     */
    private void createReadOnlyItems() {
        editItem = new StringItem(null, Idioma.get(220), StringItem.BUTTON);//modificar
        editItem.setLayout(StringItem.LAYOUT_2 | StringItem.LAYOUT_VCENTER | StringItem.LAYOUT_CENTER);
        editItem.setDefaultCommand(editCommand);
        editItem.setItemCommandListener(this);

        // Labelled back but bound to cancelCommand; both commands lead to goBack().
        backItem = new StringItem(null, Idioma.get(43), StringItem.BUTTON);//volver
        backItem.setLayout(StringItem.LAYOUT_2 | StringItem.LAYOUT_VCENTER | StringItem.LAYOUT_CENTER);
        backItem.setDefaultCommand(cancelCommand);
        backItem.setItemCommandListener(this);
    }

    /**
     * Evento de pulsación de un comando de item por el usuario.
     *
     * @param c	opcion del comando
     * @param d	no utilizado
     */
    public void commandAction(Command c, Item d) {
        // Buttons and menu commands share the same actions, matched by identity against the
        // current mode's commands.
        if (c == saveCommand) {
            save();
        } else if (c == cancelCommand) {
            goBack();
        } else if (c == backCommand) {
            goBack();
        } else if (c == editCommand) {
            switchToModify();
        }
    }//end commandAction(...)

    /**
     * Evento de pulsación de un comando de pantalla por el usuario.
     *
     * @param c	opcion del comando
     * @param s	pantalla que origina el comando
     */
    public void commandAction(Command c, Displayable s) {
        // Only commands raised by this form are handled.
        if (s == this) {
            //guardar
            if (c == saveCommand) {
                save();
            } //cancelar o volver
            else if (c == cancelCommand || c == backCommand) {
                goBack();
            } //modificar
            else if (c == editCommand) {
                switchToModify();
            }
        }
    }//end commandAction(...)

    /**
     * Switch to modify mode
     *
     */
    public final void switchToModify() {
        // Remembers the mode to come back to, so goBack and save return to it instead of leaving
        // the screen. mode is set after setMode because save() and goBack() read the field.
        previousMode = mode;
        setMode(MODIFY);
    }//end switchToModify()

    /**
     * Regresar
     *
     */
    public final void goBack() {
        // Leaves at once unless there is unsaved input. In that case a confirmation alert opens,
        // and Ok() or Cancel() carries on from there. READONLY has no text fields, so it never
        // prompts.
        boolean leaveNow = true;
        boolean promptActive = false;

        if (nickField != null) {
            //si el contacto no es nulo comprobar si se ha modificado el contenido del nick o el login
            if (contact != null) {
                // Compared with the stored contact, so text edited back to its first value, such
                // as nick Ana to Anna to Ana, counts as unchanged.
                if (contact.getNick().compareTo(nickField.getString()) != 0 || contact.getLogin().compareTo(loginField.getString()) != 0) {
                    System.out.println("Modificado entrada");
                    promptActive = true;
                }
            } //si es pantalla de nuevo contacto, comprobar si los campos tienen contenido
            else if (mode == NEW && nickField.getString().length() > 0 && loginField.getString().length() > 0) {
                // In NEW the prompt appears only when both fields hold text; a single filled field
                // leaves without asking.
                promptActive = true;
            }

            if (promptActive) {
                // This screen is the alert's listener: Ok() saves and Cancel() discards.
                ConfirmationAlert alert = new ConfirmationAlert(Idioma.get(90), Idioma.get(91), null, AlertType.INFO, null, screenLoader, this, Idioma.get(28), Idioma.get(29));

                screenLoader.loadScreen(alert, previousScreen);
                leaveNow = false;
            }
        }

        if (leaveNow) {
            // -1 means the screen opened in its current mode, so back leaves it; otherwise it
            // returns to the mode it switched from.
            if (previousMode == -1) {
                screenLoader.loadScreen(previousScreen);
            } else {
                setMode(previousMode);
                previousMode = -1;
            }
        }
    }

    /**
     * Guardar el contacto en la agenda
     *
     */
    public final void save() {
        // The checks below and the stored values use the strings returned by capitalize, not the
        // raw field text.
        String nick = CommonStaticFunctions.capitalize(nickField.getString());//obtener y asegurarse de que el nombre no es nulo
        String login = CommonStaticFunctions.capitalize(loginField.getString());
        String message = null;
        AlertType alertType = null;

        // Both nick and login are required; if either is empty, message 258 is shown.
        if (nick.length() > 0 && login.length() > 0) {
            //no se permite que el propio usuario se anada a la agenda
            if (login.toUpperCase().compareTo(AppEngine.getEngineInstance().getFicha().getCuenta().getLogin().toUpperCase()) == 0) {
                // The login matches the user's own account login ignoring case, so ana and ANA are
                // both rejected.
                message = Idioma.get(252);//No se puede añadir a sí mismo a la agenda.
                alertType = AlertType.ERROR;
            } else {
                try {
                    AgendaList agenda = AppEngine.getAgendaInstance();

                    // The agenda is changed first, so a duplicate exception leaves the list
                    // untouched.
                    if (mode == NEW) {
                        agenda.add(nick, login);
                        if (listener == null) {
                            if (contactList != null) {
                                contactList.append(nick, null);
                            }
                        } else {
                            listener.addElement(nick);
                        }
                    } //MODIFY
                    else {
                        int selectedIndex;
                        boolean updateList = false;//indica si debe actualizar el string de lista

                        // The entry is the contact shown here; the list's selected index, which
                        // counts only the rows a search leaves, places the new text in the list.
                        if (listener == null) {
                            //Obtiene el indice seleccionado
                            selectedIndex = contactList.getSelectedIndex();
                        } else {
                            selectedIndex = listener.getSelectedIndex();
                        }

                        AgendaData tempContact = agenda.getByNick(contact.getNick());

                        // The list shows only nicks, so a change to the login alone leaves the
                        // list text as it is.
                        if (tempContact.getNick().compareTo(nick) != 0) {
                            updateList = true;
                        }

                        //Actualiza la entrada de agenda
                        agenda.updateEntry(tempContact, nick, login);

                        //Actualiza el contenido del item seleccionado eliminandolo e insertando otro con el mismo 
                        //indice, para ello se recomienda usar listener
                        if (updateList) {
                            if (listener == null) {
                                // Deleting and then inserting at the same index replaces the text
                                // while keeping the position.
                                contactList.delete(selectedIndex);
                                contactList.insert(selectedIndex, nick, null);
                            } else {
                                listener.updateEntry(selectedIndex, nick);
                            }
                        }
                    }

                    // Reached only when the agenda call threw nothing.
                    if (mode == NEW) {
                        message = Idioma.get(253);//El contacto se ha añadido a la agenda.
                    } else if (mode == MODIFY) {
                        message = Idioma.get(254);//El contacto se ha modificado correctamente.
                    }
                    alertType = AlertType.CONFIRMATION;
                } catch (AgendaDuplicateLoginException adl) {
                    // Duplicate login: the message names the nick that already uses it.
                    message = Idioma.get(255) + adl.getUsedNick() + ".";//Ya existe un contacto con el mismo identificador asociado a: 
                    alertType = AlertType.ERROR;
                    System.out.println("Error al insertar el contacto en la agenda");
                    System.out.println(adl.toString());
                } catch (AgendaDuplicateNickException adn) {
                    // Duplicate nick: the message names the login that already uses it.
                    message = Idioma.get(256) + adn.getUsedLogin() + ".";//Ya existe un contacto con el mismo nick asociado a: 
                    alertType = AlertType.ERROR;
                    System.out.println("Error al insertar el contacto en la agenda");
                    System.out.println(adn.toString());
                } catch (Exception e) {
                    // Any other failure gets the generic message. This catch must stay after the
                    // duplicate catches, or Java rejects them as unreachable.
                    message = Idioma.get(257);//Error en el sistema de entrada y salida.
                    alertType = AlertType.ERROR;
                    System.out.println("Error al insertar el contacto en la agenda");
                    System.out.println(e.toString());
                }
            }
        } else {
            message = Idioma.get(258);//Debe indicarse nick y login para añadir el contacto
            alertType = AlertType.ERROR;
        }

        // The alert stays until dismissed.
        ImsAlert alert = new ImsAlert(null, message, null, alertType, previousScreen, screenLoader);
        alert.setTimeout(Alert.FOREVER);

        // On success the alert leads to previousScreen, unless the screen was switched into
        // MODIFY. Then the alert returns here and the earlier mode is restored. Errors always
        // return here so the fields can be corrected.
        if (alertType == AlertType.CONFIRMATION) {
            if (previousMode == -1) {
                screenLoader.loadScreen(alert, previousScreen);
            } else {
                screenLoader.loadScreen(alert, this);
                setMode(previousMode);
                previousMode = -1;
            }
        } else {
            screenLoader.loadScreen(alert, this);
        }
    }//end save()

    /**
     * On cancel confirmation alert
     *
     */
    public void Cancel() { //VOLVER
        // Discard chosen: the screen is left, or it goes back to READONLY rather than to
        // previousMode.
        if (previousMode == -1) {
            screenLoader.loadScreen(previousScreen);
        } else {
            setMode(READONLY);
            previousMode = -1;
        }
    }

    /**
     * On ok confirmation alert
     *
     */
    public void Ok() { //GUARDAR
        // Saves the fields' current text, with the same checks as the save command.
        save();
    }

    /**
     * Not used
     *
     */
    public void NotifyNowAtTop() {
    }

    /**
     * Eliminar memoria
     *
     */
    public void freeMemory() {
        // After this, goBack, save and Cancel dereference null fields, so the screen must not be
        // used again.
        nickField = null;
        loginField = null;
        previousScreen = null;
        screenLoader = null;
        saveItem = null;
        backItem = null;
        editItem = null;
        nickItem = null;
        loginItem = null;
        saveCommand = null;
        cancelCommand = null;
        editCommand = null;
        backCommand = null;
        contact = null;
        contactList = null;
        System.gc();
    }//end freeMemory()

    /**
     * Establece el texto del TextField del login y lo deja no editable
     *
     * @param login	Texto a mostrar
     */
    public void setLogin(String login) {
        // Only valid in NEW or MODIFY, the modes with a loginField. setConstraints replaces the
        // field's constraints, so the login becomes read-only.
        loginField.setString(login);
        loginField.setConstraints(TextField.UNEDITABLE);
    }//end setLogin(...)

    /**
     * Establece el texto del TextField del nick
     *
     * @param nick	Texto a mostrar
     */
    public void setNick(String nick) {
        // Requires nickField, which exists only in NEW or MODIFY.
        nickField.setString(nick);
    }//end setNick(...)
}
