package Gui;

import App.AppEngine;
import App.Listeners.BuddyListListener;
import App.Listeners.ComboBoxListener;
import App.Listeners.ConfirmationAlertListener;
import App.Listeners.FichaPreviewObserver;
import App.Listeners.LoginListener;

import Common.CommonStaticFunctions;
import Common.ScrollBar;

import RalleTec.ImaniaButton;

import EldaTia.Ims;
import EldaTia.ImsContent;
import EldaTia.ImsNickLogin;
import EldaTia.ImsNickLoginVector;

import Peldetro.Idioma;

import Messenger.BuddyContact;
import Messenger.ChatMessage;

import DorreRa.ConfirmationAlert;
import DorreRa.MyAlert;
import DorreRa.MyComboBox;
import DorreRa.MyFormList;
import DorreRa.MyTitledComboBox;

import User.Cuenta2;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * This class have all methods and variables to control the screen buddy list 
 */
public class ScreenBuddyList2 extends Canvas implements ScreenInterface, CommandListener, ComboBoxListener, LoginListener, BuddyListListener, ConfirmationAlertListener, FichaPreviewObserver {

    public ImaniaButton actionButton;
    public Displayable returnScreen;
    public ScreenLoaderInterface screenLoader;
    public Command loginCommand;
    public Command logoutCommand;
    public Command backCommand;
    private Command changeNickCommand;
    private Command assistanceAddCommand;
    private Command chatCommand;
    private Command deleteCommand;
    private Command fichaCommand;
    private Command blockCommand;
    private Command allowCommand;
    private Command editCommand;
    private Command closeChatCommand;
    public Command comboCommand;
    public MyTitledComboBox statusComboBox;
    public MyFormList buddyList;
    /**
     * This is zero or negative, and it is how far the content is shifted up to keep the focused
     * area visible.
     */
    public int scrollOffsetY = 0;
    /**
     * -1 means no area yet, 0 the combo, 1 the contact list and 2 the session button.
     */
    public int focusArea = -1;
    /**
     * Pixels que se separa el contenido de su seccion, para proporcionar una
     * mayor facilidad de lectura y estetica
     */
    public int margin = 0;
    public ScrollBar scrollBar = null;
    public ScreenWaitScreen2 waitScreen = null;
    public boolean sessionActive = false;
    /**
     * The constructor does not register the screen; only setInstance does.
     */
    private static ScreenBuddyList2 instance = null;
    /**
     * This is set by the delete command and read by Ok().
     */
    private String userIdToDelete = null;

    /**
     * El usuario entra siempre a través de otra pantalla
     */
    public ScreenBuddyList2(final Displayable returnScreen,
            final ScreenLoaderInterface sl) {
        screenLoader = sl;
        this.returnScreen = returnScreen;

        chatCommand = new Command(Idioma.get(34), Command.ITEM, 0);
        blockCommand = new Command(Idioma.get(35), Command.ITEM, 1);
        allowCommand = new Command(Idioma.get(36), Command.ITEM, 1);
        deleteCommand = new Command(Idioma.get(37), Command.ITEM, 2);
        fichaCommand = new Command(Idioma.get(38), Command.ITEM, 3);
        editCommand = new Command(Idioma.get(31), Command.ITEM, 4);
        closeChatCommand = new Command(Idioma.get(39), Command.ITEM, 5);

        assistanceAddCommand = new Command(Idioma.get(40),
                Command.SCREEN, 6);
        changeNickCommand = new Command(Idioma.get(41),
                Command.SCREEN, 7);

        loginCommand = new Command(Idioma.get(42), Command.ITEM, 0);
        logoutCommand = new Command(Idioma.get(10), Command.ITEM, 0);
        // Back is the only command present all the time. The others are added and removed as focus
        // and session change.
        backCommand = new Command(Idioma.get(43), Command.BACK, 0);
        comboCommand = new Command(Idioma.get(44), Command.ITEM, 0);

        addCommand(backCommand);
        setCommandListener(this);

        actionButton = new ImaniaButton(Idioma.get(45), loginCommand, 0, 0);

        final Vector opcs = new Vector();
        opcs.addElement(Idioma.get(46));
        opcs.addElement(Idioma.get(48));
        opcs.addElement(Idioma.get(50));
        statusComboBox = new MyTitledComboBox(Idioma.get(52), opcs);
        statusComboBox.setFocus(true);

        statusComboBox.setListener(this);

        buddyList = new MyFormList(new Vector());

        // The list gets the whole canvas and draws no bar of its own, because the screen-wide
        // ScrollBar is used instead.
        buddyList.setCoords(0, 0, getWidth(), getHeight(), true);
        buddyList.setDrawScrollBar(false);

        scrollOffsetY = 0;
        // Starting from -1 means setFocusArea(0) has no previous area to leave.
        this.focusArea = -1;
        setFocusArea(0);
        margin = CommonStaticFunctions.relativiceY(5);

    }

    /**
     * This method is needed to paint the canvas
     * @param g is the graphics of the canvas where it is draw
     */
    public void paint(Graphics g) {
        final int canvasHeight = getHeight();
        int canvasWidth = getWidth();

        // pintamos el fondo de toda la pantalla
        g.setColor(CommonStaticFunctions.getBackgroundColor());
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        g.setColor(CommonStaticFunctions.getTextColor());


        // Translations accumulate. Everything is shifted down by the scroll offset, which is zero
        // or negative, plus the margin, and later parts are placed relative to what was drawn
        // before them.
        g.translate(0, scrollOffsetY + margin + 1);
        // lo primero que vamos a pintar es el combo box
        if (scrollBar != null) {
            g.translate(-scrollBar.getMinContentWidth(), 0);
        }
        // The combo is centered horizontally, and this shift is undone right after so the list
        // starts at x = 0.
        g.translate((canvasWidth - statusComboBox.getMinContentWidth()) / 2, 0);
        statusComboBox.paint(g, canvasWidth, canvasHeight);
        g.translate(-(canvasWidth - statusComboBox.getMinContentWidth()) / 2, 0);
        if (scrollBar != null) {
            g.translate(scrollBar.getMinContentWidth(), 0);
        }

        boolean thereIsList = false;
        // si tenemos algún elemento dentro de la lista, entonces esta estará
        // visible
        if (buddyList != null && buddyList.size() > 0) {
            thereIsList = true;
        }
        if (thereIsList) {
            // The list is drawn right below the combo. The button offsets further down are
            // relative to this point.
            g.translate(0, statusComboBox.getMinContentHeight() + margin - 2);
            buddyList.paint(g, canvasWidth, canvasHeight);
        }
        // The width is narrowed only while the button is centered, so the button sits in the area
        // left of the scroll bar, and it is restored for the paint calls.
        if (scrollBar != null) {
            canvasWidth -= scrollBar.getMinContentWidth();
        }
        // vamos a pintar el botón de sesión
        if (thereIsList) {
            g.translate((canvasWidth - actionButton.getMinContentWidth()) / 2, buddyList.getMinContentHeight() + margin);
        } else {
            g.translate((canvasWidth - actionButton.getMinContentWidth()) / 2, statusComboBox.getMinContentHeight() + margin);
        }
        if (scrollBar != null) {
            canvasWidth += scrollBar.getMinContentWidth();
        }

        actionButton.paint(g, canvasWidth, canvasHeight);
        if (scrollBar != null) {
            g.translate(scrollBar.getMinContentWidth(), 0);

        }
        if (scrollBar != null) {
            // Subtracting the current translation returns the origin to (0,0), so the scroll bar
            // is drawn in canvas coordinates whatever the content offset.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            scrollBar.paint(g, canvasWidth, canvasHeight);
        }
    }

    /**
     * This method is called when a Command (can be back for example) is fired
     * @param c is the command
     * @param d is the display if needed
     */
    public void commandAction(Command c, final Displayable d) {


        if (c == backCommand) {
            if (statusComboBox.isDesplegado()) {
                statusComboBox.cierraPopUpList();
                repaint();

            } else {

                screenLoader.loadScreen(returnScreen);
                freeMemory();
            }
        } else if ((c == loginCommand)) {
            // The button is shown pressed and repainted at once, then held for 90 ms so the press
            // is visible before the login starts.
            System.out.println("Pulso iniciar sesion");
            actionButton.presionaBoton();
            repaint();
            serviceRepaints();

            try {
                Thread.sleep(90);
            } catch (final InterruptedException e) {
            }
            actionButton.sueltaBoton();
            loginSession();
            repaint();
            serviceRepaints();

        } else if ((c == logoutCommand)) {

            logoutSession();
            repaint();
            serviceRepaints();

        } else if ((c == comboCommand)) {
            // simulamos la pulsación de la tecla fire (0: pulsada, 1: soltada)
            statusComboBox.eventoTeclado(0, getKeyCode(Canvas.FIRE));
            repaint();
            serviceRepaints();

            try {
                Thread.sleep(90);
            } catch (final InterruptedException e) {
            }

            statusComboBox.eventoTeclado(1, getKeyCode(Canvas.FIRE));
            repaint();
            serviceRepaints();

        } else if ((c == allowCommand)) {
            // Both allow and deny send the opposite of the contact's current admittance.
            // addContactCommands offers only one of them, depending on isAdmitido.
            final BuddyContact cliked = (BuddyContact) buddyList.getSelectedElement();
            AppEngine.getEngineInstance().setAdmittance(cliked.getUserId(), !cliked.isAdmitido());

        } else if ((c == blockCommand)) {
            final BuddyContact cliked = (BuddyContact) buddyList.getSelectedElement();
            AppEngine.getEngineInstance().setAdmittance(cliked.getUserId(), !cliked.isAdmitido());

        } else if ((c == deleteCommand)) {
            final BuddyContact elemento = (BuddyContact) buddyList.getSelectedElement();
            // The id is kept until the confirmation alert calls Ok().
            userIdToDelete = elemento.getUserId();
            final ConfirmationAlert confirmationAlert = new ConfirmationAlert(Idioma.get(54), Idioma.get(55) + elemento.getNick() + " <" + elemento.getLogin() + ">\"?", null, AlertType.CONFIRMATION, this, screenLoader, this, Idioma.get(28), Idioma.get(29));
            screenLoader.loadScreen(confirmationAlert, this);

        } else if ((c == assistanceAddCommand)) {
            final ScreenBuddyListOperationsAsistance sbloa = new ScreenBuddyListOperationsAsistance(ScreenBuddyListOperationsAsistance.AGREGAR_USUARIO, this, screenLoader);
            screenLoader.loadScreen(sbloa);

        } else if ((c == changeNickCommand)) {
            final ScreenBuddyListOperationsAsistance sbloa = new ScreenBuddyListOperationsAsistance(ScreenBuddyListOperationsAsistance.CAMBIAR_NICK, this, screenLoader);
            screenLoader.loadScreen(sbloa);

        } else if ((c == fichaCommand)) {
            final BuddyContact elemento = (BuddyContact) buddyList.getSelectedElement();
            // The wait screen is shown before the request, and fichaPreview later replaces it with
            // the preview.
            waitScreen = new ScreenWaitScreen2(Idioma.get(56), Idioma.get(57), this, screenLoader);
            screenLoader.loadScreen(waitScreen);

            AppEngine.getEngineInstance().pideFichaPreview(elemento.getUserId(), this);

        } else if ((c == editCommand)) {
            final BuddyContact elemento = (BuddyContact) buddyList.getSelectedElement();
            final Ims ims = new Ims(0, AppEngine.getEngineInstance().getFicha().getCuenta().getLogin());
            ims.setContent(new ImsContent());
            final ImsNickLoginVector to = new ImsNickLoginVector();
            to.addElement(new ImsNickLogin(elemento.getNick(), elemento.getLogin()));
            ims.setTo(to);
            final ScreenImsEditor2 sie = new ScreenImsEditor2(Idioma.get(32), ims, this, screenLoader);
            screenLoader.loadScreen(sie);

        } else if ((c == closeChatCommand)) {
            final BuddyContact elemento = (BuddyContact) buddyList.getSelectedElement();
            // cerramos la pantalla de chat
            elemento.closeChat();
            // Commands are rebuilt so that close-chat disappears now that the chat is closed.
            removeContactCommands();
            addContactCommands(elemento);


        } else if ((c == chatCommand)) {

            // Chat is refused while the combo shows the third option, which getMiEstado maps to 0.
            if (statusComboBox.getSelected().compareTo(Idioma.get(50)) != 0) {

                final BuddyContact elemento = (BuddyContact) buddyList.getSelectedElement();
                System.out.println("Pulso abrir Chat con login->" + elemento.getLogin());
                // si no se puede hablar con el contacto y no hay chat abierto
                // mostramos mensaje de alerta
                if (!(elemento.canChat()) && elemento.getChatScreen() == null) {
                    final MyAlert adviseChat = new MyAlert(Idioma.get(60), Idioma.get(61), null, AlertType.INFO);
                    screenLoader.loadScreen(adviseChat, this);
                } else {
                    // si no hay ventana de chat, entonces la creamos ahora
                    if (elemento.getChatScreen() == null) {
                        final ChatMessage mfirst = new ChatMessage();
                        mfirst.setFromText(Idioma.get(58), Idioma.get(59) + elemento.getLogin());
                        elemento.chatMessage(mfirst);
                        elemento.addCommand(closeChatCommand);
                    }
                    screenLoader.loadScreen(elemento.getChatScreen());
                }



            } else {
                final MyAlert adviseChat = new MyAlert(Idioma.get(60), Idioma.get(62), null, AlertType.INFO);
                screenLoader.loadScreen(adviseChat, this);
            }

        }


    }

    /**
     * Callback called when the ficha preview has been received
     * @param id is the received preview
     */
    public void fichaPreview(final String id) {

        // This relies on the wait screen set by the ficha command. Cancelling it returns to the
        // preview, and the field is cleared for the next request.
        final ScreenFichaPreview2 sfp = new ScreenFichaPreview2(id, this, screenLoader);
        waitScreen.setReturnScreen(sfp);
        waitScreen.cancel();
        waitScreen = null;
    }

    /**
     * Method to called if user selects ok on a ConfirmationAlert dialog
     */
    public void Ok() {
        // This uses the id stored when the delete command was chosen.
        AppEngine.getEngineInstance().deleteBuddy(userIdToDelete);

    }

    /**
     * called to cancel the Dialog operation asociated
     */
    public void Cancel() {
    }

    /**
     * Frees the resources of the screen (nothing to free here)
     */
    public void freeMemory() {

    }

    /**
     * Called when an screenAlert is at top, and then we have to notify this to
     * other elements that need it
     */
    public void NotifyNowAtTop() {

        // A screen that was on top may have changed the status or a contact's chat, so the title
        // and contact commands are refreshed.
        if (sessionActive) {
            this.setTitle(getSiglasMiEstado() + " " + AppEngine.getEngineInstance().getFicha().getIdentidad().getNick());
        }

        if (focusArea == 1 && buddyList.size() > 0) {
            // refresca los comandos del contacto seleccionado
            removeContactCommands();
            addContactCommands((BuddyContact) buddyList.getSelectedElement());
        }
    }

    /**
     * The offset is the negative overflow. For example, with margin 5, combo 30, list 200 and
     * canvas 180, the content is 240 and the offset is -60, which brings the list bottom into
     * view.
     */
    private void adjustScrollForList() {
        final int contentHeight = margin * 2 + statusComboBox.getMinContentHeight() + buddyList.getMinContentHeight();
        if (contentHeight > this.getHeight()) {
            scrollOffsetY = -(contentHeight - this.getHeight());
        }
        else {
            scrollOffsetY = 0;
        }
    }

    private void resetScroll() {
        scrollOffsetY = 0;
    }

    private void adjustScrollForButton() {
        // This is the same rule as for the list, with two more margins and the button height, so
        // the button ends at the bottom edge.
        final int contentHeight = margin * 4 + statusComboBox.getMinContentHeight() + buddyList.getMinContentHeight() + actionButton.getMinContentHeight();
        if (contentHeight > this.getHeight()) {
            scrollOffsetY = -(contentHeight - this.getHeight());
        }
        else {
            scrollOffsetY = 0;
        }
    }

    /**
     * actualiza la scrollBar: si es necesaria la crea o la recalibra, y si la
     * lista esta vacia la elimina
     */
    public final void updateScrollBar() {
        // There is one scroll position per contact plus two, for the combo and the button, so five
        // contacts give seven positions. The bar is created only when the content is taller than
        // the canvas, and it is dropped when the list is empty.
        if (buddyList.size() > 0) {
            final int contentHeight = margin * 4 + statusComboBox.getMinContentHeight() + buddyList.getMinContentHeight() + actionButton.getMinContentHeight();
            if (contentHeight > this.getHeight()) {
                if (scrollBar == null) {
                    scrollBar = new ScrollBar(contentHeight, this.getHeight(), buddyList.size() + 2);
                }
                else {
                    scrollBar.calibrate(contentHeight, this.getHeight(), buddyList.size() + 2);
                }
            }
        } else {
            if (scrollBar != null) {
                scrollBar = null;
            }
        }
    }

    /**
     * Method called when a key has been pressed
     */
    public void keyPressed(final int keyCode) {
        boolean comboBoxEventManaged = false;

        // The combo sees the key first, and its result decides whether focus may move below.
        if (statusComboBox.isFocused()) { // si el combo box tiene el foco
            comboBoxEventManaged = statusComboBox.eventoTeclado(0, keyCode);
        }

        if (buddyList.isFocused()) { // si la lista tiene el foco
            final int gameAction = getGameAction(keyCode);
            switch (gameAction) {
                case Canvas.RIGHT:
                    break;
                case Canvas.DOWN: {
                    final int previousIndex = buddyList.getSelected();
                    buddyList.siguiente();
                    // Commands are rebuilt only when the selection actually moved, because the
                    // allow/deny and close-chat entries depend on the selected contact.
                    if (previousIndex != buddyList.getSelected()) {
                        removeContactCommands();
                        addContactCommands((BuddyContact) buddyList.getSelectedElement());
                        comboBoxEventManaged = true;
                        if (scrollBar != null) {
                            scrollBar.avanza();
                        }
                    }
                    break;
                }
                case Canvas.LEFT:
                    break;
                case Canvas.UP:
                    int oldIndex = buddyList.getSelected();
                    buddyList.anterior();
                    if (oldIndex != buddyList.getSelected()) {
                        removeContactCommands();
                        addContactCommands((BuddyContact) buddyList.getSelectedElement());
                        comboBoxEventManaged = true;
                        if (scrollBar != null) {
                            scrollBar.retrocede();

                        }
                    }
                    break;
                case Canvas.FIRE:
                    final BuddyContact elemento = (BuddyContact) buddyList.getSelectedElement();
                    System.out.println("Pulso fire sobre " + elemento.getNick());
                    comboBoxEventManaged = true;
                    break;
                default:
                    break;
            }


        }


        // Focus moves only when neither the combo nor a change of list selection used the key.
        // When the selection is already at the first or last contact, anterior/siguiente leave the
        // index unchanged, so the key falls through here and moves focus off the list.
        if (!comboBoxEventManaged) {
            // con lista se avanza de uno en uno, sin ella se salta del combo al boton
            int numElem = 0;
            if (buddyList.size() > 0) {
                numElem = 1;
            } else {
                numElem = 2;
            }
            final int gameAction = getGameAction(keyCode);
            switch (gameAction) {
                case Canvas.LEFT:
                    break;
                case Canvas.RIGHT:
                    break;

                case Canvas.UP:

                    if ((focusArea - numElem) >= 0) {
                        setFocusArea(focusArea - numElem);
                        if (scrollBar != null) {
                            scrollBar.retrocede();
                        }

                    } else {
                        setFocusArea(2);

                        if (scrollBar != null) {
                            // The scroll bar positions count the combo, each contact and then the
                            // button, so the button is at index size + 1.
                            scrollBar.setAbsolutePosition(buddyList.size() + 1);
                        }

                    }
                    break;

                case Canvas.DOWN:

                    if ((focusArea + numElem) <= 2) {
                        setFocusArea(focusArea + numElem);
                        if (scrollBar != null) {
                            scrollBar.avanza();
                        }
                    } else { // vamos al combobox
                        setFocusArea(0);
                        if (scrollBar != null) {
                            scrollBar.setAbsolutePosition(0);
                        }

                    }
                    break;
                case Canvas.FIRE:

                    // A press only marks the button. The login or logout runs on release in
                    // keyReleased.
                    if (actionButton.isSelected()) {
                        actionButton.presionaBoton();
                    }

                    break;
                default:
                    break;

            }
        }

        // disparo el evento para que se repinte la pantalla
        repaint();
    }

    /**
     * Method called when a key has been release
     */
    public void keyReleased(final int keyCode) {

        if (statusComboBox.isFocused()) { // si el combo box tiene el foco
            statusComboBox.eventoTeclado(1, keyCode);
        }

        // gestionamos las acciones fire sobre el boton de sesión
        if (actionButton.isPresionado()) {

            actionButton.sueltaBoton();
            // comprobamos que acción hay que realizar
            // iniciar sesion
            if (actionButton.getCommand() == loginCommand) {
                loginSession();
            } // acabar sesion
            else if (actionButton.getCommand() == logoutCommand) {
                logoutSession();
            }

        }
        if (buddyList.isFocused()) { // si la lista tiene el foco
            final int gameAction = getGameAction(keyCode);
            switch (gameAction) {
                case Canvas.RIGHT:
                    break;
                case Canvas.DOWN:
                    break;
                case Canvas.LEFT:
                    break;
                case Canvas.UP:
                    break;
                // Releasing fire on a contact goes through the same path as the chat menu command.
                case Canvas.FIRE:

                    commandAction(chatCommand, this);
                    break;
                default:
                    break;
            }


        }
        repaint();
    }

    private void addListCommands() {
        addCommand(assistanceAddCommand);
        addCommand(changeNickCommand);
    }

    private void removeListCommands() {
        removeCommand(assistanceAddCommand);
        removeCommand(changeNickCommand);
    }

    private void removeContactCommands() {
        removeCommand(chatCommand);
        removeCommand(fichaCommand);
        removeCommand(editCommand);
        removeCommand(blockCommand);
        removeCommand(allowCommand);
        removeCommand(closeChatCommand);
        removeCommand(deleteCommand);
    }

    private void addContactCommands(final BuddyContact elemento) {
        addCommand(chatCommand);
        if (elemento.getChatScreen() != null) {
            addCommand(closeChatCommand);
        }
        if (elemento.isAdmitido()) {
            addCommand(blockCommand);
        } else {
            addCommand(allowCommand);
        }

        addCommand(deleteCommand);
        addCommand(fichaCommand);
        addCommand(editCommand);
    }

    /**
     * The old area (this.focusArea) is left before the new one is entered, and the field is
     * assigned last. Entering the list reads the old value to choose the first contact when coming
     * from the combo and the last when coming from the button. Callers only enter area 1 when the
     * list has contacts, because the selected element is cast and used at once.
     */
    private void setFocusArea(final int focusArea) {

        if (this.focusArea == 0) { // combo box
            statusComboBox.setFocus(false);
            removeCommand(comboCommand);
        } else if (this.focusArea == 1) { // lista de elementos (contactos)

            if (buddyList.isFocused()) {

                buddyList.setFocused(false);
                removeContactCommands();
            }


        } else if (this.focusArea == 2) {
            // deseleccionamos el botón de sesión
            actionButton.deSeleccionaBoton();
            removeCommand(actionButton.getCommand());

        }
        if (focusArea == 0) { // combo box
            statusComboBox.setFocus(true);
            addCommand(comboCommand);
            resetScroll();
        } else if (focusArea == 1) { // lista de elementos (contactos)

            buddyList.setFocused(true);
            if (this.focusArea == 2) { // si obtuvimos foco por abajo,
                // entonces accedemos por el ultimo
                buddyList.setSelected(buddyList.size() - 1);
            } else if (this.focusArea == 0) { // accedemos por arriba
                buddyList.setSelected(0);
            }
            adjustScrollForList();
            addContactCommands((BuddyContact) buddyList.getSelectedElement());

        } else if (focusArea == 2) { // botón de sesión
            actionButton.seleccionaBoton();
            addCommand(actionButton.getCommand());
            adjustScrollForButton();
        }

        this.focusArea = focusArea;
    }

    // implemento el metodo de ComboBoxListener
    public void valueHasChanged(final MyComboBox comboBox, final String value) {
        if (comboBox.equals(statusComboBox)) {
            // Without a session the choice is only stored in the combo, and it is read by
            // getMiEstado at the next login.
            if (sessionActive) {
                // modifica ese estado en el messenger
                AppEngine.getEngineInstance().setMyMessengerStatus(getMiEstado());
                setTitle(getSiglasMiEstado() + " " + AppEngine.getEngineInstance().getFicha().getIdentidad().getNick());
            }

        }

    }

    public void pointerReleased(final int x, final int y) {
        super.pointerReleased(x, y);
        System.out.println("(x,y) -> (" + x + "," + y + ")");
        System.out.println("combo box (x,y) -> (" + statusComboBox.getPointerX() + "," + statusComboBox.getPointerY() + ") w,h -> " + statusComboBox.getMinContentWidth() + " , " + statusComboBox.getMinContentHeight());
        // Only taps on the combo are handled, and a tap on an already focused combo changes
        // nothing.
        if (statusComboBox.areCoordsIn(x, y)) {
            System.out.println("Pulso el comboBox");
            // si esta seleccionado no hay acción a realizar
            if (statusComboBox.isFocused()) {

                return;
            } else {
                setFocusArea(0);
            }
        }

    }

    /**
     * This method return the id of the user state
     * @return an id of the user state
     */
    public int getMiEstado() {
        // define el id de estado del usuario: online(1), ausente(4), invisible(0)
        final String selected = statusComboBox.getSelected();
        if (selected.compareTo(Idioma.get(46)) == 0) {
            return 1;
        } else if (selected.compareTo(Idioma.get(50)) == 0) {
            return 0;
        } else if (selected.compareTo(Idioma.get(48)) == 0) {
            return 4;
        }
        System.out.println("Estado desconocido");
        return 1;

    }

    /**
     * This method returns the screen string user state
     * @return A string with the screen user state
     */
    public String getSiglasMiEstado() {
        final String selected = statusComboBox.getSelected();
        // This pairs each combo option with its short form, and unknown values fall back to the
        // first option's form.
        if (selected.compareTo(Idioma.get(46)) == 0) {
            return Idioma.get(47);
        } else if (selected.compareTo(Idioma.get(50)) == 0) {
            return Idioma.get(51);
        } else if (selected.compareTo(Idioma.get(48)) == 0) {
            return Idioma.get(49);
        }
        System.out.println("Estado desconocido");
        return Idioma.get(47);

    }

    /**
     * This method change screen state to waiting state, and then we can make
     * the messenger login and bind the messenger listeners
     */
    private void loginSession() {

        waitScreen = new ScreenWaitScreen2(Idioma.get(63), Idioma.get(64), this, screenLoader);
        screenLoader.loadScreen(waitScreen);
        // The session is registered with the chosen status before the login request, and
        // setSessionStatus(true) later cancels the wait screen.
        AppEngine.getEngineInstance().sesionMessneger(true, getMiEstado(), this);
        final Cuenta2 cuenta = AppEngine.getEngineInstance().getFicha().getCuenta();
        AppEngine.getEngineInstance().hacerLogin(this, cuenta.getLogin(), cuenta.getPassword());
        System.out.println("Faltan las confirmaciones de k el login y el password existen");

    }

    /**
     * This method change screen state to waiting state, and then we can make
     * the messenger logout and unbind the messenger listeners
     */
    private void logoutSession() {

        // The wait screen is shown before the logout request, so a status callback always finds it
        // to cancel.
        waitScreen = new ScreenWaitScreen2(Idioma.get(63), Idioma.get(65), this, screenLoader);
        screenLoader.loadScreen(waitScreen);
        AppEngine.getEngineInstance().sesionMessneger(false, getMiEstado(), this);
    }

    public void setSessionStatus(final boolean status) {


        // The work runs only on a real change of state, so repeated notifications of the same
        // status do nothing but repaint.
        if (status) {
            // solo si estamos en logout, para evitar un cambio redundante

            if (!sessionActive) {
                this.setTitle(getSiglasMiEstado() + " " + AppEngine.getEngineInstance().getFicha().getIdentidad().getNick());
                actionButton.setStr(Idioma.get(53));
                actionButton.setCommand(logoutCommand);
                // si esta seleccionado cambiamos el comando de iniciar por el de cerrar
                if (actionButton.isSelected()) {
                    removeCommand(loginCommand);
                    addCommand(logoutCommand);
                }
                if (buddyList.size() > 0) {
                    setFocusArea(1);
                    buddyList.setSelected(0);
                    // refresca los comandos del contacto seleccionado
                    removeContactCommands();
                    addContactCommands((BuddyContact) buddyList.getSelectedElement());
                }
                updateScrollBar();
                if (scrollBar != null) {
                    // Position 1 is the first contact, since position 0 is the combo.
                    scrollBar.setAbsolutePosition(1);
                }

                addListCommands();
                if (waitScreen != null) {
                    waitScreen.cancel();
                    waitScreen = null;
                }

            }
        } else {
            if (sessionActive) {
                this.setTitle(Idioma.get(66));

                // Logging out clears the contacts, so the next updateScrollBar drops the scroll
                // bar.
                removeListCommands();

                if (buddyList.size() > 0) {
                    buddyList.removeAllElements();
                }
                // Focus leaves the button while it still holds logoutCommand, so setFocusArea
                // removes that command before the button is switched back to login.
                setFocusArea(0);
                actionButton.setStr(Idioma.get(45));
                actionButton.setCommand(loginCommand);

                updateScrollBar();
                if (waitScreen != null) {
                    waitScreen.cancel();
                    waitScreen = null;
                }

            }
        }

        sessionActive = status;
        repaint();
    }

    /**
     * Method callbacked when an user from buddyList change of some data, such
     * as: nickName, state, etc.
     */
    public void updateContact(BuddyContact buddyContact) {
        // The existing object is kept, and only its status and nick are copied from the update, so
        // whatever else it holds stays attached. It is removed and then reinserted so that the
        // list stays in compareTo order.
        try {
            int i = 0;
            boolean encontrado = false;
            BuddyContact elemento = null;

            // primero tenemos que borrar el antiguo....
            for (i = 0; i < buddyList.size() && !encontrado; i++) {
                if (buddyList.getElement(i) instanceof BuddyContact) {
                    elemento = (BuddyContact) buddyList.getElement(i);
                    if (!encontrado && elemento.getLogin().compareTo(buddyContact.getLogin()) == 0) {
                        buddyList.removeElement(i);
                        encontrado = true;
                    }
                }
            }
            // An update for a login not in the list changes nothing.
            if (!encontrado) {
                return;
            }
            // si el compañero pasa de estar admitido a no-admitido o al revés,
            // hay que cambiar el commando que puede lanzar.
            if (elemento.isAdmitido() != buddyContact.isAdmitido()) {
                if (elemento.isAdmitido()) {
                    removeCommand(blockCommand);
                    addCommand(allowCommand);
                } else {
                    removeCommand(allowCommand);
                    addCommand(blockCommand);
                }
            }

            elemento.setUserStatus(buddyContact.getUserStatus(), false);
            elemento.setNick(buddyContact.getNick(), true);

            buddyContact = elemento;
            // ahora lo volvemos a introducir ordenado en la lista

            int i0 = 0;
            encontrado = false;
            for (i0 = 0; i0 < buddyList.size() && !encontrado; i0++) {
                if (buddyList.getElement(i0) instanceof BuddyContact) {
                    elemento = (BuddyContact) buddyList.getElement(i0);
                    // Insertion goes before the first contact that compares greater than or equal.
                    // When none does, i0 equals the size after the loop, so the contact is
                    // appended.
                    if (!encontrado && elemento.compareTo(buddyContact) >= 0) {
                        buddyList.insertElement(i0, buddyContact);
                        encontrado = true;
                    }

                }
            }
            if (!encontrado) {
                buddyList.insertElement(i0, buddyContact);
            }
            removeContactCommands();
            addContactCommands((BuddyContact) buddyList.getSelectedElement());
            repaint();



        } catch (final Exception e) {
            System.out.println(e.toString());
        }


    }

    /**
     * Insert BuddyContact in its definitely place inside the BuddyList
     */
    public void insertContact(final BuddyContact buddyContact) {
        boolean encontrado = false;
        BuddyContact elemento = null;
        int i;

        // This keeps the list ordered by BuddyContact.compareTo. A contact equal to an existing
        // one goes in front of it, and when no contact compares greater or equal it is appended at
        // index size.
        for (i = 0; i < buddyList.size() && !encontrado; i++) {
            if (buddyList.getElement(i) instanceof BuddyContact) {
                elemento = (BuddyContact) buddyList.getElement(i);
                if (elemento.compareTo(buddyContact) >= 0) {
                    buddyList.insertElement(i, buddyContact);
                    encontrado = true;
                }

            }
        }
        if (!encontrado) {
            buddyList.insertElement(i, buddyContact);
        }
        removeContactCommands();
        addContactCommands((BuddyContact) buddyList.getSelectedElement());
        repaint();


    }

    public void resetInternetList() {
    }

    /**
     * Method called when messenger has digested the User List String
     * @param userLoginsString
     */
    public void digestBuddyList(final String userLoginsString) {

        // The string is read as one type character, one on/off character, then repeated pairs of a
        // length character and that many login characters. For example, a type char, a flag char,
        // char 3, "abc", char 2, "de" gives the logins "abc" and "de". Callers must pass at least
        // two characters, and nothing is parsed when the type char is 0 or the string has three
        // characters or fewer.
        int posActual = 0;

        final char messageType = userLoginsString.charAt(posActual++);
        final char onOff = userLoginsString.charAt(posActual++);
        if (messageType != 0 && userLoginsString.length() > 3) {
            // cada login va precedido de un caracter con su longitud
            char loginSize = 0;

            String login = "";
            // The loop is do-while, so once the guard passes at least one login is read. It stops
            // when the position reaches the end of the string, and each login is placed in order
            // by insertContact.
            do {
                loginSize = userLoginsString.charAt(posActual++);
                login = userLoginsString.substring(posActual, posActual + loginSize);
                insertContact(new BuddyContact(login, BuddyContact.TCP_COMM_TYPE));
                posActual = posActual + loginSize;
            } while (posActual < userLoginsString.length());

        }



    }

    /**
     * Destroy a contact of current userList
     * @param login
     */
    public void deleteContact(final String login) {

        boolean encontrado = false;
        BuddyContact elemento = null;

        int i = 0;
        for (i = 0; i < buddyList.size() && !encontrado; i++) {
            if (buddyList.getElement(i) instanceof BuddyContact) {
                elemento = (BuddyContact) buddyList.getElement(i);
                // The argument is compared with getUserId, ignoring case, and only the first match
                // is removed.
                if (!encontrado && elemento.getUserId().toUpperCase().compareTo(login.toUpperCase()) == 0) {
                    buddyList.removeElement(i);
                    encontrado = true;
                }
            }
        }
        if (!encontrado) {

            System.out.println("Se intento eliminar un usuario k no existe");
        }
        repaint();


    }

    public void endOfList() {
        System.out.println("Falta lo del boton de cerrar sesion");

    }

    /**
     * Insert ChatMessage inside the chat of the buddy with the given userId
     */
    public void newChatMessage(final String userId, final ChatMessage msg) {

        boolean encontrado = false;

        try {
            BuddyContact elemento = null;
            // metemos el mensaje en la estructura de datos


            int i = 0;
            for (i = 0; i < buddyList.size() && !encontrado; i++) {
                if (buddyList.getElement(i) instanceof BuddyContact) {
                    elemento = (BuddyContact) buddyList.getElement(i);


                    // The pending state is read before delivery so that a repaint happens only
                    // when a chat turns pending, not on every message.
                    boolean wasPending = false;
                    if (elemento.getChatScreen() != null) {
                        wasPending = elemento.getChatScreen().isPending();
                    }

                    if (!encontrado && elemento.getUserId().toUpperCase().compareTo(userId.toUpperCase()) == 0) {
                        // si es el primer mensaje, hay k añadir el comando para cerrar el chat
                        if (elemento.getChatScreen() == null) {
                            elemento.addCommand(closeChatCommand);
                        }
                        elemento.chatMessage(msg);
                        encontrado = true;

                    }
                    // actualizo resaltado.
                    if (elemento.getChatScreen() != null && elemento.getChatScreen().isPending() && !wasPending) {
                        repaint();
                    }


                }
            }
            if (!encontrado) {
                System.out.println("Ocurrio un error al intentar entregar un mensaje de chat. intento enviar a alguien k no esta en mi lista");

            }
        } catch (final Exception e) {
            System.out.println("Ocurrio un error al intentar entregar un mensaje de chat");
            System.out.println(e.toString());

        }

    }

    /**
     * Method called when messengerCommunicator has make a succes login
     */
    public void LoginOk() {
        System.out.println("Login para messenger CORRECTO");
    }

    /**
     * Method called when messengerCommunicator has errors and has not login
     */
    public void LoginFailed() {
        System.out.println("Login para messenger incorrecto");
    }

    /**
     * Method called with the remaining quota days of the messenger account
     * @param dias remaining quota days
     */
    public void DiasDeCuota(final int dias) {
        System.out.println("Dias de cuota para messenger" + dias);
    }

    /**
     * Method called when account has being exceeded the date expires
     */
    public void CuentaCaducada(final int caducidad) {
        System.out.println("Cuenta caducada para messenger ims = " + caducidad);
    }

    /**
     * Method called when connection with the message server has failed
     */
    public void ConnectionFaliled(final String message) {
        System.out.println("connectionFailed = " + message);
    }

    /**
     * @return the instance
     */
    public static ScreenBuddyList2 getInstance() {
        return instance;
    }

    /**
     * @param aInstance the instance to set
     */
    public static void setInstance(final ScreenBuddyList2 aInstance) {
        instance = aInstance;
    }
}
