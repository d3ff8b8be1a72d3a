/*
 * Lists the components of a report sheet that have a data set and wraps each one's instance name
 * in a filterable, sortable or drillable info object. All three methods share dataComponents. It
 * keeps only the objects for which DataKit finds a data set that is not null.
 */
package jet.webreport.service;

import java.util.Iterator;
import java.util.List;

import jet.report.JetRptObject;
import jet.reportset.JetRptReport;

/**
 * Finds the components of a report that can be filtered, sorted or drilled: those that show data.
 */
public class ComponentKit {
	public static List getFilterableComponents(List list, JetRptReport rpt) {
		// The caller's list is appended to and returned, not cleared, so passing the same list
		// twice gives duplicate entries.
		for (Iterator i = dataComponents(rpt); i.hasNext();)
			list.add(new FilterableInfoImpl(((JetRptObject) i.next()).getInstName()));
		return list;
	}

	public static List getSortableComponents(List list, JetRptReport rpt) {
		for (Iterator i = dataComponents(rpt); i.hasNext();)
			list.add(new SortableInfoImpl(((JetRptObject) i.next()).getInstName()));
		return list;
	}

	public static List getDrillableComponents(List list, JetRptReport rpt) {
		for (Iterator i = dataComponents(rpt); i.hasNext();)
			list.add(new DrillableInfoImpl(((JetRptObject) i.next()).getInstName()));
		return list;
	}

	private static Iterator dataComponents(JetRptReport rpt) {
		// An object whose getDataSet returns null, such as a plain label, is filtered out here.
		return rpt.getObjects().stream().filter(o -> DataKit.getDataSetByJetRptObject((JetRptObject) o) != null).iterator();
	}
}
