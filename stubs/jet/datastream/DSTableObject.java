// Stand-in for a table object in the result: its rows (DSTableRow) of cells (DSTableCell),
// vertical or horizontal, and its blocks.
package jet.datastream;

import java.util.List;
import java.util.Vector;

public class DSTableObject extends DSContainer {
    private boolean horizontal;
    private int totalBlockNum = -1;

    public DSTableObject(int objectType, DSTemplatible template) {
        super(objectType, template);
    }

    /** Whether the rows run across the page, so the table is shown turned: rows become columns. */
    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    /** The number of blocks the table is split into; -1 when it is not split. */
    public int getTotalBlockNum() {
        return totalBlockNum;
    }

    public void setTotalBlockNum(int totalBlockNum) {
        this.totalBlockNum = totalBlockNum;
    }

    /**
     * The cells as shown, a List of cells per shown row: the cells of each row; for a horizontal
     * table the n-th shown row holds the n-th cell of every row.
     */
    public List getCells() {
        Vector rows = new Vector();
        Vector children = getChildren();
        for (int i = 0; i < children.size(); i++) {
            Vector cells = ((DSTableRow) children.get(i)).getChildren();
            if (!horizontal) {
                rows.add(new Vector(cells));
                continue;
            }
            for (int j = 0; j < cells.size(); j++) {
                if (rows.size() <= j)
                    rows.add(new Vector());
                ((Vector) rows.get(j)).add(cells.get(j));
            }
        }
        return rows;
    }
}
