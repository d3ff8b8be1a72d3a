// Stand-in for the report engine's report tools.
package jet.rptservice.util;

import jet.report.JetRptGroupPanel;

public class ReportTools {
    public static int getGroupPanelType(JetRptGroupPanel panel) {
        return panel.getGroupPanelType();
    }
}
