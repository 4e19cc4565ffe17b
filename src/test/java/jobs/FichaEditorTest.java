package jobs;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.impl.ButtonName;

import App.AppEngine;
import Common.CommonStaticFunctions;
import Common.CommonTextUtils;
import Common.StaticTextAccessors;
import Common.ImaniaFormOkCancel;
import Common.ImaniaSpecialChoiceScreen;
import DorreRa.ConfirmationAlert;
import DorreRa.MyComboBox;
import DorreRa.MyInputTextBox;
import DorreRa.PopUpList;
import Gui.ScreenCuentaEditor3;
import Gui.ScreenFichaEditor2;
import Gui.ScreenFichaPreview2;
import Gui.ScreenFotoEditor2;
import Gui.ScreenIdentidadEditor2;
import Gui.ScreenInputDate;
import Gui.ScreenInputText;
import Gui.ScreenLoaderInterface;
import Gui.ScreenLoginPassword2;
import Gui.ScreenPerfilEditor2;
import Gui.ScreenSecciones2;
import Peldetro.Idioma;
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
        // 110x90 is fitted into 324x200 as 244x200, whose 46x36 thumbnail (on this 176 px wide
        // screen) must go by height.
        BufferedImage img = new BufferedImage(110, 90, BufferedImage.TYPE_INT_RGB);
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
        assertEquals(176, CommonStaticFunctions.getScreenWidth());
        assertEquals(36, AppEngine.getFichasPool().getByLogin("Bea").getFoto().getImageThumb().getHeight());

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

    /**
     * Files that are no pictures are refused, naming the extension of the file's own name only
     * when it has one; the editor stays.
     */
    @Test
    public void photoFilesThatAreNoPicturesAreRefused() throws Exception {
        ImsTest.write("bad.jpg", "no picture".getBytes());
        openEditor();
        Emu.keys(ButtonName.DOWN, 2);
        Emu.key(ButtonName.SELECT);
        ScreenFotoEditor2 photo = (ScreenFotoEditor2) Emu.waitFor(ScreenFotoEditor2.class);
        Field loader = ScreenFotoEditor2.class.getDeclaredField("loader");
        loader.setAccessible(true);
        loader.set(photo, ImsFileTest.phoneLoader((ScreenLoaderInterface) loader.get(photo)));
        ImsTest.picked(photo, "file:///root1/notes", 0);
        assertEquals("This file type is not supported.", ((Alert) Emu.waitFor(Alert.class)).getString());
        ImsTest.dismiss();
        ImsTest.picked(photo, "file:///root1/my.songs/tune.mp3", 0);
        assertEquals("Files of type \"mp3\" are not supported.", ((Alert) Emu.waitFor(Alert.class)).getString());
        ImsTest.dismiss();
        ImsTest.picked(photo, "file:///root1/bad.jpg", 10);
        assertEquals("This file type is not supported.", ((Alert) Emu.waitFor(Alert.class)).getString());
        ImsTest.dismiss();
        Emu.waitFor(ScreenFotoEditor2.class);
        Emu.fire("Back");
        Emu.waitFor(ScreenFichaEditor2.class);
    }

    /** A date screen made without a listener closes on Back's "save?" Yes, as its Save does. */
    @Test
    public void dateScreenWithoutListenerClosesOnYes() throws Exception {
        ScreenFichaEditor2 editor = openEditor();
        editor.loader.loadScreen(new ScreenInputDate(null, "Date", null, null, editor, editor.loader));
        Emu.waitFor(ScreenInputDate.class);
        Emu.fire("Back");
        Emu.waitFor(ConfirmationAlert.class);
        Emu.fire("Yes");
        Emu.waitFor(ScreenFichaEditor2.class);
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

    /** The text wrapping and cutting of the editor's boxes and the preview's lines. */
    @Test
    public void wrappedTextKeepsAFullLineBeforeALongWord() throws Exception {
        Font font = Font.getDefaultFont();
        String text = "ab wwwwwwwwwwwwwwwwwwwwwwww";
        int width = font.stringWidth("ab ");
        assertEquals(text, join(CommonTextUtils.trozeaSinIntros(text, font, width, 0)));
        assertEquals(text, join(StaticTextAccessors.trozeaSinIntros(text, font, width, 0)));
        assertEquals("...", CommonTextUtils.prepareText("abcdef", font, 3));
    }

    private static String join(Vector lines) {
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            all.append(lines.elementAt(i));
        }
        return all.toString();
    }

    /**
     * The option screen for a profile field selects the current value, the custom entry's label
     * too, and builds without the custom entry; an OK/Cancel form shows its two buttons.
     */
    @Test
    public void optionScreenAndOkCancelFormAreBuilt() throws Exception {
        Vector options = new Vector();
        options.addElement("Blue");
        options.addElement("Green");
        StringItem target = new StringItem("Eyes", Idioma.get(169));
        ChoiceGroup group = (ChoiceGroup) new ImaniaSpecialChoiceScreen(target, options, true, null, null).get(0);
        assertEquals(3, group.getSelectedIndex()); // [none, Blue, Green, custom]
        target.setText("Grey");
        group = (ChoiceGroup) new ImaniaSpecialChoiceScreen(target, options, false, null, null).get(0);
        assertEquals("Grey", group.getString(group.getSelectedIndex()));

        final Command[] pressed = new Command[1];
        ImaniaFormOkCancel form = new ImaniaFormOkCancel("Sure?", "Yes", "No", null, null) {
            public void commandAction(Command command, Item item) {
                pressed[0] = command;
            }

            public void freeMemory() {
            }
        };
        assertEquals(2, form.size());
        Emu.select(form.get(1));
        assertEquals("No", pressed[0].getLabel());
    }

    /** Fire on an editor's own leave button with nothing changed goes back to the ficha editor. */
    @Test
    public void untouchedEditorsLeaveByTheirButtons() throws Exception {
        openEditor();
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenIdentidadEditor2.class);
        Emu.key(ButtonName.UP); // round to the last item, the cancel button
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenFichaEditor2.class);
        Emu.keys(ButtonName.DOWN, 3);
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenLoginPassword2.class);
        password(AppEngine.getFichasPool().getByLogin("Bea").getCuenta().getPassword());
        Emu.waitFor(ScreenCuentaEditor3.class);
        Emu.keys(ButtonName.DOWN, 5); // the accept button
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenFichaEditor2.class);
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
