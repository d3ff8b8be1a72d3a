// Stand-in for the interface of a user-defined object's render: a java.awt.Component that takes
// the object's result and paints it.
package jet.udo;

import jet.datastream.JRVisiableResult;

public interface JRObjectRender {
    void setProperty(JRVisiableResult result);
}
