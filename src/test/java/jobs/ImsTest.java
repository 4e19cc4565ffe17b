package jobs;

import static imsserver.ProtocolClient.l4;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

import App.AppEngine;
import App.Listeners.FileSelectionListener;
import DorreRa.ConfirmationAlert;
import DorreRa.MyAlert;
import EldaTia.ImsPool;
import Gui.ScreenImsContact;
import Gui.ScreenImsEditor2;
import Gui.ScreenImsPool3;
import Gui.ScreenImsViewer2;
import Gui.ScreenInputText;
import Gui.ScreenSeccionIms2;
import Gui.ScreenSelectContact2;
import imsserver.Billing;
import imsserver.Peer;

/** Jobs 11-13: write, send, receive, list and read IMS. */
public class ImsTest {

    @Test
    public void textAndImageAreSentAndReceived() throws Exception {
        Emu.loginAs("Ana", "secret1", "Anita");
        Peer bob = peer("Bob");
        write("pic.png", png(64, 48));

        openSection(0);
        ScreenImsEditor2 editor = (ScreenImsEditor2) Emu.waitFor(ScreenImsEditor2.class);
        pickNewContact("bob", "bob");
        Emu.key(ButtonName.DOWN);
        // The emulator cannot open the file picker (its removeCommand(null) throws, where MIDP
        // does nothing): the test hands the editor the picture as the picker reports it.
        pickFile(editor, "pic.png");
        assertEquals(5, editor.size());
        Emu.key(ButtonName.DOWN);
        Emu.fire("Edit");
        Emu.waitFor(ScreenInputText.class);
        Emu.type("Hello Bob");
        Emu.select(Emu.item(0));
        Emu.waitFor(ScreenImsEditor2.class);
        Emu.key(ButtonName.DOWN);
        Emu.fireAnswered("Send");
        assertEquals("Message sent.", ((Alert) Emu.waitFor(MyAlert.class)).getString());
        dismiss();
        Emu.waitFor(ScreenSeccionIms2.class);

        // Bob is told (⇐33), asks (→31) and gets it: text and a JPEG made on the phone
        String[] content = receive(bob);
        assertEquals("Hello Bob", content[0]);
        assertEquals("pic.jpg", content[1]);
        assertEquals("I", content[2]);
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(content[3].getBytes(StandardCharsets.ISO_8859_1)));
        assertEquals(sent.getWidth() * 3 / 4, sent.getHeight(), 1); // scaled to the screen, 4:3 kept
        assertEquals(1, AppEngine.getEnviadosInstance().size());

        // Bob answers with his own picture: the phone asks, stores and offers to read it
        bob.client.send(32, l4("Ana") + l4(l4("1.0") + l4("Hi Ana, see http://example.com/cat/ here") + l4("cat.jpg") + "I" + l4(jpeg(40, 30))));
        assertEquals(0, bob.client.waitFor(34, 5000).data.charAt(1));
        Emu.waitFor(ConfirmationAlert.class);
        Emu.fire("Yes");
        ScreenImsPool3 inbox = (ScreenImsPool3) Emu.waitFor(ScreenImsPool3.class);
        assertEquals(1, inbox.size());
        Emu.fire("Open");
        ScreenImsViewer2 viewer = (ScreenImsViewer2) Emu.waitFor(ScreenImsViewer2.class);
        assertEquals("Hi Ana, see http://example.com/cat/ here", viewer.contentBox.getText());
        javax.microedition.lcdui.Image shown = viewer.fileIcon.getImage();
        assertEquals(shown.getWidth() * 3 / 4, shown.getHeight(), 1); // the 40x30 picture, fitted to the screen
        assertTrue(new ImsPool("Buzon").getImsByVectorId(0).getLeido());

        // the link in the text: the emulator's platformRequest opens nothing and asks no exit
        downTo("Open");
        assertEquals("http://example.com/cat", viewer.contentBox.getUrls().elementAt(0));
        Emu.fire("Open");
        assertSame(viewer, Emu.current());

        // reply
        downTo("Reply");
        Emu.fire("Reply");
        Emu.waitFor(ScreenImsEditor2.class);
        Emu.fire("Edit");
        Emu.waitFor(ScreenInputText.class);
        Emu.type("Thanks");
        Emu.select(Emu.item(0));
        Emu.waitFor(ScreenImsEditor2.class);
        Emu.key(ButtonName.DOWN);
        Emu.fireAnswered("Send");
        Emu.waitFor(MyAlert.class);
        dismiss();
        Emu.waitFor(ScreenImsPool3.class);
        assertEquals("Thanks", receive(bob)[0]);

        // resend from Sent while the account has expired: the server's reason is shown
        Emu.fire("Back");
        Emu.waitFor(ScreenSeccionIms2.class);
        Emu.keys(ButtonName.DOWN, 4);
        Emu.fire("Select");
        assertEquals(2, ((ScreenImsPool3) Emu.waitFor(ScreenImsPool3.class)).size());
        resendToFirstContact();
        Billing.setPaid(Emu.server(), "Ana", -1);
        downTo("Send");
        Emu.fireAnswered("Send");
        assertEquals("Your account has expired: you cannot send IMS", ((Alert) Emu.waitFor(MyAlert.class)).getString());
        assertEquals(2, new ImsPool("Enviados").size());

        // a changed copy of a sent IMS is left with Back: only a new IMS or a draft asks to save
        dismiss();
        Emu.waitFor(ScreenImsPool3.class);
        resendToFirstContact();
        Emu.fire("Back");
        Emu.waitFor(ScreenImsPool3.class);
    }

    /** A text taller than the screen scrolls half a screen a press down to its end, no further. */
    @Test
    public void aLongTextScrollsToItsEnd() throws Exception {
        Emu.loginAs("Ivy", "secret1", "Ivette");
        Peer jon = peer("Jon");
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 60; i++) {
            text.append("Line ").append(i).append('\n');
        }
        jon.client.send(32, l4("Ivy") + l4(l4("1.0") + l4(text.toString()) + l4("")));
        assertEquals(0, jon.client.waitFor(34, 5000).data.charAt(1));
        Emu.waitFor(ConfirmationAlert.class);
        Emu.fire("Yes");
        Emu.waitFor(ScreenImsPool3.class);
        Emu.fire("Open");
        ScreenImsViewer2 viewer = (ScreenImsViewer2) Emu.waitFor(ScreenImsViewer2.class);
        Emu.key(ButtonName.DOWN);
        assertSame(viewer.contentBox, viewer.getSelected());
        int top = -viewer.getItemY(viewer.contentBox) + viewer.getSeparation();
        int height = viewer.contentBox.getMinContentHeight();
        assertTrue(height > viewer.getHeight());
        boolean shown = false;
        for (int i = 0; i < 40 && viewer.getSelected() == viewer.contentBox; i++) {
            int bottom = viewer.yTranslation + top + height;
            assertTrue("bottom " + bottom, bottom >= viewer.getHeight() / 2);
            shown |= bottom <= viewer.getHeight() + viewer.getSeparation();
            Emu.key(ButtonName.DOWN);
        }
        assertTrue(shown);
        assertNotSame(viewer.contentBox, viewer.getSelected());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Hands a screen, on the event thread, the path and size the file picker reports to its
     * listener: a file chosen to load, or (size 0) the folder chosen to save in.
     */
    static void picked(final FileSelectionListener screen, final String path, final long size) throws Exception {
        Emu.access().getDisplay().callSerially(new Runnable() {
            public void run() {
                screen.selectedPath(path, size);
            }
        });
        Emu.sync();
    }

    /**
     * An alert's OK (SOFT2), once the soft keys show its commands: they follow a paint that an
     * alert set from another thread has only queued.
     */
    /** Opens the selected sent IMS, resends it and checks the first contact as its recipient. */
    private static void resendToFirstContact() throws Exception {
        Emu.fire("Open");
        Emu.waitFor(ScreenImsViewer2.class);
        Emu.fire("Resend");
        Emu.waitFor(ScreenImsEditor2.class);
        Emu.fire("Recipients");
        Emu.waitFor(ScreenSelectContact2.class);
        Emu.key(ButtonName.SELECT);
        Emu.fire("OK");
        Emu.waitFor(ScreenImsEditor2.class);
    }

    static void dismiss() throws Exception {
        Emu.sync();
        Emu.key(ButtonName.SOFT2);
    }

    /** Moves down the form until the selected item's command has this label. */
    static void downTo(String label) throws Exception {
        for (int i = 0; i < 10 && !Emu.labels().contains(label + "|"); i++) {
            Emu.key(ButtonName.DOWN);
        }
    }

    /** Another paid account, logged in on its own connection. */
    static Peer peer(String login) throws Exception {
        Peer peer = Emu.paidPeer(login, "pw1234", login + "y");
        peer.logIn("pw1234");
        return peer;
    }

    /** From the hub into the messages section, entry i (0 write, 1 inbox, 2 agenda, 3 drafts, 4 sent). */
    static void openSection(int i) throws Exception {
        Emu.key(ButtonName.DOWN);
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenSeccionIms2.class);
        Emu.keys(ButtonName.DOWN, i);
        Emu.key(ButtonName.SELECT);
    }

    /** In the editor: recipients, a new agenda contact, checked, OK. */
    static void pickNewContact(String nick, String login) throws Exception {
        Emu.fire("Recipients");
        Emu.waitFor(ScreenSelectContact2.class);
        Emu.fire("Add contact");
        Emu.waitFor(ScreenImsContact.class);
        Emu.type(nick);
        Emu.key(ButtonName.DOWN);
        Emu.type(login);
        Emu.select(Emu.item(3));
        dismiss();
        Emu.waitFor(ScreenSelectContact2.class);
        Emu.key(ButtonName.SELECT);
        Emu.fire("OK");
        Emu.waitFor(ScreenImsEditor2.class);
    }

    /**
     * The editor gets this file of the emulator's root1 as the picker reports it. Ends when the
     * editor shows the attachment (its remove command) and no wait screen comes over it.
     */
    static void pickFile(ScreenImsEditor2 editor, String name) throws Exception {
        picked(editor, "file:///root1/" + name, new File(root(), name).length());
        for (int quiet = 0, i = 0; quiet < 6 && i < 200; i++) {
            boolean attached = Emu.current() instanceof ScreenImsEditor2 && Emu.labels().contains("Delete|");
            quiet = attached ? quiet + 1 : 0;
            Thread.sleep(50);
        }
        assertTrue(Emu.labels().contains("Delete|"));
    }

    static File root() {
        return new File(Emu.home, ".microemulator/filesystem/root1");
    }

    static void write(String name, byte[] data) throws Exception {
        Files.write(new File(root(), name).toPath(), data);
    }

    static byte[] png(int w, int h) throws Exception {
        return image(w, h, "png");
    }

    static String jpeg(int w, int h) throws Exception {
        return new String(image(w, h, "jpg"), StandardCharsets.ISO_8859_1);
    }

    private static byte[] image(int w, int h, String format) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, x * 4 << 16 | y * 5 << 8 | 128);
            }
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, format, b);
        return b.toByteArray();
    }

    /** As a phone: told (⇐33), asks (→31), gets the list (⇐31), confirms (→33); the IMS's content. */
    static String[] receive(Peer p) throws Exception {
        assertNotNull(p.client.waitFor(33, 5000));
        p.client.send(31, "a");
        String list = p.client.waitFor(31, 5000).data;
        p.client.send(33, "a");
        return content(list);
    }

    /** Text, file name, type and file (inline) or ref of the one IMS in a ⇐31. */
    static String[] content(String list) {
        int i = 1;
        int k = list.charAt(i++);
        i += k; // the entry's length digits
        i = skipL4(list, i); // sender
        i += 1 + list.charAt(i); // message type
        i += 1 + list.charAt(i); // date
        i += 4; // content length
        i = skipL4(list, i); // version
        String text = readL4(list, i);
        i = skipL4(list, i);
        String name = readL4(list, i);
        i = skipL4(list, i);
        if (name.length() == 0) {
            return new String[] {text, name};
        }
        return new String[] {text, name, list.substring(i, i + 1), readL4(list, i + 1)};
    }

    private static int num4(String s, int i) {
        return s.charAt(i) * 8388608 + s.charAt(i + 1) * 16384 + s.charAt(i + 2) * 128 + s.charAt(i + 3);
    }

    private static String readL4(String s, int i) {
        return s.substring(i + 4, i + 4 + num4(s, i));
    }

    private static int skipL4(String s, int i) {
        return i + 4 + num4(s, i);
    }
}
