package DorreRa;

import Common.CommonStaticFunctions;
import Common.MyCustomItem;
import Common.StaticTextAccessors;

import Peldetro.Idioma;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MyInputTextBox extends MyCustomItem {

	//Atributos
	public String title;
	/**
	 * Wrapped rows of text, rebuilt by setText. paint draws them and getMinContentHeight counts
	 * them.
	 */
	public Vector lines;
	public String text;
	public boolean editable = true;
	
	public int padding = 2;
	
	//Url tracking
	public Vector urls = null;
	
	public MyInputTextBox(String title,String text) {
		super(null);
		this.title = title;
		this.setText(text);
	}

	public void setText(String text) {
		this.text = text;
		// Urls are extracted before wrapping, so a url that wraps across lines is still collected
		// whole.
		// Null text is scanned and wrapped as empty text; paint shows the placeholder for both.
		urls = extractUrls(text == null ? "" : text);
		// The wrap width is the item's min width less 4*padding+4 (12 pixels with padding 2), so
		// rows fit beside the text's left inset of padding+1+4 = 7.
		lines = StaticTextAccessors.trozeaEnLineas(text == null ? "" : text, 
		getTextFont(), getMinContentWidth() - (4*padding) - 4, 0);
	}
	
	public String getText() {
		return text;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void paint(Graphics g, int w, int h) {
		final int width = getMinContentWidth();
		final int height = getMinContentHeight();
		super.paint(g, width, height);
		// width is getMinContentWidth() itself, so xOffset comes to 0, and the title and highlight
		// start at the item's left edge.
		final int xOffset = (width - getMinContentWidth()) / 2;
		final int titleXPos = xOffset + (padding + 1);
		int textYPos = padding + 1;
		final int textXPos = titleXPos + 4;
		
		//Diff height of the highlight/normal texts
		final int highLightFontDiff = getHighlightFont().getHeight() - getTextFont().getHeight();
		
		//Draw selection highlight
   		if (isHighLight()) {
   			g.setColor(CommonStaticFunctions.getSelectorColor());
   			g.drawRoundRect(xOffset, 0, width - 2, height, 2, 2);
   		}
   		
   		//Draw title
   		g.setColor(CommonStaticFunctions.getTextColor());
   		g.setFont(getTitleFont());
   		g.drawString(title, titleXPos, textYPos, Graphics.LEFT | Graphics.TOP);
   		
   		//Text yPos
   		textYPos += (g.getFont().getHeight() + padding);
   		
   		//Draw text
   		if (editable) {
   			if (isHighLight()) {
   				g.setFont(getHighlightFont());
   			} else {
   				g.setFont(getTextFont());
   			}
   		} else {
   			g.setFont(getTextFont());
   		}
   		
   		// The placeholder is used for both null and empty text, so whatever rows were wrapped from
   		// "" are never drawn.
   		boolean drawPlaceHolder = false;
   		if (text == null) {
   			drawPlaceHolder = true;
   		} else {
   			if (text.length() == 0) {
   				drawPlaceHolder = true;
   			}
   		}
   		
   		if (drawPlaceHolder) {
   			g.drawString(Idioma.get(30), textXPos, textYPos, Graphics.LEFT | Graphics.TOP);
   		} else {
   			for (int i = 0; i < lines.size(); i++) {
   				g.drawString((String)lines.elementAt(i), textXPos, textYPos, Graphics.LEFT | Graphics.TOP);
   				textYPos += (g.getFont().getHeight() + padding);
   				// Unhighlighted editable rows use the plain font but advance by the underlined
   				// font's height. Rows then keep the spacing getMinContentHeight reserved and don't
   				// shift when the highlight toggles.
   				if (editable && !isHighLight()) {
   					textYPos += highLightFontDiff;
   				}
   			}
   		}
	}
	
	public int getMinContentHeight() {
		int textHeight = 0;
		
		if (editable) {
			// Editable boxes reserve the underlined font's height for every row, whichever font
			// paint is using at the moment.
			textHeight = (getHighlightFont().getHeight() + padding) * lines.size();
		} else {
			textHeight = (getTextFont().getHeight() + padding) * lines.size();
		}
		
		// The title block is the title font height, padding above and below, plus 2 pixels.
		return textHeight + (getTitleFont().getHeight() + (2*padding) + 2);
	}
	
	public int getMinContentWidth() {
		return CommonStaticFunctions.getScreenWidth() - CommonStaticFunctions.relativiceX(8);
	}
	
	public int getPrefContentHeight(int width) {
		return getMinContentHeight();
	}
	
	public int getPrefContentWidth(int height) {
		return getMinContentWidth();
	}
	
	//Fonts
	private static Font getTitleFont() {
		return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	}
	
	private static Font getTextFont() {
		return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	}
	
	private static Font getHighlightFont() {
		return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
	}
	
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	public boolean isEditable() {
		return editable;
	}

	//Collects every "http://" url that ends with "/ "
	private static Vector extractUrls(final String text) {
		Vector urls = null;
		int urlStart = 0;
		int urlEnd = 0;
		while (urlStart >= 0) {
			urlStart = text.indexOf("http://", urlEnd);
			if (urlStart >= 0) {
				urlEnd = text.indexOf("/ ", urlStart);
				if (urlEnd >= 0) {
					if (urls == null) urls = new Vector();
					final String url = text.substring(urlStart, urlEnd);
					System.out.println("Url -> " + url);
					urls.addElement(url);
				}
				
				// The next search starts at the terminator. If no terminator was found, urlEnd is
				// -1 and the loop stops.
				urlStart = urlEnd;
			}
		}
		
		// Returns null when no url was found, and hasUrls treats that the same as an empty vector.
		return urls;
	}
	
	//Url functions
	public boolean hasUrls() {
		if (urls != null) {
			if (urls.size() > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public Vector getUrls() {
		return urls;
	}
	
}
