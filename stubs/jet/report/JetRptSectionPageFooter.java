// Stand-in for the page footer panel of a banded object in a report template.
package jet.report;

public class JetRptSectionPageFooter extends JRObjectTemplate {
    public JetRptSectionPageFooter(String instName, int objectType) {
        super(instName, objectType);
    }
}
