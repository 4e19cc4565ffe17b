package jobs;

import static imsserver.ProtocolClient.l1;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.impl.ButtonName;

import App.AppEngine;
import BradaDex.SearchItem;
import DorreRa.ConfirmationAlert;
import Gui.ScreenFichaPreview2;
import Gui.ScreenImsContact;
import Gui.ScreenSearch2;
import Gui.ScreenSearchFilter2;
import Gui.ScreenWaitScreen2;
import Gui.ScreenSecciones2;
import Gui.ScreenInputText;
import imsserver.Peer;

/** Job 15: search people, filter, pages, preview, add to agenda and to messenger. */
public class SearchTest {

    private static Peer pic;

    /**
     * Twelve people besides the phone's account (two pages of results), one with a photo and in
     * the messenger; the phone logged in once for the class (one emulator home per JVM).
     */
    @BeforeClass
    public static void people() throws Exception {
        for (int i = 0; i < 11; i++) {
            Peer p = new Peer(Emu.server().getPort(), "Pat" + i, "pw" + i, "Patty" + i);
            if (i == 4) {
                pic = p;
            }
        }
        new Peer(Emu.server().getPort(), "Zed", "pwz", "Zorro");
        pic.logIn("pw4");
        givePhoto(pic, 120, 80);
        pic.client.send(20, "1\u0001");
        assertNotNull(pic.client.waitFor(22, 5000));
        Emu.loginAs("Sam", "secret1", "Sammy");
    }

    @Test
    public void resultsComeInPagesAndARowOpensPreviewAgendaAndMessenger() throws Exception {
        ScreenSearch2 search = openSearch();
        ConfirmationAlert count = (ConfirmationAlert) reply(ConfirmationAlert.class);
        assertEquals("Found 12 people. Do you want to filter the results?", count.getString());

        Emu.fire("Show all");
        waitSize(search, 12);
        assertEquals("More results (2)", ((SearchItem) search.getObject(11)).getNick());
        SearchItem row = row(search, "Pat4");
        assertEquals("Patty4", row.getNick());
        assertTrue(row.age, row.age.endsWith(" years") && Integer.parseInt(row.age.split(" ")[0]) >= 45);
        assertEquals(46, row.getFoto().getWidth());
        assertSame(((SearchItem) search.getObject(1)).getFoto(), ((SearchItem) search.getObject(2)).getFoto());

        Emu.key(ButtonName.UP);
        Emu.key(ButtonName.SELECT);
        waitSize(search, 14);
        assertEquals("Zed", ((SearchItem) search.getObject(12)).getLogin());
        assertEquals("No more results", ((SearchItem) search.getObject(13)).getNick());

        select(search, row);
        Emu.fire("Details");
        ScreenFichaPreview2 preview = (ScreenFichaPreview2) Emu.waitFor(ScreenFichaPreview2.class);
        assertEquals("Patty4", preview.ficha.getIdentidad().getNick());
        assertEquals(pic.userId, preview.ficha.getCuenta().getUserId());
        assertEquals(120, preview.ficha.getFoto().getImage().getWidth());
        Emu.fire("Back");
        Emu.waitFor(ScreenSearch2.class);

        Emu.fire("Add to messenger");
        String buddy = pic.client.waitFor(20, 5000).data;
        assertTrue(buddy, buddy.endsWith("/2/Sam/Sammy"));
        reply(Alert.class);
        Emu.key(ButtonName.SOFT2);
        Emu.waitFor(ScreenSearch2.class);

        Emu.fire("Add to contacts");
        ScreenImsContact contact = (ScreenImsContact) Emu.waitFor(ScreenImsContact.class);
        assertEquals("Pat4", contact.loginField.getString());
        Emu.select(contact.saveItem);
        assertNotNull(AppEngine.getAgendaInstance().getByLogin("Pat4"));
        toHub();
    }

    /** The filter (nick and age) narrows the result on the server; none found is shown as such. */
    @Test
    public void filterNarrowsTheResultOrFindsNone() throws Exception {
        ScreenSearch2 search = openSearch();
        reply(ConfirmationAlert.class);
        Emu.fire("Filter");
        edit(0, 0, "zor");
        edit(2, 0, "40");
        edit(3, 0, "60");
        Emu.fireAnswered("Search");
        ConfirmationAlert count = (ConfirmationAlert) reply(ConfirmationAlert.class);
        assertEquals("Found 1 people. Do you want to filter the results?", count.getString());
        Emu.fire("Show all");
        waitSize(search, 3);
        assertEquals("Zed", ((SearchItem) search.getObject(1)).getLogin());
        assertEquals("No more results", ((SearchItem) search.getObject(2)).getNick());

        // Searching again from the last row clears the rows: the selection goes back to the
        // search entry, the only one left and shown.
        Emu.keys(ButtonName.DOWN, 2);
        Emu.fireAnswered("Search");
        assertEquals(1, search.size());
        assertEquals(0, search.getSelectedIndex());
        assertEquals(1, search.visibleCount);
        reply(ConfirmationAlert.class);
        Emu.fire("Filter");
        edit(0, 3, "nobody");
        Emu.fireAnswered("Search");
        Alert none = (Alert) reply(Alert.class);
        assertEquals("No one matches your search.", none.getString());

        // the filter once more, cleared: no criterion of the last one is left
        Emu.key(ButtonName.SOFT2);
        Emu.waitFor(ScreenSearch2.class);
        slow(ButtonName.SELECT);
        reply(ConfirmationAlert.class);
        Emu.fire("Filter");
        Emu.waitFor(ScreenSearchFilter2.class);
        for (int i = 0; i < 20 && !Emu.labels().contains("Clear|"); i++) {
            Emu.key(ButtonName.DOWN);
        }
        Emu.key(ButtonName.SELECT);
        Emu.fireAnswered("Search");
        count = (ConfirmationAlert) reply(ConfirmationAlert.class);
        assertEquals("Found 12 people. Do you want to filter the results?", count.getString());

        // a reply shorter than its lengths, read as the engine reads it: the wait ends
        synchronized (Emu.server()) {
            Emu.fire("Show all");
            Emu.waitFor(ScreenWaitScreen2.class);
            search.unParseSearchList("\0\0\011xZed");
            Emu.waitFor(ScreenSearch2.class);
        }
        toHub();
    }

    /**
     * Back to the hub, where each test starts. An alert shown over a Form (setCurrent(alert, next))
     * never hides that Form in the emulator, so a text field of it keeps taking the keys; the
     * hub takes them again as the phone would.
     */
    private static void toHub() throws Exception {
        for (int i = 0; i < 5 && !(Emu.current() instanceof ScreenSecciones2); i++) {
            if (Emu.current() instanceof Alert) {
                Emu.key(ButtonName.SOFT2);
            } else {
                Emu.fire("Back");
            }
        }
        Emu.waitFor(ScreenSecciones2.class);
        Emu.releaseKeys();
    }

    private static ScreenSearch2 openSearch() throws Exception {
        ScreenSecciones2 hub = (ScreenSecciones2) Emu.waitFor(ScreenSecciones2.class);
        while (hub.getSelectedIndex() != 2) {
            Emu.key(ButtonName.DOWN);
        }
        Emu.key(ButtonName.SELECT);
        ScreenSearch2 search = (ScreenSearch2) Emu.waitFor(ScreenSearch2.class);
        slow(ButtonName.SELECT);
        return search;
    }

    /** In the filter form, erases that many chars of text box i and types the text. */
    private static void edit(int i, int erase, String text) throws Exception {
        ScreenSearchFilter2 form = (ScreenSearchFilter2) Emu.waitFor(ScreenSearchFilter2.class);
        while (form.getSelectedIndex() != i) {
            Emu.key(ButtonName.DOWN);
        }
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenInputText.class);
        Emu.keys(ButtonName.BACK_SPACE, erase);
        Emu.type(text);
        Emu.select(Emu.item(0));
        Emu.waitFor(ScreenSearchFilter2.class);
    }

    /*
     * The emulator shows a screen (Display.setCurrent) through its event queue but an alert
     * (setCurrent(alert, next)) at once: a reply that comes before the queued wait screen is shown
     * has its alert covered by that wait screen. Over a phone's network the reply comes later; the
     * test holds the server's replies until the screen is shown. Likewise a user takes a moment
     * to answer an alert that a reply raised, and the handler of that reply is done by then.
     */
    static Object reply(Class screen) throws Exception {
        Object shown = Emu.waitFor(screen);
        Thread.sleep(300); // the reader thread ends its handling while the user reads the alert
        return shown;
    }

    static void slow(ButtonName key) throws Exception {
        synchronized (Emu.server()) {
            Emu.key(key);
        }
    }

    /** Moves the selection down to this row. */
    private static void select(ScreenSearch2 search, SearchItem row) throws Exception {
        while (search.getSeleccionado() != row) {
            Emu.key(ButtonName.DOWN);
        }
    }

    private static SearchItem row(ScreenSearch2 search, String login) {
        for (int i = 1; i < search.size(); i++) {
            SearchItem s = (SearchItem) search.getObject(i);
            if (login.equals(s.getLogin())) {
                return s;
            }
        }
        throw new AssertionError("no row " + login);
    }

    /** Waits for the reply that fills the list to this size (the wait screen closes after it). */
    private static void waitSize(ScreenSearch2 search, int size) throws Exception {
        for (int i = 0; i < 200 && (search.size() < size || Emu.current() != search); i++) {
            Thread.sleep(50);
        }
        Emu.sync();
        assertEquals(size, search.size());
    }

    /** The peer's photo, changed as the phone's photo editor does it (→9 part 3, ⇐102). */
    private static void givePhoto(Peer peer, int w, int h) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        peer.client.send(9, "\0" + l1("1.0.1") + l1(peer.userId) + "\u0003"
                + new String(jpeg.toByteArray(), StandardCharsets.ISO_8859_1));
        assertNotNull(peer.client.waitFor(102, 5000));
    }
}
