package jet.web.dhtml.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Walks the keys of a Hashtable one at a time and counts how many have been returned; the
 * Hashtable twin of HashMapUtil.
 */
public class HashtableUtil {
    private Hashtable hashtable = null;
    private Enumeration keyEnumeration = null;
    private int keyIndex = 0;

    public HashtableUtil(Hashtable hashtable) {
        this.hashtable = hashtable;
    }

    /**
     * The enumeration is created on the first call and again after resetKeysIndex, so this must be
     * called before nextKey.
     */
    public boolean hasNextKey() {
        if (keyEnumeration == null) {
            keyEnumeration = hashtable.keys();
            keyIndex = 0;
        }

        return keyEnumeration.hasMoreElements();
    }

    public int currentIndex(){
        return keyIndex;
    }

    public Object nextKey() {
        keyIndex++;
        return keyEnumeration.nextElement();
    }

    public void resetKeysIndex(){
        keyEnumeration = null;
        keyIndex = 0;
    }

    /**
     * Produces the class name, "@", the table's hashCode, then the entries wrapped in braces, such
     * as {{a,1}{b,2}}; a null table gives the class name, "@" and "null".
     */
    public static String toString(Hashtable hashtable){
        StringBuffer returnValue = new StringBuffer().append(Hashtable.class.getName()).append("@");

        if(hashtable == null)
            return returnValue.append("null").toString();

        returnValue.append(hashtable.hashCode()).append("{");
        HashtableUtil hashtableUtil = new HashtableUtil(hashtable);
        while(hashtableUtil.hasNextKey()){
            Object currentKey = hashtableUtil.nextKey();
            returnValue.append("{").append(currentKey).append(",").append(hashtable.get(currentKey)).append("}");
        }
        return returnValue.append("}").toString();
    }

    /**
     * True when both tables hold the same keys with equal values; two nulls are equal.
     */
    public static boolean compare(Hashtable hashtable1, Hashtable hashtable2){
        if(hashtable1 == null || hashtable2 == null)
            return hashtable1 == hashtable2;

        return hashtable1.equals(hashtable2);
    }
}
