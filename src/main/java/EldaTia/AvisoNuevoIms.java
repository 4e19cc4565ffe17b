/*
 * Reacts to the arrival of a new message. efectoNuevoIms looks at the screen on display: if it is
 * a ScreenImsPool3 showing the inbox held by AppEngine, the list is notified and repainted and a
 * sound plays. Otherwise the current screen, cast to ScreenInterface, is notified and a
 * confirmation alert reports the unread count. The current field is shared: efectoNuevoIms stores
 * it, and Ok uses it as the screen to return to, then clears it.
 */
package EldaTia;

import App.AppEngine;
import App.Listeners.ConfirmationAlertListener;

import Common.CommonStaticFunctions;

import Gui.ScreenImsPool3;
import Gui.ScreenInterface;

import Peldetro.Idioma;

import DorreRa.ConfirmationAlert;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

import sonidos.Sonidos;

public class AvisoNuevoIms implements ConfirmationAlertListener{
    public Displayable current=null;
    
    public AvisoNuevoIms (){
    }
    
    
    public void efectoNuevoIms(){
        //Debemos obtener la pantalla actual:
        current=CommonStaticFunctions.getDisplay().getCurrent();
        boolean buzonEnPantalla=false;
        int nuevoCont=0;
        if (current instanceof ScreenImsPool3) {
            ScreenImsPool3 sh=(ScreenImsPool3) current;
            // Equality with the inbox instance decides whether the inbox is already on screen.
            if (sh.getListaIms().equals(AppEngine.getBuzonInstance())){
            	buzonEnPantalla=true;
              sh.NotifyNowAtTop();
              sh.repaint();
            }
        }
        if (buzonEnPantalla==true){
        	Sonidos.getSonidos().playNewIms();
        }
        else{
        	//La pantalla actual es un ScreenInterface:
        	ScreenInterface si=(ScreenInterface) current;
        	si.NotifyNowAtTop();
        	String aux=null;
            nuevoCont=CommonStaticFunctions.numeroImsSinLeer();
            // More than one unread message uses texts 311 and 312 around the count; one or zero
            // uses the single-message text 310.
            if (nuevoCont>1){
        		aux=Idioma.get(311)+nuevoCont+Idioma.get(312);
        	}
        	else{
        		aux=Idioma.get(310);
        	}
            Sonidos.getSonidos().playNewIms();
            ConfirmationAlert ca=new ConfirmationAlert(Idioma.get(264)+":",
            		aux, null, AlertType.CONFIRMATION, current, CommonStaticFunctions.getLoader(),this, Idioma.get(28), Idioma.get(29));
        	// si is passed as the screen to show along with the alert, and this object receives
        	// the Ok or Cancel answer.
        	CommonStaticFunctions.getDisplay().setCurrent(ca,(Displayable) si);
        }
    }
    
    
    public void Ok(){
    	System.out.println("Pulso ok");
		//Cambiamos a la pantalla del ScreenImsPool3:
		ScreenImsPool3 aux=null;
		// Opens the inbox list with the screen saved by efectoNuevoIms as its previous screen,
		// then releases that reference.
		aux=new ScreenImsPool3(Idioma.get(276),AppEngine.getBuzonInstance(),current, CommonStaticFunctions.getLoader());
		CommonStaticFunctions.getLoader().loadScreen(aux);
		current=null;
	}
    
    
    public void Cancel(){
    	System.out.println("Pulso Cancel");
    }
}
