package Gui;

import App.AppEngine;

import Common.CommonStaticFunctions;
import Common.CustomFormElementPhoteoAnd1Line;

import Peldetro.Idioma;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Messaging menu with five fixed entries; selecciona depends on their insertion order, from 0
 * (compose) to 4 (sent).
 */
public class ScreenSeccionIms2 extends MyList {

    private CustomFormElementPhoteoAnd1Line imsItem = null;
    /**
     * Records whether unread messages existed when the inbox icon was last chosen, so
     * NotifyNowAtTop swaps the icon only when this changes.
     */
    private boolean hayNuevos = false;

    public ScreenSeccionIms2(Displayable prevDisplay, ScreenLoaderInterface coreLoader) {
        super(Idioma.get(461), prevDisplay, coreLoader);
        // If an image fails to load, the remaining entries are not added and the menu ends up with
        // fewer than five items.
        try {
            this.addElement(new CustomFormElementPhoteoAnd1Line(Idioma.get(462), Image.createImage("/iconos/icono_redactar.png")));

            this.hayNuevos = CommonStaticFunctions.numeroImsSinLeer() > 0;
            if (this.hayNuevos) {
                this.imsItem = new CustomFormElementPhoteoAnd1Line(Idioma.get(463), Image.createImage("/iconos/icono_nuevo.png"));
            } else {
                this.imsItem = new CustomFormElementPhoteoAnd1Line(Idioma.get(463), Image.createImage("/iconos/icono_recibidos.png"));
            }
            this.addElement(this.imsItem);

            this.addElement(new CustomFormElementPhoteoAnd1Line(Idioma.get(464), Image.createImage("/iconos/icono_agenda.png")));
            this.addElement(new CustomFormElementPhoteoAnd1Line(Idioma.get(277), Image.createImage("/iconos/icono_borrador.png")));
            this.addElement(new CustomFormElementPhoteoAnd1Line(Idioma.get(278), Image.createImage("/iconos/icono_enviados.png")));
        } catch (Exception ex) {
            System.out.println("Ocurrio una excepcion al cargar los graficos de seccionIms. Excepcion: "
                    + ex.toString());
        }

        this.updateLayout();
        this.setCommands(Idioma.get(184), Idioma.get(43));
    }

    public void selecciona() {
        // The indexes follow the order in which the constructor adds the entries.
        switch (this.getSelectedIndex()) {
            case 0://Redactar Ims
                ScreenImsEditor2 imsEdit = new ScreenImsEditor2(Idioma.get(32), null, this, this.loader);
                this.loader.loadScreen(imsEdit);
                break;
            case 1://Buzon Entrada
                ScreenImsPool4 buzonIn = new ScreenImsPool4(Idioma.get(463), AppEngine.getBuzonInstance(), this, this.loader);
                this.loader.loadScreen(buzonIn);
                break;
            case 2://Agenda
                ScreenAgendaList2 agenda = new ScreenAgendaList2(Idioma.get(464), this, this.loader);
                this.loader.loadScreen(agenda);
                break;
            case 3://Borradores
                ScreenImsPool3 buzonDraft = new ScreenImsPool3(Idioma.get(227), AppEngine.getBorradorInstance(), this, this.loader);
                this.loader.loadScreen(buzonDraft);
                break;
            case 4://Enviados
                ScreenImsPool3 buzonEnviados = new ScreenImsPool3(Idioma.get(278), AppEngine.getEnviadosInstance(), this, this.loader);
                this.loader.loadScreen(buzonEnviados);
                break;
        }

    }

    /**
     * When the screen is back on top, the inbox icon is reloaded only if the unread state has
     * flipped, for example after the last new message is read.
     */
    public void NotifyNowAtTop() {
        boolean nuevoEstado = CommonStaticFunctions.numeroImsSinLeer() > 0;
        if (nuevoEstado != this.hayNuevos) {
            this.hayNuevos = nuevoEstado;
            try {
                if (this.hayNuevos) {
                    this.imsItem.setFoto(Image.createImage("/iconos/icono_nuevo.png"), false);
                } else {
                    this.imsItem.setFoto(Image.createImage("/iconos/icono_recibidos.png"), false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
