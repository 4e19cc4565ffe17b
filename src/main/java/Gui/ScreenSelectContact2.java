/*
 * Lets the user choose contacts from the agenda for an ImsNickLoginVector owned by the caller, and
 * manage the agenda from the same screen. Each incoming contact starts checked. checkedItems
 * records the checked nicks apart from the visible rows, because applyFilter rebuilds those rows
 * from the agenda's nick list whenever the search text changes. On OK, the caller's vector is
 * emptied and refilled in place. It gets the nick the agenda did not know, plus each checked nick
 * still in the agenda together with its login. New, edit, view and remove open other screens or
 * alerts that are given this screen. addElement(String), updateEntry and newText then change the
 * rows.
 */
package Gui;

import Agenda.AgendaData;
import Agenda.AgendaList;

import App.AppEngine;
import App.Listeners.AgendaListener;
import App.Listeners.ConfirmationAlertListener;
import App.Listeners.InputTextListener;

import Common.MyCustomItem;

import EldaTia.ImsNickLogin;
import EldaTia.ImsNickLoginVector;

import Peldetro.Idioma;

import DorreRa.ConfirmationAlert;
import DorreRa.MyAlert;
import DorreRa.MyCheckItem;
import DorreRa.MyForm;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * <p>Título:</p>
 * ScreenSelectContact2
 *
 * <p>Descripción:</p>
 * Esta clase se utiliza para seleccionar uno o varios contactos de la agenda.
 *
 */
public class ScreenSelectContact2 extends MyForm implements ScreenInterface, CommandListener, AgendaListener, InputTextListener, ConfirmationAlertListener {

    /**
     * This is the screen returned to on OK, or on back when no filter text is active.
     */
    private Displayable previousScreen;
    public ScreenLoaderInterface screenLoader;
    /**
     * This is the caller's vector. It is rewritten in place on OK, so the caller sees the new
     * selection without a return value.
     */
    public ImsNickLoginVector contacts;
    public AgendaList agenda;
    private Command removeContactCommand;
    private Command newContactCommand;
    private Command backCommand;
    private Command checkCommand;
    private Command uncheckCommand;
    private Command searchCommand;
    private Command viewCommand = null;
    private Command editCommand = null;
    /**
     * null means no search has been made and "" means a search was cleared, and the back command
     * treats the two differently. Any other value is the substring that rows must contain.
     */
    private String filterText = null;
    /**
     * Holds check items compared only by text, apart from the displayed rows, so a check survives
     * the row being recreated by applyFilter.
     */
    public Vector checkedItems;
    public Command okCommand;
    /**
     * The last incoming contact whose nick agenda.getByNick does not find. It is added back on OK
     * because nothing in the agenda can rebuild it.
     */
    public ImsNickLogin unknownNick = null;

    public ScreenSelectContact2(String title, ImsNickLoginVector contacts, Displayable previousScreen, ScreenLoaderInterface screenLoader) {
        this.setTitle(title);
        this.screenLoader = screenLoader;
        this.previousScreen = previousScreen;
        this.contacts = contacts;
        this.initCommands();
    }

    public final void initCommands() {
        this.agenda = AppEngine.getAgendaInstance();
        this.unknownNick = null;
        this.checkedItems = new Vector();
        for (int i = 0; i < contacts.size(); i++) {
            // The incoming nick unknown to the agenda also enters checkedItems, but it never gets
            // a row, because rows come only from the agenda's nick list.
            checkedItems.addElement(new MyCheckItem(((ImsNickLogin) contacts.elementAt(i)).getNick(), true));
            if (this.agenda.getByNick(((ImsNickLogin) contacts.elementAt(i)).getNick()) == null) {
                unknownNick = (ImsNickLogin) contacts.elementAt(i);
            }
        }

        // The last argument is the priority, which orders the menu from OK (1) to remove (6).
        okCommand = new Command(Idioma.get(302), null, Command.SCREEN, 1);
        searchCommand = new Command(Idioma.get(429), null, Command.SCREEN, 2);
        viewCommand = new Command(Idioma.get(473), null, Command.SCREEN, 3);
        newContactCommand = new Command(Idioma.get(40), null, Command.SCREEN, 4);
        editCommand = new Command(Idioma.get(474), null, Command.SCREEN, 5);
        removeContactCommand = new Command(Idioma.get(17), null, Command.SCREEN, 6);
        backCommand = new Command(Idioma.get(43), null, Command.BACK, 0);
        // Check and uncheck are not added here. applyFilter adds whichever one fits the selected
        // row.
        checkCommand = new Command(Idioma.get(93), Command.SCREEN, 0);
        uncheckCommand = new Command(Idioma.get(94), Command.SCREEN, 0);
        this.addCommand(okCommand);
        this.addCommand(newContactCommand);
        this.addCommand(editCommand);
        this.addCommand(viewCommand);
        this.addCommand(removeContactCommand);
        this.addCommand(backCommand);
        this.addCommand(searchCommand);
        this.setCommandListener(this);
        // A null filter lists every agenda nick and leaves filterText null.
        applyFilter(null);
    }

    /**
     * Returns the command that would toggle the row: uncheck for a checked row, check otherwise.
     */
    public final Command getCommand(MyCustomItem o) {
        Command retorno = null;
        if (o instanceof MyCheckItem) {
            if (((MyCheckItem) o).isChecked()) {
                retorno = uncheckCommand;
            } else {
                retorno = checkCommand;
            }
        }
        return retorno;
    }

    /**
     * Drops references to the caller's objects and the agenda so they can be garbage collected.
     */
    public void freeMemory() {
        this.previousScreen = null;
        this.screenLoader = null;
        this.contacts = null;
        this.agenda = null;
        this.okCommand = null;
        this.newContactCommand = null;
        this.backCommand = null;
        System.gc();
    }

    public void NotifyNowAtTop() {
    }

    public void commandAction(Command c, Displayable d) {

        if (c == okCommand) {
            //Se actualizan los contactos en la vista que se uso para llamar a esta
            contacts.removeAllElements();
            if (unknownNick != null) {
                // The unknown nick is added back whatever its check state, because
                // agenda.getByNick cannot supply its login.
                contacts.addElement(unknownNick);
            }
            MyCheckItem item;
            AgendaData data = null;
            for (int i = 0; i < this.checkedItems.size(); i++) {
                item = (MyCheckItem) this.checkedItems.elementAt(i);

                // A checked nick missing from the agenda is skipped. This also keeps the unknown
                // nick from being added twice.
                if ((data = this.agenda.getByNick(item.getText())) != null) {
                    contacts.addElement(new ImsNickLogin(item.getText(), data.getLogin()));
                }
            }
            screenLoader.loadScreen(previousScreen);
        } else if (c == backCommand) {
            // With a non-empty filter, back first clears it and lists every nick. Only a second
            // back leaves. For example, with filter "an", back shows all rows with filterText "",
            // and back again returns.
            if (filterText != null) {
                if (filterText.length() > 0) {
                    applyFilter("");
                } else {
                    screenLoader.loadScreen(previousScreen);
                }

            } else {
                screenLoader.loadScreen(previousScreen);
            }
        } else if (c == newContactCommand) {
            ScreenImsContact sic = new ScreenImsContact(Idioma.get(165), ScreenImsContact.NEW, this, screenLoader, this);
            screenLoader.loadScreen(sic);
        } else if (c == checkCommand) {
            // Check and uncheck share one toggle, which also swaps the soft command.
            changeCheckStatus((MyCheckItem) this.getSelected());
            this.repaint();
        } else if (c == uncheckCommand) {
            changeCheckStatus((MyCheckItem) this.getSelected());
            this.repaint();
        } else if (c == searchCommand) {
            showSearchInput();
        } else if (c == removeContactCommand) {
            MyCheckItem item = (MyCheckItem) this.getSelected();
            // getSelected is null when the list is empty, so an error alert is shown instead of a
            // confirmation.
            if (item == null) {
                MyAlert alerta = new MyAlert(Idioma.get(6), Idioma.get(33), null, AlertType.ERROR);
                screenLoader.loadScreen(alerta, this);
            } else {
                ConfirmationAlert alerta = new ConfirmationAlert(
                        Idioma.get(17) + ":",
                        Idioma.get(475) + item.getText() + Idioma.get(476),
                        null, AlertType.CONFIRMATION, this, screenLoader, this, Idioma.get(28), Idioma.get(29));

                // If the user confirms, the alert calls Ok, which removes the row selected at that
                // moment.
                screenLoader.loadScreen(alerta, this);
            }
        } else if (c == viewCommand) {
            AgendaData contacto = null;
            // Both view and edit guard against an empty list before reading the selected row.
            if (this.size() > 0) {
                contacto = this.agenda.getByNick(((MyCheckItem) this.getSelected()).getText());
                ScreenImsContactViewer sicv = new ScreenImsContactViewer(Idioma.get(428), contacto, this, this, screenLoader);
                screenLoader.loadScreen(sicv);
            } else {
                MyAlert alerta = new MyAlert(Idioma.get(6), Idioma.get(33), null, AlertType.ERROR);
                screenLoader.loadScreen(alerta, this);

            }

        } else if (c == editCommand) {
            AgendaData contacto = null;
            if (this.size() > 0) {
                contacto = this.agenda.getByNick(((MyCheckItem) this.getSelected()).getText());
                ScreenImsContact sic = new ScreenImsContact(Idioma.get(220), contacto, ScreenImsContact.MODIFY, this, screenLoader, this);
                screenLoader.loadScreen(sic);
            } else {
                MyAlert alerta = new MyAlert(Idioma.get(6), Idioma.get(33), null, AlertType.ERROR);
                screenLoader.loadScreen(alerta, this);
            }

        }
    }

    public void Ok() {
        // Removes whichever row is selected when the confirmation is answered.
        this.removeContact((MyCheckItem) this.getSelected());

    }

    public void Cancel() {
    }

    /**
     * Removes a contact from checkedItems, from the visible rows and from the agenda, in that
     * order.
     */
    public final void removeContact(MyCheckItem item) {
        if (item != null) {
            boolean eliminado = false;
            // Only the first checkedItems entry with the same text is removed.
            if (isInCheckedVector(item.getText())) {
                for (int i = 0; i < checkedItems.size() && !eliminado; i++) {
                    MyCheckItem checkedItem = (MyCheckItem) this.checkedItems.elementAt(i);
                    if (checkedItem.getText().compareTo(item.getText()) == 0) {
                        eliminado = true;
                        checkedItems.removeElementAt(i);
                    }
                }
            }
            this.removeElement(item);
            // The last row gone: its check command goes with it, as in applyFilter.
            if (this.size() == 0) {
                removeCommand(getCommand(item));
            }
            // If the agenda removal fails, the error is only printed, and the row and check entry
            // are already gone.
            try {
                this.agenda.removeByNick(item.getText());
            } catch (Exception ex) {
                System.out.println(ex.toString());
            }
        }
    }

    public void newText(String txt) {
        // A null text is ignored, and the same text as the current filter does not rebuild the
        // list.
        if (txt != null) {
            if (filterText == null) {
                System.out.println("aplicar filtro -> " + txt);
                applyFilter(txt);
            } else {
                if (txt.compareTo(filterText) != 0) {
                    System.out.println("aplicar filtro -> " + txt);
                    applyFilter(txt);
                }
            }
        }
    }

    public final void applyFilter(String filtro) {
        // The filter is stored before the rows are rebuilt, so the back command sees the new
        // value.
        filterText = filtro;

        // The current row's check or uncheck command is removed before the rows are cleared, so at
        // most one of the two is on screen.
        if (this.size() > 0) {
            removeCommand(getCommand(this.getSelected()));
        }
        removeAllElements();
        // Rows are recreated from the agenda and get their check state back from checkedItems.
        String[] nickList = this.agenda.getNickList();

        if (filtro != null) {
            if (filtro.length() == 0) {
                setTitle(Idioma.get(276));

            } else {
                setTitle(filtro);

            }
            filtro = filtro.toLowerCase();
            for (int i = 0; i < nickList.length; i++) {
                // The match is a case-insensitive substring test. For example, filter "AN" becomes
                // "an" and matches "Juana", because "juana".indexOf("an") is 2.
                if (nickList[i].toLowerCase().indexOf(filtro.toLowerCase()) > -1) {
                    this.addElement(new MyCheckItem(nickList[i], isInCheckedVector(nickList[i])));
                }
            }

        } else {
            setTitle(Idioma.get(276));
            for (int i = 0; i < nickList.length; i++) {
                this.addElement(new MyCheckItem(nickList[i], isInCheckedVector(nickList[i])));
            }

        }
        // An empty result shows a message, which includes the filter text when there is one.
        if (this.size() == 0) {
            if (filtro != null) {
                if (filtro.length() > 0) {
                    this.setVacioStr(Idioma.get(477) + filtro + "\"");

                } else {
                    this.setVacioStr(Idioma.get(478));

                }
            } else {
                this.setVacioStr(Idioma.get(478));

            }
        } else {
            // The first row is selected and its toggle command added, which keeps the soft command
            // in step with the selection.
            this.selectIndex(0);
            this.addCommand(getCommand(this.getSelected()));
        }
        this.updateScrollBar();
        this.repaint();

    }

    /**
     * Linear search with an exact, case-sensitive text comparison. Returns false for an empty
     * vector.
     */
    public boolean isInCheckedVector(String nick) {
        boolean isChecked = false;
        for (int i = 0; i < checkedItems.size() && !isChecked; i++) {
            MyCheckItem checkedItem = (MyCheckItem) this.checkedItems.elementAt(i);
            isChecked = (checkedItem.getText().compareTo(nick) == 0);
        }
        return isChecked;
    }

    /**
     * Inserts a new unchecked row. While a filter is set, the row is added only if the text
     * contains the filter, and it goes before the first row whose text sorts the same or later.
     * For example, with rows "ana" and "luis", "carlos" is inserted at index 1. Without a filter,
     * the agenda's position for the nick is used, and the row is appended when that position is
     * -1.
     */
    public void addElement(String text) {//aqui se guarda el nick
        int pos = this.agenda.getElementPositionByNick(text);
        if (filterText != null) {
            if (text.indexOf(filterText) > -1) {
                boolean added = false;
                for (int i = 0; i < this.size() && !added; i++) {
                    if (text.compareTo(((MyCheckItem) this.elementAt(i)).getText()) <= 0) {
                        added = true;
                        this.insertElement(new MyCheckItem(text, false), i);
                    }
                }
                if (!added) {
                    this.addElement(new MyCheckItem(text, false));
                }
            }
        } else {
            if (pos > -1) {
                this.insertElement(new MyCheckItem(text, false), pos);
            } else {
                this.addElement(new MyCheckItem(text, false));
            }
        }
    }

    public final void showSearchInput() {
        // The search box starts with the current filter, accepts up to 100 characters, and reports
        // back to this screen through newText.
        ScreenInputText sit = new ScreenInputText(Idioma.get(276), Idioma.get(429) + ":", filterText, 100, this, this, screenLoader);
        screenLoader.loadScreen(sit);
    }

    /**
     * Only the row's text changes, and checkedItems is left as it is.
     */
    public void updateEntry(int i, String text) {
        MyCheckItem item = (MyCheckItem) this.elementAt(i);
        item.setText(text);
    }

    /**
     * Acts only when the requested state differs from the current one. Unchecking removes the
     * first entry with the same text, and checking adds the element itself to checkedItems.
     */
    public void setCheckStatus(MyCheckItem element, boolean checked) {
        if (element.isChecked()) {
            if (!checked) {
                boolean eliminado = false;
                for (int i = 0; i < checkedItems.size() && !eliminado; i++) {
                    MyCheckItem checkedItem = (MyCheckItem) this.checkedItems.elementAt(i);
                    if (checkedItem.getText().compareTo(element.getText()) == 0) {
                        eliminado = true;
                        checkedItems.removeElementAt(i);
                    }
                }
                element.setChecked(checked);
            }
        } else {
            if (checked) {
                element.setChecked(checked);
                checkedItems.addElement(element);
            }
        }
    }

    /**
     * The soft command is swapped before the toggle, to the one the row will need afterwards. For
     * example, a checked row gets the check command because it is about to become unchecked.
     */
    public void changeCheckStatus(MyCheckItem myCheckItem) {
        if (myCheckItem.isChecked()) {

            this.removeCommand(uncheckCommand);
            this.addCommand(checkCommand);
        } else {
            this.removeCommand(checkCommand);
            this.addCommand(uncheckCommand);
        }
        setCheckStatus(myCheckItem, !myCheckItem.isChecked());
    }

    public void keyPressed(int keyCode) {
        // Any digit key opens the search box, and the digit itself is not passed to it.
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            showSearchInput();
        } else {
            switch (getGameAction(keyCode)) {
                case UP:
                    this.selectPrevious();
                    break;
                case DOWN:
                    this.selectNext();
                    break;
            }
        }
        this.repaint();
    }

    public void keyReleased(int keyCode) {
        MyCustomItem o = this.getSelected();
        switch (getGameAction(keyCode)) {
            case FIRE:
                // FIRE on release toggles the selected row the same way the check and uncheck
                // commands do.
                if (o instanceof MyCheckItem) {
                    changeCheckStatus((MyCheckItem) o);
                }
                break;
        }
        this.repaint();
    }
}
