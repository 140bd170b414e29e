/*
 * Form for naming a group and marking it password-protected; saving passes the result to the
 * contact book, and both saving and cancelling return to the parent screen. When an edit is opened
 * with lock set, a separate password form comes first, and a correct password switches to the
 * editor itself.
 */
package hu.lorvoria.MyContacts;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * In mode 0 this creates a new group. In mode 1 it edits the group with that id, behind a
 * password prompt if lock was set.
 */
public final class GroupEditor extends BaseForm implements CommandListener {
    private BaseForm parent;
    private Display display;
    /**
     * 0 creates a group and 1 updates the group in id; only the constructors set it.
     */
    private int mode;
    private TextField nameField;
    private int id;
    /**
     * Cleared after a successful unlock so that the next show goes straight to the editor.
     */
    private boolean passwordEnabled;
    private Form passwordForm;
    private TextField passwordField;
    private ChoiceGroup protectChoice;
    
    private static Command saveCommand=new Command("Mentés", Command.SCREEN, 1);
    private static Command cancelCommand=new Command("Mégse", Command.BACK, 2);
    private static Command okCommand=new Command("OK", Command.OK, 1);

	public GroupEditor(BaseForm parent, Display display) {
		this.parent=parent;
		this.display=display;
		// Group names are limited to 16 characters.
		nameField=new TextField("Csoport neve:","",16,TextField.ANY);
		protectChoice=new ChoiceGroup("",Choice.MULTIPLE);
		protectChoice.append("Jelszóval véd",null);
		append(nameField);
		append(protectChoice);
		addCommand(cancelCommand);
		addCommand(saveCommand);
		setTitle("Új csoport");
		mode=0;
	}
	
	public GroupEditor(BaseForm parent, Display display, int id, String name, int type, boolean lock) {
		// Runs the create constructor first, then switches the mode and fills in the stored
		// values.
		this(parent,display);
		setTitle("Módosítás");
		mode=1;
		passwordEnabled=lock;
		this.id=id;
		nameField.setString(name);
		// Only the protected type pre-ticks the checkbox; any other type leaves it clear.
		if (type==ContactGroup.MODE_PROTECTED) protectChoice.setSelectedIndex(0,true);
		passwordField=new TextField("Jelszó:","",8,TextField.PASSWORD);
		passwordForm=new Form(name);
		passwordForm.append(passwordField);
		passwordForm.addCommand(okCommand);
		passwordForm.addCommand(cancelCommand);
		passwordForm.setCommandListener(this);
	}
	
	public ContactBook getBook() {
	  return parent.getBook();
	}

	public void show() {
	  // a protected group asks for the password before it can be edited
	  if (mode==1 && passwordEnabled == true) display.setCurrent(passwordForm);
	  else {
  		setCommandListener(this);
    	display.setCurrent(this);
  	}
	}

	public void commandAction(Command c, Displayable d) {
		if (c.equals(cancelCommand))
			close();
		else if (c.equals(saveCommand) && nameField.getString().trim().length()>0) {
			switch (mode) {
			case 0: 
				ContactGroup grp=new ContactGroup(nameField.getString());
				if (protectChoice.isSelected(0)) grp.setType(ContactGroup.MODE_PROTECTED);
				getBook().addGroup(grp);
				break;
			// The update takes the checkbox state as a boolean instead of a type constant.
			case 1: getBook().updateGroup(id,nameField.getString(),
			  protectChoice.isSelected(0));
			}
			close();
		}
		else if (c.equals(okCommand)) {
		  // A wrong password shows an alert over the password form, which stays current for
		  // another try.
		  if (getBook().unlock(passwordField.getString())) {
		    passwordEnabled=false;
		    show();
		  }
		  else display.setCurrent(new Alert("Hiba","Rossz jelszó.",null,AlertType.WARNING));
		}
	}

	/**
	 * Drops the references to the widgets before handing control back to the parent.
	 */
	private void close() {
		display.setCurrent(null);
		passwordForm=null;
		nameField=null;
		protectChoice=null;
		passwordField=null;
		parent.show();
	}
}
