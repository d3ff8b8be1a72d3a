// Stand-in for a template the engine makes for a result object that has no design template.
package jet.datastream;

import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.util.Propertiable;

public class DSTemplate implements DSTemplatible {
    private final String instName;
    private final int objectType;
    private final Hashtable properties = new Hashtable();

    public DSTemplate(String instName, int objectType) {
        this.instName = instName;
        this.objectType = objectType;
    }

    public String getInstName() {
        return instName;
    }

    public int getObjectType() {
        return objectType;
    }

    public Hashtable getProperties() {
        return properties;
    }

    public Propertiable getPropertyByName(String name) {
        return (Propertiable) properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, new JetProperty(name, value));
    }
}
