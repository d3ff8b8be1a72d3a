// Stand-in for the render modes of a report object, with the one in force.
package jet.report.mode;

import jet.report.mode.common.RptRenderer;

public class JetRptMode {
    private final RptRenderer currentRender;

    public JetRptMode(RptRenderer currentRender) {
        this.currentRender = currentRender;
    }

    public RptRenderer getCurrentRender() {
        return currentRender;
    }
}
