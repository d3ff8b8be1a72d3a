// Stand-in for a result object that holds other result objects as its children.
package jet.datastream;

import java.util.Vector;

public class DSContainer extends JRVisiableResult implements DSContainable {
    private final Vector children = new Vector();

    public DSContainer(int objectType, DSTemplatible template) {
        super(objectType, template);
    }

    /** Adds the child last and makes this its parent. */
    public void add(JRObjectResult child) {
        children.add(child);
        child.setParent(this);
    }

    public Vector getChildren() {
        return children;
    }
}
