package jobs;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

import DorreRa.MyInputTextBox;
import DorreRa.MyTitledComboBox;
import Gui.ScreenFichaEditor2;
import Gui.ScreenInputText;
import Gui.ScreenPagos2;
import Gui.ScreenSecciones2;
import User.OperadorList;
import User.PaisData;
import User.PaisesList;

/** Job 17: payments, opened from the ficha editor. */
public class PaymentsTest {

    /**
     * Picks a combo entry as the phone's select key does in the open list (the emulator cannot
     * open it: its CustomItem has no game actions): the combo takes the entry and tells its
     * listener. The stand-in answers only after the event thread is done, as over a network
     * (the emulator queues setCurrent(screen) but shows setCurrent(alert, next) at once).
     */
    static void pick(final String entry) throws Exception {
        final MyTitledComboBox combo = (MyTitledComboBox) ((ScreenPagos2) Emu.current()).getSelected();
        synchronized (Emu.server()) {
            Emu.access().getDisplay().callSerially(new Runnable() {
                public void run() {
                    combo.setSelected(entry);
                    combo.itemStateListener.itemStateChanged(combo);
                }
            });
            Emu.sync();
        }
    }

    static ScreenPagos2 openPayments() throws Exception {
        ScreenSecciones2 hub = (ScreenSecciones2) Emu.waitFor(ScreenSecciones2.class);
        while (hub.getSelectedIndex() != 3) {
            Emu.key(ButtonName.DOWN);
        }
        Emu.fire("Select");
        Emu.waitFor(ScreenFichaEditor2.class);
        Emu.keys(ButtonName.DOWN, 4);
        Emu.key(ButtonName.SELECT);
        return (ScreenPagos2) Emu.waitFor(ScreenPagos2.class);
    }

    /** Moves the selection down to item i. */
    static void select(ScreenPagos2 pagos, int i) throws Exception {
        while (pagos.getSelectedIndex() != i) {
            Emu.key(ButtonName.DOWN);
        }
    }

    /** Waits for the ⇐60 answer: the SMS info, then "Send SMS" and "I have a code". */
    static void waitForSmsInfo(ScreenPagos2 pagos) throws InterruptedException {
        for (int i = 0; i < 100 && pagos.size() < 5; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void listEmptiedByRemoveAllKeepsWhatIsAddedLater() throws Exception {
        Emu.start();
        PaisesList paises = new PaisesList("PaisesPrueba");
        paises.add(new PaisData("0", "ES", "España"));
        paises.removeAll();
        paises.add(new PaisData("0", "FR", "France"));
        assertEquals(1, new PaisesList("PaisesPrueba").size());
    }

    @Test
    public void listsSmsAndRefusedCode() throws Exception {
        Emu.loginAs("Fede", "secret6", "Fede");
        ScreenPagos2 pagos = openPayments();
        pick("Update list"); // →70
        Emu.alertOk();
        Emu.waitFor(ScreenPagos2.class);
        assertEquals(4, new PaisesList().size());
        pick("España");
        assertEquals("España", ((MyTitledComboBox) pagos.elementAt(0)).getText());
        Emu.key(ButtonName.DOWN);
        pick("Update list"); // →71
        Emu.alertOk();
        Emu.waitFor(ScreenPagos2.class);
        assertEquals(3, new OperadorList("ES").size());
        pick("Vodafone"); // →60
        assertEquals("Vodafone", ((MyTitledComboBox) pagos.elementAt(1)).getText());
        waitForSmsInfo(pagos);
        MyInputTextBox info = (MyInputTextBox) pagos.elementAt(2);
        assertEquals("Send an SMS to 7444. Price: 1,20 EUR (IVA incluido) por 30 días.", info.getText());

        select(pagos, 3);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Emu.key(ButtonName.SELECT); // "Send SMS"
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("SMS sent to sms://7444 IMSPAGO Fede ES Vodafone 1"));
        Emu.alertOk();
        Emu.waitFor(ScreenFichaEditor2.class);

        Emu.key(ButtonName.SELECT); // payments again: country and operator remembered, →60 again
        pagos = (ScreenPagos2) Emu.waitFor(ScreenPagos2.class);
        waitForSmsInfo(pagos);
        select(pagos, 4);
        Emu.key(ButtonName.SELECT); // "I have a code"
        Emu.fire("Edit");
        Emu.waitFor(ScreenInputText.class);
        Emu.type("123456");
        Emu.select(Emu.item(0));
        Emu.waitFor(ScreenPagos2.class);
        Emu.key(ButtonName.DOWN);
        Emu.key(ButtonName.SELECT); // "Confirm code": →62, refused by the stand-in's billing
        Alert refused = (Alert) Emu.waitFor(Alert.class);
        assertEquals("The code 123456 is not valid", refused.getString());
        Emu.fire("OK");
        Emu.waitFor(ScreenPagos2.class);
    }
}
