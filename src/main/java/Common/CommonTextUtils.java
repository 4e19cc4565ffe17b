package Common;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public class CommonTextUtils {
	 /**
	  * Cuts text to fit widgetWidth minus 2 px, ending in "...". Text that already fits is
	  * returned unchanged.
	  */
	 public synchronized static String prepareText(String text,Font font,int widgetWidth){
        widgetWidth=widgetWidth-2;
        int sizeInPixels=font.stringWidth(text);
        if(sizeInPixels>widgetWidth){
            String result=null;
            String tempString=null;
            // First guess of length: (length-1) divided by how many widths the text spans. For
            // example, 100 chars at 300 px in 100 px gives 33 chars plus "...".
            int approxText=sizeInPixels/widgetWidth;
            approxText=(text.length()-1)/approxText;
            result=text.substring(0,approxText);
            tempString=new StringBuffer().append(result).
                    append("...").toString();
            sizeInPixels=font.stringWidth(tempString);
            while(sizeInPixels>widgetWidth && tempString.length()>3){
                // Dropping 4 chars and adding "..." back shortens the text by one char per pass,
                // down to "..." alone when not even one char fits with it.
                result=tempString.substring(0,tempString.length()-4);
                tempString=new StringBuffer().append(result).
                        append("...").toString();
                sizeInPixels=font.stringWidth(tempString);
            }
            result=tempString;
            tempString=null;
            return result;
        }
        else return text;

    }

       /* Calcula la posición X a la izquierda de un texto para
        * que parezca centrado. De manera que la posición es
        * la mitad del contenedor menos la mitad del texto.
        */
    public synchronized static int calcTextXPos(Font font,String text,int maxWidth) {
    int x = 0;
    int textWidth  = font.stringWidth(text);
    // The result is negative when the text is wider than maxWidth. For example, maxWidth 100 and a
    // 40 px text give 30.
    x=(maxWidth / 2) - (textWidth / 2);
    return x;
}

    /**
     * Day and month are padded to two digits, and the year is appended unpadded: (5,3,y) gives
     * "05/03/y".
     */
    public synchronized static String getDateStringDDMMYYYY(int dia,int mes,int anyo){
        String fecha="";
        if(dia<10){
            fecha=fecha+"0"+dia;
        }
        else
            fecha=fecha+""+dia;
        if(mes<10){
            fecha=fecha+"/0"+mes;
        }
        else
            fecha=fecha+"/"+mes;
        fecha=fecha+"/"+anyo;
        return fecha;
    }

    /**
     * Both parts are padded to two digits: (9,5) gives "09:05". Negative values are not padded.
     */
    public synchronized static String getHourHHMM(int horas,int minutos){
        String hora="";
        if(horas<10){
            hora=hora+"0"+horas;
        }
        else
            hora=hora+""+horas;
        if(minutos<10){
            hora=hora+":0"+minutos;
        }
        else
            hora=hora+":"+minutos;
        return hora;
    }

    /**
     * Divide el texto por los intros y cada trozo por el ancho dado.
     * <br>
     * POST: Nos Devolvera un vector con las lineas resultantes
     * @param text texto a dividir
     * @param font fuente usada para medir
     * @param widgetWidth ancho maximo de linea
     * @param fec sangria de la primera linea
     * @return vector de lineas
     */
        public synchronized static Vector trozea(String text,Font font,int widgetWidth,int fec){
            int posAux;
            if((posAux=text.indexOf('\n'))>-1){
                Vector vector;
                vector=new Vector();
                String textoAux=text;
                // Each '\n' ends a piece. An empty piece wraps to no lines, so blank lines between
                // consecutive newlines disappear.
                while(posAux!=-1){
                    vector.addElement(textoAux.substring(0,posAux));
                    textoAux=textoAux.substring(posAux+1);
                    posAux=textoAux.indexOf('\n');
                }
                vector.addElement(textoAux);
                Enumeration enume;
                enume=vector.elements();
                vector=new Vector();
                int fecAux=fec;
                while(enume.hasMoreElements()){
                    String string;
                    string=(String)enume.nextElement();
                    // solo la primera linea lleva sangria
                    Vector vectorAux=trozeaSinIntros(string,font,widgetWidth,fecAux);
                    // Only the first piece keeps the indent fec.
                    fecAux=0;
                    Enumeration enume1=vectorAux.elements();
                    while(enume1.hasMoreElements()){
                        vector.addElement(enume1.nextElement());
                    }
                }
                return vector;
            }
            else
                return trozeaSinIntros(text,font,widgetWidth,fec);
        }
        /**
         * Divide un texto sin intros en lineas de ancho maxWidth; las palabras
         * mas anchas que maxWidth se parten por caracteres.
         * <br>
         * POST: Nos Devolvera un vector con lineas divididas por maxWidth
         * @param text texto a dividir
         * @param font fuente usada para medir
         * @param maxWidth ancho maximo de linea
         * @param fec sangria de la primera linea
         * @return vector de lineas
         */
         public synchronized static Vector trozeaSinIntros(String text,Font font,int maxWidth,int fec){
        int posIni=0;
        String linea="";
        String palabra;
        String palabraAux;
        int ancAux=0;
        int fecAux=0;
        Vector vector;
        vector=new Vector();
        palabra="";
        palabraAux="";
        linea="";
        ancAux=maxWidth;
        //Sangria
        //-------
        while(fec>=ancAux)fec-=ancAux;
        while(posIni<text.length()){
            int pos;
            if((pos=text.indexOf(' ',posIni))>-1){
                if(posIni!=pos){
                    // Words keep their trailing space, and measuring includes it.
                    palabra=text.substring(posIni,pos)+" ";
                }
                else palabra=" ";
                posIni=pos+1;
            }
            else{
                palabra=text.substring(posIni);
                posIni=posIni+palabra.length();
            }
            boolean cabe;
            if(fec>0){
                cabe=fec+font.stringWidth(linea)+font.stringWidth(palabra)<=ancAux;
            }
            else{
                cabe=font.stringWidth(linea)+font.stringWidth(palabra)<=ancAux;
            }
            if(cabe){
                linea=linea+palabra;
                palabraAux="";
            }
            else if(font.stringWidth(palabra)>ancAux){
                //Determinar cuantos caracteres caben en la linea actual
                if(fec>0)fecAux=ancAux-font.stringWidth(linea)-fec;
                else fecAux=ancAux-font.stringWidth(linea);
                if(fecAux>0){
                    pos=0;
                    String trozo="";
                    // The chunk grows until its width reaches the available space, so the last
                    // char added can go past it.
                    while(font.stringWidth(trozo)<fecAux){
                        trozo=trozo+palabra.charAt(pos++);
                    }
                    palabra=palabra.substring(pos);
                    vector.addElement(linea+trozo);
                    fec=0;
                }
                else{
                    vector.addElement(linea);
                    fec=0;
                }
                while(font.stringWidth(palabra)>ancAux){
                    String trozo="";
                    if(fec>0)fecAux=ancAux-fec;
                    else{
                        fecAux=ancAux;
                    }
                    pos=0;
                    while(font.stringWidth(trozo)<fecAux){
                        trozo=trozo+palabra.charAt(pos++);
                    }
                    palabra=palabra.substring(pos);
                    vector.addElement(trozo);
                    fec=0;
                }
                linea=palabra;
                palabraAux="";
            }
            else{
                vector.addElement(linea);
                fec=0;
                linea=palabra;
                palabraAux="";
            }
        }
        // The pending line is added only if non-empty, so empty text gives an empty vector.
        if(linea.length()+palabraAux.length()>ancAux)vector.addElement(linea);
        else if((linea+palabraAux).length()>0)vector.addElement(linea+palabraAux);
        return vector;
    }
}
