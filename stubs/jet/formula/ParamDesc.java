// Stand-in for the report engine's description of a report parameter: its name and value.
package jet.formula;

public class ParamDesc {
    private final String name;
    private final Object value;

    public ParamDesc(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
