package jet.webreport.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import jet.webreport.ReportInfo;
import jet.webreport.ReportSheetInfo;

/**
 * Report-level info. The sheet list is refilled by ReportChannelImpl.getReportInfo on each call.
 */
public final class ReportInfoImpl implements ReportInfo, Serializable {
    private static final long serialVersionUID = 941108355325378867L;
    private String reportId;
	private String reportName;
	private String catalogName;
	private String reportRealPath;
	private String catalogRealPath;
	private Collection sheets;

	/**
	 * Create a ReportInfoImpl instance.
	 * 
	 * @param id
	 *            - report id
	 */
	public ReportInfoImpl(String id) {
		reportId = id;
		sheets = new ArrayList();

	}

	/**
	 * Returns an id of the report.
	 * 
	 * @return an id of the report
	 */
	public String getReportID() {
		return this.reportId;
	}
	
	public String getReportName() {
		return this.reportName;
	}
	
	public void setReportName(String name) {
		this.reportName = name;
	}

	/**
	 * Returns the name of the report catalog.
	 * 
	 * @return the catalog name
	 */
	public String getCatalogName() {
		return this.catalogName;
	}
	
	public void setCatalogName(String name) {
		this.catalogName = name;
	}

	/**
	 * Get the system path of the report file.
	 * 
	 * @return the system path of report file
	 */
	public String getReportRealPath() {
		return this.reportRealPath;
	}
	
	public void setReportRealPath(String path) {
		this.reportRealPath = path;
	}

	public String getCatalogRealPath() {
		return this.catalogRealPath;
	}
	
	public void setCatalogRealPath(String path) {
		this.catalogRealPath = path;
	}

	public Collection getAllReportSheetInfos() {
		// Returns the live list, so a later getReportInfo on the channel clears and refills what
		// the caller holds.
		return sheets;
	}
	
	public void addSheet(ReportSheetInfoImpl info) {
		sheets.add(info);
	}
	
	public void clear() {
		sheets.clear();
	}

	/**
	 * Matches on sheet ID only, never on display name. A null argument or no match returns null.
	 */
	public ReportSheetInfo getReportSheetInfo(String sheetIdOrName) {
		Iterator iterator = sheets.iterator();
		ReportSheetInfoImpl reportSheetInfo;
		do {
			if (!iterator.hasNext())
				break;
			reportSheetInfo = (ReportSheetInfoImpl) iterator.next();
			if (sheetIdOrName != null && sheetIdOrName.equals(reportSheetInfo.getReportSheetID()))
				return reportSheetInfo;
		} while (true);
		return null;
	}
}
