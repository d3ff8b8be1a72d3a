// Stand-in for a web form in the result: its index; the fields with that form index belong to it.
package jet.datastream;

public class DSForm extends JRObjectResult {
    public DSForm(int objectType, DSTemplatible template) {
        super(objectType, template);
    }

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
