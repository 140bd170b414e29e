/*
 * Stand-in for the Siemens phone API (a device, not served anywhere): the phone's file storage is
 * a folder of this machine, named by the system property "siemens.storage" (default:
 * "siemens-storage" in the working directory).
 */
package com.siemens.mp.io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public class File {
    // A descriptor is an index into this list.
    private Vector files = new Vector();

    private static java.io.File storage() {
        // The emulator rewrites System.getProperty calls and knows only this one-argument form.
        String folder = System.getProperty("siemens.storage");
        java.io.File root = new java.io.File(folder == null ? "siemens-storage" : folder);
        root.mkdirs();
        return root;
    }

    private RandomAccessFile file(int fd) throws IOException {
        if (fd < 0 || fd >= files.size() || files.elementAt(fd) == null) throw new IOException("bad descriptor " + fd);
        return (RandomAccessFile) files.elementAt(fd);
    }

    /** Opens the file, creating it when missing; a negative descriptor tells of a failure. */
    public int open(String fileName) {
        try {
            files.addElement(new RandomAccessFile(new java.io.File(storage(), fileName), "rw"));
            return files.size() - 1;
        } catch (IOException e) {
            return -1;
        }
    }

    public void seek(int fd, int position) throws IOException {
        file(fd).seek(position);
    }

    public int length(int fd) throws IOException {
        return (int) file(fd).length();
    }

    /** Returns the count read, or -1 at the end of the file. */
    public int read(int fd, byte[] buffer, int offset, int count) throws IOException {
        return file(fd).read(buffer, offset, count);
    }

    public int write(int fd, byte[] buffer, int offset, int count) throws IOException {
        file(fd).write(buffer, offset, count);
        return count;
    }

    public void close(int fd) throws IOException {
        file(fd).close();
        files.setElementAt(null, fd);
    }

    public static void delete(String fileName) {
        new java.io.File(storage(), fileName).delete();
    }

    public static void rename(String from, String to) {
        new java.io.File(storage(), from).renameTo(new java.io.File(storage(), to));
    }

    public static int spaceAvailable() {
        return (int) Math.min(storage().getUsableSpace(), Integer.MAX_VALUE);
    }

    /** Writes the text as a file; a drive path such as "a:\misc\x.html" lands in misc/x.html. */
    public static void debugWrite(String path, String text) throws IOException {
        String name = path.replace('\\', '/');
        if (name.indexOf(':') == 1) name = name.substring(2);
        java.io.File target = new java.io.File(storage(), name);
        target.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(target);
        try {
            out.write(text.getBytes());
        } finally {
            out.close();
        }
    }
}
