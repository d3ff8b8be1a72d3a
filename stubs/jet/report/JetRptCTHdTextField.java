// Stand-in for a text field in a crosstab header of a report template.
package jet.report;

public class JetRptCTHdTextField extends JetRptField {
    public JetRptCTHdTextField(String instName, int objectType) {
        super(instName, objectType);
    }
}
