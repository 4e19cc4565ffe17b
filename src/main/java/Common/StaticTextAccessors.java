/*
 * Breaks text into display lines that fit a pixel width for a given Font, and builds the option
 * lists that selection fields show, each as a new Vector. trozeaEnLineas cuts the text at '\n'
 * into paragraphs and hands each one to trozeaSinIntros. trozeaSinIntros fills lines word by word,
 * keeps a first-line indent, and cuts words wider than the whole width into pieces. The
 * get...Values methods each fetch a fixed run of Idioma strings by number. Most can put the
 * Idioma.get(155) entry first and a caller's extra value last. There are no fields, so the only
 * shared input is whatever Idioma returns.
 */
package Common;

import Peldetro.Idioma;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Has only static methods and no instance state. Every list method builds a new Vector on each
 * call, so callers may change the result freely.
 */
public class StaticTextAccessors {
	
    /**
     * Trocea en varias líneas un texto para ser imprimido en un Display de ancho width.
     * Al principio de cada párrafo se reservan indent píxeles libres.
     */
    public static Vector trozeaEnLineas(String texto, Font font, int width, int indent) {
    	int pos=0;
    	Vector st;
    	// With no '\n' the text goes straight to trozeaSinIntros. Otherwise each paragraph is
    	// split on its own and the results are joined in order.
    	if ((pos=texto.indexOf('\n'))>-1) {
    		st = new Vector();
    		while (pos != -1){
    			// Two '\n' in a row add an empty paragraph here, which comes out as one empty
    			// line. A '\n' at the very end adds nothing, because the empty remainder after it
    			// is skipped below. For example, "ab\n\ncd\n" gives the paragraphs "ab", "" and
    			// "cd".
    			st.addElement(texto.substring(0,pos));
    			System.out.println("Trozo > XXX"+texto.substring(0,pos)+"XXX");
        		texto=texto.substring(pos+1);
    			pos=texto.indexOf('\n');
    		}
    		// Último trozo, tras el último salto de línea
    		if (texto.length() > 0){
    			st.addElement(texto);
    		}
    		Enumeration e;
    		Vector lineas;
    		Vector resultado = new Vector();
    		
    		e = st.elements();
			String parrafo;
			while(e.hasMoreElements()){
				parrafo = (String) e.nextElement();
				// Each paragraph gets the full indent again, so the first line of every paragraph
				// is indented, not just the first line of the whole text.
				lineas = trozeaSinIntros(parrafo, font, width, indent);
				Enumeration e2 = lineas.elements();
				while(e2.hasMoreElements()){
					resultado.addElement(e2.nextElement());
				}
			}
    		
    		return resultado;
    	}else{
    		return trozeaSinIntros(texto, font, width, indent);
    	}
    }
    

    /**
     * Wraps one paragraph with no '\n' in it. text is the line being filled, and each finished
     * line is appended to st. indent only counts while the first line is being filled: it is set
     * to 0 as soon as any line is emitted. For example, with 5 px per character, width 30 and
     * indent 5, "hola mundo" gives "hola " (5+25 fits in 30) and then "mundo" (25+25 is too wide
     * beside "hola ").
     */
    public static Vector trozeaSinIntros(String texto, Font font, int width, int indent) {
    	int pos=0;
    	String trozo = "", text = "";
 		Vector st = new Vector();

       	String aux = "";
    	text="";
    	trozo=""; 	
    	// Reduce indent a un valor menor que width
    	while(indent >= width) {
    		indent -= width;
    	}
    	// Cuts the next token at pos. A word keeps its trailing space, and a second space in a row
    	// becomes a token of just " ", so runs of spaces are kept in the output lines.
    	while (pos<texto.length()){
    		int espacioind = texto.indexOf(' ',pos);
    		if (espacioind > -1){
    			if (pos != espacioind){
    				trozo=texto.substring(pos,espacioind)+" ";
    				pos=espacioind+1;
    			}
    			else{ // caso en que hay dos espacios seguidos
    				pos=espacioind+1;
    				trozo=" ";
    			}
    		}else{
    			// The last word has no space after it, and taking it moves pos to the end, which
    			// ends the loop.
    			trozo=texto.substring(pos);
    			pos+=(trozo.length());
    		}

    		boolean cabe_en_PRIMERA;
    		if (indent>0){
    			// The token fits if the indent (on the first line only), the line so far and the
    			// token together are at most width pixels. A width equal to the limit still counts
    			// as fitting.
    			cabe_en_PRIMERA = ((indent+font.stringWidth(text)+font.stringWidth(trozo)) <= width);
    		}else{
    			cabe_en_PRIMERA = ((font.stringWidth(text)+font.stringWidth(trozo)) <= width);
    		}
    		
    		if  (cabe_en_PRIMERA){ //Cabe en la última línea
    			text+=trozo;
    			aux="";
    			continue;
    		}else{
    			// A token wider than a whole line is cut into pieces. The first piece fills
    			// whatever room is left on the current line, and the rest is cut into full-width
    			// lines.
    			if (font.stringWidth(trozo) > width){ //No cabe en ninguna línea, hay que partir el trozo por la mitad
    				int restoPrimera;

    				if (indent>0){
    					// The room left on the first line also takes off the indent while the
    					// first line is still open. When this is zero or less, the current line is
    					// emitted with nothing added.
    					restoPrimera = width-font.stringWidth(text)-indent;
    				}else{
    					restoPrimera = width-font.stringWidth(text);
    				}

    				if (restoPrimera>0){
    					aux = "";
    					int count=0;
    					/*
    					 * Corto por lo legal:
    					 * Agrego caracteres a una cadena auxiliar de 1 en 1 hasta que el tamaño
    					 * de la misma coincida con el resto de la primera línea donde se pueda poner un trozo 
    					 * grande de la cadena
    					 */
    					while (font.stringWidth(aux) < restoPrimera) {
    						// Characters are added until aux is at least as wide as the room left.
    						// The character that reaches or passes the limit is kept, so the piece
    						// can be up to one character wider than the room. For example, with 5
    						// px per character, an empty line, width 20 and the token
    						// "abcdefghij", the first piece is "abcd" (20 px).
    						aux+=trozo.charAt(count++);
    						
    					}
    					trozo=trozo.substring(count);
    					// The line so far plus the first piece is emitted as one line. The rest of
    					// the token goes on in trozo.
    					st.addElement(text+aux);
    					if (indent>0){
    						indent=0;
    					}
    				}else{
    					st.addElement(text);
    					if (indent>0){
    						indent=0;
    					}
    				}
    				// Keeps cutting full-width pieces off the rest until it fits on one line.
    				// Continuing the example, "efghij" (30 px) gives the line "efgh", which leaves
    				// "ij".
    				while (font.stringWidth(trozo) > width){ //Sigue sin caber en una línea: se repite el corte.
    					aux = "";
    					int count=0;
    				
    					int r;
    					if (indent > 0){
    						r = width - indent;
    					}else{
    						r = width;
    					}
    					while (font.stringWidth(aux) < r) {
    						aux+=trozo.charAt(count++);
    					}
    					trozo = trozo.substring(count);
    					st.addElement(aux);
    					if (indent>0){
    						indent=0;
    					}
    				}
    				// Whatever is left of the long token starts the next line, so later words can
    				// still join it.
    				text=trozo;
    				aux="";
    				continue;
    			} else {
    				// The token fits on an empty line but not on this one, so the current line is
    				// emitted and the token starts a new one. If the very first token does not fit
    				// beside the indent, text is still "" here, and an empty string becomes the
    				// first line.
    				st.addElement(text);
    				if (indent>0){
    					indent=0;
    				}
    				text=trozo;
    				aux="";
    				continue;
    			}
    		}
    	}
    	// The line still being filled is always appended, so the result has at least one element,
    	// even for an empty paragraph.
    	if ((text.length()+aux.length())>width){
    		st.addElement(text);
    	}else{
    		st.addElement(text+aux);
    	}
    	return st;
    }

    /**
     * Builds the list in this order: the optional Idioma.get(155) entry, the strings 491 and 492,
     * then cual if it is not null.
     */
    public static synchronized Vector getSeaValues(boolean addVacio,String cual) {
        Vector coleccion = new Vector();
        if (addVacio) coleccion.addElement(Idioma.get(155));
        coleccion.addElement(Idioma.get(491));
        coleccion.addElement(Idioma.get(492));
        if (cual != null){
            coleccion.addElement(cual);
        }
        return coleccion;
    }
    /**
     * Builds the same list as getSeaValues, from the same Idioma numbers.
     */
    public static synchronized Vector getBusqueValues(boolean addVacio,String cual) {
        Vector coleccion = new Vector();
        if (addVacio) coleccion.addElement(Idioma.get(155));
        coleccion.addElement(Idioma.get(491));
        coleccion.addElement(Idioma.get(492));
        if (cual != null){
            coleccion.addElement(cual);
        }
        return coleccion;
    }
    /**
     * The "// 0" index only holds when addVacio is false. With addVacio true, the Idioma.get(155)
     * entry comes first and shifts every later position by one.
     */
    public static synchronized Vector getQuieroValues(boolean addVacio,String cual) {
        Vector coleccion = new Vector();
        if (addVacio) coleccion.addElement(Idioma.get(155));
        coleccion.addElement(Idioma.get(493)); // 0
        coleccion.addElement(Idioma.get(494));
        coleccion.addElement(Idioma.get(495));
        coleccion.addElement(Idioma.get(496));
        coleccion.addElement(Idioma.get(497));
        coleccion.addElement(Idioma.get(498));
        coleccion.addElement(Idioma.get(499));
        coleccion.addElement(Idioma.get(500));
        coleccion.addElement(Idioma.get(501));
        coleccion.addElement(Idioma.get(502));
        coleccion.addElement(Idioma.get(503));
        coleccion.addElement(Idioma.get(504));
        coleccion.addElement(Idioma.get(505));
        coleccion.addElement(Idioma.get(506));
        coleccion.addElement(Idioma.get(507));
        coleccion.addElement(Idioma.get(508));
        coleccion.addElement(Idioma.get(509));
        coleccion.addElement(Idioma.get(510));
        coleccion.addElement(Idioma.get(511));
        if (cual != null){
            coleccion.addElement(cual);
        }
        return coleccion;
    }
    /**
     * Positions shown as "// 0" and "// 6" count from 512 with addVacio false. Turning addVacio on
     * adds one to each position.
     */
    public static synchronized Vector getPeloValues(boolean addVacio,String cual) {
        Vector coleccion = new Vector();
        if (addVacio) coleccion.addElement(Idioma.get(155));
        coleccion.addElement(Idioma.get(512)); // 0
        coleccion.addElement(Idioma.get(513));
        coleccion.addElement(Idioma.get(514));
        coleccion.addElement(Idioma.get(515));
        coleccion.addElement(Idioma.get(516));
        coleccion.addElement(Idioma.get(517));
        coleccion.addElement(Idioma.get(518)); // 6
        coleccion.addElement(Idioma.get(519));
        if (cual != null){
            coleccion.addElement(cual);
        }
        return coleccion;
    }
  
    /**
     * The index comments here count the Idioma.get(155) entry as 0, so they match only when
     * addVacio is true. With it false, 520 is at position 0.
     */
    public static synchronized Vector getOjosValues(boolean addVacio,String cual) {
        Vector coleccion = new Vector();
        if (addVacio) coleccion.addElement(Idioma.get(155)); //0
        coleccion.addElement(Idioma.get(520)); // 1
        coleccion.addElement(Idioma.get(521)); // 2
        coleccion.addElement(Idioma.get(522)); // 3
        coleccion.addElement(Idioma.get(523)); // 4
        coleccion.addElement(Idioma.get(524)); // 5
        coleccion.addElement(Idioma.get(525)); // 6
        coleccion.addElement(Idioma.get(526)); // 7
        if (cual != null){
            coleccion.addElement(cual);
        }
        return coleccion;
    }
    /**
     * As in getPeloValues, the index comments count from 527 with no leading empty entry. cual,
     * when given, goes after 534.
     */
    public static synchronized Vector getAlturaValues(boolean addVacio,String cual) {
        Vector coleccion = new Vector();
        if (addVacio) coleccion.addElement(Idioma.get(155));
        coleccion.addElement(Idioma.get(527)); // 0 
        coleccion.addElement(Idioma.get(528)); // 1
        coleccion.addElement(Idioma.get(529)); // 2
        coleccion.addElement(Idioma.get(530)); // 3
        coleccion.addElement(Idioma.get(531)); // 4
        coleccion.addElement(Idioma.get(532)); // 5
        coleccion.addElement(Idioma.get(533)); // 6
        coleccion.addElement(Idioma.get(534)); // 7
        if (cual != null){
            coleccion.addElement(cual);
        }
        return coleccion;
    }   
    /**
     * Same layout as getAlturaValues, using Idioma numbers 535 to 542, with cual appended last
     * when it is not null.
     */
    public static synchronized Vector getFisicoValues(boolean addVacio,String cual) {
        Vector coleccion = new Vector();
        if (addVacio) coleccion.addElement(Idioma.get(155));
        coleccion.addElement(Idioma.get(535)); // 0 
        coleccion.addElement(Idioma.get(536)); // 1 
        coleccion.addElement(Idioma.get(537)); // 2 
        coleccion.addElement(Idioma.get(538)); // 3 
        coleccion.addElement(Idioma.get(539)); // 4
        coleccion.addElement(Idioma.get(540)); // 5
        coleccion.addElement(Idioma.get(541)); // 6
        coleccion.addElement(Idioma.get(542)); // 7
        if (cual != null){
            coleccion.addElement(cual);
        }
        return coleccion;
    }   
    /**
     * Takes no cual, so the list is the optional Idioma.get(155) entry followed by the twelve
     * strings 543 to 554 and nothing else.
     */
    public static synchronized Vector getZodiacoValues(boolean addVacio) {
        Vector coleccion = new Vector();
        if (addVacio) coleccion.addElement(Idioma.get(155));
        coleccion.addElement(Idioma.get(543));
        coleccion.addElement(Idioma.get(544));
        coleccion.addElement(Idioma.get(545));
        coleccion.addElement(Idioma.get(546));
        coleccion.addElement(Idioma.get(547));
        coleccion.addElement(Idioma.get(548));
        coleccion.addElement(Idioma.get(549));
        coleccion.addElement(Idioma.get(550));
        coleccion.addElement(Idioma.get(551));
        coleccion.addElement(Idioma.get(552));
        coleccion.addElement(Idioma.get(553));
        coleccion.addElement(Idioma.get(554));
        return coleccion;
    }
    
    /**
     * Matches pais against Idioma.get(353), the first country that getPaisValues lists, using
     * compareTo, so only an exact string match counts. Any other country gives a list holding just
     * the optional empty entry and cual. A null pais makes the compareTo call throw.
     */
    public static synchronized Vector getProvinciaValues(String pais, boolean addVacio,String cual) {
        Vector coleccion = new Vector();
        if (addVacio) coleccion.addElement(Idioma.get(155));
        
        // Solo el primer país de getPaisValues tiene lista de provincias
        if (pais.compareTo(Idioma.get(353)) == 0) {
            coleccion.addElement(Idioma.get(354));
            coleccion.addElement(Idioma.get(355));
            coleccion.addElement(Idioma.get(356));
            coleccion.addElement(Idioma.get(357));
            coleccion.addElement(Idioma.get(358));
            coleccion.addElement(Idioma.get(359));
            coleccion.addElement(Idioma.get(360));
            coleccion.addElement(Idioma.get(361));
            coleccion.addElement(Idioma.get(362));
            coleccion.addElement(Idioma.get(363));
            coleccion.addElement(Idioma.get(364));
            coleccion.addElement(Idioma.get(365));
            coleccion.addElement(Idioma.get(366));
            coleccion.addElement(Idioma.get(367));
            coleccion.addElement(Idioma.get(368));
            coleccion.addElement(Idioma.get(369));
            coleccion.addElement(Idioma.get(370));
            coleccion.addElement(Idioma.get(371));
            coleccion.addElement(Idioma.get(372));
            coleccion.addElement(Idioma.get(373));
            coleccion.addElement(Idioma.get(374));
            coleccion.addElement(Idioma.get(375));
            coleccion.addElement(Idioma.get(376));
            coleccion.addElement(Idioma.get(377));
            coleccion.addElement(Idioma.get(378));
            coleccion.addElement(Idioma.get(379));
            coleccion.addElement(Idioma.get(380));
            coleccion.addElement(Idioma.get(381));
            coleccion.addElement(Idioma.get(382));
            coleccion.addElement(Idioma.get(383));
            coleccion.addElement(Idioma.get(384));
            coleccion.addElement(Idioma.get(385));
            coleccion.addElement(Idioma.get(386));
            coleccion.addElement(Idioma.get(387));
            coleccion.addElement(Idioma.get(388));
            coleccion.addElement(Idioma.get(389));
            coleccion.addElement(Idioma.get(390));
            coleccion.addElement(Idioma.get(391));
            coleccion.addElement(Idioma.get(392));
            coleccion.addElement(Idioma.get(393));
            coleccion.addElement(Idioma.get(394));
            coleccion.addElement(Idioma.get(395));
            coleccion.addElement(Idioma.get(396));
            coleccion.addElement(Idioma.get(397));
            coleccion.addElement(Idioma.get(398));
            coleccion.addElement(Idioma.get(399));
            coleccion.addElement(Idioma.get(400));
            coleccion.addElement(Idioma.get(401));
            coleccion.addElement(Idioma.get(402));
            coleccion.addElement(Idioma.get(403));
            coleccion.addElement(Idioma.get(404));
            coleccion.addElement(Idioma.get(405));
        }
        
        // cual is appended whether or not the country matched, so a caller can always show its
        // current value.
        if (cual != null) coleccion.addElement(cual);
        return coleccion;
    }
    
    /**
     * The country at Idioma number 353 comes first among the countries. It must stay the same
     * string that getProvinciaValues compares against, or the province list will never be filled.
     */
    public static synchronized Vector getPaisValues(boolean addVacio,String cual) {
        Vector coleccion = new Vector();
        if (addVacio) coleccion.addElement(Idioma.get(155));
        coleccion.addElement(Idioma.get(353));
        coleccion.addElement(Idioma.get(406));
        coleccion.addElement(Idioma.get(407));
        coleccion.addElement(Idioma.get(408));
        coleccion.addElement(Idioma.get(409));
        coleccion.addElement(Idioma.get(410));
        coleccion.addElement(Idioma.get(411));
        coleccion.addElement(Idioma.get(412));
        coleccion.addElement(Idioma.get(413));
        coleccion.addElement(Idioma.get(414));
        coleccion.addElement(Idioma.get(415));
        coleccion.addElement(Idioma.get(416));
        coleccion.addElement(Idioma.get(417));
        coleccion.addElement(Idioma.get(418));
        coleccion.addElement(Idioma.get(419));
        coleccion.addElement(Idioma.get(420));
        coleccion.addElement(Idioma.get(421));
        coleccion.addElement(Idioma.get(422));
        
        if (cual != null){
            coleccion.addElement(cual);
        }
        return coleccion;
    }
    
    /**
     * Like getZodiacoValues, this ignores cual and appends only the three strings 555 to 557 after
     * the optional empty entry.
     */
    public static synchronized Vector getIdiomaValues(boolean addVacio,String cual) {
        Vector coleccion = new Vector();
        if (addVacio) coleccion.addElement(Idioma.get(155));
        coleccion.addElement(Idioma.get(555));
        coleccion.addElement(Idioma.get(556));
        coleccion.addElement(Idioma.get(557));
        return coleccion;
    }
}
