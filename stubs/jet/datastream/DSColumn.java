// Stand-in for a header column of a table in the result.
package jet.datastream;

public class DSColumn extends JRVisiableResult {
    public DSColumn(int objectType, DSTemplatible template) {
        super(objectType, template);
    }
}
