// Stand-in for the report engine's text property.
package jet.controls;

public class JetString extends JetProperty {
    public JetString(String name, String value) {
        super(name, value);
    }

    public String get() {
        return (String) getObject();
    }

    public void set(String value) {
        setObject(value);
    }
}
