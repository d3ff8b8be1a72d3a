// Stand-in for the page footer panel of a report template.
package jet.report;

public class JetRptPageFooterPanel extends JRObjectTemplate {
    public JetRptPageFooterPanel(String instName, int objectType) {
        super(instName, objectType);
    }
}
