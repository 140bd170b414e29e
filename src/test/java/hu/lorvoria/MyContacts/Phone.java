package hu.lorvoria.MyContacts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs MyContacts as MicroEmulator starts it, headless, on a storage folder of the Siemens
 * stand-in, and drives its screens as a user does: rows, fields and the screens' own commands.
 */
final class Phone {
    final File storage;
    private final String missedCalls;
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private Throwable failure;

    static {
        System.setOut(new PrintStream(OUT, true));
    }

    Phone(File storage, String missedCalls) {
        this.storage = storage;
        this.missedCalls = missedCalls;
    }

    /**
     * A book with the group "Család" (id 5) holding Anna, a protected group "Titok" (id 6)
     * holding Béla, and the given missed calls, started. New groups take ids 10 to 999.
     */
    static Phone sample(File storage, String missedCalls) throws IOException {
        Phone phone = new Phone(storage, missedCalls);
        phone.write("groups", "Család\t1\t5\r\nTitok\t2\t6\r\n");
        phone.write("contacts", "Anna\t06301234567\tanna@example.hu\t5\r\nBéla\t0612345678\t\t6\r\n");
        return phone.start();
    }

    /** Starts the MIDlet, or starts it again on the same storage. */
    Phone start() {
        System.setProperty("siemens.storage", storage.getPath());
        if (missedCalls == null) System.clearProperty("siemens.mdn");
        else System.setProperty("siemens.mdn", missedCalls);
        Headless.main(new String[] {MyContacts.class.getName()});
        settle(access().getDisplay());
        return this;
    }

    private DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Runs on the emulator's event thread, as key presses do, and waits for the screens it sets. */
    private void onEventThread(Runnable action) {
        Display display = access().getDisplay();
        display.callSerially(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                failure = t;
            }
        });
        settle(display);
        if (failure != null) throw new AssertionError("the MIDlet failed", failure);
    }

    private static void settle(Display display) {
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            display.callSerially(done::countDown);
            try {
                if (!done.await(5, TimeUnit.SECONDS)) return; // the MIDlet has ended
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    Displayable screen() {
        return access().getCurrent();
    }

    String title() {
        return screen().getTitle();
    }

    /** The rows of the current list. */
    Vector<String> rows() {
        List list = (List) screen();
        Vector<String> rows = new Vector<String>();
        for (int i = 0; i < list.size(); i++) rows.addElement(list.getString(i));
        return rows;
    }

    /** Presses a command of the current screen by its label. */
    Phone press(String label) {
        Displayable screen = screen();
        Command command = null;
        try {
            Method commands = Displayable.class.getDeclaredMethod("getCommands");
            commands.setAccessible(true);
            for (Object c : (Vector<?>) commands.invoke(screen))
                if (((Command) c).getLabel().equals(label)) command = (Command) c;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (command == null) throw new AssertionError("no command " + label + " on " + screen.getTitle());
        Command pressed = command;
        onEventThread(() -> access().commandAction(pressed, screen));
        return this;
    }

    /** Selects the first row of the current list that is, or starts with, the text. */
    Phone select(String row) {
        List list = (List) screen();
        int index = rows().indexOf(row);
        for (int i = 0; index < 0 && i < list.size(); i++) if (list.getString(i).startsWith(row)) index = i;
        if (index < 0) throw new AssertionError("no row " + row + " in " + rows());
        list.setSelectedIndex(index, true);
        return this;
    }

    /** Selects a row and opens it, as the select key does. */
    Phone open(String row) {
        Displayable list = select(row).screen();
        onEventThread(() -> access().commandAction(List.SELECT_COMMAND, list));
        return this;
    }

    /** The item of the current form with the label. */
    Item item(String label) {
        Form form = (Form) screen();
        for (int i = 0; i < form.size(); i++)
            if (label.equals(form.get(i).getLabel())) return form.get(i);
        throw new AssertionError("no item " + label + " on " + form.getTitle());
    }

    Phone type(String label, String text) {
        ((TextField) item(label)).setString(text);
        return this;
    }

    /** Writes the text into the current text box. */
    Phone message(String text) {
        ((TextBox) screen()).setString(text);
        return this;
    }

    boolean running() {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        return midlet != null && midlet.getClass().getName().equals(MyContacts.class.getName());
    }

    /** The texts of the current form's string items, or the current alert's text. */
    String text() {
        if (screen() instanceof Alert) return ((Alert) screen()).getString();
        StringBuilder text = new StringBuilder();
        Form form = (Form) screen();
        for (int i = 0; i < form.size(); i++)
            if (form.get(i) instanceof StringItem) text.append(form.get(i).getLabel()).append(((StringItem) form.get(i)).getText()).append('\n');
        return text.toString();
    }

    /** What the MIDlet and the stand-in printed since the last call. */
    static String printed() {
        String text = OUT.toString();
        OUT.reset();
        return text;
    }

    String file(String name) throws IOException {
        return new String(Files.readAllBytes(new File(storage, name).toPath()));
    }

    void write(String name, String text) throws IOException {
        Files.write(new File(storage, name).toPath(), text.getBytes());
    }
}
