// Stand-in for a tabular object in the result: a container of its cells.
package jet.datastream;

public class DSTabular extends DSContainer {
    public DSTabular(int objectType, DSTemplatible template) {
        super(objectType, template);
    }
}
