/*
 * Changes the book password in two steps. In step 0 it checks that the new password was typed the
 * same twice, then asks the book to change it against the old one. In step 1 it shows a
 * confirmation whose OK returns to the parent.
 */
package hu.lorvoria.MyContacts;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class PasswordChangeScreen extends BaseForm implements CommandListener {
    private BaseForm parent;
    private Display display;
    private TextField oldPasswordField;
    private TextField newPasswordField;
    private TextField repeatField;
    /**
     * 0 while the passwords are being entered and 1 after a successful change; OK does something
     * different in each.
     */
    private int step;
    
    private static Command okCommand=new Command("OK", Command.OK, 0);
    private static Command cancelCommand=new Command("Mégse", Command.BACK, 1);

	public PasswordChangeScreen(BaseForm parent, Display display) {
		super("Jelszóváltoztatás");
		this.parent=parent;
		this.display=display;
		step=0;

		oldPasswordField=new TextField("Régi jelszó:","",8,TextField.PASSWORD);
		newPasswordField=new TextField("Új jelszó:","",8,TextField.PASSWORD);
		repeatField=new TextField("Új jelszó mégegyszer:","",8,TextField.PASSWORD);
		append(oldPasswordField);
		append(newPasswordField);
		append(repeatField);

		addCommand(okCommand);
		addCommand(cancelCommand);
	}
	
	public ContactBook getBook() {
	  return parent.getBook();
	}

	public void show() {
		setCommandListener(this);
		display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c.equals(cancelCommand))
			close();
		else if (c.equals(okCommand)) {
		  switch (step) {
		  case 0:
				// The repeat check runs before the old password is tested, so a mismatch never
				// reaches the book.
				if (newPasswordField.getString().equals(repeatField.getString())) {
				  boolean success=getBook().changePassword(newPasswordField.getString(),
				    oldPasswordField.getString());
				  if (success) {
				    // replace the input fields with a confirmation message
				    for (int s=0;s<this.size();s++) this.delete(s);
				    // Both commands are removed and only OK is added back, so the confirmation
				    // screen offers no cancel.
				    removeCommand(cancelCommand);removeCommand(okCommand);step=1;
				    set(0, new StringItem("","A jelszó megváltozott."));
				    addCommand(okCommand);
				    display.setCurrent(null);
				    show();
				  }
				  else display.setCurrent(new Alert("Hiba", "Rossz jelszó", null, AlertType.WARNING));
				} else {
					// Either alert falls back to this form with the fields still as typed.
					display.setCurrent(new Alert("Hiba", "A két bevitel nem egyezik!", null, AlertType.WARNING));
				}
				break;
				
			  case 1:
				  close();
				  break;
			}
		}
	}

	/**
	 * Used by cancel and by OK on the confirmation; clears the fields and returns to the parent.
	 */
	private void close() {
		display.setCurrent(null);
		newPasswordField=null;
		repeatField=null;
		oldPasswordField=null;
		parent.show();
	}
}
