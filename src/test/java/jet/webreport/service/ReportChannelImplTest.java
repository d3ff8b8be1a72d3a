/*
 * Exercises ReportChannelImpl against the sales report set that ReportChannelExample hands the
 * engine before each test. It covers paging and switching sheets, timeouts, and the filterable,
 * sortable and drillable components with their columns, values and expressions. It also covers
 * actions sent to the engine with their op codes, actions that open a new channel, and HTML
 * export. Tests that need extra components add them to a copy of the first sheet and register it
 * before opening the channel. The action tests read the engine's last request back through
 * getLastRequest.
 */
package jet.webreport.service;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

import example.ReportChannelExample;

import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.web.dhtml.DHTMLService;
import jet.webreport.ActionResult;
import jet.webreport.ReportChannel;
import jet.webreport.ReportInfo;
import jet.webreport.beans.Expression;
import jet.webreport.beans.FieldName;
import jet.webreport.beans.FieldValue;

public class ReportChannelImplTest {
	/**
	 * Singleton whose engine, ds, holds the reports and preferences for every test. Each test
	 * closes the channels it opens.
	 */
	private final DHTMLService server = DHTMLService.getInstance();
	private ReportChannelExample.User user;

	@Before
	public void giveTheEngineTheReport() {
		// Each test starts from the plain sales report. Tests that change a sheet register their
		// copy under the same paths after this.
		server.ds.addReport(ReportChannelExample.salesReport());
		user = new ReportChannelExample.User();
	}

	@Test
	public void opensPagesSwitchesSheetsAndCloses() throws Exception {
		ReportChannelImpl channel = ReportChannelExample.open(user);
		// Opening a channel registers it with the active report service under its channel id.
		assertSame(channel, ActiveReportServiceImpl.getInstance().getReportChannel(channel.getChannelID()));
		ReportInfo info = channel.getReportInfo();
		// Report and catalog names are given under the /Sales folder, while the real paths point
		// at the engine's /reports files.
		assertEquals("/Sales/sales.cls", info.getReportName());
		assertEquals("/Sales/sales.cat", info.getCatalogName());
		assertEquals("/reports/sales.cls", info.getReportRealPath());
		assertEquals("/reports/sales.cat", info.getCatalogRealPath());
		assertTrue(info.getReportSheetInfo("Summary").isActive());
		assertTrue(info.getReportSheetInfo("Detail").isOpened());
		// Page indexes start at 1: Summary has two pages, and activating Detail below resets the
		// index to 1.
		assertEquals(2, channel.getPagesNumber());
		channel.setPageIndex(2);
		assertEquals(2, channel.getPageIndex());
		// refresh answers for the same channel rather than opening a new one.
		assertEquals(channel.getChannelID(), channel.refresh().getChannelID());

		assertEquals(0, channel.activeSheet("Detail").getErrorCode());
		assertEquals(1, channel.getPageIndex());
		assertEquals(1, channel.getPagesNumber());
		// Closing the inactive Summary sheet succeeds with code 0 and leaves Detail as the active
		// sheet.
		assertEquals(0, channel.closeSheet("Summary").getErrorCode());
		info = channel.getReportInfo();
		assertTrue(info.getReportSheetInfo("Detail").isActive());
		assertTrue(info.getReportSheetInfo("Summary").isClosed());
		assertFalse(channel.getChannelInfo().isExpired());

		String session = channel.getChannelID();
		// close removes the channel from the service and drops its DHTML session. A second close
		// is accepted, but any action on a closed channel answers -1.
		channel.close();
		assertNull(ActiveReportServiceImpl.getInstance().getReportChannel(session));
		assertNull(server.getDHTMLSession(session));
		channel.close();
		assertEquals(-1, channel.doAction(new ReportChannelExample.Parameter("ChartType")).getErrorCode());
	}

	@Test
	public void timeoutComesFromTheUserThenTheStoredPreference() throws Exception {
		// A stored timeout of 1 applies because the user's value is blank. The 2.1 second sleep
		// below outlasts that timeout, but not the user's 600 given to the second channel.
		server.ds.setPreference("demo", "dhtml.reportset.timeout", "1");
		user.preferences.setProperty("dhtml.reportset.timeout", " ");
		ReportChannelImpl stored = ReportChannelExample.open(user);
		user.preferences.setProperty("dhtml.reportset.timeout", "600");
		ReportChannelImpl customized = ReportChannelExample.open(user);
		// This is changed only after the first two channels are open, so it affects just the
		// third. There, none with no user value means the channel never expires.
		server.ds.setPreference("demo", "dhtml.reportset.timeout", "none");
		user.preferences.clear();
		ReportChannelImpl never = ReportChannelExample.open(user);
		Thread.sleep(2100);
		assertTrue(stored.getChannelInfo().isExpired());
		assertFalse(customized.getChannelInfo().isExpired());
		assertFalse(never.getChannelInfo().isExpired());
		stored.close();
		customized.close();
		never.close();
	}

	@Test
	public void filterableComponentsAndColumnValues() {
		ReportChannelImpl channel = ReportChannelExample.open(user);
		// Sort type 1 lists columns by display name in ascending order, so they come out as
		// amount, product, region.
		server.getDHTMLSession(channel.getChannelID()).setFilterDisplayNameSortType(1);
		List components = new ArrayList(channel.getFilterableComponents("Summary"));
		assertEquals(1, components.size());
		FilterableInfoImpl table = (FilterableInfoImpl) components.get(0);
		assertEquals("Table1", table.getName());
		assertEquals("[amount, product, region]", table.getColumnNames().toString());
		// The engine's stored filter on region comes back as an Expression whose field carries the
		// display name Region from the column map.
		assertEquals("[[region] in \"East\",\"West\"]", table.getExpressions().toString());
		assertEquals("Region", ((Expression) table.getExpressions().get(0)).getField().getDisplayName());

		// Distinct region values from row 0, at most 5 of them. Three remain once repeats are
		// dropped, kept in the order first seen.
		assertEquals("[West, East, North]", channel.getColumnValues("Summary", "Table1", "region", 0, 5, true).toString());
		// Two amounts from the second row, with no dedup. The text uses the locale's grouping
		// (2,500), while getValue keeps the raw number.
		List amounts = new ArrayList(channel.getColumnValues("Summary", "Table1", "amount", 1, 2, false));
		assertEquals("[2,500, 900]", amounts.toString());
		assertEquals(2500, ((FieldValue) amounts.get(0)).getValue());
		// A column Table1 lacks gives no values. A sheet with no data components, or no such sheet
		// at all, gives no components.
		assertTrue(channel.getColumnValues("Summary", "Table1", "city", 0, 5, false).isEmpty());
		assertTrue(channel.getFilterableComponents("Detail").isEmpty());
		assertTrue(channel.getFilterableComponents("Missing").isEmpty());
		channel.close();
	}

	@Test
	public void sortableComponentsLeaveOutGroupPanelsThatCannotSort() {
		// Adds three group panels and a label with no data set. Of the panels, one sits on an HDS
		// data set and one, Global, is built with 2 as its last argument. Only the third, Group,
		// is expected to join Table1 as sortable.
		JetRptReport sheet = ReportChannelExample.salesReport().getReports()[0];
		DataSet hds = new DataSet(new String[] {"a"}, new String[] {"A"});
		hds.setHDS(true);
		sheet.addObject(new JetRptGroupPanel("OnHDS", hds, 1));
		sheet.addObject(new JetRptGroupPanel("Global", new DataSet(new String[] {"a"}, new String[] {"A"}), 2));
		sheet.addObject(new JetRptGroupPanel("Group", new DataSet(new String[] {"b"}, new String[] {"B"}), 1));
		sheet.addObject(new JetRptObject("Label", null));
		server.ds.addReport(new JetRptReportSet("/reports/sales.cls", "/reports/sales.cat", new JetRptReport[] {sheet}));
		ReportChannelImpl channel = ReportChannelExample.open(user);
		List components = new ArrayList(channel.getSortableComponents("Summary"));
		assertEquals(2, components.size());
		SortableInfoImpl table = (SortableInfoImpl) components.get(0);
		assertEquals("Table1", table.getName());
		// No sort type is set here, so columns keep the data set's own order.
		assertEquals("[region, product, amount]", table.getColumnNames().toString());
		// The existing descending sort on amount comes back as an Expression.
		assertEquals("[[amount] desc]", table.getExpressions().toString());
		assertEquals("Group", ((SortableInfoImpl) components.get(1)).getName());
		channel.close();
	}

	@Test
	public void drillableComponentsNeedABusinessCube() {
		JetRptReport sheet = ReportChannelExample.salesReport().getReports()[0];
		// This component's plain data set cannot become a business cube, so it is left out. Table1
		// stays and can drill to City.
		sheet.addObject(new JetRptObject("Flat", new DataSet(new String[] {"a"}, new String[] {"A"})));
		server.ds.addReport(new JetRptReportSet("/reports/sales.cls", "/reports/sales.cat", new JetRptReport[] {sheet}));
		ReportChannelImpl channel = ReportChannelExample.open(user);
		List components = new ArrayList(channel.getDrillableComponents("Summary"));
		assertEquals(1, components.size());
		assertEquals("Table1", ((DrillableInfoImpl) components.get(0)).getName());
		assertEquals(Arrays.asList("City"), ((DrillableInfoImpl) components.get(0)).getDrillToDimensions());
		channel.close();
	}

	@Test
	public void filterSendsTheEngineExpression() {
		ReportChannelImpl channel = ReportChannelExample.open(user);
		channel.getFilterableComponents("Summary");
		ReportChannelExample.Parameter text = new ReportChannelExample.Parameter("Filter", "jrd.param.component", "Table1",
				"jrd.param.subrptkey", "sub1", "jrd.param.expression", "[region] in \"East\",\"We\\\"st\"");
		assertEquals(0, channel.doAction(text).getErrorCode());
		Hashtable request = server.getLastRequest();
		// A filter is sent as op 25, with the engine's parameters nested under
		// jrd.param.engparams.
		assertEquals("25", request.get("op"));
		Hashtable engine = (Hashtable) request.get("jrd.param.engparams");
		assertEquals(channel.getReportID(), engine.get("rpt_set_id"));
		assertEquals("Summary", engine.get("rpt_name"));
		assertEquals("Table1", engine.get("comp_name"));
		assertEquals("sub1", engine.get("engine_keyword"));
		IExpression expression = (IExpression) engine.get("filter_expression");
		assertEquals("region", expression.getColumnName());
		assertEquals("in", expression.getOperator());
		assertEquals(Arrays.asList("East", "We\"st"), Arrays.asList(expression.getValues()));

		ReportChannelExample.Parameter bean = new ReportChannelExample.Parameter("Filter", "jrd.param.component", "Table1");
		// An Expression bean can be passed in place of text. With no subrptkey, engine_keyword is
		// absent.
		bean.parameters.put("jrd.param.expression", new Expression(new FieldName("amount", "Amount"), ">", Arrays.asList("1000")));
		assertEquals(0, channel.doAction(bean).getErrorCode());
		engine = (Hashtable) server.getLastRequest().get("jrd.param.engparams");
		assertEquals("amount", ((IExpression) engine.get("filter_expression")).getColumnName());
		assertNull(engine.get("engine_keyword"));

		// A blank expression succeeds and sends no filter_expression, which clears the filter.
		ReportChannelExample.Parameter none = new ReportChannelExample.Parameter("Filter", "jrd.param.component", "Table1", "jrd.param.expression", " ");
		assertEquals(0, channel.doAction(none).getErrorCode());
		assertNull(((Hashtable) server.getLastRequest().get("jrd.param.engparams")).get("filter_expression"));

		// A column Table1 lacks, or text without the bracketed column form, fails with -1.
		ReportChannelExample.Parameter unknown = new ReportChannelExample.Parameter("Filter", "jrd.param.component", "Table1", "jrd.param.expression", "[city] = \"Oslo\"");
		assertEquals(-1, channel.doAction(unknown).getErrorCode());
		ReportChannelExample.Parameter malformed = new ReportChannelExample.Parameter("Filter", "jrd.param.component", "Table1", "jrd.param.expression", "region = East");
		assertEquals(-1, channel.doAction(malformed).getErrorCode());
		channel.close();
	}

	@Test
	public void actionsOnTheChannelSendTheirOps() {
		ReportChannelImpl channel = ReportChannelExample.open(user);
		// Each action runs on the current channel and sends its op with the given entry, rptsetid
		// and rptname. Only ChartType also sends actionType type.
		String[][] actions = {{"ChartType", "119"}, {"DrillDown", "44"}, {"DrillTo", "13"}, {"DrillByValue", "39"},
				{"DrillToDetail", "41"}, {"DrillBackTo", "135"}};
		for (int i = 0; i < actions.length; i++) {
			ActionResult result = channel.doAction(new ReportChannelExample.Parameter(actions[i][0], "x", "1"));
			assertEquals(actions[i][0], 0, result.getErrorCode());
			assertEquals(channel.getChannelID(), result.getChannelID());
			Hashtable request = server.getLastRequest();
			assertEquals(actions[i][1], request.get("op"));
			assertEquals("1", request.get("x"));
			assertEquals(channel.getReportID(), request.get("rptsetid"));
			assertEquals("Summary", request.get("rptname"));
			assertEquals(i == 0 ? "type" : null, request.get("actionType"));
		}
		// A name the channel has no action for answers -1, and its message names the action.
		ActionResult unknown = channel.doAction(new ReportChannelExample.Parameter("Print"));
		assertEquals(-1, unknown.getErrorCode());
		assertEquals("No such action [Print]", unknown.getErrorMessage());
		channel.close();
	}

	@Test
	public void actionsThatOpenANewChannel() {
		ReportChannelImpl channel = ReportChannelExample.open(user);
		// Each action sends its op on the current session, then answers with a new channel. That
		// channel has the same report and catalog names but a different report set id, and each
		// one is closed at once.
		String[][] actions = {{"DetailReport", "31"}, {"GoTo", "101"}, {"GoUp", "102"}, {"GoDn", "103"}, {"GotoDetail", "104"}};
		for (int i = 0; i < actions.length; i++) {
			ActionResult result = channel.doAction(new ReportChannelExample.Parameter(actions[i][0]));
			assertEquals(actions[i][0], 0, result.getErrorCode());
			assertEquals(actions[i][1], server.getLastRequest().get("op"));
			assertEquals(channel.getChannelID(), server.getLastRequest().get("sessionid"));
			assertNotEquals(channel.getChannelID(), result.getChannelID());
			ReportChannel opened = ActiveReportServiceImpl.getInstance().getReportChannel(result.getChannelID());
			assertEquals("/Sales/sales.cls", opened.getReportInfo().getReportName());
			assertEquals("/Sales/sales.cat", opened.getReportInfo().getCatalogName());
			assertNotEquals(channel.getReportID(), opened.getReportInfo().getReportID());
			opened.close();
		}
		channel.close();
	}

	@Test
	public void exportsTheCurrentPageAsHtml() throws Exception {
		ReportChannelImpl channel = ReportChannelExample.open(user);
		// Exports outside a portlet, giving the URL for files and a namespace prefix.
		ReportChannelExample.Parameter export = new ReportChannelExample.Parameter("ExportSheet", "jrd.param.portlet", "false",
				"jrd.param.getfileurl", "/portal/getfile", "jrd.param.namespace", "sales_");
		ActionResult result = channel.doAction(export);
		assertEquals(0, result.getErrorCode());
		// The page comes back as UTF-8 bytes under data. The checks cover its stylesheet link, its
		// page div and its absolutely placed labels, with spaces written as &nbsp;.
		String html = new String((byte[]) result.getResultByKey("data"), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("<link rel=stylesheet href=\"/dhtml-resources/css/user.css\""));
		assertTrue(html.contains("<div class=\"pageStyle\" id=\"jro_page\""));
		assertTrue(Pattern.compile("left:10px; top:10px;[^>]*>.*>Sales&nbsp;by&nbsp;region</span>").matcher(html).find());
		assertTrue(Pattern.compile("left:211px; top:10px;[^>]*>.*>Total:&nbsp;8,700</span>").matcher(html).find());
		// Takes the chart image's file name from its src under /dhtml and reads that file from the
		// sheet's folder to check it is 40 pixels wide.
		Matcher image = Pattern.compile("<img [^>]*src=\"/dhtml/([^\"?]+)\\?").matcher(html);
		assertTrue(image.find());
		File file = new File(server.getDHTMLRptSheet(channel.getChannelID(), channel.getReportID(), "Summary").getPath(), image.group(1));
		assertEquals(40, ImageIO.read(file).getWidth());
		assertTrue(html.contains("&nbsp;Evaluation&nbsp;Copy"));
		channel.close();

		// A report set whose only sheet is empty cannot be exported, so the same export answers
		// -1.
		server.ds.addReport(new JetRptReportSet("/reports/sales.cls", "/reports/sales.cat", new JetRptReport[] {new JetRptReport("Empty", "Empty", "")}));
		channel = ReportChannelExample.open(user);
		assertEquals(-1, channel.doAction(export).getErrorCode());
		channel.close();
	}
}
