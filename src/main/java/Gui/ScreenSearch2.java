/*
 * Shows search results as a list whose first element is an internet-search entry, followed by
 * result fichas and then either an empty-result entry or an entry for fetching more results. The
 * commands on offer follow the kind of element selected: each selection move adjusts them through
 * isRegularSelected and updateCommands. Every network request opens a wait screen and passes this
 * object to the engine. The engine answers through searchCountResult, unParseSearchList and
 * fichaPreview, which close that wait screen. The count answer leads, through a confirmation,
 * either to a filter screen or to a request for results.
 */
package Gui;

import App.AppEngine;
import App.Listeners.ConfirmationAlertListener;
import App.Listeners.FichaPreviewObserver;
import App.Listeners.SearchFilterListener;

import BradaDex.BradaDexFilter;
import BradaDex.BradaDexObserver;
import BradaDex.SearchItem;

import Peldetro.Idioma;

import DorreRa.ConfirmationAlert;
import DorreRa.MyAlert;

import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class ScreenSearch2 extends MyList implements ConfirmationAlertListener,BradaDexObserver,SearchFilterListener,FichaPreviewObserver {


	private Command verFichaCommand = null;
	private Command contactCommand = null;
	private Command messengerCommand = null;
	private Command searchInternetCommand = null;
	private SearchItem searchItem = null;
	
	private Command xmasCommand = null;
	/**
	 * Position of the more-results entry in the list, or -1 while it is not shown; verXmas removes
	 * the element at this index.
	 */
	private int xmasIndex = -1;
	/**
	 * Created once and reused across searches; only its two text lines are reset each time.
	 */
	private SearchItem xmasItem = null;
	
	/**
	 * Created once and reused across searches; only its two text lines are reset each time.
	 */
	private SearchItem emptyItem = null;
	
	/**
	 * Fallback image for results that have no photo or whose photo fails to decode.
	 */
	private Image unknownPhoto = null;
	
	
	private ScreenWaitScreen2 waitScreen = null;
	
	/**
	 * Last filter applied; handed to the filter screen so that a new filter starts from it.
	 */
	private BradaDexFilter currentFilter = null;
	
	public ScreenSearch2(Displayable parentScreen, ScreenLoaderInterface sli){
		
		super(Idioma.get(174),parentScreen,sli);
		
		verFichaCommand = new Command(Idioma.get(428),Command.SCREEN,1);
		searchInternetCommand = new Command(Idioma.get(429),Command.SCREEN,2);
		contactCommand = new Command(Idioma.get(430),Command.SCREEN,3);
		messengerCommand = new Command(Idioma.get(431),Command.SCREEN,4);
		
		backCommand = new Command(Idioma.get(43),Command.BACK,1);
		
		xmasCommand = new Command(Idioma.get(432),Command.SCREEN,1);
		
		// The list starts with only the search entry, whose command set is back plus search.
		addCommand(backCommand);
		
		addCommand(searchInternetCommand);
		
		setCommandListener(this);
		
		try {
			
			searchItem = new SearchItem(Idioma.get(429), Idioma.get(433), null, Image.createImage("/iconos/icono_buscar.png"));
			addElement(searchItem);
			
			unknownPhoto = Image.createImage("/iconos/interrogacionpeque.png");
			
		} catch (IOException e) {
			
			e.printStackTrace();
			
		}
		
		updateLayout();
		
		
	}


	public void commandAction(Command command, Displayable displayable) {
		
		if(command == backCommand){
			
			loader.loadScreen(parent);
			freeMemory();
			
		}
		else if(command == searchInternetCommand){
			
			searchInternet();
			
		}
		else if(command == verFichaCommand){
			
			showFicha();
			
		}
		else if(command == contactCommand){
			
			SearchItem ficha = getFichaSeleccionada();
			
			if(ficha != null){
				
				System.out.println("Eligio agregar a Agenda Ims ficha de ->"+ficha.getNick());
				// The contact screen opens in NEW mode and is prefilled with the result's login
				// and nick.
				ScreenImsContact nuevoContacto = new ScreenImsContact(Idioma.get(165),ScreenImsContact.NEW,null,this,loader);
				
				nuevoContacto.setLogin(ficha.getLogin());
				nuevoContacto.setNick(ficha.getNick());
				
				loader.loadScreen(nuevoContacto);
				
			}
			
		}
		else if(command == messengerCommand){
			
			SearchItem ficha = getFichaSeleccionada();
			
			if(ficha != null){
				
				AppEngine.getEngineInstance().addBuddyByLogin(ficha.getLogin());
				System.out.println("Eligio agregar a Messenger ficha de ->"+ficha.getLogin());
				
			}
			
		}
		else if(command == xmasCommand){
			
			verXmas();
			
		}
		
	}
	
	/**
	 * Devuelve el elemento seleccionado si es una ficha con login, o null.
	 */
	public SearchItem getFichaSeleccionada(){
		
		SearchItem ficha = null;
		
		Object elemento = getSeleccionado();
		
		if(elemento != null && elemento instanceof SearchItem && ((SearchItem)elemento).getLogin() != null){
			
			ficha = (SearchItem)elemento;
			
		}
		else System.out.println("No es una ficha");
		
		return ficha;
		
	}
	
	public void seleccionaAnterior(){
		
		// The kind of element is captured before the move, and isRegularSelected already removes a
		// special element's command, so updateCommands only adds or removes what the new element
		// needs. For example, moving from the search entry to a ficha removes search and adds
		// view, contact and messenger.
		boolean situacionInicial = isRegularSelected();
		
		super.seleccionaAnterior();
		
		updateCommands(situacionInicial);
		
	}
	
	public void seleccionaSiguiente(){
		
		boolean situacionInicial = isRegularSelected();
		
		super.seleccionaSiguiente();
		
		updateCommands(situacionInicial);
		
	}
	
	
	
	/**
	 * Indica si el elemento seleccionado es una ficha; si no lo es, quita los comandos propios de ese elemento.
	 */
	private boolean isRegularSelected(){
		
		
		boolean resultado = true;
		
		// Runs before the selection moves, so the removals here clear the commands of the element
		// being left; leaving the more-results entry also removes contact and messenger.
		if(getSeleccionado().equals(emptyItem) || getSeleccionado().equals(searchItem)){
			
			resultado = false;
			
			removeCommand(searchInternetCommand);
			
		}
		else if(getSeleccionado().equals(xmasItem)){
			
			resultado = false;
			removeCommand(xmasCommand);
			removeCommand(contactCommand);
			removeCommand(messengerCommand);
			
		}
		
		return resultado;
		
	}
	
	/**
	 * Ajusta los comandos al elemento recien seleccionado.
	 */
	private void updateCommands(boolean situacionInicial){
		
		// If the previous element was a ficha, its three commands are removed; the new special
		// element then gets its own command. Moving between two fichas changes nothing.
		if(getSeleccionado().equals(emptyItem) || getSeleccionado().equals(searchItem)){
			
			if(situacionInicial){
				
				removeCommand(verFichaCommand);
				removeCommand(contactCommand);
				removeCommand(messengerCommand);
				
			}
			
			addCommand(searchInternetCommand);
			
		}
		else if(getSeleccionado().equals(xmasItem)){
			
			if(situacionInicial){
				
				removeCommand(verFichaCommand);
				removeCommand(contactCommand);
				removeCommand(messengerCommand);
				
			}
			
			addCommand(xmasCommand);
			
			
		}
		else if(!situacionInicial){
		
			addCommand(verFichaCommand);
			addCommand(contactCommand);
			addCommand(messengerCommand);
			
		}
		
		
	}

	
	
	
	public void selecciona(){
		
		Object obj = getSeleccionado();
		
		if(obj != null){
		
			// Activating an element dispatches by kind: the search entry starts a new search, the
			// more-results entry fetches more, and anything else is treated as a ficha.
			if(obj.equals(searchItem)){
			
				searchInternet();
				
			}
			else if(obj.equals(xmasItem)){
				
				verXmas();
				
			}
			else{
		
				showFicha();
			
			}
		
		}
		
	}
	
	
	private void showFicha(){
		
		SearchItem ficha = getFichaSeleccionada();
		
		// The preview is requested by userId, and the answer arrives in fichaPreview, which
		// replaces the wait screen.
		if(ficha != null && ficha.getLogin() != null){
			
			System.out.println("Eligio ver ficha de ->"+ficha.getNick());
			waitScreen = new ScreenWaitScreen2(Idioma.get(56),Idioma.get(337)+"...",this,loader);
			loader.loadScreen(waitScreen);
			AppEngine.getEngineInstance().pideFichaPreview(ficha.getUserId(), this);
			
		}
		
	}
	
	private void searchInternet(){

		waitScreen = new ScreenWaitScreen2(Idioma.get(429),Idioma.get(434)+"...",this,loader);
		loader.loadScreen(waitScreen);
		xmasIndex = -1;
		AppEngine.getEngineInstance().busquedaInternet(this);
		
		// Removes every element except index 0, the search entry, so new results are added after
		// it.
		while(this.size() > 1){

			removeElement(1,false);
			
		}
		
		
		
	}
	
	
	public final void parseItem(String item){

		/**
		 * Orden de parseo
		 * 1- Version del mensaje
		 * 2- El atributo por el que se busco
		 * 3- Coincidencia **OMITIDO**
		 * 4- userId
		 * 5- login
		 * 6- nick
		 * 7- soy
		 * 8- edad
		 */		
		
		int offset = 0;

		//Version de mensaje
		int tamanyo =(int)item.charAt(offset);
		// Each field is one character holding its length n, followed by n characters. For example,
		// the characters 3,'a','b','c' give the field "abc" and move offset from 0 to 4.
		String versionID = item.substring(offset+1, tamanyo+offset+1);
		
		offset += tamanyo + 1;
		System.out.println("Version >"+versionID);
		
		//tipo atributo por el que busco
		tamanyo =(int)item.charAt(offset);
		String atributo = item.substring(offset+1, tamanyo+offset+1);
		
		
		offset += tamanyo + 1;
		System.out.print("atributo > "+atributo);
		
		
		//userId
		tamanyo =(int)item.charAt(offset);
		String userId = item.substring(offset+1, tamanyo+offset+1);
		
		offset += tamanyo + 1;
		System.out.print(" userId > "+userId+"\n");
		
		//login
		tamanyo =(int)item.charAt(offset);
		String login = item.substring(offset+1, tamanyo+offset+1);
		
		offset += tamanyo + 1;
		System.out.print("login > "+login);
		
		//nick
		tamanyo =(int)item.charAt(offset);
		String nick = item.substring(offset+1, tamanyo+offset+1);
		
		offset += tamanyo + 1;
		
		System.out.print(" nick > "+nick);
		
		//soy
		tamanyo =(int)item.charAt(offset);
		String soy = item.substring(offset+1, tamanyo+offset+1);
		
		offset += tamanyo + 1;
		
		System.out.println(" soy > "+soy);
	
		//edad
		tamanyo =(int)item.charAt(offset);
		String edad = item.substring(offset+1, tamanyo+offset+1);
		
		
		offset += tamanyo + 1;
		System.out.print("edad > "+edad);
		
		
		// Whatever follows the last field is taken as photo bytes, converted with the platform's
		// default character encoding.
		byte[] foto = null;
		
		if(item.length() > offset){
			
			foto = item.substring(offset).getBytes();			
			System.out.println("    Tiene foto");
			
		}
		else{
			
			System.out.println("    No tiene foto");
		
		}
		
		
		
		SearchItem ficha = null;
		Image fotoQueiba = null;
		
		if(foto != null){
			
			try{
			
				// If decoding throws, the result is still added, using the fallback image.
				fotoQueiba = Image.createImage(foto,0,foto.length);
				ficha = new SearchItem(SearchItem.TCP_SEARCH,nick, soy, edad, login, null, fotoQueiba, userId);
			
			}
			catch(Exception e){
			
				e.printStackTrace();
				ficha = new SearchItem(SearchItem.TCP_SEARCH,nick, soy, edad, login, null, unknownPhoto, userId);
				
			}
			
		}
		else{
			
			ficha = new SearchItem(SearchItem.TCP_SEARCH,nick, soy, edad, login, null, unknownPhoto, userId);
			
		}
		
		
		addElement(ficha);
		
		
	}
	
	
	public void unParseSearchList(String item){

		
		try{
			
			int item_pos = 0;
			int headerLength = 0;
			
			boolean isEmptylist = false;
			String xmasMsg1 = null;
			String xmasMsg2 = null;
			
			
			/**
			 * Primero pillo cuantos son
			 */
			
			isEmptylist = item.charAt(item_pos++)==0;
			
			// The first character is the header length h. When h is greater than 0, characters 1
			// to h hold two parts split at the first '/', used as the more-results entry text, and
			// records start at h+1. When h is 0, the empty-result entry is used and records start
			// at 1, the value left by the increment above.
			if((headerLength = (int)item.charAt(0)) > 0){

				isEmptylist = false;
				
				xmasMsg1 = Idioma.get(435)+item.substring(1, item.indexOf('/'))+Idioma.get(436);
				xmasMsg2 = Idioma.get(437)+item.substring(item.indexOf('/')+1,headerLength+1);
				item_pos = headerLength+1;
				
				
			}
			else isEmptylist = true;
			
			// 1-Tamaño (2 caracteres)
			// 2-Flag
			// 3-el texto
			int tamano = 0;
			String auxItem = null;

			// Each record is a two-character big-endian length L, one skipped flag character, then
			// L-1 text characters, so L counts the flag too. Example: length characters 0 and 5
			// give L = 5 and four text characters, and item_pos advances by 7. The body runs at
			// least once, so at least one record must follow the header; otherwise a read fails
			// and the catch below runs.
			do{
				
				//tamaño
				tamano = ((int)item.charAt(item_pos++))*256;
				tamano += ((int)item.charAt(item_pos++));

				//Saltar el parametro (solo 1 en busqueda
				item.charAt(item_pos++);
				
				
				//Pillar la cadena de texto
				auxItem = item.substring(item_pos,item_pos+tamano-1);
				item_pos += tamano - 1;
				
				parseItem(auxItem);
				System.out.println("-------------------------------------------------------------");
				
			}while(item_pos < item.length());	
			
			
			// After the records, exactly one trailing entry is added: the empty-result entry when
			// the header length was 0, otherwise the more-results entry, whose index is kept for
			// verXmas.
			if(isEmptylist) {
				
				System.out.println(xmasMsg1+"\n"+xmasMsg2);
				
				if(emptyItem == null){
					
					emptyItem = new SearchItem(Idioma.get(438), Idioma.get(439),null, null);
					
					
				}
				else{
					
					emptyItem.setNick(Idioma.get(438));
					emptyItem.setsexo(Idioma.get(439));
					
				}
				
				addElement(emptyItem,false);
				
			}
			else{

				System.out.println(xmasMsg1+"\n"+xmasMsg2);
				
				if(xmasItem == null){
				
					xmasItem = new SearchItem(xmasMsg1, xmasMsg2,null, null);
					
				}
				else{
					
					xmasItem.setNick(xmasMsg1);
					xmasItem.setsexo(xmasMsg2);
					
				}
				
				xmasIndex = addElement(xmasItem,false);
				
				
			}
			
			// The wait screen is closed once the whole list is built; after an exception the catch
			// closes it.
			waitScreen.cancel();
			waitScreen = null;
			
			System.gc();
			
		}
		catch(Exception e){
			
			System.out.println("Excepcion en la búsqueda -> "+e.toString());
			e.printStackTrace();
			
			// The list shows the entries read before the fault.
			if(waitScreen != null){
				waitScreen.cancel();
				waitScreen = null;
			}
			
		}
		
		
	}


	public void searchCountResult(String resultCount) {
		
		// Only the first character is tested, so any count starting with '0' is treated as no
		// results. Otherwise a confirmation offers the count; its answer arrives in Ok or Cancel
		// below.
		if(resultCount.charAt(0) == '0'){ 
			
			MyAlert popupAlert = new MyAlert(Idioma.get(440),Idioma.get(441), null, AlertType.INFO);
			
			// The alert is attached to the wait screen when one is open and loaded directly
			// otherwise; the wait screen is then cancelled below.
			if(waitScreen != null) waitScreen.setAlert(popupAlert, this);
			else loader.loadScreen(popupAlert,this);
			
		}
		else{
			
			String mensaje = Idioma.get(442)+resultCount+Idioma.get(443);
			
			ConfirmationAlert confirmAlert = new ConfirmationAlert(Idioma.get(440)+":",mensaje, null, AlertType.CONFIRMATION,this,loader,this,Idioma.get(444),Idioma.get(445));
			
			if(waitScreen != null) waitScreen.setAlert(confirmAlert, this);
			else loader.loadScreen(confirmAlert,this);
			
		}
		
		
		if(waitScreen != null){
			
			waitScreen.cancel();
			waitScreen = null;
			
		}
		
		
	}


	public void Ok() {

		// Opens the filter screen with the last filter, or null if none has been applied yet; the
		// screen reports back through aplicarFiltro.
		ScreenSearchFilter2 filtro = new ScreenSearchFilter2(this,currentFilter,this,loader);
		loader.loadScreen(filtro);
		
		
	}

	
	public void Cancel() {
		
		waitScreen = new ScreenWaitScreen2(Idioma.get(429),Idioma.get(434)+"...",this,loader);
		loader.loadScreen(waitScreen);
		// Skips filtering and asks the engine for results, with this object as the listener.
		AppEngine.getEngineInstance().busquedaDameXmas(this);
		
	}


	/* (non-Javadoc)
	 * @see App.Listeners.SearchFilterListener#aplicarFiltro()
	 */
	public void aplicarFiltro(BradaDexFilter filtro) {
		
		waitScreen = new ScreenWaitScreen2(Idioma.get(429),Idioma.get(434)+"...",this,loader);
		loader.loadScreen(waitScreen);
		// The filter is sent in its string form and stored after the request, so a later Ok
		// reopens the filter screen with it.
		AppEngine.getEngineInstance().aplicarFiltro(filtro.parseToString());
		currentFilter = filtro;
		
	}


	public void verXmas() {

		// The selection moves off the more-results entry first, so the commands are updated before
		// that element is removed; xmasIndex must point at the entry.
		seleccionaAnterior();
		
		
		getObject(xmasIndex);
		
		
		removeElement(xmasIndex,false);
		xmasIndex = -1;
		
		
		waitScreen = new ScreenWaitScreen2(Idioma.get(429),Idioma.get(434)+"...",this,loader);
		loader.loadScreen(waitScreen);

		System.out.println("Mira a ver el tama de k se seleccione el primero de cada 10");
		AppEngine.getEngineInstance().busquedaDameXmas(this);
		
	}


	public void fichaPreview(String previewMsg) {
		
		// The wait screen's return screen is switched to the preview before the wait screen is
		// cancelled, so the preview takes its place; showFicha must have opened the wait screen.
		ScreenFichaPreview2 preview = new ScreenFichaPreview2(previewMsg,this,loader);
		
		waitScreen.setReturnScreen(preview);
		waitScreen.cancel();
		waitScreen = null;
		
	}
    
    public void freeMemory(){
    	
    	super.freeMemory();
		
    }


}
