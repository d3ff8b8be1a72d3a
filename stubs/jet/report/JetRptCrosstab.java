// Stand-in for a crosstab object of a report template.
package jet.report;

public class JetRptCrosstab extends JRObjectTemplate {
    public JetRptCrosstab(String instName, int objectType) {
        super(instName, objectType);
    }
}
