/*
 * Shows a two-command alert and, when a command fires, returns the display to a stored screen
 * through the screen loader, then tells a ConfirmationAlertListener which choice was made. The
 * alert is its own command listener, so all the wiring happens in the constructor. The caller
 * supplies only the captions, the return screen and the callbacks.
 */
package DorreRa;

import App.Listeners.ConfirmationAlertListener;

import Gui.ScreenLoaderInterface;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class ConfirmationAlert extends Alert implements CommandListener{
  public Command okCommand,cancelCommand;
  public ConfirmationAlertListener listener;
  public ScreenLoaderInterface screenLoader;
  public Displayable returnScreen;
  
  public ConfirmationAlert(String title,String text,Image icon, AlertType type,Displayable aReturnScreen,ScreenLoaderInterface aScreenLoader, ConfirmationAlertListener aListener,String okCaption,String CancelCaption){
    super(title,text,icon,type);
    listener=aListener;
    returnScreen=aReturnScreen;
    screenLoader=aScreenLoader;
    
    okCommand = new Command(okCaption,null,Command.OK,1);
    cancelCommand = new Command(CancelCaption,null,Command.BACK,1);
    this.addCommand(okCommand);
    this.addCommand(cancelCommand);
    this.setCommandListener(this);
    this.setTimeout(10000);
  }

  public void commandAction(Command c, Displayable d){
    // The return screen is loaded before the listener runs, so a screen the listener loads itself
    // replaces it.
    if (returnScreen!=null)
      screenLoader.loadScreen(returnScreen);
    else
      System.out.println("Confirmation alert, no return screen defined");
    
    if (d==this){
      if(c==okCommand){
          listener.Ok();
      }
      else if (c==cancelCommand)
          listener.Cancel();
    }
  }
}
