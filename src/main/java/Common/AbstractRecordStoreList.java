package Common;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Esta clase guarda un vector con AbstractRecordStoreElements y
 * realiza las funciones de un RecordStore, guardar,modificar y eliminar.
 */
public abstract class AbstractRecordStoreList {

    //Zona De Variables
  public String storeName = null; //El nombre del recordStore
  /**
   * storeSuffix is only stored, and every RecordStore call here uses storeName alone.
   */
  public String storeSuffix = null;
  public Vector elementos = null;

  //Constructores
  public AbstractRecordStoreList(String storeName, String storeSuffix) {
    this.storeSuffix = storeSuffix;
    this.storeName = storeName; //El nombre del recorStore;
    // loadRecords calls the abstract onRecordLoaded, so that subclass code runs before the
    // subclass constructor body and its field initializers. At that point it can rely only on
    // elementos.
    this.loadRecords(); //Se umiedatmente se debe cargar el vecotr
  }

   public AbstractRecordStoreList(String storeName) {
    this.storeSuffix = null;
    this.storeName = storeName; //El nombre del recorStore;
    this.loadRecords(); //Se umiedatmente se debe cargar el vecotr
  }

  /**
   * This returns the live vector, not a copy, and edits made through it do not reach the record
   * store.
   */
  public Vector getElementos(){
    return this.elementos;
  }

  /**
   * Este metodo almacena todos los elementos del RecordStore en el vector.
   */
  private void loadRecords() {
    RecordStore recordStore = null;
    // The store is opened with create set to true, so the first load makes an empty store.
    // elementos is created before the open, so it is non-null after construction even when loading
    // fails, and any failure is only logged.
    try {
        RecordEnumeration recordEnumeration;
        int recordId;

        //Iniciamso variables importantes
        elementos = new Vector();

          //Recorremos el RecorStore y vamos a;adiendolo al vector
        recordStore = RecordStore.openRecordStore(storeName, true);
        // There is no filter or comparator, so records are visited in an order RMS does not
        // define. onRecordLoaded decides where each one goes in the vector.
        recordEnumeration = recordStore.enumerateRecords(null, null, false);

        while (recordEnumeration.hasNextElement()) {
          recordId = recordEnumeration.nextRecordId();
          /*En lugar de añadir el objeto aquí en esta funcion abstracta, simplemente
           * llamaremos a la funcion 'onRecordLoaded', y se cargara el objeto
           * Integrantesde cada clase que heredan de esta*/
          onRecordLoaded(recordId,recordStore.getRecord(recordId));
        }
        
        System.out.println("RecordStore " +storeName + " avaliable = "+recordStore.getSizeAvailable());

        //Cerramos el recordStore
        recordStore.closeRecordStore();
     
      } catch (Exception ex) {
        System.out.println("Error abriendo el recordStore " + storeName);
        System.out.println(ex.toString());
      }
  }

    /**
   * Este metodo realizara un reacordStore.addRecord.
   * @param element el elemento a introducir en la base de datos.
   * @return el id del record insertado.
   */
  public final int insertRecord(AbstractRecordStoreElement element) throws RecordStoreException, RecordStoreFullException,RecordStoreNotFoundException  {
    int id = 0;
    // The store is opened with create, so an insert right after removeAll makes the store again.
    RecordStore store = RecordStore.openRecordStore(storeName, true);
    byte[] data = element.serialize();
    id = store.addRecord(data, 0, data.length);
    store.closeRecordStore();

    element.setRecordStoreId(id); //Fundamental para poder actualizar posteriormente

    return id;
  }

  /**
   * Este metodo realizar un recordStore.setRecord.
   * @param element el objeto a actualizar
   * @throws RecordStoreException si se produce algun problema al actualizar el registro.
   */
  public final void updateRecord(AbstractRecordStoreElement element) throws RecordStoreException {
    RecordStore store = RecordStore.openRecordStore(storeName, false);
    byte[] data = element.serialize();
    // The element must carry the id set by insertRecord or onRecordLoaded, or setRecord throws for
    // an unknown id.
    store.setRecord(element.getRecordStoreId(), data, 0, data.length);

    store.closeRecordStore();
  }

    /**
   * Este metodo realizara un borrado del recordStore.deleteRecord
   * @param recordId el id del registro a borrar
   */
  public final void deleteRecord(int recordId) throws RecordStoreException {
    RecordStore store = null;

    store = RecordStore.openRecordStore(storeName, false);
    store.deleteRecord(recordId);
    store.closeRecordStore();
  }

  /**
   * Este metodo añade un aAbstractRecordStoreElement al vector y a la base de datos.
   * @param element el aAbstractRecordStoreElement a guardar en el vecotr y en la base de datos.
   */
  public void add(AbstractRecordStoreElement element) {
    // -1 disables the size limit.
    add(element,-1);
  }
    /**
   * Este metodo añade un aAbstractRecordStoreElement al vector y a la base de datos.
   * @param element el aAbstractRecordStoreElement a guardar en el vecotr y en la base de datos.
   * @param maxElements la cantidad maxima de objetos que podemos ener almacenado. Si se alcanza este maximo
   * se eliminara el ultimo elemento de los guardados.
   */
  public void add(AbstractRecordStoreElement element, int maxElements) {
    try {
      insertRecord(element);

      //Si se ha alcanzado el maximo se elimina el ultimo elemento del vector.
      if(maxElements > 0 && this.elementos.size() == maxElements){
         // If the vector is kept sorted, the last element is the greatest by compareTo. It is
         // removed from both the store and the vector.
         remove((AbstractRecordStoreElement)this.elementos.elementAt(this.elementos.size() -1));
      }
    }catch(Exception ex){
        System.out.println("Error al insertar un Elemento en " + this.storeName);
        System.out.println(ex.toString());
        return;
    }

    //Y luego lo añadimos el elemento al vertor insertandolo ordenado.
        try{
            // This runs only once the store insert above succeeded, so the element carries its
            // record id.
            insertSorted(element);
        }catch(Exception ex){
            System.out.println("Error al insertar un Elemento en " + this.storeName);
            System.out.println(ex.toString());
        }
  }

    /**
   * Este metodo actualiza un aAbstractRecordStoreElement gurardado en la base de datos.
   * @param element el aAbstractRecordStoreElement a actualizar en la base de datos. Se parte
   * de que el elemento ya esta almacenado en la base de datos.
   */
  public void update(AbstractRecordStoreElement element){  
        // Only the store changes and the vector is not re-sorted, so editing the compared field
        // leaves the vector order stale.
        try{
            //Actualizamos el registro con el objeto pasado por parametro.
            updateRecord(element);
        }catch(Exception ex){
            System.out.println("Error al updatar un Elemento en " + storeName);
            System.out.println(ex.toString());
        }
  }

  /**
   * Este metodo se llama para borrar todos los
   * elementos del vetor y del recordStore.
   */
  public void removeAll(){
      //Primero se elimian el recordStore
      try{
        // This deletes the whole store, not just its records, and the vector is cleared even if
        // the deletion fails.
        RecordStore.deleteRecordStore(storeName);
      }catch(Exception ex){
          System.out.println("Error al eliminar un aElement del recordStore " + storeName + ", record id no encontrado");
          System.out.println(ex.toString());
      }
      //y vaciamos el vector
      elementos.removeAllElements();
  }

  /**
   * Este metodo elimina un objeto del vector y de la base de datos,
   * si ésta existe.
   * @param element el objeto a eliminar, se usara como parametro de comparacion
   * el identificador de la rescource/record en la db
   */
  public void remove(AbstractRecordStoreElement element) {
      //Para la comparaciones usaremos este idientificador
       int elementRecorId = element.getRecordStoreId();
      //Primero se elimian el recordStore
      try{
        // A failed store delete is only logged, and removal from the vector still proceeds.
        deleteRecord(elementRecorId);
      }catch(Exception ex){
          System.out.println("Error al eliminar un aElement del recordStore " + storeName + ", record id no encontrado");
          System.out.println(ex.toString());
      }
     //Si no se encuentra por referencia se busca por su id
    if (this.elementos.removeElement(element) == false) {
        
        // Vector.removeElement matches with equals, while this fallback matches by record id and
        // takes the first hit.
        int vectorIndex = indexOfRecordId(elementRecorId);
        if(vectorIndex != -1)
        this.elementos.removeElementAt(vectorIndex);
         else System.out.println("Error al eliminar un Elemento del vector, record id no encontrado en " + storeName);  
         
    }

  }
  /**
   * Este metodo elimina un objeto del vector y de la base de datos,
   * si ésta existe.
   * @param recordId el id del recordStore que identifica al objeto.
   */
  public void remove(int recordId){
      
      //Obtenemos el elemento a borrar
      Enumeration en = this.elements();
      AbstractRecordStoreElement elementToRemove = null;
      boolean elementFound = false;
      
      // The search stops at the first element with a matching id, so later duplicates are left
      // untouched.
      while(elementFound == false && en.hasMoreElements()){
         elementToRemove = (AbstractRecordStoreElement) en.nextElement();
         if(elementToRemove.getRecordStoreId() == recordId) elementFound = true;
      }

      if(elementFound == true){
          try{
            deleteRecord(elementToRemove.getRecordStoreId());
          }catch(Exception ex){
              System.out.println("Error al eliminar un aElement del recordStore " + storeName + ", record id no encontrado");
              System.out.println(ex.toString());
          }
         //Si no se encuentra por referencia se busca por su id
        if (this.elementos.removeElement(elementToRemove) == false) {

          int vectorIndex = indexOfRecordId(elementToRemove.getRecordStoreId());
          if(vectorIndex == -1){
              System.out.println("Error al eliminar un Elemento del vector, record id no encontrado en " + storeName);
              return;
          }
            this.elementos.removeElementAt(vectorIndex);
        }
      }else{
          System.out.println("Error al eliminar un Elemento del vector, record id no encontrado en " + storeName);
      }
  }

  /**
   * Obtenemos la posicion en el vector de un registro, identificado por su id
   * @param recordStoreId El id en el recordStore.
   * @return la posicione en el vector del objeto.
   */
  public final  int indexOfRecordId(int recordStoreId){
        // This is a linear scan that returns the position of the first match, or -1 if none
        // matches. For example, ids [5, 9, 12] searched for 9 give 1.
        int vectorIndex = -1;
        boolean elementFound = false;
        //Recorremos todos los objetos para comprobar si está almacenado
        Enumeration en = this.elementos.elements();
        while (en.hasMoreElements() && !elementFound) {
           vectorIndex++;
           AbstractRecordStoreElement temp = (AbstractRecordStoreElement) en.nextElement();
           if(temp.getRecordStoreId() == recordStoreId) elementFound = true;
        }

        //Si hemso encontrado el elemento lo devolvemos, sino -1
        if(elementFound) return vectorIndex;
        else return -1;
    }

    /**
   * Se llama por cada registro leido del recordStore al cargar la lista.
   * @param recordId el id del registro.
   * @param recordData los datos del registro.
   */
  public abstract void onRecordLoaded(int recordId, byte[] recordData) ;


  /**
   * Este metodo se usa para insertar ordenadamente (segun compareTo) los elementos del vector
   * en lugar de utilizar un simple 'add'.
   * @param element el elemento a añadir ordenadamente.
   */
  public final void insertSorted(AbstractRecordStoreElement element) {

        boolean spotFound = false;

        AbstractRecordStoreElement temp;
        int spot = -1;


        // The loop stops at the first element that compares >= the new one, so the new element
        // goes before any equals and ascending order is kept. For example, values [2, 4, 4, 7]
        // with a new 4 give spot 1.
        for (int i = 0; i < this.elementos.size() && !spotFound; i++) {

            temp = (AbstractRecordStoreElement) this.elementos.elementAt(i);
            //Se comprueban los resultados
            if(temp.compareTo(element)  >=0)
            {
                spotFound = true;
                spot = i;
            }
        }

        // If no such element exists, which includes an empty vector, the new element is the
        // greatest and is appended.
        if (spotFound == true) {
            this.elementos.insertElementAt(element, spot);
        } else {
            this.elementos.addElement(element);
        }
    }

  public Enumeration elements(){
   return this.elementos.elements();
  }

  /**
   * Throws ArrayIndexOutOfBoundsException for an index outside 0 to size()-1.
   */
  public AbstractRecordStoreElement elementAt(int index){
      return (AbstractRecordStoreElement) this.elementos.elementAt(index);
  }

  public int size(){
      return this.elementos.size();
  }

  /**
   * Returns the same live vector as getElementos.
   */
  public Vector getVectorReference(){
      return this.elementos;
  }
}
