/*
 * Forwards a drill-by-value request to the DHTMLService with op code 39, adding the current
 * channel, report set and sheet IDs to a copy of the request parameters. The caller stays on the
 * same channel: success gives code 0 and that channel ID, while an exception gives -1 and its
 * message.
 */
package jet.webreport.service.action;

import com.jinfonet.util.JDLog;

import java.util.Hashtable;
import java.util.Properties;

import jet.web.dhtml.DHTMLService;
import jet.webreport.ActionParameter;
import jet.webreport.ActionResult;
import jet.webreport.service.ActionResultImpl;

public final class DrillByValueAction extends AbstractAction {

	public DrillByValueAction() {

	}

	public ActionResult doAction(ActionParameter param) {

		super.log(param);
		ActionResultImpl result = new ActionResultImpl(0);

		Properties prop = param.getAllParameters();

		Hashtable params = new Hashtable(prop);

		DHTMLService dhtmlservice = (DHTMLService) env.getObject("DHTMLService");

		// These fixed keys replace any request entries of the same name.
		params.put("op", String.valueOf(39));
		params.put("sessionid", this.channel_id);
		params.put("rptsetid", this.rptset_id);
		params.put("rptname", this.sheet_id);

		try {
			dhtmlservice.dispatch(params);
		} catch (Exception ex) {

			if (JDLog.isError(2))
				JDLog.error(2, ex);

			result.setErrorCode(-1);
			result.setErrorMessage(ex.getMessage());
			return result;
		}

		result.setChannelID(this.channel_id);
		result.setErrorCode(0);
		return result;
	}
}
