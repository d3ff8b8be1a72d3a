// Stand-in for the footer panel of a group in a report template; its parent is the group panel.
package jet.report;

public class JetRptGroupFooterPanel extends JRObjectTemplate {
    public JetRptGroupFooterPanel(String instName, int objectType) {
        super(instName, objectType);
    }
}
