/*
 * Checks that the language chosen on a first start is stored and used from then on: the second
 * entry gives language 1 with English labels, Exit hands the emulator back to its launcher, and
 * after language 0 is saved directly, a restart skips the language screen and shows Spanish
 * labels.
 */
package jobs;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.impl.ButtonName;

import App.AppConfigData2;
import Gui.ScreenEntrada;
import Gui.ScreenSeleccionaIdioma;

/** Jobs 1 (choose language) and 20 (exit). */
public class StartTest {

    @Test
    public void languageChosenOnFirstStartAndKeptForTheNext() throws Exception {
        Emu.start();
        assertTrue(Emu.current() instanceof ScreenSeleccionaIdioma);
        Emu.key(ButtonName.DOWN);
        Emu.fire("Ok");
        Emu.waitFor(ScreenEntrada.class);
        assertEquals(1, new AppConfigData2().getIdioma());
        assertEquals("Exit|Log in|", Emu.labels());

        Emu.fire("Exit");
        // Exit ends the MIDlet asynchronously, so this polls up to 50 times at 100 ms (about five
        // seconds) before asserting.
        for (int i = 0; i < 50 && !(MIDletBridge.getCurrentMIDlet() instanceof Launcher); i++) {
            Thread.sleep(100);
        }
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);

        // Language 0 is saved here outside the app, so the Spanish labels after the restart can
        // only come from the stored setting.
        AppConfigData2 config = new AppConfigData2();
        config.setIdioma(0);
        config.save();
        Emu.restart();
        Emu.waitFor(ScreenEntrada.class);
        assertEquals("Salir|Entrar|", Emu.labels());
    }
}
