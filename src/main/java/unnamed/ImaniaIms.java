/*
 * Entry point of the MIDlet. inicializar stores the display, loader, exit listener and stored
 * colours in CommonStaticFunctions, then picks the first screen from saved config. That screen is
 * language selection, the entry screen, or an automatic login behind a wait screen. The login
 * outcome comes back through the LoginListener callbacks, which point the wait screen at its next
 * screen and cancel it. The class also acts as screen loader and as exit and confirmation listener
 * for other screens. Start and shutdown go through MobileRated hooks, which decide whether
 * initialisation runs and whether notifyDestroyed is called.
 */
package unnamed;

import App.AppConfigData2;
import App.AppEngine;
import App.Listeners.ConfirmationAlertListener;
import App.Listeners.ExitListener;
import App.Listeners.LoginListener;

import Common.CommonStaticFunctions;

import Gui.ScreenEntrada;
import Gui.ScreenInterface;
import Gui.ScreenLoaderInterface;
import Gui.ScreenLoginPassword2;
import Gui.ScreenSecciones2;
import Gui.ScreenSeleccionaIdioma;
import Gui.ScreenWaitScreen2;

import Peldetro.Idioma;

import DorreRa.ConfirmationAlert;
import DorreRa.MyAlert;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class ImaniaIms extends MIDlet implements ScreenLoaderInterface, LoginListener, ExitListener, ConfirmationAlertListener {

   /**
    * Created by get_Entrada on first use and reused as the back target of most screens built here.
    */
   private ScreenEntrada screenEntrada;

   private Command inicioExit;
   private AppEngine engine;

   /**
    * Set only on the automatic-login path. LoginOk, LoginFailed, CuentaCaducada and DiasDeCuota
    * use it and then set it to null.
    */
   private ScreenWaitScreen2 waitScreen;


   private void inicializar() {

      // The engine gets this MIDlet before the shared statics below are set, and before any screen
      // in this method is built.
      engine = new AppEngine(this);

      CommonStaticFunctions.setDisplay(this.getDisplay());
      /* Loader */
      CommonStaticFunctions.setLoader(this);
      /* Exit Listener*/
      CommonStaticFunctions.setExitListener(this);

      // Supplies the stored colours, language id and automatic-login flag read below.
      AppConfigData2 toma_datos = new AppConfigData2();

      /* Colores */
      CommonStaticFunctions.setBackgroundColour(toma_datos.getBackgroundColour());
      CommonStaticFunctions.setTextColor(toma_datos.getTextColour());
      CommonStaticFunctions.setSelectorColour(toma_datos.getSelectorColour());
      CommonStaticFunctions.setButtonBackgroundColour(toma_datos.getButtonBackgroundColour());
      CommonStaticFunctions.setButtonTextColour(toma_datos.getButtonTextColour());
      
      /* Si tenemos un identificador de idioma previo, el que seleccionó el usuario la ultima vez */
      if(toma_datos.getIdioma()!=-1)
      {
      /* Si tenemos login automático ...*/
         if(toma_datos.getInicioAutomatico())
         {
            // The active record from the pool is set on the engine before login, because its
            // account login and password are then read through engine.getFicha().
            engine.setFichaActiva(AppEngine.getFichasPool().getFichaActiva());
            // The login request goes out before the wait screen is created and shown. Its result
            // arrives later through the LoginListener methods below.
            AppEngine.getEngineInstance().pideIms();

            /* Intento de login */

            AppEngine.getEngineInstance().hacerLogin(this,
                    engine.getFicha().getCuenta().getLogin(),
                    engine.getFicha().getCuenta().getPassword());

            /* Dialogo de espera */
            waitScreen = new ScreenWaitScreen2(Idioma.Instance().getCadena(1),
                                     Idioma.Instance().getCadena(2),
                                     get_Entrada(),this);

            /* Mostramos la ventana de espera */
            getDisplay().setCurrent(waitScreen);

         }
         else // Si no hay login automatico activado ...
         {
            // With a stored language but no automatic login, the entry screen is shown directly.
            getDisplay().setCurrent(get_Entrada());
         }
      }
      else // Si es la primera vez
      {
         // A language id of -1 means none was stored, so the user chooses one first.
         getDisplay().setCurrent(new ScreenSeleccionaIdioma(null,this));
      }
   }

   /**
    * Makes a sections screen, backed by the entry screen, the wait screen's return target, then
    * cancels the wait screen to leave it.
    */
   public void LoginOk() {
      System.out.println("Login automatico OK");

      ScreenSecciones2 back = new ScreenSecciones2(get_Entrada(),this);
      waitScreen.setReturnScreen(back);
      waitScreen.cancel();
      waitScreen=null;
   }
   /**
    * Hands the wait screen an error alert from strings 3 and 5 and a login screen to follow it.
    * That login screen's next screen is a sections screen.
    */
   public void LoginFailed() {
      System.out.println("Login automatico FAILED");

      MyAlert alerta = new MyAlert(Idioma.Instance().getCadena(3),
                                       Idioma.Instance().getCadena(5),null,AlertType.ERROR);

      ScreenSecciones2 back1 = new ScreenSecciones2(get_Entrada(),this);

      ScreenLoginPassword2 back2 = new ScreenLoginPassword2(Idioma.Instance().getCadena(4),
                                                     1,
                                                     get_Entrada(),back1,this);
      waitScreen.setAlert(alerta,back2);
      waitScreen.cancel();
      waitScreen=null;

   }
   /**
    * Builds the same login screen as LoginFailed, but with no alert. The day count is passed to
    * the login screen only after the wait screen has been cancelled.
    */
   public void CuentaCaducada(int dias)
   {
      System.out.println("Login automatico CUENTA CADUCADA, preguntar pagar ahora");

      ScreenSecciones2 back1 = new ScreenSecciones2(get_Entrada(),this);

      ScreenLoginPassword2 back2 = new ScreenLoginPassword2(Idioma.Instance().getCadena(4),
                                                     1,
                                                     get_Entrada(),back1,this);
      waitScreen.setReturnScreen(back2);
      waitScreen.cancel();
      waitScreen=null;

      back2.CuentaCaducada(dias);
   }

   /**
    * Follows the same order as CuentaCaducada, but passes the remaining days through DiasDeCuota.
    */
   public void DiasDeCuota(int dias)
   {
      System.out.println("Login automatico SOLO QUEDAN "+dias+" DIAS");
      ScreenSecciones2 back1 = new ScreenSecciones2(get_Entrada(),this);

      ScreenLoginPassword2 back2 = new ScreenLoginPassword2(Idioma.Instance().getCadena(4),
                                                     1,
                                                     get_Entrada(),back1,this);
      waitScreen.setReturnScreen(back2);
      waitScreen.cancel();
      waitScreen=null;

      back2.DiasDeCuota(dias);
   }
   public void ConnectionFaliled(String msg)
   {
      // Shows an error alert over the entry screen through loadScreen, which also calls
      // NotifyNowAtTop on the entry screen.
      loadScreen(new MyAlert(Idioma.Instance().getCadena(6),msg,null,AlertType.ERROR),get_Entrada());

   }

   public Display getDisplay() {
      return Display.getDisplay(this);
   }

   /**
    * Exit
    */
   public void Exit() {
      exitMIDlet();
   }
   /**
    * Exit
    */
   public void exitMIDlet() {
      // The display is cleared first, then old_da runs through destroyApp2, then notifyDestroyed2
      // decides whether notifyDestroyed is called.
      getDisplay().setCurrent(null);
      destroyApp2(false);
      notifyDestroyed2();
   }

   /**
    * Get Entrada
    * @return Entrada
    */
    public ScreenEntrada get_Entrada() {
          if (screenEntrada == null) {
                  screenEntrada = new ScreenEntrada(this);
          }
          return screenEntrada;
    }

   /**
    * Get Entrada - Inicio - Exit
    * @return Command
    */
   public Command get_InicioExit() {
      if (inicioExit == null) {
         // Built once and cached, with EXIT type and priority 1.
         inicioExit = new Command("Exit",
                                    Command.EXIT,
                                    1);
      }
      return inicioExit;
   }


   public void openUrl(String _url) {
     try {
       // In MIDP, true means the suite must exit before the request can be handled. The user is
       // therefore asked to confirm, and Ok then calls Exit.
       if (platformRequest(_url)) {

        // Kept as the alert's return screen, so Cancel leaves the user where they were.
        Displayable temp = CommonStaticFunctions.getDisplay().getCurrent();

        ConfirmationAlert ca = new ConfirmationAlert(Idioma.Instance().getCadena(7),Idioma.get(8)+
                                                     _url+
                                                     Idioma.get(9),null,AlertType.INFO,temp,
                                                     this, this, Idioma.get(10), Idioma.get(11));

        loadScreen(ca,temp);
       }
     }
     catch (ConnectionNotFoundException ex) {
       // A URL the platform cannot handle is only printed, and no screen changes.
       ex.printStackTrace();
     }
   }

   public void Ok() {
      this.Exit();
   }

   public void Cancel() {

   }

   public void old_sa()
   {

   }

   public void pauseApp() {

   }

   public void old_da(boolean unconditional) {

   }

   /**
    * The cast needs every displayable passed here to implement ScreenInterface. Any other type
    * throws ClassCastException after the screen has already been set.
    */
   public void loadScreen(Displayable _pantalla)
   {
      getDisplay().setCurrent(_pantalla);

      //notificamos a la pantalla que se ha cargado.
      ((ScreenInterface)_pantalla).NotifyNowAtTop();

   }

   public void loadScreen(Alert _popup, Displayable _pantalla)
   {
      // The alert shows first and the given screen takes over when it is dismissed. NotifyNowAtTop
      // goes to that underlying screen, and System.gc is only a hint.
      getDisplay().setCurrent(_popup, _pantalla);
      //notificamos a la pantalla que se ha cargado.
      ((ScreenInterface)_pantalla).NotifyNowAtTop();
      System.gc();

   }
   public void loadItem(Item _item)
   {
      getDisplay().setCurrentItem(_item);

   }

  public Displayable getCurrentScreen() {
    return getDisplay().getCurrent();
  }

  public void old_con() {

     // waitScreen is cleared before inicializar may set it again on the automatic-login path.
     waitScreen=null;

     inicializar();
     System.out.println("Comprobar la consistencia de datos en un cambiar cuenta");

    System.out.println(System.getProperty("microedition.encoding"));
  }


   protected final void startApp() throws MIDletStateChangeException {

      // On state 0, initialisation and old_sa both run. State 2 runs only old_sa, and any other
      // value does neither.
      int state = MobileRated.mr_startApp(this);
      if (state == 0) {
        old_con();
        old_sa();
      } else if (state == 2) {
        old_sa();
      }
   }

   protected final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
     old_da(unconditional);

      /* Indicate back to MobileRated platform that the application has finished */
      /* If this function returns true then the MIDlet should finish by throwing MIDletStateChangedException */
      if (MobileRated.mr_destroyApp(unconditional)) {
          throw new MIDletStateChangeException();
      }
   }

   /**
    * Runs old_da without the mr_destroyApp check that destroyApp makes, and throws nothing.
    */
   public final void destroyApp2(boolean unconditional) {
      old_da(unconditional);

   }

   public final void notifyDestroyed2() {

     // notifyDestroyed is called only when mr_notifyDestroyed returns false.
     if (!MobileRated.mr_notifyDestroyed()) {
         notifyDestroyed();
   }
}

  
}
