// Stand-in for a chart in the result: its parts as children, its X and Z groups, and what the
// engine's chart drawing hands the page (labels and legends by coordinates, drill-down areas).
package jet.datastream;

import java.util.List;
import java.util.Vector;

public class DSChartPlatform extends DSContainer {
    private int xGroupIndex = -1;
    private int zGroupIndex = -1;
    private List compInfos = new Vector();
    private List drilldownMap = new Vector();

    public DSChartPlatform(int objectType, DSTemplatible template) {
        super(objectType, template);
    }

    /** The index of the chart's X (category) group; -1 for none. */
    public int getXGroupIndex() {
        return xGroupIndex;
    }

    /** The index of the chart's Z (series) group; -1 for none. */
    public int getZGroupIndex() {
        return zGroupIndex;
    }

    public void setGroupIndexes(int xGroupIndex, int zGroupIndex) {
        this.xGroupIndex = xGroupIndex;
        this.zGroupIndex = zGroupIndex;
    }

    /** Moves the chart to 0,0 keeping its size, so it is drawn at the origin of an image of its own. */
    public void resetBounds() {
        setBounds(0, 0, getWidth(), getHeight());
    }

    /** Map per label or legend: objectType ("label"/"legend"), coords ("x1,y1,x2,y2"), shape, instanceName. */
    public List getCompInfos() {
        return compInfos;
    }

    public void setCompInfos(List compInfos) {
        this.compInfos = compInfos;
    }

    /** Map per hot area: shape, coords, title, xValue, zValue, hyperLink, xHyperLink, zHyperLink. */
    public List getDrilldownMap() {
        return drilldownMap;
    }

    public void setDrilldownMap(List drilldownMap) {
        this.drilldownMap = drilldownMap;
    }
}
