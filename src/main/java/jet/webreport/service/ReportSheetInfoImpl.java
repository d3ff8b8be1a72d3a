/*
 * Holds one sheet's id, display name, description and numeric status, where 3 reads as active, 1
 * as open and 0 as closed; a new instance starts at 0.
 */
package jet.webreport.service;

import java.io.Serializable;

import jet.webreport.ReportSheetInfo;

public final class ReportSheetInfoImpl implements ReportSheetInfo, Serializable {
	private static final long serialVersionUID = 1756823128307065728L;
	private String sheetId;
	private String sheetName;
	private String sheetDesc;
	private int sheetStatus;

	public ReportSheetInfoImpl(String id) {
		// Name defaults to the id and description to an empty string.
		this(id, id, "");
	}

	public ReportSheetInfoImpl(String id, String name, String desc) {
		sheetId = id;
		sheetName = name;
		sheetDesc = desc;
	}

	public String getReportSheetID() {
		return sheetId;
	}

	public String getReportSheetName() {
		return sheetName;
	}

	public void setReportSheetName(String name) {
		sheetName = name;
	}

	public String getReportSheetDescription() {
		return sheetDesc;
	}

	public void setReportSheetDescription(String desc) {
		sheetDesc = desc;
	}

	public int getReportSheetStatus() {
		return sheetStatus;
	}

	public void setReportSheetStatus(int status) {
		sheetStatus = status;
	}

	public boolean isActive() {
		return sheetStatus == 3;
	}

	public boolean isClosed() {
		return sheetStatus == 0;
	}

	public boolean isOpened() {
		return sheetStatus == 1;
	}

	/**
	 * Hash depends only on the sheet id; equals is not overridden, so equality stays object
	 * identity.
	 */
	public int hashCode() {
		return getReportSheetID().hashCode();
	}

}
