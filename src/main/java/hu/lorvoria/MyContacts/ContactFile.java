/*
 * Reads and rewrites a tab-separated text file of contacts or groups through the handset's file
 * API, one record per line ending in CR LF. Loading and removal share one loop that reads bytes
 * one at a time into a fixed buffer until a line feed, turns the buffer into a string and parses
 * it, and stops when the running byte count equals the file length. Removal copies each
 * non-matching record to a temporary file through the append helper, then deletes the original and
 * renames the copy over it. Each instance is bound to one path and keeps no handle open between
 * calls.
 */
package hu.lorvoria.MyContacts;

import com.siemens.mp.io.File;

import java.io.IOException;
import java.util.Vector;

public final class ContactFile {
    private String filePath;

    public ContactFile(String filePath) {
        this.filePath=filePath;
    }

    /**
     * The text is appended exactly as given, so the caller must supply the trailing CR LF that the
     * parsers look for.
     */
    public void appendLine(String s) {
        writeFile(this.filePath,s);
    }
    
    /**
     * Appends by seeking to the current end of the file. Any failure, including a short write,
     * closes the file and returns false.
     */
    private boolean writeFile(String file, String line) {
      // Uses the platform default encoding, the same one new String applies when the lines are
      // read back.
      byte[] data=line.getBytes();
      File io=new File();
      // -1 means no handle was opened, so the catch block closes only a handle that open returned.
      int c=-1;
      try {
        c=io.open(file);
        if (c<0) throw new IOException();
          
        // Seeking to the current length makes every write an append instead of an overwrite.
        io.seek(c,io.length(c));
        int written=io.write(c,data,0,data.length);
        if (written!=data.length) throw new IOException();
        io.close(c);
        data=null;
        io=null;
        return true;
      }
      catch (Exception e) {
        try { if (c>=0) io.close(c); } catch (Exception x) {}
        data=null;
        e=null;
        return false;
      }
    }

    /**
     * Returns the contacts in file order; any exception ends loading and returns only the contacts
     * parsed before it.
     */
    public Vector loadContacts() {
        byte[] c;
        int i=-1;
        String s;
        Vector v=new Vector();
        File f=new File();
        try {
            i = f.open(filePath);
            f.seek(i,0);
            int offset=0;
            do {
              // read one line byte by byte up to the line feed
              c=new byte[128];
              byte[] next=new byte[1];
              int length=0;
              do {
                  f.read(i,next,0,1);
                  c[length]=next[0];
                  length++;offset++;
              } while (next[0] != '\n');
              // The string keeps the zero bytes after the line feed, which the parser never
              // reaches because it stops at the carriage return.
              s=new String(c);
              next=null;
              v.addElement(parseContact(s));
              s=null;
              c=null;
            } while (offset!=f.length(i));
            f.close(i);
        } catch (Exception e) {
            try { f.close(i); } catch (Exception x) {}
        }
        return v;
    }
    
    /**
     * Same loop as loadContacts but with a 24-byte buffer, so each group line must fit in 24
     * bytes.
     */
    public Vector loadGroups() {
        byte[] c;
        int i=-1;
        String s;
        Vector v=new Vector();
        File f=new File();
        try {
            i = f.open(filePath);
            f.seek(i,0);
            int offset=0;
            do {
              c=new byte[24];
              byte[] next=new byte[1];
              int length=0;
              do {
                  f.read(i,next,0,1);
                  c[length]=next[0];
                  length++;offset++;
              } while (next[0] != '\n');
              s=new String(c);
              next=null;
              v.addElement(parseGroup(s));
              s=null;
              c=null;
            } while (offset!=f.length(i));
            f.close(i);
        } catch (Exception e) {
            try { f.close(i); } catch (Exception x) {}
        }
        return v;
    }

    // line format: name\tnumber\temail\tgroupId\r\n
    private Contact parseContact(String s) {
      // For "Ann\t555\ta@b\t2\r\n" each step takes the text before the next tab and then drops
      // through that tab, giving Ann, 555, a@b and group 2; a missing tab makes indexOf return -1
      // and substring throw.
      String name = s.substring(0,s.indexOf("\t"));
      s=s.substring(s.indexOf("\t")+1);
      String number = s.substring(0,s.indexOf("\t"));
      s=s.substring(s.indexOf("\t")+1);
      String email = s.substring(0,s.indexOf("\t"));
      s=s.substring(s.indexOf("\t")+1);
      int groupId = Integer.parseInt(s.substring(0,s.indexOf("\r")));
      
      return new Contact(name, number, email, groupId);
    }
    
    // line format: name\ttype\tid\r\n
    private ContactGroup parseGroup(String s) {
      String name=s.substring(0,s.indexOf("\t"));
      s=s.substring(s.indexOf("\t")+1);
      // The file stores the type before the id, while the ContactGroup constructor takes the id
      // before the type.
      int type=Integer.parseInt(s.substring(0,s.indexOf("\t")));
      s=s.substring(s.indexOf("\t")+1);
      int id=Integer.parseInt(s.substring(0,s.indexOf("\r")));
      
      return new ContactGroup(name, id, type);
    }

    /**
     * A group is dropped only when name, type and id all match, so every matching line goes,
     * duplicates included.
     */
    public void removeGroup(String name, int type, int id) {
      // copies all other groups into a temporary file that then replaces the original
      String newName=Long.toString(System.currentTimeMillis());
      File f=new File();
      int i=-1;
      try {
        byte[] c;
        String s;
        i = f.open(filePath);
        f.seek(i,0);
        int offset=0;
        do {
          c=new byte[24];
          byte[] next=new byte[1];
          int length=0;
          do {
            f.read(i,next,0,1);
            c[length]=next[0];
            length++;offset++;
          } while (next[0] != '\n');
          s=new String(c);
          next=null;
          ContactGroup group=parseGroup(s);
          if (!(group.getName().equals(name)) || (group.getType()!=type) || (group.getId()!=id)) {
            if (!writeFile(newName,group.getName()+"\t"+Integer.toString(group.getType())+
            "\t"+Integer.toString(group.getId())+"\r\n")) throw new IOException();
          }
          s=null;
          c=null;
          group=null;
        } while (offset!=f.length(i));
        f.close(i);
        f=null;
        File.delete(filePath);
        File.rename(newName,filePath);
      }
      catch (Exception e) {
        // f is null once the copy is complete; a failure before that closes the original and
        // drops the partial copy.
        if (f!=null) {
          try { f.close(i); } catch (Exception x) {}
          try { File.delete(newName); } catch (Exception x) {}
        }
      }
      finally {
        newName=null;
      }
    }

    /**
     * Drops each line whose name, number, email and group id all match and rewrites the others
     * field by field in the same tab-separated layout.
     */
    public void removeContact(String name, String number, String email, int groupId) {
      // copies all other contacts into a temporary file that then replaces the original
      String newName=Long.toString(System.currentTimeMillis());
      File f=new File();
      int i=-1;
      try {
        byte[] c;
        String s;
        i = f.open(filePath);
        f.seek(i,0);
        int offset=0;
        do {
          c=new byte[128];
          byte[] next=new byte[1];
          int length=0;
          do {
            f.read(i,next,0,1);
            c[length]=next[0];
            length++;offset++;
          } while (next[0] != '\n');
          s=new String(c);
          next=null;
          Contact contact=parseContact(s);
          // The nested if has no braces, so the write is the only statement governed by the
          // mismatch test.
          if (!(contact.getDisplayName().equals(name)) || !(contact.getNumber().equals(number))
          || !(contact.getEmail().equals(email)) || (contact.getGroupId()!=groupId))
          if (!writeFile(newName, contact.getDisplayName()+"\t"+contact.getNumber()+"\t"+contact.getEmail()+
          "\t"+String.valueOf(contact.getGroupId())+"\r\n")) throw new IOException();
          
          c=null;
          s=null;
          contact=null;
        } while (offset!=f.length(i));
        f.close(i);
        f=null;
        File.delete(filePath);
        File.rename(newName,filePath);
      }
      catch (Exception e) {
        // f is null once the copy is complete; a failure before that closes the original and
        // drops the partial copy.
        if (f!=null) {
          try { f.close(i); } catch (Exception x) {}
          try { File.delete(newName); } catch (Exception x) {}
        }
      }
      finally {
        newName=null;
      }
    }
}
