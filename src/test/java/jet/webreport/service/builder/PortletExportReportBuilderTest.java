/*
 * Checks the HTML that a report channel's ExportSheet action writes for one result page. Each test
 * builds a DSPage from result objects and passes it to export. export registers the page as the
 * only sheet of a report set on the shared DHTMLService, lets the test set that sheet's state,
 * runs the action and returns the HTML. Tests then match exact markup fragments, so a change in
 * spacing or attribute order in the output fails them.
 */
package jet.webreport.service.builder;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.Consumer;

import org.junit.Test;

import example.ReportChannelExample;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCrossTab;
import jet.datastream.DSPage;
import jet.datastream.DSParameterField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.Find;
import jet.webreport.ActionResult;
import jet.webreport.service.ReportChannelImpl;

public class PortletExportReportBuilderTest {
	/** Exports the page as the portal does: a channel on a report whose one sheet holds it. */
	private static String export(DSPage page, Consumer<DHTMLRptSheet> sheetState) {
		// The sheet name must match the name used below to look up the sheet whose state the test
		// sets.
		JetRptReport report = new JetRptReport("Summary", "Summary", "");
		report.addPage(page);
		DHTMLService server = DHTMLService.getInstance();
		server.ds.addReport(new JetRptReportSet("/reports/sales.cls", "/reports/sales.cat", new JetRptReport[] {report}));
		ReportChannelImpl channel = ReportChannelExample.open(new ReportChannelExample.User());
		// Sheet state such as logic page, highlighting and find results is set before doAction, so
		// the export runs with it.
		sheetState.accept(server.getDHTMLRptSheet(channel.getChannelID(), channel.getReportID(), "Summary"));
		ActionResult result = channel.doAction(new ReportChannelExample.Parameter("ExportSheet", "jrd.param.portlet", "false"));
		channel.close();
		// Any nonzero error code fails the test, with the channel's error message as the failure
		// text.
		assertEquals(result.getErrorMessage(), 0, result.getErrorCode());
		// The "data" result holds the exported page as UTF-8 bytes.
		return new String((byte[]) result.getResultByKey("data"), StandardCharsets.UTF_8);
	}

	private static DSSection section(int type, JRObjectTemplate template, int groupLevel, int y) {
		template.setProperty("BottomLine", 0);
		DSSection section = new DSSection(type, template);
		section.groupLevel = groupLevel;
		// Each band is 7200 by 720 units (5 by 0.5 inch); callers choose y to stack the bands.
		section.setBounds(0, y, 7200, 720);
		return section;
	}

	private static DSPage page(JRObjectResult object) {
		// The paper is 12240 by 15840 units (8.5 by 11 inches), with a 720-unit margin on each
		// side: 720 + 10800 + 720 = 12240.
		DSPage page = new DSPage(new Rectangle(0, 0, 12240, 15840), new Rectangle(720, 720, 10800, 14400));
		page.add(object);
		return page;
	}

	/** A banded object with a collapsed group: its header, a detail and its footer, and a box. */
	private static DSPage groupedPage(boolean shrinkFooter) {
		JetRptGroupPanel group = new JetRptGroupPanel("Group1", null, 1);
		// A false isExpandData collapses the group, which the tests expect to hide its detail
		// band.
		group.setProperty("isExpandData", Boolean.FALSE);
		group.setProperty("ShrinkFooter", shrinkFooter);
		JetRptGroupHeaderPanel header = new JetRptGroupHeaderPanel("Header1", 515);
		JetRptGroupFooterPanel footer = new JetRptGroupFooterPanel("Footer1", 518);
		group.add(header);
		group.add(footer);
		DSSubReport banded = new DSSubReport(33, new JetRptSectionObject("Banded", 33));
		banded.setBounds(0, 0, 7200, 2880);
		// Header, detail and footer sit at y 0, 720 and 1440, with the detail one group level
		// deeper than the header and footer.
		banded.add(section(515, header, 1, 0));
		banded.add(section(519, new JetRptDetailPanel("Detail1", 519), 2, 720));
		banded.add(section(518, footer, 1, 1440));
		DSShape box = new DSShape(23, new JRObjectTemplate("Box1", 23));
		box.setBounds(144, 144, 1440, 360);
		box.setProperty("BorderWidth", 0);
		// Added after the three sections, the box is child 3 of banded, an index the CSS test
		// relies on.
		banded.add(box);
		return page(banded);
	}

	@Test
	public void aFooterThatDoesNotShrinkStaysUnderACollapsedGroup() throws Exception {
		String html = export(groupedPage(false), sheet -> sheet.setLogicPage(true));
		// The collapsed group writes its detail band hidden.
		assertTrue(html, Pattern.compile("id=\"jro_Detail1\"[^>]*visibility: hidden;").matcher(html).find());
		// A footer that does not shrink keeps an empty visibility and is tied to its header by
		// expandWithHeader.
		assertTrue(Pattern.compile("id=\"jro_Footer1\"[^>]*visibility: ;\" expandWithHeader=\"true\"").matcher(html).find());
	}

	@Test
	public void aCssClassWithoutABackgroundWritesNoColour() throws Exception {
		DSPage page = groupedPage(true);
		// Child 0 of banded is the header section and child 3 is the box, in the order groupedPage
		// added them.
		DSSubReport banded = (DSSubReport) page.getChildren().get(0);
		((JetRptObject) ((DSSection) banded.getChildren().get(0)).getTemplate()).setProperty("ExternalCSSClassValue", "group");
		((DSShape) banded.getChildren().get(3)).setProperty("ExternalCSSClassValue", "box");
		String html = export(page, sheet -> sheet.setLogicPage(true));
		assertTrue(html, html.contains("<div class=\"Header1\" pid=\"2\" style=\"z-index: -2; border-color: transparent; left: 0px;"));
		assertTrue(html.contains("<div class=\"box\"  style=\" z-index: -1; border-color: transparent; left:0px;"));
		// None of the objects sets a background, so no background colour may appear anywhere in
		// the output.
		assertFalse(html.contains("background-color: #"));
	}

	/** A page whose detail section holds the object. */
	private static DSPage inSection(JRObjectResult object) {
		DSSection section = section(519, new JetRptDetailPanel("Detail", 519), 1, 0);
		section.add(object);
		return page(section);
	}

	@Test
	public void aHighlightedParagraphTextStaysReadable() throws Exception {
		DSParagraph paragraph = new DSParagraph(4097, new JRObjectTemplate("Note", 4097));
		paragraph.setBounds(144, 144, 2880, 360);
		paragraph.setProperty("HorizontalAlignment", 0);
		DSParagraphText text = new DSParagraphText(524291, new JRObjectTemplate("NoteText", 524291), "found");
		text.setBounds(0, 0, 2880, 360);
		text.setProperty("SupersubScript", 0);
		paragraph.add(text);
		String html = export(inSection(paragraph), sheet -> {
			sheet.setHeightLight(true);
			// With highlighting on and the text object in the find result, its text is written
			// with the highlight colours checked below.
			sheet.getFind().setResult(new Find.SearchInfo(true), null, new Vector(Arrays.asList(text)));
		});
		assertTrue(html, html.contains(">found</div>"));
		assertTrue(html.contains("background-color : #ffff00; color : #000000;"));
	}

	@Test
	public void aDropDownListSitsAtItsRenderOffsetOnce() throws Exception {
		DSParameterField field = new DSParameterField(257, new JetRptField("Region", 257), "West");
		field.setBounds(144, 1440, 2880, 360);
		// The render rectangle is in report units; at 96 dpi, 144 gives 9.6, rounded to 10px, 72
		// gives 5px, 2160 gives 144px and 288 gives 19px, as the first assertion expects.
		field.setRender(new RenderDropDownList(new Rectangle(144, 72, 2160, 288), new Vector(Arrays.asList("West", "East")),
				new Vector(Arrays.asList("W", "E"))));
		field.setProperty("renderType", 9);
		field.setProperty("Name", "p_region");
		field.setProperty("Disabled", Boolean.FALSE);
		field.setProperty("rTitle", "");
		field.setProperty("DetailReport", "");
		field.setProperty("Shadow", Boolean.FALSE);
		field.setProperty("FontFace", "Dialog");
		String html = export(inSection(field), sheet -> {});
		assertTrue(html, html.contains("left:10px; top:5px;  width:144px;  height:19px; \"><select id=\"Region\""));
		// The select's own style is at 0,0, so the render offset is applied once, on the outer
		// element only.
		assertTrue(html.contains("style=\"position:absolute; left:0px; top:0px;  width:144px;  height:19px; \" >"));
	}

	@Test
	public void aSpanningColumnHeaderInTheLastRowAndColumnOfAWideGrid() throws Exception {
		DSCrossTab crossTab = new DSCrossTab(4100, new JetRptCTCrossTab("CrossTab1", 4100));
		crossTab.setBounds(144, 144, 4320, 360);
		crossTab.setProperty("canExpandData", Boolean.TRUE);
		crossTab.setProperty("Hasborder", Boolean.FALSE);
		crossTab.setProperty("BorderColor", Color.BLACK);
		// The header starts at x 1440 and is 2880 wide, so it ends at 4320, the crosstab's right
		// edge.
		CTGridInfo corner = new CTGridInfo(0, new Rectangle(0, 0, 1440, 360), 1, 1);
		CTGridInfo header = new CTGridInfo(1, new Rectangle(1440, 0, 2880, 360), 1, 2);
		header.setDbHeader(true);
		// Both cells go in one grid row, so the spanning header is in the last row and the last
		// column.
		crossTab.getGridInfos().add(new Vector(Arrays.asList(corner, header)));
		String html = export(inSection(crossTab), sheet -> sheet.setLogicPage(true));
		assertTrue(html, html.contains("<td rowspan=\"1\" colspan=\"2\">"));
		// A type 1 cell built from a data column is written with header="col", followed by the
		// image element the assertion matches.
		assertTrue(html.contains("header=\"col\" ><IMG style=\"position:absolute;z-index:300;left:2px;top:2px;width:9px;height:9px\" align='absmiddle' src=/dhtml-resources/images/blank.gif"));
	}
}
