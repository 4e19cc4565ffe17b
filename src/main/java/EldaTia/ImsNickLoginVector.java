/*
 * Keeps a Vector of ImsNickLogin entries that can be turned into bytes and back, and joined into
 * display strings. serialize turns each entry's own bytes into a String, collects those Strings in
 * a plain Vector and passes it to SerializationUtils. deserialize reverses that path and rebuilds
 * one ImsNickLogin per String.
 */
package EldaTia;

import Common.SerializationUtils;

import java.util.Enumeration;
import java.util.Vector;

public class ImsNickLoginVector extends Vector{

    public ImsNickLoginVector(){
    }

    /**
     * Builds the list straight from the bytes that serialize produces.
     */
    public ImsNickLoginVector(byte[] arrayBytes){
        deserialize(arrayBytes);
    }

    public byte[] serialize(){
        ImsNickLogin nickLogin=null;
        Enumeration enumeration= this.elements();
        Vector vector= new Vector();

        while(enumeration.hasMoreElements()==true){
            nickLogin=(ImsNickLogin)enumeration.nextElement();
            // The entry bytes become a String with the platform's default charset, and deserialize
            // turns them back with getBytes the same way, so both ends depend on one charset.
            vector.addElement(new String(nickLogin.serialize()) );
        }
        return SerializationUtils.serialize(vector);
    }

    public void deserialize(byte[] arrayBytes){
        // Clears first, so deserializing replaces the contents rather than appending to them.
        this.removeAllElements();

        Vector vector=SerializationUtils.deserialize(arrayBytes);
        Enumeration enumeration= vector.elements();
        String str=null;
        ImsNickLogin nickLogin=null;

        while(enumeration.hasMoreElements()==true){
            str=(String)enumeration.nextElement();
            nickLogin= new ImsNickLogin(str.getBytes());
            this.addElement(nickLogin);
        }
    }

    public String getToVectorNickString(){
        String vectorString="";

        Enumeration enumeration= this.elements();
        ImsNickLogin imsNickLogin=null;

        while(enumeration.hasMoreElements()==true){
            imsNickLogin=(ImsNickLogin)enumeration.nextElement();

            // The separator goes in only before the second and later nicks, so nicks "sol" and
            // "mar" give "sol, mar" and an empty list gives "".
            if( vectorString.length()!=0 ){
                vectorString=vectorString+", ";
            }

            vectorString=vectorString+imsNickLogin.getNick();
        }

        return vectorString;
    }

    public String getToVectorLoginString(){
        String vectorString="";

        Enumeration enumeration= this.elements();
        ImsNickLogin imsNickLogin=null;

        while(enumeration.hasMoreElements()==true){
            imsNickLogin=(ImsNickLogin)enumeration.nextElement();

            // Joins like the nick string but with ";" and no space, e.g. "sol;mar".
            if( vectorString.length()!=0 ){
                vectorString=vectorString+";";
            }

            vectorString=vectorString+imsNickLogin.getLogin();
        }
        return vectorString;
    }
}
