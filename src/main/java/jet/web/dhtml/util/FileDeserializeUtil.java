/*
 * Reads back, in the order they were written, the objects that FileSerializeUtil writes to a file
 * with Java object serialization. The constructor opens the streams at once and creates an empty
 * file if none exists. Each deserialize call then reads the next object, and close releases both
 * streams. The marker string FileSerializeUtil.NullString stands for null on disk and is turned
 * back into null here.
 */
package jet.web.dhtml.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class FileDeserializeUtil {
    private File file = null;
    private FileInputStream fileInputStream = null;
    private ObjectInputStream objectInputStream = null;

    public FileDeserializeUtil(String fileName) {
        this(new File(fileName));
    }

    public FileDeserializeUtil(File file) {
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

            fileInputStream = new FileInputStream(file);
            // ObjectInputStream reads the stream header here, so an empty file throws EOFException
            // (an IOException); the catch closes what was opened and leaves objectInputStream
            // null.
            objectInputStream = new ObjectInputStream(fileInputStream);
        } catch (IOException ex) {
            // close checks each stream for null, so it works whichever of the two got opened.
            close();
            ex.printStackTrace();
        }
    }

    public void close() {
        try {
            if (objectInputStream != null)
                objectInputStream.close();

            if (fileInputStream != null)
                fileInputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public Object deserialize() throws IOException {
        Object object = null;

        try {
            // With no stream open, object stays null and deserialize returns null instead of
            // throwing.
            if (objectInputStream != null)
                object = objectInputStream.readObject();

            // The marker written for null by FileSerializeUtil.serialize becomes null again here.
            if (object != null && object instanceof String
                    && ((String) object).equals(FileSerializeUtil.NullString)) {
                object = null;
            }
        } catch (IOException ex) {
            // IOException, including EOFException after the last object, reaches the caller; other
            // failures such as ClassNotFoundException print and give null.
            throw (ex);
        } catch (Exception ex) {
            object = null;
            ex.printStackTrace();
        }

        return object;
    }
}
