/*
 * Detail screen for one contact with dial, SMS, edit and delete commands; when it is opened
 * read-only, a save command replaces edit and delete. Edit and save both open ContactEditForm with
 * this form as parent. Delete removes the contact from the book and returns to the parent.
 */
package hu.lorvoria.MyContacts;

import com.siemens.mp.NotAllowedException;
import com.siemens.mp.gsm.Call;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

public final class ContactForm extends BaseForm implements CommandListener {
    private BaseForm parent;
    private Display display;
    
    private Contact contact;
    
    /**
     * GroupListForm passes true for group 2 entries, and read-only swaps delete and edit for save.
     */
    private boolean readOnly;
    
    private static Command backCommand = new Command("Vissza", Command.BACK, 1);
    private static Command editCommand = new Command("Szerk.", Command.SCREEN, 2);
    private static Command saveCommand = new Command("Mentés", Command.SCREEN, 2);
    private static Command deleteCommand = new Command("Törlés", Command.SCREEN, 4);
    private static Command smsCommand = new Command("SMS küldése...", Command.SCREEN, 5);
    private static Command dialCommand = new Command("Tárcsáz", Command.SCREEN, 0);
    
    
    public ContactForm(BaseForm parent, Display display, Contact contact) {
        this(parent, display, contact, false);
    }
    
    public ContactForm(BaseForm parent, Display display, Contact contact, boolean readOnly) {
        super("     MyContacts");
        
        this.parent = parent;
        this.display = display;
        this.contact = contact;
        this.readOnly = readOnly;
        
        // Hides the name row for unnamed contacts, whose display name is their number.
        if (!contact.getDisplayName().equals(contact.getNumber()))
            append(new StringItem("Név:", contact.getDisplayName()));
            
        append(new StringItem("Telefonszám:", contact.getNumber()));
        
        // An empty e-mail leaves its row out.
        if (contact.getEmail().length() != 0)
            append(new StringItem("E-mail cím:", contact.getEmail()));
        
        if (!this.readOnly) {
            addCommand(deleteCommand);
            addCommand(editCommand);
        }
        else addCommand(saveCommand);
        
        addCommand(dialCommand);
        addCommand(smsCommand);
        addCommand(backCommand);
    }

    public void show() {
        setCommandListener(this);
        display.setCurrent(this);
    }
    
    public ContactBook getBook() {
        return parent.getBook();
    }
    
    public void commandAction(Command command, Displayable disp) { 
        if (command.equals(deleteCommand)) {
            getBook().removeContact(contact);
            close();
        }
        else if (command.equals(editCommand) || command.equals(saveCommand)) {
            // In read-only mode, save leads to the same edit form, where saving moves the entry
            // out of group 2 into the chosen group.
            new ContactEditForm(this, display, contact).show();
        }
        else if (command.equals(dialCommand)) {
            // Dial errors are swallowed, so an invalid or refused number simply does nothing.
            try { Call.start(contact.getNumber()); } catch (NotAllowedException e) {}
                                catch (IllegalArgumentException e) {}
        }
        else if (command.equals(smsCommand)) {
            new SendSmsScreen(this, display, contact.getNumber()).show();
        }
        else if (command.equals(backCommand))
            close();
    }
    
    /**
     * Clears the display and the contact reference before the parent shows itself.
     */
    private void close() {
        display.setCurrent(null);
        contact = null;
        parent.show();
    } 
}
