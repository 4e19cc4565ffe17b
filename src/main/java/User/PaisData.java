/*
 * Describes a country by version, siglas and name. It can be built from stored Vector bytes or
 * from a server text segment. Instances sort by country name.
 */
package User;

import Common.AbstractRecordStoreElement;
import Common.SerializationUtils;

import java.util.Vector;

public class PaisData extends AbstractRecordStoreElement{
    
    private String 	version;
    private String 	siglas;
    private String 	pais;
    
    public PaisData(String version, String siglas, String pais){
        this.version=version;
        this.siglas=siglas;
        this.pais=pais;
    }
    
    public PaisData(int id, byte[] inputData){
        super(id,inputData);
    }
    
    /**
     * When built from server text, version stays null.
     */
    public PaisData(String text){
        parseServerStream(text);
    }
    
    public PaisData(byte[] dataInput){
        deserialize(dataInput);
    }
    
    public byte[] serialize(){
        Vector v = new Vector();
        v.addElement(getVersion());
        v.addElement(this.siglas);
        v.addElement(this.pais);
        return SerializationUtils.serialize(v);
    }
    
    public void deserialize(byte[] input){
        Vector v = SerializationUtils.deserialize(input);
        
        this.version=(String)v.elementAt(0);
        this.siglas=(String)v.elementAt(1);
        this.pais=(String)v.elementAt(2);
    }
    
    /**
     * Reads a length character and the name, then a length character and the siglas; any text
     * after that is ignored. For a character 4, Abcd, a character 2 and XY, the name is Abcd
     * (positions 1 to 4) and the siglas are XY (positions 6 and 7).
     */
    public void parseServerStream(String paisInfo){
        
        int idx=0;
        int steps=0;
        
        char paisSize=0;
        paisSize = paisInfo.charAt(idx);
        steps=((int)paisSize)+idx+1;
        this.pais = paisInfo.substring(idx+1, steps);
        // idx moves past the name and then past the name's own length character, so it lands on
        // the siglas length character.
        idx+=paisSize;
        idx++;
        
        char siglasSize=0;
        siglasSize = paisInfo.charAt(idx++);
        
        steps=((int)siglasSize)+idx;
        this.siglas = paisInfo.substring(idx, steps);
        
    }
    
    /**
     * Orders by country name using case-sensitive String.compareTo.
     */
    public int compareTo(AbstractRecordStoreElement element){
        PaisData pais=(PaisData)element;
        return this.pais.compareTo(pais.getPais());
    }
    
    public String getVersion(){
        return this.version;
    }
    
    public void setVersion(String version){
        this.version=version;
    }
    
    public String getSiglas(){
        return this.siglas;
    }
    
    public void setSiglas(String siglas){
        this.siglas=siglas;
    }
    
    public String getPais(){
        return this.pais;
    }
    
    public void setPais(String pais){
        this.pais=pais;
    }
    
}
