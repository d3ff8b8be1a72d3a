// Stand-in for a parameter field in the result: a field offering values, with those selected.
package jet.datastream;

import java.util.List;
import java.util.Vector;

public class DSParameterField extends DSField {
    private List selectedValues = new Vector();

    public DSParameterField(int objectType, DSTemplatible template, String text) {
        super(objectType, template, text);
    }

    /** The selected values, as text. */
    public List getSelectedValues() {
        return selectedValues;
    }

    public void setSelectedValues(List selectedValues) {
        this.selectedValues = selectedValues;
    }
}
