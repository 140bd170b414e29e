/*
 * Keeps the app password as a UTF string in record 1 of the record store named by STORE_NAME. The
 * constructor makes sure the store exists and holds at least one record, reads record 1 into
 * memory and closes the store. savePassword replaces the store with a new one that holds only the
 * new password. Every RecordStore error is caught, so a failed constructor leaves the password
 * empty.
 */
package hu.lorvoria.MyContacts;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class PasswordStore {
    private RecordStore rs;
    private static String STORE_NAME = "MC1";
    
    private String password = "";
    
    public PasswordStore() {
        try {
            // listRecordStores returns null when the suite has no stores at all. When other stores
            // exist but this one does not, openStore fails quietly and the outer catch ends with
            // an empty password.
            if (hasStores()) {
                openStore();
                // A store with no records gets an empty password record so that record 1 exists
                // for readRecords.
                if (isEmpty()) writeEmptyRecord();
            }
            else {
                createStore();
                writeEmptyRecord();
            }
            
            readRecords();
            closeStore();
            
        } catch (Exception e) { }
    }
    
    private boolean hasStores() {
        return (RecordStore.listRecordStores() != null);
    }
    
    /**
     * Opens without creating, so a missing store leaves rs as it was.
     */
    private void openStore() {
        try {
            rs = RecordStore.openRecordStore(STORE_NAME, false);
        } catch (RecordStoreException e) { }
    }
    
    private void closeStore() {
        try {
            rs.closeRecordStore();
        } catch (RecordStoreNotOpenException e) {
        } catch (RecordStoreException e) { }
    }
    
    private void createStore() {
        try {
            rs = RecordStore.openRecordStore(STORE_NAME, true);
        } catch (RecordStoreException e) { }
    }
    
    private void deleteStore() {
        try {
            RecordStore.deleteRecordStore(STORE_NAME);
        } catch (RecordStoreNotFoundException e) {
        } catch (RecordStoreException e) { }
    }
    
    /**
     * Writes with the same writeUTF layout savePassword uses, so readRecords reads both kinds of
     * record the same way.
     */
    private void writeEmptyRecord() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF("");
            dos.flush();
            byte[] recordData = baos.toByteArray();
            rs.addRecord(recordData, 0, recordData.length);
            dos.flush();
            baos.reset();
            dos.close();
            baos.close();
            recordData = null;
        } catch (Exception e) { }
    }
    
    /**
     * Also answers false when the store is not open, in which case the constructor skips writing
     * the empty record.
     */
    private boolean isEmpty() {
        try {
            if (rs.getNumRecords() != 0) return false;
            return true;    
        } catch (RecordStoreNotOpenException e) {}
        
        return false;
    }
    
    private void readRecords() {
        try {
            int i;
            
            // Record ids of a fresh store start at 1; only record 1 is used, and any later records
            // are read and ignored.
            for(i = 1; i <= rs.getNumRecords(); i++) {
                byte[] b = rs.getRecord(i);
                ByteArrayInputStream bais = new ByteArrayInputStream(b);
                DataInputStream dis = new DataInputStream(bais);
                
                switch (i) {
                    case 1:
                        password = dis.readUTF();
                        break;
                }
                
                b = null;
                bais = null;
                dis = null;
            }
        } catch (Exception e) { }
    }
    
    private boolean savePassword(String password) {
        try {
            // Deleting and recreating the store makes the new password record 1 again. An error
            // returns false.
            deleteStore();
            createStore();
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(password);
            dos.flush();
            byte[] recordData = baos.toByteArray();
            rs.addRecord(recordData, 0, recordData.length);
            dos.flush();
            baos.reset();
            dos.close();
            baos.close();
            recordData = null;
            closeStore();    
            return true;
        } catch (Exception e) { }
        return false;
    }
    
    public String getPassword() {
        return password;
    }
    
    /**
     * Only writes the store, and tells whether it was written; getPassword keeps returning the
     * value read at construction.
     */
    public boolean setPassword(String password) {
        return savePassword(password);
    }
    

    
}
