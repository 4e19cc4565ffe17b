/*
 * Holds a profile's nick, four text fields and birth date. It is stored locally as a Vector of six
 * strings and sent to the server as length-prefixed text. The date is written into the Vector as
 * the string form of its serialized bytes and rebuilt from that string's bytes. Setters raise the
 * modified flag, and setHasBeenModified lets the caller clear it.
 */
package User;

import Common.SerializationUtils;

import EldaTia.ImsDate;

import java.util.Vector;

public class Identidad {
    
    private String nick="";
    private String soy="";
    private String busco="";
    private String estoy="";
    private String quiero="";
    /**
     * The no-argument constructor leaves this unset, so serialize and getModifiedParse need a date
     * to be set first.
     */
    private ImsDate fechaNacimiento;
    private boolean modified=false;
    
    public Identidad() {
    }
    
    public Identidad(byte[] data){
        deserialize(data);
    }
    
    public Identidad(String nick,String soy, String busco, String estoy, String quiero, ImsDate fNac){
        this.nick=nick;
        this.soy=soy;
        this.busco=busco;
        this.estoy=estoy;
        this.quiero=quiero;
        this.fechaNacimiento=fNac;
    }
    
    public byte[] serialize(){
        Vector v = new Vector();
        v.addElement(nick);
        v.addElement(soy);
        v.addElement(busco);
        v.addElement(estoy);
        v.addElement(quiero);
        // The date bytes become a String so the Vector holds only strings; deserialize reverses
        // this with getBytes.
        v.addElement(new String(fechaNacimiento.serialize()));
        return SerializationUtils.serialize(v);
    }
    
    public void deserialize(byte[] input){
        Vector v = SerializationUtils.deserialize(input);
        nick = (String)v.elementAt(0);
        soy = (String)v.elementAt(1);
        busco = (String)v.elementAt(2);
        estoy = (String)v.elementAt(3);
        quiero = (String)v.elementAt(4);
        String iDate=(String)v.elementAt(5);
		fechaNacimiento= new ImsDate(iDate.getBytes());
    }
    
    /**
     * Writes each text field as a length character followed by its text. The date follows as year,
     * month minus one and day minus one, with the last two padded to two digits and the whole date
     * prefixed by its length. For year 1990, month 3 and day 5, the date part is 19900204,
     * preceded by a character with value 8.
     */
    public String getModifiedParse(){
        String finalParse="";
        finalParse=finalParse+((char)(getNick().length()))+getNick();
        finalParse=finalParse+((char)(getSoy().length()))+getSoy();
        finalParse=finalParse+((char)(getBusco().length()))+getBusco();
        finalParse=finalParse+((char)(getEstoy().length()))+getEstoy();
        finalParse=finalParse+((char)(getQuiero().length()))+getQuiero();
        
        int mesint=this.getFechaNacimiento().getMes()-1;
        
        String hermosoStringMes="";
        // Only one leading zero is added, so values under 10 become two digits.
        if(mesint<10){
            hermosoStringMes="0";
        }
        hermosoStringMes =hermosoStringMes+mesint;
        int diaint=this.getFechaNacimiento().getDia()-1;
        String hermosoStringDia="";
        if(diaint<10){
            hermosoStringDia="0";
        }
        hermosoStringDia=hermosoStringDia+diaint;
        String fNac="";
        fNac=fNac+this.getFechaNacimiento().getAnyo()+hermosoStringMes+hermosoStringDia;
        
        finalParse=finalParse+((char)(fNac.length()))+fNac;
        
        return finalParse;
    }
    
    public String getNick(){
        return nick;
    }
    
    public void setNick(String nick){
        this.nick=nick;
        modified=true;
    }
    
    public String getBusco(){
        return busco;
    }
    
    public String getEstoy(){
        return estoy;
    }
    
    public String getQuiero(){
        return quiero;
    }
    
    public String getSoy(){
        return soy;
    }
    
    
    public void setBusco(String busco){
        this.busco=busco;
        modified=true;
    }
    
    public void setEstoy(String estoy){
        this.estoy=estoy;
        modified=true;
    }
    
    public void setSoy(String soy){
        this.soy=soy;
        modified=true;
    }
    
    public void setQuiero(String quiero){
        this.quiero=quiero;
        modified=true;
    }
    
    public void setHasBeenModified(boolean modified){
        this.modified=modified;
    }
    
    public boolean hasBeenModified(){
        return this.modified;
    }
    
    public ImsDate getFechaNacimiento(){
        return fechaNacimiento;
    }
    
    public void setFechaNacimiento(ImsDate fecha){
        this.fechaNacimiento = fecha;
        modified=true;
    }
    
    
}
