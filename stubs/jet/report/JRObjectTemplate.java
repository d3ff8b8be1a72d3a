// Stand-in for an object of a report template that result objects are made from: its object
// type, its position mode and the render mode that gives it web events.
package jet.report;

import jet.controls.JetNumber;
import jet.datastream.DSTemplatible;
import jet.report.mode.JetRptMode;

public class JRObjectTemplate extends JetRptObject implements DSTemplatible {
    /** How the object is positioned: 2 when it may be moved freely. */
    public final JetNumber position = new JetNumber("Position", Integer.valueOf(0));
    private final int objectType;
    private JetRptMode jetRptMode;

    public JRObjectTemplate(String instName, int objectType) {
        super(instName, null);
        this.objectType = objectType;
    }

    public int getObjectType() {
        return objectType;
    }

    /** Null when the object has no render mode. */
    public JetRptMode getJetRptMode() {
        return jetRptMode;
    }

    public void setJetRptMode(JetRptMode jetRptMode) {
        this.jetRptMode = jetRptMode;
    }
}
