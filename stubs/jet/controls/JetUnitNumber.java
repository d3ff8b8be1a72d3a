// Stand-in for the report engine's length property, held in report units (1/1440 inch).
package jet.controls;

public class JetUnitNumber extends JetNumber {
    public JetUnitNumber(String name, Number units) {
        super(name, units);
    }

    /** The length in report units, as decimal text ("200.0"). */
    public String toUnitString() {
        Object value = getObject();
        return String.valueOf(value == null ? 0.0 : ((Number) value).doubleValue());
    }
}
