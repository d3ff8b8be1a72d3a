// Stand-in for the DHTML report server's client-side service: hands actions to the server.
package jet.web.dhtml;

import java.util.Hashtable;

import jet.JDException;

public class DHTMLClientService {
    public Hashtable dispatch(Hashtable request) throws JDException {
        return DHTMLService.getInstance().dispatch(request);
    }
}
