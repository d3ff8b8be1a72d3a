/*
 * Writes an ActionParam, a null and a Hashtable to one file with FileSerializeUtil. It then reads
 * them back in the same order with FileDeserializeUtil. The test checks that each value is equal
 * after the round trip and that null survives as null.
 */
package jet.web.dhtml.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSerializeUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsBackInOrderWithNulls() throws Exception {
        File file = new File(tmp.getRoot(), "actions.log");
        ActionParam param = new ActionParam();
        param.setActionOP(25);
        param.put("sessionid", "s1");
        Hashtable table = new Hashtable();
        table.put("k", "v");

        FileSerializeUtil fsu = new FileSerializeUtil(file);
        assertTrue(fsu.serialize(param));
        assertTrue(fsu.serialize(null));
        assertTrue(fsu.serialize(table));
        // serialize answers false for a plain Object instead of throwing. Nothing of it is
        // written, since the fourth read below hits the end of the file and throws IOException.
        assertFalse(fsu.serialize(new Object()));
        fsu.close();

        FileDeserializeUtil fdu = new FileDeserializeUtil(file);
        ActionParam back = (ActionParam) fdu.deserialize();
        assertEquals(25, back.getActionOP());
        assertEquals(param, back);
        assertNull(fdu.deserialize());
        assertEquals(table, fdu.deserialize());
        try {
            fdu.deserialize();
            fail("end of file");
        } catch (IOException expected) {
        } finally {
            fdu.close();
        }
    }
}
