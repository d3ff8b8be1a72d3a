// Stand-in for a text box in the result: a container of its paragraphs.
package jet.datastream;

public class DSTextBox extends DSContainer {
    public DSTextBox(int objectType, DSTemplatible template) {
        super(objectType, template);
    }
}
