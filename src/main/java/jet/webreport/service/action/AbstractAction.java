/*
 * Shared base for the report actions. init reads the channel, report set and active sheet IDs from
 * the ActionEnv and looks up the DHTMLService and its DHTMLRptSet. It keeps them in protected
 * fields that subclasses read in doAction, so init has to run first.
 */
package jet.webreport.service.action;

import com.jinfonet.util.JDLog;

import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLService;
import jet.webreport.ActionParameter;
import jet.webreport.service.Action;
import jet.webreport.service.ActionEnv;

public abstract class AbstractAction implements Action {
	protected ActionEnv env;
	protected String channel_id;
	protected String rptset_id;
	protected String sheet_id;
	protected DHTMLService service;
	protected DHTMLRptSet rptset;

	public AbstractAction() {
	}

	/**
	 * With a null env every field stays null, and rptset is resolved only when the env holds a
	 * DHTMLService.
	 */
	public void init(ActionEnv env) {
		this.env = env;

		if (env == null)
			return;

		this.channel_id = env.getChannelID();
		this.rptset_id = env.getReportID();
		this.sheet_id = env.getActiveSheetID();

		this.service = (DHTMLService) env.getObject("DHTMLService");

		if (this.service != null) {
			this.rptset = this.service.getDHTMLRptSet(this.channel_id,
					this.rptset_id);
		}
	}

	public void log(ActionParameter param) {
		// The message includes every request parameter, so it is built only when trace level 6 is
		// enabled.
		if (JDLog.isTrace(6)) {
			StringBuffer buf = new StringBuffer("DHTML--");
			buf.append(param.getActionName());
			buf.append(" channel=").append(channel_id);
			buf.append(" report=").append(rptset_id);
			buf.append(" sheet=").append(sheet_id);
			buf.append(" parameters=...\r\n");
			buf.append(param.getAllParameters());
			JDLog.trace(6, buf.toString());
		}
	}
}
