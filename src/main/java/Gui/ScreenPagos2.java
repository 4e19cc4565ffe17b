/*
 * Implements a form screen for topping up an account by SMS payment: the user picks a country,
 * then an operator, and the screen shows the phone number and message body the engine returns for
 * that pair. Both combos come from locally loaded lists, and a last "refresh" entry asks the
 * engine to reload them over the network and call back. From the payment info the user either
 * sends the SMS directly or types a received code, which the engine confirms. On success, or on a
 * confirmation error, the chosen country and operator are stored in the user's ficha so the next
 * visit preselects them.
 */
package Gui;

import App.AppEngine;
import App.Listeners.ActualizarListaPaisOperadorListener;
import App.Listeners.InputTextListener;
import App.Listeners.PideSMSPagoListener;

import Common.MyCustomItem;

import RalleTec.ImaniaButton;

import Peldetro.Idioma;

import DorreRa.MyAlert;
import DorreRa.MyForm;
import DorreRa.MyInputTextBox;
import DorreRa.MyTitledComboBox;

import SMS.SMSSender;
import SMS.SMSSenderListener;

import User.Ficha;
import User.OperadorData;
import User.OperadorList;
import User.PaisData;
import User.PaisesList;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/**
 *
 * Pantalla de recargas mediante pago por SMS
 */
public class ScreenPagos2 extends MyForm implements ScreenInterface, CommandListener, ItemStateListener, 
                                                    ActualizarListaPaisOperadorListener, PideSMSPagoListener, SMSSenderListener,InputTextListener{

    
    /**
     * Country combo, created once and refilled on each reload; its options are a placeholder
     * entry, the known country names, then a refresh entry.
     */
    private MyTitledComboBox comboPais = null;
    private MyTitledComboBox comboOperador = null;

    
    /**
     * Read-only box that shows the payment instructions once the engine answers; it is added to
     * the form only after an operator is chosen.
     */
    private MyInputTextBox infoPago = null;
    
    /**
     * Code entry field, shown only after the user asks to enter a code; its presence on the form
     * also changes what Back does.
     */
    private MyInputTextBox campoCodigo = null;

    private Ficha ficha = null;

    /**
     * Current selection, seeded from the ficha's last recharge and written back to it after a send
     * or a confirmation.
     */
    private PaisData paisActual;
    private OperadorData operadorActual;

    private Command cmdVolver = null;
    private Command cmdCambiar = null;
    private Command cmdEditarCodigo=null;
    private Command cmdEnviarSms=null;
    private Command cmdIntroducirCodigo=null;
    private Command cmdConfirmarCodigo=null;
    private Command cmdCancelar=null;

    public Displayable pantallaAnterior;
    public ScreenLoaderInterface cargador;
    private ScreenWaitScreen2 pantallaEspera = null;

    
    /**
     * Destination number and message body received in smsPago; Ok builds the outgoing SMS from
     * them, so they must be set before a send.
     */
    public String telefono=null;
    public String cuerpo=null;
    
    private ImaniaButton botonEnviarSms = null;
    private ImaniaButton botonIntroducirCodigo = null;
    private ImaniaButton botonConfirmarCodigo = null;
    private ImaniaButton botonCancelar = null;

    /**
     * Item being edited in ScreenInputText, kept so newText knows which field the returned text
     * belongs to.
     */
    private MyCustomItem elementoActual=null; //para las ImputTextBox
    
    /**
     * Builds the country combo, and through it possibly the operator combo and payment request,
     * before any command exists, so the commands are created afterwards.
     */
    public ScreenPagos2(Displayable anterior,ScreenLoaderInterface aCargador) {

        setTitle(Idioma.get(141));
        pantallaAnterior = anterior;
        cargador = aCargador;
        ficha = AppEngine.getEngineInstance().getFicha();
        paisActual = ficha.getUltimoPais();
        operadorActual = ficha.getUltimoOperador();
        
        cargarPaises();

        //Comandos
        cmdVolver = new Command(Idioma.get(43), Command.BACK, 0);
        cmdCambiar = new Command(Idioma.get(44), Command.ITEM, 0);
        cmdEditarCodigo= new Command(Idioma.get(95), Command.ITEM, 0);
        cmdEnviarSms=new Command(Idioma.get(76),Command.ITEM, 0);
        cmdIntroducirCodigo=new Command(Idioma.get(322),Command.ITEM, 0);
        cmdConfirmarCodigo=new Command(Idioma.get(323),Command.ITEM, 0);
        cmdCancelar=new Command(Idioma.get(68),Command.ITEM, 0);


        //Agregar los comandos y setear un listener
        addCommand(cmdVolver);
        setCommandListener(this);

        //Esto se hace en el MyForm
        updateScrollBar();

        // Adds the command that matches the first element, so the soft key fits whatever is
        // selected when the screen opens.
        addCommand(getCommand(getSelected()));

        selectIndex(0);

    }

  


    /**
     * Rebuilds the country combo from a fresh PaisesList, adding it to the form only if it is
     * absent, so repeated calls never duplicate it.
     */
    private void cargarPaises(){
        if(comboPais==null){
            comboPais  = new MyTitledComboBox(Idioma.get(324)+":",crearOpcionesPaises(new PaisesList()));
            comboPais.setItemStateListener(this);
        }
        else comboPais.setElementos(crearOpcionesPaises(new PaisesList()));
        // Starts on the placeholder at index 0 and moves to the saved country only when paisActual
        // has a non-empty name.
        comboPais.setSelected(0);
        if(getElementPosition(comboPais)<0){
            addElement(comboPais);
        }
        if(paisActual!=null){
            if(paisActual.getPais().length()>0){
                comboPais.setSelected(paisActual.getPais());
            }
        }
        // si el pais esta seleccionado vamos a cargar los operadores
        if(comboPais.getText().compareTo(Idioma.get(155))!=0){
            // Reached only when the saved country was selected, which requires paisActual to be
            // non-null, so its siglas can be read here.
            cargarOperadores(paisActual.getSiglas());
        }
    }

    /**
     * Fills the operator combo for the given country code and adds it if absent. With a saved,
     * non-empty operator it selects that operator and at once requests its payment info; otherwise
     * it leaves the placeholder selected.
     */
    private void cargarOperadores(String siglas){
        if(comboOperador==null){
            comboOperador  = new MyTitledComboBox(Idioma.get(325)+":",crearOpcionesOperadores(new OperadorList(siglas)));
            comboOperador.setItemStateListener(this);
        }
        else
            comboOperador.setElementos(crearOpcionesOperadores(new OperadorList(siglas)));
        comboOperador.setSelected(0);
        if(getElementPosition(comboOperador)<0){
            addElement(comboOperador);
        }
        if(operadorActual!=null){
            if(operadorActual.getOperador().length()>0){
                comboOperador.setSelected(operadorActual.getOperador());
                pedirInfoPago(); //vamos a cargar la informacion del operador seleccionado
            }
            else{
                comboOperador.setSelected(Idioma.get(155));
            }
        }
        else{
            comboOperador.setSelected(Idioma.get(155));
        }
    }

    /**
     * Returns the placeholder, then one entry per country, then the refresh entry; for two
     * countries A and B that gives [placeholder, A, B, refresh], four options.
     */
    private static Vector crearOpcionesPaises(PaisesList lista){
        Vector opciones = new Vector();
        opciones.addElement(Idioma.get(155));
        Enumeration en = lista.getVectorReference().elements();
        PaisData data;
        while(en.hasMoreElements()){
            data = (PaisData)en.nextElement();
            opciones.addElement(data.getPais());
        }
        opciones.addElement(Idioma.get(330));
        return opciones;
    }

    /**
     * Same layout as the country options, built from the operators of one country code.
     */
    private static Vector crearOpcionesOperadores(OperadorList lista){
        Vector opciones = new Vector();
        opciones.addElement(Idioma.get(155));
        Enumeration en = lista.getVectorReference().elements();
        OperadorData data;
        while(en.hasMoreElements()){
            data = (OperadorData)en.nextElement();
            opciones.addElement(data.getOperador());
        }
        opciones.addElement(Idioma.get(330));
        return opciones;
    }

    /**
     * Handles each soft-key command. Commands that mirror a button also call pressButton on it
     * before the action runs.
     */
    public void commandAction(Command c, Displayable d) {

        if(c == cmdVolver) {      
            try{
                // When closeComboPopup() returns false, back leaves the screen only if the code field is not on
                // the form. Otherwise the form is rebuilt.
                if(!closeComboPopup()){
                    // The code field being present means the user is in the code step, so Back
                    // returns to the country and operator choice instead of leaving.
                    if(getElementPosition(campoCodigo)<0){
                        volver();
                    }
                    else
                        reiniciar();
                }
                else volver();             //vuelve a la pantalla anterior
            }
            catch(Exception err){
            }          
        }
        else if(c == cmdCambiar){
            this.getSelected();
            pressComboKey();
        }
        else if(c==cmdIntroducirCodigo) {
            // Commands tied to buttons run the same actions as pressing FIRE on those buttons in
            // keyReleased.
            pressButton(this.botonIntroducirCodigo);
            mostrarCampoCodigo();
        }
        else if(c==cmdEnviarSms) {
            pressButton(this.botonEnviarSms);
            enviarSms();
        }
        else if(c==cmdConfirmarCodigo) {
            pressButton(this.botonConfirmarCodigo);
            confirmarCodigo();
        }
        else if(c==cmdCancelar){
            pressButton(this.botonCancelar);
            reiniciar();
        }
        else if(c==cmdEditarCodigo){
            this.elementoActual=this.getSelected();
            MyInputTextBox box=(MyInputTextBox)elementoActual;
            // Opens the text editor with this screen as listener; the edited text comes back
            // through newText.
            ScreenInputText pantalla= new ScreenInputText(null,box.getTitle(),box.getText(),50,this,this,this.cargador);
            cargador.loadScreen(pantalla);
        }
    }
 

 /**
  * Copies the edited text only when the item being edited was the code field; other items ignore
  * it.
  */
 public void newText(String aNewText){
        if(this.elementoActual.equals(this.campoCodigo)){
            campoCodigo.setText(aNewText);
        }
    
 }

    /**
     * Returns to the screen that opened this one.
     */
    private void volver(){
        cargador.loadScreen(pantallaAnterior);
        freeMemory();
    }

    
    /**
     * Sending goes through Ok, which builds and sends the SMS from the stored number and body.
     */
    private void enviarSms(){
       //aqui se manda el sms a telf+cuerpo
        Ok();

    }

    /**
     * Switches the form to the code step. If the enter-code button is still shown, the whole form
     * is cleared first, leaving only the code field and the Confirm and Cancel buttons.
     */
    private void mostrarCampoCodigo(){
        if(getElementPosition(botonIntroducirCodigo)>=0){ //borrara todo para volver a hacerlo de cero
            removeAllElements(); //removiendo todos
            removeCommand(cmdIntroducirCodigo);
        }
        // Each item is created only once and reused, and each add is guarded by a position check,
        // so calling this again adds nothing twice.
        if(campoCodigo==null){
            campoCodigo=new MyInputTextBox(Idioma.get(322),"");
        }
        if(getElementPosition(campoCodigo)<0){//si no esta se incluyen
            addElement(campoCodigo);
            addCommand(cmdEditarCodigo);
        }
        if(botonConfirmarCodigo==null){
            botonConfirmarCodigo=new ImaniaButton(Idioma.get(326), cmdConfirmarCodigo);
        }
        if(botonCancelar==null){
            botonCancelar=new ImaniaButton(Idioma.get(68), cmdCancelar);
        }
        if(getElementPosition(botonConfirmarCodigo)<0){
            addElement(botonConfirmarCodigo);
            addElement(botonCancelar);
        }
        updateScrollBar();
        repaint();
    }

    /**
     * Removes the selected item's command before clearing the form, because once the elements are
     * gone the selection no longer points at that item.
     */
    private void reiniciar(){
        removeCommand(getCommand(getSelected()));
        removeAllElements();
        cargarPaises();
    }


    /**
     * Sends the typed code to the engine together with the login, country code, the value 1 and
     * the operator; the engine replies through confirmacion.
     */
    private void confirmarCodigo(){
        if(campoCodigo!=null){
            if(campoCodigo.getText().length()>0){
                AppEngine.getEngineInstance().confirmaCodigo(AppEngine.getEngineInstance().getFicha().getCuenta().getLogin(), campoCodigo.getText(), operadorActual.getSiglas(),1, operadorActual.getOperador(),this);
            }
            else{
                // An empty code shows an error alert and stays on this screen without asking the
                // engine.
                MyAlert alerta = new MyAlert(Idioma.get(6),Idioma.get(327),null,AlertType.ERROR);
                cargador.loadScreen(alerta, this);
            }
        }
    }

    public void Cancel() {
    }

    /**
     * The SMS actually sent is "body login siglas operator 1"; with body X, login u, siglas ES and
     * operator Op that gives "X u ES Op 1". smsSinPrueba, with the 1 placed before the operator,
     * is only printed.
     */
    public void Ok() {
        String smsSinPrueba=this.cuerpo+" "+ficha.getCuenta().getLogin()+" "+operadorActual.getSiglas()+" "+"1"+" "+operadorActual.getOperador();
        System.out.println("originalmente envia a ->"+this.telefono);
        System.out.println("el sms ->"+smsSinPrueba);

        String sms=this.cuerpo+" "+ficha.getCuenta().getLogin()+" "+operadorActual.getSiglas()+" "+operadorActual.getOperador()+" "+"1";
        System.out.println("para las pruebas envia a ->"+this.telefono);
        System.out.println("el sms ->"+sms);
        SMSSender.sendSms(this.telefono, sms, this);
    }

    /**
     * Called once the SMS has been sent: it shows an info alert that leads back to the previous
     * screen, then saves the chosen country and operator.
     */
    public void SMSSended() {
        MyAlert alerta = new MyAlert(Idioma.get(328),Idioma.get(329),null,AlertType.INFO);
        cargador.loadScreen(alerta, this.pantallaAnterior);

        //guarda los datos de esta recarga
        ficha.setUltimoOperador(operadorActual);
        ficha.setUltimoPais(paisActual);
        AppEngine.getFichasPool().update(ficha);
        ficha.setModified(false);

        freeMemory();

    }

    /**
     * Shows the send error and returns to this screen so the user can retry.
     */
    public void SMSError(String aError) {
        MyAlert alerta = new MyAlert(Idioma.get(6),aError,null,AlertType.ERROR);
        cargador.loadScreen(alerta, this);
    }

    public void freeMemory() {
    }
   
    public void NotifyNowAtTop(){
    }
    
    /**
     * Maps the selected item to its command: combos to Change, buttons to their own command, and
     * the code field to Edit. Any other item, such as the payment info box, gets null.
     */
    public final Command getCommand(MyCustomItem aItem){
        if(aItem instanceof MyTitledComboBox){
            return cmdCambiar;
        }
        else if(aItem instanceof ImaniaButton) {
            return ((ImaniaButton)aItem).getCommand();
        }
        else if(aItem.equals(campoCodigo)){
            return cmdEditarCodigo;
        }
        else
            return null;
    }



    /**
     * Reacts to a combo's new value in one of three ways. The refresh entry reloads that list from
     * the network behind a wait screen. The placeholder removes everything below that combo. A
     * real entry loads operators, or requests payment info.
     */
    public void itemStateChanged(Item item) {
        if (item instanceof MyTitledComboBox) {
            if (((MyTitledComboBox) item).getText().compareTo(Idioma.get(330)) == 0) {
                //aqui lo que se va a hacer (primero borrar todos y solo dejar el combo pais y seguido hecho esto) es poner a cargar
                //sincronizando lo que sera imprimir en pantalla despues de recuperarse de la red
                if (item.equals(comboPais)) {
                    // Opens the wait screen before starting the network request;
                    // ListaPaisesActualizada later closes it.
                    pantallaEspera = new ScreenWaitScreen2(Idioma.get(331), Idioma.get(333), this, cargador);
                    cargador.loadScreen(pantallaEspera);
                    System.out.println("Actualizar lista paises");
                    // Both selections are cleared, so when cargarPaises runs again after the
                    // update nothing is preselected and no operator list is loaded.
                    paisActual = null;
                    operadorActual = null;

                    // Leaves only the country combo on the form while the list reloads.
                    closeComboPopup();
                    removeAllElements();
                    this.addElement(comboPais);
                    selectIndex(getElementPosition(comboPais));
                    updateScrollBar();
                    AppEngine.getEngineInstance().actualizarListaPaises(this);
                } else if (item.equals(comboOperador)) {

                    pantallaEspera = new ScreenWaitScreen2(Idioma.get(331), Idioma.get(334), this, cargador);
                    cargador.loadScreen(pantallaEspera);
                    System.out.println("Actualizar lista operadores");
                    operadorActual = null;
                    closeComboPopup();
                    removeAllElements();
                    this.addElement(comboPais);
                    this.addElement(comboOperador);
                    selectIndex(getElementPosition(comboOperador));
                    updateScrollBar();
                    // Reloading operators needs the current country's code, so paisActual must be
                    // set when the operator refresh is chosen.
                    AppEngine.getEngineInstance().actualizarListaOperador(paisActual.getSiglas(), this);
                }
            } else if (((MyTitledComboBox) item).getText().compareTo(Idioma.get(155)) == 0) {
                if (item.equals(comboPais)) {

                    // The placeholder means no choice, so the items below the combo are removed
                    // and the combo stays selected.
                    removeAllElements();
                    this.addElement(comboPais);
                    selectIndex(getElementPosition(comboPais));
                    updateScrollBar();

                } else if (item.equals(comboOperador)) {

                    removeAllElements();
                    this.addElement(comboPais);
                    this.addElement(comboOperador);
                    selectIndex(getElementPosition(comboOperador));
                    updateScrollBar();
                }
                repaint();

            } else if (item.equals(comboPais)) {
                // Looks the chosen name up again in a new PaisesList; the match ignores letter
                // case.
                paisActual = buscarPais(comboPais.getText());

                cargarOperadores(paisActual.getSiglas());
                updateScrollBar();
                repaint();


            } else if (item.equals(comboOperador)) {
                // Resolving the operator depends on the country already chosen, and on success
                // asks the engine for payment info.
                operadorActual = buscarOperador(paisActual.getSiglas(), comboOperador.getText());
                pedirInfoPago();
            }
        }
    }

    /**
     * Engine callback after the operator list is reloaded: it refills the combo, then shows the
     * info alert through the wait screen if one is open, or directly otherwise.
     */
    public void ListaOperadoresActualizada() {
        cargarOperadores(paisActual.getSiglas());
        MyAlert alerta = new MyAlert(Idioma.get(332), Idioma.get(335), null, AlertType.INFO);
        // pantallaEspera is reset to null, so a later callback with no wait screen shows its alert
        // directly.
        if (pantallaEspera != null) {
            pantallaEspera.setAlert(alerta, this);
            pantallaEspera.cancel();
            pantallaEspera = null;
        } else {
            cargador.loadScreen(alerta, this);
        }
    }

    public void ListaPaisesActualizada() {
        cargarPaises();
        MyAlert alerta = new MyAlert(Idioma.get(332), Idioma.get(336), null, AlertType.INFO);
        if (pantallaEspera != null) {
            pantallaEspera.setAlert(alerta, this);
            pantallaEspera.cancel();
            pantallaEspera = null;
        } else {
            cargador.loadScreen(alerta, this);
        }
    }

    
    /**
     * Adds the payment info box with a loading text, then asks the engine for payment data for the
     * current operator, using the value 1; the answer arrives in smsPago.
     */
    private void pedirInfoPago(){
        if(infoPago==null){
            infoPago = new MyInputTextBox(Idioma.get(337)+"...",Idioma.get(338));
            infoPago.setEditable(false);
        }
        if(getElementPosition(infoPago)<0){
            addElement(infoPago);
        }
        AppEngine.getEngineInstance().PideInfoPagoSMS(operadorActual.getSiglas(),operadorActual.getOperador(),1,this);
    }

    
    //interface de la informacion del pago por sms

    public void smsPago(String aTelefono, String aCuerpo, String aInfo) {
        // Engine callback with the payment data: it stores the number and body for Ok, rewrites
        // the info box, and adds the send and enter-code buttons if they are not already on the
        // form.
        System.out.println("aTelefono > "+aTelefono);
        System.out.println("aCuerpo > "+aCuerpo);
        System.out.println("aInfo > "+aInfo);

        this.telefono=aTelefono;
        this.cuerpo=aCuerpo;

        infoPago.setTitle(Idioma.get(339)+":");
        infoPago.setText(Idioma.get(340)+aTelefono+Idioma.get(341)+aInfo+".");

        if(botonEnviarSms==null){
            botonEnviarSms=new ImaniaButton(Idioma.get(342), cmdEnviarSms);
        }
        if(botonIntroducirCodigo==null){
            botonIntroducirCodigo=new ImaniaButton(Idioma.get(343), cmdIntroducirCodigo);
        }
        if(getElementPosition(botonEnviarSms)<0){
            addElement(botonEnviarSms);
        }
        if(getElementPosition(botonIntroducirCodigo)<0){
            addElement(botonIntroducirCodigo);
        }
        updateScrollBar();
        repaint();
    }

    /**
     * Engine callback for a code confirmation. The success branch is taken when the first
     * character of the reply has code zero; any other reply is shown as an error text.
     */
    public void confirmacion(String aConfirmacion) {

        System.out.println("confirmacion aConfirmacion --> "+aConfirmacion);
        int n = 0;
        // A reply of length zero would make charAt throw here.
        if(aConfirmacion.charAt(n)==0){
            MyAlert alerta = new MyAlert(Idioma.get(344)+":", Idioma.get(345), null, AlertType.INFO);
            cargador.loadScreen(alerta, this.pantallaAnterior);
            //guarda los datos de esta recarga
            ficha.setUltimoOperador(operadorActual);
            ficha.setUltimoPais(paisActual);
            AppEngine.getFichasPool().update(ficha);
            ficha.setModified(false);

            freeMemory();
        }
        else{
            MyAlert alerta = new MyAlert(Idioma.get(6), aConfirmacion, null, AlertType.ERROR);
            cargador.loadScreen(alerta, this);

            //guarda los datos de esta recarga
            ficha.setUltimoOperador(operadorActual);
            ficha.setUltimoPais(paisActual);
            AppEngine.getFichasPool().update(ficha);
            ficha.setModified(false);
        }
    }

    /**
     * Gives a selected combo the key press first, marked with 0 for press; only when the combo
     * does not use it do UP and DOWN move the selection and FIRE show a button as pressed.
     */
    public void keyPressed(int keyCode) {
        boolean fueConsumido = false;
        MyCustomItem item = this.getSelected();
        if (item instanceof MyTitledComboBox) {
            fueConsumido = ((MyTitledComboBox) item).eventoTeclado(0, keyCode);
        }
        if (!fueConsumido) {
            switch (getGameAction(keyCode)) {
                case Canvas.UP:
                    selectPrevious();
                    break;
                case Canvas.DOWN:
                    selectNext();
                    break;
                case Canvas.FIRE:                 
                    if (item instanceof ImaniaButton) {
                        ((ImaniaButton) item).presionaBoton();
                    }
                    break;
            }
        }
        this.repaint();
    }

    /**
     * Reports the release to a selected combo, marked with 1, then acts on FIRE: the code field
     * opens the editor, and a button is released and its action is run.
     */
    public void keyReleased(int keyCode) {

        MyCustomItem item = this.getSelected();
        if (item instanceof MyTitledComboBox) {
            ((MyTitledComboBox) item).eventoTeclado(1, keyCode);
        }
        switch (getGameAction(keyCode)) {
            case Canvas.FIRE:      
                    // Calls equals on the selected item, so it expects an element to be selected
                    // whenever FIRE is released.
                    if(item.equals(campoCodigo)){
                        commandAction(this.cmdEditarCodigo,this);
                    }
                    if (item instanceof ImaniaButton) {
                        ((ImaniaButton) item).sueltaBoton();
                        if(item.equals(botonEnviarSms)){
                            enviarSms();
                        }
                        if(item.equals(botonIntroducirCodigo)){
                            mostrarCampoCodigo();
                        }
                        if(item.equals(botonConfirmarCodigo)){
                            confirmarCodigo();
                        }
                        if(item.equals(botonCancelar)){
                            reiniciar();
                        }
                    }
                    break;
        }
    }

    
 /**
  * Matches a country name in a fresh PaisesList, ignoring letter case.
  */
 private static PaisData buscarPais(String aPais){
        PaisesList lista = new PaisesList();
        Enumeration en = lista.elements();
        PaisData data = null;
        while(en.hasMoreElements()){
            data = (PaisData)en.nextElement();
            if(data.getPais().toUpperCase().compareTo(aPais.toUpperCase())==0){
                return data;
            }
        }
        // When nothing matches, the last element examined is returned, or null for an empty list.
        return data;
    }


    /**
     * Same lookup for an operator name within the operator list of the given country code, with
     * the same result when no name matches.
     */
    private static OperadorData buscarOperador(String aSiglas,String aOperador){
        OperadorList lista = new OperadorList(aSiglas);
        Enumeration en = lista.elements();
        OperadorData data = null;
        while(en.hasMoreElements()){
            data = (OperadorData)en.nextElement();
            if(data.getOperador().toUpperCase().compareTo(aOperador.toUpperCase())==0){
                return data;
            }
        }
        return data;
    }

}
