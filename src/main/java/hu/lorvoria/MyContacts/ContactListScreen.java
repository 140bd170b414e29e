/*
 * Shows the contact groups as a selectable list and sends each menu command to the screen that
 * handles it. show rebuilds the List from the entries vector on every call, so group names and
 * counts are current each time a child screen returns. Because the list is filled in vector order,
 * a list index is also an index into entries, and the selection handlers rely on this. Each child
 * screen gets this object as its parent, which lets it come back through show, and getBook
 * forwards to the owner's book.
 */
package hu.lorvoria.MyContacts;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/** The screen where all contact groups are listed */
public final class ContactListScreen extends BaseForm implements CommandListener {
    private MyContacts owner;
    private Display display;
    private Vector entries;
    private List list;

    private static Command searchCommand = new Command("Keresés", Command.SCREEN, 1);
    private static Command newEntryCommand = new Command("Új bejegyzés", Command.SCREEN, 2);
    private static Command deleteGroupCommand = new Command("Csoport törlése", Command.SCREEN, 5);
    private static Command renameGroupCommand = new Command("Csoport átnev.", Command.SCREEN, 4);
    private static Command newGroupCommand = new Command("Új csoport", Command.SCREEN, 3);
    private static Command changePasswordCommand = new Command("Jelszóváltozt.", Command.SCREEN, 6);
    private static Command capacityCommand = new Command("Kapacitás", Command.SCREEN, 7);
    private static Command aboutCommand = new Command("Névjegy", Command.SCREEN, 8);
    private static Command exitCommand = new Command("Kilépés", Command.BACK, 9);
    
        /**
     * Creates a new instance of ContactListScreen
     * @param owner reference to the <code>MyContacts</code> object
     * @param display reference to the <code>Display</code> object
     * @param entries the contact groups to list
     */
    public ContactListScreen(MyContacts owner, Display display, Vector entries) {
        this.owner = owner;
        this.display = display;
	this.entries = entries;
    }
	
    /**
     * A new List is made on each call instead of updating the old one, so removed or renamed
     * groups vanish without separate bookkeeping.
     */
    private void buildList() {
	    
            list = null;
            list = new List("MyContacts", List.IMPLICIT);
	    for(int i=0;i<entries.size();i++) {
		    ContactGroup gr = (ContactGroup)entries.elementAt(i);
		    // Each row is the group name followed by its contact count, so a group named Work with
		    // 3 contacts reads "Work (3)".
		    list.append(gr.getName().concat(" ("+gr.getContactCount()+")"), null);
	    }
	    list.addCommand(newEntryCommand);
	    list.addCommand(aboutCommand);
	    list.addCommand(deleteGroupCommand);
	    list.addCommand(newGroupCommand);
	    list.addCommand(renameGroupCommand);
	    list.addCommand(changePasswordCommand);
	    list.addCommand(capacityCommand);
	    list.addCommand(searchCommand);
            list.addCommand(exitCommand);
    }
    
    public void show() {
	    buildList();
            // Called on every show, including each return from a child screen, so the book's
            // relock runs whenever this list reappears.
            owner.getBook().relock();
	    list.setCommandListener(this);
	    display.setCurrent(list);
    }
    
    public ContactBook getBook() {
	return owner.getBook();
    }    
    public void commandAction(Command c, Displayable d) {
        // getSelectedIndex is -1 when the list is empty, and this check stops elementAt from being
        // called with it; the delete and rename branches use the same check.
        if(c.equals(List.SELECT_COMMAND) && list.getSelectedIndex() >= 0) {
		ContactGroup gr = (ContactGroup)entries.elementAt(list.getSelectedIndex());
		new GroupListForm(this, display, gr).show();
                
        } else if(c.equals(exitCommand)) {
            exit();
	} else if(c.equals(aboutCommand)) {
            new AboutScreen(this, display).show();
	} else if(c.equals(deleteGroupCommand) && list.getSelectedIndex() >= 0) {
		ContactGroup gr = (ContactGroup)entries.elementAt(list.getSelectedIndex());
		// Groups of type MODE_NONE or MODE_PRIVATE are left untouched; show runs in either case,
		// so the list is rebuilt after a removal.
		if(gr.getType() != ContactGroup.MODE_NONE && gr.getType() != ContactGroup.MODE_PRIVATE)
			getBook().removeGroup(gr.getId());
	     	show();
	} else if(c.equals(newGroupCommand)) {
            new GroupEditor(this, display).show();
	} else if(c.equals(renameGroupCommand) && list.getSelectedIndex() >= 0) {
		ContactGroup gr = (ContactGroup)entries.elementAt(list.getSelectedIndex());
		// Renaming is offered only for types other than MODE_NONE and MODE_PRIVATE. A
		// MODE_PROTECTED group in a locked book opens the editor with the final flag true, and
		// every other case passes false.
		if(gr.getType() != ContactGroup.MODE_NONE && gr.getType() != ContactGroup.MODE_PRIVATE)
			if(gr.getType() == ContactGroup.MODE_PROTECTED && owner.getBook().isLocked())
				new GroupEditor(this, display, gr.getId(), gr.getName(), gr.getType(), true).show();
			else
            			new GroupEditor(this, display, gr.getId(), gr.getName(), gr.getType(), false).show();
	} else if(c.equals(changePasswordCommand)) {
		new PasswordChangeScreen(this, display).show();
	} else if(c.equals(newEntryCommand)) {
         	new ContactEditForm(this, display, -1).show();
	} else if(c.equals(searchCommand)) {
		new SearchScreen(this, display).show();
	} else if(c.equals(capacityCommand)) {
		new CapacityScreen(this, display).show();
	}
    }

    /** Quit application */
    private void exit() {
	// The display and references are released before the owner's quit is called, so this screen is
	// no longer shown when the application closes.
	display.setCurrent(null);
        entries = null;
	list = null;
        owner.quit();
    }
         
}
