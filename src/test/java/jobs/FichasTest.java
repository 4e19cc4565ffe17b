/*
 * Drives an emulated phone through its keys and soft commands against a server of peers, then
 * checks the fichas, inbox and record stores that the app leaves behind. The helpers receiveIms,
 * logout, delete and askPassword each end by waiting on a known screen, so the next step in a test
 * starts from that screen. In the tests here, a peer logs in before it sends an IMS, and the phone
 * is back on the start screen before a ficha is deleted or selected.
 */
package jobs;

import static imsserver.ProtocolClient.l4;
import static org.junit.Assert.*;


import javax.microedition.lcdui.Alert;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.device.impl.ButtonName;

import App.AppEngine;
import DorreRa.ConfirmationAlert;
import DorreRa.MyAlert;
import Gui.MyList;
import Gui.ScreenEntrada;
import Gui.ScreenInputText;
import Gui.ScreenLoginPassword2;
import Gui.ScreenOlvideMiClave;
import Gui.ScreenRecuperarFicha;
import Gui.ScreenSecciones2;
import Gui.ScreenSeleccionarFicha2;
import User.Ficha;
import User.FichasPool;
import imsserver.Peer;

/** Jobs 6 to 9: select the active ficha, delete a ficha, recover an account, forgotten password. */
public class FichasTest {

    @Before
    public void newPhone() throws Exception {
        // Console output is captured before each test, so that waitForConsole can later find the
        // server's lines in it.
        SessionTest.captureConsole();
    }

    /** The chosen ficha becomes the active one and its session is its own (not the last one's IMS). */
    @Test
    public void selectedFichaBecomesActiveAndLogsIn() throws Exception {
        Peer fred = Emu.paidPeer("Fred", "pass3", "Fredo");
        // Fred has to be logged in because receiveIms sends the IMS through his client.
        fred.logIn("pass3");
        Emu.paidPeer("Bea", "pass1", "Beatriz");
        Emu.paidPeer("Carl", "pass2", "Carlos");
        Emu.startEnglish();
        Emu.recover("Bea", "pass1");
        Emu.recover("Carl", "pass2");
        // Button 0 logs into the active ficha, which is Carl, the last account recovered; a
        // recovered account becomes active, as recoveredAccountIsStoredAsTheActiveFicha checks.
        Emu.button(0);
        Emu.waitFor(ScreenLoginPassword2.class);
        Emu.fire("OK");
        Emu.waitFor(ScreenSecciones2.class);
        // Carl's session stores one IMS, so the empty buzon asserted at the end shows that Bea's
        // session does not see it.
        receiveIms(fred, "Carl");
        logout();

        Emu.button(1);
        MyList list = (MyList) Emu.waitFor(ScreenSeleccionarFicha2.class);
        assertEquals(2, list.size());
        Emu.fire("Select"); // Beatriz sorts first
        Emu.waitFor(ScreenLoginPassword2.class);
        Emu.fire("OK");
        Emu.waitFor(ScreenSecciones2.class);
        // Waiting here keeps the assertions below from running before Bea's login has finished.
        SessionTest.waitForConsole("Bea -> 33"); // the phone is done with the login's ⇐31

        FichasPool fichas = AppEngine.getFichasPool();
        assertTrue(fichas.getByLogin("Bea").isActiva());
        assertFalse(fichas.getByLogin("Carl").isActiva());
        assertEquals(0, AppEngine.getBuzonInstance().size());
    }

    @Test
    public void deletedFichaTakesItsImsAndAgenda() throws Exception {
        Peer gus = Emu.paidPeer("Gus", "pass0", "Gustavo");
        gus.logIn("pass0");
        Emu.loginAs("Dora", "pass4", "Dorita");
        // One contact in the agenda and two IMS in the buzon give the delete something to remove
        // from each store.
        AppEngine.getAgendaInstance().add("Gustavo", "Gus");
        receiveIms(gus, "Dora");
        receiveIms(gus, "Dora");
        assertEquals(2, records("Buzon"));
        logout();

        // Index 0 is the only ficha, so after the delete the pool and both stores should be empty.
        delete(0);
        assertEquals(0, AppEngine.getFichasPool().size());
        assertEquals(0, records("Buzon"));
        assertEquals(0, records("Agenda"));
    }

    /** A ficha can be deleted on a start where no ficha is active (the active one was deleted before). */
    @Test
    public void fichaIsDeletedWhenNoneIsActive() throws Exception {
        Emu.paidPeer("Hal", "pass5", "Hal");
        Emu.paidPeer("Ivy", "pass6", "Ivy");
        Emu.startEnglish();
        Emu.recover("Hal", "pass5");
        Emu.recover("Ivy", "pass6");
        // Index 1 is Ivy, the active ficha because she was recovered last, so deleting her leaves
        // no ficha active.
        delete(1);
        assertNull(AppEngine.getFichasPool().getFichaActiva());

        // On the restart no ficha is active, and the delete at index 0 still removes Hal.
        Emu.restart();
        delete(0);
        assertEquals(0, AppEngine.getFichasPool().size());
    }

    @Test
    public void recoveredAccountIsStoredAsTheActiveFicha() throws Exception {
        Emu.paidPeer("Jon", "pass7", "Jonny");
        Emu.startEnglish();
        Emu.recover("Jon", "pass7");

        FichasPool fichas = AppEngine.getFichasPool();
        assertEquals(1, fichas.size());
        Ficha ficha = fichas.getByLogin("Jon");
        assertTrue(ficha.isActiva());
        assertEquals("Jonny", ficha.getIdentidad().getNick());
        assertEquals("pass7", ficha.getCuenta().getPassword());
    }

    @Test
    public void recoverRefusesAWrongPasswordAndALoginAlreadyHere() throws Exception {
        Emu.paidPeer("Kim", "pass8", "Kimmy");
        Emu.startEnglish();
        // A wrong password adds no ficha, and the alert's right soft key returns to the recover
        // form.
        Emu.fillRecover("Kim", "wrong");
        Alert alert = (Alert) Emu.waitFor(MyAlert.class);
        assertEquals("Wrong login or password.", alert.getString());
        Emu.key(ButtonName.SOFT2);
        Emu.waitFor(ScreenRecuperarFicha.class);
        assertEquals(0, AppEngine.getFichasPool().size());

        Emu.fire("Back");
        Emu.recover("Kim", "pass8");
        // The lowercase "kim" is refused as already on the phone, so the check treats kim and Kim
        // as the same login.
        Emu.fillRecover("kim", "pass8");
        alert = (Alert) Emu.waitFor(MyAlert.class);
        assertEquals("This account is already on this phone.", alert.getString());
        assertEquals(1, AppEngine.getFichasPool().size());
    }

    @Test
    public void forgottenPasswordIsSentToTheMailOrRefused() throws Exception {
        Emu.paidPeer("Lia", "pass9", "Lia");
        Emu.startEnglish();
        // Button 5 of the start screen opens the forgotten-password form.
        Emu.button(5);
        Emu.waitFor(ScreenOlvideMiClave.class);
        askPassword("Lia");
        Alert alert = (Alert) Emu.waitFor(MyAlert.class);
        assertEquals("Your password has been sent to Lia@mail.com.", alert.getString());
        SessionTest.waitForConsole("password of Lia (for Lia@mail.com): pass9");
        Emu.key(ButtonName.SOFT2);
        Emu.waitFor(ScreenEntrada.class);

        Emu.button(5);
        Emu.waitFor(ScreenOlvideMiClave.class);
        askPassword("Nobody");
        alert = (Alert) Emu.waitFor(MyAlert.class);
        assertEquals("Unknown user: Nobody", alert.getString());
        Emu.key(ButtonName.SOFT2);
        // An unknown login leaves the phone on the form rather than the start screen.
        Emu.waitFor(ScreenOlvideMiClave.class);
    }

    /** An IMS from this (logged-in) peer to the logged-in phone, whose new-IMS alert is answered No. */
    static void receiveIms(Peer from, String to) throws Exception {
        // Code 32 carries the recipient's login and then a body of version, text and an empty
        // part; each part goes through l4, and so does the body as a whole.
        from.client.send(32, l4(to) + l4(l4("1.0") + l4("Hello") + l4("")));
        Emu.waitFor(ConfirmationAlert.class);
        // Answering No leaves the IMS unread in the inbox and returns to the hub.
        Emu.fire("No");
        Emu.waitFor(ScreenSecciones2.class);
    }

    /** Hub Back, confirmed: the start screen. */
    static void logout() throws Exception {
        Emu.fire("Back");
        Emu.waitFor(ConfirmationAlert.class);
        Emu.fire("Yes");
        Emu.waitFor(ScreenEntrada.class);
    }

    /** Start screen, delete account: the i-th ficha of the list, confirmed. */
    static void delete(int i) throws Exception {
        Emu.button(4);
        Emu.waitFor(ScreenSeleccionarFicha2.class);
        // Pressing DOWN i times moves the list to its i-th entry, counting from 0.
        Emu.keys(ButtonName.DOWN, i);
        Emu.fire("Select");
        Emu.waitFor(ConfirmationAlert.class);
        Emu.fire("Yes");
        MyList list = (MyList) Emu.waitFor(ScreenSeleccionarFicha2.class);
        assertEquals(list.size(), list.visibleCount); // every ficha left is shown
        Emu.fire("Back");
    }

    static void askPassword(String login) throws Exception {
        // SELECT opens the text box for the login, item 0 confirms what was typed, and DOWN then
        // SELECT press the item below it that sends the request.
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenInputText.class);
        Emu.type(login);
        Emu.select(Emu.item(0));
        Emu.waitFor(ScreenOlvideMiClave.class);
        Emu.key(ButtonName.DOWN);
        Emu.key(ButtonName.SELECT);
    }

    static int records(String store) throws Exception {
        // Passing true creates the store when it is missing, so a store that was never written
        // counts 0 records instead of throwing.
        RecordStore rs = RecordStore.openRecordStore(store, true);
        int n = rs.getNumRecords();
        rs.closeRecordStore();
        return n;
    }
}
