/*
 * Drives the emulated phone through the agenda as a user would, from the hub to its contact list.
 * It adds, refuses, edits, views, deletes, searches and writes to contacts, then reads the stored
 * agenda back to check what was saved. Every step goes through Emu, which queues keys and commands
 * on the event thread. So each action is followed by waitFor on the screen it should lead to. The
 * helpers openAgenda, addContact and text all work on the screen currently shown and share that
 * state.
 */
package jobs;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

import Agenda.AgendaList;
import App.AppEngine;
import DorreRa.ConfirmationAlert;
import DorreRa.MyCheckItem;
import Gui.ScreenAgendaList2;
import Gui.ScreenImsContact;
import Gui.ScreenImsContactViewer;
import Gui.ScreenImsEditor2;
import Gui.ScreenInputText;
import Gui.ScreenSeccionIms2;
import Gui.ScreenSelectContact2;

/** Job 14: the agenda. */
public class AgendaTest {

    @Test
    public void addRefuseEditViewDeleteSearchAndWrite() throws Exception {
        // loginAs makes a paid account on the server, starts the phone afresh, recovers the
        // account and logs in, ending on the hub that openAgenda starts from.
        Emu.loginAs("Ana", "secret1", "Anita");
        ScreenAgendaList2 list = openAgenda();

        addContact("bob", "bob");
        addContact("carl", "carl");
        // The rows show each nick with a capital first letter: typed "bob" and "carl" read back as
        // "Bob" and "Carl".
        assertEquals("Bob", text(list, 0));
        assertEquals("Carl", text(list, 1));

        // the same login under another nick, then the same nick for another login: both refused
        Emu.fire("Add contact");
        Emu.waitFor(ScreenImsContact.class);
        Emu.type("bobby");
        Emu.key(ButtonName.DOWN);
        // The login "BOB" differs from the stored one only in case, yet it must be refused.
        Emu.type("BOB");
        // Item 3 of the contact form is its save button; Emu.select hands that item's default
        // command to its listener.
        Emu.select(Emu.item(3));
        assertEquals("That login is already in your contacts as Bob.", ((Alert) Emu.current()).getString());
        ImsTest.dismiss();
        Emu.waitFor(ScreenImsContact.class);
        Emu.key(ButtonName.UP);
        // Focus goes back up to the nick, which is replaced with one already taken, while the
        // login "dave" is new.
        Emu.retype("carl");
        Emu.key(ButtonName.DOWN);
        Emu.retype("dave");
        Emu.select(Emu.item(3));
        assertEquals("That nick is already used by the contact with login Carl.", ((Alert) Emu.current()).getString());
        ImsTest.dismiss();
        Emu.waitFor(ScreenImsContact.class);
        // Item 5 leaves the form; answering No on the confirmation returns to the list without
        // saving, so both contacts remain.
        Emu.select(Emu.item(5));
        Emu.waitFor(ConfirmationAlert.class);
        Emu.fire("No");
        Emu.waitFor(ScreenAgendaList2.class);
        assertEquals(2, list.size());

        // edit Carl's nick
        Emu.key(ButtonName.DOWN);
        // DOWN moved the selection to the second row, Carl, which Edit opens.
        Emu.fire("Edit");
        Emu.waitFor(ScreenImsContact.class);
        // The form opens on the nick field, so only the nick changes and the login stays Carl.
        Emu.retype("carlos");
        Emu.select(Emu.item(3));
        ImsTest.dismiss();
        Emu.waitFor(ScreenAgendaList2.class);
        assertEquals("Carlos", text(list, 1));

        // view it
        Emu.fire("View");
        ScreenImsContactViewer viewer = (ScreenImsContactViewer) Emu.waitFor(ScreenImsContactViewer.class);
        // The viewer shows the login, not the nick just changed.
        assertEquals(4, viewer.size());
        assertEquals("Carl", viewer.loginField.getText());
        viewer.selectIndex(2); // a selection after the viewer's own clearing one
        assertEquals(2, viewer.getSelectedIndex());
        Emu.fire("Back");
        Emu.waitFor(ScreenAgendaList2.class);

        // shown read-only, switched to editing and back, twice: back returns to read-only each time
        ScreenImsContact shown = new ScreenImsContact("Contact", AppEngine.getAgendaInstance().getByNick("Carlos"),
                ScreenImsContact.READONLY, list, list.screenLoader, list);
        // The contact is found by its new nick, built here in READONLY mode with the list as its
        // parent, and shown through the list's own loader.
        list.screenLoader.loadScreen(shown);
        Emu.waitFor(ScreenImsContact.class);
        for (int i = 0; i < 2; i++) {
            Emu.select(shown.editItem);
            Emu.select(shown.backItem);
            assertEquals(ScreenImsContact.READONLY, shown.mode);
        }
        Emu.fire("Back");
        Emu.waitFor(ScreenAgendaList2.class);

        // delete Bob
        Emu.key(ButtonName.UP);
        // UP returns the selection to the first row, Bob; Yes on the confirmation removes him.
        Emu.fire("Delete");
        Emu.waitFor(ConfirmationAlert.class);
        Emu.fire("Yes");
        Emu.waitFor(ScreenAgendaList2.class);
        assertEquals(1, list.size());
        addContact("dora", "dora");

        // saved under a search that leaves Dora, second in the agenda, alone on the first row
        Emu.fire("Search");
        Emu.waitFor(ScreenInputText.class);
        Emu.type("dor");
        Emu.select(Emu.item(0));
        Emu.waitFor(ScreenAgendaList2.class);
        Emu.fire("Edit");
        Emu.waitFor(ScreenImsContact.class);
        // Saving unchanged must reach Dora's own entry, not the agenda's first row; the store read
        // back below still holds her with login Dora.
        Emu.select(Emu.item(3));
        assertEquals("The contact has been updated.", ((Alert) Emu.current()).getString());
        ImsTest.dismiss();
        Emu.waitFor(ScreenAgendaList2.class);
        Emu.fire("Back"); // the search is cleared

        // search
        Emu.fire("Search");
        Emu.waitFor(ScreenInputText.class);
        Emu.type("car");
        Emu.select(Emu.item(0));
        Emu.waitFor(ScreenAgendaList2.class);
        assertEquals(1, list.size());
        assertEquals("Carlos", text(list, 0));

        // write to the checked contact
        Emu.key(ButtonName.SELECT);
        // SELECT checks Carlos's row; Write opens the editor with the checked nick in its first
        // field, the recipients.
        Emu.fire("Write");
        ScreenImsEditor2 editor = (ScreenImsEditor2) Emu.waitFor(ScreenImsEditor2.class);
        assertEquals("Carlos", ((DorreRa.MyInputTextBox) editor.elementAt(0)).getText());

        // A fresh AgendaList reads the store for login Ana: Bob is gone and Carlos keeps login
        // Carl, while Bob's own agenda is empty.
        AgendaList saved = new AgendaList("Agenda", "Ana");
        assertEquals(2, saved.size());
        assertEquals("Carl", saved.getByNick("Carlos").getLogin());
        assertEquals("Dora", saved.getByNick("Dora").getLogin());
        assertEquals(0, new AgendaList("Agenda", "Bob").size());

        // the message's recipients: Carlos (login Carl) unchecked stays out
        ImsTest.downTo("Recipients");
        Emu.fire("Recipients");
        Emu.waitFor(ScreenSelectContact2.class);
        // The picker opens with Carlos checked from the recipients field, so SELECT unchecks him
        // and OK leaves the field empty.
        Emu.key(ButtonName.SELECT);
        Emu.fire("OK");
        Emu.waitFor(ScreenImsEditor2.class);
        assertEquals("", ((DorreRa.MyInputTextBox) editor.elementAt(0)).getText());

        // a search leaves one row; once it is deleted no check command is left for it
        ImsTest.downTo("Recipients");
        Emu.fire("Recipients");
        Emu.waitFor(ScreenSelectContact2.class);
        Emu.fire("Search");
        Emu.waitFor(ScreenInputText.class);
        Emu.type("dor");
        Emu.select(Emu.item(0));
        ScreenSelectContact2 pick = (ScreenSelectContact2) Emu.waitFor(ScreenSelectContact2.class);
        // The search for "dor" leaves only Dora, and deleting her empties the picker.
        assertEquals(1, pick.size());
        Emu.fire("Delete");
        Emu.waitFor(ConfirmationAlert.class);
        Emu.fire("Yes");
        Emu.waitFor(ScreenSelectContact2.class);
        assertEquals(0, pick.size());
        // labels joins every command label followed by "|", and the string itself serves as the
        // failure message.
        assertFalse(Emu.labels(), Emu.labels().contains("Check|") || Emu.labels().contains("Uncheck|"));
    }

    /**
     * A contact added before the selected one leaves it selected; deleting a checked, selected
     * contact leaves the command of the contact that takes its place.
     */
    @Test
    public void selectionAndItsCommandFollowTheContact() throws Exception {
        Emu.loginAs("Eli", "secret1", "Elias");
        ScreenAgendaList2 list = openAgenda();
        // The DOWN that follows selects Zed on row 1; Abe then sorts before him, moving Zed to row
        // 2, and the selection must move with him.
        addContact("mia", "mia");
        addContact("zed", "zed");
        Emu.key(ButtonName.DOWN);
        addContact("abe", "abe");
        assertEquals("Zed", ((MyCheckItem) list.getSelected()).getText());

        // Checking Zed turns the row's command into Uncheck.
        Emu.key(ButtonName.SELECT);
        assertTrue(Emu.labels().contains("Uncheck|"));
        Emu.fire("Delete");
        Emu.waitFor(ConfirmationAlert.class);
        Emu.fire("Yes");
        Emu.waitFor(ScreenAgendaList2.class);
        // Mia, on row 1, takes the place of Zed, who was on row 2 before the delete.
        assertEquals("Mia", ((MyCheckItem) list.getSelected()).getText());
        // The leading "|" makes "|Check|" match only a whole label, never the end of "Uncheck|".
        assertTrue(("|" + Emu.labels()).contains("|Check|"));
        assertFalse(Emu.labels().contains("Uncheck|"));
    }

    /** From the hub: the IMS section, then its agenda. */
    private static ScreenAgendaList2 openAgenda() throws Exception {
        // The hub's second entry opens the IMS section, and the entry two rows below its first
        // opens the agenda.
        Emu.key(ButtonName.DOWN);
        Emu.key(ButtonName.SELECT);
        Emu.waitFor(ScreenSeccionIms2.class);
        Emu.keys(ButtonName.DOWN, 2);
        Emu.key(ButtonName.SELECT);
        ScreenAgendaList2 list = (ScreenAgendaList2) Emu.waitFor(ScreenAgendaList2.class);
        return list;
    }

    /**
     * The form takes the nick first and the login one row down; it ends back on the agenda list.
     */
    private static void addContact(String nick, String login) throws Exception {
        Emu.fire("Add contact");
        Emu.waitFor(ScreenImsContact.class);
        Emu.type(nick);
        Emu.key(ButtonName.DOWN);
        Emu.type(login);
        Emu.select(Emu.item(3));
        ImsTest.dismiss();
        Emu.waitFor(ScreenAgendaList2.class);
    }

    /**
     * Assumes every row of the list is a MyCheckItem.
     */
    private static String text(ScreenAgendaList2 list, int i) {
        return ((MyCheckItem) list.elementAt(i)).getText();
    }
}
