package Gui;

import Common.CommonStaticFunctions;
import Common.CommonTextUtils;
import Common.ScrollBar;

import EldaTia.Ims;

import Peldetro.Idioma;

import DorreRa.MyImageItem;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.ImsUrl;
import DorreRa.MyTextLine;

/**
 * Canvas viewer that splits the text into plain pieces and pieces marked with url tags, wraps them
 * to textWidth and draws them line by line.
 */
public class ScreenImsViewer3 extends Canvas implements ScreenInterface, CommandListener
{
    /** Referencia a la ventana en la pila a la que se debe volver al pulsar el boton de vuelta */
    public Displayable previousScreen;
    
    /**Cargador en el que se ejecutara la ventana actual*/
    public ScreenLoaderInterface loader;
    
    
    /**Lineas de texto a mostrar*/
    private Vector textLines;
    /**
     * Text as passed to setImsText, before splitting.
     */
    private String imsText;
    
    private MyImageItem imageItem = null;
    
    /**
     * Wrap width: canvas width minus 8 px on each side, so 240 gives 224.
     */
    private int textWidth;
    
    public int margin = 4;
    
    
    
    /**Comando que permite volver a la pantalla anterior*/
    public Command backCommand;
    
    public int scrollOffset = 0;
    public ScrollBar scrollBar = null;
    
    
    
    /** Constructor de la ventana
     * @param title un String que muestra un titulo de la ventana
     * @param msg El mensaje a mostrar
     * @param loader El cargador que ejecutara esta ventana
     * @param previousScreen referencia a la ventana en la pila a la que se debe volver al pulsar el boton de vuelta
     */
    public ScreenImsViewer3(String title, Ims msg, Displayable previousScreen, ScreenLoaderInterface loader)
    {
        textWidth = this.getWidth() - 8*2; // restamos 8 por la izquierda y la derecha

        this.previousScreen = previousScreen;
        this.loader = loader;
        setTitle(title);
        
        textLines = new Vector();
        setImsText("hola esta es la prueba de las urls <url>http://www.chatapp.example/</url> jeje y esta es la prueba con dos <url>http://www.google.com/</url>");        
        
        backCommand = new Command(Idioma.get(43), Command.BACK, 0);
        addCommand(backCommand);
        setCommandListener(this);
    }
    
    
    public void commandAction(Command c, Displayable s)
    {
        if(c == backCommand)
        {
            loader.loadScreen(previousScreen);
            freeMemory();
        }
    }
    
    /**
     * The paint procedure
     */
    public void paint(Graphics g)
    {
        int screenWidth = getWidth();
        int screenHeight = getHeight();
        
        int color = CommonStaticFunctions.getTextColor();
        
        g.setColor(CommonStaticFunctions.getBackgroundColor());
        g.fillRect(0, 0, screenWidth, screenHeight);
        
        g.setColor(color);
        // Shifts 2 px right only when there is no scroll bar. Both cases apply scrollOffset
        // vertically.
        if (scrollBar == null)
            g.translate(2, scrollOffset);
        else
            g.translate(0, scrollOffset);
        
        int y = margin;
        
        
        // Dibujar la linea del remitente
        g.setFont(labelFont());
        String label = "De:";
        int labelW = labelFont().stringWidth(label);
        
        String nombre = "Usuario";
        
        // Width for the sender line. With margin 4 and width 240 it is 240-8-2-4-2 = 224.
        int maxNameLen = this.getWidth() - margin*2 - 2 - margin - 2;
        
        
        // The name is trimmed to leave room for the label plus a 5 px gap.
        nombre = CommonTextUtils.prepareText(nombre, nameFont(), maxNameLen - 5 - labelW);
        int nombreW = nameFont().stringWidth(nombre);
        
        // Centers label, gap and name within maxNameLen, then offsets by margin.
        int labelX = (maxNameLen - (labelW+5+nombreW)) / 2 + margin;

        g.drawString(label, labelX, y, Graphics.TOP | Graphics.LEFT);
        labelX += labelW;
        
        g.setFont(nameFont());
        g.drawString(nombre, labelX+5, y, Graphics.TOP | Graphics.LEFT);

        
        // Advances by the font height plus margin/2-1, which is 1 px with margin 4.
        y += g.getFont().getHeight() + margin/2 -1;
        
        
        // Line
        g.setColor(CommonStaticFunctions.getSelectorColor());
        g.drawLine(margin-2, y, getWidth() - margin*2 - 2, y);
        
        g.setColor(CommonStaticFunctions.getTextColor());
        
        y = y + margin*2;
        
        
        for(int i=0; i<textLines.size(); i++)
        {
            MyTextLine trozo = (MyTextLine)(textLines.elementAt(i));
            
            // The height used here is from the font set for the previous fragment, because the
            // font is switched only below.
            if(trozo.xOffset == 0 && i>0)
                y += g.getFont().getHeight() + margin;
            
            
            if(trozo.isLink)
                g.setFont(linkFont());
            else
                g.setFont(plainFont());
            
            g.setColor(color);
            
            System.out.println("__" + trozo.text + "__  --> desp = " + trozo.xOffset);
            
            g.drawString(trozo.text, 4 + trozo.xOffset, y, Graphics.TOP | Graphics.LEFT);
        }
    }
    
    
    public void NotifyNowAtTop()
    {
        
    }
    
    
    /** No hay recursos que liberar en esta ventana.
     */
    public void freeMemory()
    {
    }
    
    
    
    private static Font plainFont()
    {
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    }
    
    private static Font linkFont()
    {
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
    }
    
    
    private static Font nameFont()
    {
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    }
    
    private static Font labelFont()
    {
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }
    
    /**
     * Splits at url tag pairs into a Vector of plain Strings and instances of ImsUrl built from the
     * enclosed text, then wraps each piece into textLines.
     */
    public void setImsText(String text)
    {
        imsText = text;
        
        
        if(text.length() > 0)
        {
            System.out.println("trozeado para las urls");
            
            int inicio;
            int fin;
            String trozo;
            Vector pieces = new Vector();

            inicio = 0;
            
            // Each pass consumes the text up to one opening tag. It also consumes the matching
            // closing tag when there is one; if there is none, the search continues in the rest.
            while(inicio >= 0)
            {
                inicio = text.indexOf("<url>");
                
                if(inicio < 0)
                    break;
                
                // Text before the tag is added even when empty, so text starting with a tag first
                // adds "".
                trozo = text.substring(0, inicio);
                
                pieces.addElement(trozo);
                
                text = text.substring(inicio + "<url>".length());
                
                fin = text.indexOf("</url>");
                if(fin >= 0)
                {
                    pieces.addElement(new ImsUrl(text.substring(0, fin)));
                    text = text.substring(fin + "</url>".length());
                }
            }
            
            if(text.length() > 0)
            {
                if(inicio >= 0)
                {
                    trozo = text.substring(0, inicio);
                    pieces.addElement(new ImsUrl(trozo));
                }
                else
                {
                    pieces.addElement(text);
                }
            }

            
            
            
            System.out.println("Vector de trozos__________");
            Vector line;
            
            
            // Carries where the previous piece's last line ends into wrapping the next piece: a
            // piece of one line ends after that offset plus its own width. Only the first line of
            // a piece gets it, and later lines get 0.
            int despFin = 0;
            int despIni;
            
            for(int i=0; i<pieces.size(); i++)
            {
                if(pieces.elementAt(i) instanceof ImsUrl)
                {
                    ImsUrl url =(ImsUrl)pieces.elementAt(i);
                    
                    System.out.println("--> Url --> " + url.url);
                    
                    line = CommonTextUtils.trozea(url.url, linkFont(), textWidth, despFin);
                    despIni = despFin;
                    
                    // An empty result leaves despFin unchanged for the following piece.
                    if(line.size() > 0)
                    {
                        for(int j=0; j<line.size(); j++)
                        {
                            textLines.addElement(new MyTextLine((String)(line.elementAt(j)), MyTextLine.URL, linkFont(), despFin));
                            
                            if(despFin > 0)
                                despFin = 0;
                        }
                        
                        despFin = (line.size() == 1 ? despIni : 0) + linkFont().stringWidth((String)line.lastElement());
                        
                        
                        line.removeAllElements();
                    }
                }
                else
                {
                    System.out.println("--> " + (String)pieces.elementAt(i));
                    
                    line = CommonTextUtils.trozea((String)(pieces.elementAt(i)), plainFont(), textWidth, despFin);
                    despIni = despFin;
                    
                    if(line.size() > 0)
                    {
                        for(int j=0; j<line.size(); j++)
                        {
                            textLines.addElement(new MyTextLine((String)(line.elementAt(j)), MyTextLine.TEXT, plainFont(), despFin));
                            if(despFin > 0)
                                despFin = 0;
                        }
                        
                        despFin = (line.size() == 1 ? despIni : 0) + plainFont().stringWidth((String)(line.lastElement()));
                        
                        
                        line.removeAllElements();
                    }
                    
                }
            }
            
            
            System.out.println("______________________________");
        }
    }
    
    public String getImsText() {
        return(imsText);
        }

    
    
    
} // FIN: public class ScreenImsViewer3
