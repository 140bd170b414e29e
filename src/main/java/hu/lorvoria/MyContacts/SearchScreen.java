/*
 * Runs a contact search in three stages: a list picks search by name or by phone number, a form
 * takes the text and a group filter, and a result list opens a contact form for the chosen match.
 * The step field decides which of these show puts on screen, and each command handler moves it
 * forward and calls show again. The group choices come from the contact book as name and id pairs,
 * plus a first entry that searches all groups.
 */
package hu.lorvoria.MyContacts;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public final class SearchScreen extends BaseForm implements CommandListener {
    private BaseForm parent;
    private Display display;
    private List typeList;
    private TextField nameField;
    private List resultList;
    private Vector matches;
    /**
     * Group to preselect in the filter; -1 preselects none.
     */
    private int groupId;
    /**
     * 0 is the type list, 1 the search form and 2 the result list.
     */
    private int step;
    /**
     * Index chosen in the type list: 0 searches by name, 1 by phone number.
     */
    private int searchMode;
    private ChoiceGroup groupChoice;
    private String[] groupNames;
    /**
     * Parallel to groupNames and to the choice group's indexes, so a selected index maps straight
     * to an id.
     */
    private int[] groupIds;
    
    private static Command searchCommand=new Command("Keres", Command.SCREEN, 0);
    private static Command selectCommand=new Command("Kivál.", Command.SCREEN, 0);
    private static Command backCommand=new Command("Vissza", Command.BACK, 1);

	public SearchScreen(BaseForm parent, Display display, int groupId) {
		super("Keresés");
		this.parent=parent;
		this.display=display;
		step=0;
		searchMode=0;
		this.groupId=groupId;
		nameField=new TextField("Név:", "", 31, TextField.ANY);
		append(nameField);
		typeList=new List("Keresés", List.IMPLICIT);
		typeList.append("Név szerint", null);
		typeList.append("Tel.szám szerint", null);
		resultList=new List("Találatok", List.IMPLICIT);
		matches=new Vector();
		groupChoice=new ChoiceGroup("Csoport:", Choice.EXCLUSIVE);
		// pairs of group name and group id; index 0 is reserved for "all groups"
		Vector groupChoices=getBook().getGroupChoices();
		// Two vector entries per group plus one slot for all groups; for example 6 entries give 4
		// slots.
		groupNames=new String[(groupChoices.size()/2)+1];
		groupIds=new int[(groupChoices.size()/2)+1];
		groupNames[0]="Mind";
		groupIds[0]=-1;
		int n=1;
		for (int s=0;s<groupChoices.size();s+=2) {
		  groupNames[n]=groupChoices.elementAt(s).toString();
		  groupIds[n]=((Integer)groupChoices.elementAt(s+1)).intValue();
		  n++;
		}
		groupChoices=null;
		
		for (int s=0;s<groupNames.length;s++) 
		  groupChoice.append(groupNames[s],null);
		// If groupId is not among the ids, the choice group keeps its default selection.
		if (groupId>-1) {
      int sel=-1;	    
		  for (int s=0;s<groupIds.length;s++) {
		    if (groupIds[s]==groupId) {
		      sel=s;
	        break;
		    }
		  }
		  if (sel>-1) groupChoice.setSelectedIndex(sel,true);
		}
		append(groupChoice);
		addCommand(backCommand);
		typeList.addCommand(backCommand);
		resultList.addCommand(backCommand);
	}
	
	public SearchScreen(BaseForm parent, Display display) {
	  this(parent,display,-1);
	}
	
	public ContactBook getBook() {
	  return parent.getBook();
	}

	public void show() {
		switch (step) {
		case 0:
			typeList.setCommandListener(this);
			display.setCurrent(typeList);
			break;
		case 1:
			// Phone mode relabels the field and allows up to 40 characters with phone-number
			// input.
			if (searchMode==1) {
				nameField.setLabel("Telefonszám");
				nameField.setMaxSize(40);
				nameField.setConstraints(TextField.PHONENUMBER);
			}
			addCommand(searchCommand);
			setCommandListener(this);
			display.setCurrent(this);
			break;
		case 2:
			// Search and back are taken off the form, and the result list gets the select command
			// in place of the implicit select.
			removeCommand(searchCommand);
			removeCommand(backCommand);
			resultList.removeCommand(List.SELECT_COMMAND);
			resultList.addCommand(selectCommand);
			// With no matches the list shows a placeholder and select is removed, so the
			// placeholder's index never reaches the matches vector.
			if (matches.isEmpty()) {
			  resultList.removeCommand(selectCommand);
			  resultList.append("Nincs találat",null);
			}
			resultList.setCommandListener(this);
			display.setCurrent(resultList);
			break;
		}
	}

	public void commandAction(Command c, Displayable d) {
		// Only the type list still raises the implicit select, since the result list's implicit
		// select was removed.
		if (c.equals(List.SELECT_COMMAND)) {
			searchMode=typeList.getSelectedIndex();
			step=1;
			show();
		}
		else if (c.equals(selectCommand)) {
		  // The list index equals the vector index because the names were appended in match order.
		  new ContactForm(this,display,
		    (Contact)matches.elementAt(resultList.getSelectedIndex())).show();
		}
		else if (c.equals(backCommand)) {
			close();
		}
		else if (c.equals(searchCommand) && nameField.getString().trim().length()>=1) {
			// Index 0 of the choice group maps to -1, the id the constructor gave the all-groups
			// entry.
			if (searchMode==0) matches=getBook().searchByName(nameField.getString(),
			  groupIds[groupChoice.getSelectedIndex()]);
			else matches=getBook().searchByNumber(nameField.getString(), 
			  groupIds[groupChoice.getSelectedIndex()]);
			for (int s=0;s<matches.size();s++) resultList.append(
			  ((Contact)matches.elementAt(s)).getDisplayName(),null);
			step=2;
			show();
		}
	}

	private void close() {
		display.setCurrent(null);
		matches=null;
		resultList=null;
		typeList=null;
		nameField=null;
		groupIds=null;
    groupNames=null;
    groupChoice=null;
		parent.show();
	}
}
