package Gui;

import App.AppEngine;

import Common.CommonStaticFunctions;
import Common.CommonTextUtils;
import Common.ScrollBar;

import EldaTia.ImsDate;

import RalleTec.ButtonListener;
import RalleTec.ButtonsContainer;
import RalleTec.ImaniaButton;

import Peldetro.Idioma;

import User.Ficha;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Pantalla de vista previa de la ficha de un usuario.<nr>
 * Si la ficha viene del servidor se muestran botones para contactar y para agregar a colegas.<nr>
 */
public class ScreenFichaPreview2 extends Canvas implements CommandListener, ButtonListener, ScreenInterface
{
    //******************************************************************************************************
    //
    /** A Foto del usuario.*/
    private Image photo = null;
    /** A Apodo del usuario.*/
    private String nick = null;

    private Command backCommand = null;
    /** A Comando contactar.*/
    private Command contactCommand = null;
    /** A Comando añadir colega.*/
    private Command addBuddyCommand = null;
    /** A Comando extra a mostrar en base al item del menú.*/
    private Command extraCommand = null;
    /** A Contenedor de botones.*/
    private ButtonsContainer buttons;
    /** A Vector con la información parseada en lineas.*/
    private Vector infoLines = null;
    /** A Ficha con todos los datos a mostrar.*/
    public Ficha ficha = null;
    /** A Traslación en el eje y, para scroll.*/
    public double yOffset = 0;
    /** A Altura del contenido a mostrar.*/
    public int contentHeight = 0;
    /** A Ha venido del servidor??.*/
    private boolean fromServer = false;
    /** A Pantalla anterior si se pulsa back.*/
    private Displayable previousScreen;
    /** A Cargador de pantallas cuando se pulse un botón.*/
    private ScreenLoaderInterface screenLoader;
    /** A Botón presionado??.*/
    private boolean buttonPressed = false;
    /** A ScrollBar.*/
    private ScrollBar scrollBar = null;



    //******************************************************************************************************
    //
    /** A Constructor.
     * @param ficha Ficha a inicializar.
     * @param previous Displayable previo.
     * @param loader Cargador de pantallas.
     */
    public ScreenFichaPreview2(Ficha ficha, Displayable previous, ScreenLoaderInterface loader)
    {
        super();
        this.setTitle(Idioma.get(56));
        this.previousScreen = previous;
        this.screenLoader = loader;
        // fromServer has to be set before initCommands, because the buttons are only built when it
        // is true. Setting it afterwards would leave buttons null.
        this.fromServer = false;

        this.initCommands();

        this.ficha = ficha;

        if(this.ficha.getFoto() != null)
        {
            // The scaled image replaces the full-size one, so only the thumbnail is kept.
            this.photo = this.ficha.getFoto().getImage();
            //Create a thumbnail from the full size image
            this.photo = CommonStaticFunctions.createThumbnail(this.photo,  CommonStaticFunctions.getScreenWidth() - 15, CommonStaticFunctions.getScreenHeight() - 15);
        }

        this.loadData();
    }

    //******************************************************************************************************
    //
    /** A Constructor.
     * @param fichaData Datos de la ficha.
     * @param previous Displayable previo.
     * @param loader Cargador de pantallas.
     */
    public ScreenFichaPreview2(String fichaData, Displayable previous, ScreenLoaderInterface loader)
    {
        super();
        this.setTitle(Idioma.get(56));
        this.previousScreen = previous;
        this.screenLoader = loader;
        // This must come before initCommands so the contact and add-colleague buttons are created.
        this.fromServer = true;

        this.initCommands();

        this.ficha = new Ficha();

        this.ficha.unParseFichaFromServer(fichaData, true);

        if(this.ficha.getFoto() != null)
        {
            this.photo = this.ficha.getFoto().getImage();
        }

        this.loadData();
    }


    //******************************************************************************************************
    //
    /** A Inicializa los comandos de la clase.
     */
    private void initCommands()
    {
        this.backCommand = new Command(Idioma.get(43),Command.BACK,1);
        this.contactCommand = new Command(Idioma.get(147),Command.ITEM,1);
        this.addBuddyCommand = new Command(Idioma.get(148),Command.ITEM,2);

        if(this.fromServer)
        {
            this.buttons = new ButtonsContainer();
            this.buttons.setCicle(false);
            this.buttons.setListener(this);
            // The buttons carry the same Command objects that handleButton compares by identity.
            this.buttons.addButton(new ImaniaButton(Idioma.get(149), this.contactCommand, 0, 0));     //Contactar
            this.buttons.addButton(new ImaniaButton(Idioma.get(150), this.addBuddyCommand, 0, 0));    //Agregar a colegas
        }

        // Only back is added as a soft command. Contact and add-colleague are reached only through
        // the buttons.
        this.addCommand(this.backCommand);

        this.setCommandListener(this);
    }

    //******************************************************************************************************
    //
    /** A Carga los datos de la ficha.
      */
    private void loadData()
    {
        // The ficha must have an identity, because paint also reads it without checking.
        this.nick = this.ficha.getIdentidad().getNick();

        // A placeholder icon is used when there is no photo. If loading it fails, photo stays null
        // and paint skips the photo block.
        if(this.photo == null)
        {
            try
            {
                this.photo = Image.createImage("/iconos/interrogacionpeque.png");
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }

        // infoLines is filled only when there is a profile. paint reads it under the same check when
        // it draws the info lines, so the two must stay in step.
        if(this.ficha.getPerfil() != null)
        {
            this.setInfoString(this.ficha.getPerfil().getMasInfo());
        }
    }





    //******************************************************************************************************
    //
    public void freeMemory()
    {
        this.photo = null;
        this.nick = null;
        this.previousScreen = null;
        this.screenLoader = null;
        this.backCommand = null;
        this.contactCommand = null;
        this.addBuddyCommand = null;
        System.gc();
    }




    //******************************************************************************************************
    //
    public void commandAction(Command c, Displayable d)
    {
        //Es el comando para volver atrás???
        if(c == this.backCommand)
        {
            //Cargamos la pantalla previa si es el comando para volver atrás
            this.screenLoader.loadScreen(this.previousScreen);
            // This runs after the previous screen has been handed to the loader. Once it has run,
            // back, the loader and the previous screen are null.
            this.freeMemory();
            return;
        }

        // Any command other than back acts on the focused button. It goes through press and
        // release, so handleButton runs at once. Nothing happens if no button is focused.
        this.pressButton();

        this.releaseButton();
   }


    //******************************************************************************************************
    //
    public void NotifyNowAtTop()
    {
    }

    //******************************************************************************************************
    //
    /** A Llamado para pintar el canvas. Se pinta por completo en cada llamada para no sobreescribir nada.
     * @param g Objeto con el grafico.
     */
    public void paint(Graphics g)
    {
        int width = this.getWidth();
        int height = this.getHeight();
        int yPos = 10;

        //******************************************************************************************************
        //
        // Pinta el fondo
        g.setColor(CommonStaticFunctions.getBackgroundColor());
        g.fillRect(0,0,width,height);

        //******************************************************************************************************
        //
        // Pinta el contenido

        g.setColor(CommonStaticFunctions.getTextColor());

        //Dibuja el scrollBar
        if(this.scrollBar != null)
            this.scrollBar.paint(g, width, height);

        //Aplica el desplazamiento vertical del scroll
        if(this.yOffset != 0)
            g.translate(-2, (int)this.yOffset);

        //Título
        g.setFont(titleFont());
        if(this.nick != null)
        {
            // The nick is prepared to fit width - 2 before it is centred.
            String nickPrepared = CommonTextUtils.prepareText(this.nick, g.getFont(), width - 2);

            g.drawString(nickPrepared, CommonTextUtils.calcTextXPos(g.getFont(), nickPrepared, width),
                    yPos,
                    Graphics.TOP | Graphics.LEFT );

            yPos += g.getFont().getHeight() + 2;
        }

        //Login
        if(this.ficha.getCuenta() != null)
        {
            g.setFont(boldFont());
            String login = "<" + this.ficha.getCuenta().getLogin() + ">";
            String loginPrepared = CommonTextUtils.prepareText(login, g.getFont(), width - 2);
            g.drawString(loginPrepared, CommonTextUtils.calcTextXPos(g.getFont(), loginPrepared, width),
                    yPos,
                    Graphics.TOP | Graphics.LEFT);

            yPos += g.getFont().getHeight() + 10;
        }

        //Foto
        //********************************************************************************************************

        if(this.photo != null)
        {
            int xPos = (width - this.photo.getWidth()) / 2;
            g.drawImage(this.photo, xPos, yPos, 0);

            // The gap below the photo is the height of whichever font was set last. That is the
            // bold font if a login was drawn, otherwise the title font.
            yPos += this.photo.getHeight() + g.getFont().getHeight();
        }

        //Otros datos (bajo la foto)
        int itemX0 = width / 6;
        int itemX1 = 5 * width / 6;

        //********************************************************************************************************
        g.setFont(labelFont());
        String label = null;
        String value = null;



        //Título del sector
        g.drawString(Idioma.get(151), 5, yPos, Graphics.TOP | Graphics.LEFT);
        yPos += g.getFont().getHeight() + 2;

        //Soy
        g.setFont(normalFont());
        value = this.ficha.getIdentidad().getSoy();
        g.drawString(value, CommonTextUtils.calcTextXPos(g.getFont(), value, width - 10), yPos, Graphics.TOP | Graphics.LEFT);

        yPos += g.getFont().getHeight() + 4;

        //Línea divisoria
        g.setColor(CommonStaticFunctions.getSelectorColor());
        g.drawLine(itemX0, yPos, itemX1, yPos);

        g.setColor(CommonStaticFunctions.getTextColor());

        //Edad
        yPos += 5;
        g.setFont(labelFont());
        g.drawString(Idioma.get(152), 5, yPos, Graphics.TOP | Graphics.LEFT);
        yPos += g.getFont().getHeight() + 2;

        g.setFont(normalFont());
        // The age is the result of translateEdad followed by the localized text 153, as one
        // string. translateEdad reads month and day counted from zero, as stored and sent, while
        // the ficha keeps them counted from one.
        ImsDate nacimiento = this.ficha.getIdentidad().getFechaNacimiento();
        value = "" + CommonStaticFunctions.translateEdad(new ImsDate(nacimiento.getDia() - 1, nacimiento.getMes() - 1, nacimiento.getAnyo(), 0, 0, 0).parseToString()) + Idioma.get(153);
        g.drawString(value, CommonTextUtils.calcTextXPos(g.getFont(), value, width - 10), yPos, Graphics.TOP | Graphics.LEFT);

        yPos += g.getFont().getHeight() + 4;

        //Línea divisoria
        g.setColor(CommonStaticFunctions.getSelectorColor());
        g.drawLine(itemX0, yPos, itemX1, yPos);

        g.setColor(CommonStaticFunctions.getTextColor());

        //Los campos del perfil muestran un texto por defecto si no hay perfil

        //Físico
        yPos += 5;
        g.setFont(labelFont());
        g.drawString(Idioma.get(348) + ":", 5, yPos, Graphics.TOP | Graphics.LEFT);
        yPos += g.getFont().getHeight() + 2;

        g.setFont(normalFont());
        if(this.ficha.getPerfil() != null)
            value = this.ficha.getPerfil().getFisico();
        else
            value = Idioma.get(155);
        g.drawString(value, CommonTextUtils.calcTextXPos(g.getFont(), value, width - 10), yPos, Graphics.TOP | Graphics.LEFT);

        yPos += g.getFont().getHeight() + 4;

        //Línea divisoria
        g.setColor(CommonStaticFunctions.getSelectorColor());
        g.drawLine(itemX0, yPos, itemX1, yPos);

        g.setColor(CommonStaticFunctions.getTextColor());



        //Pelo
        yPos += 5;
        g.setFont(labelFont());
        g.drawString(Idioma.get(154) + ":", 5, yPos, Graphics.TOP | Graphics.LEFT);
        yPos += g.getFont().getHeight() + 2;

        g.setFont(normalFont());
        if(this.ficha.getPerfil() != null)
            value = this.ficha.getPerfil().getPelo();
        else
            value = Idioma.get(155);
        g.drawString(value, CommonTextUtils.calcTextXPos(g.getFont(), value, width - 10), yPos, Graphics.TOP | Graphics.LEFT);

        yPos += g.getFont().getHeight() + 4;

        //Línea divisoria
        g.setColor(CommonStaticFunctions.getSelectorColor());
        g.drawLine(itemX0, yPos, itemX1, yPos);

        g.setColor(CommonStaticFunctions.getTextColor());



        //Ojos
        yPos += 5;
        g.setFont(labelFont());
        g.drawString(Idioma.get(156) + ":", 5, yPos, Graphics.TOP | Graphics.LEFT);
        yPos += g.getFont().getHeight() + 2;

        g.setFont(normalFont());
        if(this.ficha.getPerfil() != null)
            value = this.ficha.getPerfil().getOjos();
        else
            value = Idioma.get(155);
        g.drawString(value, CommonTextUtils.calcTextXPos(g.getFont(), value, width - 10), yPos, Graphics.TOP | Graphics.LEFT);

        yPos += g.getFont().getHeight() + 4;

        //Línea divisoria
        g.setColor(CommonStaticFunctions.getSelectorColor());
        g.drawLine(itemX0, yPos, itemX1, yPos);

        g.setColor(CommonStaticFunctions.getTextColor());

        //Altura
        yPos += 5;
        g.setFont(labelFont());
        g.drawString(Idioma.get(157) + ":", 5, yPos, Graphics.TOP | Graphics.LEFT);
        yPos += g.getFont().getHeight() + 2;

        g.setFont(normalFont());
        if(this.ficha.getPerfil() != null)
            value = this.ficha.getPerfil().getAltura();
        else
            value = Idioma.get(155);
        g.drawString(value, CommonTextUtils.calcTextXPos(g.getFont(), value, width - 10), yPos, Graphics.TOP | Graphics.LEFT);

        yPos += g.getFont().getHeight() + 4;

        //Línea divisoria
        g.setColor(CommonStaticFunctions.getSelectorColor());
        g.drawLine(itemX0, yPos, itemX1, yPos);

        g.setColor(CommonStaticFunctions.getTextColor());

        //Zodiaco
        yPos += 5;
        g.setFont(labelFont());
        g.drawString(Idioma.get(158) + ":", 5, yPos, Graphics.TOP | Graphics.LEFT);
        yPos += g.getFont().getHeight() + 2;

        g.setFont(normalFont());
        if(this.ficha.getPerfil() != null)
            value = this.ficha.getPerfil().getZodiaco();
        else
            value = Idioma.get(155);
        g.drawString(value, CommonTextUtils.calcTextXPos(g.getFont(), value, width - 10), yPos, Graphics.TOP | Graphics.LEFT);

        yPos += g.getFont().getHeight() + 4;

        //Línea divisoria
        g.setColor(CommonStaticFunctions.getSelectorColor());
        g.drawLine(itemX0, yPos, itemX1, yPos);

        g.setColor(CommonStaticFunctions.getTextColor());

        //Ciudad
        yPos += 5;
        g.setFont(labelFont());
        g.drawString(Idioma.get(159), 5, yPos, Graphics.TOP | Graphics.LEFT);
        yPos += g.getFont().getHeight() + 2;

        g.setFont(normalFont());
        if(this.ficha.getPerfil() != null)
        {
            value = this.ficha.getPerfil().getCiudad();
            g.drawString(value, CommonTextUtils.calcTextXPos(g.getFont(), value, width - 10), yPos, Graphics.TOP | Graphics.LEFT);

            yPos += g.getFont().getHeight() + 4;
            // With a profile the city takes two lines, the city and then the province in brackets,
            // so yPos advances twice in this branch.
            value = " (" + this.ficha.getPerfil().getProvincia() + ")";
            g.drawString(value, CommonTextUtils.calcTextXPos(g.getFont(), value, width - 10), yPos, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            value = Idioma.get(155);
            g.drawString(value, CommonTextUtils.calcTextXPos(g.getFont(), value, width - 10), yPos, Graphics.TOP | Graphics.LEFT);
        }

        yPos += g.getFont().getHeight() + 4;

        //Línea divisoria
        g.setColor(CommonStaticFunctions.getSelectorColor());
        g.drawLine(itemX0, yPos, itemX1, yPos);

        g.setColor(CommonStaticFunctions.getTextColor());

        //País
        yPos += 5;
        g.setFont(labelFont());
        g.drawString(Idioma.get(160) + ":", 5, yPos, Graphics.TOP | Graphics.LEFT);
        yPos += g.getFont().getHeight() + 2;

        g.setFont(normalFont());
        if(this.ficha.getPerfil() != null)
            value = this.ficha.getPerfil().getPais();
        else
            value = Idioma.get(155);
        g.drawString(value, CommonTextUtils.calcTextXPos(g.getFont(), value, width - 10), yPos, Graphics.TOP | Graphics.LEFT);

        yPos += g.getFont().getHeight() + 4;

        //Línea divisoria
        g.setColor(CommonStaticFunctions.getSelectorColor());
        g.drawLine(itemX0, yPos, itemX1, yPos);

        g.setColor(CommonStaticFunctions.getTextColor());

        //Busco
        yPos += 5;
        g.setFont(labelFont());
        label = Idioma.get(161);
        g.drawString(label + ":", 5, yPos, Graphics.TOP | Graphics.LEFT);

        yPos += g.getFont().getHeight() + 2;

        g.setFont(normalFont());
        value = this.ficha.getIdentidad().getBusco();
        g.drawString(value, CommonTextUtils.calcTextXPos(g.getFont(), value, width - 10), yPos, Graphics.TOP | Graphics.LEFT);

        yPos += g.getFont().getHeight() + 4;

        //Línea divisoria
        g.setColor(CommonStaticFunctions.getSelectorColor());
        g.drawLine(itemX0, yPos, itemX1, yPos);

        g.setColor(CommonStaticFunctions.getTextColor());

        //Estoy
        yPos += 5;
        g.setFont(labelFont());
        label = Idioma.get(162);
        g.drawString(label + ":", 5, yPos, Graphics.TOP | Graphics.LEFT);

        yPos += g.getFont().getHeight() + 2;

        g.setFont(normalFont());
        value = this.ficha.getIdentidad().getEstoy();
        g.drawString(value, CommonTextUtils.calcTextXPos(g.getFont(), value, width - 10), yPos, Graphics.TOP | Graphics.LEFT);

        yPos += g.getFont().getHeight() + 4;

        //Línea divisoria
        g.setColor(CommonStaticFunctions.getSelectorColor());
        g.drawLine(itemX0, yPos, itemX1, yPos);

        g.setColor(CommonStaticFunctions.getTextColor());

        //Quiero
        yPos += 5;
        g.setFont(labelFont());
        label = Idioma.get(163);
        g.drawString(label + ":", 5, yPos, Graphics.TOP | Graphics.LEFT);

        yPos += g.getFont().getHeight() + 2;

        g.setFont(normalFont());
        value = this.ficha.getIdentidad().getQuiero();
        g.drawString(value, CommonTextUtils.calcTextXPos(g.getFont(), value, width - 10), yPos, Graphics.TOP | Graphics.LEFT);

        yPos += g.getFont().getHeight() + 4;

        //Línea divisoria
        g.setColor(CommonStaticFunctions.getSelectorColor());
        g.drawLine(itemX0, yPos, itemX1, yPos);

        g.setColor(CommonStaticFunctions.getTextColor());

        //Info
        //********************************************************************************************************
        yPos += 5;
        g.setFont(labelFont());
        label = Idioma.get(164);
        g.drawString(label, 5, yPos, Graphics.TOP | Graphics.LEFT);

        yPos += g.getFont().getHeight() + 2;

        g.setFont(normalFont());

        if(this.ficha.getPerfil() != null)
        {
            Enumeration en = this.infoLines.elements();

            g.setFont(normalFont());
            while(en.hasMoreElements())
            {
                String line = (String)en.nextElement();
                g.drawString(line, 5, yPos, Graphics.TOP | Graphics.LEFT);
                yPos += g.getFont().getHeight() + 2;
            }
        }
        else
        {
            value = Idioma.get(155);
            g.drawString(value, CommonTextUtils.calcTextXPos(g.getFont(), value, width - 10), yPos, Graphics.TOP | Graphics.LEFT);
        }

        // Only 4 pixels are added here because each info line already advanced yPos by its own
        // height.
        yPos += 4;
        //Línea divisoria
        g.setColor(CommonStaticFunctions.getSelectorColor());
        g.drawLine(itemX0, yPos, itemX1, yPos);

        g.setColor(CommonStaticFunctions.getTextColor());



        yPos += 5;
        //Botones
        //********************************************************************************************************
        if(this.fromServer)
        {
            // The buttons start one font height plus 1 pixel below the last divider.
            yPos += g.getFont().getHeight() + 1;

            // This adds to the (-2, yOffset) translation from above, so the buttons start at x = 3
            // on screen and follow the scroll.
            g.translate(5, yPos);

            // Adding yOffset turns the buttons' content position into their on-screen position, so
            // after the loop totalH is the on-screen bottom of the last button. On the first paint
            // the scroll bar is still null and yOffset is 0, so totalH is also the full content
            // height the scroll bar is built with below.
            int totalH = yPos + (int)this.yOffset;

            for(int i = 0; i < this.buttons.size(); i++)
            {
                int alturaBoton = this.buttons.elementAt(i).getMinContentHeight();
                totalH += alturaBoton;
            }

            //Dibuja el scrollBar
            if(this.scrollBar == null)
            {
                // All translations (the scroll offset and the button origin) are undone so the
                // scroll bar is drawn in screen coordinates. They are restored right after, so the
                // buttons still paint in content coordinates.
                int temp_g_translate_x = g.getTranslateX();
                int temp_g_translate_y = g.getTranslateY();
                g.translate(-temp_g_translate_x, -temp_g_translate_y);

                // This is built only once, on the first paint, so the scroll range is fixed by
                // that first layout. The 10 extra pixels leave a bottom margin below the buttons.
                this.scrollBar = new ScrollBar(totalH + 10, getHeight(), 14.0);
                this.scrollBar.paint(g, width, height);

                g.translate(temp_g_translate_x, temp_g_translate_y);
            }

            System.out.println("yTranslation = " + this.yOffset);
            System.out.println("yPos = " + yPos);
            System.out.println("totalH = " + totalH);
            System.out.println("getHeight() = " + getHeight());

            // Focus moves to the buttons by itself once their bottom edge has scrolled above the
            // bottom of the canvas. From then on, DOWN moves the selection instead of scrolling.
            if(!this.buttons.isFocused())
            {
                if((totalH) < (getHeight()))
                {
                    this.buttons.focusIn();
                }
            }


            for(int i = 0; i < this.buttons.size(); i++)
            {
                ImaniaButton button = this.buttons.elementAt(i);
                button.paint(g, width - 10, height);
                // Each button is placed directly below the previous one, one minimum content
                // height further down. This matches the heights summed into totalH.
                g.translate(0, button.getMinContentHeight());
            }
        }
        else
        {
            // contentHeight is only set for a local ficha, with a 10-pixel bottom margin.
            this.contentHeight = yPos + 10;

            //Dibuja el scrollBar
            if(this.scrollBar == null)
            {
                // As in the server case, the scroll bar is created once, on the first paint.
                this.scrollBar = new ScrollBar(this.contentHeight, this.getHeight(), 10.0);
                this.scrollBar.paint(g, width, height);
            }
        }
    }



    //******************************************************************************************************
    //
    /** A Coge pulsación de tecla.
     * @param keyCode Codigo de la tecla de todas las declaradas en canvas.
     */
    public void keyPressed(int keyCode)
    {
        //Obtiene la acción correspondiente en el gameCanvas
        int action = getGameAction(keyCode);

        switch (action)
        {
            case Canvas.UP :
                if(this.fromServer)
                {
                    if(this.buttons.isFocused())
                    {
                        // If moving up takes the selection off the buttons and the container loses
                        // focus, the view also scrolls back one step. Otherwise the user would
                        // stay at the bottom with nothing selected.
                        this.buttons.seleccionaAnterior();
                        if(!this.buttons.isFocused())
                        {
                            // The scroll bar exists only after the first paint. Until then the
                            // arrow keys do not move the view.
                            if(this.scrollBar != null)
                            {
                                this.scrollBar.retrocede();
                                this.yOffset = this.scrollBar.getTotalTranslation();
                            }
                        }
                    }
                    else
                    {
                        if(this.scrollBar != null)
                        {
                            this.scrollBar.retrocede();
                            this.yOffset = this.scrollBar.getTotalTranslation();
                        }
                    }
                }
                else
                {
                    if(this.scrollBar != null)
                    {
                        this.scrollBar.retrocede();
                        this.yOffset = this.scrollBar.getTotalTranslation();
                    }
                }

                System.out.println("Translation " + this.yOffset);
                this.repaint();
                break;
            case Canvas.DOWN :
                if(this.fromServer)
                {
                    if(this.buttons.isFocused())
                    {
                        // While the buttons are focused, DOWN only changes the selection and never
                        // scrolls.
                        this.buttons.seleccionaSiguiente();
                    }
                    else
                    {
                        if(this.scrollBar != null)
                        {
                            this.scrollBar.avanza();
                            this.yOffset = this.scrollBar.getTotalTranslation();
                        }
                    }
                }
                else
                {
                    if(this.scrollBar != null)
                    {
                        this.scrollBar.avanza();
                        this.yOffset = this.scrollBar.getTotalTranslation();
                    }
                }
                
                System.out.println("Translation " + this.yOffset);
                this.repaint();
                break;
            case Canvas.FIRE :
                this.pressButton();
                break;
        }
    }


    //******************************************************************************************************
    //
    /** A Coge pulsación de tecla.
    */
    public void keyReleased(int keyCode)
    {
        //Obtiene la acción correspondiente en el gameCanvas
        int action = getGameAction(keyCode);

        switch (action)
        {
            case Canvas.FIRE :
                this.releaseButton();
                break;
        }
    }

    //******************************************************************************************************
    //
    /** A Presiona botón..
     */
    private void pressButton()
    {
        if(this.buttons != null && this.buttons.isFocused())
        {
            ImaniaButton b = this.buttons.getSelected();
            b.presionaBoton();
            this.repaint();
            this.buttonPressed = true;
        }
    }

    //******************************************************************************************************
    //
    /** A Suelta botón..
     */
    private void releaseButton()
    {
        if(this.buttons != null && this.buttons.isFocused())
        {
            ImaniaButton b = this.buttons.getSelected();
            b.sueltaBoton();
            this.repaint();
            // The action runs only when a press was recorded first. A release alone, such as a
            // FIRE press made before the buttons had focus, only restores the button's look.
            if(this.buttonPressed)
            {
                this.handleButton(b.getCommand());
                this.buttonPressed = false;
            }
        }
    }

    //******************************************************************************************************
    //
    /** A Maneja las acciones de los botones de este panel.
     * @param c Commando a procesar
     */
    private void handleButton(Command c)
    {
        if(c == this.contactCommand)
        {
            ScreenImsContact sic = new ScreenImsContact(Idioma.get(165), ScreenImsContact.NEW, null, this, this.screenLoader);

            // This is only reached through the buttons, which exist only for a ficha from the
            // server.
            sic.setLogin(this.ficha.getCuenta().getLogin());
            sic.setNick(this.nick);

            this.screenLoader.loadScreen(sic);
        }
        else if(c == this.addBuddyCommand)
        {
            AppEngine engine = AppEngine.getEngineInstance();
            engine.addBuddyByLogin(this.ficha.getCuenta().getLogin());
        }
    }


    //******************************************************************************************************
    //
    /** A Selecciona un comando.
     * @param c Commando
     */
    public void selectedCommand(Command c)
    {
            // The previous extra command is always removed. A null argument just clears it without
            // adding a new one.
            if(this.extraCommand != null)
            {
                this.removeCommand(this.extraCommand);
            }

            if(c != null)
            {
                this.extraCommand = c;
                this.addCommand(this.extraCommand);
            }
    }

    //******************************************************************************************************
    //
    /** A Establece el string con la información extra.
     * El string se parte en lineas según el ancho de la pantalla.
     * @param info Cadena con la información.
     */
    public void setInfoString(String info)
    {
        // The lines are split for getWidth() - 10 with normalFont, which is the font used to draw
        // them. The width is the one the canvas reports when this is called, which is during
        // construction.
        this.infoLines = CommonTextUtils.trozea(info, normalFont(), getWidth() - 10, 0);
    }



    //******************************************************************************************************
    //
    /** A Da el font para el titulo del perfil.
     * @return Font para usar
     */
    private static Font titleFont()
    {
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    }

    //******************************************************************************************************
    //
    /** A Da el font BOLD para el login del perfil.
     * @return Font para usar
     */
    private static Font boldFont()
    {
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    }

    //******************************************************************************************************
    //
    /** A Da el font para el valor plano (normal) de los campos del perfil.
     * @return Font para usar
     */
    private static Font normalFont()
    {
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }

    //******************************************************************************************************
    //
    /** A Da el font para la etiqueta de los campos del perfil.
     * @return Font para usar
     */
    private static Font labelFont()
    {
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    }
    
    //******************************************************************************************************

}
