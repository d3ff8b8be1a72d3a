package jet.webreport;

import java.util.Collection;

/**
 * A report open in a channel and its sheets.
 */
public interface ReportInfo {
	String getReportID();

	String getReportName();

	String getCatalogName();

	String getReportRealPath();

	String getCatalogRealPath();

	Collection getAllReportSheetInfos();

	ReportSheetInfo getReportSheetInfo(String sheetIdOrName);
}
