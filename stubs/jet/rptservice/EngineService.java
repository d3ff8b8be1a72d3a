// Stand-in for the report engine's service behind DHTMLService.ds. It holds, in memory, the
// reports whoever plays the engine gave it, the report sets opened from them and the users'
// stored preferences; it runs, renders and queries nothing.
package jet.rptservice;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ReportRst;

public class EngineService {
    private final Hashtable reports = new Hashtable();
    private final Hashtable reportSets = new Hashtable();
    private final Hashtable preferences = new Hashtable();
    private int lastId = 0;

    /** Gives the engine a report file, found later by its full file name. */
    public void addReport(JetRptReportSet report) {
        reports.put(report.getFullFileName(), report);
    }

    public void setPreference(String userId, String key, String value) {
        Properties p = (Properties) preferences.get(userId);
        if (p == null)
            preferences.put(userId, p = new Properties());
        p.setProperty(key, value);
    }

    /** Null when the user has stored none under the key. */
    public String getPreference(String userId, String key) {
        Properties p = (Properties) preferences.get(userId);
        return p == null ? null : p.getProperty(key);
    }

    /**
     * Opens a new report set of the report file; a catalog, when given, must be the report's.
     */
    public synchronized JetRptReportSet openReportSet(String fullFileName, String catalogName) throws JRScheduleException {
        JetRptReportSet report = fullFileName == null ? null : (JetRptReportSet) reports.get(fullFileName);
        if (report == null || (catalogName != null && !catalogName.equals(report.getCatalogName())))
            throw new JRScheduleException("No report " + fullFileName + " in catalog " + catalogName);
        JetRptReportSet set = report.open("rptset" + (++lastId));
        reportSets.put(set.getId(), set);
        return set;
    }

    public void closeReportSet(String rptsetId) {
        reportSets.remove(rptsetId);
    }

    /** Null for an unknown id. */
    public JetRptReportSet getReportSetById(String rptsetId) {
        return (JetRptReportSet) reportSets.get(rptsetId);
    }

    public jet.bean.ReportInfo[] getRuntimeReportSheetInfo(String rptsetId) {
        JetRptReportSet set = getReportSetById(rptsetId);
        JetRptReport[] rpts = set.getReports();
        jet.bean.ReportInfo[] infos = new jet.bean.ReportInfo[rpts.length];
        for (int i = 0; i < rpts.length; i++)
            infos[i] = new jet.bean.ReportInfo(rpts[i].getName(), rpts[i].getDisplayName(),
                    rpts[i].getDescription(), set.isClosed(rpts[i].getName()) ? 1 : 0);
        return infos;
    }

    /**
     * The report named by key, or by rptName when key is null, in the report set.
     */
    public JetRptReport getReport(String rptsetId, String rptName, String key) throws JRScheduleException {
        JetRptReportSet set = getReportSetById(rptsetId);
        if (set == null)
            throw new JRScheduleException("No report set " + rptsetId);
        String name = key == null ? rptName : key;
        JetRptReport rpt = set.getReport(name);
        if (rpt == null)
            throw new JRScheduleException("No report " + name + " in report set " + rptsetId);
        return rpt;
    }

    /** Null when the report has no object of that name. */
    public JetRptObject getObjectByInstName(String rptsetId, String rptName, String instName, String key) throws JRScheduleException {
        return getReport(rptsetId, rptName, key).getObjectByInstName(instName);
    }

    /** Makes the report current in its report set, and open again if it was closed. */
    public void activeReportSheet(String rptsetId, String rptName) {
        JetRptReportSet set = getReportSetById(rptsetId);
        set.setCurReportId(rptName);
        set.setClosed(rptName, false);
    }

    public ParamValueChangeListener getParamValueChangeListener(String rptsetId) {
        return new ParamValueChangeListener(getReportSetById(rptsetId));
    }

    /** Sets the report set's parameter values; an unknown report set gives error code 1 and the exception. */
    public ReportRst changeParameterValues(String rptsetId, Hashtable values) {
        JetRptReportSet set = getReportSetById(rptsetId);
        if (set == null)
            return new ReportRst(1, new JRScheduleException("No report set " + rptsetId));
        set.getParameterValues().putAll(values);
        return new ReportRst(0, null);
    }

    /** Answers the parameters of a report set that depend on a changed one. */
    public static class ParamValueChangeListener {
        private final JetRptReportSet set;

        ParamValueChangeListener(JetRptReportSet set) {
            this.set = set;
        }

        /** ParamDesc per dependent parameter with its new value. */
        public Vector paramValueChanged(String name, String value) {
            return set.getDependentParameters(name, value);
        }
    }
}
