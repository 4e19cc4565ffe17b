/*
 * Lists every ficha in the shared pool as a row showing its nick, its login in angle brackets, an
 * active mark and a thumbnail (or a shared default icon). Behaviour depends on the mode. In
 * SELECIONARACTIVA, selecting a row makes that ficha the only active one, hands it to the engine,
 * and opens a login screen together with a new sections menu. In ELIMINAR, selecting a row shows a
 * confirmation alert, and its Ok deletes the ficha's agenda, draft, inbox and sent data before
 * removing the ficha from the pool and the list. Both paths get the login back by stripping the
 * brackets from the row's second line.
 */
package Gui;

import App.AppEngine;
import App.Listeners.ConfirmationAlertListener;

import BradaDex.SearchItem;

import Peldetro.Idioma;

import DorreRa.ConfirmationAlert;

import User.Ficha;
import User.FichasPool;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * <p>Título:</p>
 * ScreenSeleccionarFicha2
 *
 * <p>Descripción:</p>
 * Se encarga de seleccionar una ficha, ya sea para ponerla como activa, o eliminarla.
 *
 */
public class ScreenSeleccionarFicha2 extends MyList implements ConfirmationAlertListener {

    /**
     * These are the two mode values. With any other mode, selecciona does nothing.
     */
    public static int SELECIONARACTIVA = 1;
    public static int ELIMINAR = 2;
    /**
     * Set during construction to the last ficha marked active. If several are marked, the last one
     * wins.
     */
    private Ficha activeFicha;
    private int mode;
    private FichasPool fichasPool;
    /**
     * Kept by selecciona so that Ok, called later by the alert, knows which row to delete.
     */
    private SearchItem selectedItem;

    public ScreenSeleccionarFicha2(String titulo, int mode, Displayable previousScreen, ScreenLoaderInterface sl) {
        super(titulo, previousScreen, sl);

        this.mode = mode;
        fichasPool = AppEngine.getFichasPool();
        SearchItem item;
        Enumeration e = fichasPool.elements();
        int position = 0;
        Ficha ficha = null;
        String nick = "";
        Image imgDefecto = null;
        Image imagen = null;
        while (e.hasMoreElements()) {
            ficha = (Ficha) e.nextElement();
            String activeLabel;
            if (ficha.isActiva()) {
                activeLabel = Idioma.get(469);
            } else {
                activeLabel = "";
            }
            if (ficha.getFoto() != null) {
                try {
                    imagen = ficha.getFoto().getImageThumb();
                } catch (Exception e1) {
                    System.out.println("No se pudo cargar la imagen de la ficha " + ficha.getCuenta().getLogin());
                    System.out.println(e1.toString());
                }
                nick = ficha.getIdentidad().getNick();
                // The login is wrapped in angle brackets because selecciona and Ok cut the first
                // and last character to recover it.
                item = new SearchItem(nick, "<" + ficha.getCuenta().getLogin() + ">", activeLabel, imagen);

            } else {
                // The default icon is loaded lazily and shared by every ficha without a photo. If
                // loading fails it stays null, and the next such ficha tries again.
                if (imgDefecto == null) {
                    try {
                        imgDefecto = Image.createImage("/iconos/interrogacionpeque.png");
                    } catch (IOException ioe) {
                        System.out.println("No se pudo cargar la imagen del interrogante");
                    }
                }

                nick = ficha.getIdentidad().getNick();
                item = new SearchItem(nick, "<" + ficha.getCuenta().getLogin() + ">", activeLabel, imgDefecto);
            }
            item.setListPosition(position);
            this.addElement(item);
            position++;
            if (ficha.isActiva()) {
                activeFicha = ficha;
            }
        }
        this.setCommands(Idioma.get(184), Idioma.get(43));
        this.updateLayout();
    }

    public void selecciona() {
        selectedItem = (SearchItem) this.getSeleccionado();
        if (selectedItem != null) {
            //se obtiene el login
            String login = selectedItem.getSecondLine().substring(1, selectedItem.getSecondLine().length() - 1);
            if (mode == SELECIONARACTIVA) {
                if (activeFicha != null) {
                    // The previous ficha is deactivated only when a different login was chosen, so
                    // at most one ficha ends up active.
                    if (login.compareTo(activeFicha.getCuenta().getLogin()) != 0) {
                        activeFicha.setActiva(false);
                        fichasPool.update(activeFicha);
                    }
                }
                activeFicha = fichasPool.getByLogin(login);
                activeFicha.setActiva(true);
                fichasPool.update(activeFicha);
                AppEngine.getEngineInstance().setFichaActiva(activeFicha);
                // After the active ficha is handed to the engine, the field is cleared.
                activeFicha = null;
                // The new sections menu gets this screen's parent as its previous screen and is
                // passed to the login screen along with that parent.
                ScreenSecciones2 sp = new ScreenSecciones2(this.parent, loader);
                ScreenLoginPassword2 slp = new ScreenLoginPassword2("Login", ScreenLoginPassword2.LOGIN, parent, sp, loader);
                loader.loadScreen(slp);
            } else if (mode == ELIMINAR) {
                ConfirmationAlert ca = new ConfirmationAlert(Idioma.get(470) + ":",
                        Idioma.get(471) + login + Idioma.get(472), null, AlertType.WARNING,
                        this, loader, this, Idioma.get(28), Idioma.get(29));
                // The alert is given this screen, so its answer arrives through Ok or Cancel
                // below.
                loader.loadScreen(ca, this);
            }
        }
    }

    public void Ok() {
        // Relies on selectedItem having been set by selecciona before the alert was shown.
        String login = selectedItem.getSecondLine().substring(1, selectedItem.getSecondLine().length() - 1);
        Ficha fichaRemoved = this.fichasPool.getByLogin(login);
        // The engine's agenda and IMS lists are then those of the ficha removed.
        AppEngine.getEngineInstance().setFichaActiva(fichaRemoved);
        //se eliminan los datos de la ficha: agenda, borrador, buzon y enviados
        AppEngine.getAgendaInstance().deleteAll(fichaRemoved.getCuenta().getLogin());
        // Each store is cleared by the removed ficha's login, after that ficha has been made the
        // engine's active one.
        AppEngine.getBorradorInstance().deleteAll(fichaRemoved.getCuenta().getLogin());
        AppEngine.getBuzonInstance().deleteAll(fichaRemoved.getCuenta().getLogin());
        AppEngine.getEnviadosInstance().deleteAll(fichaRemoved.getCuenta().getLogin());
        // The ficha leaves the pool only after its stored data has been deleted.
        this.fichasPool.remove(fichaRemoved);
        this.removeElement(selectedItem, true);
    }

    /**
     * Cancel leaves the pool and the list unchanged.
     */
    public void Cancel() {
    }
}
