/*
 * Named, numbered group of contacts whose mode decides in GroupListForm whether a password is
 * asked before listing, and whose mode can be frozen by setType's rule.
 */
package hu.lorvoria.MyContacts;

import java.util.Random;
import java.util.Vector;

public final class ContactGroup {
    private String name;
    private int id;
    private Vector contacts;
    private int type;
    
    public static int MODE_NONE = 0;
    public static int MODE_NORMAL = 1;
    public static int MODE_PROTECTED = 2;
    public static int MODE_PRIVATE = 3;

    /**
     * Creates a new instance of ContactGroup
     */
    public ContactGroup(String name, int id, Vector contacts, int type) {
        // Stores the given Vector itself, not a copy; the copy constructor relies on this to share
        // contacts.
        this.type = type;
        this.name = name;
        this.id = id;
        this.contacts = contacts;
    }
    
    public ContactGroup(String name, int id) {
        this.type = MODE_NORMAL;
        this.name = name;
        this.id = id;
        this.contacts = new Vector();
    }
    
    public ContactGroup(String name, int id, int type) {
        this(name, id);
        this.type = type;
    }
    
    public ContactGroup(String name) {
        this.type = MODE_NORMAL;
        this.name = name;
        
        Random random = new Random();
        // nextInt() % 1000 lies in -999..999, so the id is 0..999. Ids below 10 are shifted by 33,
        // so 7 becomes 40, which keeps the fixed ids 1 and 2 out of reach.
        this.id = Math.abs(random.nextInt() % 1000);
        if (this.id < 10) this.id += 33;
        
        this.contacts = new Vector();
    }
    
    public ContactGroup(ContactGroup group) {
        // Shares the source's contacts Vector, so contacts that the book later adds to or removes
        // from its group show up in the copy. Name and type are copied only once.
        this(group.getName(), group.getId(), group.getContacts(), group.getType());
    }
    
    
    public String getName() {
        return name;
    }
    
    public int getId() {
        return id;
    }  
    
    public Vector getContacts() {
        return contacts;
    }
    
    public int getType() {
        return type;
    }
    
    public void setType(int type) {
        // The type of a MODE_NONE or MODE_PRIVATE group can never change; other groups accept any
        // value.
        if (this.type != MODE_NONE && this.type != MODE_PRIVATE) this.type = type;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void addContact(Contact contact) {
        contacts.addElement(contact);
    }
    
    public void removeContact(Contact contact) {
        contacts.removeElement(contact);
    }
    
    public int getContactCount() {
        return contacts.size();
    }
    
    public Contact getContact(int index) {
        return (Contact) contacts.elementAt(index);
    }
    
    public boolean isEmpty() {
        return contacts.isEmpty();
    }
}
