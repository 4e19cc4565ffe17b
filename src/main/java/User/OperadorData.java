/*
 * Describes an operator by version, siglas and name, stored as a Vector of those three strings in
 * that order. Sorting compares operator names.
 */
package User;

import Common.AbstractRecordStoreElement;
import Common.SerializationUtils;

import java.util.Vector;

public class OperadorData extends AbstractRecordStoreElement{
    
    private String version;
	private String siglas;
    private String operador;
    
    public OperadorData(String version, String siglas, String operador){
        setVersion(version);
        setSiglas(siglas);
        setOperador(operador);
    }
    
    /**
     * Builds an instance from a stored record by passing its record id and bytes to the superclass
     * constructor.
     */
    public OperadorData(int id, byte[] inputData){
        super(id,inputData);
    }
    
    public OperadorData(byte[] dataInput){
        deserialize(dataInput);
    }
    
    public byte[] serialize(){
        Vector v = new Vector();
        v.addElement(getVersion());
        v.addElement(this.siglas);
        v.addElement(this.operador);
        return SerializationUtils.serialize(v);
    }
    
    /**
     * Reads back the three strings from the same positions serialize wrote them.
     */
    public void deserialize(byte[] input){
        Vector v = SerializationUtils.deserialize(input);
        
        this.setVersion((String)v.elementAt(0));
		this.siglas = (String)v.elementAt(1);
        this.operador = (String)v.elementAt(2);
    }
    
    /**
     * Orders by operator name with case-sensitive String.compareTo; both names must be non-null.
     */
    public int compareTo(AbstractRecordStoreElement element){
        OperadorData op=(OperadorData)element;
        return this.operador.compareTo(op.getOperador());
    }
    
    public String getSiglas(){
		return this.siglas;
	}
    
    public String getOperador(){
		return this.operador;
	}
	public void setSiglas(String siglas){
		this.siglas = siglas;
	}
	public void setOperador(String operador){
		this.operador = operador;
	}
    
    public String getVersion(){
        return this.version;
    }
    
    public void setVersion(String version){
        this.version=version;
    }
}
