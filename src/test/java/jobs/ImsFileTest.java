package jobs;

import static imsserver.ProtocolClient.l4;
import static imsserver.ProtocolClient.n4;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.media.PlayerListener;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;
import org.microemu.microedition.ImplFactory;

import App.AppEngine;
import App.Listeners.ImsSenderListener;

import DorreRa.ConfirmationAlert;
import DorreRa.MyAlert;
import EldaTia.ImsListWrapper;
import EldaTia.ImsPool;
import Gui.ScreenFilePlayer2;
import Gui.ScreenGuardarComo;
import Gui.ScreenImsEditor2;
import Gui.ScreenImsPool3;
import Gui.ScreenImsPool4;
import Gui.ScreenImsViewer2;
import Gui.ScreenLoaderInterface;
import Gui.ScreenSeccionIms2;
import imsserver.Billing;
import LordaNor.ImaniaFileDeleteFileOperation;
import LordaNor.ImaniaFileDeleteFileOperationListener;
import Peldetro.Idioma;
import LordaNor.FileElement;
import imsserver.ImsServer;
import imsserver.Peer;
import imsserver.ProtocolClient;

/**
 * Jobs 11-13 with a file: a long IMS sent with its progress screen, downloaded into a folder chosen
 * as the picker reports it, played, and deleted unread; a picture kept on the server is offered for
 * download. Helpers are ImsTest's.
 */
public class ImsFileTest {

    @Test
    public void longImsIsSentDownloadedPlayedAndDeleted() throws Exception {
        Emu.loginAs("Eva", "secret1", "Evita");
        Peer tom = ImsTest.peer("Tom");
        byte[] mine = wav(25000, 7);
        byte[] theirs = wav(24000, 3);
        ImsTest.write("tune.wav", mine);

        // the phone sends a sound as a long IMS: header, chunks, done
        ImsTest.openSection(0);
        ScreenImsEditor2 editor = (ScreenImsEditor2) Emu.waitFor(ScreenImsEditor2.class);
        ImsTest.pickNewContact("tom", "tom");
        Emu.key(ButtonName.DOWN);
        // The emulator cannot open the file picker (its removeCommand(null) throws, where MIDP
        // does nothing): the test hands the editor the sound as the picker reports it.
        ImsTest.pickFile(editor, "tune.wav");
        Emu.keys(ButtonName.DOWN, 2);
        Emu.fireAnswered("Send");
        assertEquals("Message sent.", ((Alert) Emu.waitFor(MyAlert.class)).getString());
        ImsTest.dismiss();
        Emu.waitFor(ScreenSeccionIms2.class);

        // Tom gets a reference to it and downloads it from the server
        String[] content = ImsTest.receive(tom);
        assertEquals("tune.wav", content[1]);
        assertEquals("S", content[2]);
        assertArrayEquals(mine, download(tom, content[3]));

        // Tom sends his own tune.wav; the phone saves it over its copy. Over a file: MicroEmulator's
        // availableSize() is 0 for a file not there yet (the free space of a missing java.io.File),
        // so the phone refuses a new name as out of space.
        sendLong(tom, "Eva", "Mine is better", "tune.wav", theirs);
        Emu.waitFor(ConfirmationAlert.class);
        Emu.fire("Yes");
        Emu.waitFor(ScreenImsPool3.class);
        ScreenImsViewer2 viewer = openAndSaveIntoRoot();
        assertEquals("A file named \"tune.wav\" already exists. Overwrite it?",
                ((Alert) Emu.waitFor(ConfirmationAlert.class)).getString());
        Emu.fire("Yes");
        Emu.waitFor(ScreenImsViewer2.class);
        assertArrayEquals(theirs, Files.readAllBytes(new File(ImsTest.root(), "tune.wav").toPath()));
        assertEquals("file:///root1/tune.wav", new ImsPool("Buzon").getImsByVectorId(0).getContent().getMovilFilePath());

        // play it: with no sound device the emulator makes no player, and an error alert says so
        Emu.fire("Play");
        ScreenFilePlayer2 player = leavePlayer();
        // a phone's player posts CLOSED when Back closes it (the emulator's posts none)
        player.playerUpdate(null, PlayerListener.CLOSED, null);
        // the file box plays the saved file too (select key), and so does a player made from the
        // file element the picker gives
        Emu.key(ButtonName.UP);
        Emu.key(ButtonName.SELECT);
        leavePlayer();
        ScreenFilePlayer2 fromElement = new ScreenFilePlayer2(new FileElement("file:///root1/tune.wav", "tune.wav"), viewer, viewer.loader);
        fromElement.start();
        viewer.loader.loadScreen(fromElement);
        leavePlayer();
        Emu.fire("Back");
        Emu.waitFor(ScreenImsPool3.class);
        Emu.fire("Back");
        Emu.waitFor(ScreenSeccionIms2.class);

        // another file from Tom, deleted from the inbox unread: the server drops the file (→44)
        sendLong(tom, "Eva", "And this", "other.dat", new byte[100]);
        Emu.waitFor(ConfirmationAlert.class);
        Emu.fire("No");
        Emu.waitFor(ScreenSeccionIms2.class);
        Emu.key(ButtonName.DOWN);
        Emu.fire("Select");
        ScreenImsPool4 inbox = (ScreenImsPool4) Emu.waitFor(ScreenImsPool4.class);
        assertEquals(2, inbox.size());
        if (((ImsListWrapper) inbox.getSeleccionado()).getIms().getContent().getMovilFilePath().length() > 0) {
            Emu.key(ButtonName.DOWN);
        }
        Emu.fire("Info");
        assertTrue(((Alert) Emu.current()).getString().startsWith("From: Tom <Tom>"));
        ImsTest.dismiss();
        Emu.waitFor(ScreenImsPool4.class);
        assertEquals(1, serverFiles().size());
        Emu.fire("Delete");
        Emu.waitFor(ConfirmationAlert.class);
        Emu.fire("Yes");
        Emu.waitFor(ScreenImsPool4.class);
        assertEquals(1, inbox.size());
        assertEquals(1, new ImsPool("Buzon").size());
        for (int i = 0; i < 100 && serverFiles().size() > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, serverFiles().size());

        // a picture kept on the server: its text is shown and a download offered
        sendLong(tom, "Eva", "A picture", "pic.jpg", ImsTest.jpeg(40, 30).getBytes(StandardCharsets.ISO_8859_1));
        Emu.waitFor(ConfirmationAlert.class);
        Emu.fire("Yes");
        ScreenImsPool3 list = (ScreenImsPool3) Emu.waitFor(ScreenImsPool3.class);
        if (!((ImsListWrapper) list.getSeleccionado()).getIms().getContent().getFileName().equals("pic.jpg")) {
            Emu.key(ButtonName.DOWN);
        }
        Emu.fire("Open");
        viewer = (ScreenImsViewer2) Emu.waitFor(ScreenImsViewer2.class);
        assertEquals("A picture", viewer.contentBox.getText());
        assertTrue(viewer.getElementPosition(viewer.contentBox) > 0);
        assertTrue(viewer.getElementPosition(viewer.downloadButton) > 0);

        // a picture sent whole that the phone cannot decode, into the inbox on screen: the text is
        // shown with the plain icon
        Emu.fire("Back");
        Emu.waitFor(ScreenImsPool3.class);
        tom.client.send(32, l4("Eva") + l4(l4("1.0") + l4("Broken") + l4("bad.jpg") + "I" + l4("no picture")));
        for (int i = 0; i < 40 && !((ImsListWrapper) list.getSeleccionado()).getIms().getContent().getFileName().equals("bad.jpg"); i++) {
            Emu.key(ButtonName.DOWN);
        }
        Emu.fire("Open");
        viewer = (ScreenImsViewer2) Emu.waitFor(ScreenImsViewer2.class);
        assertEquals("Broken", viewer.contentBox.getText());
        Emu.fire("Back");
        Emu.waitFor(ScreenImsPool3.class);
    }

    /** The player, left with Back once the emulator's no-sound alert over it is answered. */
    static ScreenFilePlayer2 leavePlayer() throws Exception {
        for (int i = 0; i < 60 && !(Emu.current() instanceof Alert); i++) {
            Thread.sleep(50);
        }
        if (Emu.current() instanceof Alert) {
            ImsTest.dismiss();
        }
        ScreenFilePlayer2 player = (ScreenFilePlayer2) Emu.waitFor(ScreenFilePlayer2.class);
        Emu.fire("Back");
        Emu.waitFor(ScreenImsViewer2.class);
        return player;
    }

    @Test
    public void longImsRefusedMidFileLeavesNoFileOpen() throws Exception {
        Emu.loginAs("Fay", "secret1", "Fayna");
        ImsTest.peer("Gus");
        ImsTest.write("long.wav", wav(50000, 5));
        ImsTest.openSection(0);
        ScreenImsEditor2 editor = (ScreenImsEditor2) Emu.waitFor(ScreenImsEditor2.class);
        ImsTest.pickNewContact("gus", "gus");
        Emu.key(ButtonName.DOWN);
        ImsTest.pickFile(editor, "long.wav");
        Emu.keys(ButtonName.DOWN, 2);
        assertEquals(0, openFiles().size());

        // the server takes the header, then the account runs out: the first chunk is refused
        final ImsServer server = Emu.server();
        synchronized (server) {
            Emu.fire("Send");
            Field f = AppEngine.class.getDeclaredField("imsSenderListener");
            f.setAccessible(true);
            final ImsSenderListener real = (ImsSenderListener) f.get(AppEngine.getEngineInstance());
            f.set(AppEngine.getEngineInstance(), new ImsSenderListener() {
                public void imsSended(int imsId) {
                    real.imsSended(imsId);
                }

                public void imsSendedError(int imsId, String error) {
                    real.imsSendedError(imsId, error);
                }

                public void nextPartOfMessage(int sent, int total) {
                    Billing.setPaid(server, "Fay", -1);
                    real.nextPartOfMessage(sent, total);
                }

                public void messageCanceled() {
                    real.messageCanceled();
                }
            });
        }
        assertEquals("You have no quota days left.", ((Alert) Emu.waitFor(MyAlert.class)).getString());
        assertEquals(0, openFiles().size());
    }

    /** The files the phone holds open (the emulator's file connections not closed). */
    static List<?> openFiles() throws Exception {
        Object files = ImplFactory.getCGFImplementation("file:///root1/");
        Field open = files.getClass().getDeclaredField("openConnection");
        open.setAccessible(true);
        return (List<?>) open.get(files);
    }

    /**
     * Files that are gone end in their errors, not a crash: an attachment removed before the send,
     * and a download the server refuses. A saved file is then deleted as the picker's Delete does.
     */
    @Test
    public void goneFilesShowTheirErrorsAndASavedFileIsDeleted() throws Exception {
        Emu.loginAs("Ada", "secret1", "Ada");
        Peer leo = ImsTest.peer("Leo");
        ImsTest.write("gone.dat", new byte[10]);
        ImsTest.openSection(0);
        ScreenImsEditor2 editor = (ScreenImsEditor2) Emu.waitFor(ScreenImsEditor2.class);
        ImsTest.pickNewContact("leo", "Leo");
        Emu.key(ButtonName.DOWN);
        ImsTest.pickFile(editor, "gone.dat");
        new File(ImsTest.root(), "gone.dat").delete();
        Emu.keys(ButtonName.DOWN, 2);
        Emu.fireAnswered("Send");
        assertEquals(Idioma.get(266), ((Alert) Emu.waitFor(MyAlert.class)).getString());
        ImsTest.dismiss();
        Emu.waitFor(ScreenSeccionIms2.class);

        ImsTest.write("song.wav", new byte[10]);
        sendLong(leo, "Ada", "Listen", "song.wav", new byte[100]);
        Emu.waitFor(ConfirmationAlert.class);
        serverFiles().clear();
        Emu.fire("Yes");
        Emu.waitFor(ScreenImsPool3.class);
        ScreenImsViewer2 viewer = openAndSaveIntoRoot();
        Emu.waitFor(ConfirmationAlert.class);
        Emu.fire("Yes"); // overwrite: →40 ⇐39
        assertEquals(Idioma.get(301) + 1, ((Alert) Emu.waitFor(MyAlert.class)).getString());

        final String[] deleted = new String[1];
        new ImaniaFileDeleteFileOperation("file:///root1/song.wav", new ImaniaFileDeleteFileOperationListener() {
            public void fileDeleted(String path) {
                deleted[0] = path;
            }

            public void fileDeleteError(int error) {
                deleted[0] = "error " + error;
            }
        }).run();
        assertEquals("file:///root1/song.wav", deleted[0]);
        assertFalse(new File(ImsTest.root(), "song.wav").exists());
    }

    /**
     * Opens the selected IMS and saves its file into the root. Download opens the file picker,
     * which the emulator cannot open (its removeCommand(null) throws, where MIDP does nothing): the
     * test hands the viewer the folder as the picker's Save reports it.
     */
    static ScreenImsViewer2 openAndSaveIntoRoot() throws Exception {
        Emu.fire("Open");
        ScreenImsViewer2 viewer = (ScreenImsViewer2) Emu.waitFor(ScreenImsViewer2.class);
        phoneLoader(viewer);
        ImsTest.picked(viewer, "file:///root1/", 0);
        Emu.waitFor(ScreenGuardarComo.class);
        Emu.select(Emu.item(1));
        return viewer;
    }

    /** A long IMS from the peer as the phone sends one: header, 10240-char chunks, done. */
    static void sendLong(Peer p, String to, String text, String name, byte[] file) throws Exception {
        String type = name.endsWith(".wav") ? "S" : name.endsWith(".jpg") ? "I" : "O";
        String f = new String(file, StandardCharsets.ISO_8859_1);
        int total = 4 + 3 + 4 + text.length() + 4 + name.length() + 1 + 4 + f.length();
        p.client.send(37, l4(to) + n4(total) + l4("1.0") + l4(text) + l4(name) + type + n4(f.length()));
        assertEquals(1, p.client.waitFor(37, 5000).data.charAt(0));
        for (int i = 0; i < f.length(); i += 10240) {
            p.client.send(37, f.substring(i, Math.min(f.length(), i + 10240)));
            assertEquals(1, p.client.waitFor(37, 5000).data.charAt(0));
        }
        p.client.send(38, "a");
        assertEquals(0, p.client.waitFor(38, 5000).data.charAt(0));
    }

    /** The peer downloads a file by its reference: →40, ⇐35 / →41 per part, ⇐36 / →42. */
    static byte[] download(Peer p, String ref) throws Exception {
        StringBuilder b = new StringBuilder();
        p.client.send(40, ref);
        for (ProtocolClient.Frame f = p.client.read(5000); f.code == 35; f = p.client.read(5000)) {
            b.append(f.data);
            p.client.send(41, "a");
        }
        p.client.send(42, "a");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A WAV file of n 8-bit samples. */
    static byte[] wav(int n, int step) throws Exception {
        byte[] pcm = new byte[n];
        for (int i = 0; i < n; i++) {
            pcm[i] = (byte) (i * step);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(8000f, 8, 1, false, false), n),
                AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }

    /** The files the server keeps for download. */
    static Map<?, ?> serverFiles() throws Exception {
        Field files = ImsServer.class.getDeclaredField("files");
        files.setAccessible(true);
        return (Map<?, ?>) files.get(Emu.server());
    }

    /** The viewer gets the phone's loader below. */
    static void phoneLoader(ScreenImsViewer2 viewer) {
        viewer.loader = phoneLoader(viewer.loader);
    }

    /**
     * A loader wrapped to do two things as a phone's Display does and MicroEmulator's does not:
     * setCurrentItem shows the Form that holds the item (MicroEmulator's does nothing), and an
     * alert set right after another screen stays on top (MicroEmulator shows the screen set first
     * once its queued event runs, so the alert is gone at once).
     */
    static ScreenLoaderInterface phoneLoader(final ScreenLoaderInterface real) {
        return new ScreenLoaderInterface() {
            public void loadScreen(Displayable screen) {
                real.loadScreen(screen);
            }

            public void loadScreen(final Alert alert, final Displayable next) {
                Emu.access().getDisplay().callSerially(new Runnable() {
                    public void run() {
                        real.loadScreen(alert, next);
                    }
                });
            }

            public void loadItem(Item item) {
                real.loadItem(item);
                try {
                    Field owner = Item.class.getDeclaredField("owner");
                    owner.setAccessible(true);
                    real.loadScreen((Displayable) owner.get(item));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }

            public Displayable getCurrentScreen() {
                return real.getCurrentScreen();
            }

            public void openUrl(String url) {
                real.openUrl(url);
            }
        };
    }
}
