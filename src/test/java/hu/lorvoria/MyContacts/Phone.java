package hu.lorvoria.MyContacts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;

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
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Throwable failure;

    Phone(File storage, String missedCalls) {
        this.storage = storage;
        this.missedCalls = missedCalls;
    }

    /** Starts the MIDlet, or starts it again on the same storage. */
    Phone start() {
        System.setProperty("siemens.storage", storage.getPath());
        if (missedCalls == null) System.clearProperty("siemens.mdn");
        else System.setProperty("siemens.mdn", missedCalls);
        MIDletBridge.setCurrentMIDlet(null);
        Headless.main(new String[] {MyContacts.class.getName()});
        for (int i = 0; i < 100 && (MIDletBridge.getCurrentMIDlet() == null || access().getCurrent() == null); i++) pause();
        settle();
        return this;
    }

    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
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
        settle();
        if (failure != null) throw new AssertionError("the MIDlet failed", failure);
    }

    private void settle() {
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            access().getDisplay().callSerially(done::countDown);
            try {
                done.await(5, TimeUnit.SECONDS);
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

    /** Selects the first row of the current list that starts with the text, and opens it. */
    Phone open(String row) {
        List list = (List) screen();
        int index = rows().indexOf(row);
        for (int i = 0; index < 0 && i < list.size(); i++) if (list.getString(i).startsWith(row)) index = i;
        if (index < 0) throw new AssertionError("no row " + row + " in " + rows());
        list.setSelectedIndex(index, true);
        onEventThread(() -> access().commandAction(List.SELECT_COMMAND, list));
        return this;
    }

    /** The item of the current form with the label. */
    @SuppressWarnings("unchecked")
    <T extends Item> T item(String label) {
        Form form = (Form) screen();
        for (int i = 0; i < form.size(); i++)
            if (label.equals(form.get(i).getLabel())) return (T) form.get(i);
        throw new AssertionError("no item " + label + " on " + form.getTitle());
    }

    /** The text that the MIDlet and the stand-in printed since the last call. */
    String printed() {
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        out.reset();
        return text;
    }

    PrintStream capture(PrintStream console) {
        return new PrintStream(out, true) {
            @Override
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                console.write(b, off, len);
            }
        };
    }

    String file(String name) throws IOException {
        File file = new File(storage, name);
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
    }

    void write(String name, String text) throws IOException {
        storage.mkdirs();
        Files.write(new File(storage, name).toPath(), text.getBytes());
    }
}
