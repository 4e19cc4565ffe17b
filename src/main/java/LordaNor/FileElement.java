/*
 * A file-explorer list row: it sorts a file into one of the type constants from its name and path,
 * takes the matching icon from the shared FileExplorerIconService, sizes itself from that icon and
 * the default font, and paints the icon and the name. When a highlighted row's name does not come
 * back unchanged from CommonTextUtils.prepareText, paint stores the text area, font and colors in
 * the public highlight fields and clears animationStopped. needAnimation then reports true, and
 * each animate call redraws the name rotated by one more character. paint must run before animate,
 * because animate only reuses what paint stored.
 */
package LordaNor;

import Common.CommonStaticFunctions;
import Common.CommonTextUtils;
import Common.MyCustomItem;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Esta clase representa un elemento en el explorador de  ficheros.
 *
 */
public class FileElement extends MyCustomItem
{

    /**
     * Type codes kept in fileType; getIcon maps each one to an icon, and DESCONOCIDO or any
     * unlisted value falls to the generic file icon.
     */
    public static final int CARPETA = 0; //Un elemento carpeta
    public static final int SONIDO  = 1; //Un sonido
    public static final int IMAGEN  = 2; //Una imagen
    public static final int VIDEO   = 3; //Un video
    public static final int DESCONOCIDO = 4; //Desconocido
    public static final int RAIZ = 5;    //Un elemento raiz
    public static final int MEMCARD = 6;
    public static final int DIRECTORIO_ANTERIOR = 7;


    public int  fileType;
    public String name;
    /**
     * Full location of the entry; for the two-argument constructor a trailing separator marks a
     * folder, and getFileNameAndPath returns it unchanged.
     */
    public String path;
    /**
     * Set only by resolveFileType, and only for sound or video names; null otherwise, including
     * after the three-argument constructor.
     */
    public String mime;

    //Atributos para el highlighting
    public int highlightWidth  = 0;
    public int highlightHeight = 0;
    public Font highlightFont  = null;

    /**
     * Scroll state written by paint and read by animate. highlightX and highlightY are absolute,
     * with the Graphics translation already added, because animate removes the translation before
     * drawing.
     */
    public boolean animationStopped = true;
    public int highlightX = 0;
    public int highlightY = 0;
    public int highlightTextColor = 0;
    public int highlightBackgroundColor = 0;
    /**
     * Index of the first name character shown by animate; paint resets it to 0 whenever the row is
     * not highlighted, so scrolling restarts when the row is selected again.
     */
    public int scrollOffset = 0;

    /**
     *
     * @param fileType int
     * @param path String
     * @param name String
     */
    public FileElement(int fileType, String path, String name)
    {
        // No type detection runs here and mime stays null, so the caller's fileType is taken as
        // given.
        super(null);
        this.path = path;
        this.name = name;
        this.fileType = fileType;

    }

    /**
     * Construye el objeto a partir de un nombre de fichero y su ruta.
     * y determina automaticamente el tipo del fichero.
     * Presupone que si no tiene extension y termina en / es un directorio.
     * @param path String
     * @param name String
     */
    public FileElement(String path, String name)
    {
        super(null);
        this.path = path;
        this.name = name;
        // Must come after path and name are assigned, because resolveFileType reads both.
        resolveFileType();

    }



    /**
     * Realiza un reconocimiento del tipo de fichero.
     */
    public final void resolveFileType()
    {
        char separador = CommonStaticFunctions.getFileSeparator();

        // '..' is checked first, so the parent entry gets its own type whatever its path is.
        if (name.compareTo("..") == 0){
            fileType = FileElement.DIRECTORIO_ANTERIOR;
            mime = null;
            return;
        }


        if ( path.charAt(path.length() -1) ==  CommonStaticFunctions.getFileSeparator()){
            fileType = FileElement.CARPETA;
            mime = null;
            return;
        }


        // With no dot in the name there is no extension, so the recognizers below are skipped and
        // the type falls to DESCONOCIDO with mime null.
        if (getExtension() == null)
        {
            if ( path.charAt(path.length() -1) == separador)
            {
                fileType = FileElement.CARPETA;
            }
            else
            {
                fileType = FileElement.DESCONOCIDO;
            }
            mime = null;
            return;
        }

        String mime;
        // Sound is tried before video and video before image, so a name matched by more than one
        // recognizer takes the first match. Only the sound and video recognizers supply a mime,
        // which is copied to the field.
        if ((mime = CommonStaticFunctions.recognizeSoundType(this.name)) != null)
        {
            fileType = FileElement.SONIDO;
            this.mime = mime;
            return;
        }
        else if ((mime = CommonStaticFunctions.recognizeVideoType(this.name)) != null)
        {
            fileType = FileElement.VIDEO;
            this.mime = mime;
            return;
        }
        else if (CommonStaticFunctions.isImageType(name))
        {
            fileType = FileElement.IMAGEN;
            this.mime = null;
            return;
        }
        else
        {
            fileType = FileElement.DESCONOCIDO;
            this.mime = null;
            return;
        }



    }

    /**
     *
     * @param filename String
     * @return String
     */
    public String getExtension(String filename) 
    {
        String tmpFileType = null;
        int index;
        // lastIndexOf takes the part after the final dot: 'song.remix.mp3' gives 'mp3' and
        // 'notes.' gives an empty string, while a name without a dot, or a null name, gives null.
        if (filename != null && (index = filename.lastIndexOf('.')) > -1) 
        {
            tmpFileType = filename.substring(index + 1);
        }
        return tmpFileType;
    }

    /**
     *
     * @return String
     */
    public String getExtension()
    {
        return getExtension(this.name);
    }

    /**
     *
     * @return Icon
     */
    public final Image getIcon()
    {
        // Every call goes through the singleton, which loads an icon on first use; a failed load
        // returns null, which getMinContentHeight tolerates.
        switch (fileType){
            case FileElement.CARPETA:
                return FileExplorerIconService.instance().getCarpetaIcon();

            case FileElement.SONIDO:
                return FileExplorerIconService.instance().getSonidoIcon();

            case FileElement.IMAGEN:
                return FileExplorerIconService.instance().getImagenIcon();

            case FileElement.VIDEO:
                 return FileExplorerIconService.instance().getVideoIcon();

            case FileElement.RAIZ:
                return FileExplorerIconService.instance().getRaizIcon();

            case FileElement.MEMCARD:
                return FileExplorerIconService.instance().getMemCardIcon();

            case FileElement.DIRECTORIO_ANTERIOR:
                return FileExplorerIconService.instance().getDirectorioAnteriorIcon();

            default:
                return FileExplorerIconService.instance().getArchivoIcon();

        }
    }

    /**
     * Row height is the taller of icon and font plus 6 pixels of padding: a 16-pixel icon with a
     * 20-pixel font gives 26.
     */
    public int getMinContentHeight()
    {
        int iconHeight = 0;
        int textHeight = FileElement.getDefaultFont().getHeight();

        if (getIcon() != null)
        {
            if (getIcon().getHeight() > textHeight)
                iconHeight = getIcon().getHeight();
            else
                iconHeight = textHeight;

        }
        else
        {
            iconHeight = textHeight;

        }
        return iconHeight + 6;
    }

    /**
     * Width ignores the content and is the screen width less relativiceX(8).
     */
    public int getMinContentWidth()
    {
        return CommonStaticFunctions.getScreenWidth() -
               CommonStaticFunctions.relativiceX(8);
    }

    /**
     * Preferred sizes ignore the offered dimension and reuse the minimum ones.
     */
    public int getPrefContentHeight(int width) {
        return getMinContentHeight();
    }

    public int getPrefContentWidth(int height){
        return getMinContentWidth();
    }


    /**
     * Shared by sizing and painting, so the measured height matches the drawn text.
     */
    public static Font getDefaultFont()
    {
        return Font.getFont(Font.FACE_SYSTEM,
                              Font.STYLE_PLAIN,
                              Font.SIZE_MEDIUM);
    }

    /**
     * Draws into an area w pixels wide but fills only getMinContentHeight rows of background.
     */
    public void paint(Graphics g, int w, int h)
    {
        int colorInicial = g.getColor();


        int minContentHeight = getMinContentHeight();
        int bgColor = CommonStaticFunctions.getBackgroundColor();
        int fontColor = CommonStaticFunctions.getTextColor();

        // A highlighted row swaps the background and text colors and is drawn as an inverted bar.
        if (isHighLight())
        {

            int tempColor = bgColor;

            bgColor = fontColor;
            fontColor = tempColor;

        }
        else
        {
            scrollOffset = 0;
        }
        //Pintar fondo
        g.setColor(bgColor);
        g.fillRoundRect(0 ,0, w,minContentHeight,2,2);

        g.setColor(fontColor);

        g.setFont(getDefaultFont());
        // Text starts 6 pixels plus the icon width in, and the icon sits at x 2. With w 200 and a
        // 16-pixel icon, text starts at 22 and may use 180 pixels; in a 26-pixel row the icon is
        // drawn at y 5 and 20-pixel text at y 3.
        int x = 6;

        //Pintar el icono
        x += getIcon().getWidth();

        int elementWidth = w - getIcon().getWidth() - 4 /*margen izquierdo icono*/;

        int y = (minContentHeight - getIcon().getHeight()) / 2;
        g.drawImage(getIcon(),2, y, Graphics.LEFT | Graphics.TOP);

        //Pintar el texto
        y = (minContentHeight - g.getFont().getHeight()) / 2;

        String preparedText;
        // The highlight fields change only when prepareText returns something other than the name;
        // otherwise they keep their last values.
        if ((preparedText = CommonTextUtils.prepareText(name, g.getFont(), elementWidth)).compareTo(name) != 0)
        {


            if (isHighLight())
            {
                animationStopped       = false;
                // The translation is added so that animate, which draws at the untranslated
                // origin, hits the same screen spot; the stored width is 2 pixels narrower than
                // the text area.
                highlightX			    = x + g.getTranslateX();
                highlightY			    = y + g.getTranslateY();
                highlightWidth		    = elementWidth - 2;
                highlightHeight	     	= g.getFont().getHeight();
                highlightFont 		 	= g.getFont();
                highlightTextColor   	= fontColor;
                highlightBackgroundColor = bgColor;

            }
            else
            {
                animationStopped         = true;
                highlightWidth           = 0;
                highlightHeight          = 0;
                highlightTextColor       = 0;
                highlightBackgroundColor = 0;
                highlightFont 			= null;
                highlightX				= 0;
                highlightY				= 0;
            }
        }
        // The prepared text is drawn, not the raw name; animate later paints over this same area.
        g.drawString(preparedText, x , y , Graphics.LEFT | Graphics.TOP);

        // Restores the caller's color; the font set above stays changed.
        g.setColor(colorInicial);
    }


    /**
     * @return Returns the mime.
     */
    public String getMime() {
        return mime;
    }

    /**
     * @return Returns the nombre.
     */
    public String getNombre() {
        return name;
    }

    /**
     * @return Returns the fileType.
     */
    public int getFileType() {
        return fileType;
    }

    /**
     * @return Returns the fileNameAndPath.
     */
    public String getFileNameAndPath() {
        return this.path;
    }

    /**
     * Stays true from a highlighted paint whose text was altered until a later non-highlighted
     * paint of altered text sets animationStopped again.
     */
    public boolean needAnimation()
    {
        if (!animationStopped)
            return true;
        return false;
    }

    public void animate(Graphics g)
    {
        // Has no effect until paint has recorded a font, so a call before the first highlighted
        // paint draws nothing.
        if (!animationStopped && highlightFont != null)
        {
            //Mover el origen hasta la posicion inicial
            int translateX = g.getTranslateX();
            int translateY = g.getTranslateY();
            // Moves back to the untranslated origin, because highlightX and highlightY already
            // include the translation that paint saw.
            g.translate(-translateX, -translateY);

            //Guardar el color inicial del graphic
            int color = g.getColor();

            //Borrar el texto pintado (cambiando las posiciones)
            g.setColor(highlightBackgroundColor);
            // Blanks the previous frame with the highlighted background color before drawing the
            // next one.
            g.fillRect(highlightX, highlightY, highlightWidth, highlightHeight);

            //Colocar la fuente del item

            g.setFont(highlightFont);

            //Modificar el offset de scrolling
            String textoACortar = null;
            String textoCortado = null;
            if (scrollOffset == 0)
            {
                textoACortar = textoCortado = CommonTextUtils.prepareText(name, highlightFont, highlightWidth);

            }
            else
            {
                // Rotates the name by scrollOffset with three spaces at the seam: 'abcdef' at
                // offset 2 becomes 'cdef   ab', which is then fitted to highlightWidth.
                textoACortar =  name.substring(scrollOffset) + "   " + name.substring(0,scrollOffset);
                textoCortado = CommonTextUtils.prepareText(textoACortar, highlightFont, highlightWidth);

            }

            g.setColor(highlightTextColor);
            g.drawString(textoCortado, highlightX, highlightY , Graphics.LEFT | Graphics.TOP);


            // The offset runs from 0 to name.length() and then wraps. At the full length the text
            // is three spaces followed by the whole name, so one cycle takes length + 1 frames.
            if (scrollOffset < name.length())
                scrollOffset ++;
            else
                scrollOffset = 0;

            //Dejar el origen y el color como estaban
            g.setColor(color);
            // Restores color and translation in reverse order of change, leaving the Graphics as
            // it was received except for the font.
            g.translate(translateX, translateY);

        }
    }

}
