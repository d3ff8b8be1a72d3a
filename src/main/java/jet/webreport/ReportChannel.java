/*
 * Declares what a portal does with one open report through a channel: read channel and report
 * info, list a sheet's filterable, sortable and drillable components, page through a column's
 * values, change a sheet's state, run named actions, and close.
 */
package jet.webreport;

import java.util.Collection;

/**
 * One user's hold on one open report: its info, components, column values, sheets and actions.
 */
public interface ReportChannel {
	void registerListener(ChannelListener listener);

	ReportChannelInfo getChannelInfo();

	String getChannelID();

	ReportInfo getReportInfo();

	Collection getFilterableComponents(String sheetId);

	Collection getSortableComponents(String sheetId);

	Collection getDrillableComponents(String sheetId);

	Collection getColumnValues(String sheetID, String componentName, String columnName, int beginRow, int rowNum,
			boolean setDistinct);

	ActionResult activeSheet(String sheetId);

	ActionResult closeSheet(String sheetId);

	ActionResult openSheet(String sheetId);

	ActionResult deleteSheet(String sheetId);

	ActionResult doAction(ActionParameter parameter);

	void close();
}
