package jet.webreport.service.builder;
import com.jinfonet.util.JDLog;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEngine;
import jet.reportset.JetRptReport;
import jet.web.dhtml.DHTMLConfig;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.DHTMLWebAction;
import jet.web.dhtml.Find;
import jet.webreport.UserInfo;

/**
 * Builds the DHTML markup of one report page for a portlet and returns it as encoded bytes.
 * Instances keep per-build state in fields, so one instance must not build two reports at once.
 */
public class PortletExportReportBuilder {
    // When set, the generated HTML is also dumped to a local file for debugging.
    static boolean BLACK = false;
    public static final char DELIM = '\u0010';
    public static final char DELIMF = ';';
    public static final char DELIMM = ':';
    static final String[] DEFAULT_SHADOW_WIDTH = { "left", "right", "center", "justify" };
    static final String[] ENGLISH = { "middle", "text-top", "text-bottom" };
    static final String[] QOIV = { "default", "rect", "circle", "poly" };
    static final String[] YELLOW = { "TopLine", "LeftLine", "BottomLine", "RightLine" };
    static final String[] abs = { "none", "solid", "dashed", "dotted", "dotted", "double" };
    // Maps Java font names to font names understood by browsers.
    static final Hashtable add = new Hashtable<>();
    private String addElement = null;
    private String after_search_action = null;
    private String append = null;
    boolean beSummary = false;
    String bgRect = "";
    String blColumnName = "";
    String black = "";
    private Hashtable booleanValue = null;
    private Map buildActionList;
    private Map buildDynamicSrc;
    private Map canConvertToChart;
    private int canConvertToCrosstab = 0;
    private boolean canConvertToRC = false;
    private Rectangle cellId;
    private Rectangle charAt;
    private int clear = 96;
    private int close = 96;
    private int contains = 96;
    private int convertInchToPixel = 100;
    private String convertInchToPt = "/dhtml?";
    private int convertInchToUnit = 0;
    private String convertPixelToUnit = "dynamic";
    private String convertUnitToInch = null;
    private boolean convertUnitToPixel = false;
    private StringBuffer createChildren;
    private int currentBlockIndex = 1;
    private int currentTimeMillis = 1;
    private int customeTarget = 0;
    private boolean deleteCharAt = false;
    private boolean doubleValue = false;
    private boolean ds = false;
    private boolean elementAt = false;
    private boolean elements = false;
    private boolean encode = false;
    private JRObjectResult equals;
    private Vector equalsIgnoreCase = null;
    private Hashtable err;
    private Hashtable error;
    private String escape;
    private Hashtable expandItem;
    private Hashtable fid;
    private boolean fillColor;
    private int[] fillRect;
    private boolean formatP;
    private boolean formatS = false;
    private DHTMLWebAction get = null;
    static final String[] getAggInfo;
    static final String[] getAllAvailableBLColNamesForRsd;
    private static DHTMLService getAlt;
    private static DHTMLConfig getAutoRefreshALLDataTime;
    private int getBackground = 0;
    ImageEngine getBlockedInstName = null;
    private String getBorderWidth;
    private boolean getBottomAttachIndex = false;
    private boolean getBottomAttachPosX = true;
    private boolean getBottomAttachPosY = false;
    private static boolean getBounds;
    private Map getBrowserType = null;
    private Communicator getBytes = null;
    private String getCells = null;
    private boolean getChildren = true;
    private static long getClass;

    static {
        add.put("Default", "Arial");
        add.put("Dialog", "Arial");
        add.put("SansSerif", "Arial");
        add.put("Serif", "'Times New Roman'");
        add.put("Helvetica", "sansserif");
        add.put("TimesRoman", "serif");
        add.put("Courier", "'Courier New'");
        add.put("DialogInput", "'Courier New'");
        add.put("ZapfDingbats", "WingDings");
        add.put("Verdana-Bold", "Verdana");
        add.put("TimesNewRomanPS-BoldMT", "Times New Roman");
        add.put("BookAntiqua-Bold", "BookAntiqua");
        add.put("Garamond-Bold", "Garamond");
        add.put("Arial-BoldMT", "Arial");
        add.put("ArialMT", "Arial");
        add.put("Arial-Black", "Arial Black");
        add.put("Century", "Century");
        getAggInfo = new String[] { "col_ascending.gif", "col_descending.gif", "col_original.gif" };
        getAllAvailableBLColNamesForRsd = new String[] { "col_active.gif", "col_inactive.gif" };
        getBounds = false;
        getClass = System.currentTimeMillis();
    }

    public PortletExportReportBuilder() {
        this.booleanValue = new Hashtable<>();
        this.createChildren = new StringBuffer();
        this.fid = new Hashtable<>();
        // These are static, so each new builder replaces the service and config shared by every
        // instance.
        getAlt = DHTMLService.getInstance();
        getAutoRefreshALLDataTime = getAlt.getDHTMLConfig();
        this.canConvertToChart = new Hashtable<>();
        this.getBrowserType = new Hashtable<>();
    }

    /**
     * Writes the page markup into a memory buffer in the user's encoding. Any failure during
     * building is logged and rethrown as JDException. A null params map is allowed; user info and
     * the portlet options are then simply not applied.
     */
    public byte[] buildReport(final String sessionId, final String rptSetId, final String rptId, final Map params) throws JDException {
        final long start = System.currentTimeMillis();
        final UserInfo userInfo = params != null ? (UserInfo) params.get("UserInfo") : null;
        // Indentation depth starts at zero for every build; the writers below raise it when
        // opening a tag and lower it when closing.
        this.canConvertToCrosstab = 0;
        this.getBlockedInstName = new ImageEngine();
        this.addElement = sessionId;
        this.after_search_action = rptSetId;
        this.append = rptId;
        final DHTMLRptSet set = getAlt.getDHTMLRptSet(this.addElement, this.after_search_action);
        final DHTMLRptSheet sheet = getAlt.getDHTMLRptSheet(this.addElement, this.after_search_action, this.append);
        this.getBytes = getAlt.ds.getCommunicator(this.after_search_action, this.append);
        final DSPage dsPage = sheet.getDsPage(this.getBytes);
        setTmplIdMap(sheet.getTmplIdMap());
        setBrowserType(sheet.getBrowserType());
        
        if (params != null) {
        	setDynamicImgPath((String) params.get("jrd.param.getfileurl"));
        
        	String temp = (String) params.get("jrd.param.portlet");
        	// A missing portlet flag means false; any value other than "true", in any case, also
        	// gives false.
        	setPortlet(temp==null?false:Boolean.valueOf(temp).booleanValue());
        	setPortLetActionPath((String) params.get("jrd.param.actionurl"));
        	this.blColumnName = (String) params.get("jrd.param.function");
        	this.black = (String) params.get("jrd.param.namespace");
        }
        	   
		// The user's own encoding wins over the session encoding; if both are null the platform
		// default charset is used.
		this.getBorderWidth = userInfo != null ? userInfo.getEncoding() : getAutoRefreshALLDataTime.getUserEncoding(this.addElement);
		final ByteArrayOutputStream outputStream = new ByteArrayOutputStream(4096);
        OutputStreamWriter out = null;
        try {
            out = ((this.getBorderWidth != null) ? new OutputStreamWriter(outputStream, this.getBorderWidth) : new OutputStreamWriter(outputStream));
        }
        catch (UnsupportedEncodingException ex) {
            if (JDLog.isError(3)) {
                JDLog.error(3, ex);
            }
            throw new JDException(ex);
        }
        final PrintWriter printWriter = new PrintWriter(out);
        try {
            this.buildDynamicSrc = sheet.getTmplObjMap();
            this.buildActionList = sheet.getRstObjMap();
            this.currentBlockIndex = sheet.getCurPageNum();
            this.clear = ((userInfo != null) ? userInfo.getResolution() : sheet.getCurResolution());
            this.close = sheet.getDefResolution();
            this.contains = sheet.getEngineRes();
            this.getBlockedInstName.setResolusion(this.contains);
            this.convertInchToPixel = sheet.getZoom();
            this.currentTimeMillis = sheet.getIe();
            this.setBrowserType(sheet.getBrowserType());
            this.elementAt = sheet.isRsd();
            this.ds = sheet.isAdhoc();
            this.encode = sheet.isGoToDetailMode();
            this.convertUnitToInch = sheet.getPath();
            this.fillRect = new int[4];
            this.err = sheet.groups;
            this.error = sheet.expandItem;
            this.formatP = sheet.getHeightLight();
            if (this.formatP) {
                if (sheet.getFind().getSInfo() != null) {
                    this.formatS = sheet.getFind().getSInfo().isHighLightAll();
                }
                else {
                    this.formatS = false;
                }
                this.equals = sheet.getFind().getTargetObj();
                this.equalsIgnoreCase = sheet.getFind().getTargets();
                if (this.equals == null) {
                    this.equals = sheet.getMDTarget().getTargetObj();
                }
            }
            // Unlike the target object, the target list falls back to the MD target even when
            // highlighting is off.
            if (this.equalsIgnoreCase == null) {
                this.equalsIgnoreCase = sheet.getMDTarget().getTargets();
            }
            // Static, so the last build decides this value for all instances.
            getBounds = getAutoRefreshALLDataTime.isFeatureEnabled(this.addElement, this.after_search_action, "feature_goto");
            this.elements = set.isRsdFile();
            this.deleteCharAt = getAlt.getDHTMLRptSet(this.addElement, this.after_search_action).isNoFrame;
            this.doubleValue = getAlt.getDHTMLSession(this.addElement).popupDetailLink;
            this.convertInchToPt = getAutoRefreshALLDataTime.getDHTMLServletUrl(sheet.getSessionId(), sheet.getRptSetId());
            this.escape = getAutoRefreshALLDataTime.getDHTMLSkinImagePath(this.addElement, this.after_search_action);
            this.expandItem = sheet.getExpandCrosstabState();
            this.getBottomAttachIndex = set.isFeatureEnabled("feature_preview");
            // The preview border is shown only when the feature is on, the preview_mode component
            // is hidden and the sheet is not RSD.
            this.getBottomAttachIndex = (this.getBottomAttachIndex && !set.isComponentVisible("preview_mode") && !this.elementAt);
            this.getBottomAttachPosX = (this.customeTarget == 0 || this.customeTarget == 4);
            this.getBottomAttachPosY = sheet.isLogicPage();
            this.get = sheet.getDhtmlWebAction();
			// Namespace and action path must be set before init so init sees them.
			this.get.setNamespace(this.black);
            this.get.setPortletActionPath(this.getCells);
            this.get.init();
            this.indent(printWriter, this.canConvertToCrosstab);
            if (!this.beSummary) {
                final StringBuffer buffer = new StringBuffer();
                // The current time is put into the file name so every build yields a distinct
                // stylesheet URL. The link below gets an empty href and the URL travels in the
                // hidden input instead.
                buffer.append(String.valueOf(this.convertInchToPt + System.currentTimeMillis()) + ".css?");
                buffer.append("op=19&");
                buffer.append("isDynamic=" + true + "&");
                buffer.append("sessionid=" + sheet.getSessionId()  + "&");
                buffer.append("rptsetid=" + sheet.getRptSetId()  + "&");
                buffer.append("rptname=" + DHTMLUtil.escape(sheet.getRptId()));
                printWriter.println("<link rel=stylesheet" + formatP("id", fid("csslink")) + "href=\"\" type=\"text/css\"/>");
                printWriter.println("<input type=\"hidden\" id=\"jro_csslink_hidden\" name=\"jro_csslink_hidden\" value=\"" + buffer.toString() + "\">");
                printWriter.println("<link rel=stylesheet href=\"" + getAutoRefreshALLDataTime.getDHTMLCssPath(sheet.getSessionId(), sheet.getRptSetId()) + "user.css\" type=\"text/css\"/>");
            }
            else {
                // Summary output inlines the styles rather than linking to the servlet.
                printWriter.println("<style>");
                this.publishCss(sheet, printWriter);
                printWriter.println("</style>");
            }
            printWriter.println("<div id=\"jro_filterable\" class=\"td\" style=\"position: absolute; top:-500px; left:-600px; z-index:100;\"></div>");
            this.BLACK(dsPage, printWriter);
            // When the column-name script is not written, the variable is still declared as null
            // so page scripts can test it.
            if (this.elements && !this.elementAt && !set.isRefreshAll()) {
                this.getDHTMLSession(printWriter);
            }
            else {
                printWriter.println("<script language=\"javaScript\">");
                printWriter.println("var allAvailableBLColNames = null;");
                printWriter.println("</script>");
            }
            JetRptReport ir = getAlt.ds.getReport(this.after_search_action, this.append, null);
            // The property holds a file name relative to the DHTML script path; an empty value
            // adds no script tag.
            if(ir != null && ir.getPropertyByName("ImportJavaScript") != null){
            	String s = (String)ir.getPropertyByName("ImportJavaScript").getObject();
                if(s != null && !s.equals("")){
                	String src = getAutoRefreshALLDataTime.getDHTMLJsPath(this.addElement);
                	
                	printWriter.println("<script language=\"javascript\" src=\""+ src + s + "\">");
                    printWriter.println("</script>");
                }
            }
            if (!this.elements && set.isAutoRefreshALLData()) {
                printWriter.println("<script language=\"javaScript\">");
                printWriter.println("user_autoRefreshALLDataSet(" + set.getAutoRefreshALLDataTime() + ");");
                printWriter.println("</script>");
            }
            // On browser type 3 the search state survives a few builds. Highlighting sets the
            // counter to 1, and each later build without it adds one. When the counter passes 2
            // the search is reset; e.g. 1, then 2 (kept), then 3 (reset). Other browsers reset on
            // the first build without highlighting. Either way the highlight flag is cleared, so
            // it applies to one build only.
            if (sheet.getBrowserType() == 3) {
                boolean heightLight = sheet.getHeightLight();
                final Find find = sheet.getFind();
                if (heightLight) {
                    find.after_search_action = 1;
                }
                else {
                    ++find.after_search_action;
                }
                if (!heightLight && find.after_search_action > 2) {
                    sheet.getFind().reset();
                }
                sheet.setHeightLight(false);
            }
            else {
                if (!sheet.getHeightLight()) {
                    sheet.getFind().reset();
                }
                sheet.setHeightLight(false);
            }
        }
        catch (Exception ex2) {
            if (JDLog.isError(3)) {
                JDLog.error(3, ex2);
            }
            throw new JDException(ex2);
        }finally{
			// Runs on failure too, so browser-type entries from this build never carry into the
			// next one.
			this.getBrowserType.clear();
        }
        // Closing flushes the writers into the byte buffer; reading the buffer before this would
        // lose buffered characters.
        printWriter.close();
        if (PortletExportReportBuilder.BLACK) {
            try {
                // Debug dump only; any failure is printed and does not affect the returned bytes.
                final FileOutputStream fos = new FileOutputStream(new File("c:\\report.htm"));
                fos.write(outputStream.toByteArray());
                fos.close();
            }
            catch (Exception ex3) {
                ex3.printStackTrace();
            }
        }
        final long end = System.currentTimeMillis();
        if (JDLog.isTrace(4)) {
            JDLog.trace(4, 34920028, String.valueOf(end - start));
            try {
                // Counts characters by reading the bytes as UTF-8, whatever encoding was used to
                // write them.
                JDLog.trace(4, "[DHTML--Report--String--length]=" + new String(outputStream.toByteArray(), "utf-8").length());
            }
            catch (UnsupportedEncodingException ex4) {}
        }
        return outputStream.toByteArray();
    }
	
	/**
	 * Drops the per-build maps and the communicator.
	 */
	void clear() {
        this.buildDynamicSrc = null;
        this.buildActionList = null;
        this.booleanValue = null;
        this.fid = null;
        this.getBytes = null;
    }
	
	/**
	 * Writes the page div, its objects, an optional border div and the margin div. A null page or
	 * writer raises JDException.
	 */
	void BLACK(final DSPage dsPage, final PrintWriter printWriter) throws JDException {
        if (dsPage == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910263);
            }
            throw new JDException(910018);
        }
        if (printWriter == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910264);
            }
            throw new JDException(910013);
        }
        this.cellId = dsPage.getPrintableArea();
        this.charAt = dsPage.getPageArea();
        final int x = this.getColumnName(this.cellId.x);
        final int y = this.getColumnName(this.cellId.y);
        final int width = this.getColumnName(this.cellId.width);
        final int height = this.getColumnName(this.cellId.height);
        final String backgroundColorOfPage = DHTMLService.getInstance()
                .getReportPropertyInfo(this.addElement, this.after_search_action, this.append, "PageBackground").getValue();
        // The id table is emptied per page.
        this.fid.clear();
        if (!this.elementAt && this.ds) {
            this.getColumnTotalOnLeft(dsPage);
        }
        // Post-increment indents the open tag at the current depth and nests what follows; the
        // matching pre-decrement before the close tag must stay paired or later indentation
        // drifts.
        this.indent(printWriter, this.canConvertToCrosstab++);
        if (!this.beSummary) {
            // Here the page sits at 0,0 and content may overflow; otherwise it is offset by the
            // printable area and clipped.
            if (this.canConvertToRC) {
                printWriter.print("<div class=\"pageStyle\"" + formatP("id", fid("page")) + " rpt_back_ground_color=\"" + backgroundColorOfPage + "\"" + formatP("style", "position:absolute;" + formatS(0, 0, width, height) + "overflow: visible;") + ">");
            }
            else {
                printWriter.print("<div class=\"pageStyle\"" + formatP("id", fid("page")) + " rpt_back_ground_color=\"" + backgroundColorOfPage + "\"" + formatP("style", "position:absolute;" + formatS(x, y, width, height) + "overflow: hidden;") + ">");
            }
        }
        else {
            // Summary output flows in the document, so it is positioned relatively at 0,0.
            printWriter.print("<div class=\"pageStyle\"" + formatP("id", fid("page")) + " rpt_back_ground_color=\"" + backgroundColorOfPage + "\"" + formatP("style", "position:relative;" + formatS(0, 0, width, height) + "overflow: visible;") + ">");
        }
        for (int i = 0; i < dsPage.size(); ++i) {
            // The first object gets the largest value and the last gets 1; e.g. with 5 objects: 5,
            // 4, 3, 2, 1.
            this.getBackground = dsPage.size() - i;
            this.DEFAULT_SHADOW_WIDTH(getRealObject(dsPage.getObject(i)), printWriter, 0);
        }
        this.getCrosstabLevelComponentBySubObject(printWriter);
        if (this.currentTimeMillis == 1) {
            this.getBackground(this.cellId, printWriter, 0);
            this.getBackground(this.cellId, printWriter, 1);
            this.getBackground(this.cellId, printWriter, 2);
        }
        this.indent(printWriter, --this.canConvertToCrosstab);
        printWriter.print("</div>");
        if (!this.elementAt) {
            if (this.deleteCharAt) {
                final String s = this.getBottomAttachIndex ? "containerBorder" : "noContainerBorder";
                this.indent(printWriter, this.canConvertToCrosstab++);
                // With getBottomAttachPosX the border starts one unit up and left and is two units
                // larger, framing the page by one on each side; e.g. x 10 and width 200 give 9 and
                // 202.
                printWriter.print("<div" + this.formatP("id", this.fid("page_border")) + "class=\"" + s + "\"" + this.formatP("style", "position:absolute; z-index:-100;" + this.formatS(this.canConvertToRC ? 0 : (x - 1), this.canConvertToRC ? 0 : (y - 1), this.getBottomAttachPosX ? (width + 2) : width, this.getBottomAttachPosX ? (height + 2) : height) + "overflow: hidden;") + ">");
                this.indent(printWriter, --this.canConvertToCrosstab);
                printWriter.print("</div>");
            }
            else if (this.getBottomAttachIndex) {
                this.indent(printWriter, this.canConvertToCrosstab++);
                printWriter.print("<div" + this.formatP("id", this.fid("page_border")) + "class=\"containerBorder\"" + this.formatP("style", "position:absolute; z-index:-100;" + this.formatS(this.canConvertToRC ? 0 : (x - 1), this.canConvertToRC ? 0 : (y - 1), this.getBottomAttachPosX ? (width + 2) : width, this.getBottomAttachPosX ? (height + 2) : height) + "overflow: hidden;") + ">");
                this.indent(printWriter, --this.canConvertToCrosstab);
                printWriter.print("</div>");
            }
        }
        this.indent(printWriter, this.canConvertToCrosstab++);
        // The margin is half the gap between page and printable area; e.g. widths 850 and 750 give
        // 50 before conversion. Integer division drops a half unit when the gap is odd.
        final int n = this.getColumnName((this.charAt.width - this.cellId.width) / 2);
        final int n2 = this.getColumnName((this.charAt.height - this.cellId.height) / 2);
        if (this.canConvertToRC) {
            printWriter.print("<div" + this.formatP("id", this.fid("pagemarg")) + this.formatP("style", "position:absolute;" + this.formatS(width, height, n, n2)) + ">");
        }
        else {
            printWriter.print("<div" + this.formatP("id", this.fid("pagemarg")) + this.formatP("style", "position:absolute;" + this.formatS(x + width, y + height, n, n2)) + ">");
        }
        this.indent(printWriter, --this.canConvertToCrosstab);
        printWriter.print("</div>");
    }
	
	// Follows reference objects (type 8192) to the object they point to.
	public static JRObjectResult getRealObject( JRObjectResult result) {
		// A reference may point to another reference, so the chain is followed until a
		// non-reference object is reached.
		for (int type = result.getObjectType(); type == 8192; type = result.getObjectType()) {
			result = ((DSReference) (Object) result).getRefData();
		}
		return result;
	}
}
