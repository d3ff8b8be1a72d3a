// Stand-in for the header of a table object in a report template; its cells below it.
package jet.report.table;

import jet.report.JRObjectTemplate;

public class JetRptTableHeader extends JRObjectTemplate {
    public JetRptTableHeader(String instName, int objectType) {
        super(instName, objectType);
    }
}
