/*
 * Screen for entering a new contact or editing an existing one: the int constructor starts empty
 * with an optional preset group, and the Contact constructor fills the fields in advance. Both
 * fill the group choice from ContactBook.getGroupChoices and keep parallel name and id arrays
 * whose index matches the choice index. Saving builds a new Contact and either adds it or replaces
 * the old one through the book, then close() returns to the parent form.
 */
package hu.lorvoria.MyContacts;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public final class ContactEditForm extends BaseForm implements CommandListener {
    private BaseForm parent;
    private Display display;
    
    private TextField numberField;
    private TextField nameField;
    private TextField emailField;
    private ChoiceGroup groupChoice;
    private String[] groupNames;
    private int[] groupIds;
    
    /**
     * 0 means a new contact and 1 means editing the contact field; commandAction branches on it.
     */
    private int mode;
    private Contact contact;
    
    private static Command saveCommand = new Command("Mentés", Command.SCREEN, 1);
    private static Command cancelCommand = new Command("Mégse", Command.BACK, 2);

    /**
     * Creates a new instance of ContactEditForm
     */
    public ContactEditForm(BaseForm parent, Display display, int group) {
        super("Új bejegyzés");
        
        this.parent = parent;
        mode = 0;
        this.display = display;
        
        numberField = new TextField("Szám:", "", 40, TextField.PHONENUMBER);
        nameField = new TextField("Név:", "", 31, TextField.ANY);
        emailField = new TextField("E-mail:", "", 49, TextField.EMAILADDR);
        groupChoice = new ChoiceGroup("Csoport:", Choice.EXCLUSIVE);
        
        int i, j;
        // getGroupChoices alternates name and Integer id, so the arrays get half its size: [Work,
        // 57, Egyéb, 1] gives names {Work, Egyéb} and ids {57, 1}.
        Vector groupList = getBook().getGroupChoices();
        groupNames = new String[groupList.size() / 2];
        groupIds = new int[groupList.size() / 2];
        
        j = 0;
        for (i = 0; i < groupList.size(); i += 2) {
            groupNames[j] = groupList.elementAt(i).toString();
            groupIds[j] = ((Integer) groupList.elementAt(i+1)).intValue();
            j++;
        }
        
        groupList = null;
        
        for (i = 0; i < groupNames.length; i++)
            groupChoice.append(groupNames[i], null);
        
        // A negative group means no preset. If no id matches, selected ends on the last index, so
        // the last group is selected.
        if (group > -1) {
            int index, selected = -1;
            for (index = 0; index < groupIds.length; index++) {
                selected = index;
                if (groupIds[index] == group)
                    break;
            }
            if (selected > -1) groupChoice.setSelectedIndex(selected, true);
        }
        
        append(numberField);
        append(nameField);
        append(emailField);
        append(groupChoice);
        
        addCommand(cancelCommand);
        addCommand(saveCommand);
    }
    
    public ContactEditForm(BaseForm parent, Display display, Contact contact) {
        super("Új bejegyzés");
        
        this.parent = parent;
        mode = 1;
        this.display = display;
        this.contact = contact;
        
        numberField = new TextField("Szám:", contact.getNumber(), 40, TextField.PHONENUMBER);
        nameField = new TextField("Név:", "", 31, TextField.ANY);
        // The name stays empty when the display name equals the number, meaning the contact had no
        // name of its own, so saving does not turn the number into a name.
        if (!this.contact.getDisplayName().equals(this.contact.getNumber()))
            nameField.setString(this.contact.getDisplayName());
        emailField = new TextField("E-mail:", contact.getEmail(), 49, TextField.EMAILADDR);
        groupChoice = new ChoiceGroup("Csoport:", Choice.EXCLUSIVE);
        
        int i, j;
        Vector groupList = getBook().getGroupChoices();
        groupNames = new String[groupList.size() / 2];
        groupIds = new int[groupList.size() / 2];
        
        j = 0;
        for (i = 0; i < groupList.size(); i += 2) {
            groupNames[j] = groupList.elementAt(i).toString();
            groupIds[j] = ((Integer) groupList.elementAt(i+1)).intValue();
            j++;
        }
        
        groupList = null;
        
        for (i = 0; i < groupNames.length; i++)
            groupChoice.append(groupNames[i], null);
        
        // There is no group guard here, so a contact from group 2, which is missing from the
        // choices, ends with the last group selected.
        int index, selected = -1;
        for (index = 0; index < groupIds.length; index++) {
            selected = index;
            if (groupIds[index] == contact.getGroupId())
                break;
        }
        if (selected > -1) groupChoice.setSelectedIndex(selected, true);
        
        append(numberField);
        append(nameField);
        append(emailField);
        append(groupChoice);
        
        addCommand(cancelCommand);
        addCommand(saveCommand);
    }
    
    public void show() {
        setCommandListener(this);
        display.setCurrent(this);
    }
    
    public ContactBook getBook() {
        return parent.getBook();
    }
    
    public void commandAction(Command command, Displayable disp) { 
        if (command.equals(cancelCommand))
            close();
        else if (command.equals(saveCommand)) {
            // Saving needs a non-blank name or number; otherwise the command is ignored and the
            // form stays open.
            if (nameField.getString().trim().length() > 0 || numberField.getString().trim().length() > 0) {
                if (mode == 0) {
                    // The group id is taken from groupIds at the selected choice index, which
                    // lines up because both were filled in the same order.
                    getBook().addContact(new Contact(nameField.getString(), numberField.getString(), emailField.getString(), groupIds[groupChoice.getSelectedIndex()]));
                    close();
                }
                else if (mode == 1) {
                    // The old object is passed unchanged because removeContact finds it with
                    // equals on the group's Vector.
                    getBook().replaceContact(contact, new Contact(nameField.getString(), numberField.getString(), emailField.getString(), groupIds[groupChoice.getSelectedIndex()]));
                    close();
                }
            }
        }
    }
    
    private void close() {
        // Releases the field references, then lets the parent show itself again.
        display.setCurrent(null);
        groupIds = null;
        contact = null; 
        groupNames = null; 
        groupChoice = null;
        emailField = null; 
        nameField = null; 
        numberField = null; 
        
        parent.show();
    }
    
}
