/*
 * Holds the Ims records loaded from a record store, keeping only those whose owner matches the
 * current account's login, ignoring case. Records are looked up by vector position or by record id
 * through indexOfRecordId. New ones come in when digestServerImsList parses a length-prefixed list
 * from the server.
 */
package EldaTia;

import App.AppEngine;

import Common.AbstractRecordStoreList;

public class ImsPool extends AbstractRecordStoreList{

    public ImsPool(String recordStoreNamePrefix){
        super(recordStoreNamePrefix);
    }

    public Ims getImsByVectorId(int vectorId){
        // vectorId is the position in elementos, not the record id; getIms maps a record id to
        // that position first.
        return (Ims)elementos.elementAt(vectorId);
    }

    public Ims getIms(int imsPoolId){
        return (Ims)elementos.elementAt(indexOfRecordId(imsPoolId));
    }

    public void deleteAll(String owner){
        Ims ims=null;

        // From the end, as each removal shifts the later elements down.
        for(int i=size()-1; i>=0; i--){
            ims=(Ims)elementAt(i);

            // The owner match ignores case, so "Pepe" and "PEPE" both match.
            if(owner.toUpperCase().compareTo(ims.getOwner().toUpperCase()) == 0){
                this.remove(ims);
            }
        }
    }

    /**
     * Called for each record read from the store; records of other owners are dropped, and kept
     * ones go in sorted order through insertSorted.
     */
    public final void onRecordLoaded(int scanVectorId, byte[] imsBytes){
        Ims ims=new Ims(scanVectorId,imsBytes);

        if( ims.getOwner().toUpperCase().compareTo(AppEngine.getEngineInstance().getFicha().getCuenta().getLogin().toUpperCase())==0 ){
            insertSorted(ims);
        }
    }

    public int digestServerImsList(String imsList){
        int i = 0;
        int recibidos = 0;
        String contenido = "";
        // cada entrada: un caracter con el numero de digitos, los digitos de la longitud y el contenido
        do {
            char x = imsList.charAt(i++);
            // The prefix character's char code is itself the digit count, not a digit; e.g. a char
            // with code 2 followed by "12" gives length 12, and the next 12 characters are the
            // message.
            int numDigitos = (int) x;
            int finDigitos = i + numDigitos;
            int longitud = 0;
            while (i < finDigitos) {
                longitud *= 10;
                longitud = longitud + ((int) imsList.charAt(i++)) - (int) '0';
            }
            int finContenido = i + longitud;
            // A zero length yields no content, so nothing is added for this entry and parsing
            // moves on to the next one.
            if (longitud > 0) {
                contenido = imsList.substring(i, finContenido);
                i = finContenido;
            } else {
                System.out.println("No hay mensajes para descargar");
            }
            if (contenido.length() > 0) {
                this.add(new Ims(contenido,AppEngine.getEngineInstance().getFicha().getCuenta().getLogin()));
                recibidos++;
            }
            // Reset on every round so a zero-length entry cannot add the previous message again.
            contenido = "";
        } while (i < imsList.length());
        // Counts only the messages added; they go in with add, not insertSorted, owned by the
        // current login.
        return recibidos;
    }
}
