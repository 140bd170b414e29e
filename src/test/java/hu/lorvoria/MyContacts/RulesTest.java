/*
 * Checks the guards the jobs depend on: password prompts on protected groups, refusal of blank
 * entries and of mismatched or wrong passwords, rejection of a malformed SMS number, protection of
 * non-empty and fixed groups, and saves that change nothing. Each test starts from Phone.sample's
 * book in a fresh folder and, where the files matter, restarts on the same storage to see what was
 * kept.
 */
package hu.lorvoria.MyContacts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules and error paths that the jobs rest on. */
public class RulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Phone sample() throws IOException {
        return Phone.sample(folder.newFolder(), null);
    }

    @Test
    public void protectedGroupsAskThePasswordWhileTheBookIsLocked() throws IOException {
        Phone phone = sample().press("Jelszóváltozt.");
        // The first OK saves the password and the second dismisses the confirmation alert.
        phone.type("Új jelszó:", "titok").type("Új jelszó mégegyszer:", "titok").press("OK").press("OK");
        phone.open("Titok").type("Jelszó:", "rossz").press("OK");
        assertEquals("Rossz jelszó.", phone.text());
        phone.press("OK").type("Jelszó:", "titok").press("OK");
        assertEquals(asList("Béla"), phone.rows());
        // After going back, the group asks for the password again, so unlocking lasts only for
        // that visit.
        phone.press("Vissza").open("Titok");
        phone.item("Jelszó:");
        // Renaming a protected group asks for the password too.
        phone.press("Mégse").select("Titok").press("Csoport átnev.");
        phone.item("Jelszó:");
    }

    @Test
    public void blankEntriesAreNotTakenAndAFruitlessSearchSaysSo() throws IOException {
        Phone phone = sample().press("Új bejegyzés").type("Név:", " ").press("Mentés");
        // A blank name is refused and the form stays open.
        assertEquals("Új bejegyzés", phone.title());
        phone.press("Mégse").press("Új csoport").type("Csoport neve:", " ").press("Mentés");
        assertEquals("Új csoport", phone.title());
        phone.press("Mégse").press("Keresés").open("Név szerint").press("Keres");
        phone.type("Név:", "Zoltán").press("Keres");
        // An unmatched search shows a single "Nincs találat" row.
        assertEquals(asList("Nincs találat"), phone.rows());
        phone.start();
        // After a restart the book is unchanged, so neither refused entry was stored.
        assertEquals(asList("Család (1)", "Titok (1)", "Egyéb (0)"), phone.rows());
    }

    @Test
    public void passwordChangeRefusesDifferingEntriesAndAWrongOldPassword() throws IOException {
        Phone phone = sample().press("Jelszóváltozt.");
        phone.type("Új jelszó:", "egy").type("Új jelszó mégegyszer:", "kettő").press("OK");
        assertEquals("A két bevitel nem egyezik!", phone.text());
        // The form keeps "egy" in the first field after the alert, so only the repeat and the old
        // password are filled in.
        phone.press("OK").type("Régi jelszó:", "rossz").type("Új jelszó mégegyszer:", "egy").press("OK");
        assertEquals("Rossz jelszó", phone.text());
        // With no password ever set, the protected group opens without a prompt.
        phone.press("OK").press("Mégse").open("Titok");
        assertEquals(asList("Béla"), phone.rows());
    }

    @Test
    public void smsToAMalformedNumberIsRefused() throws IOException {
        Phone phone = sample().open("Család").press("SMS küldése...").open("Külső forrás...");
        phone.type("Telefonszám:", "12+34").press("OK").message("Szia").press("Küldés");
        assertEquals("A kiválasztott szám formátuma nem megfelelő. Az üzenetet nem lehet elküldeni.", phone.text());
        // No misc folder means no message was archived.
        assertTrue(!new java.io.File(phone.storage, "misc").exists());
    }

    @Test
    public void groupsWithContactsAndTheFixedGroupsAreNotDeleted() throws IOException {
        Phone phone = Phone.sample(folder.newFolder(), "0699");
        // "Család" holds Anna, and "Egyéb" and "Elmul. hívások" are fixed, so each delete is
        // expected to do nothing.
        for (String group : asList("Család", "Egyéb", "Elmul. hívások")) phone.select(group).press("Csoport törlése");
        phone.start();
        assertEquals(asList("Család (1)", "Titok (1)", "Egyéb (0)", "Elmul. hívások (1)"), phone.rows());
    }

    @Test
    public void unchangedSavesKeepTheContactAndTheGroup() throws IOException {
        Phone phone = sample().open("Család").select("Anna").press("Szerk.").press("Mentés").press("Vissza");
        phone.select("Család").press("Csoport átnev.").press("Mentés").start();
        // An unchanged rename save still moves "Család" after "Titok", as a real rename does.
        assertEquals(asList("Titok (1)", "Család (1)", "Egyéb (0)"), phone.rows());
        // The unchanged contact save keeps Anna in "Család".
        assertEquals(asList("Anna"), phone.open("Család").rows());
    }
}
