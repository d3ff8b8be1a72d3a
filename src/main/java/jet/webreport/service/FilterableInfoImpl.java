package jet.webreport.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A component that can be filtered: its name, its columns (FieldName) and the filters on it
 * (Expression).
 */
public class FilterableInfoImpl implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private List columnNames = new ArrayList();
	private List expressions = new ArrayList();

	public FilterableInfoImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(List columnNames) {
		this.columnNames = columnNames;
	}

	public List getExpressions() {
		return expressions;
	}

	public void addExpression(jet.webreport.beans.Expression expression) {
		expressions.add(expression);
	}
}
