// Stand-in for the footer panel of a banded object in a report template.
package jet.report;

public class JetRptSectionFooter extends JRObjectTemplate {
    public JetRptSectionFooter(String instName, int objectType) {
        super(instName, objectType);
    }
}
