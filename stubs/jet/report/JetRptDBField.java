// Stand-in for a field of a report template showing a data column or a summary of one.
package jet.report;

public class JetRptDBField extends JetRptField {
    private boolean summary;

    /** Whether the field shows a summary (an aggregate) rather than one value. */
    public boolean beSummary() {
        return summary;
    }

    public void setSummary(boolean summary) {
        this.summary = summary;
    }

    public JetRptDBField(String instName, int objectType) {
        super(instName, objectType);
    }
}
