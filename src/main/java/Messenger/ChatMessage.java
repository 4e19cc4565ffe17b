package Messenger;

import App.AppEngine;

import Common.CommonStaticFunctions;
import Common.MyCustomItem;

import User.Ficha;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * ChatMessage is a view item to display a chat window
 * message. The message can be formatted.
 */

public class ChatMessage extends MyCustomItem {
    /** The from string to be displayed,
     * before the first various lines due formating height */
    public String from;
    /** Font for from */
    public int fromFont;
    /** Colour for from */
    public int fromColour;
    /** The text to be displayed */
    public String text;
    /** Colour for text */
    public int textColour;
    /** Font for text */
    public int textFont;
    /** Lines for from */
    public Vector fromLines;
    /** Lines for text */
    public Vector textLines;
    /** Counter of Lines */
    public int lineCount=0;
    /** the Height this custom item must use */
    public int contentHeight=0;
    /** Background Colour for the message */
    public int backgroundColour;

    /**
     * Signifies the font style as being plain text.
     */
    public final static int PLAIN_TEXT = 0;
    /**
     * Signifies the font style as being bold text.
     */
    public final static int BOLD_TEXT = 1;
    /**
     * Signifies the font style as being italic text.
     */
    public final static int ITALIC_TEXT = 2;

    /**
     * Constucter of a ChatMessage object,
     * setup default parameters
     */
    public ChatMessage(){
        super(null);
        //Em padrao para teste coloco as prefs do usuario
        Ficha ficha = AppEngine.getEngineInstance().getFicha();
        // Without an engine profile, a default Ficha supplies the fonts and colours.
        if (ficha == null){
            ficha = new Ficha();
        }
        from = "";
        fromFont = ficha.getChatFromType();
        fromColour = ficha.getChatRGBFrom();;
        text = "";
        textFont = ficha.getChatTextType();
        textColour = ficha.getChatRGBText();
        fromLines = null;
        textLines = null;
        backgroundColour = ficha.getChatRGBFondo();
    }
    
    /**
     * Method called before data needs to be sent to server
     */

    public String parseToServer(){
        /**
         * Sequence to be sent:
         * 1st byte <- size of Name
         * next <- Actual Name sent;
         * next 1st byte <- size of text plus 8
         * next <- Actual Text sent;
         * next 3 bytes <- RGB data from Name
         * next 1 byte <- Style Font Name
         * next 3 bytes <- RGB data from text
         * next 1 byte <- Style Font text
         * next 3 bytes <- RGB data from background
         */
        String str = new String();
        str+=(char)(from.length());
        str+=from;
        // The 8 added to the text length counts the 8 chars that follow the text: 3 colour and 1
        // font char for from, then the same for text. The 3 background chars are not counted.
        // Example: from "abc" and text "hi" give 3, "abc", 10, "hi" and then 11 chars, 18 chars in
        // all.
        str+=(char)(text.length() + 8);
        str+=text;
        str+=(char)((fromColour & 0x00FF0000) >> 16);
        str+=(char)((fromColour & 0x0000FF00) >> 8);
        str+=(char)(fromColour & 0x000000FF);
        str+=(char)fromFont;
        str+=(char)((textColour & 0x00FF0000) >> 16);
        str+=(char)((textColour & 0x0000FF00) >> 8);
        str+=(char)(textColour & 0x000000FF);
        str+=(char)textFont;
        str+=(char)((backgroundColour & 0x00FF0000) >> 16);
        str+=(char)((backgroundColour & 0x0000FF00) >> 8);
        str+=(char)(backgroundColour & 0x000000FF);
        return str;
    }

    /**
     * unparse and sets values from string sent by server
     */
    public void unparseFromServer(String str){
        int curPos=0;
        int amountToRead=0, spareValues=0;
        if (str == null || str.length() == 0) return;
        amountToRead = str.charAt(0); // takes the amount of name sent
        curPos = amountToRead+1;
        // A name that reaches the end of the string leaves no text length char to read.
        if (curPos >= str.length()) return;
        String newFrom = str.substring(1, curPos); // takes the name
        amountToRead = str.charAt(curPos++); // extracts amount of text (plus 8)
        // Undoes the +8 to find where the text ends. With the 18-char example, curPos is 5 after
        // reading the 10, so the text is chars 5 to 7 ("hi").
        spareValues = amountToRead + curPos - 8; // end of the text
        // Returns before any field is assigned, so a truncated message leaves the item unchanged.
        // The check only guarantees the 8 colour and font chars; the background is optional.
        if (amountToRead < 8 || spareValues + 8 > str.length()) return;
        String newText = str.substring(curPos, spareValues);
        char red = str.charAt(spareValues++);
        char green = str.charAt(spareValues++);
        char blue = str.charAt(spareValues++);
        // Each char is taken as one 8-bit channel and packed as 0xRRGGBB.
        fromColour = red << 16;
        fromColour = fromColour | green << 8;
        fromColour = fromColour | blue;
        System.out.println("FromColour  -> ("+ (int) red + "," + (int) green + "," + (int) blue + ")  transf -> " + fromColour );
        System.out.println("FromColour  -> ("+ (int) red + "," + (int) green + "," + (int) blue + ")  transf -> " + fromColour );
        fromFont = str.charAt(spareValues++); // Font from
        System.out.println("From Font -> " + fromFont);
        red = str.charAt(spareValues++); //Red text
        green = str.charAt(spareValues++);  //Green text
        blue = str.charAt(spareValues++);  //Blue text
        textColour = red << 16;
        textColour = textColour | green << 8;
        textColour = textColour | blue;
        System.out.println("textColour  -> ("+ (int) red + "," + (int) green + "," + (int) blue + ")  transf -> " + textColour );
        textFont = str.charAt(spareValues++); // Font Text
        System.out.println("Text Font -> " + textFont);
        // Must run after fromFont and textFont are set, because the line wrapping and
        // contentHeight are measured with those fonts.
        setFromText(newFrom, newText);
        // Background is read only when 3 more chars remain; otherwise the preference colour from
        // the constructor is kept.
        if (str.length() >= spareValues + 3){
            // background colour Red, Green, Blue
            backgroundColour = str.charAt(spareValues++) << 16 | str.charAt(spareValues++) << 8 | str.charAt(spareValues);
        }
    }

    /**
     * Initializes the item with the specified from and text strings options.
     * @param from The from string.
     * @param text The text to initialize the item with.
     */
    public void setFromText(String from, String text) {
        this.text = text;
        this.from = from;
        if (fromLines != null) fromLines.removeAllElements();
        fromLines = null;
        if (textLines != null) textLines.removeAllElements();
        textLines = null;
        lineCount = 0;
        contentHeight = 2; // 2 px para separar do conteudo anterior
        // The prefix reads this.from, so from must be assigned first. The timestamp is the time of
        // this call, so each call restamps the message.
        fromLines = trozea(getTimestampPrefix(), getFont(fromFont), 0);
        String partialLine = (String) fromLines.elementAt(fromLines.size()-1); 
        int pieceWidth = getFont(fromFont).stringWidth(partialLine);
        lineCount = fromLines.size();
        // Each from line takes the font height plus 2px; the initial 2 is a top margin.
        contentHeight += (2 * lineCount) + (getFont(fromFont).getHeight() * lineCount); //2px de separacao entre linhas para o from
        // The first text line is drawn on the same row as the last from line, so that row is
        // counted only once.
        if (pieceWidth>0) lineCount--;
        textLines = trozea(this.text, getFont(textFont),pieceWidth);
        lineCount += textLines.size();
        // The text height skips its first line when it shares the row with the prefix.
        if (pieceWidth>0) {
            //Because 1st line is in from parsing
            contentHeight += getFont(textFont).getHeight() * (textLines.size()-1);
        } else{
            contentHeight += getFont(textFont).getHeight() * textLines.size();
        }
    }

    /**
     * Modifies the from font and from colour specifications for
     * this ChatMessage.
     * @param newFont one of the predefined from types.
     * @param newColour the font colour for from.
     */
    public void setFromFontAndColour(int newFont,int newColour) {
        fromFont = newFont;
        fromColour = newColour;
    }
    /**
     * Modifies the from type specification for
     * this ChatMessage.
     * @param newFont one of the predefined from types.
     */
    public void setFromFont(int newFont) {
        fromFont = newFont;
    }
    /**
     * Modifies the from colour specification for
     * this ChatMessage.
     * @param newColour the font colour for from.
     */
    public void setFromColour(int newColour) {
        fromColour = newColour;
    }
    /**
     * Modifies the from colour specification for
     * this ChatMessage in RGB format.
     * @param val1 red component.
     * @param val2 green component.
     * @param val3 blue component.
     */
    public void setFromColor(int val1, int val2, int val3) {
        // Components are not masked, so a value above 255 spills into the next channel.
        fromColour = (val1 << 16);
        fromColour = fromColour | (val2 << 8);
        fromColour = fromColour | val3;
    }
    /**
     * Modifies the Text type specification for
     * this ChatMessage.
     * @param newFont one of the predefined Text types.
     * @param newColour the font colour for Text.
     */
    public void setTextFontAndColour(int newFont,int newColour) {
        textFont = newFont;
        textColour = newColour;
    }
    /**
     * Modifies the Text type specification for
     * this ChatMessage.
     * @param newFont one of the predefined Text types.
     */
    public void setTextFont(int newFont) {
        textFont = newFont;
    }
    /**
     * Modifies the text colour specification for
     * this ChatMessage.
     * @param newColour the font colour for Text.
     */
    public void setTextColour(int newColour) {
        textColour = newColour;
    }
    /**
     * Modifies the text colour specification for
     * this ChatMessage in RGB format
     * @param val1 red component.
     * @param val2 green component.
     * @param val3 blue component.
     */
    public void setTextColor(int val1, int val2, int val3) {
        textColour = (val1 << 16);
        textColour = textColour | (val2 << 8);
        textColour = textColour | val3;
    }

    /**
     * Modifies the Background Color of this ChatMessage
     * @param newColour the background colour in RGB.
     */
    public void setBackgroundColour(int newColour) {
        backgroundColour = newColour;
    }

    /**
     * Modifies the Background Color of this ChatMessage
     * in RGB format
     */
    public void setBackGrountColor(int val1, int val2, int val3) {
        backgroundColour = (val1 << 16);
        backgroundColour = backgroundColour | (val2 << 8);
        backgroundColour = backgroundColour | val3;
    }

    public int getBackgroundColour() {
        return backgroundColour;
    }

    public int getMinContentHeight() {
        return contentHeight;
    }

    public int getMinContentWidth() {
        return CommonStaticFunctions.getScreenWidth() - 10;
    }

    public int getPrefContentHeight(int width) {
        return getMinContentHeight();
    }

    public int getPrefContentWidth(int height) {
        return getMinContentWidth();
    }

    /**
     * Unknown style values fall back to plain; all styles use the medium system font.
     */
    public static synchronized Font getFont(int variant) {
        switch (variant) {
            case BOLD_TEXT :
                return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
            case ITALIC_TEXT :
                return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
            case PLAIN_TEXT :
            default :
                return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        }
    }

    /**
     * Builds the "[hh:mm:ss] from> " prefix of the message
     */
    public final String getTimestampPrefix() {
        String str="";
        Calendar cal = java.util.Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        cal.setTime(date);
        String hour = "";
        String min = "";
        String sec = "";
        // Zero-pads each field to two digits, e.g. 9:05:07 becomes "[09:05:07] abc> ".
        if (cal.get(java.util.Calendar.HOUR_OF_DAY) < 10) hour = "0";
        hour = hour+cal.get(java.util.Calendar.HOUR_OF_DAY);
        if (cal.get(java.util.Calendar.MINUTE) < 10) min = "0";
        min = min+cal.get(java.util.Calendar.MINUTE);
        if (cal.get(java.util.Calendar.SECOND) < 10) sec = "0";
        sec = sec+cal.get(java.util.Calendar.SECOND);
        str+= "[" + hour + ":" + min + ":" + sec + "] ";
        str+= from + "> ";
        return str;
    }

    /**
     * Method for handling newline characters in a line
     * in the string passed in
     */
    public Vector trozea(String str, Font font, int pieceWidth) {
        int pos = 0;
        // The returned Vector is never empty (an empty string gives one empty line); setFromText
        // and paint rely on elementAt(0) and elementAt(size-1).
        if( (pos=str.indexOf('\n')) > -1 )
        {
            Vector pieces = new Vector();
            String subStr = null;
            while( pos != -1 ) {
                subStr=str.substring(0,pos);
                pieces.addElement(subStr);
                System.out.println("Trozo > XXX"+str.substring(0,pos)+"XXX");
                str = str.substring(pos+1);
                pos = str.indexOf('\n');
            }
            // the part after the last newline
            pieces.addElement(str);
            Enumeration enume = pieces.elements();
            Vector vec = new Vector();
            int pieceW = pieceWidth;
            while( enume.hasMoreElements() )
            {
                Vector vecTemp = trozeaSinIntros((String)enume.nextElement(),font, pieceW);
                // Only the first segment continues the given row; after a newline each segment
                // starts a row of its own.
                pieceW = 0;
                Enumeration enum2 = vecTemp.elements();
                while( enum2.hasMoreElements() )
                    vec.addElement(enum2.nextElement());
            }
            return vec;
        }
        else
            return trozeaSinIntros(str,font,pieceWidth);
    }

    /**
     * Method for assuming no newline characters in the
     * string passed in.
     */
    public Vector trozeaSinIntros(String str, Font font, int pieceWidth) {
        int i = 0;
        int spaceLoc = 0;
        Vector vec = new Vector();
        String rest = "";
        String buffer = "";
        int maxWidth = getMaxLineWidth();
        while (pieceWidth >= maxWidth) pieceWidth -= maxWidth;
        while (i < str.length()) {
            String substring;
            // Words keep their trailing space, and each extra space in a run becomes its own " "
            // token.
            if( (spaceLoc = str.indexOf(' ', i)) > -1 ) {
                if (i != spaceLoc) {
                    substring = str.substring(i, spaceLoc) + " ";
                } else{ // para caso de ser un espazo simples seguinte a outro
                    substring = " ";
                }
                i = spaceLoc+1;
            } else {
                substring = str.substring(i);
                i += substring.length();
            }
            // Does the current line plus the string fit in maxWidth?
            boolean traza = false;
            // Only the first line is shortened by pieceWidth; it is set to 0 as soon as any line
            // is emitted.
            if (pieceWidth > 0){
                traza = (pieceWidth + font.stringWidth(buffer)+font.stringWidth(substring)) <= maxWidth;
            } else{
                traza = (font.stringWidth(buffer)+font.stringWidth(substring)) <= maxWidth;
            }
            if( traza ) {
                buffer += substring;
                rest = "";
            } else {
                // case when a single word is wider than maxLineWidth
                if( font.stringWidth(substring) > maxWidth ) {
                    // take substring and add as many characters for this line
                    String tmp = "";
                    int jIndex = 0;
                    int sizeToFill = 0;
                    if (pieceWidth > 0) {
                        sizeToFill = maxWidth - font.stringWidth(buffer) - pieceWidth;
                    } else {
                        sizeToFill = maxWidth - font.stringWidth(buffer);
                    }
                    if (sizeToFill > 0) {
                        // Stops at the first char that reaches sizeToFill, so a piece can overrun
                        // by part of one char. The word is wider than maxWidth, so the loop ends
                        // before running out of chars.
                        while( font.stringWidth(tmp) < sizeToFill)
                            tmp += substring.charAt(jIndex++);
                        substring = substring.substring(jIndex);
                        vec.addElement(buffer + tmp);
                        pieceWidth = 0;
                    }
                    else if (buffer.length() > 0) {
                        // The line is exactly full: it is kept and the word starts the next row.
                        vec.addElement(buffer);
                        pieceWidth = 0;
                    }
                    // Cuts full-width pieces until the remainder fits on one line.
                    while( font.stringWidth(substring) > maxWidth ) {
                        tmp = "";
                        int sizeToFill2 = 0;
                        if (pieceWidth > 0) {
                            sizeToFill2 = maxWidth - pieceWidth;
                        } else {
                            sizeToFill2 = maxWidth;
                        }                        
                        jIndex = 0;
                        while( font.stringWidth(tmp) < sizeToFill2 )
                            tmp += substring.charAt(jIndex++);
                        substring = substring.substring(jIndex);
                        vec.addElement(tmp);
                        pieceWidth = 0;
                    }

                    // remaining portion of the word starts the next line
                    buffer = substring;
                    rest = "";
                }

                else { // Normal case	
                    // When the first word does not fit after the prefix, buffer is still empty, so
                    // an empty first line is emitted and the word starts on the next row.
                    vec.addElement(buffer);
                    pieceWidth = 0;

                    // Start buffer with current word
                    buffer = substring;
                    rest = "";
                }
            }
        } // end while
        // The last partial line is always appended.
        if ((buffer.length()+rest.length()) > maxWidth){
            vec.addElement(buffer);
        } else{
            vec.addElement(buffer+rest);
        }
        return vec;
    }

    /**
     * Method for painting the chatmessage on the graphics object
     */

    public void paint(Graphics g, int w, int h) {
        int maxWidth = CommonStaticFunctions.getScreenWidth() - 10;
        int height = getMinContentHeight();
        int FontDrawPos = 0;
        int elem;
        //Paints the background of the message
        g.setColor(backgroundColour);
        g.fillRect(0,0,maxWidth,height);
        FontDrawPos = 2;
        int xPos = 0;
        g.setColor(fromColour);
        g.setFont(getFont(fromFont));
        for (elem = 0; elem < fromLines.size(); elem++) {
            g.drawString((String) fromLines.elementAt(elem),xPos + 2,FontDrawPos,Graphics.LEFT | Graphics.TOP);
            FontDrawPos += getFont(fromFont).getHeight();
        }
        // the first text line continues the last from line
        String lastLine = (String) fromLines.elementAt(fromLines.size() - 1);
        int xPosText = 0;
        if (lastLine.length() > 0) {
            xPosText = 2 + getFont(fromFont).stringWidth(lastLine);
            g.setColor(textColour);
            g.setFont(getFont(textFont));
            // Steps back one row so the text shares the row of the last from line; the next row
            // then starts 1px lower.
            FontDrawPos -= getFont(fromFont).getHeight();
            g.drawString((String) textLines.elementAt(0),xPosText,FontDrawPos,Graphics.LEFT | Graphics.TOP);
            FontDrawPos += getFont(fromFont).getHeight() + 1;
        }
        xPos = 0;
        g.setColor(textColour);
        g.setFont(getFont(textFont));
        // Starts at 1 because element 0 is drawn beside the prefix.
        for (elem = 1; elem < textLines.size(); elem++) {
            g.drawString((String) textLines.elementAt(elem),xPos + 2,FontDrawPos,Graphics.LEFT | Graphics.TOP);
            FontDrawPos += getFont(textFont).getHeight();
        }
    }

    /**
     * Leaves 5px inside the content width, e.g. a 240px screen gives 230px content and 225px
     * lines.
     */
    public final int getMaxLineWidth() {
        return getMinContentWidth() - 5;
    }

    /**
     * Gets the Value of From string
     */
    public String getFrom() {
        return from;
    }
    /**
     * Gets the Value of Text string
     */
    public String getText() {
        return text;
    }
    /**
     * Gets the RGB from the from String
     */
    public int getFromColour() {
        return fromColour;
    }
    /**
     * Gets the RGB from the text String
     */
    public int getTextColour() {
        return textColour;
    }
    /**
     * Gets the Font Style from the from String
     */
    public int getFromFont() {
        return fromFont;
    }
    /**
     * Gets the Font Style from the text String
     */
    public int getTextFont() {
        return textFont;
    }



}
