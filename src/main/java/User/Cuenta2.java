/*
 * Holds an account's login, password, security question and answer, mail and user id. It converts
 * these into a length-prefixed string for the server, or into a Vector-based byte array for local
 * storage. serialize and deserialize must keep the same field order. The five account setters
 * raise the modified flag, setUserId does not, and callers clear the flag through
 * setHasBeenModified.
 */
package User;

import Common.SerializationUtils;

import EldaTia.ImsDate;

import java.util.Vector;

public class Cuenta2 {
    /**
     * Not sent by parseCuentaToServer; only serialize and deserialize carry it.
     */
    private String userId;
    
    private String login;
    private String password;
    private String pregunta;
    private String respuesta;
    private String mail;
    private boolean modified=false;
    
    public Cuenta2(){
        
    }
    
    public Cuenta2(byte[] data){
        deserialize(data);
    }
    
    public Cuenta2(ImsDate date, String login,String password,String pregunta,String respuesta,String mail){
        this.login=login;
        this.password=password;
        this.pregunta=pregunta;
        this.respuesta=respuesta;
        this.mail=mail;
    }
    
    /**
     * Each field becomes one character holding its length, followed by the text, so the login
     * "ana" is written as a character with value 3 and then ana. userId is left out, and all five
     * fields must be non-null.
     */
    public String parseCuentaToServer(){
        String finalText="";
        finalText=finalText+(char)login.length()+login;
        finalText=finalText+(char)password.length()+password;
        finalText=finalText+(char)pregunta.length()+pregunta;
        finalText=finalText+(char)respuesta.length()+respuesta;
        finalText=finalText+(char)mail.length()+mail;
        
        return finalText;
    }
    
    public byte[] serialize(){
        Vector v = new Vector();
        v.addElement(login);
        v.addElement(password);
        v.addElement(pregunta);
        v.addElement(respuesta);
        v.addElement(mail);
        v.addElement(userId);
        return SerializationUtils.serialize(v);
    }
    
    /**
     * Expects the six strings at the same positions serialize wrote them.
     */
    public void deserialize(byte[] input){
        Vector v = SerializationUtils.deserialize(input);
        login = (String)v.elementAt(0);
        password = (String)v.elementAt(1);
        pregunta = (String)v.elementAt(2);
        respuesta = (String)v.elementAt(3);
        mail = (String)v.elementAt(4);
        userId = (String)v.elementAt(5);
    }
    
    public void setLogin(String login){
        this.login=login;
        modified=true;
    }
    
    public String getLogin(){
        return login;
    }
    
    public void setPassword(String password){
        this.password=password;
        modified=true;
    }
    
    public String getPassword(){
        return password;
    }
    
    public void setPregunta(String pregunta){
        this.pregunta=pregunta;
        modified=true;
    }
    
    public String getPregunta(){
        return pregunta;
    }
    
    public void setRespuesta(String respuesta){
        this.respuesta=respuesta;
        modified=true;
    }
    
    public String getRespuesta(){
        return respuesta;
    }
    
    public void setMail(String mail){
        this.mail=mail;
        modified=true;
    }
    
    public String getMail(){
        return mail;
    }
    
    public void setHasBeenModified(boolean modified){
        this.modified=modified;
    }
    
    public boolean hasBeenModified(){
        return this.modified;
    }
    
    public String getUserId(){
        return this.userId;
    }
    
    public void setUserId(String userId){
        this.userId=userId;
    }
}
