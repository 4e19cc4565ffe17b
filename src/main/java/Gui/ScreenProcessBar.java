/*
 * Canvas screen showing a transfer's progress as a "[done/total] KBs" counter and a horizontal
 * bar, with an optional bold heading from setLine1. avanza adds bytes and repaints. The first
 * paint clears the screen, draws the heading and the bar outline, and later paints redraw only the
 * counter row and the filled part of the bar. The cancel command is forwarded to cancelListener.
 */
package Gui;

import App.Listeners.CancelListener;

import Common.CommonStaticFunctions;

import Peldetro.Idioma;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScreenProcessBar extends Canvas implements ScreenInterface, CommandListener {

    public int topMargin = 5;
    /**
     * True until the first paint has drawn the background and the bar outline.
     */
    public boolean firstPaint = true;
    /**
     * Must be non-zero once a second paint happens, because barWidth divides by it.
     */
    public long total = 0;
    public long done = 0;

    public CancelListener cancelListener;
    public Command cancelCommand;
    public String line1 = null;

    public ScreenProcessBar(String titulo, long total, CancelListener cancelListener) {

        super();

        this.total = total;
        this.done = 0;

        setTitle(titulo);

        this.cancelListener = cancelListener;
        cancelCommand = new Command(Idioma.get(68), Command.CANCEL, 0);
        this.addCommand(cancelCommand);

        this.setCommandListener(this);

        this.setFullScreenMode(false);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == cancelCommand) {
            cancelListener.listenerCancel();
        }
    }

    /**
     * Accumulates without limit and repaints.
     */
    public void avanza(int bytes) {
        done += bytes;
        repaint();
    }



    public void setLine2(String s) {

    }

    public void NotifyNowAtTop() {

    }

    public void freeMemory() {

    }

    public void paint(Graphics g) {

        int w = getWidth();
        int h = getHeight();
        int y = topMargin;

        if (firstPaint) {
            g.setColor(CommonStaticFunctions.getBackgroundColor());
            g.fillRect(0, 0, w, h);

            g.setColor(CommonStaticFunctions.getTextColor());
            g.setFont(boldFont());
            if (line1 != null) {
                g.drawString(line1, centerX(g.getFont(), line1), y, 0);
            }
        }

        // A heading pushes the counter row down by the bold font height plus 2.
        if (line1 != null) {
            y += boldFont().getHeight() + 2;
        }

        g.setColor(CommonStaticFunctions.getBackgroundColor());
        // Clears the previous counter text before it is redrawn.
        g.fillRect(0, y, w, g.getFont().getHeight()); // limpiamos el texto

        g.setColor(CommonStaticFunctions.getTextColor());
        g.setFont(plainFont());
        // Integer division in KB: done 5120 and total 20480 give "[5/20] KBs".
        String s = "[" + (done/1024) + "/" + (total/1024) + "] KBs";
        int x = centerX(g.getFont(), s) + 4;
        g.drawString(s, x, y, 0);
        y += 4 + plainFont().getHeight();

        // dibujamos barra
        int BAR_HEIGHT = 12;
        int barWidth = screenWidth() - 6;
        // The clip keeps the fill inside the outline area. With a full width of 200, done 5120 and
        // total 20480, the fill is 50 pixels wide.
        if (firstPaint == false) {
            g.setClip(10, y, barWidth, BAR_HEIGHT);
            barWidth = barWidth(barWidth);
            g.setColor(CommonStaticFunctions.getTextColor());
            g.fillRect(10, y, barWidth, BAR_HEIGHT);
        } else {
            g.drawRect(10, y, barWidth, BAR_HEIGHT);
            firstPaint = false;
        }

    }

    private int barWidth(int barWidth)
    {
        return (int)(barWidth * done/total);
    }

    private int centerX(Font f, String s)
    {
        int w = screenWidth();
        int sw = f.stringWidth(s);
        return w/2-sw/2;
    }

    private static Font boldFont()
    {
            return Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_BOLD,
            Font.SIZE_MEDIUM);
    }

    private static Font plainFont()
    {
            return Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN,
            Font.SIZE_MEDIUM);
    }

    private static int screenWidth()
    {
        // Usable width is the reported screen width minus 14.
        return CommonStaticFunctions.getScreenWidth() - 14;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }


}
