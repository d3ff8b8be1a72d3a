// Stand-in for a chart of a report template.
package jet.report.chart;

import jet.report.JRObjectTemplate;

public class JetRptChartPlatform extends JRObjectTemplate {
    public JetRptChartPlatform(String instName, int objectType) {
        super(instName, objectType);
    }
}
