// Stand-in for the report engine's number property.
package jet.controls;

public class JetNumber extends JetProperty {
    public JetNumber(String name, Number value) {
        super(name, value);
    }

    /** 0 when no value is set. */
    public int intValue() {
        Object value = getObject();
        return value == null ? 0 : ((Number) value).intValue();
    }
}
