// Stand-in for the DHTML report server's helpers on result objects: the key of the sub report a
// result belongs to.
package jet.web.dhtml;

import java.util.Iterator;
import java.util.Map;

import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.util.Containable;

public class DToolkit {
    /**
     * The key of the nearest subreport above the result that has one; null when the result belongs
     * to the report itself.
     */
    public static String getSubReportKey(DHTMLRptSheet sheet, JRObjectResult result) {
        for (Containable p = result == null ? null : result.getParent(); p instanceof JRObjectResult;
                p = ((JRObjectResult) p).getParent())
            if (p instanceof DSSubReport && ((DSSubReport) p).getSubReportKey() != null)
                return ((DSSubReport) p).getSubReportKey();
        return null;
    }

    /** As for the result with that dsid on the sheet's page; null when there is none. */
    public static String getSubReportKey(DHTMLRptSheet sheet, String dsid) {
        for (Iterator i = sheet.getRstObjMap().entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            if (entry.getValue().equals(dsid))
                return getSubReportKey(sheet, (JRObjectResult) entry.getKey());
        }
        return null;
    }
}
