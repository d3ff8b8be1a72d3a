// Stand-in for the DHTML report server's service factory.
package jet.web.dhtml;

public class DHTMLServiceFactory {
    private static final DHTMLClientService CLIENT_SERVICE = new DHTMLClientService();

    public static DHTMLClientService getDHTMLClientService() {
        return CLIENT_SERVICE;
    }
}
