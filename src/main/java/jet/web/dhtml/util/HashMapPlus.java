/*
 * Extends HashMap with overloads that take primitive keys and values and store each one as its
 * String.valueOf text. Lookups with a primitive convert the same way, so int 5, long 5L and byte 5
 * all reach key "5". Object values are stored as given, but primitive values become strings, so
 * get returns a String such as "7" rather than a boxed number. Keys that are already objects, such
 * as a boxed Integer, go to the inherited HashMap methods unchanged and don't match these string
 * keys.
 */
package jet.web.dhtml.util;

import java.util.HashMap;

public class HashMapPlus extends HashMap{

    /**
     * Wraps this map in a HashMapUtil, whose key walk and toString need a HashMapPlus.
     */
    public HashMapUtil toHashMapUtil(){
        return new HashMapUtil(this);
    }

    /**
     * A primitive int matches this overload before the inherited containsKey(Object), which would
     * need boxing. A boxed Integer goes to the inherited method and looks up the Integer itself,
     * not "5".
     */
    public boolean containsKey(int key) {
        return super.containsKey(String.valueOf(key));
    }

    /**
     * Finds only values stored as text, such as those from put(key, 5). A value put as an Integer
     * object is not equal to the String "5" and is not found.
     */
    public boolean containsValue(int value) {
        return super.containsValue(String.valueOf(value));
    }

    /**
     * get(5) reads the entry stored under "5", whichever primitive overload put it there.
     */
    public Object get(int key) {
        return super.get(String.valueOf(key));
    }

    /**
     * Removes by the same text key that put stores, and returns the old value or null.
     */
    public Object remove(int key) {
        return super.remove(String.valueOf(key));
    }

    /**
     * The key becomes text but the value is stored as given, so get(key) returns the same object
     * reference.
     */
    public Object put(int key, Object value) {
        return super.put(String.valueOf(key), value);
    }

    /**
     * put(3, 4) stores "4" under "3" and returns the previous value for "3", or null.
     */
    public Object put(int key, int value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(int key, long value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(int key, double value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(int key, float value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    /**
     * A char value is stored as its own character, so 'A' becomes "A", not its code "65".
     */
    public Object put(int key, char value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    /**
     * String.valueOf on a byte widens it to int, so (byte) -1 is stored as "-1".
     */
    public Object put(int key, byte value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(int key, boolean value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    /**
     * Only the value is converted; the key keeps its own type, so a String key "3" and put(3, ...)
     * reach the same entry, but an Integer key does not.
     */
    public Object put(Object key, int value) {
        return super.put(key, String.valueOf(value));
    }

    /**
     * long keys share text with int keys, so containsKey(5L) also finds an entry put with int key
     * 5.
     */
    public boolean containsKey(long key) {
        return super.containsKey(String.valueOf(key));
    }

    public boolean containsValue(long value) {
        return super.containsValue(String.valueOf(value));
    }

    public Object get(long key) {
        return super.get(String.valueOf(key));
    }

    public Object remove(long key) {
        return super.remove(String.valueOf(key));
    }

    public Object put(long key, Object value) {
        return super.put(String.valueOf(key), value);
    }

    public Object put(long key, int value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(long key, long value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    /**
     * A long key with a double value stores the double's text, so put(2L, 1.0) maps "2" to "1.0".
     */
    public Object put(long key, double value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(long key, float value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(long key, char value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(long key, byte value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(long key, boolean value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(Object key, long value) {
        return super.put(key, String.valueOf(value));
    }

    /**
     * A double key always has a decimal part in its text, so 1.0 becomes "1.0". containsKey(1.0)
     * therefore doesn't find an entry put with int key 1, which is stored as "1".
     */
    public boolean containsKey(double key) {
        return super.containsKey(String.valueOf(key));
    }

    public boolean containsValue(double value) {
        return super.containsValue(String.valueOf(value));
    }

    public Object get(double key) {
        return super.get(String.valueOf(key));
    }

    public Object remove(double key) {
        return super.remove(String.valueOf(key));
    }

    /**
     * Two doubles share an entry only when their String.valueOf text is equal, so 0.1 and
     * 0.1000000000000001 stay apart.
     */
    public Object put(double key, Object value) {
        return super.put(String.valueOf(key), value);
    }

    public Object put(double key, int value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(double key, long value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(double key, double value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(double key, float value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(double key, char value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(double key, byte value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(double key, boolean value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(Object key, double value) {
        return super.put(key, String.valueOf(value));
    }

    /**
     * A float converts through Float's text, so 0.1f gives "0.1", the same text as double 0.1, and
     * the two key types meet on one entry.
     */
    public boolean containsKey(float key) {
        return super.containsKey(String.valueOf(key));
    }

    public boolean containsValue(float value) {
        return super.containsValue(String.valueOf(value));
    }

    public Object get(float key) {
        return super.get(String.valueOf(key));
    }

    public Object remove(float key) {
        return super.remove(String.valueOf(key));
    }

    public Object put(float key, Object value) {
        return super.put(String.valueOf(key), value);
    }

    public Object put(float key, int value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(float key, long value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(float key, double value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(float key, float value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(float key, char value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(float key, byte value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(float key, boolean value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(Object key, float value) {
        return super.put(key, String.valueOf(value));
    }

    /**
     * A char key becomes a one-character string, so containsKey('5') and containsKey(5) check the
     * same key "5".
     */
    public boolean containsKey(char key) {
        return super.containsKey(String.valueOf(key));
    }

    public boolean containsValue(char value) {
        return super.containsValue(String.valueOf(value));
    }

    public Object get(char key) {
        return super.get(String.valueOf(key));
    }

    public Object remove(char key) {
        return super.remove(String.valueOf(key));
    }

    /**
     * put('a', value) stores under "a", which the inherited get("a") with a String also finds.
     */
    public Object put(char key, Object value) {
        return super.put(String.valueOf(key), value);
    }

    public Object put(char key, int value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(char key, long value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(char key, double value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(char key, float value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(char key, char value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(char key, byte value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(char key, boolean value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(Object key, char value) {
        return super.put(key, String.valueOf(value));
    }

    /**
     * Byte keys use the same decimal text as int keys, so (byte) 7 and 7 share key "7".
     */
    public boolean containsKey(byte key) {
        return super.containsKey(String.valueOf(key));
    }

    public boolean containsValue(byte value) {
        return super.containsValue(String.valueOf(value));
    }

    public Object get(byte key) {
        return super.get(String.valueOf(key));
    }

    public Object remove(byte key) {
        return super.remove(String.valueOf(key));
    }

    public Object put(byte key, Object value) {
        return super.put(String.valueOf(key), value);
    }

    public Object put(byte key, int value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(byte key, long value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(byte key, double value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(byte key, float value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(byte key, char value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(byte key, byte value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(byte key, boolean value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(Object key, byte value) {
        return super.put(key, String.valueOf(value));
    }

    /**
     * Boolean keys become "true" or "false", the same as the String keys "true" and "false".
     */
    public boolean containsKey(boolean key) {
        return super.containsKey(String.valueOf(key));
    }

    public boolean containsValue(boolean value) {
        return super.containsValue(String.valueOf(value));
    }

    public Object get(boolean key) {
        return super.get(String.valueOf(key));
    }

    public Object remove(boolean key) {
        return super.remove(String.valueOf(key));
    }

    public Object put(boolean key, Object value) {
        return super.put(String.valueOf(key), value);
    }

    public Object put(boolean key, int value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(boolean key, long value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(boolean key, double value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(boolean key, float value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(boolean key, char value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(boolean key, byte value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    public Object put(boolean key, boolean value) {
        return super.put(String.valueOf(key), String.valueOf(value));
    }

    /**
     * The boolean value is stored as "true" or "false", so containsValue(true) finds it and the
     * inherited containsValue(Boolean.TRUE) does not.
     */
    public Object put(Object key, boolean value) {
        return super.put(key, String.valueOf(value));
    }
}
