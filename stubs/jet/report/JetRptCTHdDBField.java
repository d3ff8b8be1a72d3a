// Stand-in for a data field in a crosstab header of a report template: its column, header depth and axis.
package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetString;

public class JetRptCTHdDBField extends JetRptDBField {
    /** Whether the field is in the X (column) header rather than the Y (row) header. */
    public final JetBoolean isXheader = new JetBoolean("IsXheader", false);
    /** The business-logic column name, when the column comes from one; null or "" otherwise. */
    public final JetString blColumnName = new JetString("BLColumnName", null);
    private String columnName;
    private int depth;

    /** The data column of the header; the context is not used here. */
    public String getColumnName(Object context) {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /** The header level the field is at, from 0; the context is not used here. */
    public int getDepth(Object context) {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public JetRptCTHdDBField(String instName, int objectType) {
        super(instName, objectType);
    }
}
