package example;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import org.springframework.mock.web.MockHttpServletRequest;

import jet.web.dhtml.DHTMLServiceFactory;
import jet.web.dhtml.test.AutoActionTester;
import jet.web.dhtml.util.ActionParam;

/**
 * Plays the DHTML report server around the action recorder: records the actions it dispatches on
 * an open report, then reopens the report and replays them.
 */
public class AutoActionTesterExample {
    /** The server's part for one action: dispatch it, then hand input and output to the recorder. */
    public static Hashtable dispatchAndRecord(Map opened, int op, String key, String value) throws Exception {
        ActionParam param = new ActionParam();
        param.setActionOP(op);
        param.setRequestURI("/dhtml");
        param.put("sessionid", opened.get("sessionid"));
        param.put("rptsetid", opened.get("rptsetid"));
        param.put("rptname", opened.get("rptname"));
        param.put(key, value);
        Hashtable output = DHTMLServiceFactory.getDHTMLClientService().dispatch(param);
        AutoActionTester.getInstance().recordAction(param, output);
        return output;
    }

    /** The request the container would hand in to open the sales report. */
    public static MockHttpServletRequest openSalesRequest() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setParameter("jrs.report", "/reports/sales.cls");
        return request;
    }

    public static void main(String[] args) throws Exception {
        Map opened = ParameterWebActionExample.openSales();
        File log = File.createTempFile("actions", ".log");
        AutoActionTester tester = AutoActionTester.getInstance();
        tester.setActived(true);
        tester.setLogfile(log.getPath());
        tester.startRecord();
        System.out.println("recorded " + dispatchAndRecord(opened, 25, "jrd.param.component", "Table1"));
        System.out.println("recorded " + dispatchAndRecord(opened, 119, "actionType", "type"));
        System.out.println("skipped  " + dispatchAndRecord(opened, 19, "page", "2"));
        tester.endRecord();

        tester.setOpenReportRequest(openSalesRequest());
        System.out.println("replayed " + tester.testAction() + " actions");
        System.out.println(tester.getResultString());
        log.delete();
    }
}
