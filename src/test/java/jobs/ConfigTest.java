/*
 * Goes through a first start and the configuration screen, changing the server address, a colour
 * and other settings. A new AppConfigData2 then reads the stored settings back to check that they
 * were kept and that the text colour was applied at once. The second test checks that the settings
 * store is closed again after its first, empty read.
 */
package jobs;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

import javax.microedition.rms.RecordStore;

import App.AppConfigData2;
import Common.CommonStaticFunctions;
import Common.SerializationUtils;
import DorreRa.MyAlert;
import Gui.ScreenConfig2;
import Gui.ScreenEntrada;
import Gui.ScreenInputColor;
import Gui.ScreenInputText;
import Gui.ScreenSeleccionaIdioma;

/** Job 2: configuration. */
public class ConfigTest {

    @Test
    public void settingsAreSavedAndColoursApplied() throws Exception {
        Emu.start();
        // DOWN and Ok choose the language entry that startEnglish also picks.
        Emu.key(ButtonName.DOWN);
        Emu.fire("Ok");
        Emu.waitFor(ScreenEntrada.class);
        // The seventh entry of the start screen opens the configuration.
        Emu.keys(ButtonName.DOWN, 6);
        Emu.key(ButtonName.SELECT);
        ScreenConfig2 config = (ScreenConfig2) Emu.waitFor(ScreenConfig2.class);

        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenInputText.class);
        Emu.retype("localhost");
        Emu.select(Emu.item(0));
        Emu.waitFor(ScreenConfig2.class);
        assertEquals("localhost", config.urlTextBox.getText());

        // These keys give the auto start and volume that the final asserts read, then open the
        // text colour input.
        Emu.key(ButtonName.DOWN);
        Emu.key(ButtonName.SELECT);
        Emu.key(ButtonName.DOWN);
        Emu.key(ButtonName.LEFT);
        Emu.key(ButtonName.DOWN);
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenInputColor.class);
        Emu.key(ButtonName.RIGHT);
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenConfig2.class);
        int text = config.textColorControl.getColor();
        // The new colour must already be the one the program draws text with.
        assertEquals(text, CommonStaticFunctions.getTextColor());

        // The language button asks first in a MyAlert; SOFT2 goes on to the language list, where
        // SELECT keeps the first entry.
        Emu.keys(ButtonName.DOWN, 5);
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(MyAlert.class);
        Emu.key(ButtonName.SOFT2);
        Emu.waitFor(ScreenSeleccionaIdioma.class);
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenConfig2.class);
        Emu.key(ButtonName.DOWN);
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenEntrada.class);

        AppConfigData2 saved = new AppConfigData2();
        assertEquals("localhost", saved.getUrl());
        assertTrue(saved.getInicioAutomatico());
        assertEquals(7, saved.getVolumen());
        assertEquals(text, saved.getTextColour());
        assertEquals(0, saved.getIdioma());
    }

    @Test
    public void emptySettingsStoreIsClosedAfterTheFirstRead() throws Exception {
        Emu.start(); // first start: the settings store is made, read empty, and closed again
        // MIDP refuses to delete a record store that is still open, so this only passes if the
        // first read closed it.
        RecordStore.deleteRecordStore("DatosConfiguracion");
        // An empty record deserializes to an empty collection instead of failing.
        assertEquals(0, SerializationUtils.deserialize(new byte[0]).size()); // an empty record
    }
}
