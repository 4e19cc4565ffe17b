/*
 * Draws a bevelled push button as a custom item in one of three looks. The selected look adds a
 * selector-coloured outline and a dotted ring round the text; the pressed look has a sunken border
 * with the text offset by one pixel; the normal look has neither. Key presses switch to the
 * pressed look and releases switch back to selected, while setHighLight and the container's select
 * calls switch between selected and normal. A button carries either a numeric command id or a
 * Command, and the shadow colours derive from the shared button background colour.
 */
package RalleTec;

import Common.CommonStaticFunctions;
import Common.CommonTextUtils;
import Common.MyCustomItem;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ImaniaButton extends MyCustomItem {

	// Estados del boton
	private static final int COMP_LIBERADO_SELECT=0;
	private static final int COMP_PRESIONADO=1;
	private static final int COMP_NORMAL=2;

	/**
	 * During paint, x and y first hold the box origin (0,0) and are then reused for the text
	 * position.
	 */
	private int x,y, height, width;
	/**
	 * The constructors start state at 3, which matches none of the state constants. The button
	 * therefore draws the normal look and reports neither selected nor pressed until a select
	 * call.
	 */
	private int state;
	private int commandId;

	private String text;
	public int screenWidth;
	/**
	 * command is null for buttons built with a command id, and commandId is -1 for buttons built
	 * with a Command.
	 */
	private Command command=null;
	/**
	 * -1 makes the button span the screen width minus relativiceX(10).
	 */
	private int maxWidth=-1;
	

	public ImaniaButton(String text,int commandId,int px,int py){
		super(null);
		this.x=px;
		this.y=py;
		this.text=text;
		this.commandId=commandId;
		this.state=3;
		height=-1;
		width=-1;
		this.screenWidth=CommonStaticFunctions.getScreenWidth();
	}
	public ImaniaButton(String text,int commandId,int px,int py,int height,int width){
		super(null);
		this.x=px;
		this.y=py;
		this.text=text;
		this.commandId=commandId;
		this.state=3;
		this.height=height;
		this.width=width;
		this.screenWidth=CommonStaticFunctions.getScreenWidth();
	}

	public ImaniaButton(String text, Command command, int px, int py) {
		super(null);
		this.x=px;
		this.y=py;
		this.text=text;
		this.commandId=-1;
		this.command=command;
		this.state=3;
		height=-1;
		width=-1;
		this.screenWidth=CommonStaticFunctions.getScreenWidth();
	}
	
	public ImaniaButton(String text, Command command) {
		super(null);
		this.x=0;
		this.y=0;
		this.text=text;
		this.commandId=-1;
		this.command=command;
		this.state=3;
		height=-1;
		width=-1;
		this.screenWidth=CommonStaticFunctions.getScreenWidth();
	}
	
	public int getMinContentHeight() {
		return Font.getFont(Font.FACE_SYSTEM).getHeight()+8; //4 a cada lado
	}

	public int getMinContentWidth() {
		if(maxWidth==-1){
			return screenWidth - CommonStaticFunctions.relativiceX(10);
		}else{
			return maxWidth;
		}
	}
	
	public int getPrefContentHeight(int width) {
		return 30;
	}

	public int getPrefContentWidth(int height) {
		return 100;
	}

	
	/**
	 * Expects width and height to be set, as paint does before calling this. The selected and
	 * normal looks share the highlight and shadow bevel, and the selected look adds a
	 * selector-coloured outline. The pressed look draws two plain rectangles and fills from x+2
	 * with width-3, so without the white highlight the face reads as sunken.
	 */
	public final void drawButton(Graphics g) {
		if(state==COMP_LIBERADO_SELECT){
			//Colores
			g.setColor(CommonStaticFunctions.getSelectorColor());
			g.drawRect(this.x, this.y, this.width, this.height);
			//Primer borde blanco
			g.setColor(255, 255, 255);
			g.drawLine(this.x + 1, this.y + 1, this.x + 1, this.y + this.height - 2);
			g.drawLine(this.x + 1, this.y + 1, this.x + this.width - 2, this.y + 1);
			//Borde sombra exterior
			g.setColor(getOuterShadowColor());
			g.drawLine(this.x + 1, this.y + this.height-1, this.x + this.width-1,this.y + this.height-1);
			g.drawLine(this.x + this.width-1, this.y + this.height-1, this.x + this.width-1,this.y + 1);
			//Borde sombra interior
			g.setColor(getInnerShadowColor());
			g.drawLine(this.x + 2, this.y + this.height-2, this.x + this.width-2,this.y + this.height-2);
			g.drawLine(this.x + this.width-2, this.y + this.height-2, this.x + this.width-2,this.y + 2);
			//Fondo
			g.setColor(getButtonBackground());
			g.fillRect(this.x + 2, this.y + 2, this.width - 4, this.height - 4);

			g.setColor(CommonStaticFunctions.getSelectorColor());
			g.setStrokeStyle(Graphics.DOTTED);
			
			//Se selecciona pero se ha dejado ir la tecla
			g.setStrokeStyle(Graphics.SOLID);
		}else if(state==COMP_PRESIONADO){
			g.setColor(CommonStaticFunctions.getSelectorColor());
			// colores superiores del borde
			g.drawRect(this.x, this.y, this.width, this.height);
			// colores inferiores del borde
			g.setColor(getInnerShadowColor());
			g.drawRect(this.x+1, this.y+1, this.width-2, this.height-2);
			//Fondo
			g.setColor(getButtonBackground());
			g.fillRect(this.x + 2, this.y + 2, this.width - 3 , this.height - 3);
		}else{
			g.setColor(255, 255, 255);
			g.drawLine(this.x + 1, this.y + 1, this.x + 1, this.y + this.height - 2);
			g.drawLine(this.x + 1, this.y + 1, this.x + this.width - 2, this.y + 1);
			//Borde sombra exterior
			g.setColor(getOuterShadowColor());
			g.drawLine(this.x + 1, this.y + this.height-1, this.x + this.width-1,this.y + this.height-1);
			g.drawLine(this.x + this.width-1, this.y + this.height-1, this.x + this.width-1,this.y + 1);
			//Borde sombra interior
			g.setColor(getInnerShadowColor());
			g.drawLine(this.x + 2, this.y + this.height-2, this.x + this.width-2,this.y + this.height-2);
			g.drawLine(this.x + this.width-2, this.y + this.height-2, this.x + this.width-2,this.y + 2);
			//Fondo
			g.setColor(getButtonBackground());
			g.fillRect(this.x + 2, this.y + 2, this.width - 4, this.height - 4);
		}
	}

	/**
	 * Order matters here: the box is drawn while x and y are 0. Afterwards x becomes the text's
	 * left edge, from calcTextXPos plus relativiceX(5), and y becomes height-4 as the text's
	 * bottom anchor. text is replaced by prepareText's result for width-10, so getStr returns the
	 * prepared text from then on.
	 */
	public void paint(Graphics g, int w, int h) {
		super.paint(g, w, h);
		g.setFont(Font.getFont(Font.FACE_SYSTEM));
		this.x=0;
		this.y=0;
		this.width=this.getMinContentWidth();
		this.height= g.getFont().getHeight()+6;
		text=CommonTextUtils.prepareText(text,g.getFont(), width-10);
		drawButton(g);
		this.x=CommonTextUtils.calcTextXPos(g.getFont(),text,width-10)+CommonStaticFunctions.relativiceX(5);

		g.setColor(CommonStaticFunctions.getSelectorColor());
		if(state== COMP_LIBERADO_SELECT){
			//Dibujamos el rectangulo redondo puntuado.
			g.setColor(CommonStaticFunctions.getSelectorColor());	
			g.setStrokeStyle(Graphics.DOTTED);
			// The ring starts 4 pixels left of the text and is 6 pixels wider than the text.
			g.drawRoundRect(x-4,this.y + 2,g.getFont().stringWidth(text)+6,this.height-5,3,3);
			g.setStrokeStyle(Graphics.SOLID);
		}
		this.y=this.height-4;
		g.setColor(CommonStaticFunctions.getButtonTextColor());
		// Pressed text shifts one pixel right and one pixel down to follow the sunken face.
		if(state== COMP_PRESIONADO){
			g.drawString(text, x + 1, this.y + 1, Graphics.BOTTOM| Graphics.LEFT);
		}else{
			g.drawString(text, x, this.y, Graphics.BOTTOM| Graphics.LEFT);
		}	
	}
	/**
	 * A button that is already pressed keeps its pressed look when highlighted, and losing the
	 * highlight always returns it to normal.
	 */
	public void setHighLight(boolean b) {
		super.setHighLight(b);
		if(b){
			if(state!=COMP_PRESIONADO){
				seleccionaBoton();
			}
		}else{
			deSeleccionaBoton();
		}
	}
	public void seleccionaBoton(){
		this.state=COMP_LIBERADO_SELECT;
	}
	public void deSeleccionaBoton(){
		this.state=COMP_NORMAL;
	}
	public void presionaBoton(){
		this.state=COMP_PRESIONADO;
	}
	public void sueltaBoton(){
		this.state=COMP_LIBERADO_SELECT;
	}
	/**
	 * Pressing and releasing only change state and repaint; neither fires a command.
	 */
	public void keyPressed(int keyCode) {
		presionaBoton();
		this.repaint();
	}
	public void keyReleased(int keyCode) {
		sueltaBoton();
		this.repaint();
	}
	public int getCommandId() {
		return commandId;
	}
	public Command getCommand() {
		return command;
	}
	public void setCommand(Command command) {
		this.command = command;
	}	
	
	public void setStr(String str) {
		this.text = str;
	}
	public String getStr() {
		return this.text;
	}
	public boolean isSelected(){
		if(state== COMP_LIBERADO_SELECT){
			return true;
		}
		return false;
	}
	public boolean isPresionado() {
		if(state== COMP_PRESIONADO){
			return true;
		}
		return false;
	}
	private static int getButtonBackground(){
		return CommonStaticFunctions.getButtonBackgroundColor();
	}
	/**
	 * Scales each channel by 128 over a per-channel divisor, so a background of (212,208,200)
	 * gives (128,128,128). Channels above their divisor come out above 128 but stay below 256.
	 */
	private static int getInnerShadowColor(){
		int baseColor=CommonStaticFunctions.getButtonBackgroundColor();
		return (((((baseColor & 0xff0000) >> 16) * 128 / 212) << 16) |
			((((baseColor & 0x00ff00) >> 8) * 128 / 208) << 8) |
				((baseColor & 0x0000ff) * 128 / 200));
	}
		/**
		 * Uses the same scaling with 64, which gives half the inner shadow's intensity;
		 * (212,208,200) becomes (64,64,64).
		 */
		private static int getOuterShadowColor(){
		int baseColor=CommonStaticFunctions.getButtonBackgroundColor();
		return (((((baseColor & 0xff0000) >> 16) * 64 / 212) << 16) |
			((((baseColor & 0x00ff00) >> 8) * 64 / 208) << 8) |
				((baseColor & 0x0000ff) * 64 / 200));
	}
	public int getMaxWidth() {
		return maxWidth;
	}
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

}
