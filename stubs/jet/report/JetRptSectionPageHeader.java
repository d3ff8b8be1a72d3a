// Stand-in for the page header panel of a banded object in a report template.
package jet.report;

public class JetRptSectionPageHeader extends JRObjectTemplate {
    public JetRptSectionPageHeader(String instName, int objectType) {
        super(instName, objectType);
    }
}
