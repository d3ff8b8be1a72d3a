// Stand-in for a reference in the result (object type 8192): it stands for another result object.
package jet.datastream;

public class DSReference extends JRObjectResult {
    private final JRObjectResult refData;

    public DSReference(DSTemplatible template, JRObjectResult refData) {
        super(8192, template);
        this.refData = refData;
    }

    public JRObjectResult getRefData() {
        return refData;
    }
}
