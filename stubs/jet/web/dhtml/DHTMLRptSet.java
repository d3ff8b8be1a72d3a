// Stand-in for a report set open in a DHTML session: its sheets and timeouts.
package jet.web.dhtml;

import java.util.Hashtable;

import jet.reportset.JetRptReportSet;

public class DHTMLRptSet {
    private final DHTMLSession session;
    private final JetRptReportSet engineSet;
    private final Hashtable sheets = new Hashtable();
    public int reportSetTimeOut;
    public int reportTimeOut;
    public boolean isNoFrame;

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

    /** Removes the set from its session and closes it in the engine. */
    public void destroy() {
        session.removeDHTMLRptSet(getRptSetId());
        DHTMLService.getInstance().ds.closeReportSet(getRptSetId());
    }
}
