/*
 * Shows a scrollable grid of fixed colour swatches on a Canvas and hands the chosen RGB value to
 * an InputColorListener. The constructor sizes the cells from the medium system font and derives
 * the column count from the screen width. It then fills the palette, preselecting the swatch equal
 * to the initial colour. keyPressed moves selectedIndex through the grid and repaints; paint calls
 * computeScrollOffset to keep the selected row on screen, then draws every swatch. Select or FIRE
 * requests the previous screen from the loader and then notifies the listener, while Back returns
 * without notifying.
 */
package Gui;

import App.Listeners.InputColorListener;

import Common.CommonStaticFunctions;

import Peldetro.Idioma;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScreenInputColor extends Canvas implements ScreenInterface, CommandListener {

    private Command backCommand, selectCommand;
    /**
     * Packed 0xRRGGBB value compared against each palette entry in addColour, so it is assigned
     * before the first addColour call.
     */
    private int initialColour;
    public Displayable previousScreen;
    public ScreenLoaderInterface screenLoader;
    public InputColorListener listener;
    /**
     * Integer entries holding packed RGB values; the index order is the grid order, filled row by
     * row.
     */
    public Vector colours;
    public int margin = 8;
    public int cellSize = 0;
    /**
     * Swatches per row; keyPressed steps by this value and computeScrollOffset divides by it to
     * find the selected row.
     */
    public int columns = 0;
    /**
     * Index into colours of the highlighted swatch; keyPressed keeps it between 0 and
     * colours.size() - 1.
     */
    public int selectedIndex = 0;
    /**
     * Translation used by the last paint, zero or negative; computeScrollOffset starts from it, so
     * the view only moves when the selection leaves the screen.
     */
    public int scrollOffset = 0;

    public ScreenInputColor(String title, int initialColour, InputColorListener listener,
            Displayable previousScreen, ScreenLoaderInterface screenLoader) {
        super();
        setTitle(title);
        this.previousScreen = previousScreen;
        this.screenLoader = screenLoader;
        this.initialColour = initialColour;
        this.listener = listener;
        // Command creation
        backCommand = new Command(Idioma.get(43), Command.BACK, 0);
        selectCommand = new Command(Idioma.get(184), Idioma.get(14), Command.OK, 0);
        addCommand(backCommand);
        addCommand(selectCommand);
        // Command listeners
        setCommandListener(this);
        // One margin is kept back for the left edge, and each column then takes a cell plus a
        // margin. For example, a 176-pixel width with cellSize 20 gives 168 / 28 = 6 columns.
        int totalWidth = getWidth() - margin;
        // Four thirds of the font height, so a 15-pixel font gives 20-pixel cells.
        cellSize = getCellFont().getHeight() * 4 / 3;
        columns = totalWidth / (cellSize + margin);
        // creating colours vector
        colours = new Vector();
        // ROSE COLOURS
        addColour(255, 174, 185);
        addColour(238, 162, 173);
        addColour(238, 121, 159);
        addColour(255, 62, 150);
        addColour(255, 20, 147);
        addColour(255, 52, 179);
        addColour(238, 48, 167);
        addColour(205, 41, 144);
        addColour(199, 21, 133);
        addColour(208, 32, 144);
        // CHROMATIC COLOURS
        addColour(224, 102, 255);
        addColour(209, 95, 238);
        addColour(180, 82, 205);
        addColour(148, 0, 211);
        addColour(153, 50, 204);
        addColour(104, 34, 139);
        addColour(75, 0, 130);
        addColour(147, 112, 219);
        addColour(171, 130, 255);
        addColour(159, 121, 238);
        addColour(137, 104, 205);
        addColour(132, 112, 255);
        addColour(123, 104, 238);
        addColour(0, 0, 255);
        addColour(0, 0, 238);
        addColour(0, 0, 205);
        addColour(0, 0, 139);
        addColour(10, 36, 106);
        addColour(0, 0, 128);
        addColour(25, 25, 112);
        addColour(61, 89, 171);
        addColour(58, 110, 168);
        addColour(70, 130, 180);
        addColour(99, 184, 255);
        addColour(92, 172, 238);
        addColour(79, 148, 205);
        addColour(54, 100, 139);
        addColour(0, 104, 139);
        addColour(0, 134, 139);
        addColour(95, 158, 160);
        addColour(0, 206, 209);
        addColour(151, 255, 255);
        addColour(141, 238, 238);
        addColour(64, 224, 208);
        addColour(127, 255, 212);
        addColour(118, 238, 198);
        addColour(0, 250, 154);
        addColour(0, 255, 127);
        addColour(0, 238, 118);
        addColour(0, 205, 102);
        addColour(60, 179, 113);
        addColour(0, 139, 69);
        addColour(0, 139, 0);
        addColour(0, 128, 0);
        addColour(0, 255, 0);
        addColour(192, 255, 62);
        addColour(255, 255, 0);
        addColour(255, 215, 0);
        addColour(255, 193, 37);
        addColour(255, 165, 0);
        addColour(237, 145, 33);
        addColour(255, 127, 0);
        addColour(255, 127, 36);
        addColour(238, 118, 33);
        addColour(238, 118, 0);
        addColour(205, 102, 29);
        addColour(205, 104, 57);
        addColour(238, 59, 59);
        addColour(255, 48, 48);
        addColour(255, 0, 0);
        addColour(238, 0, 0);
        addColour(205, 0, 0);
        addColour(165, 42, 42);
        addColour(139, 26, 26);
        addColour(138, 54, 15);
        addColour(139, 71, 38);

        //GRAY COLOURS
        addColour(85, 85, 85);
        addColour(30, 30, 30);
        addColour(40, 40, 40);
        addColour(81, 81, 81);
        addColour(91, 91, 91);
        addColour(132, 132, 132);
        addColour(142, 142, 142);
        addColour(170, 170, 170);
        addColour(183, 183, 183);
        addColour(193, 193, 193);
        addColour(234, 234, 234);
        addColour(244, 244, 244);
        addColour(255, 255, 255);
        addColour(245, 245, 245);
        addColour(220, 220, 220);
        addColour(211, 211, 211);
        addColour(192, 192, 192);
        addColour(212, 208, 200);
        addColour(169, 169, 169);
        addColour(128, 128, 128);
        addColour(105, 105, 105);
        addColour(0, 0, 0);
    }

    /**
     * Adds a colour to the palette; if it matches the initial colour it becomes the selection
     */
    private void addColour(int red, int green, int blue) {
        // Packs the channels as 0xRRGGBB with no alpha, so (255, 0, 0) becomes 0xFF0000. An
        // initialColour with bits above 24 set matches no entry.
        int col = (red << 16) | ((green << 8)) | blue;
        if (col == this.initialColour) {
            // The index is taken before the append, so it is the position the new entry gets. If
            // several entries match, the last one wins; with no match, selectedIndex stays 0.
            this.selectedIndex = this.colours.size();
        }
        colours.addElement(new Integer(col));
    }

    /**
     * User has pressed some button
     * @param command
     * @param displayed
     */
    public void commandAction(Command command, Displayable displayed) {
        if (command == backCommand) {
            screenLoader.loadScreen(previousScreen);
        } else if (command == selectCommand) {
            // The previous screen is requested before the listener is told the chosen colour.
            screenLoader.loadScreen(previousScreen);
            if (listener != null) {
                listener.newColour(((Integer) colours.elementAt(this.selectedIndex)).intValue());
            }
        } else {
            // Commands other than these two leave without reaching freeMemory.
            return;
        }
        this.freeMemory();

    }

    /**
     * Computes the vertical translation needed to keep the selected row visible
     */
    public final int computeScrollOffset() {
        int offset = 0, rowBottom = 0, rowTop = 0, rowHeight;
        // Top of the selected row in unscrolled coordinates. With cellSize 20, margin 8 and 8
        // columns, index 20 is row 2, so rowTop = 56 and rowBottom = 56 + 36 = 92.
        rowTop = (selectedIndex / this.columns) * (this.cellSize + margin);
        // A second margin is added because paint starts drawing at y = margin, so the band reaches
        // one margin below the cell itself.
        rowHeight = (this.cellSize + margin) + margin;
        rowBottom = rowTop + rowHeight;

        int topOnScreen, bottomOnScreen;
        // topOnScreen and bottomOnScreen are the row's top and bottom on screen under the current
        // translation, which is zero or negative once scrolled down.
        topOnScreen = rowTop + this.scrollOffset;
        bottomOnScreen = rowBottom + this.scrollOffset;

        // The row is above the top edge, so its top is aligned with 0, giving -rowTop.
        if (topOnScreen < 0) {

            offset = this.scrollOffset - topOnScreen;
        } else {

            if (bottomOnScreen <= this.getHeight()) {

                // The row lies wholly inside the screen, so the current translation is kept.
                offset = this.scrollOffset;
            } else {

                // The row fits but is cut at the bottom, so it scrolls up just enough; with height
                // 80 and rowBottom 92 that gives -12.
                if ((bottomOnScreen - topOnScreen) <= this.getHeight()) {
                    offset = -(bottomOnScreen - this.scrollOffset - this.getHeight());
                } else {

                    // A row taller than the screen is aligned to its top, which gives -rowTop just
                    // as in the first branch.
                    offset = this.scrollOffset - topOnScreen;
                }

            }


        }
        return offset;
    }

    /**
     * Uses Graphics to paint Canvas
     * @param screen
     */
    public void paint(Graphics screen) {
        int width = this.getWidth();
        int height = this.getHeight();
        screen.setColor(CommonStaticFunctions.getBackgroundColor());
        screen.fillRect(0, 0, width, height);

        scrollOffset = computeScrollOffset();

        // Everything drawn after this point shifts by scrollOffset, while the background fill
        // above stays untranslated and covers the whole screen.
        screen.translate(0, scrollOffset);

        int Y = this.margin;
        int X = this.margin;
        for (int i = 0; i < this.colours.size(); ++i) {
            screen.setColor(((Integer) colours.elementAt(i)).intValue());
            if (i == selectedIndex) {
                // The selected swatch grows by 5 pixels up and left and by 4 down and right, then
                // gets an outline in the selector colour.
                screen.fillRect(X - 5, Y - 5, cellSize + 9, cellSize + 9);
                screen.setColor(CommonStaticFunctions.getSelectorColor());
                screen.drawRect(X - 5, Y - 5, cellSize + 9, cellSize + 9);
            } else {
                screen.fillRect(X, Y, cellSize, cellSize);
            }
            X += cellSize + this.margin;
            // After each columns-th swatch the cursor returns to the left margin and moves down
            // one cell plus margin, which matches the row arithmetic in computeScrollOffset.
            if ((i + 1) % this.columns == 0) {
                X = this.margin;
                Y += cellSize + this.margin;
            }
        }

    }

    public void NotifyNowAtTop() {
    }

    public void freeMemory() {
    }

    /** this is called by a key press */
    public void keyPressed(int keyCode) {
        // Key codes are mapped to game actions, so arrow keys and the fire key work whatever the
        // device codes are.
        int action = getGameAction(keyCode);
        switch (action) {
            case UP:
                // UP and DOWN step a whole row and do nothing when that would leave the palette.
                // With 6 columns, index 3 goes down to 9, but index 2 cannot go up.
                if (selectedIndex - this.columns >= 0) {
                    selectedIndex -= this.columns;
                    repaint();
                }
                break;
            case RIGHT:
                // RIGHT and LEFT step the linear index, so they run from the end of one row to the
                // start of the next.
                if (selectedIndex + 1 < this.colours.size()) {
                    selectedIndex++;
                    repaint();
                }
                break;
            case DOWN:
                if (selectedIndex + this.columns < this.colours.size()) {
                    selectedIndex += this.columns;
                    repaint();
                }
                break;
            case LEFT:
                if (selectedIndex - 1 >= 0) {
                    selectedIndex--;
                    repaint();
                }
                break;
            case FIRE:
                // FIRE takes the same path as the select command.
                commandAction(selectCommand, this);
                break;
            default:
        }
    }

    private static Font getCellFont() {
        // The font is only used to size the cells; no text is drawn.
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                Font.SIZE_MEDIUM);
    }
}
