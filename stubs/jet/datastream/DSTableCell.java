// Stand-in for a cell of a table object in the result: its spans and its objects.
package jet.datastream;

public class DSTableCell extends DSContainer {
    public DSTableCell(int objectType, DSTemplatible template) {
        super(objectType, template);
    }

    private int rowSpan = 1;
    private int colSpan = 1;

    public void setSpans(int rowSpan, int colSpan) {
        this.rowSpan = rowSpan;
        this.colSpan = colSpan;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public int getColSpan() {
        return colSpan;
    }
}
