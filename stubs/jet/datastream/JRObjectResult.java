// Stand-in for one object of a report's result page, as whoever plays the engine filled it in:
// its object type, template, parent and properties by name.
package jet.datastream;

import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.util.Containable;
import jet.util.Propertiable;

public class JRObjectResult {
    private final int objectType;
    private final DSTemplatible template;
    private Containable parent;
    private final Hashtable properties = new Hashtable();

    public JRObjectResult(int objectType, DSTemplatible template) {
        this.objectType = objectType;
        this.template = template;
    }

    public int getObjectType() {
        return objectType;
    }

    public DSTemplatible getTemplate() {
        return template;
    }

    /** The container or page holding the object; null until it is added to one. */
    public Containable getParent() {
        return parent;
    }

    public void setParent(Containable parent) {
        this.parent = parent;
    }

    /** Property name -> Propertiable. */
    public Hashtable getProperties() {
        return properties;
    }

    /** Null when the object has no property of that name. */
    public Propertiable getPropertyByName(String name) {
        return (Propertiable) properties.get(name);
    }

    /** Sets a property to the value its template gives. */
    public void setProperty(String name, Object value) {
        setProperty(name, value, false);
    }

    /**
     * Sets a property; changeByOther tells that the value was changed on this object (by a
     * condition, say) rather than taken from the template.
     */
    public void setProperty(String name, Object value, boolean changeByOther) {
        JetProperty property = new JetProperty(name, value);
        property.setChangeByOther(changeByOther);
        properties.put(name, property);
    }

    /** The nearest section holding the object; null when none does. */
    public DSSection getSection() {
        Containable p = parent;
        while (p instanceof JRObjectResult && !(p instanceof DSSection))
            p = ((JRObjectResult) p).getParent();
        return p instanceof DSSection ? (DSSection) p : null;
    }
}
