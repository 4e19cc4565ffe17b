/*
 * Builds an implicit-choice list of five entries in a fixed order, with labels taken from Idioma;
 * its command and top-of-stack callbacks are empty, and freeMemory only requests garbage
 * collection.
 */
package Gui;

import Peldetro.Idioma;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class ScreenImsGroup extends List	implements CommandListener, ScreenInterface{


	public ScreenImsGroup(final String title, final Displayable previousScreen,
						  final ScreenLoaderInterface loader) {
		super(title, Choice.IMPLICIT);
		append(Idioma.get(165), null);
		append(Idioma.get(275), null);
		append(Idioma.get(276), null);
		append(Idioma.get(277), null);
		append(Idioma.get(278), null);
	}

	public void commandAction(final Command command, final Displayable displayable) {
	}

	public void freeMemory() {
		System.gc();
	}

	public void NotifyNowAtTop() {
	}
}
