// Stand-in for the DHTML report server's base of web action plug-ins: the server and its logic.
package jet.web.dhtml;

public class WebActionBase {
    protected DHTMLService service;
    protected WebActLogic actLogic;

    public void init() {
        service = DHTMLService.getInstance();
        actLogic = new WebActLogic();
    }
}
