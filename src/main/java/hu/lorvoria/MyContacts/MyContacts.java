/*
 * MIDlet entry point that builds the display, the contact book and the main list screen on start,
 * and on quit releases the book and clears its references before telling the platform it is
 * destroyed.
 */
package hu.lorvoria.MyContacts;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class MyContacts extends MIDlet {
	private ContactListScreen mainMenu;
	private Display display;
	private ContactBook phoneBook;

	public void startApp() {
		display=Display.getDisplay(this);
		phoneBook=new ContactBook();
		mainMenu=new ContactListScreen(this,display,phoneBook.getGroups());
		mainMenu.show();   
	}

	public void pauseApp() {}

	public void destroyApp(boolean unconditional) {}

	public void quit() {
		phoneBook.release();
		phoneBook=null;
		mainMenu=null;
		display=null;
		System.gc();
		destroyApp(false);
		notifyDestroyed();
	}
	
	public ContactBook getBook() {
	  return phoneBook;
	}
}
