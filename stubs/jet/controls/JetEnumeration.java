// Stand-in for the report engine's property that takes one of a set of keys.
package jet.controls;

public class JetEnumeration extends JetProperty {
    public JetEnumeration(String name, String curKey) {
        super(name, curKey);
    }

    /** The key currently chosen. */
    public String getCurKey() {
        return (String) getObject();
    }
}
