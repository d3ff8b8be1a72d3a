/*
 * Exports the active sheet through a PortletExportReportBuilder and returns the built output under
 * the key "data" in a result created with 1 rather than 0. The env's UserInfo is added to the
 * parameter map handed to the builder.
 */
package jet.webreport.service.action;

import com.jinfonet.util.JDLog;

import java.util.Map;

import jet.webreport.ActionParameter;
import jet.webreport.ActionResult;
import jet.webreport.UserInfo;
import jet.webreport.service.ActionResultImpl;
import jet.webreport.service.builder.PortletExportReportBuilder;

public final class ExportSheetAction extends AbstractAction {
	public ExportSheetAction() {
	}

	public ActionResult doAction(ActionParameter param) {
		super.log(param);
		ActionResultImpl result = new ActionResultImpl(1);
		PortletExportReportBuilder builder = new PortletExportReportBuilder();
		Map params = param.getAllParameters();
		// This puts directly into the map returned by getAllParameters, without copying it first.
		params.put("UserInfo", (UserInfo) env.getObject("UserInfo"));

		try {
			result.setResultByKey("data", builder.buildReport(this.channel_id, this.rptset_id, this.sheet_id, params));
			result.setErrorCode(0);
		}
		catch (Exception ex) {
			if (JDLog.isError(2))
				JDLog.error(2, ex);

			result.setErrorCode(-1);
			// When the builder throws, no "data" entry is set.
			result.setErrorMessage(ex.getMessage());
		}

		return result;
	}
}
