/*
 * Keeps one user's record: account, identity, profile, photo, last country and operator, and chat
 * colours and text styles. serialize and deserialize store it locally as a vector of strings
 * through SerializationUtils. parseFichaToServer and parseModifiedFichaToServer build the server
 * string as length-prefixed fields. unParseFichaFromServer and unParseRecuperarFichaFromServer
 * read that layout back into the same fields. The modificado flag is set by most setters and
 * cleared after each load, so callers can tell whether the record changed since it was last read.
 */
package User;

import Common.AbstractRecordStoreElement;
import Common.CommonStaticFunctions;
import Common.SerializationUtils;

import EldaTia.ImsDate;

import Messenger.ChatMessage;

import Peldetro.Idioma;

import java.util.Vector;

public class Ficha extends AbstractRecordStoreElement {


	
	/**
	 * Written by serialize as "1" when true and as an empty string when false; deserialize reads
	 * any non-empty first slot as true.
	 */
	private boolean activa;
	
	//Version de la ficha
	private String version;
	
	/**
	 * Never reassigned in the shown code, so both server builders send "1" as the second field;
	 * unParseFichaFromServer reads that field and discards it.
	 */
	private String tipo = "1";
	
	/**
	 * Each of these four parts may be null; serialize writes a null part as an empty string and
	 * deserialize turns an empty string back into null.
	 */
	private Identidad identidad;
	private Perfil perfil;
	private Cuenta2 cuenta;
	private Foto foto;
	

	
	/**
	 * Saved locally by serialize in slots 6 and 7 but never written into either server string.
	 */
	private PaisData ultimoPais;
	private OperadorData ultimoOperador;
	
	/**
	 * Saved in slots 8 to 12 of the local vector as decimal strings; the two type fields hold
	 * ChatMessage style constants.
	 */
	private int chatRGBFondo;
	private int chatRGBFrom;
	private int chatRGBText;
	private int chatFromType;
	private int chatTextType;


	/**
	 * Set to true by most setters and to false after deserialize, the constructor that takes data,
	 * and both server readers.
	 */
	private boolean modificado;
	/**
	 * Kept only in memory: serialize does not write it, and its setter leaves modificado
	 * unchanged.
	 */
	private boolean recordarPass = true;
	
	
	/**
	 * Starts with every part null, version "1.0.1" and the chat colours taken from the shared
	 * defaults, so a new record can be serialized before any part is set.
	 */
	public Ficha()
	{
		super();
		this.version="1.0.1";
		this.identidad = null;
		this.perfil = null;
		this.cuenta = null;
		this.foto = null;
		
		this.ultimoOperador = null;
		this.ultimoPais = null;
		
		this.recordarPass = true;
		
		this.chatRGBFondo =  CommonStaticFunctions.getBackgroundColor();
		this.chatRGBFrom = CommonStaticFunctions.getTextColor();
		this.chatRGBText = CommonStaticFunctions.getTextColor();
		this.chatFromType = ChatMessage.BOLD_TEXT;
		this.chatTextType = ChatMessage.PLAIN_TEXT;
		
	}

	
	/**
	 * Sorts by nick. If either record has no identidad the result is 0, so such records count as
	 * equal to every other. A non-Ficha argument fails with ClassCastException.
	 */
	@Override
	public int compareTo(AbstractRecordStoreElement element) {
		/** Ordena por nick */
		
		Ficha f = (Ficha)element;
		if((f.getIdentidad()!=null)&&(getIdentidad()!=null))
		{
			return identidad.getNick().compareTo(f.getIdentidad().getNick());
		}
		else return 0;
		
		
	}
	
	

	/**
	 * @param data byte[]
	 */
	public void deserialize(byte[] data) {
		// Reads slots in the order serialize wrote them: 0 active flag, 1 version, 2 to 7 the six
		// nested parts, and 8 to 12 the chat settings.
		Vector vectorDeserializado = SerializationUtils.deserialize(data);

		if (((String) vectorDeserializado.elementAt(0)).length() == 0)
			this.activa = false;
		else {
			this.activa = true;
		}
		
		this.version = (String) vectorDeserializado.elementAt(1);


		// Each nested part was stored as new String(bytes), so getBytes() turns it back into bytes
		// with the same platform charset before the part's own constructor parses them.
		String identidadAux = (String) vectorDeserializado.elementAt(2);
		
		if(identidadAux.length()>0)
		{
			identidad = new Identidad(identidadAux.getBytes());
		}
		else identidad = null;
		
		String perfilAux = (String) vectorDeserializado.elementAt(3);
		
		if(perfilAux.length()>0)
		{
			perfil =  new Perfil(perfilAux.getBytes());
		}
		else perfil = null;
		
		String cuentaAux = (String) vectorDeserializado.elementAt(4);
		
		if(cuentaAux.length()>0)
		{
			cuenta =  new Cuenta2(cuentaAux.getBytes());
		}
		else cuenta = null;
		
		String fotoAux = (String) vectorDeserializado.elementAt(5);
		
		if(fotoAux.length()>0)
		{
			foto =   new Foto(fotoAux.getBytes());
		}
		else foto = null;
		
		String paisAux = (String) vectorDeserializado.elementAt(6);
		
		if(paisAux.length()>0)
		{
			ultimoPais =  new PaisData(paisAux.getBytes());
		}
		else ultimoPais = null;
		
		
		String operadorAux = (String) vectorDeserializado.elementAt(7);
		if(operadorAux.length()>0)
		{
			ultimoOperador =  new OperadorData(operadorAux.getBytes());
		}
		else ultimoOperador = null;
		
		//Colores y tipos del chat, solo si vienen guardados
		if(vectorDeserializado.size()>8)
		{
			// A vector of only eight slots skips this block, so the chat fields keep whatever
			// values they already hold.
			this.chatRGBFondo =  Integer.parseInt((String)vectorDeserializado.elementAt(8));
			this.chatRGBFrom = Integer.parseInt((String)vectorDeserializado.elementAt(9));
			this.chatRGBText = Integer.parseInt((String)vectorDeserializado.elementAt(10));
			this.chatFromType = Integer.parseInt((String)vectorDeserializado.elementAt(11));
			this.chatTextType = Integer.parseInt((String)vectorDeserializado.elementAt(12));
		}
		
		
		// A freshly loaded record counts as unmodified even though every field was just assigned.
		this.modificado = false;
		
	
		
	}
	
	/**
	 *
	 * @param data byte[]
	 * @param tipo int
	 */
	public Ficha(int tipo, byte[] data) {
		// Unlike the no-argument constructor, this one sets no version and no chat defaults here.
		// modificado is cleared after super returns, so the object starts unmodified.
		super(tipo,data);
	
		this.modificado = false;
		
	}
	
	/**
	 * Always produces 13 slots whose order must stay in step with deserialize. A missing part
	 * still takes its slot as an empty string, so later indices never shift.
	 */
	public byte[] serialize() {
		Vector vectorVoid = new Vector();

		String aux="";

			// Anything but "1" or "" would also read back as active, because deserialize checks
			// only for emptiness.
			if(this.activa)
				aux="1";
		
		vectorVoid.addElement(aux);

		//Version
		vectorVoid.addElement(this.version);
		
		byte[] aux1 = null;
		if(this.identidad != null)
		{
			aux1 = this.identidad.serialize();
		}

		if (aux1 != null) {
			vectorVoid.addElement(new String(aux1));
		}
		else {
			vectorVoid.addElement("");

		}
		
		
		aux1 = null;
		if(this.perfil != null)
		{
			aux1 = this.perfil.serialize();
		}

		if (aux1 != null) {
			vectorVoid.addElement(new String(aux1));
		}
		else {
			vectorVoid.addElement("");

		}
		
		
		aux1 = null;
		if(this.cuenta != null)
		{
			aux1 = this.cuenta.serialize();
		}

		if (aux1 != null) {
			vectorVoid.addElement(new String(aux1));
		}
		else {
			vectorVoid.addElement("");

		}
		
		
		aux1 = null;
		if(this.foto != null)
		{
			aux1 = this.foto.serialize();
		}

		if (aux1 != null) {
			vectorVoid.addElement(new String(aux1));
		}
		else {
			vectorVoid.addElement("");

		}
		
		aux1 = null;
		if(this.ultimoPais != null)
		{
			aux1 = this.ultimoPais.serialize();
		}

		if (aux1 != null) {
			vectorVoid.addElement(new String(aux1));
		}
		else {
			vectorVoid.addElement("");

		}
		
		
		aux1 = null;
		if(this.ultimoOperador != null)
		{
			aux1 = this.ultimoOperador.serialize();
		}

		if (aux1 != null) {
			vectorVoid.addElement(new String(aux1));
		}
		else {
			vectorVoid.addElement("");

		}
		
		
		
		// The chat ints go out as decimal text, for example -1 becomes "-1", which
		// Integer.parseInt restores in deserialize.
		vectorVoid.addElement("" + this.chatRGBFondo);
		vectorVoid.addElement("" + this.chatRGBFrom);
		vectorVoid.addElement("" + this.chatRGBText);
		vectorVoid.addElement("" + this.chatFromType);
		vectorVoid.addElement("" + this.chatTextType);

		

		// The vector holds only Strings, which is the only type deserialize casts each slot to.
		return SerializationUtils.serialize(vectorVoid);
	}
	
	
	
	
	/**
	 * @param fConPerfil boolean (si es true incluye busco, estoy, quiero y los datos del perfil de usuario)
	 * @return String
	 */
	public String parseFichaToServer(boolean fConPerfil)
	{
		// Each field is one char whose code is the field length, then the field text.
		// String.valueOf is static, so x.valueOf((char) n) yields the single char n whatever x is.
		// Example: version "1.0.1" is written as char 5 followed by "1.0.1".
		String ret = "";
		
		// Text used in place of an empty or missing Soy, Busco, Estoy or Quiero, so those fields
		// go out non-empty.
		String vacio = Idioma.get(155);
		
		
		/** Version */
		String aux = this.version.valueOf((char) this.version.length());
		ret = ret + aux + this.version;
		
		aux = this.tipo.valueOf((char) this.tipo.length());
		ret = ret + aux + this.tipo;

		//Userid y Login
		if(cuenta!=null)
		{
			aux = this.cuenta.getUserId().valueOf((char) this.cuenta.getUserId().length());
			ret = ret + aux + this.cuenta.getUserId();
		
			aux = this.cuenta.getLogin().valueOf((char) this.cuenta.getLogin().length());
			ret = ret + aux + this.cuenta.getLogin();
		}else{
			// A lone char 0 is a field of length zero, standing for both the missing user id and
			// the missing login.
			ret = ret + (char)0;
			ret=ret+ (char)0;
		}


		
		// The nick field falls back to the account login when there is no identidad.
		if(identidad!=null)
		{

			/** Nick */
			aux = this.identidad.getNick().valueOf((char) this.identidad.getNick().length());
			ret = ret + aux + identidad.getNick();
		}
		else
		{
			/** Nick */
			aux = this.cuenta.getLogin().valueOf((char) this.cuenta.getLogin().length());
			ret = ret + aux + this.cuenta.getLogin();
		}
		
		// Soy is sent in both modes, whereas Busco, Estoy and Quiero are only sent when fConPerfil
		// is true.
		if(identidad!=null)
		{
			
			/** Soy */
			
			if(this.identidad.getSoy().length()>0)
			{
				aux = this.identidad.getSoy().valueOf((char) this.identidad.getSoy().length());
				ret = ret + aux + this.identidad.getSoy();
			}
			else
			{
				aux = vacio.valueOf((char) vacio.length());
				ret = ret + aux + vacio;
			}
		}
		else
		{
			ret = ret + vacio.valueOf((char)vacio.length()) + vacio;

		}
		
		
		// The reader must be called with the same flag, because it skips or reads these three
		// fields by its own perfil argument.
		if(fConPerfil)
		{
			if(identidad!=null)
			{
			
				/** Busco */
				if(this.identidad.getBusco().length()>0)
				{
					aux = this.identidad.getBusco().valueOf((char) this.identidad.getBusco().length());
					ret = ret + aux + this.identidad.getBusco();
				}
				else
				{
					aux = vacio.valueOf((char) vacio.length());
					ret = ret + aux + vacio;
				}
			}
			else
			{
				ret = ret + vacio.valueOf((char)vacio.length()) + vacio;
			}
			
			
			if(identidad!=null)
			{
				/** Estoy */
				if(this.identidad.getEstoy().length()>0)
				{
					aux = this.identidad.getEstoy().valueOf((char) this.identidad.getEstoy().length());
					ret = ret + aux + this.identidad.getEstoy();
				}
				else
				{
					aux = vacio.valueOf((char) vacio.length());
					ret = ret + aux + vacio;
				}
			}
			else
			{
				ret = ret + vacio.valueOf((char)vacio.length()) + vacio;
			}
			
			
			if(identidad!=null)
			{
			
				/** Quiero */
				if(this.identidad.getQuiero().length()>0)
				{
					aux = this.identidad.getQuiero().valueOf((char) this.identidad.getQuiero().length());
					ret = ret + aux + this.identidad.getQuiero();
				}
				else
				{
					aux = vacio.valueOf((char) vacio.length());
					ret = ret + aux + vacio;
				}
			}
			else
			{
				ret = ret + vacio.valueOf((char)vacio.length()) + vacio;

			}
		}
		
		// The date goes out as year, month minus one and day minus one, each of the last two
		// padded to two digits. Example: day 15, month 3, year 1990 gives "19900214", sent behind
		// a length char of 8. The reader takes the year from exactly four digits. Without identidad
		// the date goes as "19000000", the date that stands for none.
		ImsDate fNac = identidad != null ? this.identidad.getFechaNacimiento() : new ImsDate(1, 1, 1900, 0, 0, 0);
		String mes = "",dia="";
		// Month 1 becomes "00" and month 12 becomes "11", since only values below 10 get a leading
		// zero.
		int m=fNac.getMes();
		m--;
		if(m < 10) mes = "0";
		mes+=m;
		int d=fNac.getDia();
		d--;
		if(d < 10) dia = "0";
		dia+=d  ;
		aux =     "" + fNac.getAnyo() +
    	mes +  // esto es así porque nos llegan los meses contados 0-11
    	dia; // esto es porque los días nos llegan contados desde 0
		
		// The date carries its own length prefix like every other field, so a year of other than
		// four digits would change that prefix.
		ret = ret + aux.valueOf((char) aux.length()) + aux;
		
		// The nine profile fields follow the date in this fixed order: pelo, ojos, altura, fisico,
		// zodiaco, mas info, ciudad, provincia, pais.
		if(fConPerfil)
		{
			if(perfil!=null)
			{
			
				/** Pelo */
				aux = this.perfil.getPelo().valueOf((char) this.perfil.getPelo().length());
				ret = ret + aux + this.perfil.getPelo();
						
				/** Ojos */
				aux = this.perfil.getOjos().valueOf((char) this.perfil.getOjos().length());
				ret = ret + aux + this.perfil.getOjos();
						
				/** Altura */
				aux = this.perfil.getAltura().valueOf((char) this.perfil.getAltura().length());
				ret = ret + aux + this.perfil.getAltura();
						
				/** Fisico */
				aux = this.perfil.getFisico().valueOf((char) this.perfil.getFisico().length());
				ret = ret + aux + this.perfil.getFisico();
				
				/** Zodiaco */
				aux = this.perfil.getZodiaco().valueOf((char) this.perfil.getZodiaco().length());
				ret = ret + aux + this.perfil.getZodiaco();
					
				/** Mas Info */
				aux = this.perfil.getMasInfo().valueOf((char) this.perfil.getMasInfo().length());
				ret = ret + aux + this.perfil.getMasInfo();
					
				/** Ciudad */
				aux = this.perfil.getCiudad().valueOf((char) this.perfil.getCiudad().length());
				ret = ret + aux + this.perfil.getCiudad();
					
				/** Provincia */
				aux = this.perfil.getProvincia().valueOf((char) this.perfil.getProvincia().length());
				ret = ret + aux + this.perfil.getProvincia();
					
				/** Pais */
				aux = this.perfil.getPais().valueOf((char) this.perfil.getPais().length());
				ret = ret + aux + this.perfil.getPais();
			}
			else
			{
				// Nine zero-length fields, one per profile field, so the reader still finds the
				// same number of fields.
				ret = ret + (char)0;
				ret = ret + (char)0;
				ret = ret + (char)0;
				ret = ret + (char)0;
				ret = ret + (char)0;
				ret = ret + (char)0;
				ret = ret + (char)0;
				ret = ret + (char)0;
				ret = ret + (char)0;
			}
		}
		
		// The photo has no length prefix. The reader treats everything after the last field as
		// image data, so it must come last.
		if(this.foto!=null)
		{
			/** Foto*/
			ret = ret+ new String (foto.serialize());
		}
		
		return ret;
		
	}
	
	
	/**
	 * @return String
	 */
	public String parseModifiedFichaToServer()
	{
		// Same layout as parseFichaToServer with the profile included. Profile fields are sent
		// only when the profile reports a change, and the photo only when it reports one;
		// otherwise zero-length fields stand in. Empty identity texts are sent as empty rather
		// than replaced. No modification flag is cleared here.
		String ret = "";
		
		
		
		/** Version */
		String aux = this.version.valueOf((char) this.version.length());
		ret = ret + aux + this.version;
		
		aux = this.tipo.valueOf((char) this.tipo.length());
		ret = ret + aux + this.tipo;
		
		// A missing account becomes two zero-length fields, for user id and login.
		if(cuenta!=null)
		{
			//Userid y Login
			aux = this.cuenta.getUserId().valueOf((char) this.cuenta.getUserId().length());
			ret = ret + aux + this.cuenta.getUserId();
		
			aux = this.cuenta.getLogin().valueOf((char) this.cuenta.getLogin().length());
			ret = ret + aux + this.cuenta.getLogin();
		}else{
			ret = ret + (char)0;
			ret=ret+ (char)0;
		}
		

		/** Nick */
		
		if (identidad != null) {
			// As in parseFichaToServer, the nick falls back to the login when identidad is null.
			aux = this.identidad.getNick().valueOf((char) this.identidad.getNick().length());
			ret = ret + aux + identidad.getNick();
		}else{
			aux = this.cuenta.getLogin().valueOf((char) this.cuenta.getLogin().length());
			ret = ret + aux + this.cuenta.getLogin();

		}
		
		// Soy, Busco, Estoy and Quiero are sent whenever identidad exists, whether or not it has
		// changed, and as zero-length fields when it does not.
		if(identidad!=null){
			/** Soy */
			aux = this.identidad.getSoy().valueOf(
					(char) this.identidad.getSoy().length());
			ret = ret + aux + this.identidad.getSoy();

			/** Busco */
			aux = this.identidad.getBusco().valueOf(
					(char) this.identidad.getBusco().length());
			ret = ret + aux + this.identidad.getBusco();

			/** Estoy */
			aux = this.identidad.getEstoy().valueOf(
					(char) this.identidad.getEstoy().length());
			ret = ret + aux + this.identidad.getEstoy();

			/** Quiero */
			aux = this.identidad.getQuiero().valueOf(
					(char) this.identidad.getQuiero().length());
			ret = ret + aux + this.identidad.getQuiero();

		}else{
			// Four zero-length fields stand for Soy through Quiero, keeping the layout.
			ret = ret + (char)0;
			ret = ret + (char)0;
			ret = ret + (char)0;
			ret = ret + (char)0;
		}
		
		// Without identidad the date goes as "19000000", the date that stands for none.
		ImsDate fNac = identidad != null ? this.identidad.getFechaNacimiento() : new ImsDate(1, 1, 1900, 0, 0, 0);
		String mes = "",dia="";
		// Same encoding as parseFichaToServer: a birth date of day 1, month 1, year 2000 goes out
		// as "20000000".
		int m=fNac.getMes();
		m--;
		if(m < 10) mes = "0";
		mes+=m;
		int d=fNac.getDia();
		d--;
		if(d < 10) dia = "0";
		dia+=d  ;
		aux =     "" + fNac.getAnyo() +
	    	mes +  // esto es así porque nos llegan los meses contados 0-11
	    	dia; // esto es porque los días nos llegan contados desde 0
			
			ret = ret + aux.valueOf((char) aux.length()) + aux;
		
		// Tracks whether real profile fields were written, so the nine empty fields below are
		// added only when they were not.
		boolean modificadoPerfil = false;
		if(this.perfil!=null)
		{
			// Asks the profile itself, not this record's modificado, so changes made inside Perfil
			// after setPerfil are still detected.
			if(this.perfil.hasBeenModified())
			{
				modificadoPerfil = true;
	
				/** Pelo */
				aux = this.perfil.getPelo().valueOf(
						(char) this.perfil.getPelo().length());
				ret = ret + aux + this.perfil.getPelo();
	
				/** Ojos */
				aux = this.perfil.getOjos().valueOf(
						(char) this.perfil.getOjos().length());
				ret = ret + aux + this.perfil.getOjos();
	
				/** Altura */
				aux = this.perfil.getAltura().valueOf(
						(char) this.perfil.getAltura().length());
				ret = ret + aux + this.perfil.getAltura();
	
				/** Fisico */
				aux = this.perfil.getFisico().valueOf(
						(char) this.perfil.getFisico().length());
				ret = ret + aux + this.perfil.getFisico();
	
				/** Zodiaco */
				aux = this.perfil.getZodiaco().valueOf(
						(char) this.perfil.getZodiaco().length());
				ret = ret + aux + this.perfil.getZodiaco();
	
				/** Mas Info */
				aux = this.perfil.getMasInfo().valueOf(
						(char) this.perfil.getMasInfo().length());
				ret = ret + aux + this.perfil.getMasInfo();
	
				/** Ciudad */
				aux = this.perfil.getCiudad().valueOf(
						(char) this.perfil.getCiudad().length());
				ret = ret + aux + this.perfil.getCiudad();
	
				/** Provincia */
				aux = this.perfil.getProvincia().valueOf(
						(char) this.perfil.getProvincia().length());
				ret = ret + aux + this.perfil.getProvincia();
	
				/** Pais */
				aux = this.perfil.getPais().valueOf(
						(char) this.perfil.getPais().length());
				ret = ret + aux + this.perfil.getPais();
			}
		}
		
		
		
		// Covers both a null profile and an unchanged one, keeping the field count the same as
		// when the profile is sent.
		if(!modificadoPerfil)
		{
						
			ret = ret + (char)0;
			ret = ret + (char)0;
			ret = ret+ (char)0;
			ret = ret + (char)0;
			ret = ret + (char)0;
			ret = ret+ (char)0;
			ret = ret+ (char)0;
			ret = ret + (char)0;
			ret = ret+ (char)0;
		}
		
		// An unchanged photo is left out entirely. Since it has no prefix, nothing marks its
		// absence.
		if(this.foto!=null)
		{
			if(this.foto.hasBeenModified())
			{
				/** Foto*/
				ret = ret+ new String (foto.serialize());
			}
		}
		
		return ret;
		
	}

/**
 * @param aux String (respuesta del servidor con la ficha)
 * @param perfil boolean (si es true incluye busco, estoy, quiero y los datos del perfil de usuario)
 */
public void unParseFichaFromServer(String aux,boolean perfil)
{
	// Walks the length-prefixed string from start to end, filling cuenta, identidad and, when
	// perfil is true, the profile, and creates each part that is missing. Fields must be read in
	// the order the builders write them, because each field's position comes from the end of the
	// one before.
	int posicion = 0;
	
	// Holds the absolute index of the last char of the current field. Each loop copies positions
	// from posicion up to and including nDatos.
	int nDatos = 0;
	
	String imagen = "";
	String auxiliar="";
	
	
	String datos="";
	
	
	posicion++;
	
	/*version*/
	nDatos = aux.charAt(0);
	while(posicion<=nDatos)
	{
		auxiliar = auxiliar + aux.charAt(posicion);
		posicion++;
	}
	
	datos = auxiliar;
	auxiliar = "";
	
	this.version = datos;
	
	/*Tipo (se lee pero no se guarda)*/
	nDatos += 1;
	// The next length char sits at nDatos + 1. Continuing the example, tipo's length char is at 6;
	// with length 1 nDatos becomes 7, posicion moves to 7 and the single char at 7 is read.
	nDatos +=aux.charAt(posicion);
	posicion++;
	while(posicion<=nDatos)
	{
		auxiliar = auxiliar + aux.charAt(posicion);
		posicion++;
	}
	
	datos = auxiliar;
	auxiliar = "";
	
	
	/*User id*/
	nDatos += 1;
	nDatos +=aux.charAt(posicion);
	posicion++;
	while(posicion<=nDatos)
	{
		auxiliar = auxiliar + aux.charAt(posicion);
		posicion++;
	}
	
	datos = auxiliar;
	auxiliar = "";
	
	//Si aun no tenia cuenta
	if(cuenta == null)
	{
		// A record without an account gets one here, so a server reply alone can fill a new
		// record.
		cuenta = new Cuenta2();
	}
	
	this.cuenta.setUserId(datos);
	

	/*login*/
	nDatos += 1;
	nDatos +=aux.charAt(posicion);
	posicion++;
	while(posicion<=nDatos)
	{
		auxiliar = auxiliar + aux.charAt(posicion);
		posicion++;
	}
	
	datos = auxiliar;
	auxiliar = "";
	
	this.cuenta.setLogin(datos);

	
	/*Nick*/
	nDatos += 1;
	nDatos +=aux.charAt(posicion);
	posicion++;
	while(posicion<=nDatos)
	{
		auxiliar = auxiliar + aux.charAt(posicion);
		posicion++;
	}
	
	datos = auxiliar;
	auxiliar = "";
	
	if(this.identidad == null)
	{
		// Only the nick is set on a newly created identity; the other identity fields come from
		// the fields that follow.
		this.identidad = new Identidad();
	}
	
	this.identidad.setNick(datos);

	/*Soy*/
	nDatos += 1;
	nDatos +=aux.charAt(posicion);
	posicion++;
	while(posicion<=nDatos)
	{
		auxiliar = auxiliar + aux.charAt(posicion);
		posicion++;
	}
	
	datos = auxiliar;
	auxiliar = "";
	
	this.identidad.setSoy(datos);
	
	
	
	if(perfil)
	{
		/*Busco*/
		nDatos += 1;
		// Read only when perfil is true, matching the sender's fConPerfil; a mismatch would shift
		// every later field.
		nDatos +=aux.charAt(posicion);
		posicion++;
		while(posicion<=nDatos)
		{
			auxiliar = auxiliar + aux.charAt(posicion);
			posicion++;
		}
	
		datos = auxiliar;
		auxiliar = "";
	
		this.identidad.setBusco(datos);
	
		/*Estoy*/
		nDatos += 1;
		nDatos +=aux.charAt(posicion);
		posicion++;
		while(posicion<=nDatos)
		{
			auxiliar = auxiliar + aux.charAt(posicion);
			posicion++;
		}
	
		datos = auxiliar;
		auxiliar = "";
		
		this.identidad.setEstoy(datos);
	
		/*Quiero*/
		nDatos += 1;
		nDatos +=aux.charAt(posicion);
		posicion++;
		while(posicion<=nDatos)
		{
			auxiliar = auxiliar + aux.charAt(posicion);
			posicion++;
		}
	
		datos = auxiliar;
		auxiliar = "";
	
		this.identidad.setQuiero(datos);
	}
	
	
	/*FechaNacimiento*/
	nDatos += 1;
	nDatos +=aux.charAt(posicion);
	posicion++;
	while(posicion<=nDatos)
	{
		auxiliar = auxiliar + aux.charAt(posicion);
		posicion++;
	}
	
	datos = auxiliar;
	auxiliar = "";

	System.out.println("F Nacimiento -> "+datos);
	// Decodes the date written by the builders. "19900214" gives year 1990, month "02" + 1 = 3 and
	// day "14" + 1 = 15.
	String sAnyo=datos.substring(0,4);
	//el año es el primer numero
	int anyo = 0;
	// The date field must hold at least eight digits; a shorter or non-numeric text throws before
	// anything is stored.
	anyo = Integer.parseInt(sAnyo);
	System.out.println("año -> "+sAnyo+" -int-> "+anyo);
	
			
	//El mes son los siguientes 2
	String sMes = datos.substring(4,6);
	int mes = 0;
	mes = Integer.parseInt(sMes)+1;//+1 porque los meses empiezan en 0
	System.out.println("mes -> "+sMes+" -int-> "+mes);
	
	//El dia es lo que queda
	String sDia = datos.substring(6,8);
	int dia = 0;
	dia = Integer.parseInt(sDia)+1;//+1 porque los dias empiezan en 0
	System.out.println("dia -> "+sDia+" -int-> "+dia);
	
	// The hour, minute and second parts of the stored date are always zero.
	identidad.setFechaNacimiento(new ImsDate(dia,mes,anyo,(byte)0,(byte)0,(byte)0));
	
	if(perfil)
	{
		// Created only when missing, so an existing profile object is updated in place.
		if(this.perfil==null)
		{
			this.perfil = new Perfil();
		}
	
		/*pelo*/
		nDatos += 1;
		nDatos +=aux.charAt(posicion);
		posicion++;
		while(posicion<=nDatos)
		{
			auxiliar = auxiliar + aux.charAt(posicion);
			posicion++;
		}
	
		datos = auxiliar;
		auxiliar = "";
		
		this.perfil.setPelo(datos);
	
		/*ojos*/
		nDatos += 1;
		nDatos +=aux.charAt(posicion);
		posicion++;
		while(posicion<=nDatos)
		{
			auxiliar = auxiliar + aux.charAt(posicion);
			posicion++;
		}
	
		datos = auxiliar;
		auxiliar = "";
		
		this.perfil.setOjos(datos);
	
		/*altura*/
		nDatos += 1;
		nDatos +=aux.charAt(posicion);
		posicion++;
		while(posicion<=nDatos)
		{
			auxiliar = auxiliar + aux.charAt(posicion);
			posicion++;
		}
	
		datos = auxiliar;
		auxiliar = "";
		
		this.perfil.setAltura(datos);
	
		/*fisico*/
		nDatos += 1;
		nDatos +=aux.charAt(posicion);
		posicion++;
		while(posicion<=nDatos)
		{
			auxiliar = auxiliar + aux.charAt(posicion);
			posicion++;
		}
	
		datos = auxiliar;
		auxiliar = "";
		
		this.perfil.setFisico(datos);
	
		/*zodiaco*/
		nDatos += 1;
		nDatos +=aux.charAt(posicion);
		posicion++;
		while(posicion<=nDatos)
		{
			auxiliar = auxiliar + aux.charAt(posicion);
			posicion++;
		}
	
		datos = auxiliar;
		auxiliar = "";
		
		this.perfil.setZodiaco(datos);
	
		/*mas info*/
		nDatos += 1;
		nDatos +=aux.charAt(posicion);
		posicion++;
		while(posicion<=nDatos)
		{
			auxiliar = auxiliar + aux.charAt(posicion);
			posicion++;
		}
	
		datos = auxiliar;
		auxiliar = "";
		
		this.perfil.setMasInfo(datos);
	
		/*cuidad*/
		nDatos += 1;
		nDatos +=aux.charAt(posicion);
		posicion++;
		while(posicion<=nDatos)
		{
			auxiliar = auxiliar + aux.charAt(posicion);
			posicion++;
		}
	
		datos = auxiliar;
		auxiliar = "";
	
		this.perfil.setCiudad(datos);
	

		/*Provincia*/
		nDatos += 1;
		nDatos +=aux.charAt(posicion);
		posicion++;
		while(posicion<=nDatos)
		{
			auxiliar = auxiliar + aux.charAt(posicion);
			posicion++;
		}
	
		datos = auxiliar;
		auxiliar = "";
		
		this.perfil.setProvincia(datos);
	
		/*Pais*/
		nDatos += 1;
		nDatos +=aux.charAt(posicion);
		posicion++;
		while(posicion<=nDatos)
		{
			auxiliar = auxiliar + aux.charAt(posicion);
			posicion++;
		}
	
		datos = auxiliar;

		this.perfil.setPais(datos);
	}
	
	/*Imagen*/
	// Whatever follows the last field is image data. If nothing follows, an existing foto is kept
	// unchanged.
	if (aux.length() - posicion != 0) {
		// The image keeps every remaining char; getBytes() turns it back into bytes with the
		// platform charset.
		imagen = aux.substring(posicion);
		
		if(this.foto == null)
		{
			this.foto = new Foto(imagen.getBytes());
		}
		else
		{
			this.foto.setImageData(imagen.getBytes());
		}
		
	}
	
	
	
	// Cleared last, because the setter calls above on this record would otherwise count as
	// changes.
	this.modificado = false;
	
}

/**
 * @param aux String (Respuesta del servidor con la informacion de la recuperacion de ficha) 
  */
public void unParseRecuperarFichaFromServer(String aux)
{
	// Reads up to three optional tagged fields before the ficha itself. Tag 0x01 is the login,
	// 0x02 the question and 0x03 the mail, each wrapped in 0x0b delimiters. Whatever follows goes
	// to unParseFichaFromServer with the profile included.
	int posicion = 0;
	
	
	String datos="";
	String auxiliar="";
	
	
	// Created first so the setters in the tagged blocks can run even on an empty record.
	if(this.cuenta == null)
	{
		this.cuenta = new Cuenta2();
	}
	
	// Tags are checked in a fixed order, so a field can be left out but not moved.
	if(aux.charAt(0) == 0x01)
	{
		posicion++;
		
		// posicion is now 2, the first char after the tag and its opening 0x0b, whether or not
		// that delimiter is present.
		posicion++;
		//Login, delimitado por 0x0b
		if(aux.charAt(1) == 0x0b)
		{
			while(aux.charAt(posicion) != 0x0b)
			{
				auxiliar = auxiliar + aux.charAt(posicion);
				posicion++;
			}
			datos = auxiliar;
			auxiliar = "";
			this.cuenta.setLogin(datos);

			//avanzamos una posicion para llegar al siguiente campo
			posicion++;
		}
	}
	
	
	if(aux.charAt(posicion) == 0x02)
	{
		// The condition below also advances posicion past the delimiter char, which is why the
		// loop starts at the first char of the text.
		posicion++;
		
		//Pregunta, delimitada por 0x0b
		if(aux.charAt(posicion++) == 0x0b)
		{
			while(aux.charAt(posicion) != 0x0b)
			{
				auxiliar = auxiliar + aux.charAt(posicion);
				posicion++;
			}
			datos = auxiliar;
			auxiliar = "";
			this.cuenta.setPregunta(datos);

			//avanzamos una posicion para llegar al siguiente campo
			posicion++;
		}
	}
	
	
	if(aux.charAt(posicion) == 0x03)
	{
		posicion++;
		
		//Mail, delimitado por 0x0b
		if(aux.charAt(posicion++) == 0x0b)
		{
			while(aux.charAt(posicion) != 0x0b)
			{
				auxiliar = auxiliar + aux.charAt(posicion);
				posicion++;
			}
			datos = auxiliar;
			this.cuenta.setMail(datos);

			//avanzamos una posicion para llegar al siguiente campo
			posicion++;
		}
	}
	
	
	String ficha = aux.substring(posicion, aux.length());
	
	// The login read above is overwritten by the login field inside the ficha, because that reader
	// sets it again.
	unParseFichaFromServer(ficha,true);
	

	
	this.cuenta.setUserId(cuenta.getUserId());
	
	
	System.out.println("Anda k no te keda tela por hacer aki juas juas juas");
	
	System.gc();
	
	// Also clears what unParseFichaFromServer already cleared, so the call leaves the record
	// unmodified.
	this.modificado = false;
	
	
}



	


	public boolean isActiva() {
		return activa;
	}



	/**
	 * Marks the record as changed, as do the other setters except setRecordarPass and setModified.
	 */
	public void setActiva(boolean activa) {
		this.activa = activa;
		this.modificado = true;
	}



	public Cuenta2 getCuenta() {
		return cuenta;
	}

	public Identidad getIdentidad() {
		return identidad;
	}

	public Perfil getPerfil() {
		return perfil;
	}

	public void setCuenta(Cuenta2 cuenta) {
		this.cuenta = cuenta;
		this.modificado = true;
		
		
		
	}

	public void setIdentidad(Identidad identidad) {
		
		this.identidad = identidad;
		this.modificado = true;
		
	}

	public void setPerfil(Perfil perfil) {
		
		this.perfil = perfil;
		this.modificado = true;
	}

	public Foto getFoto() {
		return foto;
	}

	public void setFoto(Foto foto) {
		this.foto = foto;
		this.modificado = true;
	}
	
	/**
	 * Falls back from the nick to the account login, and to an empty string when both parts are
	 * missing, so it never returns null unless one of those getters does.
	 */
	public String getNick()
	{
		if(this.getIdentidad() !=null)
		{
			return this.getIdentidad().getNick();
		}
		else if(this.getCuenta()!=null)
		{
			return this.getCuenta().getLogin();

		}
		else return "";
	}

	public boolean hasBeenModified()
	{
		return this.modificado;
	}

	/**
	 * Lets callers clear the flag after saving, or force a save, without touching any field.
	 */
	public void setModified(boolean mod)
	{
		this.modificado = mod;
	}
	public String getVersion() {
		return version;
	}

	public void setUltimoOperador(OperadorData ultimoOperador) {
		this.ultimoOperador = ultimoOperador;
		this.modificado = true;
	}
	
	public void setUltimoPais(PaisData ultimoPais) {
		this.ultimoPais = ultimoPais;
		this.modificado = true;
	}
	
	public OperadorData getUltimoOperador() {
		return ultimoOperador;
	}
	
	public PaisData getUltimoPais() {
		return ultimoPais;
	}
	
	/**
	 * Does not mark the record modified, since this value is not saved by serialize.
	 */
	public void setRecordarPass(boolean fRecordar)
	{
		this.recordarPass = fRecordar;
	}
	
	public boolean getRecordarPass()
	{
		return this.recordarPass;
	}
	


	/**
	 * Takes a ChatMessage text style constant such as BOLD_TEXT or PLAIN_TEXT, as used for the
	 * defaults.
	 */
	public void setChatFromType(int chatFromType) {
		this.chatFromType = chatFromType;
		
		this.modificado = true;
	}

	public void setChatRGBFondo(int chatRGBFondo) {
		this.chatRGBFondo = chatRGBFondo;
		
		this.modificado = true;
	}

	public void setChatRGBFrom(int chatRGBFrom) {
		this.chatRGBFrom = chatRGBFrom;
		
		this.modificado = true;
	}

	public void setChatRGBText(int chatRGBText) {
		this.chatRGBText = chatRGBText;
		
		this.modificado = true;
	}

	public void setChatTextType(int chatTextType) {
		this.chatTextType = chatTextType;
		
		this.modificado = true;
	}

	public int getChatFromType() {
		return chatFromType;
	}

	public int getChatRGBFondo() {
		return chatRGBFondo;
	}

	public int getChatRGBFrom() {
		return chatRGBFrom;
	}

	public int getChatRGBText() {
		return chatRGBText;
	}

	public int getChatTextType() {
		return chatTextType;
	}
	
	

}
