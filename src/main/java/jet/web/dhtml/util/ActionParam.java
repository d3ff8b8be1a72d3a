package jet.web.dhtml.util;

import java.util.Hashtable;

/**
 * The parameters of one DHTML action as the server received them: the request's entries, the op
 * code among them under "op" as the server reads it, with the path info, query string and request
 * URI kept beside them.
 */
public class ActionParam extends Hashtable {
    private static final long serialVersionUID = 1L;
    private String pathInfo;
    private String queryString;
    private String requestURI;

    /**
     * -1 when no op is set.
     */
    public int getActionOP() {
        Object op = get("op");
        return op == null ? -1 : Integer.parseInt(op.toString());
    }

    public void setActionOP(int actionOP) {
        put("op", String.valueOf(actionOP));
    }

    public void setPathInfo(String pathInfo) {
        this.pathInfo = pathInfo;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public void setRequestURI(String requestURI) {
        this.requestURI = requestURI;
    }
}
