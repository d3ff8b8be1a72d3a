// Stand-in for one report (sheet) of a report set: names, its objects and its pages, as whoever
// plays the engine gave them; as the root of its template, its properties by name.
package jet.reportset;

import java.util.Vector;

import jet.report.JetRptObject;

public class JetRptReport extends JetRptObject {
    private final String name;
    private final String displayName;
    private final String description;
    private final Vector objects = new Vector();
    private final Vector pages = new Vector();

    public JetRptReport(String name, String displayName, String description) {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public void addObject(JetRptObject object) {
        objects.add(object);
    }

    public Vector getObjects() {
        return objects;
    }

    /** Null for an unknown name. */
    public JetRptObject getObjectByInstName(String instName) {
        for (int i = 0; i < objects.size(); i++) {
            JetRptObject object = (JetRptObject) objects.get(i);
            if (instName.equals(object.getInstName()))
                return object;
        }
        return null;
    }

    public void addPage(Object page) {
        pages.add(page);
    }

    /** The result pages, the first at index 0. */
    public Vector getPages() {
        return pages;
    }
}
