// Stand-in for the DHTML report server's web action: what it hands a web action plug-in, and the
// event attributes it writes for a component's render mode.
package jet.web.dhtml;

import java.util.Vector;

import jet.report.mode.common.RptRenderer;

public class DHTMLWebAction {
    private String namespace;
    private String portletActionPath;
    private boolean initialized;

    /** The prefix of the page's script names when the page is a portlet; null for none. */
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    /** The portlet's action URL; null outside a portlet. */
    public void setPortletActionPath(String portletActionPath) {
        this.portletActionPath = portletActionPath;
    }

    /** Readies the action for a build, with the namespace and action path set before. */
    public void init() {
        initialized = true;
    }

    /**
     * The event attributes of a component in a render mode: {event name, script} per event the
     * render supports, in its order. colId (the component's dsid) is not used here.
     */
    public String[][] buildActionList(RptRenderer renderer, String colId) {
        Vector events = renderer.getSupportEvents();
        String[][] list = new String[events.size()][];
        for (int i = 0; i < list.length; i++) {
            String name = (String) events.get(i);
            list[i] = new String[] { name, renderer.getEventScript(name) };
        }
        return list;
    }

    /** The link's action and its parameters, one Hashtable of AtomicParamInfo per entry. */
    public static class WebActionInfo {
        private final Object action;
        private final Object[] actParams;

        public WebActionInfo(Object action, Object[] actParams) {
            this.action = action;
            this.actParams = actParams;
        }

        public Object getAction() {
            return action;
        }

        public Object[] getActParams() {
            return actParams;
        }
    }

    /** One value of an entry, escaped, with its parameter type. */
    public static class AtomicParamInfo {
        private final Object value;
        private final int paramType;

        public AtomicParamInfo(Object value, int paramType) {
            this.value = value;
            this.paramType = paramType;
        }

        public Object getValue() {
            return value;
        }

        public int getParamType() {
            return paramType;
        }
    }
}
