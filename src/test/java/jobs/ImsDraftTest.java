package jobs;

import static imsserver.ProtocolClient.l4;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

import DorreRa.ConfirmationAlert;
import DorreRa.MyAlert;
import DorreRa.MyInputTextBox;
import EldaTia.ImsPool;
import Gui.ScreenEntrada;
import Gui.ScreenImsEditor2;
import Gui.ScreenImsPool3;
import Gui.ScreenInputText;
import Gui.ScreenLoginPassword2;
import Gui.ScreenSeccionIms2;
import Gui.ScreenSecciones2;
import imsserver.Peer;

/** Job 13 by way of a draft; job 11 for an IMS that came while logged out. */
public class ImsDraftTest {

    @Test
    public void draftIsSavedThenSentAndAnswerWaitsForTheNextLogin() throws Exception {
        Emu.loginAs("Ivy", "secret1", "Ivette");
        Peer dan = ImsTest.peer("Dan");

        // leaving an edited new IMS asks, and Yes keeps it in the drafts
        ImsTest.openSection(0);
        Emu.waitFor(ScreenImsEditor2.class);
        ImsTest.pickNewContact("dan", "dan");
        ImsTest.downTo("Edit");
        Emu.fire("Edit");
        Emu.waitFor(ScreenInputText.class);
        Emu.type("See you at six");
        Emu.select(Emu.item(0));
        Emu.waitFor(ScreenImsEditor2.class);
        Emu.fire("Back");
        assertEquals("Save this message as a draft?", ((Alert) Emu.waitFor(ConfirmationAlert.class)).getString());
        Emu.fire("Yes");
        Emu.waitFor(ScreenSeccionIms2.class);
        assertEquals(1, new ImsPool("Borrador").size());

        // the draft opens in the editor again and is sent: gone from the drafts, kept in Sent
        Emu.keys(ButtonName.DOWN, 3);
        Emu.fire("Select");
        ScreenImsPool3 drafts = (ScreenImsPool3) Emu.waitFor(ScreenImsPool3.class);
        assertEquals(1, drafts.size());
        Emu.fire("Open");
        ScreenImsEditor2 editor = (ScreenImsEditor2) Emu.waitFor(ScreenImsEditor2.class);
        assertEquals("Dan", ((MyInputTextBox) editor.elementAt(0)).getText());
        assertEquals("See you at six", ((MyInputTextBox) editor.elementAt(2)).getText());
        ImsTest.downTo("Send");
        Emu.fireAnswered("Send");
        Emu.waitFor(MyAlert.class);
        ImsTest.dismiss();
        Emu.waitFor(ScreenImsPool3.class);
        assertEquals(0, drafts.size());
        assertEquals(0, new ImsPool("Borrador").size());
        assertEquals(1, new ImsPool("Enviados").size());
        assertEquals("See you at six", ImsTest.receive(dan)[0]);

        // logged out, Dan answers; the next login brings it and offers to read it
        Emu.fire("Back");
        Emu.waitFor(ScreenSeccionIms2.class);
        Emu.fire("Back");
        Emu.waitFor(ScreenSecciones2.class);
        Emu.fire("Back");
        Emu.waitFor(ConfirmationAlert.class);
        Emu.fire("Yes");
        Emu.waitFor(ScreenEntrada.class);
        dan.client.send(32, l4("Ivy") + l4(l4("1.0") + l4("Six is fine") + l4("")));
        assertEquals(0, dan.client.waitFor(34, 5000).data.charAt(1));
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenLoginPassword2.class);
        Emu.retype("secret1");
        Emu.fireAnswered("OK");
        assertEquals("You have a new message. Read it now?", ((Alert) Emu.waitFor(ConfirmationAlert.class)).getString());
        Emu.fire("Yes");
        ScreenImsPool3 inbox = (ScreenImsPool3) Emu.waitFor(ScreenImsPool3.class);
        assertEquals(1, inbox.size());
        assertEquals("Six is fine", new ImsPool("Buzon").getImsByVectorId(0).getContent().getText());

        // a later IMS is no login any more: it lands in the open inbox
        dan.client.send(32, l4("Ivy") + l4(l4("1.0") + l4("Or seven") + l4("")));
        for (int i = 0; i < 100 && inbox.size() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, inbox.size());
        assertEquals(2, new ImsPool("Buzon").size());
    }
}
