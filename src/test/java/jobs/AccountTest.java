package jobs;

import static imsserver.ProtocolClient.l1;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.j2se.J2SEDeviceButtonsHelper;
import org.microemu.device.j2se.J2SEInputMethod;

import App.AppEngine;
import DorreRa.ConfirmationAlert;
import Gui.ScreenEntrada;
import Gui.ScreenFichaRapida2;
import Gui.ScreenFotoEditor2;
import Gui.ScreenInputDate;
import Gui.ScreenInputText;
import Peldetro.Idioma;
import User.Cuenta2;
import User.Ficha;
import imsserver.ProtocolClient;

/** Job 3: create an account and its ficha from the start screen ("New account"). */
public class AccountTest {

    @Test
    public void newAccountWithPhotoIsCreatedAndItsFichaIsActive() throws Exception {
        Emu.server();
        Emu.startEnglish();
        // A JSR-75 root of the phone holds a picture: orange with a blue disc.
        BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, 120, 90);
        g.setColor(Color.BLUE);
        g.fillOval(30, 15, 60, 60);
        g.dispose();
        ImageIO.write(img, "png", new File(Emu.home, ".microemulator/filesystem/root1/me.png"));

        Emu.keys(ButtonName.DOWN, 2);
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenFichaRapida2.class);

        // Photo: the photo item opens the photo editor.
        Emu.key(ButtonName.SELECT);
        ScreenFotoEditor2 fotoEditor = (ScreenFotoEditor2) Emu.waitFor(ScreenFotoEditor2.class);
        // The emulator cannot open the file picker (its removeCommand(null) throws, where MIDP
        // does nothing): the test hands the editor the picture as the picker reports it.
        ImsTest.picked(fotoEditor, "file:///root1/me.png", new File(ImsTest.root(), "me.png").length());
        // Read, scaled and re-encoded as JPEG behind a wait screen; then the editor offers "delete".
        for (int i = 0; i < 200 && !(Emu.current() == fotoEditor && fotoEditor.size() == 5); i++) {
            Thread.sleep(50);
            Emu.sync();
        }
        assertEquals(5, fotoEditor.size());
        Emu.keys(ButtonName.DOWN, 2);
        Emu.key(ButtonName.SELECT); // Save
        Emu.waitFor(ScreenFichaRapida2.class);

        Emu.key(ButtonName.DOWN);
        edit("Bea");
        Emu.key(ButtonName.DOWN);
        edit("pass12");
        Emu.key(ButtonName.DOWN);
        edit("pass21"); // a slip: the passwords differ
        Emu.key(ButtonName.DOWN);
        edit("Beatriz");
        // soy stays "-": the emulator's CustomItem.getGameAction is always 0, so the combo never opens
        Emu.keys(ButtonName.DOWN, 2);
        edit("bea@mail.com");
        Emu.key(ButtonName.DOWN);
        Emu.key(ButtonName.SELECT); // birth date, in the date editor: day, month, year
        Emu.waitFor(ScreenInputDate.class);
        Emu.key(ButtonName.SELECT);
        Emu.keys(ButtonName.RIGHT, 2);
        presses(ButtonName.UP, 80); // 1 Jan 1980
        Emu.fire("Save");
        Emu.select(Emu.item(2)); // OK
        Emu.waitFor(ScreenFichaRapida2.class);
        Emu.key(ButtonName.DOWN);
        edit("Pet");
        Emu.key(ButtonName.DOWN);
        edit("Rex");
        Emu.key(ButtonName.DOWN);
        Emu.key(ButtonName.SELECT); // accept

        // Refused on the phone: nothing reaches the server.
        assertEquals(Idioma.get(125), ((Alert) Emu.waitFor(Alert.class)).getString());
        ProtocolClient other = new ProtocolClient(Emu.server().getPort());
        other.hello();
        other.send(1, l1("Bea") + l1("pass12"));
        assertNotNull(other.waitFor(2, 5000)); // login failed: no such account
        Emu.key(ButtonName.SOFT2);
        Emu.waitFor(ScreenFichaRapida2.class);
        Emu.keys(ButtonName.UP, 7);
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenInputText.class);
        Emu.retype("pass12");
        Emu.select(Emu.item(0));
        Emu.waitFor(ScreenFichaRapida2.class);
        Emu.keys(ButtonName.DOWN, 7);
        Emu.key(ButtonName.SELECT); // accept: →3 ⇐100 →10 ⇐103

        ConfirmationAlert keep = (ConfirmationAlert) Emu.waitFor(ConfirmationAlert.class);
        assertEquals(Idioma.get(122), keep.getString());
        Emu.fire("Yes");
        Emu.waitFor(ScreenEntrada.class);
        Ficha ficha = AppEngine.getFichasPool().getFichaActiva();
        assertEquals("Bea", ficha.getCuenta().getLogin());
        assertEquals("pass12", ficha.getCuenta().getPassword());
        assertEquals("Beatriz", ficha.getIdentidad().getNick());
        assertNotNull(ficha.getFoto().getImageData());

        // On the server: the account logs in (unpaid: ⇐31 with no days), the ficha is there.
        other.send(31, "a");
        other.send(1, l1("Bea") + l1("pass12"));
        assertEquals(0, other.waitFor(31, 5000).data.charAt(0));
        String userId = ficha.getCuenta().getUserId();
        other.send(16, "\0" + l1(userId) + l1("300x300"));
        String wire = other.waitFor(16, 5000).data;
        String[] f = new String[19];
        int at = 0;
        for (int i = 0; i < f.length; i++) {
            f[i] = wire.substring(at + 1, at + 1 + wire.charAt(at));
            at += 1 + f[i].length();
        }
        assertEquals(userId, f[2]);
        assertEquals("Bea", f[3]);
        assertEquals("Beatriz", f[4]);
        assertEquals("19800000", f[9]);
        BufferedImage photo = ImageIO.read(new ByteArrayInputStream(wire.substring(at).getBytes("ISO-8859-1")));
        Color middle = new Color(photo.getRGB(photo.getWidth() / 2, photo.getHeight() / 2));
        Color corner = new Color(photo.getRGB(2, 2));
        assertTrue(middle.getBlue() > 200 && middle.getRed() < 60);
        assertTrue(corner.getRed() > 200 && corner.getBlue() < 60);
        other.close();

        // A ficha with no identidad yet goes out with the birth date that stands for none.
        Ficha bare = new Ficha();
        Cuenta2 account = new Cuenta2(null, "Bea", "pass12", "Pet", "Rex", "bea@mail.com");
        account.setUserId(userId);
        bare.setCuenta(account);
        assertTrue(bare.parseFichaToServer(true).contains(l1("19000000")));
        assertTrue(bare.parseModifiedFichaToServer().endsWith(l1("Bea") + "\0\0\0\0" + l1("19000000") + "\0\0\0\0\0\0\0\0\0"));
    }

    /** Opens the selected text box's editor, types the text and saves it. */
    private static void edit(String text) throws Exception {
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenInputText.class);
        Emu.type(text);
        Emu.select(Emu.item(0));
        Emu.waitFor(ScreenFichaRapida2.class);
    }

    /** Key presses in a row, for a screen that acts on presses alone. */
    private static void presses(ButtonName name, int times) throws Exception {
        J2SEInputMethod im = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        for (int i = 0; i < times; i++) {
            im.buttonPressed(J2SEDeviceButtonsHelper.getButton(name), '\0');
            im.buttonReleased(J2SEDeviceButtonsHelper.getButton(name), '\0');
        }
        Thread.sleep(100);
        Emu.sync();
    }
}
