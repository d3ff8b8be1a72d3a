/*
 * Collects field values for one FieldName in insertion order and hands them out through an
 * iterator over the live list.
 */
package jet.webreport.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import jet.webreport.ValuesInfo;
import jet.webreport.beans.FieldName;
import jet.webreport.beans.FieldValue;

public final class ValuesInfoImpl implements ValuesInfo, Serializable {
    private static final long serialVersionUID = -4682687154119474638L;
    /**
     * getAllValues iterates this list directly, so adding a value while iterating makes the
     * iterator fail fast.
     */
    private ArrayList values;
	private FieldName fieldName;

	public ValuesInfoImpl() {
		values = new ArrayList();
	}

	public ValuesInfoImpl(FieldName fieldName) {
		this();
		setFieldName(fieldName);
	}

	public Iterator getAllValues() {
		return values.iterator();
	}

	public void addValue(FieldValue value) {
		values.add(value);
	}
	
	public FieldName getFieldName() {
		return fieldName;
	}

	public void setFieldName(FieldName fieldName) {
		this.fieldName = fieldName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		// Empties and drops the list when the object is finalized, then runs the superclass
		// finalizer.
		values.clear();
		values = null;
		super.finalize();
	}
}
