// Stand-in for the header panel of a group in a report template; its parent is the group panel.
package jet.report;

public class JetRptGroupHeaderPanel extends JRObjectTemplate {
    public JetRptGroupHeaderPanel(String instName, int objectType) {
        super(instName, objectType);
    }
}
