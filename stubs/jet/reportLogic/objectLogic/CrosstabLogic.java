// Stand-in for the report engine's crosstab logic: which totals a crosstab leaves out, as its
// template says.
package jet.reportLogic.objectLogic;

import jet.report.JetRptCTCrossTab;

public class CrosstabLogic {
    /** Whether every subtotal of the column (true) or row (false) dimensions is left out. */
    public boolean isSuppressAllSubTotal(JetRptCTCrossTab crosstab, boolean column) {
        return crosstab.isSuppressSubTotal(column);
    }

    /** Whether the grand total of the columns (true) or rows (false) is left out. */
    public boolean isSuppressGroundTotal(JetRptCTCrossTab crosstab, boolean column) {
        return crosstab.isSuppressGrandTotal(column);
    }
}
