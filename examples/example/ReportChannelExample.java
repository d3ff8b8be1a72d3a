/*
 * Builds a sales report of two sheets from engine data objects, registers it with the DHTML
 * service, opens it through the server and binds the returned session and report-set ids to a
 * ReportChannelImpl. main then drives the channel in order: report and sheet info, filterable
 * components, column values, a Filter action read back from the service's last request, a GoTo
 * action whose result names another registered channel, an HTML sheet export, and closing both
 * channels. The service and the channel registry are shared singletons, so the report must be
 * added before the channel is opened.
 */
package example;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.springframework.mock.web.MockHttpServletRequest;

import jet.dataengine.api.expression.IExpression;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.render.RenderText;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.WebActLogic;
import jet.webreport.ActionParameter;
import jet.webreport.ActionResult;
import jet.webreport.ReportChannel;
import jet.webreport.ReportSheetInfo;
import jet.webreport.UserInfo;
import jet.webreport.service.ActiveReportServiceImpl;
import jet.webreport.service.FilterableInfoImpl;
import jet.webreport.service.ReportChannelImpl;

/**
 * Plays the portal and the report engine around a report channel: gives the engine a report of two
 * sheets, opens it, and uses the channel.
 */
public class ReportChannelExample {
    /**
     * Twelve script event names, each set to an empty string on the picture.
     */
    private static final String[] EVENTS = {"onclick", "onfocus", "onblur", "ondblclick", "onmousedown", "onmouseup",
            "onmouseover", "onmousemove", "onmouseout", "onkeypress", "onkeydown", "onkeyup"};

    /** A text field of the page, at x, y in report units (1440 an inch). */
    private static DSField field(String name, String text, int x, int y) {
        JetRptField template = new JetRptField(name, 257);
        template.setProperty("FontFace", "Dialog");
        template.setProperty("FontSize", 200);
        DSField field = new DSField(257, template, text);
        // At 1440 an inch the field is 2880 by 360, two inches by a quarter inch; Title at x 144
        // ends at 3024, leaving 144 before Total at 3168.
        field.setBounds(x, y, 2880, 360);
        // The render box repeats the field's size at origin 0,0, with the text as its single entry
        // and one coordinate pair to match.
        field.setRender(new RenderText(new Rectangle(0, 0, 2880, 360), Arrays.asList(text), new int[][] {{0, 0}}));
        field.setProperty("Shadow", Boolean.FALSE);
        field.setProperty("TransWhileToHtml", Boolean.TRUE);
        field.setProperty("DetailReport", "");
        field.setProperty("FontFace", "Dialog");
        field.setProperty("Foreground", Color.BLUE, true);
        return field;
    }

    /** The engine's result page: a detail section with two text fields and a picture. */
    public static DSPage page(String title) {
        JetRptDetailPanel panel = new JetRptDetailPanel("Detail", 519);
        panel.setProperty("BottomLine", 0);
        DSSection section = new DSSection(519, panel);
        section.groupLevel = 1;
        // The section is 10800 wide, the same width as the page's inner rectangle below.
        section.setBounds(0, 0, 10800, 2880);
        section.add(field("Title", title, 144, 144));
        section.add(field("Total", "Total: 8,700", 3168, 144));
        // The 40 by 30 image goes into a 600 by 450 box, the same 4:3 proportion.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
        image.createGraphics().fillOval(0, 0, 40, 30);
        DSPicture picture = new DSPicture(128, new JetRptPicture("Logo", 128));
        picture.setBounds(144, 720, 600, 450);
        picture.setImage(image);
        for (String property : new String[] {"DetailReport", "Alt", "Title"})
            picture.setProperty(property, "");
        picture.setProperty("Disabled", Boolean.FALSE);
        for (String event : EVENTS)
            picture.setProperty(event, "");
        section.add(picture);
        // The inner rectangle starts 720 in and is 10800 by 14400, so 720+10800+720=12240 and
        // 720+14400+720=15840 leave a 720 margin on all four sides.
        DSPage page = new DSPage(new Rectangle(0, 0, 12240, 15840), new Rectangle(720, 720, 10800, 14400));
        page.add(section);
        return page;
    }

    /** The engine's part: a report file whose first sheet has a table of orders, the second none. */
    public static JetRptReportSet salesReport() {
        DataSet orders = new DataSet(new String[] {"region", "product", "amount"}, new String[] {"Region", "Product", "Amount"});
        orders.addRow(new Object[] {"West", "Tea", 1200});
        orders.addRow(new Object[] {"East", "Coffee", 2500});
        orders.addRow(new Object[] {"West", "Coffee", 900});
        orders.addRow(new Object[] {"North", "Tea", 4100});
        orders.setBusinessCube(true);
        orders.addDrillToDimension("City");
        JetRptObject table = new JetRptObject("Table1", orders);
        // Three of the four rows have region East or West (North at 4100 does not); ordered by
        // amount, highest first, those three read 2500, 1200, 900.
        table.addFilterExpression(new IExpression("region", "in", new Object[] {"East", "West"}));
        table.addSortExpression(new IExpression("amount", "desc", null));
        JetRptReport summary = new JetRptReport("Summary", "Sales summary", "Orders by region");
        summary.addObject(table);
        // Summary gets two pages and Detail one; only Summary holds Table1, the component main
        // queries.
        summary.addPage(page("Sales by region"));
        summary.addPage(page("Sales by region, page 2"));
        JetRptReport detail = new JetRptReport("Detail", "Sales detail", "");
        detail.addPage(page("Sales detail"));
        // This path is the one open and ParameterWebActionExample.openSales request under
        // jrs.report.
        return new JetRptReportSet("/reports/sales.cls", "/reports/sales.cat", new JetRptReport[] {summary, detail});
    }

    /** The portal's user. */
    public static class User implements UserInfo {
        /**
         * Public and initially empty; a caller can add preferences before passing the user to
         * open.
         */
        public final Properties preferences = new Properties();
        public String getUserID() { return "demo"; }
        public String getLanguage() { return "en"; }
        public String getCountry() { return "US"; }
        public String getEncoding() { return "UTF-8"; }
        public int getResolution() { return 96; }
        public Properties getAllCustomizedPreferences() { return preferences; }
    }

    /** The portal's action: a name and its parameters. */
    public static class Parameter implements ActionParameter {
        private final String name;
        public final Properties parameters = new Properties();
        /**
         * keysAndValues alternates key and value: ("Filter", "a", "1", "b", "2") sets a=1 and b=2;
         * a repeated key keeps its last value, and an odd count throws
         * ArrayIndexOutOfBoundsException on the last key.
         */
        public Parameter(String name, String... keysAndValues) {
            this.name = name;
            for (int i = 0; i < keysAndValues.length; i += 2)
                parameters.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        public String getActionName() { return name; }
        public Properties getAllParameters() { return parameters; }
    }

    /** Opens the report as the portal does: through the server, then a channel on what it opened. */
    public static ReportChannelImpl open(UserInfo user) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setParameter("jrs.report", "/reports/sales.cls");
        // Only sessionid and rptsetid are taken from the answered map, to bind the channel to what
        // the server opened.
        Map opened = WebActLogic.runReport(request);
        ReportChannelImpl channel = new ReportChannelImpl(user, (String) opened.get("sessionid"), (String) opened.get("rptsetid"), false);
        // These names differ from the /reports/sales.cls path the server opened; main prints
        // getReportName beside getReportRealPath.
        channel.setReportName("/Sales/sales.cls");
        channel.setCatalogName("/Sales/sales.cat");
        return channel;
    }

    public static void main(String[] args) {
        // The report must be in the service's store before open asks the server for it by path.
        DHTMLService.getInstance().ds.addReport(salesReport());
        // Kept as ReportChannelImpl because getPagesNumber and exportSheet are not declared on
        // ReportChannel.
        ReportChannelImpl channel = open(new User());
        System.out.println("channel " + channel.getChannelID() + ", report " + channel.getReportInfo().getReportName()
                + " (" + channel.getReportInfo().getReportRealPath() + "), pages " + channel.getPagesNumber());
        for (Iterator i = channel.getReportInfo().getAllReportSheetInfos().iterator(); i.hasNext();) {
            ReportSheetInfo sheet = (ReportSheetInfo) i.next();
            // Status prints as a number: 3 active, 1 opened, 0 closed.
            System.out.println("  sheet " + sheet.getReportSheetID() + " \"" + sheet.getReportSheetName() + "\" status " + sheet.getReportSheetStatus());
        }
        for (Iterator i = channel.getFilterableComponents("Summary").iterator(); i.hasNext();) {
            FilterableInfoImpl info = (FilterableInfoImpl) i.next();
            System.out.println("filterable " + info.getName() + " columns " + info.getColumnNames() + " filters " + info.getExpressions());
        }
        // Ten rows from row 0 are asked for, more than the four held; the data's regions are West,
        // East, West, North, so three distinct values at most.
        System.out.println("distinct regions " + channel.getColumnValues("Summary", "Table1", "region", 0, 10, true));
        System.out.println("amounts " + channel.getColumnValues("Summary", "Table1", "amount", 0, 10, false));

        // The text is in the form Expression.parseExpression reads: column region, operator =, one
        // value West.
        ActionResult filter = channel.doAction(new Parameter("Filter", "jrd.param.component", "Table1", "jrd.param.expression", "[region] = \"West\""));
        // The Filter is checked through the service's last request: its op, and under
        // jrd.param.engparams the component name and the filter_expression entry read as an
        // IExpression.
        Map engineParams = (Map) DHTMLService.getInstance().getLastRequest().get("jrd.param.engparams");
        IExpression expression = (IExpression) engineParams.get("filter_expression");
        System.out.println("Filter: error " + filter.getErrorCode() + ", server got op " + DHTMLService.getInstance().getLastRequest().get("op")
                + " on " + engineParams.get("comp_name") + ": " + expression.getColumnName() + " " + expression.getOperator() + " " + java.util.Arrays.asList(expression.getValues()));

        ActionResult goTo = channel.doAction(new Parameter("GoTo"));
        // The GoTo result carries a channel id, looked up in the shared registry of open channels.
        ReportChannel target = ActiveReportServiceImpl.getInstance().getReportChannel(goTo.getChannelID());
        System.out.println("GoTo: error " + goTo.getErrorCode() + ", channel " + goTo.getChannelID() + " holds " + target.getReportInfo().getReportName());
        System.out.println("Nothing: " + channel.doAction(new Parameter("Nothing")).getErrorMessage());

        Parameter export = new Parameter("ExportSheet", "jrd.param.portlet", "false", "jrd.param.getfileurl", "/portal/getfile",
                "jrd.param.namespace", "sales_");
        ActionResult exported = channel.exportSheet(export);
        System.out.println("ExportSheet: error " + exported.getErrorCode() + ", HTML:");
        // The data entry is cast to bytes and decoded as UTF-8, the encoding User reports.
        System.out.println(new String((byte[]) exported.getResultByKey("data"), java.nio.charset.StandardCharsets.UTF_8));

        // Target closes first; the last line prints true only if closing removed this channel's id
        // from the registry.
        target.close();
        channel.close();
        System.out.println("closed: " + (ActiveReportServiceImpl.getInstance().getReportChannel(channel.getChannelID()) == null));
    }
}
