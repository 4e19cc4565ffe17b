/*
 * Draws a form item with an optional image at the left and one line of text, cut with a trailing
 * "..." to fit, over the shared background colour. Its size comes from the image and a medium
 * system font plus 4 pixels of padding, on a width of screen width minus 10. paint, fitText and
 * the preferred-size methods all derive from these same minimum sizes. The setters only redraw
 * when their refresh flag is true, which invalidates the layout and repaints.
 */
package Common;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CustomFormElementPhoteoAnd1Line extends MyCustomItem{
	private Image image=null;
	private String text=null;


	public CustomFormElementPhoteoAnd1Line(String texto,Image imagen){
		super(null);
		this.text=texto;
		this.image=imagen;
	}

	public int getMinContentHeight() {
		Font font=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		if(image!=null){
			if(image.getHeight()+4>font.getHeight()+4)return image.getHeight()+4;
		}
		return font.getHeight()+4;
	}

	public int getMinContentWidth() {
		return CommonStaticFunctions.getScreenWidth()-10;
	}

	public final int getTextAreaWidth(){
		int width=getMinContentWidth();
		if(image!=null){
			width=width-image.getWidth()-5;
		}
		return width;
	}




	public final String fitText(String text,Font font){
		String result=null;
		String tempString=null;
		// Estimates the cut point from how many widths the text spans, then drops one char per
		// pass until the text plus "..." fits. For 30 chars measuring 300 pixels in a 100-pixel
		// area, the estimate keeps 29/3 = 9 chars.
		int widgetWidth = getTextAreaWidth()-2;
		int sizeInPixels=font.stringWidth(text);
		if(sizeInPixels>widgetWidth){
			int approxText=sizeInPixels/widgetWidth;
			approxText=(text.length()-1)/approxText;
			result=text.substring(0,approxText);
			tempString=new StringBuffer().append(result).
				append("...").toString();
			sizeInPixels=font.stringWidth(tempString);
			while(sizeInPixels>widgetWidth && tempString.length()>3){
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

	public void paint(Graphics g, int w, int h) {
		g.setColor(CommonStaticFunctions.getBackgroundColor());
		g.fillRect(0, 0, w, h);
		Font font=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		g.setFont(font);
		g.setColor(CommonStaticFunctions.getTextColor());
		String auxString=null;
		if(image!=null){
			if(text!=null){
				auxString=fitText(text, g.getFont());
				// Text starts 6 pixels right of the image's width and is centred vertically within
				// the minimum content height.
				int stringY=(getMinContentHeight()-g.getFont().getHeight())/2;
				g.drawString(auxString,
					image.getWidth()+6, stringY,
					Graphics.LEFT|Graphics.TOP);
			}
			g.drawImage(image, 2, 3, Graphics.TOP|Graphics.LEFT);
		}else{
			// Without an image, the text starts one font height in from the left edge.
			if(text!=null)
			g.drawString(fitText(text,g.getFont()), g.getFont().getHeight(), 3,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	public int getPrefContentHeight(int width) {
		return getMinContentHeight();
	}

	public int getPrefContentWidth(int height) {
		return getMinContentWidth();
	}


	public void refresh(){
		System.out.println("refresh ->----> "+text);
		invalidate();
		repaint();
	}

	public String getText() {
		return text;
	}

	public void setText(String text,boolean refresh) {
		this.text = text;
		if(refresh)refresh();
	}

	public void setFoto(Image foto,boolean refresh) {
		this.image=foto;
		if(refresh)refresh();
	}

	public Image getFoto(){
		return this.image;
	}




}
