// Stand-in for a picture of a report template, with its link.
package jet.report;

import jet.controls.JetEnumeration;

public class JetRptPicture extends JRObjectTemplate {
    /** The link; null for none. */
    public JetLink link;
    /** The frame a URL link opens in, by key ("self", "blank", "parent", "top"). */
    public final JetEnumeration linkURLTargetFrame = new JetEnumeration("LinkURLTargetFrame", "self");

    public JetRptPicture(String instName, int objectType) {
        super(instName, objectType);
    }
}
