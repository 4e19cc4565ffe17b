/*
 * Holds one instant message and converts it between three forms. The first is a seven-element
 * Vector serialized through SerializationUtils for the record store. The second is the
 * length-prefixed string received from the server, read by digestServerIms. The third is the
 * length-prefixed string sent to the server, built by parseToServerStream and
 * getMultipartImsHeader. serialize and deserialize must keep the same element order: from, to,
 * fecha, content, read flag, type, owner. compareTo orders messages by date.
 */
package EldaTia;

import Agenda.AgendaData;
import Agenda.AgendaList;

import App.AppEngine;

import Common.AbstractRecordStoreElement;
import Common.CommonStaticFunctions;
import Common.SerializationUtils;

import java.util.Vector;

public class Ims extends AbstractRecordStoreElement {

  // Tipos de Ims:
  final public static int NUEVO=0;
  final public static int BUZON=1;
  final public static int BORRADOR=2;
  final public static int ENVIADOS=3;

  // Campos del Ims:
  private ImsNickLogin from;
  private ImsNickLoginVector to;
  private ImsDate fecha;
  private ImsContent content;
  private boolean leido;
  private int type; // La variable 'type' indica cual de los tipos de Ims expuestos representa el objeto
  private String owner; // Propietario del Ims: login del usuario propietario del Ims
  /**
   * Set only from the server stream; serialize and deserialize do not include it.
   */
  private String messageType;
  
  public Ims(int type,String login){
    from=null;
    to=null;
    fecha=null;
    content=null;
    leido=false;
    this.type=type;
    owner=login;
    messageType="";
  }
  
  public Ims(ImsNickLogin from,ImsNickLoginVector to,ImsDate fecha,ImsContent content,int type,String login){
    this.from=from;
    this.to=to;
    this.fecha=fecha;
    this.content=content;
    this.type=type;
    this.owner=login;
    messageType="";
  }
  
  public Ims(int id,byte[] data){
    super(id,data);
  }
  
  // Constructor para ims que han sido pescados desde el servidor:
  public Ims(String downloadedIms,String login){
    // digestServerIms fills every field except owner, which is set afterwards.
    this.digestServerIms(downloadedIms);
    this.owner=login;
  }
  
  public byte[] serialize(){
    String comp1=null;
    String comp2=null;
    String comp3=null;
    String comp4=null;
    String comp5=null;
    String comp6=null;

    if (this.from!=null) comp1=new String(this.from.serialize());
    if (this.to!=null) comp2=new String(this.to.serialize());
    if (this.fecha!=null) comp3=new String(this.fecha.serialize());
    if (this.content!=null)   comp4=new String(this.content.serialize());
    // The read state is stored as "1" for read and as an empty string for unread.
    if (leido==true) comp5="1";
    else comp5="";

    comp6=Integer.toString(this.type);

    // Creo el Vector general y lo serializo:

    Vector cosas=new Vector();
    cosas.addElement(comp1);
    cosas.addElement(comp2);
    cosas.addElement(comp3);
    cosas.addElement(comp4);
    cosas.addElement(comp5);
    cosas.addElement(comp6);
    cosas.addElement(owner);
    
    return SerializationUtils.serialize(cosas);
  }

  public void deserialize(byte[] datos){
    String comp1=null,comp2=null,comp3=null,comp4=null,comp5=null,comp6=null;
    
    Vector cosas=SerializationUtils.deserialize(datos);

    comp1=(String)cosas.elementAt(0);
    comp2=(String)cosas.elementAt(1);
    comp3=(String)cosas.elementAt(2);
    comp4=(String)cosas.elementAt(3);
    comp5=(String)cosas.elementAt(4);
    comp6=(String)cosas.elementAt(5);
    this.owner=(String)cosas.elementAt(6);
    
    if (comp1.length()>0){
      this.from=new ImsNickLogin(comp1.getBytes());
    }
    if (comp2.length()>0) this.to=new ImsNickLoginVector(comp2.getBytes());
    if (comp3.length()>0) this.fecha=new ImsDate(comp3.getBytes());
    if (comp4.length()>0) this.content=new ImsContent(comp4.getBytes());
    // Any non-empty fifth element is read back as read.
    if (comp5.length()==0) this.leido=false;
    else this.leido=true;
    if (comp6!=null) this.type=Integer.parseInt(comp6);
  }
  
  /*
   * Funcion que empaqueta un Ims segun es recibido desde el servidor.
   */
  public void digestServerIms(String ims){
    String comp1=null,comp2=null;
    int count=0;  
    int len=0; // Longitud del campo que se esta procesando
    
    // The server layout is a 4-character length and the sender login, a 1-character length and the
    // message type, a 1-character length and the date, then a 4-character length and the content.
    // The read position advances by the length actually extracted, so a short stream gives empty
    // fields instead of reading past the end.
    int nickLen = fieldLength(ims,0);
    comp1=field(ims,4,nickLen);
    count+=4+comp1.length();
    AgendaList agenda=AppEngine.getAgendaInstance();
    AgendaData ad;
    // A sender found in the agenda keeps its agenda nick; otherwise the login in angle brackets is
    // used as the nick, so login abc shows as <abc>.
    ad=agenda.getByLogin(comp1);
    if (ad!=null)
    {
    	this.setFrom(new ImsNickLogin(ad.getNick(),ad.getLogin()));
    }
    else
    {
    	this.setFrom(new ImsNickLogin("<"+comp1+">",comp1));
    }

    len=charLength(ims,count);
    count+=1;
    comp1=field(ims,count,len);
    // Ahora se lee el messageType
    this.setMessageType(comp1);
    count+=comp1.length();
    
    len=charLength(ims,count);
    count+=1;
    comp1=field(ims,count,len);
    this.setFecha(new ImsDate(comp1));
    count+=comp1.length();
    
    len=fieldLength(ims,count);
    count+=4;
    comp2=field(ims,count,len);
    this.setContent(new ImsContent(comp2));
    this.setLeido(false);
    // Downloaded messages always arrive unread and are given the inbox type.
    this.type=BUZON;
  }
  
  private static String field(String s, int start, int len){
    // A start or length out of range is clamped to the end of the string. Example:
    // field("abcdef",4,10) returns "ef", and a start past the end returns "".
    if (start<0 || start>s.length()) start=s.length();
    int end=(len<0 || len>s.length()-start) ? s.length() : start+len;
    return s.substring(start,end);
  }
  
  private static int charLength(String s, int pos){
    // The character's code is the length; a position past the end reads as 0.
    return (pos>=0 && pos<s.length()) ? s.charAt(pos) : 0;
  }
  
  private int fieldLength(String s, int start){
    String prefix=field(s,start,4);
    // If fewer than 4 characters remain, the length is 0.
    return prefix.length()==4 ? decodeLength(prefix) : 0;
  }
  
  public String parseToServerStream() throws Exception{
    String comp1="",comp2="",comp3="",comp4="";
    
    // The recipient logins and the content are each preceded by a size from TamBytesHBuf; both to
    // and content must be set.
    comp2=this.to.getToVectorLoginString();
    comp1 +=CommonStaticFunctions.TamBytesHBuf(comp2.length());
    comp1+= comp2;

    comp4=this.getContent().parseToServerStream();
    comp3+= CommonStaticFunctions.TamBytesHBuf(comp4.length());
    comp3+= comp4;
    comp1+= comp3;
    
    return comp1;
  }
  
  public String getMultipartImsHeader() {
    String comp1="",comp2="";
    
    comp2=this.to.getToVectorLoginString();
    comp1 +=CommonStaticFunctions.TamBytesHBuf(comp2.length());
    comp1+= comp2;

    // After the recipients, only the content header follows, preceded by its size; the content
    // body is not included.
    comp1+=CommonStaticFunctions.TamBytesHBuf(this.content.getServerStreamHeaderSize());
    comp1+=this.content.getServerStreamHeader();

    return comp1;    
  }
  
  public int decodeLength(String s){
    // decodeLength weights four characters by 8388608, 16384, 128 and 1, and encodeLength divides
    // by the same weights. Example: 300 encodes as the characters 0, 0, 2, 44, and 2*128+44
    // decodes back to 300.
    return s.charAt(0)*(256*256*128)+ // El primer byte importa y lo multiplicamos segun su rango
            s.charAt(1)*(256*64)+
            s.charAt(2)*(128)+
            s.charAt(3);
  }
  
  public String encodeLength(int size)
  {
      String ret="";
      ret+= (char)(size/(256*256*128));
      size%=(256*256*128);
      ret+= (char)(size/(256*64));
      size%=(256*64);
      ret+= (char)(size/128);
      size%=128;
      ret+= (char) size;
      return ret;    
  }
  
  public int compareTo(AbstractRecordStoreElement element) {
    Ims ims=(Ims)element;
    
    // The element must be an Ims, and both messages must have fecha set.
    return this.fecha.compareTo(ims.getFecha());
                
  }
  
  public void setFrom(ImsNickLogin from) {
    this.from=from;
  }

  public ImsNickLogin getFrom(){
    return from;
  }

  public void setTo(ImsNickLoginVector to) {
    this.to=to;
  }

  public ImsNickLoginVector getTo(){
    return to;
  }

  public void setFecha(ImsDate fecha) {
    this.fecha=fecha;
  }

  public ImsDate getFecha() {
    return fecha;
  }

  public void setContent(ImsContent content) {
    this.content=content;
  }

  public ImsContent getContent() {
    return content;
  }
  
  public void setLeido(boolean leido) {
    this.leido=leido;
  }

  public boolean getLeido(){
    return leido;
  }

  public int getType() {
      return type;
  }
  
  public void setType(int type) {
      this.type = type;
  }
  
  public String getOwner() {
      return owner;
  }
  
  public void setOwner(String owner) {
      this.owner = owner;
  }

  public String getMessageType() {
      return this.messageType;
  }
  
  public void setMessageType(String s) {
      this.messageType = s;
  }
}
