/*
 * Lists the contacts of one group and routes the list's commands to the contact, edit, SMS and
 * search screens. show() first checks the group mode: for protected or private groups it displays
 * a password form while the book is locked, and the OK command unlocks the book and retries
 * show(). The group is copied on construction but shares the book's contacts Vector, so fillList
 * rebuilds the List from current data every time the screen is shown again.
 */
package hu.lorvoria.MyContacts;

import com.siemens.mp.NotAllowedException;
import com.siemens.mp.gsm.Call;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public final class GroupListForm extends BaseForm implements CommandListener {
    private BaseForm parent;
    private Display display;
    private ContactGroup group;
    private List list;
    private Form form;
    private TextField passwordField;
    
    private static Command backCommand = new Command("Vissza", Command.BACK, 2);
    private static Command newCommand = new Command("Új bejegyzés", Command.SCREEN, 3);
    private static Command saveCommand = new Command("Mentés", Command.SCREEN, 4);
    private static Command editCommand = new Command("Szerk.", Command.SCREEN, 5);
    private static Command deleteCommand = new Command("Törlés", Command.SCREEN, 6);
    private static Command smsCommand = new Command("SMS küldése...", Command.SCREEN, 7);
    private static Command dialCommand = new Command("Tárcsáz", Command.SCREEN, 8);
    private static Command searchCommand = new Command("Keresés", Command.SCREEN, 1);
    private static Command okCommand = new Command("OK", Command.OK, 1);
    private static Command cancelCommand = new Command("Mégse", Command.BACK, 2);

    public GroupListForm(BaseForm parent, Display display, ContactGroup group) {
        this.parent = parent;
        this.display = display;
        this.group = new ContactGroup(group);
        
        passwordField = new TextField("Jelszó:", "", 8, TextField.PASSWORD);
        
        // The password form is built once and reused on each locked show(), and passwordField
        // keeps whatever was typed last.
        form = new Form(group.getName());
        form.append(passwordField);
        form.addCommand(okCommand);
        form.addCommand(cancelCommand);
        form.setCommandListener(this);
    }
    
    /**
     * Recreates the List so it mirrors the group's current contacts; list positions equal Vector
     * indexes, which the command handlers pass to getContact.
     */
    private void fillList() {
        list = null;
        list = new List(group.getName(), List.IMPLICIT);
        
        Vector v = group.getContacts();
        
        for (int i = 0; i < v.size(); i++) {
            list.append(((Contact)v.elementAt(i)).getDisplayName(), null);
        }
        
        // group 2 holds the missed calls
        if (group.getId() == 2) list.addCommand(saveCommand);
        else {
            list.addCommand(newCommand);
            list.addCommand(deleteCommand);
            list.addCommand(editCommand);
        }
        
        list.addCommand(backCommand);
        list.addCommand(searchCommand);
        list.addCommand(dialCommand);
        list.addCommand(smsCommand);
    }
    
    
    public void show() { 
        // Only the password form is shown while the book is locked, so no list command is
        // reachable until unlock succeeds or cancel closes the screen.
        if (group.getType() == ContactGroup.MODE_PROTECTED ||
            group.getType() == ContactGroup.MODE_PRIVATE) {
                if (parent.getBook().isLocked()) {
                    display.setCurrent(form);
                    return;
                }
        }
        
        fillList();
        list.setCommandListener(this);
        display.setCurrent(list);
    }
    
    public ContactBook getBook() {
        return parent.getBook();
    }
    
    
    public void commandAction(Command command, Displayable disp) { 
        // SELECT_COMMAND comes from the IMPLICIT list, and entries of group 2 open read-only.
        // Commands that need a selection are checked against -1, which an empty list returns.
        if (command.equals(List.SELECT_COMMAND) && list.getSelectedIndex() >= 0) {
            if (group.getId() == 2) {
                new ContactForm(this, display, group.getContact(list.getSelectedIndex()), true).show();
            }
            else {
                new ContactForm(this, display, group.getContact(list.getSelectedIndex())).show();
            }
        }
        else if (command.equals(backCommand))
            close();
        else if (command.equals(newCommand))
            new ContactEditForm(this, display, group.getId()).show();
        else if (command.equals(okCommand)) {
            // A correct password unlocks the whole book, so other protected groups open without
            // asking until it is locked again; a wrong one shows a warning alert.
            if (getBook().unlock(passwordField.getString())) {
                show();
            }
            else {
                display.setCurrent(new Alert("Hiba", "Rossz jelszó.", null, AlertType.WARNING));
            }
        }
        else if (command.equals(deleteCommand) && list.getSelectedIndex() >= 0) {
            // Removes the entry through the book, which updates the shared Vector and the file,
            // and show() then rebuilds the list without it.
            getBook().removeContact(group.getContact(list.getSelectedIndex()));
            show();
        }
        else if ((command.equals(editCommand) || command.equals(saveCommand)) && list.getSelectedIndex() >= 0) {
            new ContactEditForm(this, display, group.getContact(list.getSelectedIndex())).show();
        } 
        else if (command.equals(dialCommand) && list.getSelectedIndex() >= 0) {
            try { Call.start(group.getContact(list.getSelectedIndex()).getNumber()); } catch (NotAllowedException e) {}
                                                                                      catch (IllegalArgumentException e) {}
        }
        else if (command.equals(smsCommand)) {
            // With nothing selected the SMS screen still opens, with a null number.
            if (list.getSelectedIndex() >= 0)
                new SendSmsScreen(this, display, group.getContact(list.getSelectedIndex()).getNumber()).show();
            else new SendSmsScreen(this, display, null).show();
        }
        else if (command.equals(searchCommand))
            new SearchScreen(this, display, group.getId()).show();
        else if (command.equals(cancelCommand))
            close();
    }
    
    /**
     * Used by back on the list and by cancel on the password form, and it leaves the book's lock
     * state alone.
     */
    private void close() {
        display.setCurrent(null);
        group = null;
        list = null;
        form = null;
        passwordField = null;
        parent.show();
    }
    
}
