/*
 * Drives each feature of the book end to end through the MIDlet's own screens: every test starts
 * from Phone.sample's two groups and two contacts in a fresh folder, then presses commands, opens
 * rows and fills fields, and checks the shown rows or text. Tests that check a file restart the
 * MIDlet on the same storage before reading it. The groups file holds name, type (1 plain, 2
 * protected) and id; the contacts file holds name, number, e-mail and group id, tab-separated with
 * CRLF line ends.
 */
package hu.lorvoria.MyContacts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** One short test a job, driven through the screens as MicroEmulator runs the MIDlet. */
public class JobsTest {
    /**
     * Each test gets its own new folder, so no test sees another's files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * No missed calls, so the main list has no "Elmul. hívások" row.
     */
    private Phone sample() throws IOException {
        return Phone.sample(folder.newFolder(), null);
    }

    @Test
    public void startReadsTheFilesAndThePhonesMissedCalls() throws IOException {
        Phone phone = Phone.sample(folder.newFolder(), "06301234567,06209876543");
        assertEquals("MyContacts", phone.title());
        // The missed-calls row appears because numbers were given; its count is the number of
        // missed calls.
        assertEquals(asList("Család (1)", "Titok (1)", "Egyéb (0)", "Elmul. hívások (2)"), phone.rows());
        phone.open("Elmul. hívások");
        // A missed number that belongs to a contact is listed by that contact's name, while an
        // unknown one stays a bare number.
        assertEquals(asList("Anna", "06209876543"), phone.rows());
    }

    @Test
    public void newGroupPlainAndProtected() throws IOException {
        Phone phone = sample();
        // "Régi barátságaim" is left plain, giving type 1 in the groups file.
        phone.press("Új csoport").type("Csoport neve:", "Régi barátságaim").press("Mentés");
        // Ticking the first choice of the unlabelled choice item makes "Munka" protected, giving
        // type 2.
        phone.press("Új csoport").type("Csoport neve:", "Munka");
        ((javax.microedition.lcdui.ChoiceGroup) phone.item("")).setSelectedIndex(0, true);
        phone.press("Mentés").start();
        assertEquals(asList("Család (1)", "Titok (1)", "Régi barátságaim (0)", "Munka (0)", "Egyéb (0)"), phone.rows());
        // The new groups are appended in creation order; their ids are matched by \d+ because they
        // are assigned by the MIDlet.
        assertTrue(phone.file("groups").matches("(?s).*\r\nRégi barátságaim\t1\t\\d+\r\nMunka\t2\t\\d+\r\n"));
    }

    @Test
    public void renameGroupKeepsItsContacts() throws IOException {
        Phone phone = sample();
        phone.select("Család").press("Csoport átnev.").type("Csoport neve:", "Rokonok").press("Mentés").start();
        // The renamed group moves after "Titok" in the list, since it is rewritten at the end of
        // the groups file with its old id 5.
        assertEquals(asList("Titok (1)", "Rokonok (1)", "Egyéb (0)"), phone.rows());
        assertEquals("Titok\t2\t6\r\nRokonok\t1\t5\r\n", phone.file("groups"));
    }

    @Test
    public void deleteEmptyGroup() throws IOException {
        Phone phone = sample();
        phone.press("Új csoport").type("Csoport neve:", "Barátok").press("Mentés");
        phone.select("Barátok").press("Csoport törlése").start();
        assertEquals(asList("Család (1)", "Titok (1)", "Egyéb (0)"), phone.rows());
        assertEquals("Család\t1\t5\r\nTitok\t2\t6\r\n", phone.file("groups"));
    }

    @Test
    public void openGroup() throws IOException {
        Phone phone = sample().open("Család");
        assertEquals("Család", phone.title());
        assertEquals(asList("Anna"), phone.rows());
    }

    @Test
    public void newContactFromTheMainMenuAndFromAGroup() throws IOException {
        Phone phone = sample();
        phone.press("Új bejegyzés").type("Szám:", "0611111111").type("Név:", "Dóra").press("Mentés");
        // The entry made inside "Család" has only a number, so the number is saved as its name
        // too.
        phone.open("Család").press("Új bejegyzés").type("Szám:", "0622222222").press("Mentés").start();
        assertEquals("Család (3)", phone.rows().get(0));
        // Both new entries carry group id 5: the main-menu entry goes to the group selected in the
        // list, which is "Család" at row 0, so the count becomes 3.
        assertTrue(phone.file("contacts").endsWith("Dóra\t0611111111\t\t5\r\n0622222222\t0622222222\t\t5\r\n"));
    }

    @Test
    public void viewContact() throws IOException {
        Phone phone = sample().open("Család").open("Anna");
        assertEquals("Név:Anna\nTelefonszám:06301234567\nE-mail cím:anna@example.hu\n", phone.text());
    }

    @Test
    public void editContact() throws IOException {
        Phone phone = sample().open("Család").select("Anna").press("Szerk.");
        phone.type("Név:", "Anna Kiss").press("Mentés");
        assertEquals(asList("Anna Kiss"), phone.rows());
        phone.start();
        assertEquals("Béla\t0612345678\t\t6\r\nAnna Kiss\t06301234567\tanna@example.hu\t5\r\n", phone.file("contacts"));
    }

    @Test
    public void deleteContact() throws IOException {
        Phone phone = sample().open("Család").select("Anna").press("Törlés");
        // With Anna deleted, the group's own list is left empty.
        assertEquals(asList(), phone.rows());
        phone.start();
        assertEquals("Család (0)", phone.rows().get(0));
        assertEquals("Béla\t0612345678\t\t6\r\n", phone.file("contacts"));
    }

    @Test
    public void saveMissedCallAsContact() throws IOException {
        Phone phone = Phone.sample(folder.newFolder(), "06209876543");
        phone.open("Elmul. hívások").select("06209876543").press("Mentés");
        phone.type("Név:", "Cili").press("Mentés").start();
        assertEquals(asList("Család (1)", "Titok (1)", "Egyéb (1)", "Elmul. hívások (1)"), phone.rows());
        // Group id 1 is the one counted under "Egyéb".
        assertTrue(phone.file("contacts").endsWith("Cili\t06209876543\t\t1\r\n"));
        // Once saved, the missed number shows the new contact's name.
        assertEquals(asList("Cili"), phone.open("Elmul. hívások").rows());
    }

    @Test
    public void searchByNameAndByNumber() throws IOException {
        Phone phone = sample();
        // The prefix "An" matches only Anna.
        phone.press("Keresés").open("Név szerint").type("Név:", "An").press("Keres");
        assertEquals(asList("Anna"), phone.rows());
        phone.select("Anna").press("Kivál.");
        assertTrue(phone.text().contains("Telefonszám:06301234567"));
        // Two presses lead back from the contact view through the results to the main list.
        phone.press("Vissza").press("Vissza");
        // "0612" matches only Béla's number, not Anna's 06301234567.
        phone.press("Keresés").open("Tel.szám szerint").type("Telefonszám", "0612").press("Keres");
        assertEquals(asList("Béla"), phone.rows());
    }

    @Test
    public void changePassword() throws IOException {
        Phone phone = sample().press("Jelszóváltozt.");
        phone.type("Új jelszó:", "titok").type("Új jelszó mégegyszer:", "titok").press("OK");
        assertEquals("A jelszó megváltozott.\n", phone.text());
        // With a password set, opening the protected group asks for it first.
        phone.press("OK").open("Titok").type("Jelszó:", "titok").press("OK");
        assertEquals(asList("Béla"), phone.rows());
    }

    @Test
    public void capacityCountsBothFiles() throws IOException {
        Phone phone = sample().press("Kapacitás");
        // The capacity screen reports the combined size of the two book files.
        long size = new File(phone.storage, "contacts").length() + new File(phone.storage, "groups").length();
        assertTrue(phone.text(), phone.text().contains("Telefonkönyv mérete:" + size + " bájt\n"));
    }

    @Test
    public void about() throws IOException {
        Phone phone = sample().press("Névjegy");
        assertEquals("About", phone.title());
        assertEquals("MyContacts", phone.press("OK").title());
    }

    @Test
    public void dial() throws IOException {
        // Clears output printed by earlier tests, so the check below sees only this dial.
        Phone.printed();
        sample().open("Család").select("Anna").press("Tárcsáz");
        assertTrue(Phone.printed().contains("Call: 06301234567"));
    }

    @Test
    public void sendSmsToAListedAndToATypedNumber() throws IOException {
        Phone phone = sample().open("Család").select("Anna").press("SMS küldése...");
        // Opening the number picks one of the contact's listed numbers for the message.
        phone.open("06301234567").message("Szia Anna!").press("Küldés");
        assertEquals("Család", phone.title());
        // "Külső forrás..." lets a number be typed that is in no contact.
        phone.press("SMS küldése...").open("Külső forrás...").type("Telefonszám:", "+36201112222").press("OK");
        phone.message("Hello").press("Küldés");
        String archive = "";
        // Sent messages are archived as files under misc, whose names are chosen by the MIDlet, so
        // every file there is read and joined.
        for (File sms : new File(phone.storage, "misc").listFiles()) archive += phone.file("misc/" + sms.getName());
        assertTrue(archive.contains("Cimzett: 06301234567<br><hr><br>Szia Anna!<br>"));
        assertTrue(archive.contains("Cimzett: +36201112222<br><hr><br>Hello<br>"));
    }

    @Test
    public void exit() throws IOException {
        Phone phone = sample().press("Kilépés");
        // After "Kilépés" MyContacts is no longer the running MIDlet.
        assertFalse(phone.running());
    }
}
