// Stand-in for one result page of a report: the page and printable areas, in report units, and
// the objects on it.
package jet.datastream;

import java.awt.Rectangle;
import java.util.Vector;

public class DSPage implements DSContainable {
    private final Rectangle pageArea;
    private final Rectangle printableArea;
    private final Vector objects = new Vector();

    public DSPage(Rectangle pageArea, Rectangle printableArea) {
        this.pageArea = pageArea;
        this.printableArea = printableArea;
    }

    public Rectangle getPageArea() {
        return pageArea;
    }

    public Rectangle getPrintableArea() {
        return printableArea;
    }

    /** Adds the object last and makes the page its parent. */
    public void add(JRObjectResult object) {
        objects.add(object);
        object.setParent(this);
    }

    public int size() {
        return objects.size();
    }

    public JRObjectResult getObject(int index) {
        return (JRObjectResult) objects.get(index);
    }

    public Vector getChildren() {
        return objects;
    }
}
