// Stand-in for the DHTML report server: its sessions, their report sets and sheets, and the
// dispatch of actions, in memory. The engine behind it is the stand-in in ds.
package jet.web.dhtml;

import java.util.Hashtable;
import java.util.Vector;

import jet.JDException;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetRptObject;
import jet.reportset.JetRptReportSet;
import jet.rptservice.EngineService;
import jet.rptservice.api.exception.JRScheduleException;

public class DHTMLService {
    private static final DHTMLService INSTANCE = new DHTMLService();
    /** The ops that open the report in a new report set, in the session named by channel_id. */
    private static final String[] OPEN_OPS = {"31", "101", "102", "103", "104"};

    public final EngineService ds = new EngineService();
    private final Hashtable sessions = new Hashtable();
    private final DHTMLConfig config = new DHTMLConfig();
    private Hashtable lastRequest;
    private int lastSessionId = 0;

    public static DHTMLService getInstance() {
        return INSTANCE;
    }

    public DHTMLConfig getDHTMLConfig() {
        return config;
    }

    /** 0 when created; 2 when it could not be, as when the id is taken. */
    public synchronized int createDHTMLSession(String sessionId, String userId) {
        if (sessionId == null || sessions.containsKey(sessionId))
            return 2;
        sessions.put(sessionId, new DHTMLSession(sessionId, userId));
        return 0;
    }

    /** Creates a session under a new id and answers it. */
    public synchronized String createDHTMLSession(String userId) {
        String id;
        do {
            id = "session" + (++lastSessionId);
        } while (createDHTMLSession(id, userId) != 0);
        return id;
    }

    /** Null for an unknown id. */
    public DHTMLSession getDHTMLSession(String sessionId) {
        return sessionId == null ? null : (DHTMLSession) sessions.get(sessionId);
    }

    /** Null for an unknown session or report set. */
    public DHTMLRptSet getDHTMLRptSet(String sessionId, String rptsetId) {
        DHTMLSession session = getDHTMLSession(sessionId);
        return session == null ? null : session.getDHTMLRptSet(rptsetId);
    }

    public DHTMLRptSheet getDHTMLRptSheet(String sessionId, String rptsetId, String rptName) {
        DHTMLRptSet set = getDHTMLRptSet(sessionId, rptsetId);
        return set == null ? null : set.getDHTMLRptSheet(rptName);
    }

    /** Opens the report file in a new report set of the session. */
    public DHTMLRptSet openRptSet(DHTMLSession session, String fullFileName, String catalogName)
            throws JRScheduleException {
        DHTMLRptSet set = new DHTMLRptSet(session, ds.openReportSet(fullFileName, catalogName));
        session.addDHTMLRptSet(set);
        return set;
    }

    public void closeRptSheet(String sessionId, String rptsetId, String rptName) {
        ds.getReportSetById(rptsetId).setClosed(rptName, true);
    }

    /** Drops the session. */
    public void expire(String sessionId) {
        sessions.remove(sessionId);
    }

    /**
     * A property of the report (sheet) open in the session's report set, as text: the value of the
     * report's property of that name; null when there is none.
     */
    public ReportPropertyInfo getReportPropertyInfo(String sessionId, String rptsetId, String rptName, String name) {
        Object value = null;
        if (getDHTMLRptSet(sessionId, rptsetId) != null) {
            try {
                JetProperty property = ds.getReport(rptsetId, rptName, null).getPropertyByName(name);
                value = property == null ? null : property.getObject();
            } catch (JRScheduleException e) {
                value = null;
            }
        }
        return new ReportPropertyInfo(value == null ? null : value.toString());
    }

    /**
     * Adds to columns the dimensions the object can drill to: those of the data set of the object,
     * or of the nearest object above it that has one. displayNames is not filled here. An unknown
     * report set or report is a JRScheduleException.
     */
    public void getDrilltoColumns(Vector columns, Vector displayNames, String rptsetId, String rptName, String key,
            JetRptObject object) throws JRScheduleException {
        ds.getReport(rptsetId, rptName, key);
        for (JetObject o = object; o != null; o = o.getParent()) {
            if (o instanceof JetRptObject && ((JetRptObject) o).getDataSet() != null) {
                columns.addAll(((JetRptObject) o).getDataSet().getDrillToDimensions());
                return;
            }
        }
    }

    /** A property of a report: its value as text. */
    public static class ReportPropertyInfo {
        private final String value;

        public ReportPropertyInfo(String value) {
            this.value = value;
        }

        /** Null when the report has no such property. */
        public String getValue() {
            return value;
        }
    }

    /** The last request dispatch got, or null. */
    public Hashtable getLastRequest() {
        return lastRequest;
    }

    /**
     * Answers the session, report set and sheet ids of the request; the open ops answer those of
     * the report set they open. An unknown session or report set is a JDException.
     */
    public Hashtable dispatch(Hashtable request) throws JDException {
        lastRequest = request;
        String sessionId = (String) request.get("sessionid");
        String rptsetId = (String) request.get("rptsetid");
        DHTMLRptSet set = getDHTMLRptSet(sessionId, rptsetId);
        if (set == null)
            throw new JDException(new IllegalArgumentException("No report set " + rptsetId + " in session " + sessionId));
        String rptName = (String) request.get("rptname");
        if (java.util.Arrays.asList(OPEN_OPS).contains(request.get("op"))) {
            DHTMLSession target = getDHTMLSession((String) request.get("channel_id"));
            if (target == null)
                throw new JDException(new IllegalArgumentException("No session " + request.get("channel_id")));
            JetRptReportSet engineSet = ds.getReportSetById(rptsetId);
            try {
                set = openRptSet(target, engineSet.getFullFileName(), engineSet.getCatalogName());
            } catch (JRScheduleException e) {
                throw new JDException(e);
            }
            sessionId = target.getId();
            rptName = null;
        }
        Hashtable answer = new Hashtable();
        answer.put("sessionid", sessionId);
        answer.put("rptsetid", set.getRptSetId());
        answer.put("rptname", rptName != null ? rptName : ds.getReportSetById(set.getRptSetId()).getCurReportId());
        return answer;
    }
}
