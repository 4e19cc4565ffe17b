/*
 * Navigation contract that screens call to show a Displayable, an Alert followed by a given
 * screen, or an Item, or to open a URL.
 */
package Gui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;

public interface ScreenLoaderInterface {

    public void loadScreen(Displayable screen);

    public void loadScreen(Alert alert, Displayable nextDisplay);

    public void loadItem(Item item);

    public Displayable getCurrentScreen();

    public void openUrl(String url);
}
