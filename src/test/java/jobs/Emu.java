package jobs;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Config;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.j2se.J2SEDeviceButtonsHelper;
import org.microemu.device.j2se.J2SEInputMethod;

import App.AppConfigData2;
import App.AppEngine;
import DorreRa.ConfirmationAlert;
import Gui.ScreenEntrada;
import Gui.ScreenLoginPassword2;
import Gui.ScreenRecuperarFicha;
import Gui.ScreenSecciones2;
import imsserver.Billing;
import imsserver.ImsServer;
import imsserver.Peer;
import Peldetro.Idioma;

/** Runs the MIDlet in MicroEmulator's Headless host inside the test JVM and drives it as a user. */
public final class Emu {

    public static File home;

    /** Starts the MIDlet on empty record stores, with a fresh home (JSR-75 roots below it). */
    public static void start() throws Exception {
        home = File.createTempFile("emu", "");
        home.delete();
        new File(home, ".microemulator/filesystem/root1").mkdirs();
        System.setProperty("user.home", home.getPath());
        set(Config.class, "meHome", null); // the emulator keeps the JVM's first home otherwise
        Config.loadConfig(null, null);
        restart();
    }

    /**
     * Starts the MIDlet again over the same record stores, as a new start of the phone's VM: the
     * program's statics start over, and no text box of the last MIDlet keeps the keys.
     */
    public static void restart() throws Exception {
        Idioma.self = null;
        for (String name : new String[] {"agenda", "buzon", "borrador", "enviados"}) {
            set(AppEngine.class, name, null);
        }
        if (DeviceFactory.getDevice() != null) {
            releaseKeys();
        }
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system",
                "--impl", "org.microemu.cldc.file.FileSystem", "unnamed.ImaniaIms"});
        sync();
    }

    /**
     * Takes the keypad back from a text box that keeps it: the emulator leaves it with a Form's
     * text field once an alert was shown over that Form.
     */
    public static void releaseKeys() throws Exception {
        Field f = InputMethod.class.getDeclaredField("inputMethodListener");
        f.setAccessible(true);
        f.set(DeviceFactory.getDevice().getInputMethod(), null);
    }

    private static void set(Class c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** A start past the language screen, English chosen, pointing at the server on this machine. */
    public static void startEnglish() throws Exception {
        start();
        key(ButtonName.DOWN);
        fire("Ok");
        AppConfigData2 config = new AppConfigData2();
        config.setUrl("localhost");
        config.save();
    }

    /** The server stand-in on this machine's port 1500, one for the test JVM. */
    public static ImsServer server() throws IOException {
        if (server == null) {
            server = new ImsServer(1500);
            server.start();
        }
        return server;
    }

    private static ImsServer server;

    /** A paid account made on the server by another connection, as another phone would. */
    public static Peer paidPeer(String login, String password, String nick) throws Exception {
        Peer peer = new Peer(server().getPort(), login, password, nick);
        Billing.setPaid(server, login, 365);
        return peer;
    }

    /**
     * A paid account brought into the phone by recovering it (start screen, recover account) and
     * logged in: ends on the hub.
     */
    public static Peer loginAs(String login, String password, String nick) throws Exception {
        Peer peer = paidPeer(login, password, nick);
        startEnglish();
        recover(login, password);
        button(0);
        waitFor(ScreenLoginPassword2.class);
        type(password);
        fire("OK");
        waitFor(ScreenSecciones2.class);
        return peer;
    }

    /** Presses button i of the start screen. */
    public static void button(int i) throws Exception {
        ScreenEntrada start = (ScreenEntrada) waitFor(ScreenEntrada.class);
        while (start.buttons.getSelectedIndex() != i) {
            key(start.buttons.getSelectedIndex() < i ? ButtonName.DOWN : ButtonName.UP);
        }
        key(ButtonName.SELECT);
    }

    /** Start screen, recover account: login and password typed and sent. */
    public static void fillRecover(String login, String password) throws Exception {
        button(3);
        waitFor(ScreenRecuperarFicha.class);
        type(login);
        key(ButtonName.DOWN);
        type(password);
        select(item(4));
    }

    /** Recovers the account into the phone, keeping its password; back on the start screen. */
    public static void recover(String login, String password) throws Exception {
        fillRecover(login, password);
        waitFor(ConfirmationAlert.class);
        fire("Yes");
        waitFor(ScreenEntrada.class);
    }

    public static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return access().getCurrent();
    }

    /** Lets the event thread run what is queued. */
    public static void sync() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            if (access() == null) { // between two MIDlets (an exit starts the launcher)
                Thread.sleep(100);
                continue;
            }
            final CountDownLatch done = new CountDownLatch(1);
            access().getDisplay().callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            done.await(10, TimeUnit.SECONDS);
        }
    }

    public static void key(ButtonName name) throws InterruptedException {
        key(name, '\0');
    }

    public static void keys(ButtonName name, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            key(name);
        }
    }

    private static void key(ButtonName name, char c) throws InterruptedException {
        J2SEInputMethod im = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        im.buttonPressed(J2SEDeviceButtonsHelper.getButton(name), c);
        im.buttonReleased(J2SEDeviceButtonsHelper.getButton(name), c);
        Thread.sleep(80); // the device sends a key release 50 ms late
        sync();
    }

    /** Clears the focused text box and types into it, one key a char. */
    public static void retype(String text) throws InterruptedException {
        keys(ButtonName.BACK_SPACE, 40);
        type(text);
    }

    /** Types into the focused text box, one key a char. */
    public static void type(String text) throws InterruptedException {
        for (int i = 0; i < text.length(); i++) {
            key(ButtonName.KEY_NUM1, text.charAt(i));
        }
    }

    public static Vector commands(Displayable d) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return (Vector) m.invoke(d);
    }

    /** The command of the current screen with this label, as the soft keys or the menu offer it. */
    public static Command command(String label) throws Exception {
        Vector all = commands(current());
        for (int i = 0; i < all.size(); i++) {
            Command c = (Command) all.elementAt(i);
            if (label.equals(c.getLabel())) {
                return c;
            }
        }
        throw new AssertionError("no command " + label + " on " + current() + " in " + labels());
    }

    public static String labels() throws Exception {
        Vector all = commands(current());
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < all.size(); i++) {
            s.append(((Command) all.elementAt(i)).getLabel()).append('|');
        }
        return s.toString();
    }

    /** Picks the command with this label on the current screen, on the event thread. */
    public static void fire(String label) throws Exception {
        final Command c = command(label);
        final Displayable d = current();
        access().getDisplay().callSerially(new Runnable() {
            public void run() {
                access().commandAction(c, d);
            }
        });
        sync();
    }

    /**
     * Fires a command whose request the stand-in answers only once the event thread has shown
     * the wait screen, as over a phone's network: the emulator queues setCurrent(screen) but
     * shows setCurrent(alert, next) at once, so a faster answer's alert would be covered by the
     * wait screen.
     */
    public static void fireAnswered(String label) throws Exception {
        synchronized (server()) {
            fire(label);
        }
    }

    /** Answers the alert on screen with its OK. */
    public static void alertOk() throws Exception {
        waitFor(Alert.class);
        fire("OK");
    }

    /**
     * Presses a Form item as the phone's select key does: its default command goes to its
     * ItemCommandListener (the emulator never focuses StringItem buttons).
     */
    public static void select(final Item item) throws Exception {
        Field command = Item.class.getDeclaredField("defaultCommand");
        Field listener = Item.class.getDeclaredField("commandListener");
        command.setAccessible(true);
        listener.setAccessible(true);
        final Command c = (Command) command.get(item);
        final ItemCommandListener l = (ItemCommandListener) listener.get(item);
        access().getDisplay().callSerially(new Runnable() {
            public void run() {
                l.commandAction(c, item);
            }
        });
        sync();
    }

    /** Item i of the current Form. */
    public static Item item(int i) {
        return ((Form) current()).get(i);
    }

    /** Waits up to fifteen seconds for a screen of this class. */
    public static Object waitFor(Class screen) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
            sync();
            if (screen.isInstance(current())) {
                return current();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("expected " + screen.getName() + " but was " + current());
    }
}
