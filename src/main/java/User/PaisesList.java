/*
 * Keeps PaisData records sorted by country name and replaces all of them from a server reply.
 */
package User;

import Common.AbstractRecordStoreList;

public class PaisesList extends AbstractRecordStoreList {
    
    public PaisesList(){
        super("Paises");
    }
    
    public PaisesList(String name){
        super(name);
    }
    
    public final void onRecordLoaded(int id, byte[] inputData){
        insertSorted(new PaisData(id, inputData));
    }
    
    /**
     * Each stored country goes through remove, and then the in-memory Vector is emptied as well.
     */
    public void removeAllPaises(){
        for(int i=elementos.size()-1;i>=0;i--){
            final PaisData pais=(PaisData)elementos.elementAt(i);
            remove(pais);
        }
        elementos.removeAllElements();
    }
    
    public PaisData getPaisByVectorId(int id){
        return (PaisData)elementos.elementAt(id);
    }
    
    public PaisData getPais(int index){
        return (PaisData) elementos.elementAt(indexOfRecordId(index));
    }
    
    /**
     * The reply is a run of pairs, each a length-prefixed name followed by length-prefixed siglas.
     * Every country is removed first, and each pair is added with version 0. A character 4, Abcd,
     * a character 2 and XY adds one country, Abcd, with siglas XY.
     */
    public void digestServerList(String info){
        String siglas="";
        String pais="";
        
        int steps=0;
        char buf;
        int i=0;
        
        removeAllPaises();
        
        while(i<info.length()){
            buf=info.charAt(i++);
            steps=buf+i;
            pais=info.substring(i,steps);
            i+=buf;
            buf=info.charAt(i++);
            steps=buf+i;
            siglas=info.substring(i,steps);
            i+=buf;
            final PaisData p=new PaisData("0",siglas,pais);
            add(p);
        }
    }
    
}
