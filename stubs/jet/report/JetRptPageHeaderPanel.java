// Stand-in for the page header panel of a report template.
package jet.report;

public class JetRptPageHeaderPanel extends JRObjectTemplate {
    public JetRptPageHeaderPanel(String instName, int objectType) {
        super(instName, objectType);
    }
}
