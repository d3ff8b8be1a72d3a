// Stand-in for the render mode of a report object: the web events it supports, each with the
// script the event runs.
package jet.report.mode.common;

import java.util.Hashtable;
import java.util.Vector;

public class RptRenderer {
    private final Vector supportEvents = new Vector();
    private final Hashtable scripts = new Hashtable();

    /** The names of the events supported ("onclick", ...), in the order they were added. */
    public Vector getSupportEvents() {
        return supportEvents;
    }

    /** Adds an event (or replaces its script). */
    public void addEvent(String name, String script) {
        if (!supportEvents.contains(name))
            supportEvents.add(name);
        scripts.put(name, script);
    }

    /** Null for an event not supported. */
    public String getEventScript(String name) {
        return (String) scripts.get(name);
    }
}
