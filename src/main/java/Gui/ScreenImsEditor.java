/*
 * Form screen for writing an IMS message with recipients, a text of up to 2000 characters and one
 * optional attached file, and for sending it. The constructor fills the items from a given Ims or
 * from a new one, and init adds them to the form; one form slot holds either the attach button or
 * the file item, swapped with set() and tracked by attachIndex and fileItemIndex. updateIms copies
 * the form into ims before any action that uses it. A message without a file is sent in one call,
 * while one with a file starts with a multipart header, and then each nextPartOfMessage code
 * either ends the send or asks sendNextChunk for another chunk, which comes back through
 * nextFileChunk. confirmExit compares the form with values saved at construction to decide whether
 * to offer saving a draft.
 */
package Gui;

import App.AppEngine;
import App.Listeners.CancelListener;
import App.Listeners.FileSelectionListener;
import App.Listeners.ImsSenderListener;
import App.Listeners.SendImsListener;

import Common.CommonStaticFunctions;

import LordaNor.ImaniaFileReadOperation;
import LordaNor.ImaniaFileReadOperationListener;

import EldaTia.Ims;
import EldaTia.ImsContent;
import EldaTia.ImsDate;
import EldaTia.ImsFileReadOperation;
import EldaTia.ImsFileReadOperationListener;
import EldaTia.ImsNickLogin;
import EldaTia.ImsNickLoginVector;

import Peldetro.Idioma;

import DorreRa.MyAlert;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * This one object is the listener for its own commands and items, the file picker, both file
 * readers, the sender and the cancel callback, so every callback shares the fields below.
 */
public class ScreenImsEditor extends Form implements ScreenInterface,CommandListener, ItemCommandListener, SendImsListener, FileSelectionListener, ItemStateListener, ImaniaFileReadOperationListener, ImsSenderListener, ImsFileReadOperationListener, CancelListener{

    /**
     * The contact screen gets this same vector, and NotifyNowAtTop later builds the label from it,
     * so the picker's choices are read from here.
     */
    private ImsNickLoginVector to;
    private StringItem toItem;
    private TextField messageField;
    private Ims ims;
    private Displayable previousScreen;
    private ScreenLoaderInterface screenLoader;

    private Command addContactCommand;
    private Command backCommand;
    private Command attachCommand;
    private Command viewCommand;
    private StringItem attachItem;
    /**
     * Form position of attachItem, or -1 while fileItem fills that slot.
     */
    private int attachIndex;

    private ChoiceGroup mediaChoice;
    /**
     * Position restoreAttach puts attachItem back at; it is reset to -1 afterwards.
     */
    private int savedIndex;

    private ImageItem fileItem = null;
    /**
     * Form position of fileItem, or -1 while no file item is shown; the remove command puts
     * attachItem back here.
     */
    private int fileItemIndex = -1;
    private Command removeFileCommand = null;

    private Command saveDraftCommand;
    private Command discardCommand;

    private String toText = ""; //Para comprobar si la dirección ha sido modificada
    /**
     * Text and attachment path saved in the constructor; confirmExit compares the current form
     * with them to find changes.
     */
    private String messageText = "";
    private String filePath = null;

    private MyAlert draftAlert=null;

    /**
     * Set by messageCanceled and cleared when a new long send starts; sendNextChunk checks it
     * before reading more of the file.
     */
    private boolean longImsCanceled = false;

    /**
     * Created on the first chunk request and reused, so each run continues the same file; cleared
     * on completion, error or cancel.
     */
    private ImsFileReadOperation chunkReader = null;

    
    /**
     * Set just before the contact picker opens, so NotifyNowAtTop can tell that the screen came
     * back from it.
     */
    private boolean selectingContacts=false;


    private StringItem ctaItem = null;
    private Command ctaCommand = null;

    private StringItem cancelItem = null;
    private Command cancelCommand = null;

    /**
     * Only non-null while a long send is in progress; it is freed on success, on error and on
     * cancel.
     */
    private ScreenProcessBar progressBar = null;

    

    public ScreenImsEditor(String texto, Ims ims,Displayable previousScreen, ScreenLoaderInterface screenLoader) {
        super(texto);
        this.screenLoader=screenLoader;
        this.previousScreen=previousScreen;

        // A null ims starts a new message with id 0 for the current login, and the label shows the
        // "Pulsa Ok" placeholder that confirmExit recognizes; otherwise the recipients, text and
        // file path come from the given message.
        if (ims==null){
            this.ims=new Ims(0, AppEngine.getEngineInstance().getFicha().getCuenta().getLogin());//Por si el usuario no nos lo manda al crear el objeto
            to = new ImsNickLoginVector();
            toItem = new StringItem("Destinatario: ", "Pulsa Ok", Item.HYPERLINK);

            // The 2000-character limit matches the cut that updateIms makes.
            messageField =new TextField("Mensaje", null, 2000, TextField.ANY);
        }else{
            this.ims=ims;
            to=this.ims.getTo();
            toText=to.getToVectorNickString();
            toItem = new StringItem("Destinatario: ", toText, Item.HYPERLINK);
            
            messageText=this.ims.getContent().getText();
            messageField=new TextField("Mensaje", messageText, 2000, TextField.ANY);
            filePath=this.ims.getContent().getMovilFilePath();
        }

                
        saveDraftCommand = new Command(Idioma.get(28), null, Command.ITEM, 1);//Guardar
        discardCommand = new Command(Idioma.get(29), null, Command.BACK, 1);//Descartar
                

        addContactCommand=new Command("A\u00f1adir Contacto", null, Command.ITEM, 1);
        backCommand=new Command(Idioma.get(43), null, Command.BACK, 1);
        attachCommand=new Command("Adjuntar", null, Command.ITEM, 2);//Attach Command : "Adjuntar"

        attachItem=new StringItem(null,"Adjuntar", Item.BUTTON);
        attachItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_VCENTER | Item.LAYOUT_CENTER);
        attachItem.setDefaultCommand(attachCommand);
        attachItem.setItemCommandListener(this);

        // The field initializers leave both items null, so these buttons are built on every
        // construction.
        if(ctaItem==null){
            ctaCommand = new Command(Idioma.get(76), null, Command.ITEM, 1);// Enviar
            ctaItem=new StringItem(null, " "+Idioma.get(76)+" ", Item.BUTTON);
            ctaItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_VCENTER | Item.LAYOUT_CENTER);
            ctaItem.setDefaultCommand(ctaCommand);
            ctaItem.setItemCommandListener(this);
        }

        if(cancelItem==null){
            cancelCommand = new Command(Idioma.get(68), null, Command.ITEM, 1);// Cancelar
            cancelItem=new StringItem(null, " Cancelar ", Item.BUTTON);
            cancelItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_VCENTER | Item.LAYOUT_CENTER);
            cancelItem.setDefaultCommand(cancelCommand);
            cancelItem.setItemCommandListener(this);
        }
                
        // Back is the only command on the form itself; the other actions are item default commands
        // handled by the item commandAction.
        this.addCommand(backCommand);

        toItem.setItemCommandListener(this);
        toItem.setDefaultCommand(addContactCommand);

        messageField.setItemCommandListener(this);

        this.setCommandListener(this);
        this.setItemStateListener(this);

        // init must run last, because it appends the items created above.
        init();
        
    }




    /**
     * The order of appends fixes the form positions; attachIndex is taken from append's return
     * value so that later set() calls replace the button in place.
     */
    public void init(){
       
        this.append(toItem);
        this.append(new Spacer(1000, 1));

        attachIndex=this.append(attachItem);
        this.append(new Spacer(1000, 1));

        this.append(messageField);
        this.append(new Spacer(1000, 1));


        this.append(ctaItem);
        this.append(new Spacer(1000, 1));

        this.append(cancelItem);

        // A saved path is read again so its content can be shown; the result is handled in
        // readedFile.
        if(filePath!=null && filePath.length()>0){

            startFileRead(filePath);
        }

        if(ims.getContent()!=null
            &&
            ims.getContent().getMovilFilePath().length()>0)
        {
            // Shows the generic file item using the size stored for the server.
            archivoDesconocido(ims.getContent().getMovilFilePath(), ims.getContent().getServerFileSize());//Permitir al usuario visualizar el archivo con cualquier media player
        }
        
    }


    /**
     * The bar's total is the file size stored for the server, and nextFileChunk advances it by
     * each chunk's length.
     */
    public void setUploadMode(){

        progressBar = new ScreenProcessBar("Enviando...", ims.getContent().getServerFileSize(), this);

        screenLoader.loadScreen(progressBar);

    }


    /**
     * When the picker returns, the label is rebuilt by joining nicks with ", "; for nicks "A" and
     * "B" it reads "A, B", and with none it goes back to the placeholder. Any other return with
     * recipients set moves focus to the message field.
     */
    public void NotifyNowAtTop(){

        if(selectingContacts){
            selectingContacts=false;
            String s="";
            Enumeration enumeration = to.elements();
            ImsNickLogin nl = null;
            while (enumeration.hasMoreElements()) {
                nl = (ImsNickLogin) enumeration.nextElement();
                if (s.length() != 0) {
                    s += ", ";
                }
                s += nl.getNick();

            }

            if(s.length()!=0){
                toItem.setText(s);
            }else{
                toItem.setText("Pulsa Ok");
            }

        }else if (ims.getTo()!=null && !ims.getTo().isEmpty()){

            screenLoader.loadItem(messageField);
            
        }
    }








    public final void restoreAttach(){
        if (attachItem!=null){
            set(savedIndex, attachItem);
            attachIndex=savedIndex;
            savedIndex=-1;

        }

    }

    /**
     * A non-null s is the file's content. It is stored as type "U" before the image is decoded, so
     * content that is not an image keeps the file but hits the catch and leaves the form
     * unchanged. A null s means the file is gone, so the user is told and the reference is reset.
     */
    public void readedFile(String s) {
       
        try{
            if(s!=null){
                byte[] b = s.getBytes();

                if(ims.getContent()==null){ //No inicializado
                    ims.setContent(new ImsContent());
                }

                ims.getContent().setFile(s);
                ims.getContent().setFileType("U");

                // The string's bytes are decoded as an image, and the thumbnail then takes the
                // attach button's slot.
                Image image = Image.createImage(b, 0, b.length);
                Image thumbnail = CommonStaticFunctions.createThumbnail(image);

                System.gc();
                
                if(thumbnail!=null){
                    fileItem=new ImageItem("Archivo", thumbnail, 0, "No se pudo mostrar la imagen");
                    fileItem.setItemCommandListener(this);

                    if(removeFileCommand==null)
                        removeFileCommand=new Command(Idioma.get(17), Command.ITEM, 0);

                    fileItem.addCommand(removeFileCommand);
                    fileItem.setDefaultCommand(viewCommand);
                    
                    set(attachIndex, fileItem);
                    fileItemIndex=attachIndex;
                    attachIndex=-1;
                }

            }else{

                System.out.println("No se pudo abrir el archivo, el archivo ya no existe");

                MyAlert alert=new MyAlert(Idioma.get(6), "El archivo asociado a este mensaje ya no existe. La referencia al archivo se eliminar\u00e1.", null, AlertType.ERROR);

                screenLoader.loadScreen(alert, this);

                ims.getContent().resetFile();//para que eliminar el file de la referencia

                if(ims.getType()==Ims.BUZON || ims.getType()==Ims.BORRADOR){
                }
            }


        }catch (Exception ex){
            System.out.println("Exception readedFile"+ex.toString());
            ex.printStackTrace();
        }
        System.gc();

    }


    /**
     * The path is stored on the content before the read starts, so the content holds it even if
     * the read fails.
     */
    public final void startFileRead(String path){

        if(ims.getContent()==null){ //No inicializado
            ims.setContent(new ImsContent());
        }

        ims.getContent().setMovilFilePath(path);


        new ImaniaFileReadOperation(path, this).start();

    }

    /**
     * Form commands first copy the form into ims, so leaving or playing uses the current text. For
     * the draft alert, Save turns a new message (type 0) into a BORRADOR and adds it, or updates
     * one that is already a draft.
     */
    public void commandAction(Command c, Displayable d) {
        if (d==this){
           updateIms();
           if (c==backCommand){
               confirmExit();
           }else if (c==addContactCommand){
               selectContacts();
           }else if (c==viewCommand){
                playFile();
            }
        }

        if(d==draftAlert){

            if(c==discardCommand){
                screenLoader.loadScreen(previousScreen);

            }else if(c==saveDraftCommand){
                if(ims.getType()==0){
                    ims.setType(Ims.BORRADOR);
                    AppEngine.getBorradorInstance().add(ims);

                }else if(ims.getType()==Ims.BORRADOR){
                    AppEngine.getBorradorInstance().update(ims);
                }
                                
                screenLoader.loadScreen(previousScreen);

            }
        }

    }

    /**
     * Any command on the recipients label opens the contact picker. Remove on the file item resets
     * the content and puts the attach button back at fileItemIndex. Cancel and Send both copy the
     * form into ims first.
     */
    public void commandAction(Command c, Item it) {

        if (it==toItem){
            selectContacts();
        }else if (it==attachItem){
            ScreenFileSelectionList2 fileList=new ScreenFileSelectionList2("Selecciona:", ScreenFileSelectionList2.MODE_LOAD, this, this, screenLoader);
            screenLoader.loadScreen(fileList);
        }else if(it==fileItem){
            if(c==removeFileCommand){
                System.out.println("Eliminar archivo.");

                ims.getContent().resetFile();
                set(fileItemIndex, attachItem);
                attachIndex=fileItemIndex;
                fileItemIndex=-1;
            }else if(c==viewCommand){
                updateIms();
                playFile();
            }
        }else if(it==cancelItem){

            updateIms();
            confirmExit();

        }else if(it==ctaItem){

            updateIms();
            sendIms();

        }

    }




    /**
     * Plays whatever path the content holds, so commands reach it only after updateIms.
     */
    private void playFile(){

        ScreenFilePlayer2 reproductor=new ScreenFilePlayer2(ims.getContent().getMovilFilePath(), this, screenLoader);

        reproductor.start();//Play media
        screenLoader.loadScreen(reproductor);

    }


    /**
     * A non-empty file name sends the message as a long one. Otherwise it is sent in one call and
     * the previous screen is shown at once, without waiting for imsEnviado; on an exception the
     * editor stays open.
     */
    private void sendIms(){

        if(ims.getContent().getFileName().length()>0){//Hay un archivo adjunto
            sendLongIms(); //direccion a Ims Largo
        }else {

            try {
                AppEngine.getEngineInstance().enviaIms(ims, this);
                screenLoader.loadScreen(previousScreen);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        
    }


    /**
     * A null vector is replaced before the picker gets it, so the picker always has an object to
     * fill.
     */
    private void selectContacts(){

        if (to==null){
            to=new ImsNickLoginVector();
        }

        ScreenSelectContact2 cont=new ScreenSelectContact2("Selecciona contacto/s", to, this, screenLoader);
        selectingContacts=true;
        screenLoader.loadScreen(cont);

    }

    /**
     * Recipients count as changed only when the label is not the placeholder, compared ignoring
     * case; then the text, then the attachment. Without a saved path, any path counts as a change,
     * so a new message whose only change is an attached file still gets the draft prompt.
     */
    private void confirmExit(){
        boolean cambios=false;

        if(!toItem.getText().toUpperCase().equals("Pulsa Ok".toUpperCase())){
            cambios=(toText.compareTo(toItem.getText())!=0);
        }
        
        if(!cambios){
            cambios=(messageText.compareTo(messageField.getString())!=0);
        }

        if(!cambios){

            if(filePath!=null){
                cambios=(ims.getContent().getMovilFilePath().compareTo(filePath)!=0);
            }else{
                cambios=(ims.getContent().getMovilFilePath().length()>0);//Adjuntado mensaje
            }
        }

        // Only types 0 and 2 get the draft prompt; any other type leaves without one. The alert
        // and its commands are created once, and later calls only change its text.
        if(cambios){//Cambios
            if (ims.getType()==0){
                if(draftAlert==null){
                    draftAlert=new MyAlert(null, "\u00bfDeseas que el mensaje se guarde en el borrador?", null, AlertType.CONFIRMATION);
                    draftAlert.addCommand(discardCommand);
                    draftAlert.addCommand(saveDraftCommand);
                    draftAlert.setCommandListener(this);
                }else{
                    draftAlert.setString("\u00bfDeseas que el mensaje se guarde en el borrador?");
                }

                screenLoader.loadScreen(draftAlert);

            }else if(ims.getType()==Ims.BORRADOR){
                if(draftAlert==null){
                    draftAlert=new MyAlert(null, "\u00bfDeseas guardar las modificaciones en el borrador?", null, AlertType.CONFIRMATION);
                    draftAlert.addCommand(discardCommand);
                    draftAlert.addCommand(saveDraftCommand);
                    draftAlert.setCommandListener(this);
                }else{
                    draftAlert.setString("\u00bfDeseas guardar las modificaciones en el borrador?");
                }

                screenLoader.loadScreen(draftAlert);
            }else{
                screenLoader.loadScreen(previousScreen);
            }
           
        }else{//no cambios
            screenLoader.loadScreen(previousScreen);

        }

    }


    /**
     * The form is copied into the same ims that is returned. The message is marked read, its
     * sender comes from the active profile, and it is dated now.
     */
    public final Ims updateIms(){

        if(ims.getContent()==null){ //No inicializado
            ims.setContent(new ImsContent());
        }

        // Text over 2000 characters keeps only its first 1999; a 2005-character text ends at 1999.
        if(messageField.getString().length()>2000){
            messageField.setString(messageField.getString().substring(0, 1999));
        }

        ims.getContent().setText(messageField.getString());
        ims.setTo(to);

        ims.setLeido(true);
        ims.setFrom(new ImsNickLogin(
                    AppEngine.getFichasPool().getFichaActiva().getNick(),
                    AppEngine.getFichasPool().getFichaActiva().getCuenta().getLogin()));

        ims.setFecha(new ImsDate(new Date()));


        return ims;
    }




    /**
     * Return path for a message sent in one call.
     */
    public void imsEnviado() {
        screenLoader.loadScreen(previousScreen);

    }








    /**
     * Only logs the failure; the screen is not changed.
     */
    public void imsErrorAlEnviar() {
        System.err.println("Error al enviar el ims");
    }


    /**
     * Choices 0 to 3 open the file list filtered by "I", "S", "V" or "O". Any other index opens
     * nothing, but restoreAttach still runs.
     */
    public void itemStateChanged(Item item) {
        if (item == mediaChoice){
            int op=CommonStaticFunctions.getMarked(mediaChoice);
            ScreenFileSelectionList2 fileList=null;
            switch (op){
                case 0:
                    System.out.println("Insertar imagen");
                    fileList=new ScreenFileSelectionList2("Selecciona:", ScreenFileSelectionList2.MODE_LOAD, "I", this, this, screenLoader);
                    break;
                case 1:
                    System.out.println("Insertar sonido");
                    fileList=new ScreenFileSelectionList2("Selecciona:", ScreenFileSelectionList2.MODE_LOAD, "S", this, this, screenLoader);
                    break;
                case 2:
                    System.out.println("Insertar video");
                    fileList=new ScreenFileSelectionList2("Selecciona:", ScreenFileSelectionList2.MODE_LOAD, "V", this, this, screenLoader);
                    break;
                case 3:
                    System.out.println("Insertar archivo");
                    fileList=new ScreenFileSelectionList2("Selecciona:", ScreenFileSelectionList2.MODE_LOAD, "O", this, this, screenLoader);
                    break;
                default:
                    System.out.println("Error estado indeseable");
            }

            restoreAttach();

            if(fileList!=null){
                screenLoader.loadScreen(fileList);
            }
                
        }

    }

    
    /**
     * Whatever file is picked is added as a generic attachment with the given size.
     */
    public void selectedPath(String path, long size) {

        System.out.println("Seleccionado archivo para enviar -> "+path+" File Size -> "+size);
        archivoDesconocido(path, size);

    }

    /**
     * Records the path, type "O" and size before loading the icon. If the icon cannot be loaded,
     * the content still holds the file but the form keeps the attach button.
     */
    public void archivoDesconocido(String path, long size){ //Por defecto cualquier archivo podrá ser enviado
        
        if(ims.getContent()==null){ //No inicializado
            ims.setContent(new ImsContent());
        }

        ims.getContent().setMovilFilePathAndName(path);
        ims.getContent().setFileType("O");
        ims.getContent().setServerFileSize(size);


        Image img=null;

        if(viewCommand==null){
            viewCommand=new Command("Visualizar", Command.ITEM, 1);
        }
        

        try{
            img=Image.createImage("/iconos/icono archivo.png");

        }catch(IOException ioe){
            System.out.println("Excepcion al cargar el icono de archivo -> "+ioe.toString());

        }

        if(img!=null){
            fileItem=new ImageItem("Archivo", img, Item.LAYOUT_CENTER, "<No se pudo mostrar la imagen>");
            fileItem.setDefaultCommand(viewCommand);
            fileItem.addCommand(attachCommand);

            if(removeFileCommand==null){
                removeFileCommand=new Command(Idioma.get(17), Command.ITEM, 0);
            }

            fileItem.addCommand(removeFileCommand);

            fileItem.setItemCommandListener(this);
            
            set(attachIndex, fileItem);
            fileItemIndex=attachIndex;
            attachIndex=-1;
        }
        
    }



    /**
     * Sends the header first and then shows the progress screen; the later nextPartOfMessage calls
     * carry on the transfer. Without a file path nothing is sent.
     */
    public void sendLongIms(){

        if(ims.getContent()!=null
            && ims.getContent().getMovilFilePath().length()>0//El archivo adjunto existe
            ){

            String imsTexto=ims.getMultipartImsHeader();

           // Enviar dividiendo
            AppEngine.getEngineInstance().sendLongIms(imsTexto, this);
            longImsCanceled=false;

            setUploadMode();
	
        }

    }



    /**
     * The days count is only logged. A sent draft is taken out of the drafts, and the file data is
     * cleared before the message is stored in the sent list; the alert then leads back to the
     * previous screen.
     */
    public void imsSended(int dias) {
        System.out.println("Ims senden dias = "+dias);

        if(ims.getType()==Ims.BORRADOR){
            AppEngine.getBorradorInstance().remove(ims);
        }
        
        ims.getContent().setFile("");
        AppEngine.getEnviadosInstance().add(ims, 10);

        chunkReader=null;

        if(progressBar!=null){
            progressBar.freeMemory();
            progressBar=null;
        }

        MyAlert window=new MyAlert(null, "IMS Enviado", null, AlertType.INFO);

        screenLoader.loadScreen(window, previousScreen);
        
    }

    /**
     * Code 0 shows the no-days message and any other code shows aReason. Both alerts return to
     * this editor, so the message can be sent again.
     */
    public void imsSendedError(int i, String aReason) {

        System.out.println("IMS senden ERROR dias = "+i+" AReason = "+aReason);

        if(progressBar!=null){
            progressBar.freeMemory();
            progressBar=null;
        }

        if (chunkReader!=null) {
           chunkReader.cancel();
           chunkReader=null;
        }

        if(i==0){
            MyAlert window=new MyAlert(Idioma.get(6), "No le quedan d\u00edas de cuota", null, AlertType.ERROR);

            screenLoader.loadScreen(window, this);
            System.out.println("Hacer k esta alerta sea una pregunta y salte a la pantalla de pagar");
        }
        else{
            MyAlert window=new MyAlert(Idioma.get(6), aReason, null, AlertType.ERROR);
            screenLoader.loadScreen(window, this);
        }
    }

    /**
     * Codes 0, 3 and 4 end the transfer as success, no days or transfer error; any other code,
     * such as 1, asks for the next chunk.
     */
    public void nextPartOfMessage(int keyType, int i){

        switch(keyType){

            case 0://Terminado bien
                System.out.println(" case 0 --> terminado todo ok");
                imsSended(i);
                break;

            case 3://No hay días
                System.out.println(" case 3 --> No hay dias");
                imsSendedError(i, "No te kedan dias");
                System.gc();
                break;

            case 4://Error al enviar el archivo
                System.out.println(" case 3 --> No hay dias");
                imsSendedError(i, "Ocurri\u00f3 un error durante la transmisi\u00f3n del archivo, int\u00e9ntelo de nuevo m\u00e1s tarde");
                System.gc();
                break;

            default:
                sendNextChunk();
                        

        }


    }


    /**
     * After a cancel the engine is told to drop the transfer instead of reading more. Otherwise
     * the reader is made once and run again for each chunk.
     */
    public final void sendNextChunk(){

        if(!this.longImsCanceled){

            System.gc();

            if(chunkReader==null)
                chunkReader=new ImsFileReadOperation(ims.getContent().getMovilFilePath(), this);

            chunkReader.run();

        }else{

            AppEngine.getEngineInstance().sendLongImsCancelation();
            System.out.println("Ims Largo cancelado");
            System.gc();
        }
    }


    /**
     * A non-null chunk is sent and moves the bar forward by its length; null marks the end of the
     * file, so the engine is told the send is complete and the reader is dropped.
     */
    public void nextFileChunk(String pChunk) {

        if (pChunk!=null) {

            AppEngine.getEngineInstance().sendLongIms(pChunk, this);

            if (progressBar!=null) {
                    progressBar.avanza(pChunk.length());
            }
        }
        else {
            System.out.println("Mensaje enviado");
            AppEngine.getEngineInstance().sendLongImsCompleted();
            chunkReader=null;
            System.gc();
        }

        
	
    }


    /**
     * The attached file could not be opened: the server drops the transfer and the error is shown.
     */
    public void fileReadOperationFailed() {
        chunkReader=null;
        AppEngine.getEngineInstance().sendLongImsCancelation();
        // Code 1 takes the aReason branch of imsSendedError, not the no-days message.
        imsSendedError(1, Idioma.get(266));
    }

    /**
     * The flag makes the next chunk request send a cancel. Closing the bar moves focus back to the
     * Send button, and the reader is stopped.
     */
    public void messageCanceled() {

        this.longImsCanceled=true;

        if (progressBar!=null) {
            progressBar.freeMemory();
            progressBar=null;

            screenLoader.loadItem(ctaItem);
        }
        if (chunkReader!=null) {
           chunkReader.cancel();
           chunkReader=null;

        }

    }

    
    /**
     * Cancel callback; it stops the long send the same way messageCanceled does.
     */
    public void listenerCancel() {
        messageCanceled();
    }

    /**
     * Removes every item and drops the references, so no other method can be called on this screen
     * afterwards without failing on null.
     */
    public void freeMemory() {
        deleteAll();

        draftAlert=null;
        discardCommand=null;
        saveDraftCommand=null;

        attachItem=null;
        mediaChoice=null;

        addContactCommand=null;
        attachCommand=null;
        backCommand=null;

        fileItem=null;

        ims=null;
        messageField=null;
        filePath=null;
        messageText=null;

        toItem=null;
        to=null;
        previousScreen=null;
        screenLoader=null;

        System.gc();
    }

}
