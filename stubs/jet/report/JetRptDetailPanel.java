// Stand-in for the detail panel of a report template, with the block shown of it.
package jet.report;

import jet.controls.JetInteger;

public class JetRptDetailPanel extends JRObjectTemplate {
    /** Of a panel shown in blocks, the block shown, from 0. */
    public final JetInteger currentBlockIndex = new JetInteger("CurrentBlockIndex", 0);

    public JetRptDetailPanel(String instName, int objectType) {
        super(instName, objectType);
    }
}
