/*
 * Records actions dispatched on the opened sales report into a log file in a temporary folder,
 * using AutoActionTester's singleton. It then replays that log against a freshly opened report and
 * checks the Succeed/Failed counts. The @Before step turns the tester on, points it at the log and
 * starts recording. Each test therefore calls endRecord before setting the open-report request and
 * replaying.
 */
package jet.web.dhtml.test;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;

import example.AutoActionTesterExample;
import example.ParameterWebActionExample;
import jet.web.dhtml.util.ActionParam;

public class AutoActionTesterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final AutoActionTester tester = AutoActionTester.getInstance();
    private Map opened;

    @Before
    public void startRecording() throws Exception {
        opened = ParameterWebActionExample.openSales();
        tester.setActived(true);
        tester.setLogfile(new File(tmp.getRoot(), "actions.log").getPath());
        tester.startRecord();
    }

    @Test
    public void replaysWhatWasRecorded() throws Exception {
        AutoActionTesterExample.dispatchAndRecord(opened, 25, "jrd.param.component", "Table1");
        AutoActionTesterExample.dispatchAndRecord(opened, 108, "x", "1");
        ActionParam param = new ActionParam();
        param.setActionOP(119);
        param.put("sessionid", opened.get("sessionid"));
        param.put("rptsetid", opened.get("rptsetid"));
        // The assertions after recordAction expect this plain Object entry to be removed from
        // param itself. They expect the same for the Integer key in output.
        param.put("chart", new Object());
        Hashtable output = new Hashtable();
        output.put("rptsetid", opened.get("rptsetid"));
        output.put("sessionid", opened.get("sessionid"));
        output.put("rptname", "Summary");
        output.put(Integer.valueOf(1), "dropped");
        tester.recordAction(param, output);
        assertFalse(param.containsKey("chart"));
        assertFalse(output.containsKey(Integer.valueOf(1)));
        tester.endRecord();

        tester.setOpenReportRequest(AutoActionTesterExample.openSalesRequest());
        // Replay first reopens the report from the request's parameters. testAction returns the
        // success count, and the result string has the form Succeed:n, a tab, then Failed:m.
        assertEquals(2, tester.testAction());
        assertEquals("Succeed:2\tFailed:0", tester.getResultString());
    }

    @Test
    public void countsAnOutputThatDiffers() throws Exception {
        AutoActionTesterExample.dispatchAndRecord(opened, 25, "jrd.param.component", "Table1");
        ActionParam param = new ActionParam();
        param.setActionOP(44);
        param.put("sessionid", opened.get("sessionid"));
        param.put("rptsetid", opened.get("rptsetid"));
        param.put("rptname", "Detail");
        Hashtable output = new Hashtable();
        output.put("rptname", "Summary");
        // The request names Detail but the recorded output names Summary. On replay this action is
        // expected to count as one failure, beside the dispatched action's one success.
        tester.recordAction(param, output);
        tester.endRecord();

        tester.setOpenReportRequest(AutoActionTesterExample.openSalesRequest());
        tester.testAction();
        assertEquals("Succeed:1\tFailed:1", tester.getResultString());
    }

    @Test
    public void stopsWhenTheReportCannotBeOpened() throws Exception {
        AutoActionTesterExample.dispatchAndRecord(opened, 25, "jrd.param.component", "Table1");
        tester.endRecord();
        // A request for a report that does not exist stops replay before any action runs, so
        // neither count moves from zero.
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setParameter("jrs.report", "/reports/missing.cls");
        tester.setOpenReportRequest(request);
        assertEquals(0, tester.testAction());
        assertEquals("Succeed:0\tFailed:0", tester.getResultString());
    }
}
