package jet.webreport.beans;

import java.io.Serializable;

/**
 * A column of a component: its name in the report and the name shown to the user.
 */
public class FieldName implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String displayName;

	public FieldName(String name, String displayName) {
		this.name = name;
		this.displayName = displayName;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String toString() {
		return name;
	}
}
