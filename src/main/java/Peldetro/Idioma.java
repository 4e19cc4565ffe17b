package Peldetro;

import App.AppConfigData2;

import java.io.InputStream;
import java.util.Hashtable;

public class Idioma {

  public static Idioma self=null;
  public Hashtable cadenas=new Hashtable();
  public String languageFile;

  public static Idioma Instance(){
    if (self==null){
      self=new Idioma();
    }
    return self;
  }

  /**
   * cadenas is not cleared, so ids missing from the new file keep their text from the previous
   * language.
   */
  public void setNewLanguage(int idioma){
    selectLanguage(idioma);
    loadStrings();
  }

  public static String get(int id){
    return Instance().getCadena(id);
  }

  public Idioma(){
    selectLanguage(new AppConfigData2().getIdioma());
    loadStrings();
  }

  private void selectLanguage(int idioma){
    // 0, 2 and 3 load the Spanish file. 1 and any other value load the English file.
    switch (idioma){
      case 0:languageFile="/Peldetro/Espanyol.lng";break;
      case 1:languageFile="/Peldetro/Ingles.lng";break;
      case 2:languageFile="/Peldetro/Espanyol.lng";break;
      case 3:languageFile="/Peldetro/Espanyol.lng";break;
      default:languageFile="/Peldetro/Ingles.lng";
    }
  }

  /**
   * Entries have the form <id>text</id>, where id is decimal digits. The file is read one byte at
   * a time, each byte becoming one char, with no multibyte decoding.
   */
  private void loadStrings(){
    InputStream lenguaje=this.getClass().getResourceAsStream(languageFile);
    int data;
    char caracter;
    String codigoCadena=null,cadena=null,bufferComprobacionFinCadena=null;

    int estado=0;
    int caracterActual=0;

    try{
      while ((data=lenguaje.read())!=-1){
        caracterActual++;
        caracter=(char)data;
        switch (estado){
          // The char that follows an error is consumed here without being examined, and parsing
          // restarts looking for '<'.
          case -1:
            System.out.println("Ocurrio un error caracter no valido en posicion "+caracterActual);
            estado=0;
            break;
          case 0:
            if (caracter=='<'){
              codigoCadena="";
              estado=1;// pasamos a estar en modo de esperar el id de la cadena
            }else{//no hacemos nada
              // Outside an entry, "//" skips to the end of the line.
              if (caracter=='/'){//miramos si hay comentario
                estado=7;
              }
            }
            break;
          case 1:
            if (isDigit(caracter)){
              codigoCadena=codigoCadena+caracter;//le vamos anyadiendo digitos
              estado=2;
            }else{
              estado=-1;//error
            }
            break;
          case 2:
            if (isDigit(caracter)){//incorporamos al codigo de la cadena
              codigoCadena=codigoCadena+caracter;
            }else{
              if (caracter=='>'){//el codigo de cadena ya estaria
                cadena="";
                estado=3;
              }else{//error
                estado=-1;
              }
            }

            break;
          case 3:
              if (caracter=='<'){
                bufferComprobacionFinCadena="";
                estado=4;
              }else{//seguimos cogiendo cadena
                cadena=cadena+caracter;
              }

            break;
          case 4:
            if (caracter=='/'){
              estado=5;
            }else{
                //no hago nada y vuelvo a comprobar si hay final de cadena, porke ade'mas el <
                //por suerte, en el formato actual
                //no se pueden usar directamente los signos de < y >
                //es algo preparado para guardar html
                estado=3;
                cadena=cadena+"<"+caracter;
            }
            break;
          case 5:
              if (isDigit(caracter)){
              //almacenamos el caracter y seguimos
              estado=6;
              bufferComprobacionFinCadena=bufferComprobacionFinCadena+caracter;
            }else{
                //no hago nada y vuelvo a comprobar si hay final de cadena
                estado=3;
                cadena=cadena+"</"+caracter;
            }
            break;
          case 6:
            if (caracter=='>'){//tendria el identificador siguiendo al <
              if (codigoCadena.compareTo("331")==0){
                System.out.println("marca");
              }
              // Only a closing tag with the same id ends the entry. A different id such as </12>
              // inside entry 5 is kept as literal text.
              if (codigoCadena.compareTo(bufferComprobacionFinCadena)==0){
                cadenas.put(codigoCadena,cadena);//cerrado por id en el fichero de recursos
                //almacenamos la cadena
                //terminado
                codigoCadena=null;
                bufferComprobacionFinCadena=null;
                cadena=null;
                //ahora si que debemos estar en estado cero y esperar otra etiqueta
                estado=0;
              }else{//no hay cerrado por el mismo identificador
                    //con lo que se pueden dar varias posibilidades
                    //volvemos a la misma posicion y nunca ha llegado a cerrther el bufferComprobacionFinCadena
                estado=3;
                cadena=cadena+"</"+bufferComprobacionFinCadena+caracter;
                bufferComprobacionFinCadena=null;
              }
            }else{//seguimos recogiendo caracteres
              if (isDigit(caracter)){
                bufferComprobacionFinCadena=bufferComprobacionFinCadena+caracter;
              }else{//volvemos a la misma posicion y nunca ha llegado a cerrther el bufferComprobacionFinCadena
                estado=3;
                cadena=cadena+"</"+bufferComprobacionFinCadena+caracter;
                bufferComprobacionFinCadena=null;
              }
            }
            break;
          // After a single '/', input is ignored until the next '/' arrives.
          case 7:
            if (caracter=='/'){
            //segunda barra entramos en comentario
              estado=8;
            }
            break;
          case 8://comentario doble barra
            if (caracter=='\n'){
            //salto de linea
              estado=0;
            }
            break;
        }
      }
      //si hay errores en el fichero no los tenemos en cuenta
    }catch(Exception e){
      System.out.println(e.toString());
    }

  }

  private static boolean isDigit(char caracter){
    // 48..57 are '0'..'9'.
    if (caracter>=48 && caracter<=57){
        return true;
    }else{
        return false;
    }
  }

  public String getCadena(int identificadorCadena){
    // The key is the decimal form of the id, so an entry written <007> is stored as "007" and
    // cannot be found by get(7). Unknown ids return null.
    String identificadorKey=""+identificadorCadena;
    return (String)cadenas.get(identificadorKey);
  }


}
