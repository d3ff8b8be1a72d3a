// Stand-in for the report engine's whole-number property.
package jet.controls;

public class JetInteger extends JetNumber {
    public JetInteger(String name, int value) {
        super(name, Integer.valueOf(value));
    }

    public int get() {
        return intValue();
    }

    public void set(int value) {
        setObject(Integer.valueOf(value));
    }
}
