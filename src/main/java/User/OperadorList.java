package User;

import Common.AbstractRecordStoreList;

public class OperadorList extends AbstractRecordStoreList {
    
    public OperadorList(String siglas){
        super("Operadoras", siglas.toUpperCase());
    }
    
    public OperadorList(String name,String siglas){
        super(name, siglas.toUpperCase());
    }
    
    public final void a(int id, byte[] inputData){
        final OperadorData op;
        op=new OperadorData(id,inputData);
        if(op.getSiglas().toUpperCase().compareTo(b.toUpperCase())==0){
            b(op);
        }
    }
    
    public OperadorData getOperadorByVectorId(int id){
        return (OperadorData)a_2.elementAt(id);
    }
	
	public OperadorData getOperador(int index){
		return (OperadorData)a_2.elementAt(a_3(index));
	}
    
    
    
    public void removeOperadoresDePais(String siglas){
        OperadorData op=null;
        int size=a_2.size();
        for(int i=size-1;i>=0;i--){
            op = (OperadorData)a_2.elementAt(i);
            if(op.getSiglas().toUpperCase().compareTo(siglas.toUpperCase())==0){
                remove(op);
            }
        }
    }
    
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
