// Stand-in for the DHTML report server's web action: what it hands a web action plug-in.
package jet.web.dhtml;

public class DHTMLWebAction {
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
