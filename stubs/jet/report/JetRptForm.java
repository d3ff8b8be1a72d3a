// Stand-in for a web form of a report template: where it sends and how.
package jet.report;

import jet.controls.JetString;

public class JetRptForm extends JRObjectTemplate {
    /** "default", "blank", "self", ..., or "customer" for the frame named by customeTarget. */
    public final JetString target = new JetString("Target", "default");
    /** The frame named when target is "customer". */
    public final JetString customeTarget = new JetString("CustomeTarget", "");
    /** "post" or "get". */
    public final JetString method = new JetString("Method", "post");

    public JetRptForm(String instName, int objectType) {
        super(instName, objectType);
    }
}
