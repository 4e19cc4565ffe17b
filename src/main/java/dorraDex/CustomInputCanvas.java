/*
 * Multi-tap text entry on a canvas: digit keys 0 to 9 cycle through small character sets, and a
 * press of the same key before the timeout replaces the last character instead of adding one.
 * keyPressed and writeKeyPressed edit textBuffer at caretPos, copy it into text and call
 * updateScroll, while a thread started in the constructor runs checkTimestamps and repaint every
 * 50 ms. startNewChar ties them together: false while a character is still cycling, true once the
 * timeout, a caret move, a deletion or the cancel command commits it.
 */
package dorraDex;

import Peldetro.Idioma;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class CustomInputCanvas extends Canvas implements Runnable, CommandListener {

    public static final char[] PUNCTUATION_CHARS = new char[]{'.', '?', '!'};
    public static final char[] ABC_CHARS = new char[]{'a', 'b', 'c'};
    public static final char[] DEF_CHARS = new char[]{'d', 'e', 'f'};
    public static final char[] GHI_CHARS = new char[]{'g', 'h', 'i'};
    public static final char[] JKL_CHARS = new char[]{'j', 'k', 'l'};
    public static final char[] MNO_CHARS = new char[]{'m', 'n', 'o'};
    public static final char[] PQRS_CHARS = new char[]{'p', 'q', 'r', 's'};
    public static final char[] TUV_CHARS = new char[]{'t', 'u', 'v'};
    public static final char[] WXYZ_CHARS = new char[]{'w', 'x', 'y', 'z'};
    public static final char[] SPACE_CHARS = new char[]{' '};
    public StringBuffer textBuffer = new StringBuffer();
    public String text = new String();
    public int lastKey = Integer.MIN_VALUE;
    /**
     * Index into the current key's character set; writeKeyPressed keeps it below the set length.
     */
    public int repeatCount = 0;
    public Font font = null;
    public int canvasWidth = 0;
    public int fontHeight = 0;
    /**
     * Horizontal offset, zero or negative, that paint applies so the caret stays between 0 and
     * canvasWidth.
     */
    public int scrollX = 0;
    public long lastKeyTime = 0;
    public long timeout = 500;
    public int caretPos = 0;
    public int caretX = 0;
    public boolean cursorVisible = true;
    public long blinkInterval = 500;
    public long lastBlinkTime = 0;
    public boolean startNewChar = true;
    private Command cancelCommand=null;

    public CustomInputCanvas() {
        new Thread(this).start();

        font = Font.getDefaultFont();
        canvasWidth = getWidth();
        fontHeight = font.getHeight();

        cancelCommand = new Command(Idioma.get(188), Command.CANCEL, 0);
        this.addCommand(cancelCommand);
        this.setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if(c == cancelCommand){
            // As the backspace key: the deletion also ends any character still cycling.
            deleteChar();
            updateScroll();
            startNewChar = true;
        }
    }

    /**
     * Returns null for any key outside KEY_NUM0 to KEY_NUM9.
     */
    public char[] getChars(int key) {
        switch (key) {
            case Canvas.KEY_NUM0:
                return SPACE_CHARS;
            case Canvas.KEY_NUM1:
                return PUNCTUATION_CHARS;
            case Canvas.KEY_NUM2:
                return ABC_CHARS;
            case Canvas.KEY_NUM3:
                return DEF_CHARS;
            case Canvas.KEY_NUM4:
                return GHI_CHARS;
            case Canvas.KEY_NUM5:
                return JKL_CHARS;
            case Canvas.KEY_NUM6:
                return MNO_CHARS;
            case Canvas.KEY_NUM7:
                return PQRS_CHARS;
            case Canvas.KEY_NUM8:
                return TUV_CHARS;
            case Canvas.KEY_NUM9:
                return WXYZ_CHARS;
        }

        return null;
    }

    /**
     * Indica si el codigo corresponde a la tecla de borrado (-8).
     */
    public static boolean isBackspace(int key) {
        if (key == -8) {
            return true;
        }
        return false;
    }

    /**
     * Removes the character before the caret and moves the caret back one; does nothing at
     * position 0.
     */
    final public void deleteChar() {
        if (textBuffer.length() > 0 && caretPos > 0) {
            caretPos--;
            textBuffer.deleteCharAt(caretPos);
            text = textBuffer.toString();
        }
    }

    /**
     * Recomputes the caret's pixel position and shifts scrollX just enough to keep it on screen.
     * With canvasWidth 100, scrollX 0 and caretX 120, the second branch sets scrollX to -20, so
     * the caret is drawn at x 100.
     */
    final public void updateScroll() {
        caretX = font.substringWidth(text, 0, caretPos);
        if (caretX + scrollX < 0) {
            scrollX = -caretX;
        } else if (caretX + scrollX > canvasWidth) {
            scrollX = canvasWidth - caretX;
        }
    }

    public void keyPressed(int key) {
        int gameAction = this.getGameAction(key);
        System.out.println("KEY: " + key + ", " + gameAction);
        if (isBackspace(key)) {
            deleteChar();
        } else if (key >= KEY_NUM0 && key <= KEY_NUM9) {
            writeKeyPressed(key);
            return;
        } else if (gameAction == LEFT) {
            if (caretPos <= 0) {
                return;
            }
            caretPos--;
        } else if (gameAction == RIGHT) {
            if (caretPos < textBuffer.length()) {
                if (startNewChar) {
                    caretPos++;
                }
            } else {
                return;
            }
        } else {
            return;
        }

        // Reached only after a deletion or caret move; the digit branch returns early because
        // writeKeyPressed handles its own scroll and state.
        updateScroll();
        startNewChar = true;
    }

    /**
     * Pressing 2 three times quickly gives a, then b replacing it, then c; a fourth press makes
     * repeatCount 3, equal to the set length, so it wraps to 0 and gives a again. A different key,
     * or the same key after the timeout, inserts a new character at the caret.
     */
    public void writeKeyPressed(int key) {
        if (!startNewChar && key == lastKey) {
            repeatCount++;
        } else {
            startNewChar = true;
            lastKey = key;
            repeatCount = 0;
        }

        char[] chars = getChars(key);
        if (chars == null) {
            return;
        }

        // repeatCount grows by one per press, so a single subtraction keeps it within the set.
        if (repeatCount >= chars.length) {
            repeatCount -= chars.length;
        }

        if (startNewChar) {
            textBuffer.insert(caretPos, chars[repeatCount]);
            caretPos++;
        } else {
            textBuffer.setCharAt(caretPos - 1, chars[repeatCount]);
        }

        text = textBuffer.toString();

        updateScroll();

        lastKeyTime = System.currentTimeMillis();
        // Opens the cycling window; checkTimestamps closes it once timeout ms pass without a key.
        startNewChar = false;
    }

    public void checkTimestamps() {
        long time = System.currentTimeMillis();

        if (lastBlinkTime + blinkInterval < time) {
            cursorVisible = !cursorVisible;
            lastBlinkTime = time;
        }

        if (!startNewChar && lastKeyTime + timeout < time) {
            startNewChar = true;
        }
    }

    public void run() {
        while (true) {
            checkTimestamps();
            repaint();

            try {
                synchronized (this) {
                    wait(50);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void paint(Graphics g) {
        g.setFont(font);
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(0);

        g.translate(scrollX, 0);
        g.drawString(text, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The caret is hidden while a character is still cycling.
        if (cursorVisible && startNewChar) {
            g.drawLine(caretX, 0, caretX, fontHeight);
        }
        g.translate(-scrollX, 0);
    }
}
