/*
 * Holds the address book in memory as a Vector of ContactGroup objects, each with its Contacts,
 * mirrored to the "groups" and "contacts" files through ContactFile. It also keeps a lock flag
 * checked against the password read from PasswordStore. The constructor loads the groups, appends
 * group id 1, files each stored contact into its group and finally adds group id 2 built from
 * PhoneBook.getMDN. Mutators change the in-memory group first and then write or remove the
 * matching file line, while searches walk every group in list order.
 */
package hu.lorvoria.MyContacts;

import com.siemens.mp.gsm.PhoneBook;
import com.siemens.mp.io.File;

import java.util.Vector;

public final class ContactBook {
    private String password;
    private boolean unlocked;
    private PasswordStore passwordStore = new PasswordStore();
    
    
    private ContactFile contactFile;
    private ContactFile groupFile;
    
    private Vector groups;
    
    
    
    /**
     * Creates a new instance of ContactBook
     */
    public ContactBook() {
        password = passwordStore.getPassword();
        
        // An empty stored password, which PasswordStore also keeps after any error, starts the
        // book unlocked.
        if (password.length() == 0) unlocked = true;
        else unlocked = false;
        
        groupFile = new ContactFile("groups");
        groups = groupFile.loadGroups();
        
        // Appended after the file's groups and marked MODE_NONE, so setType can never change its
        // type.
        groups.addElement(new ContactGroup("Egyéb", 1, ContactGroup.MODE_NONE));
        
        contactFile = new ContactFile("contacts");
        
        int i;
        // Contacts are indexed before group 2 exists, so indexContact drops a stored line with
        // group id 2 or with any other unknown id.
        Vector contacts = contactFile.loadContacts();
        for (i = 0; i < contacts.size(); i++) {
            indexContact((Contact) contacts.elementAt(i));
        }
        
        contacts = null;

        // Runs last so that the stored contacts are already grouped when findContactByNumber
        // searches them.
        loadPhoneBook();
    }
    
    public boolean unlock(String password) {
        if (this.password.equals(password))
            return setUnlocked(true);
        return false;    
    }
    
    private boolean setUnlocked(boolean un) {
        unlocked = un;
        return true;    
    }
    
    /**
     * Returns to the constructor's choice: locked only when a password is set.
     */
    public void relock() {
        if (password.length() != 0) setUnlocked(false);
        else setUnlocked(true);
    }
    
    public boolean isLocked() {
        return !unlocked;
    }
    
    /**
     * Accepts at most 8 characters and saves the new password to the store at once; a failed save
     * keeps the old password and returns false.
     */
    public boolean changePassword(String newPassword, String oldPassword) {
        if (this.password.equals(oldPassword) && newPassword.length() < 9) {
            if (!passwordStore.setPassword(newPassword)) return false;
            this.password = newPassword;
            return true;
        }
        else return false;
    }
    
    public Vector getGroups() {
        return groups;
    }
    
    /**
     * Returns the position in groups, or -1 when no group has that id.
     */
    public int findGroupIndex(int groupId) {
        int i;
        
        for (i = 0; i < groups.size(); i++) {
            ContactGroup group = (ContactGroup)groups.elementAt(i);
            if (group.getId() == groupId) return i;
        }
        
        return -1;
    }
    
    private void indexContact(Contact contact) {
        int groupIndex = findGroupIndex(contact.getGroupId());
        if (groupIndex < 0) return;
        
        ((ContactGroup)groups.elementAt(groupIndex)).addContact(contact);
    }
    
    /**
     * Expects the contact's group id to exist. The file line holds display name, number, e-mail
     * and group id separated by tabs and ended by CRLF. An unnamed contact with number 123 in
     * group 5 is therefore written as 123, tab, 123, tab, tab, 5, CRLF.
     */
    public void addContact(Contact contact) {
        int groupIndex = findGroupIndex(contact.getGroupId());
        
        ((ContactGroup)groups.elementAt(groupIndex)).addContact(contact);
        
        // fájlba írás
        contactFile.appendLine(contact.getDisplayName().concat("\t").concat(contact.getNumber()).concat("\t").concat(contact.getEmail()).concat("\t").concat(String.valueOf(contact.getGroupId())).concat("\r\n"));
    }
    
    /**
     * Vector.removeElement matches with equals, which Contact does not override, so the same
     * object that was added must be passed. The file line is matched on the same four values that
     * addContact wrote.
     */
    public void removeContact(Contact contact) {
        int groupIndex = findGroupIndex(contact.getGroupId());
        
        ((ContactGroup)groups.elementAt(groupIndex)).removeContact(contact);
        
        contactFile.removeContact(contact.getDisplayName(), contact.getNumber(), contact.getEmail(), contact.getGroupId());
    }
    
    /**
     * The edited entry ends up last in its new group's Vector.
     */
    public void replaceContact(Contact oldContact, Contact newContact) {
        removeContact(oldContact);
        addContact(newContact);
    }
    
    
    /**
     * The old line is removed before the new one is appended. Type 2 means protected and type 1
     * means normal.
     */
    public void updateGroup(int id, String name, boolean protect) {
        int mode = ContactGroup.MODE_NORMAL;
        if (protect) mode = ContactGroup.MODE_PROTECTED;
        
        // The old line is found by the group's current name and type, so it is removed before
        // setName and setType change them.
        int index = findGroupIndex(id);
        ContactGroup group = (ContactGroup)groups.elementAt(index); 
        
        groupFile.removeGroup(group.getName(), group.getType(), group.getId());
        groupFile.appendLine(name.concat("\t").concat(Integer.toString(mode)).concat("\t").concat(Integer.toString(id)).concat("\r\n"));
        
        group.setName(name);
        group.setType(mode);
        
        group = null;     
    }
    
    /**
     * An id that is already present is ignored both in memory and in the file, and this also
     * covers a clash between ContactGroup's random ids.
     */
    public void addGroup(ContactGroup group) {
        if (findGroupIndex(group.getId()) < 0) {
            groups.addElement(group);
            groupFile.appendLine(group.getName().concat("\t").concat(Integer.toString(group.getType())).concat("\t").concat(Integer.toString(group.getId())).concat("\r\n"));
        }    
    }
    
    /**
     * Only an empty group is removed; otherwise nothing changes and the caller is not told.
     */
    public void removeGroup(int id) {
        int groupIndex = findGroupIndex(id);
        
        ContactGroup group = (ContactGroup) groups.elementAt(groupIndex);
        
        if (group.isEmpty()) {
            groups.removeElementAt(groupIndex);
            groupFile.removeGroup(group.getName(), group.getType(), group.getId());
        }
    }
    
    /**
     * Returns a flat Vector alternating name and Integer id, without group 2: a file group Work
     * with id 57 plus the fixed group 1 give [Work, 57, Egyéb, 1].
     */
    public Vector getGroupChoices() {
        Vector list = new Vector();
        int i;
        
        for (i = 0; i < groups.size(); i++) {
            ContactGroup group = (ContactGroup) groups.elementAt(i);
            
            if (group.getId() != 2) {
                list.addElement(group.getName());
                list.addElement(new Integer(group.getId()));
            }
        }
        
        return list;
    }
    
    /**
     * A number found in the stored groups copies that contact's display name and e-mail, while an
     * unknown number gets empty ones, and every entry carries group id 2. An exception leaves
     * group 2 out.
     */
    private void loadPhoneBook() {
        Vector contacts = new Vector();
        
        try {
            String[] numbers = PhoneBook.getMDN();
            
            if (numbers != null) {
                int i;
                for (i = 0; i < numbers.length; i++) {
                    Contact searchedContact;
                    if ((searchedContact = findContactByNumber(numbers[i])) != null ) { 
                        contacts.addElement(new Contact(searchedContact.getDisplayName(), searchedContact.getNumber(), searchedContact.getEmail(), 2));
                    }
                    else contacts.addElement(new Contact("", numbers[i], "", 2));
                }
                
                groups.addElement(new ContactGroup("Elmul. hívások", 2, contacts, ContactGroup.MODE_NONE));
            }
            
            numbers = null;
        } catch (Exception e) {}
        
        contacts = null;
    }
    
    /**
     * Uses exact string comparison and returns the first hit in group order, or null.
     */
    private Contact findContactByNumber(String number) {
        int i, j;
        
        for (i = 0; i < groups.size(); i++) {
            for (j = 0; j < ((ContactGroup)groups.elementAt(i)).getContactCount(); j++) {
                if (((ContactGroup)groups.elementAt(i)).getContact(j).getNumber().equals(number))
                    return ((ContactGroup)groups.elementAt(i)).getContact(j);
            }
        }
        
        return null;
    }
    
    /**
     * A negative groupId searches all groups and any other value only that group. The test is a
     * case-sensitive prefix match, so an empty prefix returns every candidate.
     */
    public Vector searchByNumber(String prefix, int groupId) {
        Vector results = new Vector();
        int i, j;
        
        for (i = 0; i < groups.size(); i++) {
            for (j = 0; j < ((ContactGroup) groups.elementAt(i)).getContactCount(); j++) {
                Contact contact = ((ContactGroup) groups.elementAt(i)).getContact(j);
                if (
                    (groupId < 0 && contact.getNumber().startsWith(prefix)) ||
                    (groupId > -1 && contact.getGroupId() == groupId && contact.getNumber().startsWith(prefix))
                   ) results.addElement(contact);
                contact = null;
            }       
        }
        
        return results;
    }
    
    /**
     * Applies the same rules to getDisplayName, so unnamed contacts match by their number.
     */
    public Vector searchByName(String prefix, int groupId) {
        Vector results = new Vector();
        int i, j;
        
        for (i = 0; i < groups.size(); i++) {
            for (j = 0; j < ((ContactGroup) groups.elementAt(i)).getContactCount(); j++) {
                Contact contact = ((ContactGroup) groups.elementAt(i)).getContact(j);
                if (
                    (groupId < 0 && contact.getDisplayName().startsWith(prefix)) ||
                    (groupId > -1 && contact.getGroupId() == groupId && contact.getDisplayName().startsWith(prefix))
                   ) results.addElement(contact);
                contact = null;
            }       
        }
        
        return results;
    }
    
    /**
     * Returns {free space, length of the contacts file, length of the groups file}. An exception
     * stops the sequence, so any slot not yet reached stays -1.
     */
    public int[] getStorageSpace() {
        int[] space = new int[3];
        space[2] = -1;
        space[1] = -1;
        space[0] = -1;
        
        try {
            space[0] = File.spaceAvailable();
            File file = new File();
            int fp = file.open("contacts");
            space[1] = file.length(fp);
            file.close(fp);
            fp = file.open("groups");
            space[2] = file.length(fp);
            file.close(fp);
            file = null;
        } catch (Exception e) {}   
        
        return space;
    }
    
    public void release() {
        groupFile = null;
        contactFile = null;
        passwordStore = null;
        password = null;
        groups = null;
    }
}
