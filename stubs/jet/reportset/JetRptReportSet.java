// Stand-in for a report set (a report file with its reports): as given to the engine, and each
// open copy of it with its own id, current report, closed reports and parameter values.
package jet.reportset;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import jet.formula.ParamDesc;

public class JetRptReportSet {
    private String id;
    private final String fullFileName;
    private final String catalogName;
    private final JetRptReport[] reports;
    private String curReportId;
    private final Set closed = new HashSet();
    private final Hashtable parameterValues = new Hashtable();
    private Hashtable dependencies = new Hashtable();

    public JetRptReportSet(String fullFileName, String catalogName, JetRptReport[] reports) {
        this.fullFileName = fullFileName;
        this.catalogName = catalogName;
        this.reports = reports;
        this.curReportId = reports[0].getName();
    }

    /** An open copy: the same reports and declared parameters, its own state. */
    public JetRptReportSet open(String id) {
        JetRptReportSet copy = new JetRptReportSet(fullFileName, catalogName, reports);
        copy.id = id;
        copy.parameterValues.putAll(parameterValues);
        copy.dependencies = dependencies;
        return copy;
    }

    public String getId() {
        return id;
    }

    public String getFullFileName() {
        return fullFileName;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public JetRptReport[] getReports() {
        return reports;
    }

    /** Null for an unknown name. */
    public JetRptReport getReport(String name) {
        for (int i = 0; i < reports.length; i++)
            if (reports[i].getName().equals(name))
                return reports[i];
        return null;
    }

    public String getCurReportId() {
        return curReportId;
    }

    public void setCurReportId(String curReportId) {
        this.curReportId = curReportId;
    }

    public boolean isClosed(String name) {
        return closed.contains(name);
    }

    public void setClosed(String name, boolean isClosed) {
        if (isClosed)
            closed.add(name);
        else
            closed.remove(name);
    }

    /** Parameter name -> value. */
    public Hashtable getParameterValues() {
        return parameterValues;
    }

    /**
     * Declares that when parameter takes value, dependent takes dependentValue (a cascading
     * parameter).
     */
    public void addParameterDependency(String parameter, String value, String dependent, Object dependentValue) {
        Vector list = (Vector) dependencies.get(parameter + "=" + value);
        if (list == null)
            dependencies.put(parameter + "=" + value, list = new Vector());
        list.add(new ParamDesc(dependent, dependentValue));
    }

    /** The parameters that take new values when parameter takes value; empty when none. */
    public Vector getDependentParameters(String parameter, String value) {
        Vector list = (Vector) dependencies.get(parameter + "=" + value);
        return list == null ? new Vector() : new Vector(list);
    }
}
