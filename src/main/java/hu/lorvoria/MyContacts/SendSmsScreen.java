/*
 * Picks a recipient, takes the message text and sends it as an SMS, then saves a copy as an HTML
 * file on the handset. The recipient list holds the number passed in, if any, plus a last entry
 * that opens a form for typing a number; manualEntry decides whether show displays the list or
 * that form. Both paths store the chosen number and open the same text box, whose send command
 * does the sending and the saving.
 */
package hu.lorvoria.MyContacts;

import com.siemens.mp.NotAllowedException;
import com.siemens.mp.gsm.SMS;
import com.siemens.mp.io.File;

import java.io.IOException;
import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class SendSmsScreen extends BaseForm implements CommandListener {
    private BaseForm parent;
    private Display display;
    private List recipients;
	private TextBox messageBox;
    private String number;
    private TextField numberField;
    /**
     * True while the typed-number form is active; back then returns to the list instead of leaving
     * the screen.
     */
    private boolean manualEntry;
    
    private static Command cancelCommand=new Command("Vissza", Command.BACK, 1);
    private static Command sendCommand=new Command("Küldés", Command.SCREEN, 2);
    private static Command selectCommand=new Command("OK", Command.OK, 0);

	public SendSmsScreen(BaseForm parent, Display display, String phoneNumber) {
		super("Címzett");
		this.parent=parent;
		this.display=display;
		this.recipients=new List("Címzett", Choice.IMPLICIT);
		if (phoneNumber!=null) {recipients.append(phoneNumber, null); phoneNumber=null;}
		// the last entry opens the manual number input
		recipients.append("Külső forrás...", null);
		recipients.addCommand(cancelCommand);
		numberField=new TextField("Telefonszám:", "", 40, TextField.PHONENUMBER);
		append(numberField);
		addCommand(selectCommand);
		addCommand(cancelCommand);
		manualEntry=false;
		
		// A message is capped at 160 characters.
		messageBox=new TextBox("SMS","",160,TextField.ANY);
		messageBox.addCommand(cancelCommand);
		messageBox.addCommand(sendCommand);
	}

	public void show() {
	  if (manualEntry==false) {
  		recipients.setCommandListener(this);
    	display.setCurrent(recipients);
    } else {
      setCommandListener(this);
      display.setCurrent(this);
    }
	}
	
	/**
	 * Returns null; this screen does not use the contact book.
	 */
	public ContactBook getBook() {
	  return null;
	}

	public void commandAction(Command c, Displayable d) {
		if (c.equals(List.SELECT_COMMAND)) {
		  if (recipients.getSelectedIndex()>=0) {
		    // The last index is always the manual entry, whether or not a number was passed in.
		    if (recipients.getSelectedIndex()+1 == recipients.size()) {
    			manualEntry = true;
          setCommandListener(this);
  				show();
  		  }
  		  else {
    			number=recipients.getString(recipients.getSelectedIndex());
  				messageBox.setCommandListener(this);
  				display.setCurrent(messageBox);
  			}
  		}
		}
		else if (c.equals(cancelCommand) && !manualEntry) {
			close();
		}
		else if (c.equals(sendCommand)) {
			// Set once the send returns, so an IOException while saving is kept apart from a
			// network failure.
			boolean sentSms = false;
			try
			{
			  SMS.send(number,messageBox.getString());
			  sentSms = true;
			  //save message
			  Calendar calendar = Calendar.getInstance();
			  String dateStr = Integer.toString(calendar.get(Calendar.YEAR)).concat(".");
			  // Calendar months start at 0, hence the +1; fields are not zero-padded, so 9:05
			  // prints as 9:5.
			  dateStr = dateStr.concat(Integer.toString(calendar.get(Calendar.MONTH)+1)).concat(".");
			  dateStr = dateStr.concat(Integer.toString(calendar.get(Calendar.DAY_OF_MONTH))).concat(" ");
			  dateStr = dateStr.concat(Integer.toString(calendar.get(Calendar.HOUR_OF_DAY))).concat(":");
			  dateStr = dateStr.concat(Integer.toString(calendar.get(Calendar.MINUTE)));
			  // The file name uses the current milliseconds, so each sent message gets its own
			  // file.
			  File.debugWrite("a:\\misc\\sms"+Long.toString(System.currentTimeMillis())+".html",
			  "<html><head><title>SMS</title></head><body>Datum: "+dateStr+"<br>Cimzett: "+number+
			  "<br><hr><br>"+messageBox.getString()+"<br><hr><br>Created by MyContacts</body></html>");
			  dateStr = null;
			  calendar = null;
			  parent.show();
			}
			catch (IllegalArgumentException ex) {
        display.setCurrent(new Alert("Hiba", "A kiválasztott szám formátuma nem megfelelő. Az üzenetet nem lehet elküldeni.", null, AlertType.ERROR));
			}
			catch (NotAllowedException ex) {
        display.setCurrent(new Alert("Figyelmeztetés", "Felhasználói megszakítás. Az üzenet nem lesz elküldve.", null, AlertType.WARNING));
			}
			catch (IOException ex) {
			  // A failure after sending only affects the saved copy, so the user just returns to
			  // the parent.
			  if (!sentSms)
          display.setCurrent(new Alert("Hiba", "A hálózat nem elérhető.", null, AlertType.WARNING));
			  else parent.show();
		  }
		} 
		else if (c.equals(selectCommand)) {
			// The typed number is taken without checks; a malformed number is reported by the
			// alert in the send handler.
			number=numberField.getString();
			messageBox.setCommandListener(this);
			display.setCurrent(messageBox);
		}
		else if (c.equals(cancelCommand) && manualEntry) {
			manualEntry=false;
			show();
		}
	}

	private void close() {
		display.setCurrent(null);
		number=null;
		recipients=null;
		messageBox=null;
		numberField=null;
		parent.show();
	}
}
