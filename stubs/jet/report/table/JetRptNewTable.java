// Stand-in for a table object of a report template: its header, groups and detail below it.
package jet.report.table;

import jet.report.JRObjectTemplate;

public class JetRptNewTable extends JRObjectTemplate {
    public JetRptNewTable(String instName, int objectType) {
        super(instName, objectType);
    }
}
