// Stand-in for an object of a report template: its instance name, its data set, and the filter
// and sort expressions in force on it; as a design object, its parent, children and properties.
package jet.report;

import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpression;
import jet.reportset.DataSet;

public class JetRptObject extends JetObject {
    private String instName;
    private DataSet dataSet;
    private final Vector filterExpressions = new Vector();
    private final Vector sortExpressions = new Vector();

    public JetRptObject() {
    }

    public JetRptObject(String instName, DataSet dataSet) {
        this.instName = instName;
        this.dataSet = dataSet;
    }

    public String getInstName() {
        return instName;
    }

    /** Null for an object that shows no data. */
    public DataSet getDataSet() {
        return dataSet;
    }

    public void addFilterExpression(IExpression expression) {
        filterExpressions.add(expression);
    }

    public Vector getFilterExpressions() {
        return filterExpressions;
    }

    /** Operator "asc" or "desc", no values. */
    public void addSortExpression(IExpression expression) {
        sortExpressions.add(expression);
    }

    public Vector getSortExpressions() {
        return sortExpressions;
    }

    /** The first object below this one with the instance name, depth first; null when none. */
    public JetObject nameToObject(String instName) {
        Vector children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            JetObject child = (JetObject) children.get(i);
            if (child instanceof JetRptObject) {
                JetRptObject object = (JetRptObject) child;
                if (instName != null && instName.equals(object.getInstName()))
                    return object;
                JetObject found = object.nameToObject(instName);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
