package jobs;

import static imsserver.ProtocolClient.l1;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.impl.ButtonName;

import App.AppEngine;
import DorreRa.ConfirmationAlert;
import DorreRa.MyCheckItem;
import DorreRa.MyComboBox;
import DorreRa.MyFormList;
import DorreRa.MyInputTextBox;
import Gui.ScreenBuddyList2;
import Gui.ScreenBuddyListOperationsAsistance;
import Gui.ScreenChat;
import Gui.ScreenChatConfiguration2;
import Gui.ScreenFichaPreview2;
import Gui.ScreenImsEditor2;
import Gui.ScreenSecciones2;
import Messenger.BuddyContact;
import Messenger.ChatMessage;
import Peldetro.Idioma;
import imsserver.Peer;
import imsserver.ProtocolClient;

/** Job 16: messenger (session, status, buddies, admittance, delete, ficha, IMS) and chat. */
public class MessengerTest {

    private static Peer ann, bob, cid;

    /** Bob and Cid are in the messenger; Bob has added Ann, who is on the phone's hub. */
    @BeforeClass
    public static void people() throws Exception {
        bob = messenger(new Peer(Emu.server().getPort(), "Bob", "pwb", "Bobby"), "pwb");
        cid = messenger(new Peer(Emu.server().getPort(), "Cid", "pwc", "Cidy"), "pwc");
        ann = Emu.loginAs("Ann", "secret1", "Annie");
        bob.client.send(15, "Ann");
        assertTrue(bob.client.waitFor(20, 5000).data.endsWith("/0/Ann/Annie"));
    }

    @Test
    public void buddiesSeeEachOtherAndChat() throws Exception {
        while (bob.client.read(200) != null) {
            // what Bob saw of the other test
        }
        ScreenBuddyList2 list = openMessenger();
        logInOut(list);
        assertTrue(list.sessionActive);
        assertEquals("Bob", contact(list, 0).getLogin());
        assertEquals(BuddyContact.CONECTADO_NO_ADMITIDO, contact(list, 0).getUserStatus());
        assertTrue(bob.client.waitFor(21, 5000).data.endsWith("/0/Ann/Annie"));

        Emu.fire("Allow");
        assertTrue(bob.client.waitFor(21, 5000).data.endsWith("/1/Ann/Annie"));
        waitStatus(list, "Bob", BuddyContact.CONECTADO);
        bob.client.send(36, "4");
        waitStatus(list, "Bob", BuddyContact.NO_DISPONIBLE);
        bob.client.send(36, "1");
        waitStatus(list, "Bob", BuddyContact.CONECTADO);

        Emu.fire("Add contact");
        Emu.waitFor(ScreenBuddyListOperationsAsistance.class);
        Emu.type("Cid");
        Emu.select(Emu.item(2));
        assertTrue(cid.client.waitFor(20, 5000).data.endsWith("/3/Ann/Annie"));
        waitStatus(list, "Cid", BuddyContact.NO_CONECTADO);
        choose(list.statusComboBox, 1);
        assertTrue(bob.client.waitFor(21, 5000).data.endsWith("/4/Ann/Annie"));

        assertEquals("Bob", ((BuddyContact) list.buddyList.getSelectedElement()).getLogin());
        Emu.fire("Chat");
        ScreenChat chat = (ScreenChat) Emu.waitFor(ScreenChat.class);
        Emu.type("hello bob");
        Emu.fire("Send");
        ProtocolClient.Frame got = bob.client.waitFor(30, 5000);
        assertEquals(l1(ann.userId) + l1("Annie") + (char) 17 + "hello bob", got.data.substring(0, 17 + ann.userId.length()));
        bob.client.send(30, l1(ann.userId) + l1("Bobby") + (char) 14 + "hi ann" + "\0\0\377\1\0\0\0\0\377\377\377");
        waitItems(chat, 4);
        ChatMessage answer = (ChatMessage) chat.get(2);
        assertEquals("Bobby", answer.getFrom());
        assertEquals("hi ann", answer.getText());
        assertEquals(0xFF, answer.getFromColour());
        // after a newline the text starts a row of its own, as wide as a whole row
        String row = "word";
        while (ChatMessage.getFont(ChatMessage.PLAIN_TEXT).stringWidth(row + " word") <= answer.getMaxLineWidth()) {
            row += " word";
        }
        String text = "ok\n" + row + "\n" + row;
        bob.client.send(30, l1(ann.userId) + l1("Bobby") + (char) (text.length() + 8) + text + "\0\0\377\1\0\0\0\0\377\377\377");
        waitItems(chat, 5);
        ChatMessage rows = (ChatMessage) chat.get(3);
        assertEquals("[ok, " + row + ", " + row + "]", rows.textLines.toString());
        // a row filled exactly, then a word longer than a row: the full row is kept
        int full = rows.getMaxLineWidth() - ChatMessage.getFont(ChatMessage.PLAIN_TEXT).stringWidth("ok ");
        assertEquals("ok ", rows.trozeaSinIntros("ok " + row.replace(" ", "") + "wordword", ChatMessage.getFont(ChatMessage.PLAIN_TEXT), full).elementAt(0));

        Emu.fire("Settings");
        Emu.waitFor(ScreenChatConfiguration2.class);
        choose(((ScreenChatConfiguration2) Emu.current()).textTypeBox, 1);
        Emu.fire("Save");
        Emu.waitFor(ScreenChat.class);
        assertEquals(1, AppEngine.getFichasPool().getByLogin("Ann").getChatTextType());
        Emu.type("bold");
        Emu.fire("Send");
        got = bob.client.waitFor(30, 5000);
        assertEquals(1, got.data.charAt(got.data.indexOf("bold") + 4 + 7));
        Emu.fire("Back");

        Emu.waitFor(ScreenBuddyList2.class);
        Emu.fire("Profile");
        ScreenFichaPreview2 ficha = (ScreenFichaPreview2) Emu.waitFor(ScreenFichaPreview2.class);
        assertEquals("Bobby", ficha.ficha.getIdentidad().getNick());
        Emu.fire("Back");
        Emu.waitFor(ScreenBuddyList2.class);
        Emu.fire("Write");
        ScreenImsEditor2 editor = (ScreenImsEditor2) Emu.waitFor(ScreenImsEditor2.class);
        Field to = ScreenImsEditor2.class.getDeclaredField("toField");
        to.setAccessible(true);
        assertEquals("Bobby", ((MyInputTextBox) to.get(editor)).getText());
        Emu.fire("Back");
        Emu.waitFor(ScreenBuddyList2.class);

        Emu.fire("Change nick");
        Emu.waitFor(ScreenBuddyListOperationsAsistance.class);
        Emu.type("anna");
        Emu.select(Emu.item(2));
        assertTrue(bob.client.waitFor(21, 5000).data.endsWith("/4/Ann/Anna"));
        assertEquals("Anna", AppEngine.getFichasPool().getByLogin("Ann").getNick());

        select(list, "Cid");
        int size = list.buddyList.size();
        Emu.fire("Delete");
        Emu.waitFor(ConfirmationAlert.class);
        Emu.fire("Yes");
        for (int i = 0; i < 100 && list.buddyList.size() == size; i++) {
            Thread.sleep(50);
        }
        assertEquals(size - 1, list.buddyList.size());
        assertFalse("Cid".equals(((BuddyContact) list.buddyList.getSelectedElement()).getLogin()));
        // an update (⇐21) for Cid, now out of the list, as the engine hands it on: no one is added
        list.updateContact(new BuddyContact(cid.userId + "/1/Cid/Cidy", 2));
        assertEquals(size - 1, list.buddyList.size());

        logInOut(list);
        assertFalse(list.sessionActive);
        assertEquals(0, list.buddyList.size());
        assertTrue(bob.client.waitFor(21, 5000).data.endsWith("/0/Ann/Anna"));
        Emu.fire("Back");
        Emu.waitFor(ScreenSecciones2.class);
    }

    /** An empty login is refused; a blocked contact cannot chat, nor can one while invisible. */
    @Test
    public void chatAndAddAreRefusedWhereTheyCannotWork() throws Exception {
        new Peer(Emu.server().getPort(), "Dee", "pwd", "Deedee");
        ScreenBuddyList2 list = openMessenger();
        logInOut(list);
        Emu.fire("Add contact");
        Emu.waitFor(ScreenBuddyListOperationsAsistance.class);
        Emu.select(Emu.item(2));
        assertEquals("Enter the login of the contact to add.", ((Alert) Emu.waitFor(Alert.class)).getString());
        Emu.key(ButtonName.SOFT2);
        Emu.waitFor(ScreenBuddyListOperationsAsistance.class);
        Emu.type("Dee");
        Emu.select(Emu.item(2));
        waitStatus(list, "Dee", BuddyContact.NO_CONECTADO);

        select(list, "Dee");
        Emu.fire("Block");
        waitStatus(list, "Dee", BuddyContact.NO_CONECTADO_NO_ADMITIDO);
        select(list, "Dee"); // the update put the selection back on the contact before
        Emu.fire("Chat");
        assertEquals(Idioma.get(61), ((Alert) Emu.waitFor(Alert.class)).getString());
        Emu.key(ButtonName.SOFT2);
        Emu.waitFor(ScreenBuddyList2.class);
        choose(list.statusComboBox, 2);
        Emu.fire("Chat");
        assertEquals(Idioma.get(62), ((Alert) Emu.waitFor(Alert.class)).getString());
        Emu.key(ButtonName.SOFT2);
        Emu.waitFor(ScreenBuddyList2.class);
        choose(list.statusComboBox, 0);

        logInOut(list);
        assertFalse(list.sessionActive);
        Emu.fire("Back");
        Emu.waitFor(ScreenSecciones2.class);
    }

    /** The buddy list's list item, given a new group of rows, shows and reaches every one. */
    @Test
    public void aNewGroupOfRowsIsAllShown() throws Exception {
        MyFormList rows = new MyFormList(new Vector());
        rows.setCoords(0, 0, 200, 300, true);
        Vector three = new Vector();
        for (int i = 0; i < 3; i++) {
            three.addElement(new MyCheckItem("Row " + i, false));
        }
        rows.addOptionGroup(three, 0, 0, 200, 300, true);
        assertEquals(3, rows.endIndex);
        rows.siguiente();
        rows.siguiente();
        assertEquals("Row 2", ((MyCheckItem) rows.getSelectedElement()).getText());
    }

    /** Peer in the messenger, online. */
    private static Peer messenger(Peer peer, String password) throws Exception {
        peer.logIn(password);
        peer.client.send(20, "1\u0001");
        assertNotNull(peer.client.waitFor(22, 5000));
        return peer;
    }

    private static ScreenBuddyList2 openMessenger() throws Exception {
        ScreenSecciones2 hub = (ScreenSecciones2) Emu.waitFor(ScreenSecciones2.class);
        while (hub.getSelectedIndex() != 0) {
            Emu.key(ButtonName.UP);
        }
        Emu.key(ButtonName.SELECT);
        return (ScreenBuddyList2) Emu.waitFor(ScreenBuddyList2.class);
    }

    /** Moves the focus to the session button and presses it; waits for the session to change. */
    private static void logInOut(ScreenBuddyList2 list) throws Exception {
        boolean was = list.sessionActive;
        while (list.focusArea != 2) {
            Emu.key(ButtonName.DOWN);
        }
        SearchTest.slow(ButtonName.SELECT);
        for (int i = 0; i < 200 && (list.sessionActive == was || Emu.current() != list); i++) {
            Thread.sleep(50);
        }
        Emu.sync();
    }

    /**
     * Picks entry i of a combo as its keys do (FIRE opens it, the arrows move, FIRE picks). The
     * emulator's CustomItem.getGameAction always answers 0, so a combo never sees those keys.
     */
    private static void choose(final MyComboBox combo, final int i) throws Exception {
        Emu.access().getDisplay().callSerially(new Runnable() {
            public void run() {
                combo.setSelected(i);
                if (combo.itemStateListener != null) {
                    combo.itemStateListener.itemStateChanged(combo);
                }
                ((Canvas) Emu.current()).repaint();
            }
        });
        Emu.sync();
    }

    /** Moves the selection in the list to this contact. */
    private static void select(ScreenBuddyList2 list, String login) throws Exception {
        for (int i = 0; i < 5 && !login.equals(((BuddyContact) list.buddyList.getSelectedElement()).getLogin()); i++) {
            Emu.key(ButtonName.DOWN);
        }
        assertEquals(login, ((BuddyContact) list.buddyList.getSelectedElement()).getLogin());
    }

    private static BuddyContact contact(ScreenBuddyList2 list, int i) {
        return (BuddyContact) list.buddyList.getElement(i);
    }

    private static void waitStatus(ScreenBuddyList2 list, String login, int status) throws Exception {
        int seen = -1;
        for (int i = 0; i < 100 && seen != status; i++) {
            Thread.sleep(50);
            for (int j = 0; j < list.buddyList.size(); j++) {
                if (login.equals(contact(list, j).getLogin())) {
                    seen = contact(list, j).getUserStatus();
                }
            }
        }
        Emu.sync();
        assertEquals(login, status, seen);
    }

    private static void waitItems(ScreenChat chat, int size) throws Exception {
        for (int i = 0; i < 100 && chat.size() < size; i++) {
            Thread.sleep(50);
        }
        Emu.sync();
        assertEquals(size, chat.size());
    }
}
