// Stand-in for the report engine's resource bundle. The messages stay hidden: a key answers
// itself.
package jet;

public class JResource {
    public static String getMessage(String key) {
        return key;
    }
}
