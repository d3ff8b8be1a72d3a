// Stand-in for the report engine's property of an object: a name and a value, whether something
// other than the template changed it, and its type.
package jet.controls;

import jet.util.Propertiable;

public class JetProperty implements Propertiable {
    private final String name;
    private Object value;
    private boolean changeByOther;
    private int propType;

    public JetProperty(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return value;
    }

    public void setObject(Object value) {
        this.value = value;
    }

    public boolean isChangeByOther() {
        return changeByOther;
    }

    public void setChangeByOther(boolean changeByOther) {
        this.changeByOther = changeByOther;
    }

    public int getPropType() {
        return propType;
    }

    public void setPropType(int propType) {
        this.propType = propType;
    }

    /** The value as text; "null" for none. */
    public String toString() {
        return String.valueOf(value);
    }
}
