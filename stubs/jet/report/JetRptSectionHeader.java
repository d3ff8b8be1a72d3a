// Stand-in for the header panel of a banded object in a report template.
package jet.report;

public class JetRptSectionHeader extends JRObjectTemplate {
    public JetRptSectionHeader(String instName, int objectType) {
        super(instName, objectType);
    }
}
