/*
 * Keeps the application settings in memory and persists them as a single record in a MIDP
 * RecordStore. The settings are server host, auto-start flag, colours, volume, language index and
 * warning flag. The constructor presets the language and warning flag, then load deserializes the
 * first stored record, or applies defaultData on any exception. save serializes through
 * getSerializedVector, deletes the whole store and writes one fresh record. Some setters raise
 * modificado, and serializing clears it.
 */
package App;

import Common.SerializationUtils;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Clase contendora de los datos de configuracion de la aplicacion
 */
public class AppConfigData2 {
	private String url;
	private boolean inicioAutomatico;
	private int selectorColour; // Color seleccionado para el item que lo tiene
	private int backgroundColour; // Color del fondo
	private int textColour; // Color del texto 
	private int volumen;
	private int buttonBackgroundColour;
	private int buttonTextColour;
	private int idioma; //Idioma de visualizacion de los textos 0 ESP 1 ENG 2 FRA 3 GER
	private boolean repetirAviso; //Nos indica si deben aparecer los mensajes de aviso o no.
	/**
	 * Raised only by the setters for url, auto-start and the three main colours; the button
	 * colour, language, volume and warning setters leave it untouched. Cleared by defaultData,
	 * save and getSerializedVector.
	 */
	private boolean modificado = false;

	private String recordStoreName = "DatosConfiguracion"; 

	public AppConfigData2() {
		// Set before load so that a failed load keeps -1 and true, since defaultData assigns
		// neither field; a stored record with fewer than nine or ten fields also leaves them as
		// set here.
		idioma = -1;  //Lo marcamos a desconocido.
		repetirAviso = true;
		load();
		System.out.println("ACUERDATE DE PONER EL DEFECTO DE IDIOMA A -1");
	}

	/**
	 * Restores host, auto-start, colours, volume 8 and button colours, and clears modificado;
	 * language and warning flag keep whatever values they already have.
	 */
	public void defaultData(){
		url = "es1.imaniamessenger.com";
		inicioAutomatico = false;
		selectorColour = 0x0A246A;
		backgroundColour = 0x3A6EA8;
		textColour = 0xFFFFFF; 
		modificado = false;
		setVolumen(8);
		buttonBackgroundColour = 0xD4D0C8;
		buttonTextColour = 0;
	}

	/**
	 * Carga los datos de configuracion del RecordStore
	 */

	public void load(){
		RecordStore rs = null;
		try{
			Vector aRecords = new Vector();
			// Creates the store if it is absent; an empty store then fails at elementAt(0) and
			// falls through to the defaults, where the store is closed too.
			rs = RecordStore.openRecordStore(recordStoreName , true);
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			while (re.hasNextElement()){
				aRecords.addElement(re.nextRecord());
			}
			// Only the first record in enumeration order is read; with a null comparator that
			// order is not defined, so load depends on save keeping the store at one record.
			byte[] data = (byte[]) aRecords.elementAt(0); // Deberia haber solo un record
			deserialize(data);  //Ahora mismo hay dos maneras de serializar pq se añadieron parametros...
			System.out.println("RecordStore " +recordStoreName + " avaliable = " + rs.getSizeAvailable()); 
			// If deserialize throws, this close is skipped and the catch block closes the store
			// instead.
			rs.closeRecordStore();  
		}catch(Exception e){ 
			System.out.println("Error abriendo el recordStore " + recordStoreName);
			System.out.println(e.toString());
			defaultData();
			try{
				if(rs!=null) rs.closeRecordStore();
			}catch(Exception e2){ }

		}
	}

	/**
	 * Deleting the store first, with the error ignored when it does not exist, means that once the
	 * delete succeeds the new record is the only one. A failure while writing is only printed, and
	 * modificado is cleared regardless.
	 */
	public void save(){
		byte[] data = serialize();
		try{
			RecordStore.deleteRecordStore(recordStoreName);
		}catch(Exception e){ }
		try{
			RecordStore rs = RecordStore.openRecordStore(recordStoreName , true);
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		}catch(Exception e){ System.out.println("Excepcion guardando datos de configuracion " + e.toString()); }
		modificado = false;
	}
	
	public void deserialize(byte[] data){
		Vector v = SerializationUtils.deserialize(data);
		deserialize(v);
	}
	
	/**
	 * Reads fields by position in the order getSerializedVector writes them. The first five are
	 * required. Entries at indexes 5 to 9 are optional, and a missing one leaves volume, button
	 * colours, language or warning flag at its current value, so shorter records still load.
	 * Example: a 7-entry vector sets the button background colour but leaves buttonTextColour,
	 * idioma and repetirAviso unchanged. Non-numeric text throws NumberFormatException, which load
	 * turns into defaults.
	 */
	public void deserialize(Vector v){
		url = (String)v.elementAt(0);
		// Only the exact string "1" yields true; any other text, including "true", gives false.
		inicioAutomatico = (((String)v.elementAt(1)).compareTo("1")==0);
		selectorColour = Integer.parseInt((String)v.elementAt(2));
		backgroundColour = Integer.parseInt((String)v.elementAt(3));
		textColour = Integer.parseInt((String)v.elementAt(4));
		if(v.size()>=6){
			setVolumen(Integer.parseInt((String)v.elementAt(5)));
		}
		if(v.size()>=7){
			buttonBackgroundColour = Integer.parseInt((String)v.elementAt(6));
		}
		if(v.size()>=8){
			buttonTextColour = Integer.parseInt((String)v.elementAt(7));
		}
		if(v.size()>=9){
			idioma = Integer.parseInt((String)v.elementAt(8));
		}
		if(v.size()>=10){
			repetirAviso = ( ((String)v.elementAt(9)).compareTo("1")==0);
		}
	}

	public byte[] serialize(){
		return SerializationUtils.serialize(getSerializedVector());
	}

	/**
	 * Writes ten strings, with booleans as "1" or "0" and ints as decimal text; e.g. a background
	 * colour of 0x3A6EA8 is stored as "3829416". Calling it also clears modificado, even when only
	 * the Vector is wanted and nothing is saved.
	 */
	public Vector getSerializedVector(){
		Vector v = new Vector();
		v.addElement(url);
		if(inicioAutomatico)
			v.addElement("1");
		else
			v.addElement("0");
		v.addElement(""+selectorColour);
		v.addElement(""+backgroundColour);
		v.addElement(textColour + "");
		v.addElement(getVolumen() + "");
		v.addElement(buttonBackgroundColour + "");
		v.addElement(buttonTextColour + "");
		v.addElement("" +idioma);
		if (repetirAviso){
			v.addElement("1");
		}
		else{
			v.addElement("0");
		}
		modificado = false;
		return v;
	}

	public int getBackgroundColour() {
		return backgroundColour;
	}

	public void setBackgroundColour(int backgroundColour) {
		this.backgroundColour = backgroundColour;
		modificado = true;
	}

	public int getTextColour() {
		return textColour;
	}

	public void setTextColour(int textColour) {
		this.textColour = textColour;
		modificado = true;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
		modificado = true;
	}

	public boolean getInicioAutomatico() {
		return inicioAutomatico;
	}

	public void setInicioAutomatico(boolean autologin) {
		this.inicioAutomatico = autologin;
		modificado = true;
	}

	public void setSelectorColour(int value) {
		selectorColour = value;
		modificado = true;
	}
	
	public int getSelectorColour() {
		return selectorColour;
	}

	public void setButtonBackgroundColour(int buttonBackgroundColour) {
		this.buttonBackgroundColour = buttonBackgroundColour;
	}

	public int getButtonBackgroundColour() {
		return buttonBackgroundColour;
	}

	public void setButtonTextColour(int buttonTextColour) {
		this.buttonTextColour = buttonTextColour;
	}

	public int getButtonTextColour() {
		return buttonTextColour;
	}

	public int getIdioma() {
		return idioma;
	}

	public void setIdioma(int idioma) {
		this.idioma = idioma;
	}

	public boolean getModificado(){
		return modificado;
	}

	public void setVolumen(int volumen) {
		this.volumen = volumen;
	}

	public int getVolumen() {
		return volumen;
	}
	
	/**
	 * Maps language index 0 to 3 to a three-letter code; -1 and any other value fall back to
	 * "ENG".
	 */
	public String getIdiomaString(){
		String retorno;
		
		switch (getIdioma())
		{
		case 0:
			retorno = "ESP";
			break;
		case 1:
			retorno = "ENG";
			break;
		case 2:
			retorno = "FRA";
			break;
		case 3:
			retorno = "GER";
			break;
		default:
			retorno = "ENG";
			break;
		}    	
		return retorno;
	}

	/**
	 * Same mapping as getIdiomaString but to each language's own name, also defaulting to English
	 * for -1 or any unknown index.
	 */
	public String getIdiomaNameString(){
		String retorno;
		
		switch (getIdioma())
		{
		case 0:
			retorno = "Español";
			break;
		case 1:
			retorno = "English";
			break;
		case 2:
			retorno = "Français";
			break;
		case 3:
			retorno = "Deutsch";
			break;	
		default:
			retorno = "English";
			break;
		}    	
		return retorno;
	}
	
	
	public void setRepetirAviso(boolean repetirAviso) {
		this.repetirAviso = repetirAviso;
	}

	public boolean getRepetirAviso() {
		return repetirAviso;
	}
	
	
}
