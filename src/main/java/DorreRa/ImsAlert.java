/*
 * Shows an alert with one close command, whose caption comes from Idioma, and loads a stored
 * return screen through the screen loader when that command fires.
 */
package DorreRa;

import Gui.ScreenLoaderInterface;

import Peldetro.Idioma;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class ImsAlert extends Alert implements CommandListener{
  public Command closeCommand;
  public Displayable returnScreen;
  public ScreenLoaderInterface screenLoader;
  
  public ImsAlert(String title,Displayable aReturnScreen,ScreenLoaderInterface aScreenLoader){
    super(title);
    returnScreen=aReturnScreen;
    screenLoader=aScreenLoader;
    
    closeCommand = new Command(Idioma.get(490),null,Command.OK,1);
    this.addCommand(closeCommand);
    this.setCommandListener(this);
  }

  /**
   * Unlike the title-only constructor, this one does not register the alert as its own command
   * listener.
   */
  public ImsAlert(String title,String text,Image icon, AlertType type,Displayable aReturnScreen,ScreenLoaderInterface aScreenLoader){
    super(title,text,icon,type);
    returnScreen=aReturnScreen;
    screenLoader=aScreenLoader;
    
    closeCommand = new Command(Idioma.get(490),null,Command.OK,1);
    this.addCommand(closeCommand);
  }

  /**
   * Only the close command on this alert acts; returnScreen is handed to the loader as stored,
   * null included.
   */
  public void commandAction(Command c, Displayable d){
    if (d==this){
      if(c==closeCommand)
        screenLoader.loadScreen(returnScreen);
    }
  }
}
