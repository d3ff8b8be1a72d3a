package jet.webreport;

/**
 * A sheet of a report: status 3 active, 1 opened, 0 closed.
 */
public interface ReportSheetInfo {
	String getReportSheetID();

	String getReportSheetName();

	String getReportSheetDescription();

	int getReportSheetStatus();

	boolean isActive();

	boolean isClosed();

	boolean isOpened();
}
