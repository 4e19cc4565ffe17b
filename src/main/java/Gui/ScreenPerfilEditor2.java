/*
 * Edits the profile (Perfil) of a Ficha through a scrolling form of combo boxes and text boxes,
 * each preloaded from the stored profile or from a fresh Perfil. Picking a country rebuilds the
 * province and city fields just above the accept button, as either a province combo or a free-text
 * province box, plus a city box. Soft commands and raw key events both end in save or confirmExit.
 * save validates the fields, builds newPerfil and passes it to AppEngine, which answers through
 * ModificacionRealizada or ErrorAlModificar. Leaving the screen calls freeMemory, which nulls
 * every field, so no method that reads them should run after that.
 */
package Gui;

import App.AppEngine;
import App.Listeners.ConfirmationAlertListener;
import App.Listeners.InputTextListener;
import App.Listeners.ModificaParteFichaListener;

import Common.CommonStaticFunctions;
import Common.MyCustomItem;
import Common.StaticTextAccessors;

import RalleTec.ImaniaButton;

import Peldetro.Idioma;

import DorreRa.ConfirmationAlert;
import DorreRa.MyAlert;
import DorreRa.MyForm;
import DorreRa.MyInputTextBox;
import DorreRa.MyTitledComboBox;

import User.Ficha;
import User.Perfil;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

public class ScreenPerfilEditor2 extends MyForm implements ScreenInterface,
                                                          CommandListener,
                                                          ConfirmationAlertListener,
                                                          ModificaParteFichaListener,
                                                          InputTextListener,
                                                          ItemStateListener {

    /**
     * Record being edited; it receives newPerfil only after the engine reports success.
     */
    private Ficha ficha = null;
    /**
     * Baseline profile: it supplies the initial field values and is what hasChanges compares
     * against, while save never writes to it.
     */
    private Perfil perfil = null;
    /**
     * Built by save and held until ModificacionRealizada stores it in ficha.
     */
    private Perfil newPerfil = null;
    private MyTitledComboBox pelo = null;
    private MyTitledComboBox ojos = null;
    private MyTitledComboBox altura = null;
    private MyTitledComboBox fisico = null;
    private MyTitledComboBox zodiaco = null;
    private MyInputTextBox masInfo = null;
    /**
     * At most one of provincia and provinciaText exists at a time; updateProvincia creates and
     * removes them together with ciudad.
     */
    private MyTitledComboBox provincia = null;
    private MyTitledComboBox pais = null;
    private MyInputTextBox provinciaText = null;
    private MyInputTextBox ciudad = null;
    private Displayable previous;
    private ScreenLoaderInterface loader;
    /**
     * These three indices act as presence flags, with -1 meaning the field is not in the form.
     * They hold the position at insertion time and are not adjusted when other elements move.
     */
    public int provinciaIndex = -1;
    public int provinciaTextIndex = -1;
    public int ciudadIndex = -1;
    private ImaniaButton acceptButton;
    /**
     * Added to the form as a permanent soft command and also carried by acceptButton, so both
     * paths lead to save.
     */
    private Command acceptCommand;
    private ImaniaButton cancelButton;
    /**
     * Attached only to cancelButton; the constructor never adds it to the form directly.
     */
    private Command cancelCommand;
    private Command backCommand;
    private Command comboCommand;
    private Command inputCommand;

    /**
     * Text box being edited on ScreenInputText, remembered so newText knows which box receives the
     * result; newText clears it.
     */
    private MyCustomItem selectedItem = null;

    public ScreenPerfilEditor2(Ficha ficha, Displayable previous, ScreenLoaderInterface loader) {

        super();

        setTitle(Idioma.get(132));

        this.loader = loader;
        this.previous = previous;
        this.ficha = ficha;

        // A ficha without a profile starts from a new Perfil, so the getters read below work the
        // same way in both cases.
        if (this.ficha.getPerfil() == null) {
            perfil = new Perfil();
        } else {
            perfil = this.ficha.getPerfil();
        }


        backCommand = new Command(Idioma.get(43), Command.BACK, 0);
        comboCommand = new Command(Idioma.get(44), Command.ITEM, 0);
        inputCommand = new Command(Idioma.get(95), Command.ITEM, 0);
        this.addCommand(backCommand);
        this.setCommandListener(this);

        // Accept gets priority 1 while the other commands use 0.
        acceptCommand = new Command(Idioma.get(89), Command.ITEM, 1);
        acceptButton = new ImaniaButton(Idioma.get(89), acceptCommand);
        addCommand(acceptCommand);

        cancelCommand = new Command(Idioma.get(68), Command.ITEM, 0);
        cancelButton = new ImaniaButton(Idioma.get(68), cancelCommand);


        // Fields are added in display order. The buttons must be in the form before
        // updateProvincia runs, because it inserts at acceptButton's position.
        createPelo();
        this.addElement(pelo);

        createOjos();
        this.addElement(ojos);

        createAltura();
        this.addElement(altura);

        createFisico();
        this.addElement(fisico);
        // An empty stored text shows Idioma.get(155) in the box instead.
        if (perfil.getMasInfo().length()>0) {
            masInfo = new MyInputTextBox(Idioma.get(346) + ":", perfil.getMasInfo());
        } else {
            masInfo = new MyInputTextBox(Idioma.get(346) + ":", Idioma.get(155));
        }
        this.addElement(masInfo);

        createZodiaco();
        this.addElement(zodiaco);
        createPais();
        this.addElement(pais);

        this.addElement(acceptButton);
        this.addElement(cancelButton);

        // Builds the province and city fields for the country preselected by createPais.
        this.updateProvincia();

        // The order of updateScrollBar(), the selected element's command and selectIndex(0) is kept as written.
        updateScrollBar();

        this.addCommand(this.getCommand(this.getSelected()));

        this.selectIndex(0);


    }

    /**
     * Chooses the soft command for the selected element. acceptButton is tested before the
     * ImaniaButton branch because it is an ImaniaButton too, and its command is already on the
     * form permanently. Any other element type gets null.
     */
    public final Command getCommand(MyCustomItem item) {
        if (item.equals(this.acceptButton)) {
            return null;
        } else if (item instanceof MyInputTextBox) {
            return this.inputCommand;
        } else if (item instanceof MyTitledComboBox) {
            return this.comboCommand;
        } else if (item instanceof ImaniaButton) {
            return ((ImaniaButton)item).getCommand();
        }
        return null;
    }

    /**
     * Back first tries closeComboPopup, and only when that returns false does it continue to
     * confirmExit.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            if (!closeComboPopup()) {
                confirmExit();
            }
        } else if (c == comboCommand) {

            // Simulates a FIRE press and release on the selected combo, repainting in between with
            // a 90 ms pause so the pressed state is drawn. The cast assumes the selection is a
            // combo box.
            MyTitledComboBox cb = (MyTitledComboBox) this.getSelected();
            cb.eventoTeclado(0, getKeyCode(Canvas.FIRE));
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(90);
            } catch (InterruptedException e) {}
            cb.eventoTeclado(1, getKeyCode(Canvas.FIRE));


            repaint();
            serviceRepaints();
        } else if (c == acceptCommand) {

            // Same press, pause and release animation for the accept button before saving.
            acceptButton.presionaBoton();
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(90);
            } catch (InterruptedException e) {}

            acceptButton.sueltaBoton();
            repaint();
            serviceRepaints();

            this.save();
        } else if (c == cancelCommand) {

            cancelButton.presionaBoton();
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(90);
            } catch (InterruptedException e) {}

            cancelButton.sueltaBoton();
            repaint();
            serviceRepaints();

            this.confirmExit();
        } else if (c == inputCommand) {

            // Stored so newText can fill the same box once the input screen returns.
            this.selectedItem = this.getSelected();

            if (selectedItem instanceof MyInputTextBox) {

                MyInputTextBox mit = (MyInputTextBox) this.selectedItem;
                // Other boxes allow 100 characters and masInfo allows 125. If the existing masInfo
                // text is longer, the limit rises to its length; for example, a 140-character text
                // gets a limit of 140 rather than 125.
                int maxChars = 100;
                if (mit.equals(this.masInfo)) {
                    maxChars = 125;
                    if (mit.getText().length()>125) {
                        maxChars = mit.getText().length();
                    }
                }

                // This screen is passed for both listener arguments; the entered text comes back
                // through newText.
                ScreenInputText inputScreen = new ScreenInputText(null,
                        mit.getTitle(),
                        mit.getText(),
                        maxChars,
                        this,
                        this,
                        this.loader);
                loader.loadScreen(inputScreen);
            }
        }
    }

    /**
     * Without changes it goes straight to Cancel. Otherwise a ConfirmationAlert with this screen
     * as its listener calls back Ok, which saves, or Cancel, which discards; previous is passed
     * along with the alert.
     */
    public final void confirmExit() {
        if (hasChanges()) {
            ConfirmationAlert alert = new ConfirmationAlert(Idioma.get(90),
                    Idioma.get(347),
                    null,
                    AlertType.CONFIRMATION,
                    null,
                    this.loader,
                    this,
                    Idioma.get(28),
                    Idioma.get(29));
            loader.loadScreen(alert, previous);
        } else {
            this.Cancel();
        }
    }


    public void Ok() {
        this.save();
    }

    /**
     * previous is read before freeMemory nulls it, so this order must stay.
     */
    public void Cancel() {
        loader.loadScreen(previous);

        freeMemory();
    }

    public void newText(String s) {
        // Ignores the result unless a text box was remembered; the text is capitalized before it
        // is set.
        if (this.selectedItem instanceof MyInputTextBox) {
            ((MyInputTextBox)this.selectedItem).setText(CommonStaticFunctions.capitalize(s));
            this.selectedItem = null;
        }
    }

    public void itemStateChanged(Item item) {
        // Only a country change rebuilds the province and city fields.
        if (item.equals(this.pais)) {
            updateProvincia();
        }
    }


    /**
     * Valida los campos y envía el perfil modificado
     */
    public final void save() {

        // Nothing is sent when validation fails. Province comes from the combo if it exists, else
        // from the text box, else it is empty. The engine gets this screen so its outcome arrives
        // through ModificacionRealizada or ErrorAlModificar.
        if (validateFields()) {
            newPerfil = new Perfil();
            newPerfil.setPelo(pelo.getText());
            newPerfil.setOjos(ojos.getText());
            newPerfil.setAltura(altura.getText());
            newPerfil.setFisico(fisico.getText());
            newPerfil.setZodiaco(zodiaco.getText());
            newPerfil.setPais(pais.getText());
            if (this.provincia != null) {
                newPerfil.setProvincia(provincia.getText());
            } else if (this.provinciaText != null) {
                newPerfil.setProvincia(provinciaText.getText());
            } else {
                newPerfil.setProvincia("");
            }
            if (ciudad != null) {
                newPerfil.setCiudad(ciudad.getText());
            } else {
                newPerfil.setCiudad("");
            }
            newPerfil.setMasInfo(masInfo.getText());
            AppEngine.getEngineInstance().ModificarPerfil(newPerfil, this);
        }

    }

    /**
     * Returns true at the first field that differs from the stored profile. A missing city or
     * province box counts as a change only if the stored value is non-empty.
     */
    private boolean hasChanges() {

        // compara uno por uno
        if (pelo.getText().compareTo(perfil.getPelo())!=0) {
            return true;
        }
        if (ojos.getText().compareTo(perfil.getOjos())!=0) {
            return true;
        }
        if (altura.getText().compareTo(perfil.getAltura())!=0) {
            return true;
        }
        if (fisico.getText().compareTo(perfil.getFisico())!=0) {
            return true;
        }
        if (zodiaco.getText().compareTo(perfil.getZodiaco())!=0) {
            return true;
        }
        if (pais.getText().compareTo(perfil.getPais())!=0) {
            return true;
        }
        if (ciudad != null) {
            if (ciudad.getText().compareTo(perfil.getCiudad())!=0) {
                return true;
            }
        } else {
            if (perfil.getCiudad().length()>0) {
               return true;
            }
        }
        if (this.provincia != null) {
            if (provincia.getText().compareTo(perfil.getProvincia())!=0) {
                return true;
            }
        } else if (this.provinciaText != null) {
            if (provinciaText.getText().compareTo(perfil.getProvincia())!=0) {
                return true;
            }
        } else {
           if (perfil.getProvincia().length()>0) {
               return true;
           }
        }
        return false;
    }


    /**
     * Checks the fields in form order and stops at the first one that fails. Each call passes the
     * field's own label, and the boolean flags differ between fields. Province and city are
     * checked only when their boxes exist.
     */
    public final boolean validateFields() {

        if (!CommonStaticFunctions.testValidChars(pelo.getText(), Idioma.get(154) , true, true, true, true, 1)) {
            return false;
        }
        if (!CommonStaticFunctions.testValidChars(ojos.getText(), Idioma.get(156) , true, true, true, true, 1)) {
            return false;
        }
        if (!CommonStaticFunctions.testValidChars(altura.getText(), Idioma.get(157) , true, true, true, true, 1)) {
            return false;
        }
        if (!CommonStaticFunctions.testValidChars(fisico.getText(), Idioma.get(348) , true, true, true, true, 1)) {
            return false;
        }
        if (!CommonStaticFunctions.testValidChars(zodiaco.getText(),Idioma.get(158), true, true, false, true, 1)) {
            return false;
        }
        if (!CommonStaticFunctions.testValidChars(pais.getText(),Idioma.get(160), true, true, false, true, 1)) {
            return false;
        }
        if (this.provincia != null) {
            if (!CommonStaticFunctions.testValidChars(provincia.getText(), Idioma.get(349), true, true, false, true, 1)) {
                return false;
            }
        } else if (this.provinciaText != null) {
            if (!CommonStaticFunctions.testValidChars(provinciaText.getText(), Idioma.get(349), true, true, false, true, 1)) {
                return false;
            }
        }
        if (ciudad != null) {
            if (!CommonStaticFunctions.testValidChars(ciudad.getText(), Idioma.get(350), true, true, false, true, 1)) {
                return false;
            }
        }
        if (!CommonStaticFunctions.testValidChars(masInfo.getText(), Idioma.get(346) , true, true, true, true, 1)) {
            return false;
        }
        return true;
    }

    /**
     * Stores newPerfil in ficha, pushes ficha to the pool and clears both modified flags. It then
     * shows a success alert that returns to previous and releases this screen.
     */
    public void ModificacionRealizada() {

        ficha.setPerfil(newPerfil);

        AppEngine.getFichasPool().update(ficha);
        ficha.setModified(false);

        perfil.setHasBeenModified(false);

        MyAlert alert = new MyAlert(Idioma.get(120), Idioma.get(351), null, AlertType.INFO);
        loader.loadScreen(alert, previous);

        freeMemory();
    }

    /**
     * Shows a fixed message; err is not displayed.
     */
    public void ErrorAlModificar(String err) {
        CommonStaticFunctions.launchErrorAlert(Idioma.get(352));
    }




    /**
     * A selected combo gets the key first as a press event (0), and up, down and fire are handled
     * only if the combo did not consume it. FIRE on a highlighted button only marks it pressed;
     * the action runs on release.
     */
    public void keyPressed(int key) {

        MyCustomItem item = this.getSelected();
        boolean processed = false;

        if (item instanceof MyTitledComboBox) {
            processed = ((MyTitledComboBox)item).eventoTeclado(0, key);
        }
        if (!processed) {
            switch (getGameAction(key)) {
                case Canvas.UP:
                    selectPrevious();
                    break;
                case Canvas.DOWN:
                    selectNext();
                    break;
                case Canvas.FIRE:
                    if (this.acceptButton.isHighLight()) {
                        this.acceptButton.presionaBoton();
                    }
                    if (this.cancelButton.isHighLight()) {
                        this.cancelButton.presionaBoton();
                    }
                    break;

            }
        }
        repaint();
    }

    /**
     * Sends the release event (1) to a selected combo. A button left pressed by keyPressed is
     * released here and triggers save or confirmExit. FIRE on a text box opens the input screen
     * through inputCommand.
     */
    public void keyReleased(int key) {

        MyCustomItem item = this.getSelected();

        if (item instanceof MyTitledComboBox) {
            ((MyTitledComboBox)item).eventoTeclado(1, key);
        }

        if (acceptButton.isPresionado()) {
            acceptButton.sueltaBoton();
            this.save();
            this.repaint();
        }
        if (cancelButton.isPresionado()) {
            cancelButton.sueltaBoton();
            this.confirmExit();
        }
        switch (getGameAction(key)) {
            case Canvas.FIRE:
                if (item instanceof MyInputTextBox) {
                    commandAction(this.inputCommand, this);
                }
                break;
        }

    }

    /**
     * The last entry of the value list is registered through setPersonalizadoString. The stored
     * value is selected only when it is non-empty; createOjos, createAltura and createFisico
     * follow the same pattern.
     */
    private void createPelo() {
        Vector v = StaticTextAccessors.getPeloValues(true, Idioma.get(169));
        pelo = new MyTitledComboBox(Idioma.get(154) + ":", v);
        pelo.setPersonalizadoString((String)v.elementAt(v.size()-1));
        if (this.perfil.getPelo().length() > 0) {
            pelo.setSelected(perfil.getPelo());
        }
    }


    private void createOjos() {
        Vector v = StaticTextAccessors.getOjosValues(true, Idioma.get(169));
        ojos = new MyTitledComboBox(Idioma.get(156) + ":", v);
        ojos.setPersonalizadoString((String)v.elementAt(v.size()-1));
        if (this.perfil.getOjos().length() > 0) {
            ojos.setSelected(perfil.getOjos());
        }

    }

    private void createAltura() {
        Vector v = StaticTextAccessors.getAlturaValues(true, Idioma.get(169));
        altura = new MyTitledComboBox(Idioma.get(157) + ":", v);
        altura.setPersonalizadoString((String)v.elementAt(v.size()-1));
        if (this.perfil.getAltura().length() > 0) {
            altura.setSelected(perfil.getAltura());
        }

    }

    private void createFisico() {

        Vector v = StaticTextAccessors.getFisicoValues(true, Idioma.get(169));
        fisico = new MyTitledComboBox(Idioma.get(348) + ":", v);
        fisico.setPersonalizadoString((String)v.lastElement());

        if (this.perfil.getFisico().length() > 0) {
            fisico.setSelected(perfil.getFisico());
        }
    }

    /**
     * Unlike the other combos, zodiac registers no personalizado entry.
     */
    private void createZodiaco() {
        Vector v =StaticTextAccessors.getZodiacoValues(true);
        zodiaco = new MyTitledComboBox(Idioma.get(158) + ":", v);
        if (this.perfil.getZodiaco().length() > 0) {
            zodiaco.setSelected(perfil.getZodiaco());
        }
    }


    /**
     * Drops every reference, then requests garbage collection.
     */
    public void freeMemory() {
        ficha = null;
        perfil = null;
        newPerfil = null;
        pelo = null;
        ojos = null;
        altura = null;
        fisico = null;
        zodiaco = null;
        masInfo = null;
        provincia = null;
        pais = null;
        provinciaText = null;
        ciudad = null;
        previous = null;
        loader = null;
        acceptButton = null;
        acceptCommand = null;
        cancelButton = null;
        cancelCommand = null;
        backCommand = null;
        comboCommand = null;
        inputCommand = null;
        selectedItem = null;

        System.gc();
    }

    public void NotifyNowAtTop() {

    }

    /**
     * Uses the indices only as presence flags, removes the elements by reference, and resets each
     * flag to -1.
     */
    private void removeProvinciaFields() {
        if (this.provinciaIndex != -1) {
            this.removeElement(provincia);
            provincia = null;
            provinciaIndex = -1;
        }
        if (this.provinciaTextIndex != -1) {
            this.removeElement(provinciaText);
            provinciaText = null;
            provinciaTextIndex = -1;
        }
        if (this.ciudadIndex != -1) {
            this.removeElement(ciudad);
            ciudad = null;
            ciudadIndex = -1;
        }
    }

    /**
     * When the country text differs from Idioma.get(155), old fields are removed first and then
     * rebuilt. Province values give a combo, and no values give a text box. Each insert lands at
     * acceptButton's current position, which pushes the button down: if accept sits at p, the
     * province goes to p and the city to p+1. The city is always refilled from the stored profile.
     */
    private void updateProvincia() {

        if (pais.getText().compareTo(Idioma.get(155)) != 0) {
            Vector v;

            if ((v = StaticTextAccessors.getProvinciaValues(pais.getText(), true, null)) != null) {
                removeProvinciaFields();

                provincia = new MyTitledComboBox(Idioma.get(349) + ":", v);

                if (this.perfil.getProvincia().length()>0) {
                    // Preselects the stored province only when the list contains it.
                    if (v.indexOf(perfil.getProvincia()) >= 0) {
                        provincia.setSelected(perfil.getProvincia());
                    }
                }
                this.provinciaIndex = this.getElementPosition(acceptButton);
                insertElement(provincia, this.provinciaIndex);

            } else {
                removeProvinciaFields();

                if (this.perfil.getProvincia().length()>0) {
                    provinciaText = new MyInputTextBox(Idioma.get(349) + ":", perfil.getProvincia());
                } else {
                    provinciaText = new MyInputTextBox(Idioma.get(349) + ":", Idioma.get(155));
                }

                provinciaTextIndex = this.getElementPosition(acceptButton);
                insertElement(provinciaText, this.provinciaTextIndex);
            }

            if (this.perfil.getCiudad().length()>0) {
                ciudad = new MyInputTextBox(Idioma.get(350) + ":", perfil.getCiudad());
            } else {
                ciudad = new MyInputTextBox(Idioma.get(350) + ":", Idioma.get(155));
            }

            ciudadIndex = this.getElementPosition(acceptButton);
            insertElement(ciudad, this.ciudadIndex);

        } else removeProvinciaFields();

        repaint();
    }

    /**
     * The listener makes each country change reach itemStateChanged.
     */
    private void createPais() {
        Vector v =StaticTextAccessors.getPaisValues(true, Idioma.get(423) + "...");
        pais = new MyTitledComboBox(Idioma.get(160) + ":", v);
        pais.setItemStateListener(this);
        pais.setPersonalizadoString((String)v.lastElement());

        if (this.perfil.getPais().length()>0) {
            pais.setSelected(perfil.getPais());
        }
    }
}
