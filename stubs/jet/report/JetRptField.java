// Stand-in for a field of a report template, with its link.
package jet.report;

import jet.controls.JetEnumeration;

public class JetRptField extends JRObjectTemplate {
    /** The link; null for none. */
    public JetLink link;
    /** The frame a URL link opens in, by key ("self", "blank", "parent", "top"). */
    public final JetEnumeration linkURLTargetFrame = new JetEnumeration("LinkURLTargetFrame", "self");

    public JetRptField(String instName, int objectType) {
        super(instName, objectType);
    }
}
