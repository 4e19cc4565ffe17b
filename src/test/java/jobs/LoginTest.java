package jobs;

import static imsserver.ProtocolClient.l4;
import static org.junit.Assert.*;


import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.app.Config;
import org.microemu.device.impl.ButtonName;

import DorreRa.ConfirmationAlert;
import Gui.ScreenConfig2;
import Gui.ScreenEntrada;
import Gui.ScreenImsPool3;
import Gui.ScreenInputText;
import Gui.ScreenLoginPassword2;
import Gui.ScreenPagos2;
import Gui.ScreenRecuperarFicha;
import Gui.ScreenSecciones2;
import Gui.ScreenWaitScreen2;
import Peldetro.Idioma;
import imsserver.Billing;
import imsserver.Peer;

/** Job 4: log in; job 5: auto-login at start. */
public class LoginTest {

    /**
     * Each test as on a phone just switched on: MicroEmulator's Config keeps the first home (and
     * its stores) it is asked for, also by the last test's MIDlet, still running; the program's
     * static pools would outlive its MIDlet.
     */
    @Test
    public void paidAccountReachesTheHub() throws Exception {
        Emu.loginAs("Ana", "secret1", "Anita");
        assertTrue(Emu.current() instanceof ScreenSecciones2);
    }

    /**
     * A wrong password is refused; an unpaid account with a message waiting is offered payment,
     * and back from payments logs in again.
     */
    @Test
    public void wrongPasswordThenUnpaidAccountGoesToPayments() throws Exception {
        new Peer(Emu.server().getPort(), "Carl", "pw1234", "Carlos");
        sendIms(sender("Dan"), "Carl");
        openLogin("Carl", "pw1234");
        password("wrong1");
        assertEquals(Idioma.get(5), ((Alert) Emu.waitFor(Alert.class)).getString());
        Emu.key(ButtonName.SOFT2);
        Emu.waitFor(ScreenLoginPassword2.class);
        password("pw1234");
        ConfirmationAlert expired = (ConfirmationAlert) Emu.waitFor(ConfirmationAlert.class);
        assertEquals(Idioma.get(313), expired.getString()); // expired, 1 message waiting
        Emu.fire("Yes");
        Emu.waitFor(ScreenPagos2.class);
        // Back returns to the login screen, which still logs in once the account is paid.
        Emu.fire("Back");
        Emu.waitFor(ScreenLoginPassword2.class);
        Billing.setPaid(Emu.server(), "Carl", 365);
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ConfirmationAlert.class); // the message waiting: read, then on to the hub
        Emu.fire("Yes");
        Emu.waitFor(ScreenImsPool3.class);
        Emu.fire("Back");
        Emu.waitFor(ScreenSecciones2.class);
    }

    /** A paid account with an unread message is asked to read it; Yes opens the inbox. */
    @Test
    public void unreadMessageAlertOpensTheInbox() throws Exception {
        new Peer(Emu.server().getPort(), "Eva", "pw1234", "Evita");
        Billing.setPaid(Emu.server(), "Eva", 365);
        Peer fer = sender("Fer");
        sendIms(fer, "Eva");
        openLogin("Eva", "pw1234");
        Emu.fire("OK");
        ConfirmationAlert unread = (ConfirmationAlert) Emu.waitFor(ConfirmationAlert.class);
        assertEquals(Idioma.get(310), unread.getString());
        Emu.fire("Yes");
        ScreenImsPool3 inbox = (ScreenImsPool3) Emu.waitFor(ScreenImsPool3.class);
        assertEquals(1, inbox.size());
        // The login is over: a message arriving now (⇐33 →31 ⇐31) joins the inbox shown.
        sendIms(fer, "Eva");
        for (int i = 0; i < 100 && inbox.size() < 2; i++) {
            Thread.sleep(50);
            Emu.sync();
        }
        assertEquals(2, inbox.size());
    }

    /** Job 5: with auto-start saved and a ficha active, a new start logs in through the wait screen. */
    @Test
    public void autoStartLogsInAtStart() throws Exception {
        Emu.loginAs("Gil", "pw1234", "Gilberto");
        Emu.keys(ButtonName.DOWN, 4);
        Emu.fire(Idioma.get(184));
        Emu.waitFor(ScreenConfig2.class);
        Emu.key(ButtonName.DOWN);
        Emu.key(ButtonName.SELECT); // auto-start on
        Emu.fire(Idioma.get(89));
        Emu.waitFor(ScreenSecciones2.class);

        Emu.restart();
        assertTrue(Emu.current() instanceof ScreenWaitScreen2);
        Emu.waitFor(ScreenSecciones2.class);
    }

    /** Another account, paid and logged in on its own connection. */
    private static Peer sender(String login) throws Exception {
        Peer peer = new Peer(Emu.server().getPort(), login, "pw1234", login);
        Billing.setPaid(Emu.server(), login, 365);
        peer.logIn("pw1234");
        return peer;
    }

    private static void sendIms(Peer peer, String to) throws Exception {
        peer.client.send(32, l4(to) + l4(l4("1.0") + l4("Hello " + to) + l4("")));
        assertEquals(0, peer.client.waitFor(34, 5000).data.charAt(1));
    }

    /** Recovers the account's ficha into the phone (password kept), then opens "Log in". */
    private static void openLogin(String login, String password) throws Exception {
        Emu.startEnglish();
        Emu.keys(ButtonName.DOWN, 3);
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenRecuperarFicha.class);
        Emu.type(login);
        Emu.key(ButtonName.DOWN);
        Emu.type(password);
        Emu.select(Emu.item(4));
        Emu.waitFor(ConfirmationAlert.class);
        Emu.fire("Yes");
        Emu.waitFor(ScreenEntrada.class);
        Emu.keys(ButtonName.UP, 3);
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenLoginPassword2.class);
    }

    /** From the login button up to the password box, a new password, then back down and log in. */
    private static void password(String text) throws Exception {
        Emu.keys(ButtonName.UP, 2);
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenInputText.class);
        Emu.retype(text);
        Emu.select(Emu.item(0));
        Emu.waitFor(ScreenLoginPassword2.class);
        Emu.keys(ButtonName.DOWN, 2);
        Emu.key(ButtonName.SELECT);
    }
}
