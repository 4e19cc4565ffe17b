package DorreRa;

import Common.CommonStaticFunctions;
import Common.CommonTextUtils;
import Common.MyCustomItem;
import Common.ScrollBar;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//Popup selection list
public class PopUpList extends MyCustomItem {

	//Root coord
	public int x, y, width, height;
	
	//Inner properties
	public int selected = 0;
	public int itemPadding = 0;
	public int visibleRows = 0;
	public int lineGap = 1;
	public ScrollBar scrollBar = null;
	public int contentHeight = 0;
	public int endIndex = 0;
	public int startIndex = 0;
	public boolean wrapAround = true;
	
	//If activated will remain fix on screen, else will be drawn upwards
	public boolean fixedPosition = true;
	
	//Content
	public Vector options;
	
	public PopUpList(Vector options) {
		super(null);
		this.options = options;
	}
	
	public void setCoords(final int x, final int y, final int width, final int height, final boolean fixedPosition) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.contentHeight = height;
		this.fixedPosition = fixedPosition;
		calibrate();
		// Clamps the visible window end to the option count, so endIndex never passes size().
		if (startIndex + visibleRows >= options.size()) {
			endIndex = options.size();
		} else {
			endIndex = startIndex + visibleRows;
		}
	}

	public int getMinContentHeight() {
		return contentHeight;
	}
	
	public int getMinContentWidth() {
		return width;
	}
	
	public int getPrefContentHeight(int width) {
		return getMinContentHeight();
	}
	
	public int getPrefContentWidth(int height) {
		return getMinContentWidth();
	}
	
	public void addOptionGroup(Vector opts, int x, int y, int width, int height, boolean fixedPosition) {
		setCoords(x, y, width, height, fixedPosition);
		this.options = opts;
		// Calibrated and clamped again because setCoords measured the options that were there
		// before the swap.
		calibrate();
		if (startIndex + visibleRows >= options.size()) {
			endIndex = options.size();
		} else {
			endIndex = startIndex + visibleRows;
		}
	}
	
	public void addOption(final String opt) {
		this.options.addElement(opt);
		calibrate();
		if (startIndex + visibleRows >= options.size()) {
			endIndex++;
		}
	}
	
	public void insertOption(final String opt, final int index) {
		this.options.insertElementAt(opt, index);
		calibrate();
		if (startIndex + visibleRows >= options.size()) {
			endIndex++;
		}
	}
	
	public void removeOption(final String opt) {
		if (options.contains(opt)) {
			removeOption(options.indexOf(opt));
		}
	}
	
	public void removeOption(final int index) {
		if (options.size() > 0) {
			// Removing above the window shifts the window and selection up by one to keep the same
			// rows visible.
			if (index < startIndex) {
				startIndex--;
				endIndex--;
				selected--;
			} else if (index < endIndex) {
				// When the window touches the end, it shrinks and moves back one row so it stays
				// full where possible.
				if (endIndex == options.size()) {
					endIndex--;
					if (startIndex > 0) {
						startIndex--;
					}
					if (selected >= index) {
						if (selected > 0) {
							selected--;
						}
					}
				}
			}
			// index must be below size(), or removeElementAt throws
			// ArrayIndexOutOfBoundsException.
			this.options.removeElementAt(index);
			calibrate();
			if (scrollBar != null) {
				scrollBar.setAbsolutePosition(selected);
			}
		}
	}
	
	public int getSelected() {
		return selected;
	}
	
	public void setSelected(int selection) {
		// Negative selections are ignored. Selecting below the window makes it the last visible
		// row; above the window makes it the first.
		if (selection >= 0) {
			if (selection < endIndex) {
				if (selection < startIndex) {
					startIndex = selection;
					endIndex = startIndex + visibleRows;
				}
			} else {
				endIndex = selection + 1;
				startIndex = endIndex - visibleRows;
			}
			selected = selection;
		}
	}
	
	public int size() {
		return this.options.size();
	}
	
	public void calibrate() {
		final Font itemFont = getItemFont();
		// height must hold at least one row plus lineGap. Otherwise visibleRows is 0 and the next
		// line divides by zero.
		visibleRows = height / (itemFont.getHeight() + lineGap) ;
		// Leftover pixels are spread over the rows. Example: height 100, font 14, lineGap 1 gives
		// 6 rows, and 100%15 = 10, 10/6 = 1, so itemPadding is 2.
		itemPadding = (height % (itemFont.getHeight() + lineGap) / visibleRows) + lineGap;
		
		if (visibleRows < size()) {
			int size = options.size();
			if (scrollBar == null) {
				scrollBar = new ScrollBar((size * (itemPadding + itemFont.getHeight())), height - 4, size);
			} else {
				scrollBar.calibrate((size * (itemPadding + itemFont.getHeight())), height - 4, size);
			}
			// A scrolling list keeps the requested height. A short list shrinks to fit its rows
			// plus a final padding.
			contentHeight = height;
		} else {
			scrollBar = null;
			contentHeight = ((itemFont.getHeight() + itemPadding) * size()) + (itemPadding);
		}
	}
	
	public void paint(Graphics g, int w, int h) {
		paint(g);
	}
	
	public void paint(Graphics g) {
		int prevColor = g.getColor();
		final int bg = CommonStaticFunctions.getBackgroundColor();
		final int fg = CommonStaticFunctions.getTextColor();
		
		//Background
		g.setColor(bg);
		
		//Draw box
		if (!fixedPosition) {
			// y is moved up for this paint and restored at the end, so a non-fixed list ends at y.
			y = y - contentHeight;
		}
		g.fillRect(x, y, width, contentHeight);
		
		//Calculate item position
		int itemYPos = y + itemPadding;
		int itemXPos = x + itemPadding;
		int itemHeight = 0;
		int itemWidth = width;
		if (scrollBar != null) {
			itemWidth = itemWidth - ((itemPadding * 2) + scrollBar.getMinContentWidth());
		} else {
			itemWidth = itemWidth - (itemPadding * 2);
		}
		
		//Set font
		g.setFont(getItemFont());
		
		for (int i = startIndex; i < endIndex; i++) {
			//Prepare text
			String option = (String)options.elementAt(i);
			option = CommonTextUtils.prepareText(option, g.getFont(), itemWidth);
			
			if (i == selected) {
				//Draw selection background
				g.setColor(fg);
				g.fillRect(itemXPos + 1, itemYPos, itemWidth - 1, g.getFont().getHeight() + itemPadding - 2);
				
				// Vertically centres the text within the highlight bar, which is itemPadding-2 px
				// taller than the font.
				int textYOffset = (itemPadding - 2) / 2;
				//Set text bg color, and draw text
				g.setColor(bg);
				g.drawString(option, itemXPos + CommonTextUtils.calcTextXPos(g.getFont(), option, itemWidth), itemYPos + textYOffset, Graphics.LEFT | Graphics.TOP);
			} else {
				//Set text bg color, and draw text
				g.setColor(bg);
				g.fillRect(itemXPos, itemYPos, itemWidth, g.getFont().getHeight() + itemPadding);
				
				//Draw text
				g.setColor(fg);
				g.drawString(option, itemXPos + CommonTextUtils.calcTextXPos(g.getFont(), option, itemWidth), itemYPos, Graphics.LEFT | Graphics.TOP);
			}
			
			//Increase item ypos
			itemYPos += g.getFont().getHeight() + itemPadding;
		}
		
		//See if there's a need to draw a scrollBar
		if (scrollBar != null) {
			//Draw scrollbar
			g.translate(x, y + 2);
			// The scrollbar spans the painted rows, inset 2 px at the top and bottom. The
			// translate afterwards undoes the offset.
			scrollBar.paint(g, width, itemYPos - y - 4);
			g.translate(-x, -y - 2);
		}
		
		//Draw border
		g.setColor(0x000000);
		g.drawRect(x, y, width, contentHeight);
		
		//Color restore
		g.setColor(prevColor);
		
		//Clipping
		if (fixedPosition) {
			// Leaves the clip starting just below the last row, so later drawing cannot cover the
			// list.
			g.setClip(0, itemYPos + 1, CommonStaticFunctions.getScreenWidth(), CommonStaticFunctions.getScreenHeight());
		} else {
			//No clipping required currently
			y = y + contentHeight;
		}
	}
	
	public void drawWhiteMask(Graphics g, int width, int height) {
		//Save prev. properties
		final int prevColor = g.getColor();
		
		final int whiteMaskColor = 0xFFFFFF;
		
		//Set proper mask color
		g.setColor(whiteMaskColor);
		
		//Draw mask, iterate and check if be skip the lines if it should be half trans
		// A pixel is set when x or y is even. Only odd-odd pixels keep the underlying colour, so 3
		// in 4 pixels turn white.
		for (int y = 0; y < height; y++){
			for (int x = 0; x < width; x++){
				
				//Draw pixel vertical half trans
				if ((x % 2) == 0) {
					g.drawLine(x, y, x, y);
				}
				
				//Draw pixel horizontal half trans
				if ((y % 2) == 0) {
					g.drawLine(x, y, x, y);
				}
			}
		}
		
		//Restore prev. properties
		g.setColor(prevColor);
	}
	
	private static Font getItemFont() {
		return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	}
	
	public void siguiente() {
		if (options.size() > 1) {
			//Change position, check if we shouldn't go out of render set at first element
			//Edge case, if there exists less elements in total than visibleRows OK, nothing will be scrollable
			if (selected + 1 < endIndex) {
				selected++;
			} else {
				// Scrolls the window one row when more options lie below it. Otherwise it wraps to
				// the top only if wrapAround is set.
				if (options.size() - endIndex > 0) {
					startIndex++;
					endIndex++;
					selected++;
				} else if (wrapAround) {
					startIndex = 0;
					selected = 0;
					if (options.size() > visibleRows) {
						endIndex = visibleRows;
					} else {
						endIndex = options.size();
					}
				}
			}
			
			//Set scrollBar on the right position
			if (scrollBar != null) {
				scrollBar.setAbsolutePosition(selected);
			}
		}
	}
		
	public void anterior() {
		if (options.size() > 1) {
			//Change position, check if we shouldn't go out of render set at last element
			if (selected - 1 >= startIndex) {
				selected--;
			} else {
				// Scrolls the window one row when options lie above it. Otherwise it wraps to the
				// last option only if wrapAround is set.
				if (startIndex > 0) {
					startIndex--;
					endIndex--;
					selected--;
				} else if (wrapAround) {
					endIndex = options.size();
					selected = options.size() - 1;
					if (options.size() > visibleRows) {
						startIndex = options.size() - visibleRows;
					} else {
						startIndex = 0;
					}
				}
			}
			
			//Set scrollBar on the right position
			if (scrollBar != null) {
				scrollBar.setAbsolutePosition(selected);
			}
		}
	}
	
	public void freeMem() {
		scrollBar = null;
		options = null;
	}
	
}
