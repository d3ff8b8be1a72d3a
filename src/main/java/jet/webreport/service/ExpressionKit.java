package jet.webreport.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.rptservice.EngineService;
import jet.webreport.beans.Expression;
import jet.webreport.beans.FieldName;

/**
 * Reads a component's filter and sort expressions, and translates expressions between the engine
 * and the beans the portal sees, on the component's column map (FieldName by column name, with the
 * user's locale under "jrd.param.locale").
 */
public class ExpressionKit {
	/**
	 * The engine's filter expressions (IExpression) on the component; empty when it has none.
	 */
	public static List getFilterExpression(EngineService ds, JetRptReport rpt, String rptsetId, String rptName,
			String key, String componentName) {
		JetRptObject object = rpt.getObjectByInstName(componentName);
		return object == null ? new ArrayList() : new ArrayList(object.getFilterExpressions());
	}

	/**
	 * The component's sort expressions, translated to Expressions on the column map.
	 */
	public static List getSortExpression(EngineService ds, JetRptReport rpt, String rptsetId, String rptName,
			String key, String componentName, Map columns) {
		List list = new ArrayList();
		JetRptObject object = rpt.getObjectByInstName(componentName);
		if (object != null)
			for (int i = 0; i < object.getSortExpressions().size(); i++)
				list.add(transIExpression((IExpression) object.getSortExpressions().get(i), columns));
		return list;
	}

	/**
	 * Engine to bean: the column becomes its FieldName from the map (its own name when the map
	 * lacks it) and each value its text for the map's locale.
	 */
	public static Expression transIExpression(IExpression expression, Map columns) {
		Object field = columns.get(expression.getColumnName());
		if (!(field instanceof FieldName))
			field = new FieldName(expression.getColumnName(), expression.getColumnName());
		Locale locale = (Locale) columns.get("jrd.param.locale");
		List values = new ArrayList();
		Object[] engineValues = expression.getValues();
		for (int i = 0; engineValues != null && i < engineValues.length; i++)
			values.add(DataKit.toText(engineValues[i], locale == null ? Locale.getDefault() : locale));
		return new Expression((FieldName) field, expression.getOperator(), values);
	}

	/**
	 * Bean to engine, on the component's column of that name; a column the component lacks throws
	 * IllegalArgumentException.
	 */
	public static IExpression transExpression(Expression expression, Map columns) {
		Object field = columns == null ? null : columns.get(expression.getField().getName());
		if (!(field instanceof FieldName))
			throw new IllegalArgumentException("No column " + expression.getField().getName());
		return new IExpression(((FieldName) field).getName(), expression.getOperator(), expression.getValues().toArray());
	}
}
