// Stand-in for the DHTML report server: its sessions, their report sets and sheets, and the
// dispatch of actions, in memory. The engine behind it is the stand-in in ds.
package jet.web.dhtml;

import java.util.Hashtable;

import jet.JDException;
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
    public DHTMLRptSet openRptSet(DHTMLSession session, String fullFileName, String catalogName) throws JRScheduleException {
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
