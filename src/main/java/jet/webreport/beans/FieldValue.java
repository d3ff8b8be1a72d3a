package jet.webreport.beans;

import java.io.Serializable;

/**
 * A value of a column and its text for the user's locale.
 */
public class FieldValue implements Serializable {
	private static final long serialVersionUID = 1L;
	private Object value;
	private String text;

	public FieldValue(Object value, String text) {
		this.value = value;
		this.text = text;
	}

	public Object getValue() {
		return value;
	}

	public String getText() {
		return text;
	}

	public String toString() {
		return text;
	}
}
