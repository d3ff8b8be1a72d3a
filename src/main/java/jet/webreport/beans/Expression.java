package jet.webreport.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A filter or sort expression on a column: the column, an operator and the values' texts. A sort
 * expression has the operator "asc" or "desc" and no values. The text form, which parseExpression
 * reads back, is the column name in brackets, the operator and the values quoted and separated by
 * commas, such as [Region] in "East","West"; a quote or backslash in a value is written after a
 * backslash.
 */
public class Expression implements Serializable {
	private static final long serialVersionUID = 1L;
	private FieldName field;
	private String operator;
	private List values;

	public Expression(FieldName field, String operator, List values) {
		this.field = field;
		this.operator = operator;
		this.values = values;
	}

	public FieldName getField() {
		return field;
	}

	public String getOperator() {
		return operator;
	}

	/**
	 * The values' texts.
	 */
	public List getValues() {
		return values;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append('[').append(field.getName()).append("] ").append(operator);
		for (int i = 0; i < values.size(); i++) {
			buf.append(i == 0 ? " \"" : ",\"");
			String value = (String) values.get(i);
			for (int j = 0; j < value.length(); j++) {
				char c = value.charAt(j);
				if (c == '"' || c == '\\')
					buf.append('\\');
				buf.append(c);
			}
			buf.append('"');
		}
		return buf.toString();
	}

	/**
	 * Reads the text form toString writes; the column's display name is its name. Text in another
	 * form throws IllegalArgumentException.
	 */
	public static Expression parseExpression(String text) {
		String str = text.trim();
		int end = str.indexOf(']');
		int quote = str.indexOf('"');
		if (!str.startsWith("[") || end < 0 || (quote >= 0 && quote < end))
			throw new IllegalArgumentException("Not an expression: " + text);
		String name = str.substring(1, end);
		String operator = (quote < 0 ? str.substring(end + 1) : str.substring(end + 1, quote)).trim();
		if (operator.length() == 0)
			throw new IllegalArgumentException("No operator: " + text);
		List values = new ArrayList();
		int i = quote;
		while (i >= 0 && i < str.length()) {
			if (str.charAt(i) != '"')
				throw new IllegalArgumentException("Value not quoted: " + text);
			StringBuffer value = new StringBuffer();
			for (i++; i < str.length() && str.charAt(i) != '"'; i++) {
				if (str.charAt(i) == '\\')
					i++;
				if (i < str.length())
					value.append(str.charAt(i));
			}
			if (i >= str.length())
				throw new IllegalArgumentException("Value not closed: " + text);
			values.add(value.toString());
			i++;
			if (i < str.length()) {
				if (str.charAt(i) != ',')
					throw new IllegalArgumentException("Values not separated by commas: " + text);
				i++;
			}
		}
		return new Expression(new FieldName(name, name), operator, values);
	}
}
