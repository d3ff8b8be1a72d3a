// Stand-in for the report engine's chart component. It draws nothing here: it takes the chart's
// bounds and result, and hands back the label/legend places and drill-down areas the result
// carries.
package jet.thinviewer;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSChartPlatform;

public class JReportChartPlatform extends Component {
    private static final long serialVersionUID = 1L;
    private DSChartPlatform chart;

    /** Takes the chart result whose properties the chart shows. */
    public void setProperty(DSChartPlatform chart) {
        this.chart = chart;
    }

    /** Takes the chart's parts; they are the result's children, kept with the result. */
    public void createChildren(DSChartPlatform chart) {
        this.chart = chart;
    }

    /** Lays out the parts: nothing to do here. */
    public void relocate() {
    }

    /** Map per label or legend, as the chart result gives them; empty before setProperty. */
    public List getCompInfoForDHTML() {
        return chart == null ? new Vector() : chart.getCompInfos();
    }

    /** Map per drill-down area, as the chart result gives them; empty before setProperty. */
    public List getDHtmlDrilldownMap() {
        return chart == null ? new Vector() : chart.getDrilldownMap();
    }
}
