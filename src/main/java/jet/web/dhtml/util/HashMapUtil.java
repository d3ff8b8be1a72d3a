/*
 * Walks the keys of a HashMapPlus one at a time with a running count, and has static helpers that
 * build a HashMap from key/value pairs and render a map as text. hasNextKey creates the key
 * iterator on first use and must come before nextKey. resetKeysIndex drops the iterator so the
 * next hasNextKey starts from the first key. toString drives that same walk to print each entry.
 */
package jet.web.dhtml.util;

import java.util.HashMap;
import java.util.Iterator;

public class HashMapUtil {
    private HashMapPlus hashMap = null;
    private Iterator keyIterator = null;
    private int keyIndex = 0;
    static Class hashMapClass;

    public HashMapUtil(HashMap hashMap) {
        // The cast needs a HashMapPlus; a plain HashMap throws ClassCastException here, which also
        // applies to maps passed to toString(HashMap).
        this.hashMap = (HashMapPlus)hashMap;
    }

    public boolean hasNextKey() {
        if (keyIterator == null) {
            // The iterator is taken from the live key set, so a structural change to the map
            // during the walk makes later iterator calls throw ConcurrentModificationException.
            keyIterator = hashMap.keySet().iterator();
            keyIndex = 0;
        }

        return keyIterator.hasNext();
    }
    
    /**
     * Counts the keys returned since the last reset, so it is 1 right after the first nextKey.
     */
    public int currentIndex(){
        return keyIndex;
    }

    /**
     * Needs hasNextKey to have been called since the last reset, since only that call creates
     * keyIterator.
     */
    public Object nextKey() {
        keyIndex++;
        return keyIterator.next();
    }
    
    public void resetKeysIndex(){
        keyIterator = null;
        keyIndex = 0;
    }
    
    /**
     * Builds a map from rows of {key, value}. A null array gives null and an empty array gives an
     * empty map. Null rows, rows shorter than two, and rows with a null key or value are skipped,
     * and extra columns are ignored. A later row overwrites an earlier one with the same key, so
     * {{"a","1"},{"a","2"},{"b"}} gives {a=2}.
     */
    public static HashMap parseHashMap(Object[][] paramArrays){
        HashMap returnValue = null;
        
        if(paramArrays==null)
            return returnValue;
        
        returnValue = new HashMap();
        
        for(int i=0;i<paramArrays.length;i++){
            if(paramArrays[i]==null)
                continue;
            
            if(paramArrays[i].length<2)
                continue;
  
            if(paramArrays[i][0]==null)
                continue;

            if(paramArrays[i][1]==null)
                continue;
            
            returnValue.put(paramArrays[i][0],paramArrays[i][1]);
            
        }
         return returnValue;
    }
    
    public static String toString(HashMap hashMap){ 
        // The prefix is the class name java.util.HashMap and "@", with the Class looked up once
        // and kept in the static field.
        String returnValue = new StringBuffer().append((hashMapClass == null ? (HashMapUtil.hashMapClass = HashMapUtil.classForName("java.util.HashMap")) : HashMapUtil.hashMapClass).getName()).append("@").toString();
        
        Object currentKey = null;
        String value = null;
        
        HashMapUtil hashMapUtil = new HashMapUtil(hashMap);
        
        if(hashMapUtil== null)
            returnValue = new StringBuffer().append(returnValue).append("null").toString();
        else{
            // The result has the form java.util.HashMap@<hashCode>{{k1,v1}{k2,v2}}, with entries
            // in the map's iteration order; one entry "a"->"1" gives
            // java.util.HashMap@<hashCode>{{a,1}}.
            returnValue =  new StringBuffer().append(returnValue).append(hashMap.hashCode()).toString();
            returnValue =  new StringBuffer().append(returnValue).append("{").toString();
            
            while(hashMapUtil.hasNextKey()){
                currentKey = hashMapUtil.nextKey();
                
                returnValue =new StringBuffer().append(returnValue).append("{").toString();
                returnValue =new StringBuffer().append(returnValue).append(currentKey.toString()).toString();
                returnValue =new StringBuffer().append(returnValue).append(",").toString();
                
                // toString is called on each value, so every value in the map must be non-null.
                value = hashMap.get(currentKey).toString();
                
                returnValue =new StringBuffer().append(returnValue).append(value).toString();
                returnValue =new StringBuffer().append(returnValue).append("}").toString();
            }
            
            returnValue =  new StringBuffer().append(returnValue).append("}").toString();
        }
        currentKey = null;
        hashMapUtil = null;
        return returnValue;
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the static
     * initializer expression in toString needs no try block.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
