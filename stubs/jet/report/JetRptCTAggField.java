// Stand-in for an aggregate field in a crosstab of a report template: its index and what it aggregates.
package jet.report;

import jet.controls.JetInteger;

public class JetRptCTAggField extends JetRptDBField {
    /** The index of the aggregate among the crosstab's aggregates. */
    public final JetInteger index = new JetInteger("Index", 0);
    private final AggInfo aggInfo = new AggInfo();

    public AggInfo getAggInfo() {
        return aggInfo;
    }

    /** What an aggregate is made from. */
    public static class AggInfo {
        private String relativeField;

        /** The field (column) aggregated; the context is not used here. */
        public String getRelativeField(Object context) {
            return relativeField;
        }

        public void setRelativeField(String relativeField) {
            this.relativeField = relativeField;
        }
    }

    public JetRptCTAggField(String instName, int objectType) {
        super(instName, objectType);
    }
}
