// Stand-in for a report set open in a DHTML session: its sheets and timeouts, and how it is shown.
package jet.web.dhtml;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import jet.reportset.JetRptReportSet;

public class DHTMLRptSet {
    private final DHTMLSession session;
    private final JetRptReportSet engineSet;
    private final Hashtable sheets = new Hashtable();
    public int reportSetTimeOut;
    public int reportTimeOut;
    public boolean isNoFrame;
    /** Whether detail links open in a new window. */
    public boolean popupDetailLink;
    private boolean rsdFile;
    private boolean refreshAll;
    private int autoRefreshALLDataTime;
    private final Set hiddenComponents = new HashSet();

    public DHTMLRptSet(DHTMLSession session, JetRptReportSet engineSet) {
        this.session = session;
        this.engineSet = engineSet;
    }

    public String getSessionId() {
        return session.getId();
    }

    public String getRptSetId() {
        return engineSet.getId();
    }

    public String getCatalogName() {
        return engineSet.getCatalogName();
    }

    /** The sheet of a report of the set, null for an unknown name. */
    public synchronized DHTMLRptSheet getDHTMLRptSheet(String rptName) {
        DHTMLRptSheet sheet = rptName == null ? null : (DHTMLRptSheet) sheets.get(rptName);
        if (sheet == null && rptName != null && engineSet.getReport(rptName) != null)
            sheets.put(rptName, sheet = new DHTMLRptSheet(this, engineSet.getReport(rptName)));
        return sheet;
    }

    /** Whether the report file is a page report (.rsd) file. */
    public boolean isRsdFile() {
        return rsdFile;
    }

    public void setRsdFile(boolean rsdFile) {
        this.rsdFile = rsdFile;
    }

    /** Whether all data is being refreshed. */
    public boolean isRefreshAll() {
        return refreshAll;
    }

    public void setRefreshAll(boolean refreshAll) {
        this.refreshAll = refreshAll;
    }

    /** Whether all data is refreshed every getAutoRefreshALLDataTime seconds. */
    public boolean isAutoRefreshALLData() {
        return autoRefreshALLDataTime > 0;
    }

    /** Seconds between refreshes of all data; 0 for none. */
    public int getAutoRefreshALLDataTime() {
        return autoRefreshALLDataTime;
    }

    public void setAutoRefreshALLDataTime(int seconds) {
        this.autoRefreshALLDataTime = seconds;
    }

    /** Whether a part of the viewer ("preview_mode", ...) is shown; all are until hidden. */
    public boolean isComponentVisible(String component) {
        return !hiddenComponents.contains(component);
    }

    public void setComponentVisible(String component, boolean visible) {
        if (visible)
            hiddenComponents.remove(component);
        else
            hiddenComponents.add(component);
    }

    /** Whether the server's configuration has the feature on for this report set. */
    public boolean isFeatureEnabled(String feature) {
        return DHTMLService.getInstance().getDHTMLConfig().isFeatureEnabled(getSessionId(), getRptSetId(), feature);
    }

    /** Removes the set from its session and closes it in the engine. */
    public void destroy() {
        session.removeDHTMLRptSet(getRptSetId());
        DHTMLService.getInstance().ds.closeReportSet(getRptSetId());
    }
}
