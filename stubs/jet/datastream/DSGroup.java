// Stand-in for a group in the result: its properties (isExpandData, ShrinkFooter, ...).
package jet.datastream;

public class DSGroup extends JRObjectResult {
    public DSGroup(int objectType, DSTemplatible template) {
        super(objectType, template);
    }
}
