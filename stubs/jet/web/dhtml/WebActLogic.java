// Stand-in for the DHTML report server's action logic: opening a report from a request, and the
// server's part of a parameter web action.
package jet.web.dhtml;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class WebActLogic {
    private Hashtable lastParams;

    /** Nothing to prepare here. */
    public static void prepareOpenRPT(HttpServletRequest request) {
    }

    /**
     * Opens the report named by jrs.report (and jrs.catalog) in a new session; answers sessionid,
     * rptsetid and rptname, or errorMsg when the report is missing or unknown.
     */
    public static Map runReport(HttpServletRequest request) {
        Map result = new HashMap();
        String report = request.getParameter("jrs.report");
        if (report == null || report.trim().length() == 0) {
            result.put("errorMsg", "No report named by jrs.report");
            return result;
        }
        DHTMLService service = DHTMLService.getInstance();
        String sessionId = service.createDHTMLSession(request.getRemoteUser());
        try {
            DHTMLRptSet set = service.openRptSet(service.getDHTMLSession(sessionId), report, request.getParameter("jrs.catalog"));
            result.put("sessionid", sessionId);
            result.put("rptsetid", set.getRptSetId());
            result.put("rptname", service.ds.getReportSetById(set.getRptSetId()).getCurReportId());
        } catch (Exception e) {
            service.expire(sessionId);
            result.put("errorMsg", e.getMessage());
        }
        return result;
    }

    /** Keeps what the action handed on, for getLastParams. */
    public void doParamWebAction(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) {
        lastParams = params;
    }

    public Hashtable getLastParams() {
        return lastParams;
    }
}
