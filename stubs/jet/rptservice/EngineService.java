// Stand-in for the report engine's service behind DHTMLService.ds. It holds, in memory, the
// reports whoever plays the engine gave it, the report sets opened from them and the users'
// stored preferences; it runs, renders and queries nothing.
package jet.rptservice;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.datastream.Communicator;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ReportRst;

public class EngineService {
    private final Hashtable reports = new Hashtable();
    private final Hashtable reportSets = new Hashtable();
    private final Hashtable preferences = new Hashtable();
    private final Hashtable communicators = new Hashtable();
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
    public synchronized JetRptReportSet openReportSet(String fullFileName, String catalogName)
            throws JRScheduleException {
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
    public JetRptObject getObjectByInstName(String rptsetId, String rptName, String instName, String key)
            throws JRScheduleException {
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

    /**
     * The communicator of a report of a report set, the same for every call; null for an unknown
     * report set or report.
     */
    public synchronized Communicator getCommunicator(String rptsetId, String rptName) {
        JetRptReportSet set = getReportSetById(rptsetId);
        JetRptReport rpt = set == null || rptName == null ? null : set.getReport(rptName);
        if (rpt == null)
            return null;
        String id = rptsetId + "/" + rptName;
        Communicator communicator = (Communicator) communicators.get(id);
        if (communicator == null)
            communicators.put(id, communicator = new Communicator(rpt.getPages()));
        return communicator;
    }

    /**
     * The answers about a component (the report's object of that instance name) are its properties
     * of these names; a component without the property, or no component, answers false (null for
     * a name). An unknown report set or report is a JRScheduleException.
     */
    private Object componentInfo(String rptsetId, String rptName, String key, String instName, String info)
            throws JRScheduleException {
        JetRptObject component = getObjectByInstName(rptsetId, rptName, instName, key);
        JetProperty property = component == null ? null : component.getPropertyByName(info);
        return property == null ? null : property.getObject();
    }

    private boolean componentFlag(String rptsetId, String rptName, String key, String instName, String info)
            throws JRScheduleException {
        return Boolean.TRUE.equals(componentInfo(rptsetId, rptName, key, instName, info));
    }

    /** Whether the component can be turned into a report component: its "CanConvertToRC". */
    public boolean canConvertToRC(String rptsetId, String rptName, String instName, String key)
            throws JRScheduleException {
        return componentFlag(rptsetId, rptName, key, instName, "CanConvertToRC");
    }

    /** The name of the report component made from the component: its "RCName". */
    public String getRCNameForComp(String rptsetId, String rptName, String instName, String key)
            throws JRScheduleException {
        Object name = componentInfo(rptsetId, rptName, key, instName, "RCName");
        return name == null ? null : name.toString();
    }

    /** Whether the component shows no data: its "BlankDataComponent". */
    public boolean isBlankDataComponent(String rptsetId, String rptName, String instName, String key)
            throws JRScheduleException {
        return componentFlag(rptsetId, rptName, key, instName, "BlankDataComponent");
    }

    /** Whether the component is the report's main banded object: its "MainBandedObject". */
    public boolean isMainBandedObject(String rptsetId, String rptName, String instName, String key)
            throws JRScheduleException {
        return componentFlag(rptsetId, rptName, key, instName, "MainBandedObject");
    }

    /** Whether the crosstab can be shown as a chart: its "CanConvertToChart". */
    public boolean canConvertToChart(String rptsetId, String rptName, String instName, String key)
            throws JRScheduleException {
        return componentFlag(rptsetId, rptName, key, instName, "CanConvertToChart");
    }

    /** Whether the chart can be shown as a crosstab: its "CanConvertToCrosstab". */
    public boolean canConvertToCrosstab(String rptsetId, String rptName, String instName, String key)
            throws JRScheduleException {
        return componentFlag(rptsetId, rptName, key, instName, "CanConvertToCrosstab");
    }

    /** Whether the component's data comes from a business view: its "BaseOnBusinessLogic". */
    public boolean isBaseOnBusinessLogic(String rptsetId, String rptName, String key, String instName)
            throws JRScheduleException {
        return componentFlag(rptsetId, rptName, key, instName, "BaseOnBusinessLogic");
    }

    /** The name of the component's data set: its "DataSetName"; null when none. */
    public String getDataSetName(String rptsetId, String rptName, String key, String instName)
            throws JRScheduleException {
        Object name = componentInfo(rptsetId, rptName, key, instName, "DataSetName");
        return name == null ? null : name.toString();
    }

    /**
     * The columns of the data set of that name (that of the first object of the report whose
     * "DataSetName" it is); null when no object has it.
     */
    public String[] getAllAvailableBLColNamesForRsd(String rptsetId, String rptName, String key, String dataSetName)
            throws JRScheduleException {
        Vector objects = getReport(rptsetId, rptName, key).getObjects();
        for (int i = 0; i < objects.size(); i++) {
            JetRptObject object = (JetRptObject) objects.get(i);
            JetProperty name = object.getPropertyByName("DataSetName");
            if (name != null && dataSetName.equals(name.getObject()) && object.getDataSet() != null)
                return object.getDataSet().getColumnNames();
        }
        return null;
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
