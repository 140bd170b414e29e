package hu.lorvoria.MyContacts;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void firstStartListsTheOtherGroup() throws Exception {
        Phone phone = new Phone(folder.newFolder(), null).start();
        assertEquals("MyContacts", phone.title());
        assertEquals(Arrays.asList("Egyéb (0)"), phone.rows());
    }
}
