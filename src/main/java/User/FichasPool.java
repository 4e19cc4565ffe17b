/*
 * Keeps the stored Ficha records in a sorted list and looks them up by list position, record id,
 * active flag or login. update keeps the password out of the stored record when the Ficha does not
 * ask to remember it.
 */
package User;

import Common.AbstractRecordStoreList;

import java.util.Enumeration;

public class FichasPool extends AbstractRecordStoreList{
    
    
    
    public FichasPool(String recordName){
        super(recordName);
    }
    
    public Ficha getFichaByVectorId(int id){
        return (Ficha)elementos.elementAt(id);
    }
    
    /**
     * index is a record store id, which indexOfRecordId translates into a list position.
     */
    public Ficha getFicha(int index){
        return (Ficha)elementos.elementAt(indexOfRecordId(index));
    }
    
    /**
     * Returns the first active Ficha in enumeration order, or null if none is active.
     */
    public Ficha getFichaActiva(){
        Enumeration e=elements();
        Ficha f=null;
        while(e.hasMoreElements()){
            f=(Ficha)e.nextElement();
            if(f.isActiva()==true){
                return f;
            }
        }
        return null;
    }
    
    public final void onRecordLoaded(int id, byte[] inputData){
        Ficha usuario=new Ficha(id,inputData);
        insertSorted(usuario);
    }
    
    public boolean existeElLogin(String login){
        if(getByLogin(login)!=null){
            return true;
        }
        else{
            return false;
        }
    }
    
    public Ficha getByLogin(String login){
        Enumeration e=elements();
        Ficha f=null;
        while(e.hasMoreElements()){
            f=(Ficha)e.nextElement();
            // Logins are matched without regard to case by comparing upper-case copies.
            if(f.getCuenta().getLogin().toUpperCase().compareTo(login.toUpperCase())==0){
                return f;
            }
        }
        return null;
    }
    
    public void update(Ficha ficha){
        // The password is blanked only for the write and then restored, so the in-memory account
        // still holds it.
        final String pass=ficha.getCuenta().getPassword();
        if(!ficha.getRecordarPass()){
            ficha.getCuenta().setPassword("");
        }
        super.update(ficha);
        ficha.getCuenta().setPassword(pass);
    }
    
    
    
}
