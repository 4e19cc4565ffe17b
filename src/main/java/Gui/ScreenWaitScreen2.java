/*
 * Displays a wait screen: centred message lines followed by an animated bar of four shaded blocks
 * that shift one slot per step. The constructor starts a Timer that runs a WaitAnimationTask every
 * 100 ms, and avanza increments the step and repaints. cancel stops the timer and goes to
 * whichever return target was set last (a screen, an alert plus a screen, or an item). It then
 * clears every reference through freeMemory.
 */
package Gui;

import Common.CommonStaticFunctions;
import Common.CommonTextUtils;

import Peldetro.Idioma;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;

import unnamed.WaitAnimationTask;

public class ScreenWaitScreen2 extends Canvas implements ScreenInterface,CommandListener {

	public Command cancelCommand;
	public Displayable returnScreen = null;
	public ScreenLoaderInterface screenLoader;

	// Variables para el progreso
	public int textY = 10;
	/**
	 * textY (10) is the top of the first line, and each later line sits the font height plus 2
	 * below the previous one.
	 */
	public Vector lines = null;
	public String waitText;

	public int animationStep = 0;
	public TimerTask animationTask;
	public Timer timer;
	/**
	 * setAlert, setReturnScreen and setReturnItem set these together with returnScreen, so only
	 * one route back applies.
	 */
	private Alert returnAlert = null;
	private Item returnItem = null;

	public ScreenWaitScreen2(String title, String wmsg, Displayable returnS,
	ScreenLoaderInterface loader) {
		this.setTitle(title);
		returnScreen = returnS;
		screenLoader=loader;
		this.setWaitText(wmsg);
		// Commands
		cancelCommand = new Command(Idioma.get(68),
				Command.CANCEL, 0);
		
		addCommand(cancelCommand);
		setCommandListener(this);
		
		//Crea progreso automatico.
		timer = new Timer();
		animationTask = new WaitAnimationTask(this);
		startAnimation();
	}

	private void startAnimation() {
		timer.schedule(animationTask, 0, 100);

	}

	/**
	 * A screen takes priority over an item, and when an alert is set the alert is shown before the
	 * screen. This runs at most once per instance, because freeMemory nulls the timer that this
	 * method cancels first.
	 */
	public void cancel() {
		timer.cancel();
		if (returnScreen != null) {
			if (returnAlert == null) {
				screenLoader.loadScreen(returnScreen);
			} else {
				screenLoader.loadScreen(returnAlert, returnScreen);
			}
		} else if (returnItem != null) {
			CommonStaticFunctions.getDisplay().setCurrentItem(returnItem);
		}
		freeMemory();
	}

	public void commandAction(Command c, Displayable d) {
		if (c == cancelCommand) {
			cancel();
		}

	}

	/**
	 * Rebuilds the line Vector that paint draws, using CommonTextUtils.trozea with the wait font
	 * and the screen width minus 12, so a new text shows on the next repaint.
	 */
	public void setWaitText(String newText) {
		lines = CommonTextUtils.trozea(newText, getWaitFont(),
				CommonStaticFunctions.getScreenWidth() - 12, 0);
		waitText = newText;
	}

	public String getWaitText() {
		return waitText;
	}

	public void setAlert(Alert alert, Displayable returnS) {
		returnAlert = alert;
		returnItem = null;
		returnScreen = returnS;
	}

	public void setReturnScreen(Displayable returnS) {
		returnScreen = returnS;
		returnItem = null;
		returnAlert = null;
	}

	public void setReturnItem(Item returnI) {
		returnItem = returnI;
		returnScreen = null;
		returnAlert = null;
	}

	public void NotifyNowAtTop() {
	}

	public void paint(Graphics g) {
		final int width=getWidth();
		final int height=getHeight();
		
		int y = textY;
		g.setColor(CommonStaticFunctions.getBackgroundColor());
		g.fillRect(0, 0, width, height);
		
		g.setColor(CommonStaticFunctions.getTextColor());
		g.setFont(getWaitFont());

		if (lines != null) {

			for (int i = 0; i < lines.size(); i++) {

				String text = (String) lines.elementAt(i);

				g.drawString(text, centerX(g.getFont(), text), y, 0);

				y += getWaitFont().getHeight() + 2;
			}
		}
		// Clears a strip one font height tall at the row below the last text line, which is where
		// the bar is drawn.
		g.setColor(CommonStaticFunctions.getBackgroundColor());
		// Borra todo el ancho de la pantalla en la altura del progreso
		g.fillRect(0, y, width, g.getFont().getHeight());

		drawProgress(y, width - 14, 14, g);

	}

	private void drawProgress(int y, int width, int height, Graphics g) {
		g.setColor(CommonStaticFunctions.getTextColor());
		// num is the number of 10-pixel slots in the bar. For a 240-pixel canvas, width is 226,
		// num is 22, fillWidth is 220 and x is 120 - 111 = 9. num must be at least 1, so the
		// canvas must be at least 26 pixels wide, because the step is taken modulo num.
		int num = (width - 2) / 10;

		int fillWidth = num * 10 ;

		int x = (this.getWidth() / 2 - ((fillWidth + 2) / 2));

		g.setClip(x, y, fillWidth + 2, height);
		g.fillRect(x, y, fillWidth + 2, height);

		g.setColor(CommonStaticFunctions.getBackgroundColor());

		int blockY = y + 1;

		int blockInset = 2;
		int blockHeight = (height > 3 ? height - 2 : height);
		// Animacion

		animationStep = animationStep % num;
		// Wrapping the step keeps it within the slots. The four blocks sit in consecutive slots
		// and wrap from the last slot back to the first.
		int wait1 = animationStep;
		int wait2 = (wait1 + 1) % num;
		int wait3 = (wait2 + 1) % num;
		int wait4 = (wait3 + 1) % num;

		int background = CommonStaticFunctions.getBackgroundColor();

		// Esta es la bola central
		g.setColor(blend(background, 10 - 2,
		10));
		// Each block is 8 pixels wide at a 10-pixel pitch and starts 2 pixels inside the bar, so
		// 2-pixel gaps of bar colour show between blocks.
		g.fillRect(x + blockInset + wait1 * 10, blockY, 8, blockHeight);

		g.setColor(blend(background, 10 - 4,
		10));
		g.fillRect(x + blockInset + wait2 * 10, blockY, 8, blockHeight);

		g.setColor(blend(background, 10 - 6,
		10));
		g.fillRect(x + blockInset + wait3 * 10, blockY, 8, blockHeight);

		g.setColor(blend(background, 10 - 8,
		10));
		g.fillRect(x + blockInset + wait4 * 10, blockY, 8, blockHeight);

	}

	/**
	 * Moves each channel of colorA toward 255 by valueA/total of the remaining distance. Because +
	 * binds tighter than <<, each channel is shifted after the addition. With a black background,
	 * 8/10 gives 204 per channel (0xCCCCCC) for the lead block, and 2/10 gives 51 for the last
	 * block.
	 */
	private static int blend(int colorA, int valueA, int total) {
		int// Descomponemos los colores.
		aR = (colorA & 0xff0000) >> 16, aG = (colorA & 0xff00) >> 8, aB = colorA & 0xff;
		// Calculamos el resultado de la mezcla.
		return aR + ((0xff - aR) * valueA / total) << 16
				| aG + ((0xff - aG) * valueA / total) << 8
				| aB + ((0xff - aB) * valueA / total);
	}

	/**
	 * Advances the bar by one slot; drawProgress reduces the step modulo the slot count.
	 */
	public void avanza() {
		animationStep++;
		repaint();
	}

	private static Font getWaitFont() {
		return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM);
	}

	/**
	 * Returns the left x that centres the text on the canvas, using integer halves.
	 */
	private int centerX(Font font, String text) {

		int txtWidth = font.stringWidth(text);
		return this.getWidth() / 2 - txtWidth / 2;
	}
	
	/**
	 * Nulls the return targets, the command, the lines and the timer, then requests a garbage
	 * collection. After this, paint draws no text.
	 */
	public void freeMemory(){
		returnAlert = null;
		returnScreen = null;
		returnItem = null;
		cancelCommand = null;
		lines=null;
		animationTask=null;
		timer=null;
		System.gc();
	}

}
