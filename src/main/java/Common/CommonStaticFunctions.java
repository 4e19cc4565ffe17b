/*
 * Holds application-wide static state and helpers for the MIDP user interface. The display, screen
 * loader, exit listener and colour scheme are set once through the setters, then read by the
 * alert, layout and validation helpers. Screen size is measured lazily from a throwaway Canvas and
 * cached, and the coordinate scalers build on it. The alert helpers and testValidChars need
 * setDisplay and setLoader to have run first, and Exit needs setExitListener. Other helpers cover
 * date parsing and age, a four-char size encoding, file-type recognition by extension,
 * choice-group selection and a count of unread items.
 */
package Common;

import App.AppEngine;
import App.Listeners.ExitListener;

import Gui.ScreenLoaderInterface;

import EldaTia.ImsPool;

import Peldetro.Idioma;

import DorreRa.MyAlert;

import java.io.IOException;
import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

public class CommonStaticFunctions {
    /**
     * -1 marks the size as not yet measured; whichever of getScreenHeight and getScreenWidth runs
     * first fills both fields.
     */
    private static int screenHeight=-1;
    private static int screenWidth=-1;
    private static Display display=null;
    private static ScreenLoaderInterface loader=null;
    private static int backgroundColor=0xFFFFFF;
    private static int textColor=0x0;
    private static int selectorColor=0x0;
    private static int buttonBackgroundColor=0x0;
    private static int buttonTextColor=0x0;
    private static ExitListener exitListener=null;
    /**
     * 0 means the separator has not been read yet.
     */
    private static char fileSeparator=0;
    /**
     * Filled on the first successful getAppIcon call; it stays null after a failed load, so the
     * next call tries again.
     */
    private static Image appIcon=null;

    public static synchronized Image getAppIcon(){
        if(appIcon==null){
            try {
                // Loaded from the application's bundled resources; on IOException a message is
                // printed and null is returned.
                appIcon=Image.createImage("/ImaniaIms.PNG");
            } catch (IOException ex) {
                System.out.println("Error al cargar las imagenes de archivo_sonido");
            }
        }
        return appIcon;
    }
    public synchronized static char getFileSeparator(){
        if(fileSeparator==0){
            // Only the first char of the property is kept; when the property is absent the
            // separator defaults to '/'.
            String separator = System.getProperty("file.separator");
            if (separator != null)
                fileSeparator = separator.charAt(0);
            else fileSeparator="/".charAt(0); // Por defecto el linux
        }
        return fileSeparator;
    }
	/**
	 * Transforma coordenadas Y segun la resolucion de la pantalla.
	 *
	 * @param nCoordY Coordenada Y a ser convertida.
	 * @return la coordenada Y escalada
	 */
	public synchronized static int relativiceY(int nCoordY) {
		// Scales against a 115-unit reference height, but only on taller screens; at 115 or less
		// the value is returned unchanged. On a 230-pixel screen, 10 becomes 10*230/115 = 20, and
		// integer division drops any remainder.
		if(CommonStaticFunctions.getScreenHeight() > 115)
			nCoordY = (nCoordY * CommonStaticFunctions.getScreenHeight())/115;
		return nCoordY;
	}

	/**
	 * Transforma coordenadas X segun la resolucion de la pantalla.
	 *
	 * @param nCoordX Coordenada X a ser convertida.
	 * @return la coordenada X escalada
	 */
	public synchronized static int relativiceX(int nCoordX) {
		// Uses the screen height, not the width, against a 120-unit reference. On a 240-pixel-high
		// screen, 10 becomes 10*240/120 = 20; screens 120 high or less leave the value unchanged.
		if(CommonStaticFunctions.getScreenHeight() > 120)
			nCoordX = (nCoordX * CommonStaticFunctions.getScreenHeight())/120;
		return nCoordX;
	}

    public static void Exit(){
        // Delegates to the listener registered with setExitListener; calling this before one is
        // set throws NullPointerException.
        exitListener.Exit();
    }

    public static void setExitListener(ExitListener exitListener) {
        CommonStaticFunctions.exitListener = exitListener;
    }

    public static ExitListener getExitListener() {
        return exitListener;
    }

    public static int getSelectorColor() {
        return selectorColor;
    }

    public static void setSelectorColour(int selectorColour) {
        CommonStaticFunctions.selectorColor = selectorColour;
    }

    public static int getBackgroundColor() {
        return backgroundColor;
    }

    public static void setBackgroundColour(int backgroundColour) {
        CommonStaticFunctions.backgroundColor = backgroundColour;
    }

    public static int getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    public static void setButtonBackgroundColour(int buttonBackgroundColour) {
        CommonStaticFunctions.buttonBackgroundColor = buttonBackgroundColour;
    }

    public static int getButtonTextColor() {
        return buttonTextColor;
    }

    public static void setButtonTextColour(int buttonTextColour) {
        CommonStaticFunctions.buttonTextColor = buttonTextColour;
    }

    public static int getTextColor() {
        return textColor;
    }

    public static void setTextColor(int textColour) {
        CommonStaticFunctions.textColor = textColour;
    }

    public static void setLoader(ScreenLoaderInterface loader){
        CommonStaticFunctions.loader=loader;
    }

    public static ScreenLoaderInterface getLoader() {
        return loader;
    }

    public static Display getDisplay() {
        return display;
    }

    public static void setDisplay(Display display) {
        CommonStaticFunctions.display = display;
    }

    public static int getScreenHeight(){
        // Not synchronized, unlike the scalers that call it; both dimensions are read from the
        // same Canvas and cached together.
        if(screenHeight==-1){
            // The empty anonymous Canvas is never shown; it exists only so its getHeight and
            // getWidth report the size a Canvas gets on this device.
            Canvas canvas = new Canvas() {
				public final void paint(Graphics g) {
				}
			};
            screenHeight= canvas.getHeight();
            screenWidth=canvas.getWidth();
        }
        return screenHeight;
    }
    public static int getScreenWidth() {
        if(screenWidth==-1){
            Canvas canvas = new Canvas() {
				public final void paint(Graphics g) {
				}
			};
            screenHeight= canvas.getHeight();
            screenWidth=canvas.getWidth();
        }
        return screenWidth;
    }
    public synchronized static void launchErrorAlert(String text){
        MyAlert alert = new MyAlert(Idioma.get(6),text,null, AlertType.ERROR);
        // Does nothing when an Alert is already current, so a second error never replaces the
        // first; the current screen is also passed to the loader.
        if(!(display.getCurrent() instanceof Alert))
        	loader.loadScreen(alert,display.getCurrent());
    }
	public synchronized static void launchInfoAlert(String title,String text){
        MyAlert alert = new MyAlert(title,text,null, AlertType.INFO);
		// Same guard as launchErrorAlert: an info alert is skipped while any Alert is showing.
		if(!(display.getCurrent() instanceof Alert))
			loader.loadScreen(alert,display.getCurrent());
	}
    public synchronized static String TamBytesHBuf(int tam) {
        String buf = "";
        // Splits tam into four chars using divisors 8388608, 16384 and 128, and TamBytesTInt
        // multiplies them back. For 300 the chars are 0, 0, 2 and 44, and 2*128+44 restores 300.
        buf = buf + (char) (tam / 8388608);
        tam = tam % 8388608;
        buf = buf + (char) (tam / 16384); // 128 * 128
        tam = tam % 16384;
        buf = buf + (char) (tam / 128);
        tam = tam % 128;
        buf = buf + (char) tam;
        return buf;
    }
    public synchronized static int TamBytesTInt(String buf) {
        // Expects at least four chars, as produced by TamBytesHBuf; a shorter string throws
        // StringIndexOutOfBoundsException.
        int tam = (buf.charAt(0) * 8388608)
            + (buf.charAt(1) * 16384) // 128 * 128
            + (buf.charAt(2) * 128)
            + buf.charAt(3);
        return tam;
    }
    public synchronized static int translateEdad(String fecha) {
        Calendar fechaUtil;
        // These two exact strings return 0 without being parsed.
        if(fecha.compareTo("19000000")==0){
        	System.out.println("Entro fefha = "+fecha+" resultado 0");
           return 0;
        }
        if(fecha.compareTo("19000101")==0){
        	System.out.println("Entro fefha = "+fecha+" resultado 0");
           return 0;
        }
        // With adicionarDia true the parsed day is one higher. So when the month and day match
        // today's, dias is -1 and the extra year is counted only from the next day.
        fechaUtil=parseCalendarString(fecha,true);
        Calendar cal;
        cal=Calendar.getInstance();
        System.out.println("Fecha parametro "+fecha);
        int annos=cal.get(Calendar.YEAR)-fechaUtil.get(Calendar.YEAR);
        int meses=cal.get(Calendar.MONTH)-fechaUtil.get(Calendar.MONTH);
        int dias=cal.get(Calendar.DAY_OF_MONTH)-fechaUtil.get(Calendar.DAY_OF_MONTH);
        System.out.println("res annos "+annos+" meses "+meses+" días "+dias);
        // A year is counted only once the month and day have been reached. A negative month
        // difference, or an equal month with a negative day difference, takes one off.
        if(meses==0){
            if(dias < 0){
                annos=annos-1;
            }
        }
        else if(meses<0){
            annos=annos-1;
        }
        System.out.println("Entro fefha = "+fecha);
        System.out.println("resultado = "+annos);
        return annos;
    }
    public synchronized static String capitalize(String cadena) {
        if (cadena == null) return "";
        if (cadena.length() == 0) return "";
        String inicio, fin;
        inicio = "";
        inicio = inicio + cadena.charAt(0);
        fin = cadena.substring(1);
        inicio = inicio.toUpperCase();
        fin = inicio + fin;
        return fin;
    }
    public synchronized static Calendar parseCalendarString(String fecha,boolean adicionarDia){
        Calendar fechaUtil=Calendar.getInstance();
        // Expects yyyyMMdd in the first eight chars; a shorter or non-numeric string throws. The
        // two month digits go into Calendar.MONTH as they are.
        fechaUtil.set(Calendar.YEAR,Integer.parseInt(fecha.substring(0,4)));
        fechaUtil.set(Calendar.MONTH,Integer.parseInt(fecha.substring(4,6)));
        int dias=Integer.parseInt(fecha.substring(6,8));
        if(adicionarDia)
        {
                dias++;
        }

        fechaUtil.set(Calendar.DAY_OF_MONTH,dias);
        // A time part is read only when the string is longer than 9 chars, as HHmmss at positions
        // 9 to 14, so position 8 is skipped. Without it, hour, minute and second keep the current
        // time's values.
        if(fecha.length()>9) {
            fechaUtil.set(Calendar.HOUR_OF_DAY,Integer.parseInt(fecha.substring(9,11)));
            fechaUtil.set(Calendar.MINUTE,Integer.parseInt(fecha.substring(11,13)));
            fechaUtil.set(Calendar.SECOND,Integer.parseInt(fecha.substring(13,15)));
        }
        return fechaUtil;
    }
    public synchronized static boolean soundStringSupported(String formato){
        if (formato == null)
            return false;

        // Matches the exact MIME string against the content types the platform reports for the
        // device protocol, printing each one. Null input returns false.
        String[] sup = Manager.getSupportedContentTypes("device");
        for(int k = 0; k < sup.length; k++){
            System.out.println(sup[k]);
            if (formato.compareTo(sup[k]) == 0) {
                 return true;
            }
        }
        return false;
    }
    public synchronized static String recognizeSoundType(String file){
        // Takes the text after the last '.', or the whole name when there is none, and upper-cases
        // it so matching ignores case. Unknown extensions give null.
        String fileExt = file.substring(file.lastIndexOf('.')+1);
        fileExt = fileExt.toUpperCase();
        String formato = null;
        if (fileExt.compareTo("AU") == 0) {
            formato = "audio/basic";
        }
        else if (fileExt.compareTo("SND") == 0) {
            formato = "audio/basic";
        }
        else if (fileExt.compareTo("MPG") == 0) {
            formato = "audio/mpeg";
        }
        else if (fileExt.compareTo("MP3") == 0) {
            formato = "audio/mpeg";
        }
        else if (fileExt.compareTo("AIF") == 0) {
            formato = "audio/x-aiff";
        }
        else if (fileExt.compareTo("AIFF") == 0) {
            formato = "audio/x-aiff";
        }
        else if (fileExt.compareTo("AIFC") == 0) {
            formato = "audio/x-aiff";
        }
        else if (fileExt.compareTo("WAV") == 0) {
            formato = "audio/x-wav";
        }
        else if(fileExt.compareTo("MID")== 0){
            formato = "audio/midi";
        }
        return formato;
    }
    /**
     * Recognize the video extensions 3gp and mp4
     * @param file nombre del fichero
     * @return el tipo MIME del video, o null si no se reconoce
     */
    public synchronized static String recognizeVideoType(String file){
        // Same extension rule as recognizeSoundType; only 3GP and MP4 map to a type, anything else
        // gives null.
        String fileExt = file.substring(file.lastIndexOf('.')+1);
        fileExt = fileExt.toUpperCase();
        String formato = null;
        if (fileExt.compareTo("3GP") == 0) {
            formato = "video/3gpp";
        }
        else if (fileExt.compareTo("MP4") == 0) {
            formato = "video/mp4";
        }


        return formato;
    }

    /**
     * test if it is an image type allowed;
     */
    public synchronized static boolean isImageType(String file) {
        // Extension is compared case-insensitively; only JPG, GIF, PNG and BMP return true.
        String fileExt = file.substring(file.lastIndexOf('.') + 1);
        fileExt = fileExt.toUpperCase();
        if (fileExt.compareTo("JPG") == 0) {
            return true;
        }
        else if (fileExt.compareTo("GIF") == 0) {
            return true;
        }
        else if (fileExt.compareTo("PNG") == 0) {
            return true;
        }
        else if (fileExt.compareTo("BMP") == 0) {
            return  true;
        }
        return false;
    }
    public synchronized static int getMarked(ChoiceGroup choice){
        boolean seleccionados[];
        // Returns the index of the first selected entry, or -1 when nothing is selected or the
        // group is empty.
        seleccionados=new boolean[choice.size()];
        choice.getSelectedFlags(seleccionados);
        for(int i=0;i<seleccionados.length;i++){
            if(seleccionados[i])
                return i;
        }
        return-1;
    }
    /**
     * Scales to the screen width minus 15 pixels and keeps the aspect ratio, so a small image is
     * enlarged rather than left as it is.
     */
    public static Image createThumbnail(Image image){
        int width=image.getWidth();
        int height=image.getHeight();

        //limit should be determined by the screen width
        int limit=
                                new Canvas() {
					public final void paint(Graphics g) {
					}
				}.
                        getWidth();

        //allow room for "limit" value not entire screen width
        limit-=15;

        int thumbWidth;
        int thumbHeight;

        thumbWidth = limit;

        //clear out memory
        System.gc();

        // Height follows the width ratio: a 320x240 image on a 175-pixel-wide screen gets
        // thumbWidth 160 and thumbHeight 160*240/320 = 120.
        thumbHeight = (thumbWidth*height)/width;

        Image thumbImage=Image.createImage(thumbWidth,thumbHeight);
        Graphics grahpics=thumbImage.getGraphics();

        int origX,origY;

        for(int y= 0;y<thumbHeight;y++)  {

            origY = y*height / thumbHeight;

            for(int x = 0; x<thumbWidth;x++)  {
                origX=x*width/thumbWidth;
                // Nearest-neighbour sampling: clipping to the single pixel (x,y) and drawing the
                // source shifted by (x-origX, y-origY) lands source pixel (origX,origY) there. In
                // the 320-to-160 example, x=80 takes origX = 80*320/160 = 160.
                grahpics.setClip(x,y,1,1);
                grahpics.drawImage(image,x-origX,y-origY,Graphics.TOP|Graphics.LEFT);
            }
        }

        // Returns an immutable copy of the mutable drawing buffer.
        return Image.createImage(thumbImage);
        }


    /**
     * Fits the image inside widthMax by heighthMax without exceeding either limit and keeps its
     * aspect ratio; images smaller than the limits are enlarged.
     */
    public static Image createThumbnail(Image image,int widthMax,int heighthMax){
        int width=image.getWidth();
        int height=image.getHeight();

        int limitW=widthMax;
        int limitH=heighthMax;
        int thumbWidth;
        int thumbHeight;

        // The axis with the larger ratio to its limit is scaled to that limit, and a tie goes to
        // width. For example, 400x300 into 100x100 is 4 times too wide and 3 times too tall, so it
        // becomes 100x75.
        if(height*limitW>width*limitH){
            //the height exceeds more: scale by height
            thumbHeight=limitH;
            thumbWidth= (thumbHeight*width)/height;

        }

        else {
            //scale by width
            thumbWidth = limitW;
            thumbHeight = (thumbWidth*height)/width;
        }

        Image thumbImage=Image.createImage(thumbWidth,thumbHeight);
        Graphics grahpics=thumbImage.getGraphics();

        int origX,origY;

        // Each target pixel is sampled from the source by the same single-pixel clip and offset
        // draw as the screen-width overload.
        for(int y= 0;y<thumbHeight;y++)  {

            origY = y*height / thumbHeight;

            for(int x = 0; x<thumbWidth;x++)  {
                origX=x*width/thumbWidth;
                grahpics.setClip(x,y,1,1);
                grahpics.drawImage(image,x-origX,y-origY,Graphics.TOP|Graphics.LEFT);
            }
        }

        return Image.createImage(thumbImage);
    }


    public synchronized static MyAlert securityExceptionAlert(){
        System.out.println("Security Exception");
        String title = Idioma.get(194) + ':';
        String msg= Idioma.get(201);
        // Only builds the alert; the caller decides where and when it is shown.
        return new MyAlert(title,msg,null, AlertType.ERROR);
    }
    /**
    * Cuenta los IMS sin leer de la carpeta de entrada Buzon
     */
    public static int numeroImsSinLeer(){
        int sinLeer=0;
        // Counts entries whose getLeido is false, walking the pool by vector index.
        ImsPool imspool=AppEngine.getBuzonInstance();
        for(int k=0;k<imspool.size();k++){
            if(!imspool.getImsByVectorId(k).getLeido())
                    sinLeer++;
        }

        return sinLeer;
    }
    /**
     * @param text texto a comprobar
     * @param name nombre del campo mostrado en los mensajes de error
     * @param accent admite vocales acentuadas y ñ
     * @param space admite espacios
     * @param slash admite '/'
     * @param empty admite texto vacio
     * @param chars longitud requerida (0 sin limite)
     * @return true  si paso todas las comprobaciones y se pasa los false son erroneas
     */
    public static boolean testValidChars(String text,String name,boolean accent,
        boolean space,boolean slash,boolean empty,int chars){

        // This prefix, followed by the field name, starts the error message for both length
        // failures.
        String msg = Idioma.get(482) + name;
        boolean ok = true;
        // Empty text passes only when empty is true. Otherwise the error states the required
        // length when chars is non-zero.
        if (text.length() == 0) {
            if (empty) return true;
            if (chars != 0) {
                msg += Idioma.get(483) +
                    chars + Idioma.get(484);
            }
            else
                msg +=  Idioma.get(485);
            launchErrorAlert(msg);
            return false;
        }
        // chars acts as a minimum: text longer than chars still passes this check.
        if ((chars != 0) && (text.length() < chars)) {
             msg += Idioma.get(483) + chars +
         Idioma.get(484);
            launchErrorAlert(msg);
            return false;
        }
        // Each char starts rejected unless it is an ASCII letter, a digit or one of the listed
        // symbols; the accent, space and slash flags can then admit it again. The loop stops after
        // the first char that stays rejected. For example, 'a b' passes with space true, but the
        // blank rejects it with space false.
        for (int i = 0; (i < text.length()) && ok; i++) {
            char c = text.charAt(i);
            if (((c < 'A') || (c > 'Z'))
                && ((c < 'a') || (c > 'z'))
                && ((c < '0') || (c > '9'))
                && (c != '-')
                && (c != '=')
                && (c != '_')
                && (c != '<')
                && (c != '>')
                && (c != '[')
                && (c != ']')
                && (c != '{')
                && (c != '}')
                && (c != '.')
                && (c != '#')
                && (c != '@')
                && (c != '|'))
                ok = false;
            if (accent)
                if ((c == 'ñ')||(c == 'Ñ')||(c=='á')||(c=='é')||(c=='í')
                    ||(c=='ó')||(c=='ú') || (c=='Á')||(c=='É')||(c=='Í')
                    ||(c=='Ó')||(c=='Ú') || (c=='ä')||(c=='ë')||(c=='ï')
                    ||(c=='ö')||(c=='ü') || (c=='Ä')||(c=='Ë')||(c=='Ï')
                    ||(c=='Ö')||(c=='Ü') || (c=='à')||(c=='è')||(c=='ì')
                    ||(c=='ò')||(c=='ù') || (c=='À')||(c=='È')||(c=='Ì')
                    ||(c=='Ò')||(c=='Ù')
                        )
                    ok = true;
            if (space)
                if (c == ' ')
                    ok = true;
            if (slash)
                if (c == '/')
                    ok = true;

        }
        // The message lists the extra characters allowed by the flags, and its closing localized
        // text depends on whether spaces are allowed.
        if (!ok) {
            msg = Idioma.get(482) + name + Idioma.get(486);

            if (accent)
                msg += "ñ, Ñ, ";
            if (slash)
                msg += "/, ";
            msg += "-,_,|,<,>,[,],{,},.,@,#";
            if (space) msg += Idioma.get(487);
            else msg += Idioma.get(488);
            CommonStaticFunctions.launchErrorAlert(msg);
        }
        return ok;
    }




}
