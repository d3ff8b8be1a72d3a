// Stand-in for a cell of a table object in a report template: its place in the table's grid.
package jet.report.table;

import jet.report.JRObjectTemplate;

public class JetRptTableCell extends JRObjectTemplate {
    private int xIndex;
    private int yIndex;

    /** The column of the cell, from 0. */
    public int getXIndex() {
        return xIndex;
    }

    /** The row of the cell within its header, group or detail, from 0. */
    public int getYIndex() {
        return yIndex;
    }

    public void setIndexes(int xIndex, int yIndex) {
        this.xIndex = xIndex;
        this.yIndex = yIndex;
    }

    public JetRptTableCell(String instName, int objectType) {
        super(instName, objectType);
    }
}
