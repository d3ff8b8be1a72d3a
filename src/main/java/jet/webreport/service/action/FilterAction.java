/*
 * Applies a filter to one component of the current sheet through the DHTMLService with op code 25.
 * Besides the usual session IDs, it builds a nested engineParams table holding report set, sheet,
 * component name, an optional subreport keyword and an optional filter expression, and passes it
 * under "jrd.param.engparams". The expression arrives either as text to parse or as an Expression
 * object. It is converted with a column map that the env holds under "filter_compcolumns" followed
 * by the component name.
 */
package jet.webreport.service.action;

import com.jinfonet.util.JDLog;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import jet.dataengine.api.expression.IExpression;
import jet.web.dhtml.DHTMLService;
import jet.webreport.ActionParameter;
import jet.webreport.ActionResult;
import jet.webreport.beans.Expression;
import jet.webreport.service.ActionResultImpl;
import jet.webreport.service.ExpressionKit;

public class FilterAction extends AbstractAction {
	public FilterAction() {
	}

	public ActionResult doAction(ActionParameter param) {
		super.log(param);
		ActionResultImpl result = new ActionResultImpl(0);
		Properties prop = param.getAllParameters();
		Hashtable params = new Hashtable(prop);
		DHTMLService dhtmlservice = (DHTMLService) env.getObject("DHTMLService");
		params.put("op", String.valueOf(25));
		params.put("sessionid", this.channel_id);
		params.put("rptsetid", this.rptset_id);
		params.put("rptname", this.sheet_id);
		Hashtable engineParams = new Hashtable();
		engineParams.put("rpt_set_id", this.rptset_id);
		engineParams.put("rpt_name", this.sheet_id);

		String name = prop.getProperty("jrd.param.component");
		// jrd.param.component is required, because Hashtable refuses null values and put throws
		// NullPointerException when it is absent.
		engineParams.put("comp_name", name);

		String keyword = prop.getProperty("jrd.param.subrptkey");
		// Added only when present, since Hashtable cannot hold null.
		if (keyword != null) {
			engineParams.put("engine_keyword", keyword);
		}
		Object exprobj = prop.get("jrd.param.expression");
		Expression expr = null;
		IExpression realexpr = null;
		// A blank or whitespace-only string leaves expr null; a non-String value is cast to
		// Expression, so an absent entry also ends as null.
		if (exprobj instanceof String) {
			String exprstr = (String) exprobj;
			if (exprstr.trim().length() > 0) {
				expr = Expression.parseExpression(exprstr);
			}
		} else {
			expr = (Expression) exprobj;
		}
		if (expr != null) {
			realexpr = ExpressionKit.transExpression(expr, (Map) env.getObject("filter_compcolumns" + name));
		}
		// With no converted expression, the engine gets no filter_expression key at all.
		if (realexpr != null) {
			engineParams.put("filter_expression", realexpr);
		}
		params.put("jrd.param.engparams", engineParams);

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
