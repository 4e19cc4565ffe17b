package Common;

/**
 * Las clases que extienden esta clase abstracta pueden guardarse en un RecordStore.
 * Se puede acceder a el y guardar en el, con simplemente escribir las funciones serialize y deserialize.
 * La parte de deserialize se llamará en el constructor.
 * Las clases que quieran guardarse en un RecordStore deberán implementar esta clase.
 */
public abstract class AbstractRecordStoreElement {

  //Defaulat a -1
  private int recordStoreId = -1; 

  /**
   * deserialize runs inside this constructor, before the subclass field initializers, so an
   * initialized subclass field overwrites whatever deserialize set.
   */
  public AbstractRecordStoreElement(int recordStoreId,byte[] data){
    this.recordStoreId = recordStoreId;
    this.deserialize(data);
  }

  public AbstractRecordStoreElement(int recordStoreId){
    this.recordStoreId = recordStoreId;
  }

  public AbstractRecordStoreElement(){
  
  }

  /**
   * The id stays -1 until it is set, and insertRecord assigns the id returned by addRecord.
   * updateRecord and remove address records by this id, and -1 matches no RMS record because RMS
   * ids start at 1.
   */
  public int getRecordStoreId(){
    return recordStoreId;
  }

  public void setRecordStoreId(int recordStoreId){
    this.recordStoreId = recordStoreId;
  }

  /**
   * Se obtienen todos los campos de la clase y se meten a un chorro de bytes
   * @return El chorro de bytes y su tamaño serian: serialize.length
   */
  public abstract byte[] serialize();

   /**
   * A partir de un chorro de bytes se obtene la información que se setea en los campos de la clase.
   * @param data La variable 'data' puede pertenecer a un RecordStore, pero es independiente al hecho de que pueda ser guardado en un RecordStore.
   */
  public abstract void deserialize(byte[] data);

  /**
   * Este metodo se usa cuando agrupamos varios AbstractRecordStoreElement en una clase
   * que extiende de la clase AbstractRecordStoreList  y queremos ordenarlos por alguno de sus campos.
   * El campo iz del objeto es el que se compara y el campo der el pasado por parametro.
   * @param element El objeto con el que comparamos.
   * @return Igual a 0 si ambos campos con iguales, > 0 si la izq es mayor, < 0 si la der es mayor
   */
  public abstract int compareTo(AbstractRecordStoreElement element);
}
