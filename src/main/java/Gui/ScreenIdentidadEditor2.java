/*
 * Shows a scrolling canvas form that edits the identity part of a Ficha: a nick box, a birth date
 * field, four titled combo boxes and accept and cancel buttons, all kept in the items vector in
 * on-screen order. Up and down keys move currentIndex through selectItem, which recomputes
 * scrollOffset and swaps the context command to edit, combo or the selected button's command. Nick
 * and date editing open separate screens that call back newText and newImsDate. Accepting
 * validates the form, builds a new Identidad and passes it to AppEngine, which reports back
 * through ModificacionRealizada or ErrorAlModificar. Leaving with changes goes through a
 * confirmation whose Ok and Cancel callbacks land here. freeMemory nulls every field, so the
 * object must not be used after it.
 */
package Gui;

import App.AppEngine;
import App.Listeners.ConfirmationAlertListener;
import App.Listeners.InputDateListener;
import App.Listeners.InputTextListener;
import App.Listeners.ModificaParteFichaListener;

import Common.CommonStaticFunctions;
import Common.MyCustomItem;
import Common.ScrollBar;
import Common.StaticTextAccessors;

import RalleTec.ImaniaButton;

import EldaTia.ImsDate;

import Peldetro.Idioma;

import DorreRa.ConfirmationAlert;
import DorreRa.MyAlert;
import DorreRa.MyInputDateField;
import DorreRa.MyInputTextBox;
import DorreRa.MyTitledComboBox;

import User.Ficha;
import User.Identidad;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The screen is its own command listener and also the listener for text input, date input, the
 * identity update result and the confirmation answer, so every flow started here comes back to
 * this object.
 */
public class ScreenIdentidadEditor2 extends Canvas
        implements CommandListener,
        ScreenInterface,
        InputDateListener,
        InputTextListener,
        ModificaParteFichaListener,
        ConfirmationAlertListener {

    // SCREENS VARS
    public Displayable previousScreen;
    /**
     * Used to show every other screen and alert from here; freeMemory nulls it, so each loadScreen
     * call must happen before freeMemory.
     */
    public ScreenLoaderInterface screenLoader;
    // END
    private Command backCommand;
    /**
     * Added or removed by selectItem while a nick or date item is selected.
     */
    private Command editCommand; // EDIT COMMAND FOR INPUT TEXT BOXES AND INPUT DATE BOX
    /**
     * Added only while a combo box is selected, so commandAction can cast the current item to
     * MyTitledComboBox without a check.
     */
    private Command comboCommand; // FOR OPEN AND CLOSE COMBOBOX
    // CONTROLS VARS
    private MyTitledComboBox seaComboBox;
    /**
     * Built from the same seaList vector as seaComboBox, so both offer the same choices.
     */
    private MyTitledComboBox buscoComboBox;
    private MyTitledComboBox quieroComboBox;
    private MyTitledComboBox estoyComboBox;
    private ImaniaButton acceptButton;
    private Command acceptCommand;
    private ImaniaButton cancelButton;
    private Command cancelCommand;
    /**
     * Stays null when the whole list fits on screen; paint uses that null to centre items without
     * reserving room for a bar.
     */
    public ScrollBar scrollBar = null;
    // END CONTROLS VARS
    // SCROLL CONTROLLING VARS
    private Vector items; // ALMACENA LOS ITEMS
    /**
     * Index into items; the highlight, the context command and the scroll position are all derived
     * from it.
     */
    private int currentIndex = 0; // INDICE DEL ITEM RESALTADO ACTUALMENTE
    /**
     * Vertical shift applied in paint; starting at 0, computeScrollOffset only ever returns 0 or a
     * negative value, so content moves up.
     */
    private int scrollOffset = 0; // VARIABLE PARA CONTROLAR EL SCROLL
    /**
     * Added below every item when computing scroll, but paint leaves it out after buttons, so the
     * two buttons stack with no gap.
     */
    public int itemSpacing = 8;
    // END SCROLL CONTROLLING VARS
    private MyInputTextBox nickInput;
    private MyInputDateField birthDateField;
    /**
     * Mirror of the date shown in the field; it is what the date input screen is opened with, and
     * setDate keeps both in step.
     */
    private ImsDate birthDate;
    private MyCustomItem currentItem = null;
    private Ficha ficha;
    /**
     * Holds the identity built by saveIdentity until ModificacionRealizada stores it in the ficha.
     */
    private Identidad newIdentidad = null;
    /**
     * Baseline that hasChanges compares the form against.
     */
    private Identidad identidad = null;

    /**
     * Builds the controls, preloads them from the ficha's identity, adds the back and accept
     * commands plus the command for the first item, and creates a scroll bar only if the last item
     * would fall below the screen.
     */
    public ScreenIdentidadEditor2(Ficha nFicha, Displayable nPreviousScreen, ScreenLoaderInterface nScreenLoader) {

        setTitle(Idioma.get(131));
        previousScreen = nPreviousScreen;
        screenLoader = nScreenLoader;
        ficha = nFicha;
        // With no stored identity, an empty Identidad is used, so identidad is never null after
        // this branch.
        if (ficha.getIdentidad() != null) {
            identidad = ficha.getIdentidad();
        } else {
            identidad = new Identidad();
        }

        // Nick Input Box
        String msg = Idioma.get(219) + ":";
        nickInput = new MyInputTextBox(msg, "");
        // An empty stored nick leaves the box with the empty text it was created with.
        if (identidad.getNick().length() > 0) {
            nickInput.setText(identidad.getNick());
        }

        // Birthdate box
        birthDate = new ImsDate(1, 1, 1900, 0, 0, 0);
        msg = Idioma.get(170) + ":";
        // The field starts with the 1900 placeholder; setDate then replaces it with the stored
        // birth date and also updates birthDate.
        birthDateField = new MyInputDateField(msg, birthDate, 0);
        if (identidad != null) {
            setDate(identidad.getFechaNacimiento());
        }

        backCommand = new Command(Idioma.get(43),
                Command.SCREEN,
                0);
        // Edit Command
        editCommand = new Command(Idioma.get(220),
                Command.ITEM,
                0);
        comboCommand = new Command(Idioma.get(44),
                Command.ITEM,
                0);

        addCommand(backCommand);
        // Routes every command, including those added later by selectItem, to commandAction.
        setCommandListener(this);
        // Boton aceptar
        acceptCommand = new Command(Idioma.get(89),
                Command.ITEM,
                1);
        acceptButton = new ImaniaButton(Idioma.get(89),
                acceptCommand);
        // Acceptance stays available from any item, which is why getCommandFor returns null for
        // acceptButton instead of adding this command a second time.
        addCommand(acceptCommand);
        cancelCommand = new Command(Idioma.get(68),
                Command.ITEM,
                0);
        // The cancel command is not added here; it appears only while the cancel button is
        // selected, through getCommandFor and selectItem.
        cancelButton = new ImaniaButton(Idioma.get(68),
                cancelCommand);
        // SEA COMBOBOX
        Vector seaList = StaticTextAccessors.getSeaValues(true, Idioma.get(231));
        // ESTOY COMBOBOX:
        Vector estoyList = new Vector();
        // The estoy choices are built inline and end with Idioma 231, the same text passed to the
        // sea and quiero list builders; each combo's personalizado string is taken from its list's
        // last element.
        estoyList.addElement(Idioma.get(155));
        estoyList.addElement(Idioma.get(232));
        estoyList.addElement(Idioma.get(233));
        estoyList.addElement(Idioma.get(234));
        estoyList.addElement(Idioma.get(235));
        estoyList.addElement(Idioma.get(236));
        estoyList.addElement(Idioma.get(237));
        estoyList.addElement(Idioma.get(238));
        estoyList.addElement(Idioma.get(239));
        estoyList.addElement(Idioma.get(240));
        estoyList.addElement(Idioma.get(241));
        estoyList.addElement(Idioma.get(242));
        estoyList.addElement(Idioma.get(243));
        estoyList.addElement(Idioma.get(244));
        estoyList.addElement(Idioma.get(245));
        estoyList.addElement(Idioma.get(246));
        estoyList.addElement(Idioma.get(247));
        estoyList.addElement(Idioma.get(248));
        estoyList.addElement(Idioma.get(231));
        // QUIERO COMBOBOX
        Vector quieroList = StaticTextAccessors.getQuieroValues(true, Idioma.get(231));
        String label = Idioma.get(168) + ":";
        seaComboBox = new MyTitledComboBox(label, seaList);
        // Uses the last entry of the list as the personalizado choice; busco reuses seaList, so it
        // gets the same string.
        seaComboBox.setPersonalizadoString((String) seaList.lastElement());
        // BUSCO COMBOBOX
        label = Idioma.get(161) + ":";
        buscoComboBox = new MyTitledComboBox(label, seaList);
        buscoComboBox.setPersonalizadoString((String) seaList.lastElement());
        // ESTOY COMBOBOX
        label = Idioma.get(162) + ":";
        estoyComboBox = new MyTitledComboBox(label, estoyList);
        estoyComboBox.setPersonalizadoString((String) estoyList.lastElement());
        // QUIERO COMBOBOX
        label = Idioma.get(163) + ":";
        quieroComboBox = new MyTitledComboBox(label, quieroList);
        quieroComboBox.setPersonalizadoString((String) quieroList.lastElement());
        // Si hay datos los ponemos
        if (identidad != null) {
            // Each combo is preselected only when the stored value is non-empty; otherwise it
            // keeps its default selection.
            if (identidad.getSoy().length() > 0) {
                seaComboBox.setSelected(identidad.getSoy());
            }
            if (identidad.getBusco().length() > 0) {
                buscoComboBox.setSelected(identidad.getBusco());
            }
            if (identidad.getQuiero().length() > 0) {
                quieroComboBox.setSelected(identidad.getQuiero());
            }
            if (identidad.getEstoy().length() > 0) {
                estoyComboBox.setSelected(identidad.getEstoy());
            }
        }
        // END SELECT COMBOBOXES
        // ADD THE ITEMS FOR THE MAIN MENU CONTROLLED BY SCROLL ABILITIES
        items = new Vector();

        // Insertion order is the navigation order and the top-to-bottom layout; index 0, the nick
        // box, is selected first.
        items.addElement(nickInput);
        items.addElement(birthDateField);
        items.addElement(seaComboBox);
        items.addElement(buscoComboBox);
        items.addElement(quieroComboBox);
        items.addElement(estoyComboBox);
        items.addElement(acceptButton);
        items.addElement(cancelButton);
        // currentIndex is 0 here, so this adds editCommand for the nick box.
        Command cmd = getCommandFor((MyCustomItem) items.elementAt(currentIndex));
        addCommand(cmd);
        // SCROLL CONTROLLING VARS
        int maxHeight = this.computeScrollOffset(items.size() - 1);
        if (maxHeight != 0) {
            scrollBar = new ScrollBar(this.getHeight() - maxHeight, this.getHeight(), items.size());
        }
    }

    public void commandAction(Command c, Displayable s) {

        // Back first closes an open combo popup. Only when none is open does it behave like a back
        // action through confirmCancel.
        if (c == backCommand) {
            // When the selected combo's popup was open, Back only closes it and the screen stays;
            // otherwise the exit path runs.
            if (!this.closeOpenComboBox()) {
                confirmCancel();
                return;
            }
        } else if (c == acceptCommand) {
            // Press, forced repaint, a 90 ms pause and release make the on-screen button visibly
            // flash; serviceRepaints is needed so the pressed state is drawn before the thread
            // sleeps.
            acceptButton.presionaBoton();
            this.repaint();
            this.serviceRepaints();
            try {
                Thread.sleep(90);
            } catch (InterruptedException ex) {
            }
            acceptButton.sueltaBoton();
            this.repaint();
            this.serviceRepaints();
            this.saveIdentity();
            return;
        } else if (c == cancelCommand) {
            cancelButton.presionaBoton();
            this.repaint();
            this.serviceRepaints();
            try {
                Thread.sleep(90);
            } catch (InterruptedException ex) {
            }
            cancelButton.sueltaBoton();
            this.repaint();
            this.serviceRepaints();
            this.confirmCancel();
            return;
        } else if (c == editCommand) {
            // The current item is read from currentIndex; editCommand is present only for the nick
            // and date items, so one of the two branches below normally runs.
            currentItem = (MyCustomItem) items.elementAt(currentIndex);
            if (currentItem instanceof MyInputTextBox) {
                MyInputTextBox input = (MyInputTextBox) currentItem;
                String label = Idioma.get(219) + ":";
                // The input screen gets this object as both return screen and listener, so the
                // entered text comes back through newText.
                ScreenInputText screen = new ScreenInputText(null,
                        label,
                        input.getText(),
                        80,
                        this,
                        this,
                        screenLoader);
                screenLoader.loadScreen(screen);
                return;
            } else if (currentItem instanceof MyInputDateField) {
                String label = Idioma.get(170) + ":";
                // Opened with birthDate, the last date passed to setDate, rather than reading it
                // back from the field.
                ScreenInputDate screen = new ScreenInputDate(null,
                        label,
                        birthDate.getDate(),
                        this,
                        this,
                        screenLoader);
                screenLoader.loadScreen(screen);
                return;
            }
        } else if (c == comboCommand) {
            // Simulates a FIRE press and release on the combo, with the same 90 ms pause used for
            // the buttons, to toggle its popup.
            MyTitledComboBox combo = (MyTitledComboBox) items.elementAt(currentIndex);
            combo.eventoTeclado(0, this.getKeyCode(Canvas.FIRE));
            this.repaint();
            this.serviceRepaints();
            try {
                Thread.sleep(90);
            } catch (InterruptedException ex) {
            }
            combo.eventoTeclado(1, this.getKeyCode(Canvas.FIRE));
            this.repaint();
            this.serviceRepaints();
            return;
        }
    }

    private void resetBirthDate() {
        // Only the field is reset to the placeholder; birthDate keeps its previous value.
        ImsDate date = new ImsDate(1, 1, 1900, 0, 0, 0);
        birthDateField.setDate(date);
    }

    /**
     * Returns true only when the selected item is a combo box with its popup open, after closing
     * it and asking for a repaint.
     */
    private boolean closeOpenComboBox() {
        MyCustomItem item = (MyCustomItem) items.elementAt(currentIndex);
        if (item instanceof MyTitledComboBox) {
            if (((MyTitledComboBox) item).isDesplegado()) {
                ((MyTitledComboBox) item).cierraPopUpList();
                this.repaint();
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the day, month and year of the field date, then each text value, against identidad,
     * and returns true at the first difference; parts of the date other than day, month and year
     * are not compared.
     */
    private boolean hasChanges() {
        ImsDate newdate = birthDateField.getImsDate();
        // Si la fecha ha cambiado return true;
        if (newdate.getDia() != identidad.getFechaNacimiento().getDia()) {
            return true;
        }
        if (newdate.getMes() != identidad.getFechaNacimiento().getMes()) {
            return true;
        }
        if (newdate.getAnyo() != identidad.getFechaNacimiento().getAnyo()) {
            return true;
        }
        // Si el nick ha cambiado return true;
        if (this.nickInput.getText().compareTo(identidad.getNick()) != 0) {
            return true;
        }
        // Si el soy ha cambiado return true;
        if (this.seaComboBox.getText().compareTo(identidad.getSoy()) != 0) {
            return true;
        }
        // Si el busco ha cambiado return true;
        if (this.buscoComboBox.getText().compareTo(identidad.getBusco()) != 0) {
            return true;
        }
        // Si quiero ha cambiado return true;
        if (this.quieroComboBox.getText().compareTo(identidad.getQuiero()) != 0) {
            return true;
        }
        // Si estoy ha cambiado return true;
        if (this.estoyComboBox.getText().compareTo(identidad.getEstoy()) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Runs the checks in a chain, each only if the previous passed, so the first failing field is
     * the one testValidChars reports on; the nick is checked with a different flag set from the
     * four combo values.
     */
    private boolean validateInput() {
        String message = null;
        boolean continueValidate = true;
        StringBuffer str = new StringBuffer();
        // Nick
        continueValidate = CommonStaticFunctions.testValidChars(this.nickInput.getText(),
                Idioma.get(219),
                true,
                true,
                true,
                false,
                1);
        // Sea
        if (continueValidate) {
            // The StringBuffer only copies the combo text; the busco check below starts a new
            // buffer so the two values are not concatenated.
            str.append(seaComboBox.getText());
            continueValidate = CommonStaticFunctions.testValidChars(str.toString(),
                    Idioma.get(176),
                    true,
                    true,
                    true,
                    true,
                    1);
        }
        // Busco
        if (continueValidate) {
            str = new StringBuffer();
            str.append(buscoComboBox.getText());
            continueValidate = CommonStaticFunctions.testValidChars(str.toString(),
                    Idioma.get(161),
                    true,
                    true,
                    true,
                    true,
                    1);
        }
        // Estoy
        if (continueValidate) {
            continueValidate = CommonStaticFunctions.testValidChars(estoyComboBox.getText(),
                    Idioma.get(162),
                    true,
                    true,
                    true,
                    true,
                    1);
        }
        // quiero
        if (continueValidate) {
            continueValidate = CommonStaticFunctions.testValidChars(quieroComboBox.getText(),
                    Idioma.get(163),
                    true,
                    true,
                    true,
                    true,
                    1);
        }
        // Si es > de 18
        if (continueValidate) {
            // Birth date
            Date date = null;
            // A null date from the field gives message 177 and resets the field to the
            // placeholder.
            ImsDate imsDate = birthDateField.getImsDate();
            if (imsDate != null) {
                date = imsDate.getDate();
            }
            if (imsDate == null) {
                message = Idioma.get(177);
                resetBirthDate();
            }
            // Si no es > 18
            if (message == null && !this.testMayorDe18(date)) {
                message = Idioma.get(178);
            }
            if (message != null) {
                // The error alert is shown over this screen, so the user returns to the form with
                // its values intact.
                MyAlert alert = new MyAlert(Idioma.get(6),
                        message,
                        null,
                        AlertType.ERROR);
                screenLoader.loadScreen(alert, this);
                continueValidate = false;
            }
        }
        return continueValidate;
    }

    /**
     * Compares calendar fields of the birth date with the current date: a year difference above 18
     * passes at once; at exactly 18 the month decides, and on the same month the day decides, with
     * the birthday itself counting, so birth day 12 passes on day 12 and fails on day 10.
     */
    public boolean testMayorDe18(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Calendar actual = Calendar.getInstance();
        // Si no es > de 18 years
        if ((actual.get(Calendar.YEAR) - cal.get(Calendar.YEAR)) > 18) {
            return true;
        } else if ((actual.get(Calendar.YEAR) - cal.get(Calendar.YEAR)) == 18) {
            int monthdif = actual.get(Calendar.MONTH) - cal.get(Calendar.MONTH);
            if (monthdif > 0) {
                return true;
            } else if (monthdif < 0) {
                return false;
            } else {
                int daydif = actual.get(Calendar.DAY_OF_MONTH) - cal.get(Calendar.DAY_OF_MONTH);
                if (daydif >= 0) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * With unsaved changes, a yes/no confirmation is shown whose answers call back Ok or Cancel on
     * this object; with none, the screen is left directly.
     */
    private void confirmCancel() {
        // Si hubo cambios pregunta si salvarlos
        if (this.hasChanges()) {
            // Ask to save changes
            ConfirmationAlert alert = new ConfirmationAlert(Idioma.get(90),
                    Idioma.get(249),
                    null,
                    AlertType.CONFIRMATION,
                    null,
                    screenLoader,
                    this,
                    Idioma.get(28),
                    Idioma.get(29));
            screenLoader.loadScreen(alert, previousScreen);
        } else {
            this.Cancel();
        }
    }

    /**
     * Confirmation answer that saves; if validation fails the user stays on the form.
     */
    public void Ok() {
        saveIdentity();
    }

    /**
     * The previous screen is loaded before freeMemory because freeMemory nulls screenLoader and
     * previousScreen.
     */
    public void Cancel() {
        screenLoader.loadScreen(previousScreen);
        this.freeMemory();
    }

    /**
     * Items are drawn one below the other by moving the Graphics origin; each item is painted at
     * (left, 0) of the current origin and the origin then steps down by its height.
     */
    public void paint(Graphics g) {
        int w = this.getWidth();
        int h = this.getHeight();
        g.setColor(CommonStaticFunctions.getBackgroundColor());
        g.fillRect(0, 0, w, h);
        // Move and Paint Successively Each Item
        // DEL TAMAÑO DEL ITEM DEPENDE UN OFFSET DADO POR EL SCROLL
        int topOffset = 10;
        // Scroll the visible part of the list
        g.translate(0, scrollOffset + topOffset);
        // Highlight is reset on every paint from currentIndex, so only the selected item is shown
        // highlighted.
        for (int i = 0; i < items.size(); i++) {
            MyCustomItem item = (MyCustomItem) items.elementAt(i);
            // HIGHLIGHT
            if (i == currentIndex) {
                item.setHighLight(true);
            } else {
                item.setHighLight(false);
            }
            // CENTRADO DEL ITEM (TO THE LEFT)
            int left;
            if (this.scrollBar == null) {
                left = (w - item.getMinContentWidth()) / 2;
            } else {
                // Centres the item in the width left over by the bar; for w 240, an item 100 wide
                // and a bar 8 wide, left = (240 - 100 - 8) / 2 = 66.
                left = (w - item.getMinContentWidth() - scrollBar.getMinContentWidth()) / 2;
            }
            g.translate(left, 0);
            // Paint the item
            item.paint(g, w, h);
            if (item instanceof ImaniaButton) {
                g.translate(-left, item.getMinContentHeight());
            } else {
                g.translate(-left, item.getMinContentHeight() + itemSpacing);
            }
        }
        // SCROLL BAR
        if (scrollBar != null) {
            // Undoes all accumulated translation so the bar is drawn in screen coordinates,
            // unaffected by scrollOffset.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            scrollBar.paint(g, w, h);
        }
    }

    /**
     * Drops every reference so the screen can be collected; any later key event or command on this
     * object would meet null fields.
     */
    public void freeMemory() {
        this.previousScreen = null;
        this.screenLoader = null;
        this.backCommand = null;
        this.editCommand = null;
        this.comboCommand = null;
        this.seaComboBox = null;
        this.buscoComboBox = null;
        this.quieroComboBox = null;
        this.estoyComboBox = null;
        this.acceptButton = null;
        this.acceptCommand = null;
        this.cancelButton = null;
        this.cancelCommand = null;
        this.scrollBar = null;
        this.items = null;
        this.nickInput = null;
        this.birthDateField = null;
        this.birthDate = null;
        this.currentItem = null;
        this.ficha = null;
        this.newIdentidad = null;
        this.identidad = null;
        System.gc();

    }

    public void NotifyNowAtTop() {
    }

    // ******************** SCROLLABLE KLUDGY STUFF ********************
    // Select the item with the passed index.
    public final void selectItem(int index) {
        // Check Commands
        Command oldCmd = getCommandFor((MyCustomItem) items.elementAt(currentIndex));
        // Select the Item
        scrollOffset = this.computeScrollOffset(index);
        currentIndex = index;
        if (scrollBar != null) {
            scrollBar.setAbsolutePosition(currentIndex);
        }

        // Set the apropiate commands
        Command newCmd = getCommandFor((MyCustomItem) items.elementAt(currentIndex));
        if (oldCmd != newCmd) {
            if (oldCmd != null) {
                removeCommand(oldCmd);
            }
            if (newCmd != null) {
                addCommand(newCmd);
            }
        }
    }

    /**
     * Picks the context command from the item's type; the accept button gets none because
     * acceptCommand is already added permanently.
     */
    public final Command getCommandFor(MyCustomItem item) {
        if (item.equals(acceptButton)) {
            return null;
        } // Since the customItem uses the abstract command
        else if (item instanceof MyInputDateField) {
            return editCommand;
        } else if (item instanceof MyInputTextBox) {
            return editCommand;
        } else if (item instanceof MyTitledComboBox) {
            return comboCommand;
        } else if (item instanceof ImaniaButton) {
            return ((ImaniaButton) item).getCommand();
        } else {
            return null;
        }
    }

    /**
     * Sums item heights plus spacing up to index, adds one extra gap below, and returns the
     * smallest change of scrollOffset that keeps that item on screen. With 30 high items, spacing
     * 8, height 200 and offset 0, index 5 gives top 190 and bottom 236, so -36 is returned; going
     * back to index 0 from -36 gives top -36 and the offset returns to 0.
     */
    public final int computeScrollOffset(int index) {
        int totalHeight = 0;
        int oldTotalHeight = 0;
        for (int i = 0; i <= index; i++) {
            oldTotalHeight = totalHeight;
            totalHeight += ((MyCustomItem) items.elementAt(i)).getMinContentHeight() + itemSpacing;
        }
        // Add a gap below
        totalHeight += itemSpacing;
        int top = scrollOffset + oldTotalHeight;
        int bottom = scrollOffset + totalHeight;
        if (top >= 0) {
            if (bottom <= this.getHeight()) {
                return scrollOffset;
            } else {
                return -(bottom - scrollOffset - this.getHeight());
            }
        } else {
            return scrollOffset - top;
        }
    }

    public final void saveIdentity() {
        // Closes any open popup first so the combo texts read below are final.
        this.closeOpenComboBox();
        if (validateInput()) {
            // fecha nacimiento
            newIdentidad = new Identidad();
            ImsDate date = birthDateField.getImsDate();
            newIdentidad.setFechaNacimiento(date);
            // nick
            newIdentidad.setNick(nickInput.getText());
            // combobox
            newIdentidad.setSoy(seaComboBox.getText());
            newIdentidad.setBusco(buscoComboBox.getText());
            newIdentidad.setQuiero(quieroComboBox.getText());
            newIdentidad.setEstoy(estoyComboBox.getText());
            // This object is passed as the listener, so the outcome arrives through
            // ModificacionRealizada or ErrorAlModificar.
            AppEngine.getEngineInstance().ModificarIdentidad(newIdentidad, this);
        }
    }

    /**
     * Focused combos get the key first; if one handles it, navigation is skipped, and when several
     * report focus the last one checked decides.
     */
    public void keyPressed(int keyCode) {
        boolean handled = false;
        if (seaComboBox.isFocused()) {
            handled = seaComboBox.eventoTeclado(0, keyCode);
        }
        if (buscoComboBox.isFocused()) {
            handled = buscoComboBox.eventoTeclado(0, keyCode);
        }
        if (estoyComboBox.isFocused()) {
            handled = estoyComboBox.eventoTeclado(0, keyCode);
        }
        if (quieroComboBox.isFocused()) {
            handled = quieroComboBox.eventoTeclado(0, keyCode);
        }

        if (!handled) {
            switch (getGameAction(keyCode)) {
                // Up from the first item wraps to the last and Down from the last wraps to the
                // first.
                case Canvas.UP:
                    if (currentIndex > 0) {
                        this.selectItem(currentIndex - 1);
                    } else {
                        this.selectItem(items.size() - 1);
                    }
                    if (this.scrollBar != null) {
                        this.scrollBar.setAbsolutePosition(currentIndex);
                    }
                    break;
                case Canvas.DOWN:
                    if (currentIndex < (items.size() - 1)) {
                        this.selectItem(currentIndex + 1);
                    } else {
                        this.selectItem(0);
                    }
                    if (this.scrollBar != null) {
                        this.scrollBar.setAbsolutePosition(currentIndex);
                    }
                    break;
                // FIRE only marks a highlighted button as pressed; its action runs in keyReleased.
                case Canvas.FIRE:
                    if (acceptButton.isHighLight()) {
                        acceptButton.presionaBoton();
                    }
                    if (cancelButton.isHighLight()) {
                        cancelButton.presionaBoton();
                    }
                    break;
            }
        }
        this.repaint();
    }

    /**
     * Completes what keyPressed started: combos get the release, a pressed button runs its action,
     * and FIRE on the date or nick item opens its editor.
     */
    public void keyReleased(int keyCode) {
        // SI HAY ALGUN COMBOBOX DESPLEGADO EJECUTO SU EVENTOTECLADO
        if (seaComboBox.isFocused()) {
            seaComboBox.eventoTeclado(1, keyCode);
            this.repaint();
        }
        if (buscoComboBox.isFocused()) {
            buscoComboBox.eventoTeclado(1, keyCode);
            this.repaint();
        }
        if (estoyComboBox.isFocused()) {
            estoyComboBox.eventoTeclado(1, keyCode);
            this.repaint();
        }
        if (quieroComboBox.isFocused()) {
            quieroComboBox.eventoTeclado(1, keyCode);
            this.repaint();
        }
        // Activa el boton de aceptar
        if (acceptButton.isPresionado()) {
            acceptButton.sueltaBoton();
            saveIdentity();
            this.repaint();
        }
        // Activa el boton de cancelar
        if (cancelButton.isPresionado()) {
            cancelButton.sueltaBoton();
            confirmCancel();
            return;
        }
        if (getGameAction(keyCode) == Canvas.FIRE) {
            if (birthDateField.isHighLight()) {
                commandAction(editCommand, this);
            }
            if (nickInput.isHighLight()) {
                commandAction(editCommand, this);
            }
        }
    }

    /**
     * The passed error text is not shown; a fixed message appears over this screen so the user can
     * try again.
     */
    public void ErrorAlModificar(String errorstr) {
        MyAlert alert = new MyAlert(Idioma.get(6),
                Idioma.get(250),
                null,
                AlertType.ERROR);
        screenLoader.loadScreen(alert, this);
    }

    /**
     * Stores the new identity in the ficha, saves the ficha to the pool and clears the modified
     * flags on the ficha and on the old identity object, then shows a notice that leads back to
     * the previous screen and frees this one.
     */
    public void ModificacionRealizada() {
        // Modifico la identidad de la ficha local
        ficha.setIdentidad(newIdentidad);
        // Salvarlo en la bd
        AppEngine.getFichasPool().update(ficha);
        ficha.setModified(false);
        // Marca la identidad como no modificada
        identidad.setHasBeenModified(false);
        MyAlert alert = new MyAlert(Idioma.get(120),
                Idioma.get(251),
                null,
                AlertType.INFO);
        screenLoader.loadScreen(alert, previousScreen);
        this.freeMemory();
    }

    public void newText(String txt) {
        System.out.println("Poner en el campo Nick el texto -> " + txt);
        // The entered text is capitalized before it is put in the nick box.
        this.nickInput.setText(CommonStaticFunctions.capitalize(txt));
    }

    public void newImsDate(ImsDate date) {
        System.out.println("Poner en el campo F.Nacimiento -> " + date.parseToString());
        this.setDate(date);
    }

    /**
     * Updates both birthDate and the field so the date screen and hasChanges see the same value.
     */
    public void setDate(ImsDate date) {
        this.birthDate = date;
        birthDateField.setDate(date);
    }

    public ImsDate getDate() {
        return birthDate;
    }
}
