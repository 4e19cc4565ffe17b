/*
 * A plain Alert that also fulfils ScreenInterface; freeMemory and NotifyNowAtTop do nothing, so it
 * can be passed wherever a ScreenInterface is expected.
 */
package DorreRa;

import Gui.ScreenInterface;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Image;

public class MyAlert extends Alert implements ScreenInterface{

  public MyAlert(String title) {
    super(title);
  }

  public MyAlert(String title, String alertText, Image alertImage,
      AlertType alertType) {
    super(title, alertText, alertImage, alertType);
  }

  public void freeMemory() {

  }

  public void NotifyNowAtTop() {

  }

}
