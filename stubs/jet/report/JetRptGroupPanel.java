// Stand-in for a group panel of a report template, with its panel type.
package jet.report;

import jet.reportset.DataSet;

public class JetRptGroupPanel extends JetRptObject {
    private int groupPanelType;

    public JetRptGroupPanel() {
    }

    public JetRptGroupPanel(String instName, DataSet dataSet, int groupPanelType) {
        super(instName, dataSet);
        this.groupPanelType = groupPanelType;
    }

    public int getGroupPanelType() {
        return groupPanelType;
    }
}
