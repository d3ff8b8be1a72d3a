// Stand-in for the report header panel of a report template.
package jet.report;

public class JetRptHeaderPanel extends JRObjectTemplate {
    public JetRptHeaderPanel(String instName, int objectType) {
        super(instName, objectType);
    }
}
