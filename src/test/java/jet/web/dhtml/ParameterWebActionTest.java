/*
 * Drives ParameterWebAction.doAction with batch set-parameter links on the sales report that
 * ParameterWebActionExample opens. Each test checks both the answer table and the report set's
 * stored parameter values. A link built with true sets the values on the open set and asks for
 * page parts to refresh. A link built with false and a report name leaves the values unset and
 * answers with what is needed to run that other report.
 */
package jet.web.dhtml;

import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import example.ParameterWebActionExample;
import jet.JDException;
import jet.report.mode.common.cusAction.CusBatchSetParameterAction;

public class ParameterWebActionTest {
    private Map opened;
    private Hashtable parameters;

    @Before
    public void openTheReport() {
        opened = ParameterWebActionExample.openSales();
        // The assertions read this table after each action, so they rely on it showing the values
        // the action stores.
        parameters = DHTMLService.getInstance().ds.getReportSetById((String) opened.get("rptsetid")).getParameterValues();
    }

    /**
     * Every call uses the opened session and report name. Only the link, the report set id and the
     * name/value entries vary.
     */
    private Hashtable doAction(ParameterWebAction action, CusBatchSetParameterAction link, String rptsetId, Object... entries) throws JDException {
        return action.doAction("batch", new DHTMLWebAction.WebActionInfo(link, entries),
                (String) opened.get("sessionid"), rptsetId, (String) opened.get("rptname"));
    }

    @Test
    public void appliesToSelfWithDependents() throws Exception {
        CusBatchSetParameterAction self = new CusBatchSetParameterAction(true, null, null);
        Hashtable answer = doAction(new ParameterWebAction(), self, (String) opened.get("rptsetid"),
                ParameterWebActionExample.entry("p_region", "North East"));
        assertEquals("|report||mainmenu||linkpath||commontoolbar||dsotree||toctree|", answer.get("refreshDIVs"));
        assertEquals("actionjsp/refresh.jsp", answer.get("targeturi"));
        assertEquals("North East", parameters.get("p_region"));
        // p_city was not among the entries, so the value Boston comes from the action filling in a
        // parameter that depends on p_region.
        assertEquals("Boston", parameters.get("p_city"));

        doAction(new ParameterWebAction(), self, (String) opened.get("rptsetid"),
                ParameterWebActionExample.entry("p_region", "West"), ParameterWebActionExample.entry("p_year", "2026"));
        assertEquals("West", parameters.get("p_region"));
        assertEquals("2026", parameters.get("p_year"));
        // With an unknown report set id, the engine's JDException is expected to pass out of
        // doAction rather than come back as an answer.
        try {
            doAction(new ParameterWebAction(), self, "no-such-set",
                    ParameterWebActionExample.entry("a", "1"), ParameterWebActionExample.entry("b", "2"));
            fail("the engine's error");
        } catch (JDException expected) {
        }
    }

    @Test
    public void opensTheTargetReport() throws Exception {
        ParameterWebAction action = new ParameterWebAction();
        // The report entry is resolved against the catalog's folder, with the space kept: sub
        // dir/detail.cls beside /reports/sales.cat gives /reports/sub dir/detail.cls. The target
        // _blank shows up as isOpenNew true.
        Hashtable answer = doAction(action, new CusBatchSetParameterAction(false, "detail.cls", "openDetail"), (String) opened.get("rptsetid"),
                ParameterWebActionExample.entry("report", "sub dir/detail.cls"), ParameterWebActionExample.entry("target", "_blank"),
                ParameterWebActionExample.entry("p_region", "North East"));
        // Only the real parameter p_region lands in param_properties. The report and target
        // entries are taken as settings, not parameters.
        Hashtable properties = new Hashtable();
        properties.put("p_region", "North East");
        assertEquals(properties, answer.get("param_properties"));
        assertEquals("/reports/sales.cat", answer.get("jrs.catalog"));
        assertEquals("/reports/sub dir/detail.cls", answer.get("jrs.report"));
        assertEquals("true", answer.get("isOpenNew"));
        assertEquals("actionjsp/webaction_runreport.jsp", answer.get("targeturi"));
        assertEquals("openDetail", answer.get("actionHandler"));
        assertEquals("_blank", action.actLogic.getLastParams().get("target"));
        assertEquals("true", action.actLogic.getLastParams().get("isOpenNew"));
        // Opening another report must not set p_region on the current report set.
        assertNull(parameters.get("p_region"));

        // With no handler name, actionHandler is absent. With no parameter entries,
        // param_properties is still present but empty.
        answer = doAction(new ParameterWebAction(), new CusBatchSetParameterAction(false, "detail.cls", null), (String) opened.get("rptsetid"),
                ParameterWebActionExample.entry("report", "detail.cls"), ParameterWebActionExample.entry("target", "_self"));
        assertFalse(answer.containsKey("actionHandler"));
        assertTrue(((Hashtable) answer.get("param_properties")).isEmpty());
    }
}
