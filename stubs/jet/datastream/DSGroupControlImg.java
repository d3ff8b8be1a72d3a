// Stand-in for the expand/collapse image of a group in the result.
package jet.datastream;

public class DSGroupControlImg extends JRVisiableResult {
    public DSGroupControlImg(int objectType, DSTemplatible template) {
        super(objectType, template);
    }
}
