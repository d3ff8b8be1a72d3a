// Stand-in for the footer of a group of a table object in a report template; its cells below it.
package jet.report.table;

import jet.report.JRObjectTemplate;

public class JetRptTableGroupFooter extends JRObjectTemplate {
    public JetRptTableGroupFooter(String instName, int objectType) {
        super(instName, objectType);
    }
}
