// Stand-in for the report footer panel of a report template.
package jet.report;

public class JetRptFooterPanel extends JRObjectTemplate {
    public JetRptFooterPanel(String instName, int objectType) {
        super(instName, objectType);
    }
}
