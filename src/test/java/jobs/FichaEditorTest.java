package jobs;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.impl.ButtonName;

import App.AppEngine;
import DorreRa.ConfirmationAlert;
import DorreRa.MyComboBox;
import DorreRa.MyInputTextBox;
import DorreRa.PopUpList;
import Gui.ScreenCuentaEditor3;
import Gui.ScreenFichaEditor2;
import Gui.ScreenFichaPreview2;
import Gui.ScreenFotoEditor2;
import Gui.ScreenIdentidadEditor2;
import Gui.ScreenInputText;
import Gui.ScreenLoginPassword2;
import Gui.ScreenPerfilEditor2;
import Gui.ScreenSecciones2;
import imsserver.StoredFicha;

/** Job 10: editing one's own ficha from the hub. */
public class FichaEditorTest {

    /** One phone logged in for all the tests of this class (one emulator per JVM). */
    @BeforeClass
    public static void logIn() throws Exception {
        Emu.loginAs("Bea", "secret2", "Bea");
    }

    /** The editor, opened from the hub's entry 3, with its own six buttons, the first selected. */
    static ScreenFichaEditor2 openEditor() throws Exception {
        if (Emu.current() instanceof ScreenFichaEditor2) {
            Emu.fire("Back");
        }
        ScreenSecciones2 hub = (ScreenSecciones2) Emu.waitFor(ScreenSecciones2.class);
        while (hub.getSelectedIndex() != 3) {
            Emu.key(ButtonName.DOWN);
        }
        Emu.fire("Select");
        ScreenFichaEditor2 editor = (ScreenFichaEditor2) Emu.waitFor(ScreenFichaEditor2.class);
        assertEquals(6, editor.buttons.size());
        return editor;
    }

    /**
     * The editors' combos and text boxes, unit by unit: the emulator's CustomItem never sees a
     * combo's keys. A new entry picked with the popup built is the one shown; the popup paints all
     * of a new option group, stays where it is put, and keeps its rows and selection in the list
     * when options go; a text box takes no text.
     */
    @Test
    public void comboPopUpAndTextBoxKeepTheirState() throws Exception {
        Graphics g = Image.createImage(240, 320).getGraphics();
        MyComboBox combo = new MyComboBox(options("Single", "Married", "Other..."));
        combo.pulsa();
        combo.paint(g, 200, 30);
        combo.setSelected("Widowed");
        assertEquals("Widowed", combo.getSelected());

        PopUpList popUp = new PopUpList(new Vector());
        popUp.setCoords(0, 200, 100, 150, false);
        popUp.addOptionGroup(options("a", "b", "c"), 0, 200, 100, 150, false);
        assertEquals(3, popUp.endIndex);
        popUp.paint(g);
        popUp.paint(g);
        assertEquals(200, popUp.y);
        popUp.setSelected(2);
        popUp.removeOption(0);
        assertEquals("c", popUp.options.elementAt(popUp.getSelected()));
        popUp.removeOption("c");
        popUp.paint(g);
        assertEquals(0, popUp.getSelected());

        MyInputTextBox box = new MyInputTextBox("City:", null);
        box.paint(g, 200, 100);
        assertNull(box.getText());
    }

    private static Vector options(String... texts) {
        Vector v = new Vector();
        for (String t : texts) {
            v.addElement(t);
        }
        return v;
    }

    /** Photo set from a file, shown in the own preview, then removed. */
    @Test
    public void photoSetPreviewedAndRemoved() throws Exception {
        BufferedImage img = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        img.setRGB(5, 5, 0xff0000);
        ImageIO.write(img, "png", new File(Emu.home, ".microemulator/filesystem/root1/me.png"));
        openEditor();
        Emu.keys(ButtonName.DOWN, 2);
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenFotoEditor2.class);
        // The emulator cannot open the file picker (its removeCommand(null) throws, where MIDP
        // does nothing): the test hands the editor the chosen file as the picker reports it.
        final ScreenFotoEditor2 photo = (ScreenFotoEditor2) Emu.current();
        Emu.access().getDisplay().callSerially(new Runnable() {
            public void run() {
                photo.selectedPath("file:///root1/me.png", 0);
            }
        });
        for (int i = 0; i < 100 && photo.size() < 5; i++) {
            Thread.sleep(100); // read, scaled and re-encoded: "Delete photo" joins the buttons
        }
        Emu.waitFor(ScreenFotoEditor2.class);
        Emu.fireAnswered("Save");
        Emu.alertOk();
        Emu.waitFor(ScreenFichaEditor2.class);
        String jpeg = StoredFicha.photo(Emu.server(), "Bea");
        BufferedImage stored = ImageIO.read(new ByteArrayInputStream(jpeg.getBytes("ISO-8859-1")));
        assertEquals(200, stored.getHeight()); // fitted into 324x200, re-encoded as JPEG
        assertEquals(jpeg.length(), AppEngine.getFichasPool().getByLogin("Bea").getFoto().getImageData().length);

        Emu.keys(ButtonName.DOWN, 3); // own preview
        Emu.key(ButtonName.SELECT);
        ScreenFichaPreview2 preview = (ScreenFichaPreview2) Emu.waitFor(ScreenFichaPreview2.class);
        assertEquals(StoredFicha.nick(Emu.server(), "Bea"), preview.ficha.getIdentidad().getNick());
        assertEquals(jpeg.length(), preview.ficha.getFoto().getImageData().length);
        Field shown = ScreenFichaPreview2.class.getDeclaredField("photo");
        shown.setAccessible(true);
        assertEquals(preview.getWidth() - 15, ((Image) shown.get(preview)).getWidth()); // fitted to the screen
        Emu.fire("Back");
        Emu.waitFor(ScreenFichaEditor2.class);
        Emu.keys(ButtonName.UP, 3);
        Emu.key(ButtonName.SELECT); // "Change photo" again, now with "Delete photo" last
        Emu.waitFor(ScreenFotoEditor2.class);
        Emu.key(ButtonName.UP);
        Emu.fire("Delete");
        Emu.fireAnswered("Save");
        Emu.alertOk();
        Emu.waitFor(ScreenFichaEditor2.class);
        assertEquals("", StoredFicha.photo(Emu.server(), "Bea"));
        assertNull(AppEngine.getFichasPool().getByLogin("Bea").getFoto());
    }

    @Test
    public void identityEditReachesTheServer() throws Exception {
        ScreenFichaEditor2 editor = openEditor();
        assertEquals("Edit identity", editor.buttons.elementAt(0).getStr());
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenIdentidadEditor2.class);
        Emu.fire("Edit");
        Emu.waitFor(ScreenInputText.class);
        Emu.retype("Beatrix");
        Emu.select(Emu.item(0));
        Emu.waitFor(ScreenIdentidadEditor2.class);
        Emu.fire("Save");
        Emu.alertOk();
        Emu.waitFor(ScreenFichaEditor2.class);
        assertEquals("Beatrix", StoredFicha.nick(Emu.server(), "Bea"));
        assertEquals("Beatrix", AppEngine.getFichasPool().getByLogin("Bea").getIdentidad().getNick());
    }

    @Test
    public void profileEditReachesTheServer() throws Exception {
        openEditor();
        Emu.key(ButtonName.DOWN);
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenPerfilEditor2.class);
        // Hair, eyes, height, physique are combos, which the emulator cannot open (its CustomItem
        // has no game actions); "more info" is a text box.
        Emu.keys(ButtonName.DOWN, 4);
        Emu.fire("Edit"); // more info
        Emu.waitFor(ScreenInputText.class);
        Emu.retype("likes jazz");
        Emu.select(Emu.item(0));
        Emu.waitFor(ScreenPerfilEditor2.class);
        Emu.fire("Save");
        Emu.alertOk();
        Emu.waitFor(ScreenFichaEditor2.class);
        assertEquals("Likes jazz", StoredFicha.masInfo(Emu.server(), "Bea"));
        assertEquals("Likes jazz", AppEngine.getFichasPool().getByLogin("Bea").getPerfil().getMasInfo());
    }

    @Test
    public void accountEditNeedsTheRightPassword() throws Exception {
        openEditor();
        Emu.keys(ButtonName.DOWN, 3);
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenLoginPassword2.class);
        password("wrong55");
        Emu.alertOk(); // "wrong password"
        Emu.waitFor(ScreenLoginPassword2.class);
        Emu.key(ButtonName.UP);
        password("secret2");
        Emu.waitFor(ScreenCuentaEditor3.class);
        Emu.fire("Edit");
        Emu.retype("newpass6");
        Emu.select(Emu.item(0));
        Emu.key(ButtonName.DOWN);
        Emu.fire("Edit");
        Emu.retype("newpass6");
        Emu.select(Emu.item(0));
        Emu.key(ButtonName.DOWN);
        Emu.fire("Edit");
        Emu.retype("bea@new.org");
        Emu.select(Emu.item(0));
        Emu.keys(ButtonName.DOWN, 3);
        Emu.fire("Save");
        Emu.waitFor(ConfirmationAlert.class); // keep the password on the phone?
        // Yes: the alert loads the editor, then the account editor its "Saved" alert, which the
        // emulator shows at once and then covers with the queued editor.
        Emu.fire("Yes");
        Emu.waitFor(ScreenFichaEditor2.class);
        assertEquals("newpass6", StoredFicha.password(Emu.server(), "Bea"));
        assertEquals("Bea@new.org", StoredFicha.mail(Emu.server(), "Bea"));
        assertEquals("Bea@new.org", AppEngine.getFichasPool().getByLogin("Bea").getCuenta().getMail());
    }

    /** Types the password on the password screen and presses its OK button. */
    static void password(String pass) throws Exception {
        Emu.fire("Edit");
        Emu.waitFor(ScreenInputText.class);
        Emu.type(pass);
        Emu.select(Emu.item(0));
        Emu.waitFor(ScreenLoginPassword2.class);
        Emu.key(ButtonName.DOWN);
        Emu.fireAnswered("OK");
    }
}
