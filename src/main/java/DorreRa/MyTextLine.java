package DorreRa;

import javax.microedition.lcdui.Font;

/**
 * One wrapped line of text: the text, whether it is a link, its x offset and its font. URL and
 * TEXT are the two kinds of line.
 */
public class MyTextLine {

	public static final int URL = 0;
	public static final int TEXT = 1;

	public String text;
	public boolean isLink;
	public int xOffset;
	public Font font;

	public MyTextLine(String text, int kind, Font font, int xOffset) {
		this.text = text;
		this.isLink = kind == URL;
		this.font = font;
		this.xOffset = xOffset;
	}
}
