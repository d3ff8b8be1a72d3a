// Stand-in for the report engine's true/false property.
package jet.controls;

public class JetBoolean extends JetProperty {
    public JetBoolean(String name, boolean value) {
        super(name, Boolean.valueOf(value));
    }

    public boolean get() {
        return Boolean.TRUE.equals(getObject());
    }

    public boolean getValue() {
        return get();
    }

    public void set(boolean value) {
        setObject(Boolean.valueOf(value));
    }
}
