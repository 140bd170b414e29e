/*
 * Holds one phone entry's name, number, e-mail and group id, and has no setters.
 */
package hu.lorvoria.MyContacts;

public final class Contact {
    private String name;
    private String number;
    private String email;
    private int groupId;

    /**
     * Creates a new instance of Contact
     */
    public Contact(String name, String number, String email, int groupId) {
        this.name = name;
        this.number = number;
        this.email = email;
        this.groupId = groupId;
    }
    
    public String getDisplayName() {
        // A blank name falls back to the number, so a contact named "  " with number 123 displays
        // 123; the forms compare this result with getNumber() to spot unnamed entries.
        return name.trim().length() > 0 ? name : number;
    }
    
    public String getNumber() {
        return number;
    }
    
    public String getEmail() {
        return email;
    }
    
    public int getGroupId() {
        return groupId;
    }
}
