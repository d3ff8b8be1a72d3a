// Stand-in for the DHTML report server's web action plug-in interface.
package jet.web.dhtml;

import java.util.Hashtable;

import jet.JDException;

public interface WebAction {
    Hashtable doAction(String compatibleName, DHTMLWebAction.WebActionInfo wActionInfo,
            String sessionId, String rptsetId, String sheetId) throws JDException;
}
