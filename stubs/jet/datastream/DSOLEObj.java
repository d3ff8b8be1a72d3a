// Stand-in for an OLE object in the result; its parameters are its properties.
package jet.datastream;

public class DSOLEObj extends JRVisiableResult {
    public DSOLEObj(int objectType, DSTemplatible template) {
        super(objectType, template);
    }
}
