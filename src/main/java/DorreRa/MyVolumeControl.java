package DorreRa;

import Common.CommonStaticFunctions;
import Common.CommonTextUtils;
import Common.MyCustomItem;

import Peldetro.Idioma;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** 
 * Encapsula un control de volumen, dibuja 10 cajas y dos flechas triangulares;
 * cada flecha puede dibujarse vacia.
 */
public class MyVolumeControl extends MyCustomItem {
	
	//Control paddings, internals
	public int padding = 4;	//Space between the box, and the arrows at the sides
	/**
	 * derecha and izquierda keep this within 0..10. The constructor and setRelativeVolume store
	 * any value unchanged.
	 */
	public int volume = 5;		//Range between 0-10 representing the 10 boxes
	
	//Fill color box metrics
	public int barHeight;		//Height of barBoxes
	public int barWidth;		//Width of barBoxes
	public int barSpacing;		//Horizontal step from one box to the next
	
	//Render metrics
	public int arrowWidth;		//X position of the left arrow's vertical side
	
	//Control label
	public String label = "";
	
	//Control status
	public boolean leftArrowEmpty = false;
	public boolean rightArrowEmpty = false;
	
	public MyVolumeControl(String label, int volume) {
		super(null);
		this.label = label;
		if (this.label == null) {
			// A null or empty label falls back to a localized default followed by a colon.
			this.label = Idioma.get(574) + ":";
		} else if (this.label.length() == 0) {
			this.label = Idioma.get(574) + ":";
		}
		this.volume = volume;
		
		//Calculate metrics
		this.barHeight = getLabelFont().getHeight();
		// Boxes are as tall as the label font. Each arrow is half that wide plus padding, so the
		// left arrow's tip stays padding px from the edge.
		this.arrowWidth = (barHeight / 2) + padding;
		// Example: content width 220, barHeight 16, padding 4. arrowWidth is 12, the box area is
		// 220-24-8 = 188, each box gets 18 px and is 11 px wide.
		int boxAreaWidth = (getMinContentWidth() - (arrowWidth*2) - (padding*2));
		int boxAreaIndividualBoxSpace = boxAreaWidth / 10;
		this.barWidth = (boxAreaIndividualBoxSpace / 2) + 2;
		this.barSpacing = boxAreaIndividualBoxSpace - this.barSpacing;
	}
	
	/**
	 * Paints the component background, text, number boxes and arrows
	 */
	public void paint(Graphics g, int w, int h) {
		//Get content dimensions
		super.paint(g, w, h);
		final int width = getMinContentWidth();
		final int height = getMinContentHeight();
		
		//Save prev. properties
        final int prevColor = g.getColor();
        
        //Draw selection highlight
   		if (isHighLight()) {
   			final int baseX = (width - getMinContentWidth()) / 2;
   			g.setColor(CommonStaticFunctions.getSelectorColor());
   			g.drawRoundRect(baseX, 0, width - 2, height, 2, 2);
   		}
        
        //Set color and draw text, set font
		g.setColor(CommonStaticFunctions.getTextColor());
		g.setFont(getLabelFont());
		int txtYPos = padding;
		String label = CommonTextUtils.prepareText(this.label, g.getFont(), getMinContentWidth() - (padding*2));
		g.drawString(label, padding, txtYPos, Graphics.LEFT | Graphics.TOP);
		int curBaseY = txtYPos + (g.getFont().getHeight() + padding);
        
		//Draw left arrow
		int curBaseX = this.arrowWidth;
		int _x = curBaseX;
		int _y = curBaseY;
		int columnHeight = this.barHeight;
		// An empty arrow draws only the vertical side and the top and bottom pixel of each column,
		// giving an outline. The other branch draws full columns.
		if (leftArrowEmpty) {
			//Draw side limit
			g.drawLine(_x, _y, _x, _y+columnHeight);
			
			//Fill up
			while (columnHeight > 0) {
				//Draw up line
				g.drawLine(_x, _y, _x, _y);
				//Draw down line
				g.drawLine(_x, _y+columnHeight, _x, _y+columnHeight);
				_x--;
				_y++;
				// Each column is 2 px shorter and starts 1 px lower, so the triangle narrows to a
				// point. A 16 px bar gives 8 columns.
				columnHeight-=2;
			}
			//Draw base line
			g.drawLine(_x, _y, _x, _y);
		} else {
			//Fill up
			while (columnHeight > 0) {
				//Draw line
				g.drawLine(_x, _y, _x, _y+columnHeight);
				_x--;
				_y++;
				columnHeight-=2;
			}
			
			//Draw base line
			g.drawLine(_x, _y, _x, _y);
		}
		
		//Draw boxes
		curBaseX += padding;
		// Boxes with index below volume are filled. Volume 0 leaves all ten empty and 10 fills
		// them all.
		for (int i = 0; i < 10; i++) {
			//Draw box
			g.drawRect(curBaseX, curBaseY, barWidth, barHeight);
			
			//Should we fill it ?
			if (i < this.volume) {
				//Fill it
				g.fillRect(curBaseX, curBaseY, barWidth, barHeight);
			}
			curBaseX += barSpacing;
		}
		
		//Draw right arrow
		curBaseX -= barSpacing;
		// Backs up to the last box, then steps past its width and the padding. The chained
		// assignment also moves curBaseX.
		_x = curBaseX += (barWidth + padding);
		_y = curBaseY;
		columnHeight = this.barHeight;
		if (rightArrowEmpty) {
			//Draw side limit
			g.drawLine(_x, _y, _x, _y+columnHeight);
			
			//Fill up
			while (columnHeight > 0) {
				//Draw up line
				g.drawLine(_x, _y, _x, _y);
				//Draw down line
				g.drawLine(_x, _y+columnHeight, _x, _y+columnHeight);
				_x++;
				_y++;
				columnHeight-=2;
			}
			//Draw base line
			g.drawLine(_x, _y, _x, _y);
		} else {
			//Fill up
			while (columnHeight > 0) {
				//Draw line
				g.drawLine(_x, _y, _x, _y+columnHeight);
				_x++;
				_y++;
				columnHeight-=2;
			}
			
			//Draw base line
			g.drawLine(_x, _y, _x, _y);
		}
		
		//Restore prev. properties
        g.setColor(prevColor);
	}
	
	public int getMinContentHeight() {
		// Label row and box row (box height equals font height), with padding above, between and
		// below.
		return (padding * 3) + (getLabelFont().getHeight() * 2);
	}
	
	public int getMinContentWidth() {
		return CommonStaticFunctions.getScreenWidth() - CommonStaticFunctions.relativiceX(10);
	}
	
	public int getPrefContentHeight(int width) {
		return getMinContentHeight();
	}
	
	public int getPrefContentWidth(int height) {
		return getMinContentWidth();
	}
	
	//Fonts
	private static Font getLabelFont() {
		return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	}
	
	public void setRelativeVolume(int value) {
		this.volume = value;
	}
	
	public int getRelativeVolume() {
		return this.volume;
	}
	
	public void derecha() {
		if (this.volume < 10) {
			volume++;
		}
	}
	
	public void izquierda() {
		if (this.volume > 0) {
			volume--;
		}
	}
	
	public void setLeftArrowEmpty(boolean val) {
		this.leftArrowEmpty = val;
	}
	
	public void setRightArrowEmpty(boolean val) {
		this.rightArrowEmpty = val;
	}
	
}
