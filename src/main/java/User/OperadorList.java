/*
 * Loads and keeps the OperadorData records whose siglas match this list's store suffix, sorted by
 * operator name. It can also rebuild them from a server reply. The suffix is the upper-cased
 * siglas given to the constructor.
 */
package User;

import Common.AbstractRecordStoreList;

public class OperadorList extends AbstractRecordStoreList {
    
    public OperadorList(String siglas){
        super("Operadoras", siglas.toUpperCase());
    }
    
    public OperadorList(String name,String siglas){
        super(name, siglas.toUpperCase());
    }
    
    public final void onRecordLoaded(int id, byte[] inputData){
        final OperadorData op;
        op=new OperadorData(id,inputData);
        // Records for other siglas are read but not kept; the comparison ignores case.
        if(op.getSiglas().toUpperCase().compareTo(storeSuffix.toUpperCase())==0){
            insertSorted(op);
        }
    }
    
    public OperadorData getOperadorByVectorId(int id){
        return (OperadorData)elementos.elementAt(id);
    }
	
	public OperadorData getOperador(int index){
		return (OperadorData)elementos.elementAt(indexOfRecordId(index));
	}
    
    
    
    public void removeOperadoresDePais(String siglas){
        OperadorData op=null;
        int size=elementos.size();
        // Walks from the end so that removals do not shift the positions still to be checked.
        for(int i=size-1;i>=0;i--){
            op = (OperadorData)elementos.elementAt(i);
            if(op.getSiglas().toUpperCase().compareTo(siglas.toUpperCase())==0){
                remove(op);
            }
        }
    }
    
    /**
     * The reply is one length character and the siglas, followed by length-prefixed operator
     * names. For a character 2, XY, a character 3 and abc, every stored XY operator is removed
     * first. Then one operator, abc, is added with version 0.
     */
    public void digestServerOperadorList(String info){

        String siglas="";
        String operadora="";
        char buf;
        int steps=0;
        int x=1;
        
        buf = info.charAt(0);
        steps=buf+x;
        siglas=info.substring(x,steps).toUpperCase();
        x+=buf;
        
        removeOperadoresDePais(siglas);
        
        while(x<info.length()){
            buf = info.charAt(x++);
            steps=buf+x;
            operadora=info.substring(x,steps);
            x+=buf;
            final OperadorData op=new OperadorData("0", siglas, operadora);
            add(op);
        }
    }
    
}
