package jet.webreport;

import java.util.Iterator;

import jet.webreport.beans.FieldName;

/**
 * The values of one column.
 */
public interface ValuesInfo {
	Iterator getAllValues();

	FieldName getFieldName();
}
