// Stand-in for a row of a table object in the result: a container of its cells.
package jet.datastream;

public class DSTableRow extends DSContainer {
    public DSTableRow(int objectType, DSTemplatible template) {
        super(objectType, template);
    }
}
