// Stand-in for a crosstab in the result: its grid (rows of CTGridInfo), header depths and blocks.
package jet.datastream;

import java.util.Vector;

public class DSCrossTab extends DSContainer {
    private final Vector gridInfos = new Vector();
    private Vector colHeaderVector;
    private int rowDepth;
    private int totalColBlockNum = -1;
    private int totalRowBlockNum = -1;

    public DSCrossTab(int objectType, DSTemplatible template) {
        super(objectType, template);
    }

    /** The grid: a Vector of CTGridInfo per row. */
    public Vector getGridInfos() {
        return gridInfos;
    }

    /** The column headers, one per column dimension; null when none. */
    public Vector getColHeaderVector() {
        return colHeaderVector;
    }

    public void setColHeaderVector(Vector colHeaderVector) {
        this.colHeaderVector = colHeaderVector;
    }

    /** The number of row dimensions. */
    public int getRowDepth() {
        return rowDepth;
    }

    public void setRowDepth(int rowDepth) {
        this.rowDepth = rowDepth;
    }

    /** The number of column blocks the crosstab is split into; -1 when it is not split. */
    public int getTotalColBlockNum() {
        return totalColBlockNum;
    }

    public int getTotalRowBlockNum() {
        return totalRowBlockNum;
    }

    public void setTotalBlockNums(int totalColBlockNum, int totalRowBlockNum) {
        this.totalColBlockNum = totalColBlockNum;
        this.totalRowBlockNum = totalRowBlockNum;
    }
}
