// Stand-in for a banded object (section object) of a report template: its panels below it, and its direction.
package jet.report;

import jet.controls.JetBoolean;

public class JetRptSectionObject extends JRObjectTemplate {
    /** Whether the panels run across the page rather than down. */
    public final JetBoolean horizontal = new JetBoolean("Horizontal", false);

    public JetRptSectionObject(String instName, int objectType) {
        super(instName, objectType);
    }
}
