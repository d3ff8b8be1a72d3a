// Stand-in for a crosstab of a report template: its layout, where its totals go and which it leaves out.
package jet.report;

import jet.controls.JetBoolean;

public class JetRptCTCrossTab extends JRObjectTemplate {
    /** Whether the crosstab is laid out as a plain table. */
    public final JetBoolean isTableStyle = new JetBoolean("IsTableStyle", false);
    /** Whether the aggregates are laid out down rather than across. */
    public final JetBoolean verticalLayout = new JetBoolean("VerticalLayout", false);
    private boolean columnTotalOnLeft;
    private boolean rowTotalOnTop;
    private boolean suppressColumnSubTotal;
    private boolean suppressRowSubTotal;
    private boolean suppressColumnGrandTotal;
    private boolean suppressRowGrandTotal;

    /** Whether column totals come before the columns they total; the context is not used here. */
    public boolean getColumnTotalOnLeft(Object context) {
        return columnTotalOnLeft;
    }

    /** Whether row totals come before the rows they total; the context is not used here. */
    public boolean getRowTotalOnTop(Object context) {
        return rowTotalOnTop;
    }

    public void setTotalPlaces(boolean columnTotalOnLeft, boolean rowTotalOnTop) {
        this.columnTotalOnLeft = columnTotalOnLeft;
        this.rowTotalOnTop = rowTotalOnTop;
    }

    /** Whether every subtotal of the column (true) or row (false) dimensions is left out. */
    public boolean isSuppressSubTotal(boolean column) {
        return column ? suppressColumnSubTotal : suppressRowSubTotal;
    }

    /** Whether the grand total of the columns (true) or rows (false) is left out. */
    public boolean isSuppressGrandTotal(boolean column) {
        return column ? suppressColumnGrandTotal : suppressRowGrandTotal;
    }

    public void setSuppressed(boolean column, boolean subTotal, boolean grandTotal) {
        if (column) {
            suppressColumnSubTotal = subTotal;
            suppressColumnGrandTotal = grandTotal;
        } else {
            suppressRowSubTotal = subTotal;
            suppressRowGrandTotal = grandTotal;
        }
    }

    public JetRptCTCrossTab(String instName, int objectType) {
        super(instName, objectType);
    }
}
