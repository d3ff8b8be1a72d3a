// Stand-in for the header of a group of a table object in a report template; its parent is the group.
package jet.report.table;

import jet.report.JRObjectTemplate;

public class JetRptTableGroupHeader extends JRObjectTemplate {
    public JetRptTableGroupHeader(String instName, int objectType) {
        super(instName, objectType);
    }
}
