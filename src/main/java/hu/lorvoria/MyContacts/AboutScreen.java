/*
 * A read-only form that shows a fixed program description with a single OK command, and returns to
 * the form that opened it when OK is pressed.
 */
package hu.lorvoria.MyContacts;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/** This form shows the name of this software and version number. */
public final class AboutScreen extends BaseForm implements CommandListener {
    private BaseForm parent;
    private Display display;
    
    private static Command okCommand = new Command("OK", Command.BACK, 1);
	
    /**
     * Creates a new instance of AboutScreen
     */
    public AboutScreen(BaseForm parent, Display display) {
        super("About");
        this.parent = parent;
        this.display = display;
        this.append("MyContacts - címjegyzék-kezelő\n"
            +"Verziószám: 1.1.0 (0409211530)\n"
	    +"Készítette Sample Dev\n http://sample-dev.example/");
        this.addCommand(okCommand);
    }
    
    /**
     * The listener is attached on each show, so pressing OK is handled by commandAction below.
     */
    public void show() {
        display.setCurrent(this);
        setCommandListener(this);
    }
    
    public void commandAction(Command c, Displayable d) {
    	// Any other command is ignored, leaving this form on screen.
    	if(c.equals(okCommand)) {
		parent.show();
	}
    } 
    public ContactBook getBook() {
	return null;
    }
}
