// Stand-in for a label field in a crosstab header of a report template, at a header depth.
package jet.report;

public class JetRptCTHdLabelField extends JetRptField {
    private int depth;

    /** The header level the label is at, from 0; the context is not used here. */
    public int getDepth(Object context) {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public JetRptCTHdLabelField(String instName, int objectType) {
        super(instName, objectType);
    }
}
