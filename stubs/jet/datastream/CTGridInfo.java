// Stand-in for one cell of a crosstab's grid in the result: its spans, its place and fill, whether
// it is a header (type 1 column, 2 row) and expanded, and the fields in it.
package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

public class CTGridInfo {
    /** The cell's bounds, in report units. */
    public Rectangle bgRect = new Rectangle();
    /** The cell's fill; null for none. */
    public Color fillColor;
    /** 1 for a column header, 2 for a row header, 0 for another cell. */
    public int type;
    private final Vector children = new Vector();
    private int rowSpan = 1;
    private int colSpan = 1;
    private boolean dbHeader;
    private boolean expanded = true;

    public CTGridInfo(int type, Rectangle bgRect, int rowSpan, int colSpan) {
        this.type = type;
        this.bgRect = bgRect;
        this.rowSpan = rowSpan;
        this.colSpan = colSpan;
    }

    /** The fields in the cell (DSField). */
    public Vector getChildren() {
        return children;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public int getColSpan() {
        return colSpan;
    }

    /** Whether the cell is a header made from a data column. */
    public boolean isDbHeader() {
        return dbHeader;
    }

    public void setDbHeader(boolean dbHeader) {
        this.dbHeader = dbHeader;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
