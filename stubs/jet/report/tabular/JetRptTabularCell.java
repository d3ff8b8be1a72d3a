// Stand-in for a cell of a tabular object in a report template, with its cell id.
package jet.report.tabular;

import jet.report.JRObjectTemplate;
import jet.controls.JetString;

public class JetRptTabularCell extends JRObjectTemplate {
    /** The cell's id within its tabular object. */
    public final JetString cellId = new JetString("CellId", null);

    public JetRptTabularCell(String instName, int objectType) {
        super(instName, objectType);
    }
}
