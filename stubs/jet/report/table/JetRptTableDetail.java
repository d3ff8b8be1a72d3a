// Stand-in for the detail of a table object in a report template; its cells below it.
package jet.report.table;

import jet.report.JRObjectTemplate;

public class JetRptTableDetail extends JRObjectTemplate {
    public JetRptTableDetail(String instName, int objectType) {
        super(instName, objectType);
    }
}
