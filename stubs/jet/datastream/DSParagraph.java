// Stand-in for a paragraph in the result: a container of its text runs.
package jet.datastream;

public class DSParagraph extends DSContainer {
    public DSParagraph(int objectType, DSTemplatible template) {
        super(objectType, template);
    }
}
