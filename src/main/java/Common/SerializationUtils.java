/*
 * Packs a Vector of strings into one byte array and back. serialize joins each element as its
 * length, a comma and its text, writing null as empty, and stores the whole string with writeUTF.
 * deserialize reads it with readUTF and walks the length prefixes to rebuild the elements in
 * order.
 */
package Common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class SerializationUtils {
	
	public static byte[]serialize(Vector source) {
		String serialized="";
		
		Enumeration e = source.elements();
		String ele = null;
		while(e.hasMoreElements()){
			ele=(String)e.nextElement();
			if(ele==null) ele = "";
			// Example: elements "ab" and "" give "2,ab0,", which deserialize turns back into "ab"
			// and "".
			serialized=serialized+Integer.toString(ele.length()) + ","+ele;
		}
		
		ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(byteArray);
		try {
			output.writeUTF(serialized);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
    	
		return byteArray.toByteArray();
	}
	
	public static Vector deserialize(byte []source){
		// Stays empty when the read fails, e.g. for the empty array serialize returns after a
		// failed write, so that record gives an empty Vector.
		String serializedRecord="";
		
	    ByteArrayInputStream byteIn = new ByteArrayInputStream(source);
        DataInputStream dataIn = new DataInputStream(byteIn);

        try {
       		serializedRecord = dataIn.readUTF();
	    } catch (Exception e2) {
	    	System.out.println("Error al deserializar un elemento.");
	    	System.out.println(e2.toString());
	    }

	    
	    int left=0;
	    int right=0;
	    int middle=serializedRecord.indexOf(",",right);

	    Vector result = new Vector();
		
		String digitos = null;
		String texto = null;
	    while(middle!=-1){
	    	// cada elemento es "longitud,texto"
	    	digitos=serializedRecord.substring(right,middle);
	    	int longitud = Integer.parseInt(digitos);
	    	// The length, not the next comma, fixes where each text ends, so a comma inside a text
	    	// is skipped by the next search, which starts at right.
	    	left = middle + 1;
	    	right = left + longitud;
	    	texto = serializedRecord.substring(left,right);
	    	result.addElement(texto);
	    	digitos = null;
	    	texto = null;
	    	//buscamos la siguiente coma
	    	middle=serializedRecord.indexOf(",",right);
	    }
	    	
	    return result;
	}

}
