/*
 * Start screen drawn on a Canvas: the active ficha's thumbnail and nick on top, and below them a
 * vertical column of buttons held in a ButtonsContainer, each tied to a Command. UP and DOWN move
 * the selection and keep the ScrollBar in step; FIRE press marks the selected button and FIRE
 * release runs buttonAction with its command, which opens the matching screen through loader. The
 * ScrollBar is built during painting only when the content is taller than the screen, and
 * scrollOffset shifts the drawing. NotifyNowAtTop reloads the ficha data when the screen is shown
 * again.
 */
package Gui;

import App.AppEngine;
import App.Listeners.ConfirmationAlertListener;

import Common.CommonStaticFunctions;
import Common.CommonTextUtils;
import Common.ScrollBar;

import RalleTec.ButtonListener;
import RalleTec.ButtonsContainer;
import RalleTec.ImaniaButton;

import Peldetro.Idioma;

import DorreRa.ConfirmationAlert;

import User.Ficha;
import User.FichasPool;

import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScreenEntrada extends Canvas implements ScreenInterface, CommandListener, ConfirmationAlertListener, ButtonListener {
    
    public Ficha ficha;
    public Image thumbnail = null;
    public String nick = null;
    
    //==================================================== Botones ==========================
    public ButtonsContainer buttons;
    
    public ScreenLoaderInterface loader;
    
    /**
     * Set by pressSelected and cleared by releaseSelected; a release with no earlier press changes
     * the button state but runs no action.
     */
    public boolean pressed = false;
    
    /**
     * The ITEM commands only identify the buttons and are not added to the screen; exitCommand is
     * added at start, and currentCommand is swapped in by selectedCommand.
     */
    private Command loginCommand;
    private Command selectActiveCommand;
    private Command quickCommand;
    private Command recoverCommand;
    private Command deleteCommand;
    private Command forgotPasswordCommand;
    private Command configCommand;
    private Command exitItemCommand;
    
    private Command exitCommand;
    
    /**
     * Command currently shown for the selected button; selectedCommand removes it before adding
     * the next one.
     */
    public Command currentCommand = null;
    
    //=========================================================== Scrolling ===================
    public ScrollBar scrollBar = null;
    /**
     * Vertical shift read from scrollBar.getTotalTranslation after each selection move and applied
     * at the start of paint.
     */
    public double scrollOffset = 0;
    
    /**
     * Translation the Graphics had when paint began, used to restore it before drawing the scroll
     * bar.
     */
    public int translateY = 0;
    
    /**
     * Buttons and the command listener are set up before loadFichaData, which reads the active
     * ficha taken from the pool just before.
     */
    public ScreenEntrada(ScreenLoaderInterface loader) {
        super();
        
        setTitle(Idioma.get(12));
        
        this.loader = loader;
        
        ficha = AppEngine.getFichasPool().getFichaActiva();
        
        this.initButtons();
        
        this.setCommandListener(this);
	
        this.loadFichaData();
    }
    
    /**
     * Same setup as the other constructor, with a title given by the caller.
     */
    public ScreenEntrada(String headerTitle, ScreenLoaderInterface loader) {
        super();
        
        this.setTitle(headerTitle);
        
        this.loader = loader;
        ficha = AppEngine.getFichasPool().getFichaActiva();
        
        this.initButtons();
        
        this.setCommandListener(this);
	
        this.loadFichaData();
    }
    
    /**
     * All buttons are created at 0,0 because paint places them by translating the Graphics. The
     * button list has its own exit item, exitItemCommand, besides the EXIT command on the soft
     * key; both call CommonStaticFunctions.Exit. The first button, login, starts selected.
     */
    public void initButtons() {
        loginCommand = new Command(Idioma.get(13), Command.ITEM, 0);
        selectActiveCommand = new Command(Idioma.get(14), Command.ITEM, 0);
        quickCommand = new Command(Idioma.get(15), Command.ITEM, 0);
        recoverCommand = new Command(Idioma.get(16), Command.ITEM, 0);
        deleteCommand = new Command(Idioma.get(17), Command.ITEM, 0);
        forgotPasswordCommand = new Command(Idioma.get(18), Command.ITEM, 0);
        configCommand = new Command(Idioma.get(19), Command.ITEM, 0);
        exitItemCommand = new Command(Idioma.get(20), Command.ITEM, 0);
        
        exitCommand = new Command(Idioma.get(20), Command.EXIT, 0);
        this.addCommand(exitCommand);
        
        buttons = new ButtonsContainer();
        buttons.setCicle(true);
        buttons.setListener(this);
        
        int x = 0, y = 0;
        buttons.addButton(new ImaniaButton(Idioma.get(13), loginCommand, x, y));
        
        buttons.addButton(new ImaniaButton(Idioma.get(21), selectActiveCommand, x, y));
        
        buttons.addButton(new ImaniaButton(Idioma.get(22), quickCommand, x, y));
        
        buttons.addButton(new ImaniaButton(Idioma.get(23), recoverCommand, x, y));
        
        buttons.addButton(new ImaniaButton(Idioma.get(24), deleteCommand, x, y));
        
        buttons.addButton(new ImaniaButton(Idioma.get(25), forgotPasswordCommand, x, y));
        
        buttons.addButton(new ImaniaButton(Idioma.get(26), configCommand, x, y));
        
        buttons.addButton(new ImaniaButton(Idioma.get(20), exitItemCommand, x, y));
        
        buttons.setSelected(0);
    }
    
    /**
     * Falls back to the bundled icon when there is no ficha, no photo, or a null thumbnail. If
     * that load throws, only a message is printed and thumbnail keeps its earlier value. scrollBar
     * is reset so the next paint recomputes the height for the new image and nick.
     */
    public final void loadFichaData() {
        
        boolean loadDefault = false;
        
        if(ficha!=null) {
            //---------------- Imagen de la ficha ------------------
            //Probar a cargar la foto
            if(ficha.getFoto()!=null) {
                thumbnail = ficha.getFoto().getImageThumb();
                if(thumbnail == null) {
                    loadDefault = true;
                }
            } else {
                loadDefault = true;
            }
            //------------------ Nick ------------------------------
            nick = ficha.getIdentidad().getNick();
        } else {
            loadDefault = true;
            nick = null;
        }
	
        if(loadDefault) {
            try {
                thumbnail = Image.createImage("/iconos/interrogacionpeque.png");
            } catch(IOException ioe) {
                System.out.println("Error al cargar el icono interrogacionpeque");
            }
        }
        scrollBar = null;
    }
    
    public void paint(Graphics g) {
        translateY = g.getTranslateY();
        
        int width=getWidth(), height=getHeight();
        //--------------------------- Pintar el fondo ---------------------
        g.setColor(CommonStaticFunctions.getBackgroundColor());
        g.fillRect(0, 0, width, height);
        
        //--------------------------- Letra normal -------------------------
        g.setColor(CommonStaticFunctions.getTextColor());
        
        //Desplazamiento del scroll
        g.translate(0, (int)scrollOffset);
        
        //-------------------------- La imagen y el nick ------------------
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        
        // carry is the y where the next content starts: 4, plus 4 and one font height for the
        // nick, plus the thumbnail height. Example: font height 20 and a 48 pixel thumbnail put
        // the buttons at 4 + 4 + 20 + 48 = 76.
        int carry = 4;
        if(thumbnail != null) {
            //---------------------- Imprimir nick --------------------------------
            if(nick!=null) {
                String printableNick = CommonTextUtils.prepareText(nick, g.getFont(), width-6);
                g.drawString(printableNick, CommonTextUtils.calcTextXPos(g.getFont(), printableNick, width-6)+3, 4, Graphics.TOP | Graphics.LEFT);
                carry += 4;
                carry += g.getFont().getHeight();
            }
            g.drawImage(this.thumbnail, (width/2)-(thumbnail.getWidth()/2), carry, 0);
            carry += thumbnail.getHeight();
        } else {
            if(nick!=null) {
                g.drawString(CommonTextUtils.prepareText(nick, g.getFont(), width-2), g.getFont().getHeight(), 4, Graphics.TOP | Graphics.LEFT);
                carry += 4;
                carry += g.getFont().getHeight();
            }
        }

        // Runs once per loadFichaData. Example: carry 76, eight buttons of 30 and the extra 4 give
        // 320; on a 300 pixel screen that exceeds the height, so a ScrollBar is built.
        if(scrollBar == null) {
            int minHeight = carry;
            for(int i = 0; i < buttons.size(); ++i) {
                minHeight += buttons.elementAt(i).getMinContentHeight();
            }
            minHeight += 4;

            //-------------------------- Si no cabe todo en la pantalla, se crea la scrollbar ------
            if(minHeight > this.getHeight()) {
                scrollBar = new ScrollBar(minHeight, this.getHeight(), buttons.size());
                scrollBar.paint(g, width, height);
            }
        }
        //-------------------------- Los botones --------------------------------
        int totalWidth = buttons.getSelected().getMinContentWidth();
        if(scrollBar != null) {
            g.translate((this.getWidth()-totalWidth-scrollBar.getMinContentWidth())/2, carry);
        } else {
            g.translate((this.getWidth()-totalWidth)/2, carry);
        }
        ImaniaButton button;
        // Each button is painted at the current origin, then the origin moves down by its height,
        // stacking the buttons.
        for(int i = 0; i < buttons.size(); ++i) {
            button = buttons.elementAt(i);
            button.paint(g, width, height);
            g.translate(0, button.getMinContentHeight());
        }
        
        //-------------------------- Restaurar la traslacion original ---------------
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(0, translateY);
        
        
        //-------------------------- Si hay scrollBar se pinta ----------------------
        if(scrollBar != null) {
            scrollBar.setAbsolutePosition(buttons.getSelectedIndex());
            scrollBar.paint(g, width, height);
        }
    }
    
    //================================================= Designar los botones ====================
    public void keyPressed(int keyCode) {
        // UP and DOWN take the new index from the container, and the scroll bar and scrollOffset
        // follow it before repainting. FIRE only presses; the action runs on release.
        int code = this.getGameAction(keyCode);
        switch(code) {
            case Canvas.UP: {
                int index = buttons.seleccionaAnterior();
                if(scrollBar != null) {
                    scrollBar.setAbsolutePosition(index);
                    scrollOffset = scrollBar.getTotalTranslation();
                }
                this.repaint();
                return;
            }
            case Canvas.DOWN: {
                int index = buttons.seleccionaSiguiente();
                if(scrollBar != null) {
                    scrollBar.setAbsolutePosition(index);
                    scrollOffset = scrollBar.getTotalTranslation();
                }
                this.repaint();
                return;
            }
            case Canvas.FIRE: {
                this.pressSelected();
                break;
            }
        }
    }
    
    public void keyReleased(int keyCode) {
        int code = this.getGameAction(keyCode);
        switch(code) {
            case Canvas.FIRE: {
                this.releaseSelected();
            }
        }
    }
    
    /**
     * Both press and release are synchronized on the screen, so calls from key events and from
     * commandAction cannot interleave.
     */
    public final synchronized void pressSelected() {
        ImaniaButton b = buttons.getSelected();
        b.presionaBoton();
        this.repaint();
        pressed = true;
    }
    
    public final synchronized void releaseSelected() {
        ImaniaButton b = buttons.getSelected();
        b.sueltaBoton();
        this.repaint();
        if(pressed) {
            this.buttonAction(b.getCommand());
            pressed = false;
        }
        
    }
    
    /**
     * Any command other than exitCommand, including currentCommand, triggers the selected button
     * through a full press and release, which runs buttonAction with that button's command.
     */
    public void commandAction(Command c, Displayable d) {
        if(c==this.exitCommand) {
            CommonStaticFunctions.Exit();
        } else {
            this.pressSelected();
            this.releaseSelected();
        }
    }
    
    //======================================================= Para las llamadas desde la botonera ============================
    //A esto se lo llama desde el buttonbar
    public void buttonAction(Command command) {
        if(command==loginCommand) {
            FichasPool fichaspool = AppEngine.getFichasPool();
            if(fichaspool.size()>0) {
                AppEngine.getEngineInstance().setFichaActiva(fichaspool.getFichaActiva());
                ScreenSecciones2 secciones = new ScreenSecciones2(this, loader);
                ScreenLoginPassword2 passwordScreen = new ScreenLoginPassword2(Idioma.get(4), ScreenLoginPassword2.LOGIN, this, secciones, loader);
                loader.loadScreen(passwordScreen);
                return;
            } else {
                ConfirmationAlert alert = new ConfirmationAlert(null, Idioma.get(27), null, AlertType.ERROR, this, loader, this, Idioma.get(28), Idioma.get(29));
                loader.loadScreen(alert, this);
                return;
            }
        } else if(command==selectActiveCommand) {
            ScreenSeleccionarFicha2 selector = new ScreenSeleccionarFicha2(Idioma.get(21), ScreenSeleccionarFicha2.SELECIONARACTIVA, this, loader);
            loader.loadScreen(selector);
            return;
        } else if(command==quickCommand) {
            ScreenFichaRapida2 fastFicha = new ScreenFichaRapida2(this, loader);
            loader.loadScreen(fastFicha);
            return;
        } else if(command==recoverCommand) {
            ScreenRecuperarFicha recover = new ScreenRecuperarFicha(this, loader);
            loader.loadScreen(recover);
            return;
        } else if(command==deleteCommand) {
            ScreenSeleccionarFicha2 selector = new ScreenSeleccionarFicha2(Idioma.get(24), ScreenSeleccionarFicha2.ELIMINAR, this, loader);
            loader.loadScreen(selector);
            return;
        } else if(command==forgotPasswordCommand) {
            ScreenOlvideMiClave forgetPass = new ScreenOlvideMiClave(this, loader);
            loader.loadScreen(forgetPass);
            return;
        } else if(command==configCommand) {
            ScreenConfig2 config = new ScreenConfig2(this, loader);
            loader.loadScreen(config);
            return;
        } else if(command==exitItemCommand)  {
            CommonStaticFunctions.Exit();
        }
    }
    
    /**
     * A null argument only removes the previous command, leaving currentCommand set to it.
     */
    public void selectedCommand(Command cmd) {
        if(currentCommand != null) {
            this.removeCommand(currentCommand);
        }
        if(cmd != null) {
            currentCommand = cmd;
            this.addCommand(currentCommand);
        }
    }
    
    
    /**
     * Answer to the alert shown for an empty pool: opens ScreenFichaRapida2.
     */
    public void Ok() {
        ScreenFichaRapida2 fastFicha = new ScreenFichaRapida2(this, loader);
        loader.loadScreen(fastFicha);
        
    }
    
    public void Cancel() {
        
    }
    
    /**
     * Re-reads the active ficha, reloads its image and nick, and repaints.
     */
    public void NotifyNowAtTop() {
        ficha = AppEngine.getFichasPool().getFichaActiva();
        this.loadFichaData();
        this.repaint();
    }
    
    public void freeMemory() {
        
    }
    
}
