/*
 * Abstract base for the app's Form screens: subclasses make themselves current with show() and
 * reach the shared ContactBook through getBook(), usually by asking their parent.
 */
package hu.lorvoria.MyContacts;

import javax.microedition.lcdui.Form;

public abstract class BaseForm extends Form {
    
    
    /**
     * Creates a new instance of BaseForm
     */
    public BaseForm(String title) {
        super(title);
    }
    
    public BaseForm() {
        super("");
    }
    
    public abstract void show();
    
    public abstract ContactBook getBook();
    
}
