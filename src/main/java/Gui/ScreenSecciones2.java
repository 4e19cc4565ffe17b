/*
 * Builds the main menu as a list of five icon entries, each opening its own screen when selected,
 * and asks for confirmation before leaving through the back command. The screen passes itself to
 * that confirmation alert. The alert's answer then comes back through Ok, which ends the session,
 * resets the connection, clears the active ficha and returns to the parent screen, or through
 * Cancel, which shows this menu again.
 */
package Gui;

import App.AppEngine;
import App.Listeners.ConfirmationAlertListener;

import Common.CustomFormElementPhoteoAnd1Line;

import Peldetro.Idioma;

import DorreRa.ConfirmationAlert;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * <p>Título:</p>
 * ScreenSecciones2
 *
 * <p>Descripción:</p>
 * Pantalla de la IMS que contiene los botones para todas las funcionalidades de la misma.
 *
 */
public class ScreenSecciones2 extends MyList implements ConfirmationAlertListener {

    public ScreenSecciones2(Displayable previousScreen, ScreenLoaderInterface sl) {
        super(Idioma.get(468), previousScreen, sl);
        try {
            // The order in which entries are added is the index that selecciona switches on (0 to
            // 4), so both must change together.
            this.addElement(new CustomFormElementPhoteoAnd1Line(Idioma.get(63), Image.createImage("/iconos/icono_chat.png")));
            this.addElement(new CustomFormElementPhoteoAnd1Line(Idioma.get(465), Image.createImage("/iconos/icono_ims.png")));
            this.addElement(new CustomFormElementPhoteoAnd1Line(Idioma.get(429), Image.createImage("/iconos/icono_buscar.png")));
            this.addElement(new CustomFormElementPhoteoAnd1Line(Idioma.get(130), Image.createImage("/iconos/icono_fichas.png")));
            this.addElement(new CustomFormElementPhoteoAnd1Line(Idioma.get(26), Image.createImage("/iconos/configuracion.png")));
        } catch (Exception e) {
            // One try covers all five entries, so if an image fails to load, every later entry is
            // skipped. For example, a failure on the third icon leaves a list of two rows.
            System.out.println("Ocurrio una excepcion al cargar los graficos de secciones. Excepcion: " + e.toString());
        }

        // Layout is recomputed only after all rows are added, so the sizes include every entry
        // that loaded.
        this.updateLayout();
        this.setCommands(Idioma.get(184), Idioma.get(43));
    }

    public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            // The alert is given this screen, whose Ok and Cancel methods below act on the user's
            // answer.
            ConfirmationAlert ca = new ConfirmationAlert(Idioma.get(466), Idioma.get(467), null, AlertType.CONFIRMATION, null, loader, this, Idioma.get(28), Idioma.get(29));
            loader.loadScreen(ca, parent);
        } else {
            super.commandAction(c, d);
        }
    }

    public void selecciona() {
        Displayable si;
        switch (this.getSelectedIndex()) {
            case 0:
                // The buddy list is created once, with this menu as its previous screen, and then
                // reused, so its state survives between visits.
                if (ScreenBuddyList2.getInstance() == null) {
                    ScreenBuddyList2.setInstance(new ScreenBuddyList2(this, loader));
                }
                si = ScreenBuddyList2.getInstance();
                loader.loadScreen(si);
                break;
            case 1:
                // Unlike the buddy list, the other sections are built anew on each selection.
                si = new ScreenSeccionIms2(this, loader);
                loader.loadScreen(si);
                break;
            case 2:
                si = new ScreenSearch2(this, loader);
                loader.loadScreen(si);
                break;
            case 3:
                si = new ScreenFichaEditor2(this, loader);
                loader.loadScreen(si);
                break;
            case 4:
                si = new ScreenConfig2(this, loader);
                loader.loadScreen(si);
                break;
        }
    }

    public void Ok() {
        // Without a parent screen, Ok does nothing and the session stays open.
        if (parent != null) {
            try {
                // A failure while closing the session is ignored so that the connection reset and
                // the clearing of the active ficha still run.
                AppEngine.getEngineInstance().cerrarSesion();
            } catch (Exception e) {
            }
            AppEngine.getEngineInstance().forceTcpReset();
            AppEngine.getEngineInstance().setFichaActiva(null);
            loader.loadScreen(parent);
        }
    }

    public void Cancel() {
        // Cancel answers the alert by showing this menu again.
        loader.loadScreen(this);
    }
}
