// Stand-in for a cell of a tabular object in the result: its place in the grid and its objects.
package jet.datastream;

public class DSTabularCell extends DSContainer {
    public DSTabularCell(int objectType, DSTemplatible template) {
        super(objectType, template);
    }

    private int columnIndex;
    private int rowIndex;
    private int columnSpan = 1;
    private int rowSpan = 1;

    public void setCell(int columnIndex, int rowIndex, int columnSpan, int rowSpan) {
        this.columnIndex = columnIndex;
        this.rowIndex = rowIndex;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public int getRowSpan() {
        return rowSpan;
    }
}
