/*
 * Draws one row of a BradaDex result list: up to three horizontally centred text lines (nick,
 * sexo, age) and an optional photo at the left edge. The layout depends on the screen width
 * captured in the constructor. getMinContentWidth, contentWidth, xOffset and fitText build on one
 * another, so text is centred and shortened within the space the photo leaves. getMinContentHeight
 * sizes the row from the three line fonts and the photo. paint recomputes all of this on each
 * call, so a change made through any setter shows on the next repaint.
 */
package BradaDex;

import Common.CommonStaticFunctions;
import Common.MyCustomItem;

import Peldetro.Idioma;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Clase que implementa cada uno de los items de la lista de BradaDex.
 */

public class SearchItem extends MyCustomItem
{
    /**
     * Values for searchType; the shown code only stores and returns them.
     */
    public static final int  TCP_SEARCH=1;
    public static final int  BT_SEARCH=2;
    public int searchType;
    public String login=null;
    public String btId=null;
    public String nick=null;
    public String sexo=null;
    public String age=null;
    public Image foto=null;
    public String userId=null;
    /**
     * Stays at -1 until setListPosition is called.
     */
    public int listPosition=-1;
    public static Font FONT = Font.getFont(Font.FONT_STATIC_TEXT);
    /**
     * Never below 9 pixels, whatever height the static-text font reports.
     */
    public static int FONT_HEIGHT = Math.max(FONT.getHeight(), 9);
    public int screenWidth; 
    
    /**
     * The sexo argument becomes the second display line. The age is translated and suffixed
     * before it becomes the third line.
     */
    public SearchItem(int searchType, String nick, String sexo, String age, String login,String btId, Image foto, String userId)
    {
        super(null);
        // The width is read once here, so a later change of screen size does not change the
        // layout.
        screenWidth = CommonStaticFunctions.getScreenWidth();
        this.login=login;
        this.btId=btId;
        this.searchType=searchType;
        this.nick=nick;
        this.sexo=sexo;
        // Unlike setThirdLine, this path passes the age through
        // CommonStaticFunctions.translateEdad and appends Idioma text 153, so the stored third
        // line is ready for display.
        this.age = CommonStaticFunctions.translateEdad(age)+Idioma.get(153);
        this.foto=foto;
        this.userId=userId;
    }
    
    public SearchItem(String nick, String sexo, String age, Image foto)
    {
        super(null);
        // An empty Canvas is built only to read the display width; this constructor leaves login,
        // btId and userId null and stores age unchanged.
        Canvas canvas = new Canvas() { protected final void paint(Graphics g){} };
        screenWidth = canvas.getWidth();
        this.nick=nick;
        this.sexo=sexo;
        this.age=age;
        this.foto=foto;
    }

    public int getMinContentHeight()
    {
        // The sum of the three font heights plus 6. With a photo, the row is the taller of that
        // sum and the photo, plus 3. Example: fonts 15 pixels high give 51; a 60-pixel photo then
        // gives 63, a 40-pixel photo gives 54, and no photo gives 51.
        int minHeight = firstLineFont().getHeight() + 6 + secondLineFont().getHeight() + 
        thirdLineFont().getHeight();
        if(foto != null)
        {
            if(minHeight < foto.getHeight())
                return foto.getHeight()+3;
            return minHeight+3;
        }
        else return minHeight;
    }
    
    public int getMinContentWidth() 
    {
        // Ten pixels narrower than the screen, so a 176-pixel screen gives 166.
        return screenWidth-10;
    }
    
    public final int contentWidth() 
    {
        int minWidth = getMinContentWidth();
        if(foto != null)
        {
            // The photo plus a 5-pixel gap is reserved on the left, and the rest is the text
            // column.
            minWidth = minWidth-foto.getWidth()-5;
        }
        return minWidth;
    }
    
    public final int xOffset(Font font, String text) 
    {
        int availableWidth = contentWidth();
        int stringWidth = font.stringWidth(text);
        // Centres the text in the column, then shifts it past the photo. Example: a 121-pixel
        // column and 60-pixel text give 30, plus a 40-pixel photo and the 5-pixel gap give 75. A
        // 130-pixel text gives -5, so the line starts just after the photo, at 45.
        int xOffset = (availableWidth/2) - (stringWidth/2);
        if (foto != null)
        {
            if(xOffset > 0)
                xOffset = xOffset + foto.getWidth() + 5;
            else
                xOffset = foto.getWidth() + 5;
        }            
        return xOffset;
    }
    
    public final String fitText(String text, Font font) 
    {
        // Two pixels of margin keep the text off the edge of the column.
        int availableWidth = contentWidth() - 2;
        int stringWidth = font.stringWidth(text);
        if (stringWidth > availableWidth) 
        {
            // Abreviar
            int factor = stringWidth / availableWidth;
            // The first cut keeps about 1/factor of the characters, where factor is the integer
            // ratio of text width to available width. Example: a width of 300 against 119 gives a
            // factor of 2, so a 41-character text becomes its first 20 characters plus "...".
            String abbreviated = text.substring(0, (text.length()-1) / factor);
            abbreviated = abbreviated + "...";
            // Each pass removes the "..." and one more character, then appends "..." again, so the
            // text shrinks by one character at a time until it fits.
            while (font.stringWidth(abbreviated) > availableWidth) 
            {
                // El mecanismo de abreviacion no es perfecto, acotarlo aun mas.
                abbreviated = abbreviated.substring(0, abbreviated.length() - 4) + "...";
            }
            return abbreviated;
        }
        return text;
    }
    public static Font firstLineFont()
    {
        return Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
        
    }
    public static Font secondLineFont()
    {
        return Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
    }

    public static Font thirdLineFont()
    {
        return Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);      
    }
    
    public void paint(Graphics g, int w, int h) 
    {
        // Text starts 3 pixels from the top.
        int offSetY =3;        
        g.setColor(CommonStaticFunctions.getBackgroundColor());
        // The whole item area is cleared to the background colour before anything is drawn.
        g.fillRect(0,0, w, h); 
        String toPrint = null;        
        g.setColor(CommonStaticFunctions.getTextColor());        
        if(foto != null)
        {
            if(nick != null)
            {
                g.setFont(firstLineFont());
                toPrint = fitText(nick, g.getFont());
                g.drawString(toPrint, xOffset(g.getFont(), toPrint), offSetY, 0);
                offSetY+=firstLineFont().getHeight();
            }
            if(sexo != null)
            {
                g.setFont(secondLineFont());
                toPrint = fitText(sexo, g.getFont());
                g.drawString(toPrint, xOffset(g.getFont(), toPrint), offSetY, 0);
                offSetY+=(secondLineFont().getHeight()+2);
            }
            if(age != null)
            {
                g.setFont(thirdLineFont());
                toPrint = fitText(age, g.getFont());
                g.drawString(toPrint, xOffset(g.getFont(), toPrint), offSetY, 0);
                offSetY+=(thirdLineFont().getHeight());
            }
            // After the text, the y offset is reused to centre the photo vertically in the row
            // height, and the photo is drawn 4 pixels from the left.
            offSetY = (getMinContentHeight() - foto.getHeight())/2;
            g.drawImage(foto,4,offSetY,0);
        }            
        else
        {
            if(nick != null)
            {
                g.setFont(firstLineFont());
                toPrint = fitText(nick, g.getFont());
                g.drawString(toPrint, xOffset(g.getFont(), toPrint), offSetY, 0);
                offSetY+=firstLineFont().getHeight()+1;
            }
            
            if(sexo != null)
            {
                g.setFont(secondLineFont());
                toPrint = fitText(sexo, g.getFont());
                g.drawString(toPrint, xOffset(g.getFont(), toPrint),offSetY, 0);
                // Without a photo, each line advances by the height of the bold first-line font
                // plus 1.
                offSetY+=firstLineFont().getHeight()+1;
            }
            
            if(age != null)
            {
                g.setFont(thirdLineFont());
                toPrint = fitText(age, g.getFont());
                g.drawString(toPrint, xOffset(g.getFont(), toPrint),offSetY, 0);
            }
        }
    }
    
    /**
     * The preferred size ignores the offered dimension and equals the minimum size.
     */
    public int getPrefContentHeight(int width) { return getMinContentHeight(); }
    public int getPrefContentWidth(int height) { return getMinContentWidth(); }   
    
    public void free()
    {
        // Drops the references to login, btId, photo, nick and sexo but keeps age and userId, so a
        // later paint draws at most the age line, with no photo.
        login=null;
        btId=null;
        foto=null;
        nick=null;
        sexo=null;
    }
    
    public String getBtId()
    {
        return btId;
    }
    
    public Image getFoto()
    {
        return foto;
    }
    
    public String getsexo()
    {
        return sexo;
    }
    
    public String getLogin()
    {
        return login;
    }
    
    public String getNick()
    {
        return nick;
    }
        
    public int getSearchType()
    {
        return searchType;
    }

    public void setBtId(String btId)
    {
        this.btId = btId;
    }

    public void setFoto(Image foto)
    {
        this.foto = foto;
    }

    public void setsexo(String sexo)
    {
        this.sexo = sexo;
    }

    public void setLogin(String login)
    {
        this.login = login;
    }

    public void setNick(String nick)
    {
        this.nick = nick;
    }

    public void setSearchType(int searchType)
    {
        this.searchType = searchType;
    }    
    
    public int getListPosition()
    {
        return listPosition;
    }
    
    public void setListPosition(int listPosition)
    {
        this.listPosition = listPosition;
    }
    
    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    /**
     * The line accessors read and write the same nick, sexo and age fields as the named accessors;
     * setThirdLine stores its text without the translation the full constructor applies.
     */
    public String getFirstLine()    
    {
        return nick;
    }
    
    public void setFirstLine(String nick)
    {
        this.nick = nick;
    }
    
    public String getSecondLine()
    {
        return sexo;
    }
    
    public void setSecondLine(String sexo)
    {
        this.sexo = sexo;
    }
            
    public String getThirdLine()
    {
        return age;
    }
    
    public void setThirdLine(String age)
    {
        this.age = age;
    }
}
