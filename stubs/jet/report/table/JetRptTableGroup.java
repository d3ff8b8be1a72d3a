// Stand-in for a group of a table object in a report template: the column it groups by.
package jet.report.table;

import jet.report.JRObjectTemplate;
import jet.controls.JetString;

public class JetRptTableGroup extends JRObjectTemplate {
    /** The column the group is made by. */
    public final JetString groupBy = new JetString("GroupBy", null);

    public JetRptTableGroup(String instName, int objectType) {
        super(instName, objectType);
    }
}
