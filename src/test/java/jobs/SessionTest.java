package jobs;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Alert;

import org.junit.Before;
import org.junit.Test;
import org.microemu.device.impl.ButtonName;

import App.AppEngine;
import DorreRa.ConfirmationAlert;
import DorreRa.MyAlert;
import Gui.ScreenEntrada;
import Gui.ScreenLoginPassword2;
import Gui.ScreenSecciones2;

/** Jobs 18 and 19: the server's prompts to a logged-in phone, and logging out. */
public class SessionTest {

    @Before
    public void newPhone() throws Exception {
        captureConsole();
    }

    @Test
    public void noticeQuestionAndPingReachTheLoggedInPhone() throws Exception {
        Emu.loginAs("Max", "pass1", "Maxi");

        assertEquals("notice sent to 1 connection(s) of Max", Emu.server().command("notice Max Server going down"));
        Alert notice = (Alert) Emu.waitFor(MyAlert.class);
        assertEquals("Server going down", notice.getString());
        Emu.key(ButtonName.SOFT2);
        Emu.waitFor(ScreenSecciones2.class);

        // ⇐119, L1(header) body, which the stand-in never sends: handed over as its reader would.
        AppEngine.getEngineInstance().recievedData(119, "\u0005TitleThe body".getBytes("UTF-8"));
        Alert titled = (Alert) Emu.waitFor(MyAlert.class);
        assertEquals("Title", titled.getTitle());
        assertEquals("The body", titled.getString());
        Emu.key(ButtonName.SOFT2);
        Emu.waitFor(ScreenSecciones2.class);

        Emu.server().command("ask Max Keep the old messages?");
        Alert ask = (Alert) Emu.waitFor(ConfirmationAlert.class);
        assertEquals("Keep the old messages?", ask.getString());
        Emu.fire("No");
        Emu.waitFor(ScreenSecciones2.class);
        waitForConsole("answer from Max to \"Keep the old messages?\": no");

        Emu.server().command("ping Max");
        waitForConsole("ping answered by Max");
    }

    @Test
    public void logoutEndsTheSessionAndBackToTheStartScreen() throws Exception {
        Emu.loginAs("Ned", "pass2", "Neddy");
        Emu.fire("Back");
        Emu.waitFor(ConfirmationAlert.class);
        Emu.fire("No");
        Emu.waitFor(ScreenSecciones2.class);

        Emu.fire("Back");
        Emu.waitFor(ConfirmationAlert.class);
        Emu.fire("Yes");
        Emu.waitFor(ScreenEntrada.class);
        String none = "ping sent to 0 connection(s) of Ned";
        for (int i = 0; i < 100 && !none.equals(Emu.server().command("ping Ned")); i++) {
            Thread.sleep(50);
        }
        assertEquals(none, Emu.server().command("ping Ned"));

        // a later login opens a new connection
        Emu.button(0);
        Emu.waitFor(ScreenLoginPassword2.class);
        Emu.fire("OK");
        Emu.waitFor(ScreenSecciones2.class);
        assertEquals("ping sent to 1 connection(s) of Ned", Emu.server().command("ping Ned"));
    }

    private static final StringBuffer console = new StringBuffer();
    private static boolean capturing;

    /** Keeps a copy of what is printed (the server stand-in's console) from now on. */
    static void captureConsole() {
        if (capturing) {
            return;
        }
        capturing = true;
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                out.write(b);
                console.append((char) b);
            }
        }, true));
    }

    /** Waits up to five seconds for a console line containing this text. */
    static void waitForConsole(String text) throws InterruptedException {
        for (int i = 0; i < 100 && console.indexOf(text) < 0; i++) {
            Thread.sleep(50);
        }
        assertTrue("console has no " + text, console.indexOf(text) >= 0);
    }
}
