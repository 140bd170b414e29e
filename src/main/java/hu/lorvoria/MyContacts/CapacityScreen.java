/*
 * Shows how much storage the phone book takes and how much is free, with a warning when free space
 * is under three times the book's size; the back command returns to the parent screen.
 */
package hu.lorvoria.MyContacts;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

public class CapacityScreen extends BaseForm implements CommandListener {
    private BaseForm parent;
    private Display display;
    
    private static Command backCommand=new Command("Vissza", Command.BACK, 0);
    
	public CapacityScreen(BaseForm parent, Display display) {
		super("Kapacitás");
		this.parent=parent;
		this.display=display;
		addCommand(backCommand);
	}
	
	public ContactBook getBook() {
	  return parent.getBook();
	}

	public void show() {
	  // free space, followed by the sizes of the two phone book files
	  int space[]=getBook().getStorageSpace();
    // The limit is three times the combined file size: files of 2000 and 1000 bytes give 9000, so
    // 8000 free bytes add the warning, while a free value of -1 or lower skips the check.
    if (space[0]>-1 && space[0]<(space[1]+space[2])*3) {
	      append("Figyelmeztetés! A rendelkezésre álló tárterület a program "+
	      "biztonságos futtatásához szükségesnél kisebb! Ez adatvesztést "+
	      "okozhat a telefonkönyv tartalmának módosítása során. Töröljön "+
	      "néhány fájlt a háttértárról!");
	  }
	  append(new StringItem("Telefonkönyv mérete:",
	    Integer.toString(space[1]+space[2]).concat(" bájt")));
	  append(new StringItem("Rendelkezésre álló szabad tárterület:",
	    Integer.toString(space[0]).concat(" bájt")));
	  space=null;
		setCommandListener(this);
		display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c.equals(backCommand)) parent.show();
	}
}
