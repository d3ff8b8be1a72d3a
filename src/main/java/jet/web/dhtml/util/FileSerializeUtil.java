/*
 * Writes a sequence of objects to one file with Java object serialization, to be read back in the
 * same order by FileDeserializeUtil. The constructor opens the file for writing, which replaces
 * any earlier contents, and writes the stream header. serialize then appends one object per call
 * and flushes, and close releases the file. Null is written as the marker NullString, which the
 * reader turns back into null. main writes two objects to a fixed path and then reads them back
 * with FileDeserializeUtil.
 */
package jet.web.dhtml.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;

public class FileSerializeUtil {
    /**
     * Written in place of null; on reading, any string equal to this value comes back as null,
     * including a real string with the same text.
     */
    public static String NullString = "FileSerializeUtil.Null";
    private File file = null;
    private FileOutputStream fileOutputStream = null;
    private ObjectOutputStream objectOutputStream = null;

    public FileSerializeUtil(String fileName) {
        this(new File(fileName));
    }

    public FileSerializeUtil(File file) {
        try {
            this.file = file;

            start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void start() {
        try {
            if (file == null)
                return;

            if (!file.exists())
                file.createNewFile();

            fileOutputStream = new FileOutputStream(file);
            // ObjectOutputStream writes its stream header at construction, so a file that gets no
            // objects can still be opened by FileDeserializeUtil.
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
        } catch (IOException ex) {
            close();
            ex.printStackTrace();
        }
    }

    public void close() {
        try {
            if (objectOutputStream != null)
                objectOutputStream.close();

            if (fileOutputStream != null)
                fileOutputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public boolean serialize(Object object) {
        boolean returnValue = false;

        try {
            // Null can't be passed to the Serializable check below, so it is swapped for the
            // marker string, which is Serializable.
            if (object == null)
                object = NullString;

            // An object that isn't Serializable is skipped without an exception and the call
            // returns false. A Serializable object with a non-serializable field still fails
            // inside writeObject, which the catch turns into false.
            if (objectOutputStream != null && object instanceof Serializable) {
                objectOutputStream.writeObject(object);
                returnValue = true;
            }
        } catch (Exception ex) {
            returnValue = false;
            ex.printStackTrace();
        } finally {
            // The stream is flushed after every call, successful or not, so each object's bytes
            // reach the file without waiting for close.
            try {
                if (objectOutputStream != null)
                    objectOutputStream.flush();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return returnValue;
    }
    
    public static void main(String[] args) {
        ActionParam actionParam = new ActionParam();

        actionParam.setActionOP(0);
        actionParam.setPathInfo("pathInfo");
        actionParam.setQueryString("queryString");
        actionParam.setRequestURI("translate");

        Hashtable hashtable = new Hashtable();
        hashtable.put("abc1", "abc");
        hashtable.put("abc2", "abc");
        hashtable.put("abc3", "abc");
        hashtable.put("abc4", "abc");
        hashtable.put("abc5", "abc");
        hashtable.put("abc6", "abc");

        FileSerializeUtil fsu = new FileSerializeUtil("c:\\testfsu.txt");

        try {
            fsu.serialize(actionParam);
            fsu.serialize(hashtable);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // close runs in finally so the file is released before FileDeserializeUtil opens the
            // same path.
            fsu.close();
        }

        FileDeserializeUtil fdu = new FileDeserializeUtil("c:\\testfsu.txt");
        try {
            System.err.println(HashtableUtil.toString((Hashtable) fdu.deserialize()));
            System.err.println(HashtableUtil.toString((Hashtable) fdu.deserialize()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            fdu.close();
        }
    }    
    
}
