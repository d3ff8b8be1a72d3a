/*
 * Jumps to a linked report in a new DHTML session. A new channel ID is made and a session is
 * created for the user from the env's UserInfo. Then op code 101 is dispatched with both the new
 * channel ID and the current one. The report set ID that comes back is wrapped in a
 * ReportChannelImpl for the new channel, named from the parent report set's folder plus the target
 * file name and tagged with the env's catalog name.
 */
package jet.webreport.service.action;

import com.jinfonet.util.JDLog;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;

import jet.web.dhtml.DHTMLService;
import jet.webreport.ActionParameter;
import jet.webreport.ActionResult;
import jet.webreport.UserInfo;
import jet.webreport.service.ActionResultImpl;
import jet.webreport.service.ReportChannelImpl;

public final class GoToAction extends AbstractAction {

	public GoToAction() {

	}

	public ActionResult doAction(ActionParameter param) {

		super.log(param);
		ActionResultImpl result = new ActionResultImpl(0);

		Properties prop = param.getAllParameters();

		Hashtable params = new Hashtable(prop);

		DHTMLService dhtmlservice = (DHTMLService) env.getObject("DHTMLService");

		UserInfo uinfo = (UserInfo)env.getObject("UserInfo");
		String userid = uinfo.getUserID();
        // The new session id goes under "channel_id", while
        // "sessionid" keeps the current channel.
        String newChannelId = ReportChannelImpl.makeChannleID();
        // Any other return value is treated as success and the flow continues.
        int retval = dhtmlservice.createDHTMLSession(newChannelId, userid);
        // 2: the session could not be created
        if (retval == 2) {
            result.setErrorCode(-1);
            result.setErrorMessage("");
            return result;
        }

        params.put("channel_id", newChannelId);

		params.put("op", String.valueOf(101));
		params.put("sessionid", this.channel_id);
		params.put("rptsetid", this.rptset_id);
		params.put("rptname", this.sheet_id);

		Hashtable restable;
		try {
			restable = dhtmlservice.dispatch(params);
		} catch (Exception ex) {

			if (JDLog.isError(2))
				JDLog.error(2, ex);

			result.setErrorCode(-1);
			result.setErrorMessage(ex.getMessage());
			return result;
		}

		// The returned ID is taken without checking it against the current report set.
		String rptsetid = (String) restable.get("rptsetid");
		ReportChannelImpl rptchannel = new ReportChannelImpl(uinfo,newChannelId, rptsetid, true);
		String reportname = dhtmlservice.ds.getReportSetById(rptsetid).getFullFileName();
		// Drops the directory part: "/reports/sales/target.cls" with "/" as separator becomes
		// "target.cls"; without a separator the whole name stays.
		reportname = reportname.substring(reportname.lastIndexOf(File.separator)+1);
		String parent_rptsetname = (String) env.getObject("rptset_name");
		// "sales/summary.cls" yields "sales/", giving the name "sales/target.cls"; a name without
		// a slash yields an empty prefix.
		parent_rptsetname = parent_rptsetname.substring(0,parent_rptsetname.lastIndexOf("/")+1);

		rptchannel.setReportName(parent_rptsetname + reportname);
		rptchannel.setCatalogName((String) env.getObject("catalg_name"));

		// The caller is pointed at the new channel, not the one it came from.
		result.setChannelID(newChannelId);
		result.setErrorCode(0);
		return result;
	}
}
