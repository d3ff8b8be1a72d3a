// Stand-in for the body of a report page in the result: a container of result objects.
package jet.datastream;

public class DSBody extends DSContainer {
    public DSBody(int objectType, DSTemplatible template) {
        super(objectType, template);
    }
}
