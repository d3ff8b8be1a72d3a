// Stand-in for the report engine's design object: its parent and children, and its properties by
// name.
package jet.controls;

import java.util.Hashtable;
import java.util.Vector;

public class JetObject {
    private JetObject parent;
    private final Vector children = new Vector();
    private final Hashtable properties = new Hashtable();

    /** Null for the root. */
    public JetObject getParent() {
        return parent;
    }

    /** Adds the child last and makes this its parent. */
    public void add(JetObject child) {
        children.add(child);
        child.parent = this;
    }

    public Vector getChildren() {
        return children;
    }

    /** Property name -> JetProperty. */
    public Hashtable getProperties() {
        return properties;
    }

    /** Sets the property under its name, replacing one of the same name. */
    public void setProperty(JetProperty property) {
        properties.put(property.getName(), property);
    }

    /** Sets a property with the value. */
    public void setProperty(String name, Object value) {
        setProperty(new JetProperty(name, value));
    }

    /** Null when the object has no property of that name. */
    public JetProperty getPropertyByName(String name) {
        return (JetProperty) properties.get(name);
    }

    /** As getPropertyByName. */
    public JetProperty nameToProperty(String name) {
        return getPropertyByName(name);
    }
}
