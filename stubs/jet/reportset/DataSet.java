// Stand-in for the report engine's data set of a component: columns, rows and what it can do.
package jet.reportset;

import java.util.Vector;

public class DataSet {
    private final String[] columnNames;
    private final String[] columnDisplayNames;
    private final Vector rows = new Vector();
    private final Vector drillToDimensions = new Vector();
    private boolean hds;
    private boolean businessCube;

    public DataSet(String[] columnNames, String[] columnDisplayNames) {
        this.columnNames = columnNames;
        this.columnDisplayNames = columnDisplayNames;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public String[] getColumnDisplayNames() {
        return columnDisplayNames;
    }

    /** -1 for an unknown column. */
    public int getColumnIndex(String name) {
        for (int i = 0; i < columnNames.length; i++)
            if (columnNames[i].equals(name))
                return i;
        return -1;
    }

    public void addRow(Object[] row) {
        rows.add(row);
    }

    /** Object[] per row, one value per column. */
    public Vector getRows() {
        return rows;
    }

    public boolean isHDS() {
        return hds;
    }

    public void setHDS(boolean hds) {
        this.hds = hds;
    }

    /** Whether the data set can be turned into a business cube, which drilling needs. */
    public boolean isBusinessCube() {
        return businessCube;
    }

    public void setBusinessCube(boolean businessCube) {
        this.businessCube = businessCube;
    }

    public void addDrillToDimension(String dimension) {
        drillToDimensions.add(dimension);
    }

    public Vector getDrillToDimensions() {
        return drillToDimensions;
    }
}
