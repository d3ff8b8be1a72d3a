package example;

import java.util.Hashtable;
import java.util.Map;

import org.springframework.mock.web.MockHttpServletRequest;

import jet.report.mode.common.cusAction.CusBatchSetParameterAction;
import jet.reportset.JetRptReportSet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.DHTMLWebAction;
import jet.web.dhtml.ParameterWebAction;
import jet.web.dhtml.WebActLogic;

/**
 * Plays the DHTML report server around a batch set-parameter link: opens a report, builds the
 * action's info as the server would, and calls the web action.
 */
public class ParameterWebActionExample {
    /** One entry of the link's parameters, escaped as the server hands them on. */
    public static Hashtable entry(String name, String value) {
        Hashtable entry = new Hashtable();
        entry.put("name", new DHTMLWebAction.AtomicParamInfo(DHTMLUtil.escape(name), 0));
        entry.put("value", new DHTMLWebAction.AtomicParamInfo(DHTMLUtil.escape(value), 0));
        return entry;
    }

    /** Opens the sales report, whose p_region declares p_city as depending on it; answers the ids. */
    public static Map openSales() {
        JetRptReportSet sales = ReportChannelExample.salesReport();
        sales.addParameterDependency("p_region", "North East", "p_city", "Boston");
        DHTMLService.getInstance().ds.addReport(sales);
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setParameter("jrs.report", "/reports/sales.cls");
        return WebActLogic.runReport(request);
    }

    public static void main(String[] args) throws Exception {
        Map opened = openSales();
        String session = (String) opened.get("sessionid"), rptset = (String) opened.get("rptsetid"), sheet = (String) opened.get("rptname");

        DHTMLWebAction.WebActionInfo self = new DHTMLWebAction.WebActionInfo(
                new CusBatchSetParameterAction(true, null, null), new Object[] {entry("p_region", "North East")});
        System.out.println("apply to self: " + new ParameterWebAction().doAction("batch", self, session, rptset, sheet));
        System.out.println("report parameters now: " + DHTMLService.getInstance().ds.getReportSetById(rptset).getParameterValues());

        DHTMLWebAction.WebActionInfo target = new DHTMLWebAction.WebActionInfo(
                new CusBatchSetParameterAction(false, "detail.cls", "openDetail"),
                new Object[] {entry("report", "detail.cls"), entry("target", "_blank"), entry("p_region", "West"), entry("p_year", "2026")});
        System.out.println("open the target: " + new ParameterWebAction().doAction("batch", target, session, rptset, sheet));
    }
}
