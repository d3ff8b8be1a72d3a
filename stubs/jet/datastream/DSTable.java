// Stand-in for a table in the result: a container of its header columns.
package jet.datastream;

public class DSTable extends DSContainer {
    public DSTable(int objectType, DSTemplatible template) {
        super(objectType, template);
    }
}
