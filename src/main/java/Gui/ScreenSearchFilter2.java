package Gui;

import App.AppEngine;
import App.Listeners.InputTextListener;
import App.Listeners.SearchFilterListener;

import Common.CommonStaticFunctions;
import Common.MyCustomItem;
import Common.StaticTextAccessors;

import RalleTec.ImaniaButton;

import BradaDex.BradaDexFilter;

import Peldetro.Idioma;

import DorreRa.MyAlert;
import DorreRa.MyForm;
import DorreRa.MyInputTextBox;
import DorreRa.MyTitledComboBox;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

/**
 * Search filter form with one field per filter attribute, pre-filled from the filter; a search
 * writes the filled fields into a new filter object, so a field emptied here is no longer applied.
 */
public class ScreenSearchFilter2 extends MyForm implements ScreenInterface, CommandListener, ItemStateListener, InputTextListener {

    private Displayable previous;
    private ScreenLoaderInterface screenLoader;
    private Command cmdBack, cmdEdit, cmdChange;
    private SearchFilterListener filterListener;
    private BradaDexFilter filter = null;
    private MyInputTextBox nickBox = null,
            userBox = null, fromAgeBox = null,
            toAgeBox = null;
    private MyTitledComboBox seaCombo = null, busqueCombo = null,
            quieraCombo = null, peloCombo = null, ojosCombo = null,
            alturaCombo = null, fisicoCombo = null, zodiacoCombo = null,
            provinciaCombo = null;
    private MyInputTextBox provinciaBox = null;
    private MyTitledComboBox paisCombo = null;
    private ImaniaButton btnSearch;
    private Command cmdSearch;
    private ImaniaButton btnClear;
    private Command cmdClear;
    private ImaniaButton btnCancel;       
    private Command cmdCancel;
    private MyCustomItem editedItem = null;

    public ScreenSearchFilter2(SearchFilterListener filterListener,
            Displayable previous,
            ScreenLoaderInterface screenLoader) {
        this.screenLoader = screenLoader;
        this.previous = previous;
        this.filterListener = filterListener;
        this.filter = new BradaDexFilter();
        initForm();
    }

    /**
     * A null filter is replaced by an empty one, so the field setup can call its getters directly.
     */
    public ScreenSearchFilter2(SearchFilterListener filterListener,
            BradaDexFilter filter,
            Displayable previous,
            ScreenLoaderInterface screenLoader) {
        this.screenLoader = screenLoader;
        this.previous = previous;
        this.filterListener = filterListener;
        this.filter = filter;
        if (this.filter == null) {
            this.filter = new BradaDexFilter();
        }
        initForm();
    }

    /**
     * Buttons are added last so that itemStateChanged can insert the province control at
     * btnSearch's position and keep it above the buttons.
     */
    private void initForm() {
        setTitle(Idioma.get(446));
        this.cmdBack = new Command(Idioma.get(43), Command.BACK, 0);
        this.cmdEdit = new Command(Idioma.get(95), Command.ITEM, 0);
        this.cmdChange = new Command(Idioma.get(44), Command.ITEM, 0);
        this.cmdSearch = new Command(Idioma.get(447), Idioma.get(558), Command.ITEM, 2);
        this.addCommand(cmdSearch);
        this.btnSearch = new ImaniaButton(Idioma.get(447), cmdSearch);

        this.cmdCancel = new Command(Idioma.get(68), Command.ITEM, 0);
        this.btnCancel = new ImaniaButton(Idioma.get(68), cmdCancel);

        this.cmdClear = new Command(Idioma.get(448), Command.ITEM, 0);
        this.btnClear = new ImaniaButton(Idioma.get(449), cmdClear);

        this.addCommand(cmdBack);
        this.setCommandListener(this);
        this.nickBox = new MyInputTextBox(Idioma.get(219) + ":", "");
        // A field is pre-filled only when the filter holds a value; the same rule applies to every
        // field below.
        if (this.filter.getNick().length() > 0) {
            this.nickBox.setText(this.filter.getNick());
        }
        this.addElement(this.nickBox);

        this.userBox = new MyInputTextBox(Idioma.get(124) + ":", "");
        if (this.filter.getUsuario().length() > 0) {
            this.userBox.setText(this.filter.getUsuario());
        }
        this.addElement(this.userBox);

        this.fromAgeBox = new MyInputTextBox(Idioma.get(451) + ":", "");
        // An age of 0 or less counts as unset and leaves the box blank.
        if (this.filter.getDesde() > 0) {
            this.fromAgeBox.setText("" + this.filter.getDesde());
        }
        this.addElement(this.fromAgeBox);

        this.toAgeBox = new MyInputTextBox(Idioma.get(452) + ":", "");
        if (this.filter.getHasta() > 0) {
            this.toAgeBox.setText("" + this.filter.getHasta());
        }
        this.addElement(this.toAgeBox);

        this.initSea();
        this.addElement(this.seaCombo);

        this.initBusque();
        this.addElement(this.busqueCombo);

        this.initQuiera();
        this.addElement(this.quieraCombo);

        this.initPelo();
        this.addElement(this.peloCombo);

        this.initOjos();
        this.addElement(this.ojosCombo);

        this.initAltura();
        this.addElement(this.alturaCombo);

        this.initFisico();
        this.addElement(this.fisicoCombo);

        this.initZodiaco();
        this.addElement(this.zodiacoCombo);

        this.initPais();
        this.addElement(this.paisCombo);

        // The country combo must exist before this call, since it decides which province control
        // is created, if any.
        this.updateProvincia();
        if (this.provinciaCombo != null) {
            this.addElement(this.provinciaCombo);
        } else if (this.provinciaBox != null) {
            this.addElement(this.provinciaBox);
        }
        
        this.addElement(this.btnSearch);
        this.addElement(this.btnClear);
        this.addElement(this.btnCancel);

        this.updateScrollBar();
        this.addCommand(this.getCommand(this.getSelected()));

        this.selectIndex(0);
    }

    public void commandAction(Command c, Displayable d) {
        // A true result from closeComboPopup() consumes the back command and keeps this screen.
        if (c == this.cmdBack) {
            if (this.closeComboPopup()) {
                return;
            }
            this.goBack();
            return;
        }
        if (c == this.cmdChange) {
            // getCommand offers cmdChange only for combo boxes, so the selected element is
            // expected to be one.
            MyTitledComboBox combo = (MyTitledComboBox) this.getSelected();
            // Simulates a FIRE press and release on the combo, repainting in between and pausing
            // 90 ms so the pressed state is visible.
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
        if (c == this.cmdEdit) {
            this.editedItem = this.getSelected();
            if (this.editedItem instanceof MyInputTextBox) {
                MyInputTextBox inputBox = (MyInputTextBox) this.editedItem;
                // Editing finishes through newText, since this form implements InputTextListener.
                ScreenInputText screenEdit = new ScreenInputText(null, inputBox.getTitle(),
                        inputBox.getText(),
                        80, this, this, screenLoader);
                // Age fields take numeric input only.
                if (inputBox.equals(this.fromAgeBox) || inputBox.equals(this.toAgeBox)) {
                    screenEdit.setConstraints(TextField.DECIMAL);
                }
                screenLoader.loadScreen(screenEdit);
            }
        }else{
            if (c == this.cmdCancel) {
                // Same press, 90 ms pause and release animation as the keypad path, followed by
                // the button's action.
                this.btnCancel.presionaBoton();
                this.repaint();
                this.serviceRepaints();
                try {
                    Thread.sleep(90);
                } catch (InterruptedException ex) {
                }
                this.btnCancel.sueltaBoton();
                this.repaint();
                this.serviceRepaints();
                this.goBack();
            }else{
                if (c == this.cmdSearch) {
                    this.btnSearch.presionaBoton();
                    this.repaint();
                    this.serviceRepaints();
                    try {
                        Thread.sleep(90);
                    } catch (InterruptedException ex) {
                    }
                    this.btnSearch.sueltaBoton();
                    this.repaint();
                    this.serviceRepaints();
                    this.applyFilter();
                }else{
                    if (c == this.cmdClear) {
                        this.btnClear.presionaBoton();
                        this.repaint();
                        this.serviceRepaints();
                        try {
                            Thread.sleep(90);
                        } catch (InterruptedException ex) {
                        }
                        this.btnClear.sueltaBoton();
                        this.repaint();
                        this.serviceRepaints();
                        this.clear();
                        this.repaint();
                    }                    
                }
            }            
        }
    }

    /**
     * Only a filter that passes validate is read and applied. With a listener the filter object
     * itself is handed over; otherwise it is turned into a string, the previous screen is shown
     * and the engine applies it.
     */
    private void applyFilter() {
        if (this.validate()) {
            this.readFields();
            if (this.filterListener != null) {
                this.filterListener.aplicarFiltro(this.filter);
            } else {
                String strFilter = this.filter.parseToString();
                this.screenLoader.loadScreen(this.previous);
                AppEngine.getEngineInstance().aplicarFiltro(strFilter);
            }
        }
    }

    /**
     * Rules: nick and user must not contain '?'; a "to" age without a "from" age is rejected;
     * non-numeric ages fail; when both ages are positive they are put into ascending order and
     * "from" must be at least 18. Each failure shows an alert and returns false.
     */
    private boolean validate() {
        if (this.nickBox.getText().length() > 0) {
            if (this.nickBox.getText().indexOf("?") != -1) {
                this.showAlert(Idioma.get(453));
                return false;
            }
        }
        if (this.userBox.getText().length() > 0) {
            if (this.userBox.getText().indexOf("?") != -1) {
                this.showAlert(Idioma.get(454));
                return false;
            }
        }
        try {
            int desde = 0, hasta = 0, tmp;
            if (this.fromAgeBox.getText().length() > 0) {
                desde = Integer.parseInt(this.fromAgeBox.getText());
                if (this.toAgeBox.getText().length() > 0) {
                    hasta = Integer.parseInt(this.toAgeBox.getText());
                } else {
                    if (this.toAgeBox.getText().length() > 0) {
                        this.showAlert(Idioma.get(455));
                        return false;
                    }
                }
            } else {
                if (this.toAgeBox.getText().length() > 0) {
                    this.showAlert(Idioma.get(455));
                    return false;
                }
            }
            // Example: from 40, to 25 rewrites the boxes to 25 and 40 and passes; from 16, to 30
            // is rejected. The 18 minimum applies only when both ages are positive.
            if (desde > 0 && hasta > 0) {
                if (desde > hasta) {
                    tmp = desde;
                    desde = hasta;
                    hasta = tmp;
                    this.fromAgeBox.setText("" + desde);
                    this.toAgeBox.setText("" + hasta);
                }
                if (desde < 18) {
                    this.showAlert(Idioma.get(457));
                    return false;
                }
            }
        } catch (NumberFormatException ex) {
            this.showAlert(Idioma.get(456));
            return false;
        }

        return true;
    }

    /**
     * Error alert over this form; validate returns false right after calling it, so the filter
     * stays unchanged.
     */
    private void showAlert(String message) {
        MyAlert alert = new MyAlert(Idioma.get(6),
                message, null,
                AlertType.ERROR);
        this.screenLoader.loadScreen(alert, this);
    }

    /**
     * Only non-empty text and combos not left on the Idioma.get(155) entry are written into the
     * filter.
     */
    private void readFields() {
        this.filter = new BradaDexFilter();
        if (this.nickBox.getText().length() > 0) {
            this.filter.setNick(this.nickBox.getText());
        }
        if (this.userBox.getText().length() > 0) {
            this.filter.setUsuario(this.userBox.getText());
        }
        try {
            int desde = 0, hasta = 0;
            if (this.fromAgeBox.getText().length() > 0) {
                desde = Integer.parseInt(this.fromAgeBox.getText());
            }
            if (this.toAgeBox.getText().length() > 0) {
                hasta = Integer.parseInt(this.toAgeBox.getText());
            }
            // The age range is always set, with 0 for a blank side.
            this.filter.setRangoEdad(desde, hasta);
        } catch (NumberFormatException ex) {
            System.out.println("Excepcion rellenando el filtro, no es un mumero en desde o hasta");
        }
        if (this.seaCombo.getText().compareTo(Idioma.get(155)) != 0) {
            this.filter.setSea(this.seaCombo.getText());
        }
        if (this.busqueCombo.getText().compareTo(Idioma.get(155)) != 0) {
            this.filter.setBusque(this.busqueCombo.getText());
        }
        if (this.quieraCombo.getText().compareTo(Idioma.get(155)) != 0) {
            this.filter.setQuiera(this.quieraCombo.getText());
        }
        if (this.peloCombo.getText().compareTo(Idioma.get(155)) != 0) {
            this.filter.setPelo(this.peloCombo.getText());
        }
        if (this.ojosCombo.getText().compareTo(Idioma.get(155)) != 0) {
            this.filter.setOjos(this.ojosCombo.getText());
        }
        if (this.alturaCombo.getText().compareTo(Idioma.get(155)) != 0) {
            this.filter.setAltura(this.alturaCombo.getText());
        }
        if (this.fisicoCombo.getText().compareTo(Idioma.get(155)) != 0) {
            this.filter.setFisico(this.fisicoCombo.getText());
        }
        if (this.zodiacoCombo.getText().compareTo(Idioma.get(155)) != 0) {
            this.filter.setZodiaco(this.zodiacoCombo.getText());
        }
        // At most one of provinciaCombo and provinciaBox exists after updateProvincia, so only one
        // of these branches can apply.
        if (this.provinciaCombo != null) {
            if (this.provinciaCombo.getText().compareTo(Idioma.get(155)) != 0) {
                this.filter.setProvincia(this.provinciaCombo.getText());
            }
        }
        if (this.provinciaBox != null && this.provinciaBox.getText().length() > 0) {
            this.filter.setProvincia(this.provinciaBox.getText());
        }
        if (this.paisCombo.getText().compareTo(Idioma.get(155)) != 0) {
            this.filter.setPais(this.paisCombo.getText());
        }
    }

    /**
     * All references are dropped after the previous screen is shown, so this form must not be used
     * afterwards.
     */
    private void goBack() {
        this.screenLoader.loadScreen(this.previous);
        this.freeMemory();
    }

    /**
     * Receives edited text for editedItem. Nick, user and province are capitalised; ages are kept
     * as typed and checked later by validate.
     */
    public void newText(String text) {
        if (this.editedItem.equals(this.provinciaBox)) {
            this.provinciaBox.setText(CommonStaticFunctions.capitalize(text));
            return;
        }
        if (this.editedItem.equals(this.nickBox)) {
            this.nickBox.setText(CommonStaticFunctions.capitalize(text));
            return;
        }
        if (this.editedItem.equals(this.userBox)) {
            this.userBox.setText(CommonStaticFunctions.capitalize(text));
            return;
        }
        if (this.editedItem.equals(this.fromAgeBox)) {
            this.fromAgeBox.setText(text);
            return;
        }
        if (this.editedItem.equals(this.toAgeBox)) {
            this.toAgeBox.setText(text);
            return;
        }
    }

    /**
     * Changing the country rebuilds the province control and inserts it just before btnSearch,
     * which puts it after the country combo.
     */
    public void itemStateChanged(Item item) {
        if (item.equals(this.paisCombo)) {
            this.updateProvincia();
            if (this.provinciaCombo != null) {
                this.insertElement(this.provinciaCombo, this.getElementPosition(this.btnSearch));
            } else if (this.provinciaBox != null) {
                this.insertElement(this.provinciaBox, this.getElementPosition(this.btnSearch));
            }
        }
    }

    /**
     * Soft key for the selected element: Edit for text boxes, Change for combos, the button's own
     * command for buttons, and none for btnSearch.
     */
    public final Command getCommand(MyCustomItem selected) {
        if(selected.equals(this.btnSearch)){
            return null;
        }
        if(selected instanceof MyInputTextBox){
            return this.cmdEdit;
        }else{            
            if (selected instanceof MyTitledComboBox) {
                return this.cmdChange;
            }
        }
        if(selected instanceof ImaniaButton){
            return ((ImaniaButton)selected).getCommand();
        }
        return null;                
    }

    /**
     * The selected combo sees the key first; only keys it does not consume move the selection or
     * press a button.
     */
    public void keyPressed(int keyCode) {
        boolean eventoProcesado = false;
        MyCustomItem itemSel = this.getSelected();
        if (itemSel instanceof MyTitledComboBox) {
            eventoProcesado = ((MyTitledComboBox) itemSel).eventoTeclado(0, keyCode);
        }
        if (!eventoProcesado) {
            switch(this.getGameAction(keyCode)){
                case UP:
                    this.selectPrevious();
                    break;
                case DOWN:
                    this.selectNext();
                    break;
                case FIRE:
                    // FIRE on a button only shows it pressed; the button's action runs on release
                    // in keyReleased.
                    if(itemSel instanceof ImaniaButton){
                        ((ImaniaButton)itemSel).presionaBoton();
                    }
                    break;
            }
        }
        this.repaint();
    }

    /**
     * Resetting the country also removes the province control through updateProvincia.
     */
    private void clear() {
        this.nickBox.setText("");
        this.userBox.setText("");
        this.fromAgeBox.setText("");
        this.toAgeBox.setText("");
        this.seaCombo.setSelected(Idioma.get(155));
        this.busqueCombo.setSelected(Idioma.get(155));
        this.quieraCombo.setSelected(Idioma.get(155));
        this.peloCombo.setSelected(Idioma.get(155));
        this.ojosCombo.setSelected(Idioma.get(155));
        this.alturaCombo.setSelected(Idioma.get(155));
        this.fisicoCombo.setSelected(Idioma.get(155));
        this.zodiacoCombo.setSelected(Idioma.get(155));
        this.paisCombo.setSelected(Idioma.get(155));
        this.updateProvincia();
        this.selectIndex(0);
    }

    /**
     * Release completes the key: a combo gets the release event, and a button left in the pressed
     * state is released and its action runs.
     */
    public void keyReleased(int keyCode) {
        MyCustomItem itemSel = this.getSelected();
        if (itemSel instanceof MyTitledComboBox) {
            ((MyTitledComboBox) itemSel).eventoTeclado(1, keyCode);
        }
        if (this.btnSearch.isPresionado()) {
            this.btnSearch.sueltaBoton();
            this.applyFilter();
            this.repaint();
        }
        if (this.btnSearch.isPresionado()) {
            this.btnSearch.sueltaBoton();
            this.applyFilter();
            this.repaint();
        }
        if (this.btnClear.isPresionado()) {
            this.btnClear.sueltaBoton();
            this.clear();
            this.repaint();
        }        
        if (this.btnCancel.isPresionado()) {
            this.btnCancel.sueltaBoton();
            this.goBack();
        }
        // FIRE released on a text box opens the editor, the same as the Edit command.
        if(this.getGameAction(keyCode) == FIRE ){
                if (itemSel instanceof MyInputTextBox) {
                    this.commandAction(this.cmdEdit, this);
                }
        }
    }

    public void NotifyNowAtTop() {
    }

    /**
     * Clears references so the form can be collected, then requests a garbage collection.
     */
    public void freeMemory() {
        this.previous = null;
        this.screenLoader = null;
        this.cmdBack = this.cmdEdit = this.cmdChange = null;
        this.filterListener = null;
        this.filter = null;
        this.nickBox = this.userBox = this.fromAgeBox = this.toAgeBox = null;
        this.seaCombo = this.busqueCombo = this.quieraCombo = this.peloCombo = this.ojosCombo = null;
        this.alturaCombo = this.fisicoCombo = this.zodiacoCombo = this.provinciaCombo = null;
        this.provinciaBox = null;
        this.paisCombo = null;
        this.btnSearch = null;
        this.cmdSearch = null;
        this.btnCancel = null;
        this.cmdCancel = null;
        this.editedItem = null;

        System.gc();
    }

    private void initSea() {
        this.seaCombo = new MyTitledComboBox(Idioma.get(458) + ":",
                StaticTextAccessors.getSeaValues(true, Idioma.get(423) + "..."));
        if (this.filter.getSea().length() > 0) {
            this.seaCombo.setSelected(this.filter.getSea());
        }
    }

    private void initBusque() {
        this.busqueCombo = new MyTitledComboBox(Idioma.get(459) + ":",
                StaticTextAccessors.getBusqueValues(true, Idioma.get(423) + "..."));
        if (this.filter.getBusque().length() > 0) {
            this.busqueCombo.setSelected(this.filter.getBusque());
        }
    }

    private void initQuiera() {
        this.quieraCombo = new MyTitledComboBox(Idioma.get(460) + ":",
                StaticTextAccessors.getQuieroValues(true, Idioma.get(423) + "..."));
        if (this.filter.getQuiera().length() > 0) {
            this.quieraCombo.setSelected(this.filter.getQuiera());
        }
    }

    private void initPelo() {
        this.peloCombo = new MyTitledComboBox(Idioma.get(154) + ":",
                StaticTextAccessors.getPeloValues(true, Idioma.get(423) + "..."));
        if (this.filter.getPelo().length() > 0) {
            this.peloCombo.setSelected(this.filter.getPelo());
        }
    }

    private void initOjos() {
        this.ojosCombo = new MyTitledComboBox(Idioma.get(156) + ":",
                StaticTextAccessors.getOjosValues(true, Idioma.get(423) + "..."));
        if (this.filter.getOjos().length() > 0) {
            this.ojosCombo.setSelected(this.filter.getOjos());
        }
    }

    private void initAltura() {
        this.alturaCombo = new MyTitledComboBox(Idioma.get(157) + ":",
                StaticTextAccessors.getAlturaValues(true, Idioma.get(423) + "..."));
        if (this.filter.getAltura().length() > 0) {
            this.alturaCombo.setSelected(this.filter.getAltura());
        }
    }

    private void initFisico() {
        this.fisicoCombo = new MyTitledComboBox(Idioma.get(348) + ":",
                StaticTextAccessors.getFisicoValues(true, Idioma.get(423) + "..."));
        if (this.filter.getFisico().length() > 0) {
            this.fisicoCombo.setSelected(this.filter.getFisico());
        }
    }

    private void initZodiaco() {
        this.zodiacoCombo = new MyTitledComboBox(Idioma.get(158) + ":",
                StaticTextAccessors.getZodiacoValues(true));
        if (this.filter.getZodiaco().length() > 0) {
            this.zodiacoCombo.setSelected(this.filter.getZodiaco());
        }
    }

    /**
     * Removing both controls keeps at most one province control on the form.
     */
    private void removeProvincia() {
        if (this.provinciaCombo != null) {
            this.removeElement(this.provinciaCombo);
            this.provinciaCombo = null;
        }
        if (this.provinciaBox != null) {
            this.removeElement(this.provinciaBox);
            this.provinciaBox = null;
        }
    }

    /**
     * The country decides the province control: none while the country combo shows
     * Idioma.get(155), a fixed-list combo when it equals Idioma.get(353), otherwise a free text
     * box. The filter's province is re-applied either way. The new control is not added to the
     * form here; callers add it.
     */
    private void updateProvincia() {
        this.removeProvincia();
        if (this.paisCombo.getText().compareTo(Idioma.get(155)) != 0) {
            if (this.paisCombo.getText().compareTo(Idioma.get(353)) == 0) {
                this.provinciaCombo = new MyTitledComboBox(Idioma.get(349) + ":",
                        StaticTextAccessors.getProvinciaValues(Idioma.get(353), true, Idioma.get(423) + "..."));
                if (this.filter.getProvincia().length() > 0) {
                    this.provinciaCombo.setSelected(this.filter.getProvincia());
                }
            } else {//Requerira entrada de datos
                this.provinciaBox = new MyInputTextBox(Idioma.get(349) + ":", "");
                if (this.filter.getProvincia().length() > 0) {
                    this.provinciaBox.setText(this.filter.getProvincia());
                }
            }
        }
    }

    private void initPais() {
        this.paisCombo = new MyTitledComboBox(Idioma.get(160) + ":",
                StaticTextAccessors.getPaisValues(true, Idioma.get(423) + "..."));
        // Lets itemStateChanged react when the country changes.
        this.paisCombo.setItemStateListener(this);
        if (this.filter.getPais().length() > 0) {
            this.paisCombo.setSelected(this.filter.getPais());
        }
    }

    
}
