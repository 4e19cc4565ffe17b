package Gui;

import App.AppEngine;

import Common.CommonStaticFunctions;

import Peldetro.Idioma;

import Messenger.BuddyContact;
import Messenger.ChatMessage;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import sonidos.Sonidos;

/**
 * Clase de la pantalla donde se puede tener un chat con un contacto.
 * 
 * @see Form
 * 
 */
public class ScreenChat extends Form implements ScreenInterface,CommandListener
{
	/**
	 * Pantalla anterior por si se carga una desde el loader y luego se
	 * vuelve a cargar la pantalla anterior.
	 */
	public Displayable parent;
	public ScreenLoaderInterface loader;
	
	//Componentes
	/**
	 * Cuadro de texto donde se puede escribir el mensaje para chatear.
	 */
	public TextField messageField=null;
	/**
	 * Item con la opci&oacute;n a enviar el chat.
	 */ 
	public StringItem sendItem;
	/**
	 * M&aacute;xima cantidad de mensajes que se mantienen en la pantalla
	 * cuando se chatea con un contacto.
	 */
	public int maxMessages=30;

	//Comandos
	/**
	 * Bot&oacute;n atr&aacute;s.
	 */
	private Command backCommand=null;
	/**
	 * Bot&oacute;n enviar.
	 */
	private Command sendCommand=null;
	/**
	 * Comando para configurar el chat.
	 */
	private Command configCommand=null;
	/**
	 * El contacto de buddy con quien se chatea.
	 */
	private BuddyContact buddy=null;
	/**
	 * Variable que indica si hubo nuevos mensajes y están pendientes de ver.
	 * Se consulta mediante el m&eacute;todo <p>isPending()</p>.
	 * 
	 * @see #isPending()
	 */
	private boolean pending=false;
	
	public ScreenChat(String titulo,BuddyContact buddy,Displayable parent,ScreenLoaderInterface loader)
	{
		super(titulo);
		this.parent=parent;
		this.buddy=buddy;
		this.loader=loader;
		
		// Up to 125 characters.
		messageField=new TextField("Enviar:","",125,TextField.ANY);
		append(messageField);
		
		sendItem=new StringItem(null,Idioma.get(76),Item.BUTTON);
		sendItem.setLayout(Item.LAYOUT_EXPAND | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_VCENTER | Item.LAYOUT_CENTER);
		
		backCommand=new Command(Idioma.get(43),null,Command.BACK,1);
		sendCommand=new Command(Idioma.get(76),null,Command.OK,1);
		configCommand=new Command(Idioma.get(26),Command.SCREEN,2);
		addCommand(backCommand);
		addCommand(sendCommand);
		addCommand(configCommand);
		
		//Oyentes
		this.setCommandListener(this);
	}
	/**
	 * Agrega el ChatMessage antes del &uacute;ltimo elemento del formulario.
	 * Si se super&oacute; la cantidad m&aacute;xima de mensajes se elimina
	 * el primer elemento antes de agregarlo.
	 * Si la pantalla no es la actual, marca el chat como pendiente y
	 * reproduce el sonido de mensaje entrante.
	 * 
	 * @param m
	 */
	public void addChatMessage(ChatMessage m)
	{
		// messageField stays the last form item and messages go just before it. With maxMessages
		// 30 the oldest is dropped only once 31 messages are shown, so the form settles at 31
		// messages plus the field.
		if(size()-1>maxMessages)
		{
			delete(0);
		}
		insert(size()-1,m);
		
		//Solo si estoy chateando no notifico
		if(CommonStaticFunctions.getDisplay().getCurrent()==this)
		{
			//Me estoy chateando
			CommonStaticFunctions.getDisplay().setCurrentItem(messageField);
		}
		else
		{
			//Le escribieron pero no se está chateando
			//dejo una marca y hago lo mismo que una notificación
			pending=true;
			// While another screen is shown, incoming messages only set pending and play the
			// sound; NotifyNowAtTop clears pending.
			Sonidos.getSonidos().playIncomming();
		}
	}
	/**
	 * Este m&eacute;todo es llamado para indicarme que estoy nuevamente en el tope de la
	 * pila de pantallas.
	 * Quita la marca de pendiente y deja el item actual en el TextField.
	 */
	public void NotifyNowAtTop()
	{
		pending=false;
		CommonStaticFunctions.getDisplay().setCurrentItem(messageField);
	}
	/**
	 * Atiende los comandos de esta pantalla:
	 * <ul>
	 * <li>Enviar: si se puede chatear con el contacto y hay texto, agrega el mensaje
	 * a la pantalla, limpia el cuadro de texto y lo env&iacute;a.</li>
	 * <li>Atr&aacute;s: carga la pantalla anterior.</li>
	 * <li>Configurar: carga la pantalla de configuraci&oacute;n del chat.</li>
	 * </ul>
	 * 
	 * @param command El comando sobre el que se ha interactuado.
	 * @param d El Displayable desde donde se ejecut&oacute; el comando.
	 */
	public void commandAction(Command command,Displayable d)
	{
		// Commands coming from any other Displayable are ignored.
		if(d==this)
		{
			if(command==sendCommand)
			{
				// If the buddy cannot chat or the field is empty, nothing happens and the typed
				// text is kept.
				if(buddy.canChat() && messageField.getString().length()>0)
				{
					ChatMessage message=new ChatMessage();
					message.setFromText(AppEngine.getEngineInstance().getFicha().getNick(),messageField.getString());
					// The message is shown locally and the field is cleared before the send call.
					addChatMessage(message);
					messageField.setString("");
					//Se lo manda al otro.
					AppEngine.getEngineInstance().sendChatMessage(buddy.getUserId(),message);
				}
			}
			else
				if(command==backCommand)
				{
					// The chat is left without calling freeMemory, so its messages remain if this
					// screen is loaded again.
					loader.loadScreen(parent);
				}
				else
					if(command==configCommand)
				{
					// Passing this as parent lets the configuration screen return to this chat.
					ScreenChatConfiguration2 chatconf=new ScreenChatConfiguration2(this,loader);
					loader.loadScreen(chatconf);
				}
			
		}
	}
	/**
	 * Desaloja los objetos asignando <b>null</b> a las variables
	 * asociadas a los mismos y termina ejecutando el recolector de basura.
	 */
	public void freeMemory()
	{
		parent=null;
		loader=null;
		
		messageField=null;
		sendItem=null;
		
		backCommand=null;
		sendCommand=null;
		configCommand=null;
		
		buddy=null;
		
		// After this the fields are null, so commandAction and addChatMessage must not be called
		// again.
		System.gc();
	}
	
	public boolean isPending()
	{
		// Stays true until NotifyNowAtTop runs.
		return pending;
	}
	
}
