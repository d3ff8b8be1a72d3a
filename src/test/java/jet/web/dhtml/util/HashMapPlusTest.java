/*
 * Checks that HashMapPlus keys values by their text, so 1, 1L, '1' and "1" all find one entry and
 * values come back as text. It also checks HashMapUtil's key walking, its printing and its
 * building of a map from rows of cells.
 */
package jet.web.dhtml.util;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class HashMapPlusTest {
    @Test
    public void primitiveKeysShareTheirText() {
        HashMapPlus map = new HashMapPlus();
        map.put(1, "one");
        assertEquals("one", map.get(1L));
        assertEquals("one", map.get('1'));
        assertEquals("one", map.get("1"));
        map.put(1.0, 7);
        // 1.0 and 1.0f both print as 1.0, so they share an entry that is separate from the key 1.
        // The value 7 comes back as "7", yet containsValue(7) still finds it.
        assertEquals("7", map.get(1.0f));
        assertTrue(map.containsValue(7));
        assertFalse(map.containsKey(2));
        assertEquals("one", map.remove((byte) 1));
        assertEquals(1, map.size());
    }

    @Test
    public void walksKeysAndPrints() {
        HashMapPlus map = new HashMapPlus();
        map.put(true, 'x');
        map.put("k", 2L);
        HashMapUtil util = map.toHashMapUtil();
        Set keys = new HashSet();
        while (util.hasNextKey())
            keys.add(util.nextKey());
        // currentIndex counts the keys taken so far, which is two after walking both.
        // resetKeysIndex puts it back to 0.
        assertEquals(2, util.currentIndex());
        assertEquals(new HashSet(java.util.Arrays.asList("true", "k")), keys);
        util.resetKeysIndex();
        assertEquals(0, util.currentIndex());

        String text = HashMapUtil.toString(map);
        // The text starts with java.util.HashMap@ and the map's hash code, then lists each entry
        // as {key,value}.
        assertTrue(text, text.startsWith("java.util.HashMap@" + map.hashCode() + "{"));
        assertTrue(text.contains("{true,x}") && text.contains("{k,2}"));
    }

    @Test
    public void parseHashMapSkipsIncompleteRows() {
        // Rows that are null, have fewer than two cells, or hold a null key or value are skipped.
        // Extra cells are ignored, and the later a row replaces a=1, leaving only a=2.
        HashMap map = HashMapUtil.parseHashMap(new Object[][] {{"a", "1"}, null, {"b"}, {null, "x"}, {"c", null}, {"a", "2", "extra"}});
        assertEquals(1, map.size());
        assertEquals("2", map.get("a"));
        assertNull(HashMapUtil.parseHashMap(null));
    }
}
