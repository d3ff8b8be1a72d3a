// Stand-in for a group panel of a report template, with its panel type; it holds the group's
// header and footer panels, the column it groups by and the block shown of it.
package jet.report;

import jet.controls.JetInteger;
import jet.controls.JetString;
import jet.reportset.DataSet;

public class JetRptGroupPanel extends JetRptObject {
    private int groupPanelType;
    /** The column the group is made by. */
    public final JetString groupBy = new JetString("GroupBy", null);
    /** Of a panel shown in blocks, the block shown, from 0. */
    public final JetInteger currentBlockIndex = new JetInteger("CurrentBlockIndex", 0);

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
