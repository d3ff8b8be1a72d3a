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
import com.jinfonet.awt.JFont;
import com.jinfonet.util.loader.DynamicClassManager;
import guitools.PainterConstants;
import guitools.toolkit.Unit;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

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
import jet.JResource;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.datastream.CTGridInfo;
import jet.datastream.DSArea;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSForm;
import jet.datastream.DSGroup;
import jet.datastream.DSGroupControlImg;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSOLEObj;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterField;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplate;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderButton;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderRadioButton;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.datastream.render.RenderTextArea;
import jet.datastream.render.RenderTextField;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageInfo;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptCrosstab;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptForm;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPicture;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.CrosstabLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.thinviewer.JReportChartPlatform;
import jet.thinviewer.JReportMap;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.ImageLoader;
import jet.util.Propertiable;
import jet.web.dhtml.DToolkit;
import jet.web.dhtml.RptToolkit;
import jet.web.dhtml.SectionInfo;
import jet.web.dhtml.URLEncoder;
import jet.webreport.service.DSResultKit;
import jet.webreport.util.Tools;

/**
 * Builds the DHTML markup of one report page for a portlet and returns it as encoded bytes.
 * Instances keep per-build state in fields, so one instance must not build two reports at once.
 */
public class PortletExportReportBuilder {
    // When set, the generated HTML is also dumped to a local file for debugging.
    static boolean debug = false;
    public static final char DELIM = '\u0010';
    public static final char DELIMF = ';';
    public static final char DELIMM = ':';
    /**
     * Indexed by the HorizontalAlignment value.
     */
    static final String[] HORIZONTAL_ALIGNS = { "left", "right", "center", "justify" };
    /**
     * Indexed by the VerticalAlignment value.
     */
    static final String[] VERTICAL_ALIGNS = { "middle", "text-top", "text-bottom" };
    // html shape names, indexed by DSArea shape type
    static final String[] AREA_SHAPES = { "default", "rect", "circle", "poly" };
    static final String[] BORDER_LINES = { "TopLine", "LeftLine", "BottomLine", "RightLine" };
    /**
     * Maps a TopLine/LeftLine/BottomLine/RightLine code to a CSS border-style. Code 0 is never
     * looked up because callers skip it. Any code outside 0..5 throws
     * ArrayIndexOutOfBoundsException, which style wraps in a JDException.
     */
    /**
     * Indexed by line or border style value; index 0 means no line.
     */
    static final String[] BORDER_STYLES = { "none", "solid", "dashed", "dotted", "dotted", "double" };
    // Maps Java font names to font names understood by browsers.
    static final Hashtable FONT_MAP = new Hashtable<>();
    private String sessionId = null;
    private String rptSetId = null;
    private String rptId = null;
    boolean portlet = false;
    String dynamicImgPath = "";
    String portletFunction = ""; //$NON-NLS-1$
    String namespace = "";
    private Hashtable fontFamilyCache = null;
    private Map rstObjMap;
    private Map tmplObjMap;
    private Map tmplIdMap;//获得模板中的独立模板数据的id信息
    /**
     * Current indent depth of the written markup.
     */
    /**
     * current indentation depth of the generated markup*/
    // current indentation level of the generated markup
    /**
     * Indent depth of the markup being built. Each builder raises it after opening the wrapper and
     * lowers it again before the closing tag. On a normal return it is back where it started, so
     * nested output lines up.
     */
    // current indent level of the generated markup
    // Current indent level of the generated HTML.
    private int indentLevel = 0;
    private boolean noMargin = false;
    private Rectangle printableArea;
    private Rectangle pageArea;
    /**
     * resolution used while a field is written*/
    // Resolution used while a chart is rendered.
    private int curResolution = 96;
    // screen and print resolution used to scale rank images
    // image sizes are scaled by defResolution / engineResolution
    private int defResolution = 96;
    /**
     * resolution restored after a field is written*/
    // Resolution restored after a chart is rendered.
    private int engineResolution = 96;
    /**
     * Percentage scale applied as value * zoom / 100; 100 keeps sizes unchanged, and
     * 150 turns 200 into 300. Integer division truncates.
     */
    // scale in percent applied to positions and sizes
    /**
     * Divided by 100 to size the ShowBottomLine border.
     */
    private int zoom = 100;
    private String dhtmlServletUrl = "/dhtml?"; //$NON-NLS-1$
    private int convertInchToUnit = 0;
    private String convertPixelToUnit = "dynamic";
    private String sheetPath = null;
    private boolean convertUnitToPixel = false;
    private StringBuffer linkStyles;
    private int curPageNum = 1;
    private int currentTimeMillis = 1;
    /**
     * Values 0 and 4 select their own checkbox geometry; any other value uses the smallest box.
     */
    /**
     * Selects the radio box size and offset: 0, 4, or any other value.
     */
    private int browserType = 0;
    /**
     * When true, render-mode attributes are never added to any element.
     */
    private boolean noFrame = false;
    private boolean popupDetailLink = false;
    // design mode: adds resize / move attributes
    private boolean adhocMode = false; // Don't generate the dhtml servlet url string.
    // if true, the report mode of a field is not looked up
    // plain output: no links, events or section metadata
    /**
     * When true, invisible templates are skipped and getStyles is not called for type 524291.
     */
    private boolean rsdSheet = false;
    // link and detail reports disabled
    private boolean rsdFile = false;
    private boolean goToDetailMode = false;
    private JRObjectResult findTarget;
    private Vector findTargets = null;
    /**
     * Per-subreport cache of section infos, filled and reused by writeSubReport.
     */
    private Hashtable sectionInfoCache;
    /**
     * Maps a section dsid to "true" or another string, deciding whether its group is expanded on a
     * later layout.
     */
    private Hashtable sectionExpandState;
    private String skinImagePath;
    private Hashtable crosstabExpandState;
    private Hashtable forms;
    private boolean writingForms;
    /**
     * border widths: top, left, bottom, right*/
    /**
     * Index 0 and 2 pair with y and height, index 1 and 3 with x and width. Positions subtract 0
     * or 1; bounds add both sides.
     */
    /**
     * Four edge offsets, read by index. Index 0 shifts y and index 2 is added to button height;
     * index 1 shifts x and index 3 is added to button width. Every builder reads it without a null
     * check, so it must be set before any of them runs.
     */
    private int[] borderInsets;
    private boolean highlightOn;
    private boolean highlightAll = false;
    private DHTMLWebAction webAction = null;
    static final String[] COLUMN_SORT_IMAGES;
    static final String[] COLUMN_ACTIVE_IMAGES;
    private static DHTMLService dhtmlService;
    private static DHTMLConfig dhtmlConfig;
    /**
     * z-index for the next element. Each writing loop sets it before writing a child.
     */
    /**
     * z-index of the element being written*/
    // z-index of the child currently being written
    // z-index written into the generated styles.
    private int zIndex = 0;
    /**
     * Must be set before a rank field with a usable image is exported.
     */
    /**
     * Supplies the processed image to the image builders. It starts as null, so it must be
     * assigned before a valid image reaches them.
     */
    ImageEngine imageEngine = null;
    private String encoding;
    // draws container borders around report header / footer panels
    private boolean showContainerBorder = false;
    // compact mode
    /**
     * While true, innerHeight skips the border adjustment.
     */
    private boolean ieBoxModel = true;
    private boolean logicPage = false;
    private static boolean gotoEnabled;
    private Map businessLogicCache = null;   //业务逻辑信息缓存
    private Communicator communicator = null;
    private String portletActionPath = null;
    private boolean useLinkFunction = true;
    private static long lastLogTime;

    static {
        FONT_MAP.put("Default", "Arial");
        FONT_MAP.put("Dialog", "Arial");
        FONT_MAP.put("SansSerif", "Arial");
        FONT_MAP.put("Serif", "'Times New Roman'");
        FONT_MAP.put("Helvetica", "sansserif");
        FONT_MAP.put("TimesRoman", "serif");
        FONT_MAP.put("Courier", "'Courier New'");
        FONT_MAP.put("DialogInput", "'Courier New'");
        FONT_MAP.put("ZapfDingbats", "WingDings");
        FONT_MAP.put("Verdana-Bold", "Verdana");
        FONT_MAP.put("TimesNewRomanPS-BoldMT", "Times New Roman");
        FONT_MAP.put("BookAntiqua-Bold", "BookAntiqua");
        FONT_MAP.put("Garamond-Bold", "Garamond");
        FONT_MAP.put("Arial-BoldMT", "Arial");
        FONT_MAP.put("ArialMT", "Arial");
        FONT_MAP.put("Arial-Black", "Arial Black");
        FONT_MAP.put("Century", "Century");
        COLUMN_SORT_IMAGES = new String[] { "col_ascending.gif", "col_descending.gif", "col_original.gif" };
        COLUMN_ACTIVE_IMAGES = new String[] { "col_active.gif", "col_inactive.gif" };
        gotoEnabled = false;
        lastLogTime = System.currentTimeMillis();
    }

    public PortletExportReportBuilder() {
        this.fontFamilyCache = new Hashtable<>();
        this.linkStyles = new StringBuffer();
        this.forms = new Hashtable<>();
        // These are static, so each new builder replaces the service and config shared by every
        // instance.
        dhtmlService = DHTMLService.getInstance();
        dhtmlConfig = dhtmlService.getDHTMLConfig();
        this.tmplIdMap = new Hashtable<>();
        this.businessLogicCache = new Hashtable<>();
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
        this.indentLevel = 0;
        this.imageEngine = new ImageEngine();
        this.sessionId = sessionId;
        this.rptSetId = rptSetId;
        this.rptId = rptId;
        final DHTMLRptSet set = dhtmlService.getDHTMLRptSet(this.sessionId, this.rptSetId);
        final DHTMLRptSheet sheet = dhtmlService.getDHTMLRptSheet(this.sessionId, this.rptSetId, this.rptId);
        this.communicator = dhtmlService.ds.getCommunicator(this.rptSetId, this.rptId);
        final DSPage dsPage = sheet.getDsPage(this.communicator);
        setTmplIdMap(sheet.getTmplIdMap());
        setBrowserType(sheet.getBrowserType());
        
        if (params != null) {
        	setDynamicImgPath((String) params.get("jrd.param.getfileurl"));
        
        	String temp = (String) params.get("jrd.param.portlet");
        	// A missing portlet flag means false; any value other than "true", in any case, also
        	// gives false.
        	setPortlet(temp==null?false:Boolean.valueOf(temp).booleanValue());
        	setPortLetActionPath((String) params.get("jrd.param.actionurl"));
        	this.portletFunction = (String) params.get("jrd.param.function");
        	this.namespace = (String) params.get("jrd.param.namespace");
        }
        	   
		// The user's own encoding wins over the session encoding; if both are null the platform
		// default charset is used.
		this.encoding = userInfo != null ? userInfo.getEncoding() : dhtmlConfig.getUserEncoding(this.sessionId);
		final ByteArrayOutputStream outputStream = new ByteArrayOutputStream(4096);
        OutputStreamWriter out = null;
        try {
            out = ((this.encoding != null) ? new OutputStreamWriter(outputStream, this.encoding) : new OutputStreamWriter(outputStream));
        }
        catch (UnsupportedEncodingException ex) {
            if (JDLog.isError(3)) {
                JDLog.error(3, ex);
            }
            throw new JDException(ex);
        }
        final PrintWriter printWriter = new PrintWriter(out);
        try {
            this.tmplObjMap = sheet.getTmplObjMap();
            this.rstObjMap = sheet.getRstObjMap();
            this.curPageNum = sheet.getCurPageNum();
            this.curResolution = ((userInfo != null) ? userInfo.getResolution() : sheet.getCurResolution());
            this.defResolution = sheet.getDefResolution();
            this.engineResolution = sheet.getEngineRes();
            this.imageEngine.setResolusion(this.engineResolution);
            this.zoom = sheet.getZoom();
            this.currentTimeMillis = sheet.getIe();
            this.setBrowserType(sheet.getBrowserType());
            this.rsdSheet = sheet.isRsd();
            this.adhocMode = sheet.isAdhoc();
            this.goToDetailMode = sheet.isGoToDetailMode();
            this.sheetPath = sheet.getPath();
            this.borderInsets = new int[4];
            this.sectionInfoCache = sheet.groups;
            this.sectionExpandState = sheet.expandItem;
            this.highlightOn = sheet.getHeightLight();
            if (this.highlightOn) {
                if (sheet.getFind().getSInfo() != null) {
                    this.highlightAll = sheet.getFind().getSInfo().isHighLightAll();
                }
                else {
                    this.highlightAll = false;
                }
                this.findTarget = sheet.getFind().getTargetObj();
                this.findTargets = sheet.getFind().getTargets();
                if (this.findTarget == null) {
                    this.findTarget = sheet.getMDTarget().getTargetObj();
                }
            }
            // Unlike the target object, the target list falls back to the MD target even when
            // highlighting is off.
            if (this.findTargets == null) {
                this.findTargets = sheet.getMDTarget().getTargets();
            }
            // Static, so the last build decides this value for all instances.
            gotoEnabled = dhtmlConfig.isFeatureEnabled(this.sessionId, this.rptSetId, "feature_goto");
            this.rsdFile = set.isRsdFile();
            this.noFrame = dhtmlService.getDHTMLRptSet(this.sessionId, this.rptSetId).isNoFrame;
            this.popupDetailLink = dhtmlService.getDHTMLSession(this.sessionId).popupDetailLink;
            this.dhtmlServletUrl = dhtmlConfig.getDHTMLServletUrl(sheet.getSessionId(), sheet.getRptSetId());
            this.skinImagePath = dhtmlConfig.getDHTMLSkinImagePath(this.sessionId, this.rptSetId);
            this.crosstabExpandState = sheet.getExpandCrosstabState();
            this.showContainerBorder = set.isFeatureEnabled("feature_preview");
            // The preview border is shown only when the feature is on, the preview_mode component
            // is hidden and the sheet is not RSD.
            this.showContainerBorder = (this.showContainerBorder && !set.isComponentVisible("preview_mode") && !this.rsdSheet);
            this.ieBoxModel = (this.browserType == 0 || this.browserType == 4);
            this.logicPage = sheet.isLogicPage();
            this.webAction = sheet.getDhtmlWebAction();
			// Namespace and action path must be set before init so init sees them.
			this.webAction.setNamespace(this.namespace);
            this.webAction.setPortletActionPath(this.portletActionPath);
            this.webAction.init();
            this.indent(printWriter, this.indentLevel);
            if (!this.portlet) {
                final StringBuffer buffer = new StringBuffer();
                // The current time is put into the file name so every build yields a distinct
                // stylesheet URL. The link below gets an empty href and the URL travels in the
                // hidden input instead.
                buffer.append(String.valueOf(this.dhtmlServletUrl + System.currentTimeMillis()) + ".css?");
                buffer.append("op=19&");
                buffer.append("isDynamic=" + true + "&");
                buffer.append("sessionid=" + sheet.getSessionId()  + "&");
                buffer.append("rptsetid=" + sheet.getRptSetId()  + "&");
                buffer.append("rptname=" + DHTMLUtil.escape(sheet.getRptId()));
                printWriter.println("<link rel=stylesheet" + formatP("id", fid("csslink")) + "href=\"\" type=\"text/css\"/>");
                printWriter.println("<input type=\"hidden\" id=\"jro_csslink_hidden\" name=\"jro_csslink_hidden\" value=\"" + buffer.toString() + "\">");
                printWriter.println("<link rel=stylesheet href=\"" + dhtmlConfig.getDHTMLCssPath(sheet.getSessionId(), sheet.getRptSetId()) + "user.css\" type=\"text/css\"/>");
            }
            else {
                // Portlet output inlines the styles rather than linking to the servlet.
                printWriter.println("<style>");
                this.publishCss(sheet, printWriter);
                printWriter.println("</style>");
            }
            printWriter.println("<div id=\"jro_filterable\" class=\"td\" style=\"position: absolute; top:-500px; left:-600px; z-index:100;\"></div>");
            this.writePage(dsPage, printWriter);
            // When the column-name script is not written, the variable is still declared as null
            // so page scripts can test it.
            if (this.rsdFile && !this.rsdSheet && !set.isRefreshAll()) {
                this.writeBLColumnNames(printWriter);
            }
            else {
                printWriter.println("<script language=\"javaScript\">");
                printWriter.println("var allAvailableBLColNames = null;");
                printWriter.println("</script>");
            }
            JetRptReport ir = dhtmlService.ds.getReport(this.rptSetId, this.rptId, null);
            // The property holds a file name relative to the DHTML script path; an empty value
            // adds no script tag.
            if(ir != null && ir.getPropertyByName("ImportJavaScript") != null){
            	String s = (String)ir.getPropertyByName("ImportJavaScript").getObject();
                if(s != null && !s.equals("")){
                	String src = dhtmlConfig.getDHTMLJsPath(this.sessionId);
                	
                	printWriter.println("<script language=\"javascript\" src=\""+ src + s + "\">");
                    printWriter.println("</script>");
                }
            }
            if (!this.rsdFile && set.isAutoRefreshALLData()) {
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
			this.businessLogicCache.clear();
        }
        // Closing flushes the writers into the byte buffer; reading the buffer before this would
        // lose buffered characters.
        printWriter.close();
        if (PortletExportReportBuilder.debug) {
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
        this.tmplObjMap = null;
        this.rstObjMap = null;
        this.fontFamilyCache = null;
        this.forms = null;
        this.communicator = null;
    }
	
	/**
	 * Writes the page div, its objects, an optional border div and the margin div. A null page or
	 * writer raises JDException.
	 */
	void writePage(final DSPage dsPage, final PrintWriter printWriter) throws JDException {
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
        this.printableArea = dsPage.getPrintableArea();
        this.pageArea = dsPage.getPageArea();
        final int x = this.toPixels(this.printableArea.x);
        final int y = this.toPixels(this.printableArea.y);
        final int width = this.toPixels(this.printableArea.width);
        final int height = this.toPixels(this.printableArea.height);
        final String backgroundColorOfPage = DHTMLService.getInstance()
                .getReportPropertyInfo(this.sessionId, this.rptSetId, this.rptId, "PageBackground").getValue();
        // The id table is emptied per page.
        this.forms.clear();
        if (!this.rsdSheet && this.adhocMode) {
            this.collectForms(dsPage);
        }
        // Post-increment indents the open tag at the current depth and nests what follows; the
        // matching pre-decrement before the close tag must stay paired or later indentation
        // drifts.
        this.indent(printWriter, this.indentLevel++);
        if (!this.portlet) {
            // Here the page sits at 0,0 and content may overflow; otherwise it is offset by the
            // printable area and clipped.
            if (this.noMargin) {
                printWriter.print("<div class=\"pageStyle\"" + formatP("id", fid("page")) + " rpt_back_ground_color=\"" + backgroundColorOfPage + "\"" + formatP("style", "position:absolute;" + formatS(0, 0, width, height) + "overflow: visible;") + ">");
            }
            else {
                printWriter.print("<div class=\"pageStyle\"" + formatP("id", fid("page")) + " rpt_back_ground_color=\"" + backgroundColorOfPage + "\"" + formatP("style", "position:absolute;" + formatS(x, y, width, height) + "overflow: hidden;") + ">");
            }
        }
        else {
            // Portlet output flows in the document, so it is positioned relatively at 0,0.
            printWriter.print("<div class=\"pageStyle\"" + formatP("id", fid("page")) + " rpt_back_ground_color=\"" + backgroundColorOfPage + "\"" + formatP("style", "position:relative;" + formatS(0, 0, width, height) + "overflow: visible;") + ">");
        }
        for (int i = 0; i < dsPage.size(); ++i) {
            // The first object gets the largest value and the last gets 1; e.g. with 5 objects: 5,
            // 4, 3, 2, 1.
            this.zIndex = dsPage.size() - i;
            this.writeObject(getRealObject(dsPage.getObject(i)), printWriter, 0);
        }
        this.writeForms(printWriter);
        if (this.currentTimeMillis == 1) {
            this.getBackground(this.printableArea, printWriter, 0);
            this.getBackground(this.printableArea, printWriter, 1);
            this.getBackground(this.printableArea, printWriter, 2);
        }
        this.indent(printWriter, --this.indentLevel);
        printWriter.print("</div>");
        if (!this.rsdSheet) {
            if (this.noFrame) {
                final String s = this.showContainerBorder ? "containerBorder" : "noContainerBorder";
                this.indent(printWriter, this.indentLevel++);
                // With ieBoxModel the border starts one unit up and left and is two units
                // larger, framing the page by one on each side; e.g. x 10 and width 200 give 9 and
                // 202.
                printWriter.print("<div" + this.formatP("id", this.fid("page_border")) + "class=\"" + s + "\"" + this.formatP("style", "position:absolute; z-index:-100;" + this.formatS(this.noMargin ? 0 : (x - 1), this.noMargin ? 0 : (y - 1), this.ieBoxModel ? (width + 2) : width, this.ieBoxModel ? (height + 2) : height) + "overflow: hidden;") + ">");
                this.indent(printWriter, --this.indentLevel);
                printWriter.print("</div>");
            }
            else if (this.showContainerBorder) {
                this.indent(printWriter, this.indentLevel++);
                printWriter.print("<div" + this.formatP("id", this.fid("page_border")) + "class=\"containerBorder\"" + this.formatP("style", "position:absolute; z-index:-100;" + this.formatS(this.noMargin ? 0 : (x - 1), this.noMargin ? 0 : (y - 1), this.ieBoxModel ? (width + 2) : width, this.ieBoxModel ? (height + 2) : height) + "overflow: hidden;") + ">");
                this.indent(printWriter, --this.indentLevel);
                printWriter.print("</div>");
            }
        }
        this.indent(printWriter, this.indentLevel++);
        // The margin is half the gap between page and printable area; e.g. widths 850 and 750 give
        // 50 before conversion. Integer division drops a half unit when the gap is odd.
        final int n = this.toPixels((this.pageArea.width - this.printableArea.width) / 2);
        final int n2 = this.toPixels((this.pageArea.height - this.printableArea.height) / 2);
        if (this.noMargin) {
            printWriter.print("<div" + this.formatP("id", this.fid("pagemarg")) + this.formatP("style", "position:absolute;" + this.formatS(width, height, n, n2)) + ">");
        }
        else {
            printWriter.print("<div" + this.formatP("id", this.fid("pagemarg")) + this.formatP("style", "position:absolute;" + this.formatS(x + width, y + height, n, n2)) + ">");
        }
        this.indent(printWriter, --this.indentLevel);
        printWriter.print("</div>");
    }
	
	// Follows reference objects (type 8192) to the object they point to.
	public static JRObjectResult getRealObject( JRObjectResult result) {
		// A reference may point to another reference, so the chain is followed until a
		// non-reference object is reached.
		for (int type = result.getObjectType(); type == 8192; type = result.getObjectType()) {
			result = ((DSReference) result).getRefData();
		}
		return result;
	}

  /**
   * Writes one report object as HTML by dispatching on its class first and then on its numeric
   * type. Invisible objects write nothing. The branch order matters because a later type-mask test
   * would also match some types handled earlier.
   */
  private void writeObject(JRObjectResult obj, PrintWriter out, int y)
    throws JDException
  {
    boolean invisible = obj.getTemplate().getInvisible(obj);
    int type = obj.getObjectType();
    if (invisible)
      return;
    // A body lays out its children against its own start Y, not the y passed in. Sections and text
    // boxes are always written with 0.
    if ((obj instanceof DSBody))
      writeBody((DSBody)obj, out, ((DSBody)obj).getStartYPos());   else if ((obj instanceof DSTabular))
      writeTabular((DSTabular)obj, out, y);   else if ((obj instanceof DSTableObject))
      writeTableObject((DSTableObject)obj, out, y);   else if ((obj instanceof DSCrossTab))
      writeCrosstab((DSCrossTab)obj, out, y);   else if ((obj instanceof DSParagraph))
      writeParagraph((DSParagraph)obj, out, y);   else if ((obj instanceof DSParagraphText))
      writeParagraphText((DSParagraphText)obj, out, y);   else if ((obj instanceof DSSection))
      writeSection((DSSection)obj, out, 0);   else if ((obj instanceof DSTextBox))
      writeTextBox((DSTextBox)obj, out, 0);   else if ((obj instanceof DSGroupControlImg))
    {
      // Group control images are written only while this flag is set; otherwise they are skipped
      // silently.
      if (this.logicPage)
        writeGroupControlImage((DSGroupControlImg)obj, out, 0);
    }
    else if (type == 16385)
    {
      writeContainer((DSContainer)obj, out, 0, 0, ((DSContainer)obj).getY());
    }
    else if ((type & 0x40) == 64)
    {
      // Of the types carrying the 0x40 bit, only 71 produces output.
      if (type == 71)
        writeChart((DSChartPlatform)obj, out, y);
    }
    else if ((type & 0x80) == 128)
    {
      // Of the types carrying the 0x80 bit, only exactly 128 is written as a picture.
      if (type == 128)
      {
        writePicture((DSPicture)obj, out, y);
      }
    }
    else if ((type & 0x100) == 256)
    {
      writeField((DSField)obj, out);
    }
    else if (type == 4096)
    {
      writeUdo((JRVisiableResult)obj, out, y);
    }
    else if ((obj instanceof DSOLEObj))
    {
      writeOleObject((DSOLEObj)obj, out, y);
    }
    else if (type == 23)
      writeBox((DSShape)obj, out);
    else if ((type & 0x10) == 16)
    {
      // Type 23 also has the 0x10 bit (23 = 16 + 7). It is routed to writeBox by the earlier test,
      // so this branch gets only the other 0x10 types.
      writeShape((DSShape)obj, out);
    }
    else if ((obj instanceof DSContainer))
      switch (type)
      {
      // These container types reach the switch because none carries the 0x10, 0x40, 0x80 or 0x100
      // bit tested above (for example 45 = 0x2D). Types not listed write nothing.
      case 33:
      case 37:
      case 45:
        writeSubReport((DSSubReport)obj, out, y);
        break;
      case 40:
        if (JDLog.isAd())
        {
          JDLog.print("##DHTML write map:" + "obj=" + obj);
        }
        writeMap((DSMap)obj, out, y);
        break;
      case 262183:
        writeMultiValueContainer((DSMultiValueContainer)obj, out, y);
        break;
      default:
        break;
      }
  }

  /**
   * Writes the expand/collapse image for a group. The image defaults to expanded.
   */
  void writeGroupControlImage(DSGroupControlImg obj, PrintWriter out, int y)
    throws JDException
  {
    StringBuffer sb = new StringBuffer();
    int left = toPixels(getX(obj, y));
    int top = toPixels(getY(obj, y));
    int right = toPixels(innerWidth(obj, y));
    int bottom = toPixels(innerHeight(obj, y));
    String imgId = obj.getTemplate().getInstName();
    String alt = (String)obj.getPropertyByName("Alt").getObject();
    String title = (String)obj.getPropertyByName("Title").getObject();

    Hashtable events = obj.getProperties();
    String expandImg = this.skinImagePath + "expanded_nt.gif";
    String collapseImg = this.skinImagePath + "collapsed_nt.gif";
    boolean state = true;
    String sid = dsId((DSSection)obj.getParent());
    // Without the rsdSheet flag, the saved SectionInfo of the enclosing section may decide the
    // state. An explicit "true"/other string in the sectionExpandState table for the same section id still
    // wins.
    if (!this.rsdSheet)
    {
      // find the enclosing section container
      DSContainer c;
      // Walks up the parents until a container whose template is a section object, or null past
      // the root.
      for (c = (DSContainer)obj.getParent(); (c != null) && (!(c.getTemplate() instanceof JetRptSectionObject)); )
      {
        c = (DSContainer)c.getParent();
      }
      SectionInfo info = null;
      if ((c != null) && ((c.getTemplate() instanceof JetRptSectionObject)))
      {
        Hashtable sec = null;
        // Each entry of sectionInfoCache is an Object[] whose element 1 is a Hashtable of SectionInfo keyed by
        // section id.
        sec = this.sectionInfoCache.get(c) == null ? null : (Hashtable)((Object[])this.sectionInfoCache.get(c))[1];

        if ((sec != null) && (sid != null))
          info = (SectionInfo)sec.get(sid);
      }
      if (sid != null)
      {
        if ((this.sectionExpandState != null) && (this.sectionExpandState.get(sid) != null))
          state = ((String)this.sectionExpandState.get(sid)).equalsIgnoreCase("true");
        else if (info != null)
          state = info.isExpand();
      }
      else if ((sid != null) && (this.sectionExpandState != null) && (this.sectionExpandState.get(sid) != null))
      {
        state = ((String)this.sectionExpandState.get(sid)).equalsIgnoreCase("true");
      }
    }
    else if ((sid != null) && (this.sectionExpandState != null) && (this.sectionExpandState.get(sid) != null))
    {
      state = ((String)this.sectionExpandState.get(sid)).equalsIgnoreCase("true");
    }
    String[] eventNames = { "onclick", "onfocus", "onblur", "ondblclick", "onmousedown", "onmouseup", "onmouseover", "onmousemove", "onmouseout", "onkeypress", "onkeydown", "onkeyup", "onchange" };
    // indentLevel is the indent depth. Each opened div increments it and its close
    // decrements it, so the two must stay paired.
    indent(sb, this.indentLevel++);
    // zIndex is set by the parent's child loop. Earlier children get a higher z-index and
    // are drawn on top.
    String zIndexStr = " z-index:" + this.zIndex + "; ";
    sb.append("<div ").append(getColumnSpan(obj)).append(formatP("objtype", "groupcontrolImg")).append(formatP("componentType", String.valueOf(obj.getObjectType()))).append(formatP("class", cssClass(obj))).append(formatP("id", imgId)).append(" style=\"" + "position: absolute;" + zIndexStr + "margin: 0px; overflow: hidden; padding: 0px; border-width:0px;" + zIndexStr + "left:").append(left).append("px; top:").append(top).append("px" + "; width: ").append(right).append("px" + "; height: ").append(bottom).append("px;\">");
    indent(sb, this.indentLevel);

    sb.append("<img style=\"position: absolute; cursor: pointer; top:0px; left:0px; width:").append(right).append("px" + "; height:").append(bottom).append("px;\"").append(" src=\"").append(state ? expandImg : collapseImg).append("\"");

    if (!alt.equals(""))
      sb.append(" alt=\"").append(alt).append("\"");
    if (!title.equals(""))
      sb.append(" title=\"").append(title).append("\"");
    sb.append(" expandImg=\"").append(expandImg).append("\"");
    sb.append(" collapseImg=\"").append(collapseImg).append("\"");
    // Every name in eventNames must have an entry in the properties table. Handlers are emitted in
    // reverse list order, and only when non-empty.
    for (int i = eventNames.length; --i >= 0; )
    {
      String e = events.get(eventNames[i]).toString();
      if (notEmpty(e))
        sb.append(" ").append(eventNames[i]).append("=\"").append(e).append("\" ");
    }
    sb.append(">");
    indent(sb, --this.indentLevel);
    sb.append("</div>");
    out.print(sb.toString());
  }

  /**
   * Tables get their own writer. Other containers are placed with the given x and left offsets.
   */
  private void writeContainer(DSContainer obj, PrintWriter out, int x, int objLeft, int objTop)
    throws JDException
  {
    int type = obj.getObjectType();
    switch (type)
    {
    case 16385:
      writeTable((DSTable)obj, out);
      break;
    default:
      writeContainerBackground(obj, out, x, objLeft, objTop);
    }
  }

  void writeTable(DSTable obj, PrintWriter out)
    throws JDException
  {
    // Children are written before the border, so the border is drawn after them.
    Rectangle bnd = writeTableBackground(obj, out);
    Vector children = obj.getChildren();

    if (children != null)
      writeTableColumns(children, out, bnd, 0);
    if ((bnd != null) && (obj != null) && (obj.getTemplate().getShowBorder(obj)))
    {
      StringBuffer sb = new StringBuffer(256);
      indent(sb, this.indentLevel);
      drawRect(sb, bnd, Color.black, null);
      out.print(sb);
    }
  }

  /**
   * Both arguments are checked before anything is written, so a failure leaves no partial div.
   */
  void writeBody(DSBody obj, PrintWriter out, int y)
    throws JDException
  {
    if (obj == null)
    {
      if (JDLog.isError(2))
        JDLog.error(2, 2910238);
      throw new JDException(910035);
    }if (out == null)
    {
      if (JDLog.isError(2))
        JDLog.error(2, 2910239);
      throw new JDException(910005);
    }
    int inScale = obj.getStartYPos();
    int left = toPixels(getX(obj, y));
    int top = toPixels(getY(obj, y));
    int right = toPixels(innerWidth(obj, y));
    int bottom = toPixels(innerHeight(obj, y));
    String colSpan = "";

    String style = style(obj);

    // colSpan is empty at this point, so the class always comes from cssClass.
    if (!notEmpty(colSpan))
      colSpan = cssClass(obj);
    indent(out, this.indentLevel++);
    out.print("<div" + formatP("class", colSpan) + formatP("id", fid(obj.getTemplate().getInstName()))

      + formatP("objtype", "dsbody") + formatP("componentType", String.valueOf(obj.getObjectType()))

      + getColumnSpan(obj) + formatP("style", style + formatS(left, top, right, bottom)) + ">");

    Vector children = obj.getChildren();
    int size = children.size();
    for (int i = 0; i < size; i++) {
      // With 3 children the z-indexes are 3, 2, 1, so the first child stacks highest.
      this.zIndex = (children.size() - i);
      writeObject(getRealObject((JRObjectResult)children.elementAt(i)), out, inScale);
    }
    indent(out, --this.indentLevel);
    out.print("</div>");
  }

  void writeTabular(DSTabular obj, PrintWriter out, int y)
    throws JDException
  {
    if (obj == null)
    {
      if (JDLog.isError(2))
        JDLog.error(2, 2910244);
      throw new JDException(910024);
    }if (out == null)
    {
      if (JDLog.isError(2))
        JDLog.error(2, 2910245);
      throw new JDException(910033);
    }
    String instName = obj.getTemplate().getInstName();
    String type = "tabular";
    String indexStr = dsId(obj);
    int left = toPixels(getX(obj, y));
    int top = toPixels(getY(obj, y));
    int right = toPixels(innerWidth(obj, y));
    int bottom = toPixels(innerHeight(obj, y));
    StringBuffer sb = new StringBuffer(512);
    String colSpan = "";
    String style = style(obj);

    if (!notEmpty(colSpan))
      colSpan = cssClass(obj);
    indent(sb, this.indentLevel++);

    String zIndexStr = style + " z-index:" + this.zIndex + "; ";
    sb.append("<div ").append("inst_name").append(" = \"").append(instName).append("\"").append(" class=\"").append(colSpan).append("\"").append(formatP("componentType", String.valueOf(obj.getObjectType()))).append("objtype=\"").append(type).append("\" dsid=\"").append(indexStr).append("\"").append(formatP("style", zIndexStr + formatS(left, top, right, bottom)));

    // Resize attributes are added only when adhocMode is set and rsdSheet is not.
    if ((this.adhocMode) && (!this.rsdSheet))
    {
      sb.append(" RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");
      sb.append(" level=\"").append(fid("componentDiv")).append("\"");
      // CANMOVE is added only when the template position equals 2.
      if (((JRObjectTemplate)obj.getTemplate()).position.intValue() == 2)
      {
        sb.append(" CANMOVE=\"TRUE\"");
      }
    }
    sb.append(">");
    out.print(sb.toString());

    Vector children = obj.getChildren();
    for (int i = 0; i < children.size(); i++)
    {
      // Cells are positioned against the tabular's start Y.
      writeTabularCell((DSTabularCell)getRealObject((JRObjectResult)children.elementAt(i)), out, obj.getStartYPos());
    }

    indent(out, --this.indentLevel);
    out.print("</div>");
    // The outline is a sibling written after the tabular closes. With ieBoxModel it grows
    // 1px on every side: a 100x50 box at (10,20) becomes 102x52 at (9,19).
    if (this.showContainerBorder)
    {
      indent(out, this.indentLevel++);
      // z-index -101 keeps this outline below the cell borders at -100.
      out.print("<div class=\"containerBorder\"" + formatP("style", "position:absolute; z-index:-101; border-top-width:1px; border-bottom-width:1px; border-left-width:1px; border-right-width:1px;" + formatS(left - 1, top - 1, this.ieBoxModel ? right + 2 : right, this.ieBoxModel ? bottom + 2 : bottom) + "overflow: hidden;") + ">");

      indent(out, --this.indentLevel);
      out.print("</div>");
    }
  }

  void writeTabularCell(DSTabularCell obj, PrintWriter out, int y) throws JDException
  {
    if (JDLog.isAd())
    {
      JDLog.print("write tabular cell: " + obj);
    }
    String type = "tabularcell";
    String indexStr = dsId(obj);
    int left = toPixels(getX(obj, y));
    int top = toPixels(getY(obj, y));
    int right = toPixels(innerWidth(obj, y));
    int bottom = toPixels(innerHeight(obj, y));
    StringBuffer sb = new StringBuffer(512);
    String colSpan = cssClass(obj);
    String instName = obj.getTemplate().getInstName();
    int colId = obj.getColumnIndex();
    int rowId = obj.getRowIndex();
    int colSpan1 = obj.getColumnSpan();
    int rowSpan = obj.getRowSpan();
    String style = style(obj);
    // Cells always use z-index 0; only their children are stacked by position.
    String zIndexStr = style + " z-index:0; ";

    indent(sb, this.indentLevel++);
    sb.append("<div  class=\"").append(colSpan).append("\"").append("inst_name").append("=\"").append(instName).append("\"").append(" objtype=\"").append(type).append("\"").append(formatP("componentType", String.valueOf(obj.getObjectType()))).append("dsid=\"").append(indexStr).append("\"").append(formatP("style", zIndexStr + formatS(left, top, right, bottom)));

    if ((this.adhocMode) && (!this.rsdSheet))
    {
      JetRptTabularCell template = (JetRptTabularCell)obj.getTemplate();
      // The result reads " CO=[5,col,row,colSpan,rowSpan]". For example, column 2, row 0 spanning
      // one cell gives " CO=[5,2,0,1,1]".
      String resizeParams = " CO=[" + 5;
      resizeParams = resizeParams + ",";
      resizeParams = resizeParams + colId;
      resizeParams = resizeParams + ",";
      resizeParams = resizeParams + rowId;
      resizeParams = resizeParams + ",";
      resizeParams = resizeParams + colSpan1;
      resizeParams = resizeParams + ",";
      resizeParams = resizeParams + rowSpan;
      resizeParams = resizeParams + "]";
      sb.append(" cellid=\"").append(template.cellId).append("\" ");
      sb.append(resizeParams).append(" RSZ=\"TRUE\"");
    }
    sb.append(">");
    out.print(sb.toString());

    Vector children = obj.getChildren();
    for (int i = 0; i < children.size(); i++)
    {
      this.zIndex = (children.size() - i);
      writeObject(getRealObject((JRObjectResult)children.elementAt(i)), out, obj.getStartYPos());
    }

    indent(out, --this.indentLevel);
    out.print("</div>");
    if (this.showContainerBorder)
    {
      indent(out, this.indentLevel++);
      // A cell draws only its right and bottom lines, so neighbouring cells do not double the
      // shared edges. The box grows by 1px when ieBoxModel is set.
      out.print("<div class=\"containerBorder\"" + formatP("style", "position:absolute; z-index:-100; border-top-width:0px; border-bottom-width:1px; border-left-width:0px; border-right-width:1px;" + formatS(left, top, this.ieBoxModel ? right + 1 : right, this.ieBoxModel ? bottom + 1 : bottom) + "overflow: hidden;") + ">");

      indent(out, --this.indentLevel);
      out.print("</div>");
    }
  }

  /**
   * Returns the text before the first '<', so "ab<c" gives "ab". Text without '<' is returned
   * unchanged.
   */
  private String textBeforeTag(String str)
  {
    if (str.indexOf("<") != -1)
      return str.substring(0, str.indexOf("<"));
    return str;
  }

  /**
   * Writes one table object as nested HTML: an outer div, then table, tr and td, with each cell
   * holding two divs that host its child objects. Indentation depth lives in indentLevel
   * across calls. Every increment on an opening tag is therefore matched by a decrement when that
   * tag closes. An unbalanced change shifts the indentation of everything written afterwards.
   */
  void writeTableObject(DSTableObject tableObject, PrintWriter writer, int index) throws JDException {
    // A null table or writer is logged (only when level-2 error logging is on) and rejected with
    // JDException before anything is written.
    if (tableObject == null)
    {
      if (JDLog.isError(2)) {
        JDLog.error(2, 2910246);
      }
      throw new JDException(910028);
    }
    if (writer == null)
    {
      if (JDLog.isError(2)) {
        JDLog.error(2, 2910255);
      }
      throw new JDException(910025);
    }
    StringBuffer buffer = new StringBuffer(512);
    int x = toPixels(getX(tableObject, index));
    int y = toPixels(getY(tableObject, index));
    int width = toPixels(tableObject.getWidth());
    int height = toPixels(tableObject.getHeight());
    String dsid = dsId(tableObject);

    String objType = "tableobject";
    String instName = tableObject.getTemplate().getInstName();
    String cssClass = "";

    String style = style(tableObject);

    if (!notEmpty(cssClass)) {
      cssClass = cssClass(tableObject);
    }
    indent(buffer, this.indentLevel++);
    // The z-index comes from zIndex as it was left by the previous child loop, not from
    // this table.
    String divStyle = style + " z-index:" + this.zIndex + "; ";

    buffer.append("<div ")
      .append("inst_name").append(" = \"")
      .append(instName).append("\" ")
      .append(" dsid=\"").append(dsid).append("\" class=\"")
      .append(cssClass)
      .append("\" objtype=\"")
      .append(objType).append("\"")
      .append(formatP("componentType", 
      String.valueOf(tableObject.getObjectType())))
      .append(formatP(
      "style", "overflow:visible; " + divStyle + formatS(x, y, -1, -1)));

    // Resize, move and position attributes are emitted only when adhocMode is set and rsdSheet is not.
    if ((this.adhocMode) && (!this.rsdSheet)) {
      buffer.append("RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");

      buffer.append(formatP("level", fid("componentDiv")));

      if (((JRObjectTemplate)tableObject.getTemplate()).position
        .intValue() == 2) {
        buffer.append(" CANMOVE=\"TRUE\"");
      }

      buffer.append(convertAttr(tableObject, 
        tableObject.getTemplate().getInstName()));
      buffer.append(" isHorizontal=\"")
        .append(tableObject.isHorizontal())
        .append("\" ");
    }

    String extraStyle = "";

    Propertiable styleFileProp = tableObject
      .getPropertyByName("StyleFile");

    Propertiable styleProp = tableObject
      .getPropertyByName("StyleList");
    String styleName;
    // StyleFile takes precedence over StyleName. With neither present, the style name is empty.
    if (styleFileProp != null) {
      styleName = (String)styleFileProp.getObject();
    }
    else {
      styleProp = tableObject.getPropertyByName("StyleName");

      styleName = styleProp == null ? "" : 
        (String)styleProp.getObject();
    }

    buffer.append(" styleName=" + textBeforeTag(styleName) + 
      " ");
    buffer.append(">");

    if (tableObject.getTotalBlockNum() > -1) {
      int blockNum = 0;
    }

    // Each border-width property must exist and hold a Number. A missing one fails with
    // NullPointerException, and a non-number with ClassCastException.
    Propertiable borderTopProp = tableObject
      .getPropertyByName("border-top-width");
    int borderTop = toPixels(((Number)borderTopProp.getObject())
      .intValue());
    Propertiable borderLeftProp = tableObject
      .getPropertyByName("border-left-width");
    int borderLeft = toPixels(((Number)borderLeftProp.getObject())
      .intValue());
    Propertiable borderBottomProp = tableObject
      .getPropertyByName("border-bottom-width");
    int borderBottom = toPixels(((Number)borderBottomProp.getObject())
      .intValue());
    Propertiable borderRightProp = tableObject
      .getPropertyByName("border-right-width");
    int borderRight = toPixels(((Number)borderRightProp.getObject())
      .intValue());

    List rows = tableObject.getCells();

    // With no rows, only the outer div is written.
    if (rows.size() > 0) {
      indent(buffer, this.indentLevel++);
      // Inner sizes exclude the borders. For example, width 200 with left and right borders of 1
      // gives 198px.
      buffer.append("<table cellpadding=0 cellspacing=0 style=\"top:0px; left:0px; width:")
        .append(width - borderLeft - borderRight)
        .append("px; height:")
        .append(height - borderTop - borderBottom)
        .append("px;\">");
      for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
        List rowCells = (List)rows.get(rowIndex);
        // vertical tables skip rows whose template is invisible
        if ((rowCells.size() > 0) && (!tableObject.isHorizontal())) {
          DSTableCell firstCell = (DSTableCell)rowCells.get(0);
          DSTableRow row = (DSTableRow)firstCell
            .getParent();

          if (row.getTemplate().getInvisible(row)) continue; 
        }
        indent(buffer, this.indentLevel++);
        buffer.append("<tr>");

        // In a horizontal table, the cells of one output row can come from different data rows, so
        // visibility is checked per cell as well.
        for (int cellIndex = 0; cellIndex < rowCells.size(); cellIndex++) {
          DSTableCell cell = (DSTableCell)rowCells.get(cellIndex);
          DSTableRow parentRow = 
            (DSTableRow)cell.getParent();

          if (parentRow.getTemplate().getInvisible(parentRow))
          {
            continue;
          }

          int cellWidth = toPixels(cell.getWidth());
          int cellHeight = toPixels(cell.getHeight());

          int rowSpan = cell.getRowSpan();
          int colSpan = cell.getColSpan();

          // Horizontal tables are rendered transposed, so row span and column span swap.
          if (tableObject.isHorizontal()) {
            rowSpan = cell.getColSpan();
            colSpan = cell.getRowSpan();
          }

          String cellClass = cssClass(cell);

          Vector children = cell.getChildren();

          indent(buffer, this.indentLevel++);
          buffer.append("<td")
            .append(getColumnSpan(cell))
            .append(formatP("componentType", 
            String.valueOf(cell.getObjectType())));

          if (rowSpan > 1) {
            buffer.append(" rowspan=\"").append(rowSpan).append("\"");
          }

          if (colSpan > 1) {
            buffer.append(" colspan=\"").append(colSpan).append("\"");
          }

          if ((this.adhocMode) && (!this.rsdSheet)) {
            JetRptTableCell cellTemplate = (JetRptTableCell)cell.getTemplate();
            // section kind: 1 header, 2 group header, 3 group footer, 4 detail
            int sectionType = 4;
            // Headers and group headers take the panel name from their section. Group footers and
            // details use the cell's own name. Only group headers carry a group column.
            String panelInstName = "";
            String groupColumn = null;
            if ((cellTemplate.getParent() instanceof JetRptTableHeader)) {
              sectionType = 1;
              panelInstName = ((JetRptTableHeader)cellTemplate
                .getParent()).getInstName();
            } else if ((cellTemplate.getParent() instanceof JetRptTableGroupHeader))
            {
              sectionType = 2;
              panelInstName = ((JetRptTableGroupHeader)cellTemplate
                .getParent()).getInstName();
              groupColumn = ((JetRptTableGroup)((JetRptTableGroupHeader)cellTemplate
                .getParent()).getParent()).groupBy.get();

              buffer.append(" isVGH=\"\" ");
            } else if ((cellTemplate.getParent() instanceof JetRptTableGroupFooter))
            {
              sectionType = 3;
              panelInstName = cellTemplate.getInstName();
            } else if ((cellTemplate.getParent() instanceof JetRptTableDetail)) {
              sectionType = 4;
              panelInstName = cellTemplate.getInstName();
            }

            // For example, a detail cell at x index 2 and y index 0 with 3 children gives
            // CO=[4,2,0,3].
            buffer.append(" CO=[");
            buffer.append(sectionType).append(",").append(cellTemplate.getXIndex());
            buffer.append(",").append(cellTemplate.getYIndex());
            buffer.append(",").append(children.size());
            buffer.append("]");

            buffer.append(" RSZ=\"TRUE\"");
            buffer.append(" DD=\"TRUE\"");

            if (groupColumn != null) {
              buffer.append(" ").append("colname").append("=\"")
                .append(groupColumn)
                .append("\"");
            }
            buffer.append(" ").append("panel_inst_name")
              .append("=\"").append(panelInstName).append("\"");
          }
          buffer.append(" ").append("inst_name").append("=\"")
            .append(cell.getTemplate().getInstName())
            .append("\"");

          String cellStyle = style(cell);

          String background = "";

          boolean invisible = cell.getTemplate()
            .getInvisible(cell);

          Propertiable backgroundProp = 
            cell.getPropertyByName("Background");
          // fall back to the row's background when the cell has none of its own
          if (((backgroundProp != null) && (!(backgroundProp
            .getObject() instanceof Color))) || (invisible))
          {
            // This branch also runs for invisible cells, so they show the row's background. The
            // row must carry a Background property here. A non-Color value gives Transparent. A
            // cell with no Background property at all gets no background-color from this step.
            backgroundProp = parentRow
              .getPropertyByName("Background");
            if ((backgroundProp.getObject() instanceof Color)) {
              Color color = (Color)backgroundProp.getObject();

              background = background + " background-color: #" + colorToHex(color) + ";";
            }
            else {
              background = background + " background-color: Transparent;";
            }

          }

          buffer.append(formatP("class", cellClass))
            .append("style=\"position:static;")
            .append(cellStyle)
            .append(background)
            .append("\">");

          indent(buffer, this.indentLevel++);

          Propertiable cellBorderTopProp = 
            cell.getPropertyByName("border-top-width");
          int cellBorderTop = toPixels(((Number)cellBorderTopProp
            .getObject()).intValue());
          Propertiable cellBorderLeftProp = 
            cell.getPropertyByName("border-left-width");
          int cellBorderLeft = toPixels(((Number)cellBorderLeftProp
            .getObject()).intValue());
          Propertiable cellBorderBottomProp = 
            cell.getPropertyByName("border-bottom-width");
          int cellBorderBottom = toPixels(((Number)cellBorderBottomProp
            .getObject()).intValue());
          Propertiable cellBorderRightProp = 
            cell.getPropertyByName("border-right-width");
          int cellBorderRight = toPixels(((Number)cellBorderRightProp
            .getObject()).intValue());

          buffer.append("<div style=\"position:relative;");

          buffer.append(" width:" + (cellWidth - cellBorderLeft - cellBorderRight))
            .append(
            "px;height:" + (cellHeight - cellBorderTop - cellBorderBottom) + "px; \"");

          buffer.append(" >");

          indent(buffer, this.indentLevel++);
          buffer
            .append("<div style=\"position:absolute; overflow:hidden; width:")
            .append(cellWidth - cellBorderLeft - cellBorderRight)
            .append("px; height:")
            .append(cellHeight - cellBorderTop - cellBorderBottom)
            .append("px;");
          buffer.append("\">");

          // The buffered markup is flushed here, before the children, because children write
          // straight to the writer. Without this flush, a cell's opening tags would land after its
          // content.
          writer.write(buffer.toString());

          // Invisible cells still get their td and both divs, but no content.
          if (!invisible) {
            for (int childIndex = 0; childIndex < children.size(); childIndex++) {
              JRObjectResult child = (JRObjectResult)children
                .elementAt(childIndex);

              // Earlier children get a higher z-index, so with 3 children they get 3, 2 and 1.
              this.zIndex = children.size() - childIndex;
              if ((child instanceof DSField))
              {
                // The field is moved up and left by the cell's top and left border, converted at
                // resolution curResolution (96), so its position is relative to the inner div.
                writeFieldInContainer((DSField)child, writer, 
                  ((DSField)child).getX() - Unit.convertPixelToUnit(cellBorderLeft, this.curResolution), 
                  ((DSField)child).getY() - Unit.convertPixelToUnit(cellBorderTop, this.curResolution), 
                  2);
              } else {
                writeObject(child, writer, 
                  0);
              }
            }
          }
          // A fresh buffer keeps markup that was already written from being printed twice. The
          // closing tags gathered from here on are flushed with the next cell's opening tags, or
          // at the end of the method.
          buffer = new StringBuffer(512);

          indent(buffer, --this.indentLevel);
          buffer.append("</div>");
          indent(buffer, --this.indentLevel);
          buffer.append("</div>");
          indent(buffer, --this.indentLevel);
          buffer.append("</td>");
        }

        indent(buffer, --this.indentLevel);
        buffer.append("</tr>");
      }
      indent(buffer, --this.indentLevel);
      buffer.append("</table>");
    }
    indent(buffer, --this.indentLevel);
    buffer.append("</div>");
    // The remaining closing tags, including those of the last cell, are written here.
    writer.print(buffer.toString());
  }

    /**
     * Writes a subreport as an absolutely positioned div with its children inside and attached
     * shapes last. Then comes the closing tag and, if showContainerBorder is set, a border div. A
     * null report or writer is logged and thrown as JDException.
     */
    void writeSubReport(DSSubReport report, PrintWriter writer, int offset) throws JDException {
        if (report == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910256);
            }
            throw new JDException(910022);
        }
        if (writer == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910257);
            }
            throw new JDException(910012);
        }
        Vector shapes = new Vector();
        Vector sections = new Vector();
        Vector shapeAttachInfos = new Vector();
        // An invisible subreport writes nothing, not even the opening div.
        boolean invisible = report.getTemplate().getInvisible(report);
        // 1 when the section infos of this subreport are built for the first time
        int firstLayout = 0;
        if (invisible) {
            return;
        }
        int startYPos = report.getStartYPos();
        StringBuffer buffer = new StringBuffer(512);
        // The indent depth goes up for the children and comes back down before the closing tag. An
        // invisible subreport returns before it changes.
        indent(buffer, indentLevel++);
        String style = style(report);
        // zIndex was set by the caller's loop before this call and becomes this subreport's
        // z-index.
        String styleWithZIndex = (new StringBuffer(String.valueOf(style))).append(" z-index:").append(zIndex).append("; ").toString();
        DSTemplatible template = report.getTemplate();
        buffer.append((new StringBuffer("<div ")).append(getColumnSpan(report))
                .append(formatP("objtype", "subreport"))
                .append(formatP("componentType", String.valueOf(report.getObjectType())))
                .append(formatP("class", cssClass(report)))
                .append(formatP("inst_name", report.getTemplate().getInstName())).append("style=\"position:absolute")
                .toString()).append("; left:").append(toPixels(getX(report, offset))).append("px; top:")
                .append(toPixels(getY(report, offset)))
                .append((new StringBuffer("px; width: ")).append(toPixels(innerWidth(report, offset))).toString())
                .append((new StringBuffer("px; height: ")).append(toPixels(innerHeight(report, offset))).append("px;").toString());
        buffer.append(styleWithZIndex);
        buffer.append("\"");
        if (adhocMode && !rsdSheet) {
            buffer.append(formatP("level", fid("componentDiv")));
            // Only a position value of 2 makes the subreport movable.
            if (((JRObjectTemplate) report.getTemplate()).position.intValue() == 2)
                buffer.append(" CANMOVE=\"TRUE\"");
            buffer.append(" RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");
            String servletUrl = null;
            if (report.getTemplate() instanceof JetRptSectionObject) {
                servletUrl = convertAttr(report, report.getTemplate().getInstName());
                buffer.append(" isHorizontal=\"").append(((JetRptSectionObject) report.getTemplate()).horizontal.getValue()).append("\" ");
            }
            if (servletUrl != null)
                buffer.append(servletUrl);
        }
        if (template instanceof JetRptSectionObject) {
            Propertiable styleFile = template.getPropertyByName("StyleFile");
            template.getPropertyByName("StyleList");
            String styleName;
            if (styleFile != null)
                styleName = (String) styleFile.getObject();
            else {
                Propertiable styleNameProperty = template.getPropertyByName("StyleName");
                styleName = styleNameProperty != null ? (String) styleNameProperty.getObject() : "";
            }
            // styleName comes from StyleFile, else StyleName, else "".
            buffer.append((new StringBuffer(" styleName=")).append(textBeforeTag(styleName)).append(" ").toString());
        }
        buffer.append(">");
        boolean horizontal = false;
        if (template instanceof JetRptSectionObject) {
            int totalBlockNum = report.getTotalBlockNum();
            JetRptSectionObject sectionObject = (JetRptSectionObject) template;
            horizontal = sectionObject.horizontal.get();
            // A block count of -1 means the subreport is not split into blocks.
            if (totalBlockNum > -1) {
                String blockedInstName = report.getBlockedInstName();
                JetObject blockedObject = sectionObject.nameToObject(blockedInstName);
                int blockIndex = 0;
                if (blockedObject instanceof JetRptDetailPanel)
                    blockIndex = ((JetRptDetailPanel) blockedObject).currentBlockIndex.get();
                else
                if (blockedObject instanceof JetRptGroupPanel)
                    blockIndex = ((JetRptGroupPanel) blockedObject).currentBlockIndex.get();
                buffer.append(blockInputs(blockedInstName, totalBlockNum, blockIndex));
            }
        }
        writer.print(buffer.toString());
        Vector children = report.getChildren();
        for (int index = 0; index < children.size(); index++) {
            JRObjectResult child = getRealObject((JRObjectResult) children.elementAt(index));
            // 0x200 is the section bit, and 515, 518 and 519 all carry it.
            if ((child.getObjectType() & 0x200) == 512)
                sections.addElement(child);
        }

        // Without sections, or with logicPage off, there is no expand or collapse
        // handling and children are written in order.
        if (sections.size() <= 0 || !logicPage) {
            for (int index = 0; index < children.size(); index++) {
                JRObjectResult child = getRealObject((JRObjectResult) children.elementAt(index));
                child.getTemplate().getInvisible(child);
                // Earlier children are stacked higher. With 3 children the z-indexes are 3, 2, 1.
                zIndex = children.size() - index;
                writeObject(child, writer, startYPos);
            }

        } else {
            Hashtable groupsByLevel = new Hashtable();
            Hashtable expandByLevel = new Hashtable();
            boolean expandWithHeader = true;
            boolean show = true;
            boolean showParent = true;
            boolean expand = true;
            int parentIndex = -1;
            // space taken by hidden sections and by sections of collapsed parents
            int hiddenSize = 0;
            int hiddenParentSize = 0;
            DSGroup group = null;
            // sectionInfoCache keeps an Object[2] for each subreport. Index 0 maps the child index, as a
            // string, to its SectionInfo. Index 1 maps dsid to the same infos. Finding it means
            // the layout was done before, so expand states come from it rather than from the
            // template.
            Hashtable sectionInfos = sectionInfoCache.get(report) == null ? null : (Hashtable) ((Object[]) sectionInfoCache.get(report))[0];
            Hashtable sectionInfosByDsid = sectionInfoCache.get(report) == null ? null : (Hashtable) ((Object[]) sectionInfoCache.get(report))[1];
            if (sectionInfos == null) {
                firstLayout = 1;
                sectionInfos = new Hashtable();
                sectionInfosByDsid = new Hashtable();
            }
            for (int index = 0; index < children.size(); index++) {
                JRObjectResult child = getRealObject((JRObjectResult) children.elementAt(index));
                int objectType = child.getObjectType();
                boolean childInvisible = child.getTemplate().getInvisible(child);
                boolean tileDetailSection = false;
                if (child instanceof DSGroup)
                    group = (DSGroup) child;
                if ((objectType & 0x200) == 512) {
                    String dsid = dsId(child);
                    int groupLevel = ((DSSection) child).groupLevel;
                    int groupIndex = groupLevel;
                    // A 519 section takes the key one level up, so its show state is read from the
                    // 515 whose groupLevel is one less.
                    if (objectType == 519)
                        groupIndex = groupLevel - 1;
                    if (group != null && objectType != 518)
                        groupsByLevel.put(String.valueOf(groupIndex), group);
                    if (objectType == 515) {
                        // On a later layout, an entry for the dsid in sectionExpandState wins and is compared
                        // case-insensitively with "true". Without one, the state kept in the
                        // cached info stays. A null dsid always expands.
                        if (firstLayout == 0 && sectionInfos != null) {
                            if (dsid == null)
                                expand = true;
                            else
                            if (sectionExpandState.get(dsid) != null)
                                expand = ((String) sectionExpandState.get(dsid)).equalsIgnoreCase("true");
                            else
                                expand = ((SectionInfo) sectionInfos.get(Integer.toString(index))).isExpand();
                        } else {
                            expand = true;
                            if (!rsdSheet) {
                                // A 515 section must have a JetRptGroupHeaderPanel template, and
                                // isExpandData must be present and hold a Boolean. With rsdSheet
                                // set, headers start expanded.
                                JetRptGroupPanel groupPanel = (JetRptGroupPanel) ((JetRptGroupHeaderPanel) child.getTemplate()).getParent();
                                if (group != null) {
                                    Propertiable expandProperty = group.getPropertyByName("isExpandData");
                                    expand = ((Boolean) expandProperty.getObject()).booleanValue();
                                } else {
                                    Propertiable expandProperty = groupPanel.getPropertyByName("isExpandData");
                                    expand = ((Boolean) expandProperty.getObject()).booleanValue();
                                }
                            }
                        }
                        // Stored as "true" or "false" per level, so a later header at the same
                        // level replaces the state seen by the sections that follow.
                        expandByLevel.put(String.valueOf(groupIndex), String.valueOf(expand));
                    } else
                    if (objectType == 519) {
                        Propertiable tileProperty = child.getPropertyByName("TileDetailSection");
                        if (tileProperty != null)
                            tileDetailSection = ((Boolean) tileProperty.getObject()).booleanValue();
                        if (!tileDetailSection) {
                            if (expandByLevel.get(String.valueOf(groupIndex)) != null)
                                show = Boolean.valueOf((String) expandByLevel.get(String.valueOf(groupIndex))).booleanValue();
                            else
                                show = true;
                        } else {
                            show = true;
                        }
                    } else
                    if (objectType == 518) {
                        expandWithHeader = true;
                        if (!rsdSheet) {
                            JetRptGroupPanel groupPanel = (JetRptGroupPanel) ((JetRptGroupFooterPanel) child.getTemplate()).getParent();
                            if (groupsByLevel.get(String.valueOf(groupIndex)) != null) {
                                Propertiable shrinkProperty = ((DSGroup) groupsByLevel.get(String.valueOf(groupIndex))).getPropertyByName("ShrinkFooter");
                                expandWithHeader = ((Boolean) shrinkProperty.getObject()).booleanValue();
                                expandWithHeader = !expandWithHeader;
                            } else {
                                Propertiable shrinkProperty = groupPanel.getPropertyByName("ShrinkFooter");
                                expandWithHeader = ((Boolean) shrinkProperty.getObject()).booleanValue();
                                expandWithHeader = !expandWithHeader;
                            }
                        }
                        if (expandByLevel.get(String.valueOf(groupIndex)) != null)
                            show = Boolean.valueOf((String) expandByLevel.get(String.valueOf(groupIndex))).booleanValue();
                        else
                            show = true;
                        // A footer stays visible at a collapsed level when expandWithHeader is
                        // true.
                        show = show || expandWithHeader;
                    } else {
                        // Other section types are always shown.
                        show = true;
                        parentIndex = -1;
                    }
                    if (objectType == 515 || objectType == 519 || objectType == 518) {
                        // Levels are compared as numbers, and any collapsed level below this one
                        // hides the section. With only one level recorded there is no outer group
                        // to check.
                        if (expandByLevel.size() > 1) {
                            // a collapsed outer group hides this section
                            showParent = true;
                            Enumeration enumeration = expandByLevel.keys();
                            while (enumeration.hasMoreElements()) {
                                String level = (String) enumeration.nextElement();
                                if (!level.equals(String.valueOf(groupIndex)) && Integer.parseInt(level) < groupIndex && !Boolean.valueOf((String) expandByLevel.get(level)).booleanValue()) {
                                    showParent = false;
                                    break;
                                }
                            }
                        } else {
                            parentIndex = -1;
                            showParent = true;
                        }
                        if (objectType == 515) {
                            // A header follows only its outer groups. Its own expand state hides
                            // what comes after it, not the header.
                            show = showParent;
                        } else
                        if (objectType == 519 && tileDetailSection)
                            showParent = true;
                    }
                    SectionInfo sectionInfo;
                    if (firstLayout != 0) {
                        sectionInfo = new SectionInfo();
                        sectionInfo.setDsid(dsid);
                        sectionInfo.setIndex(index);
                        sectionInfo.setGroupIndex(groupIndex);
                        sectionInfo.setParentIndex(parentIndex);
                        sectionInfo.setGroupLevel(groupLevel);
                        sectionInfo.setType(objectType);
                        sectionInfo.setVisible(childInvisible);
                        sectionInfo.setExpand(expand);
                        sectionInfo.setExpandWithHeader(expandWithHeader);
                        sectionInfo.setTileDetailSection(tileDetailSection);
                        sectionInfo.setCurY(getY((JRVisiableResult) child, 0));
                        sectionInfo.setCurX(getX((JRVisiableResult) child, 0));
                        sectionInfo.setY(getY((JRVisiableResult) child, 0));
                        sectionInfo.setX(getX((JRVisiableResult) child, 0));
                        sectionInfo.setGroup(groupsByLevel.get(String.valueOf(groupIndex)) == null ? null : (DSGroup) groupsByLevel.get(String.valueOf(groupIndex)));
                        sectionInfo.setSubrpt(report);
                        sectionInfo.setHorizontal(horizontal);
                        sectionInfo.setShow(show && showParent);
                        sectionInfo.setShowParent(showParent);
                        // Infos are keyed by child index, so later layouts expect the children in
                        // the same order. A missing key there ends in a NullPointerException when
                        // the info is updated.
                        sectionInfos.put(String.valueOf(index), sectionInfo);
                        Object infoTables[] = new Object[2];
                        infoTables[0] = sectionInfos;
                        infoTables[1] = sectionInfosByDsid;
                        sectionInfoCache.put(report, infoTables);
                    } else {
                        sectionInfo = (SectionInfo) sectionInfos.get(Integer.toString(index));
                        sectionInfo.setShow(show && showParent);
                        sectionInfo.setExpand(expand);
                        sectionInfo.setShowParent(showParent);
                    }
                    // Sections after a hidden one move up, or left when horizontal, by the space
                    // of every hidden section before them. With a hidden 519 of 20 and a hidden
                    // 518 of 30, a later section at y 200 gets curY 150. Invisible sections never
                    // add to the shift.
                    if (sectionInfos != null) {
                        show = sectionInfo.isShow();
                        int size = 0;
                        if (horizontal)
                            size = ((DSSection) child).getWidth();
                        else
                            size = ((DSSection) child).getHeight();
                        if (!show && !childInvisible) {
                            if (objectType == 519)
                                hiddenSize += size;
                            if (objectType == 518)
                                hiddenSize += size;
                        }
                        if (!showParent && !childInvisible) {
                            if (objectType == 515)
                                hiddenParentSize += size;
                            if (objectType == 519 && show)
                                hiddenParentSize += size;
                            if (objectType == 518 && show)
                                hiddenParentSize += size;
                        }
                        if (objectType == 515 || objectType == 518 || objectType == 519)
                            if (horizontal) {
                                sectionInfo.setCurX((getX((JRVisiableResult) child, 0) - hiddenSize) - hiddenParentSize);
                                sectionInfo.setCurY(getY((JRVisiableResult) child, 0));
                            } else {
                                sectionInfo.setCurX(getX((JRVisiableResult) child, 0));
                                sectionInfo.setCurY((getY((JRVisiableResult) child, 0) - hiddenSize) - hiddenParentSize);
                            }
                    }
                }
                // Only visible 515, 518 and 519 sections are registered by dsid and written with
                // their layout info. Invisible children still go through writeObject.
                if (!childInvisible && (objectType == 515 || objectType == 518 || objectType == 519)) {
                    SectionInfo sectionInfo = (SectionInfo) sectionInfos.get(String.valueOf(index));
                    sectionInfosByDsid.put(sectionInfo.getDsid(), sectionInfo);
                    writeSectionWithInfo((DSSection) child, writer, 0, sectionInfo);
                } else
                if (!childInvisible) {
                    // Types 22 and 23 are shapes. They are held back and written after all
                    // children.
                    if (objectType != 22 && objectType != 23) {
                        writeObject(child, writer, startYPos);
                    } else {
                        // shapes are written last, shifted like the section they are attached to
                        show = true;
                        String attachInfo[] = new String[4];
                        // The attach index is a child index. On a first layout only sections
                        // before the shape are in sectionInfos, so the shape must be attached to
                        // an earlier section.
                        if (((DSShape) child).getTopAttachIndex() >= 0)
                            attachInfo[0] = ((SectionInfo) sectionInfos.get(String.valueOf(((DSShape) child).getTopAttachIndex()))).getDsid();
                        else
                            attachInfo[0] = null;
                        attachInfo[2] = "0";
                        shapes.addElement(child);
                        if (attachInfo[0] != null && sectionInfosByDsid.get(attachInfo[0]) != null) {
                            SectionInfo attachedInfo = (SectionInfo) sectionInfosByDsid.get(attachInfo[0]);
                            showParent = attachedInfo.isShowParent();
                            // A shape attached to a 515 follows only the outer groups, like the
                            // header itself.
                            if (attachedInfo.getType() != 515)
                                show = attachedInfo.isShow() && showParent;
                            else
                                show = showParent;
                            // attachInfo holds the dsid, "" or "hidden", and the x and y shift as
                            // original minus current position. For example, y 200 and curY 150
                            // give "50".
                            attachInfo[1] = show ? "" : "hidden";
                            attachInfo[2] = String.valueOf(attachedInfo.getX() - attachedInfo.getCurX());
                            attachInfo[3] = String.valueOf(attachedInfo.getY() - attachedInfo.getCurY());
                            shapeAttachInfos.add(attachInfo);
                        } else {
                            // Unattached or unresolved shapes get an empty dsid and no shift.
                            attachInfo[0] = "";
                            attachInfo[1] = "";
                            attachInfo[2] = "0";
                            attachInfo[3] = "0";
                            shapeAttachInfos.add(attachInfo);
                        }
                    }
                } else
                    writeObject(child, writer, startYPos);
            }

        }
        // shapes and shapeAttachInfos are filled together, so equal indexes belong together.
        // Shapes are written after every child, last shape first, all with z-index 1.
        for (int index = shapes.size() - 1; index >= 0; index--) {
            zIndex = 1;
            writeAttachedShape((DSShape) shapes.elementAt(index), writer, (String[]) shapeAttachInfos.elementAt(index));
        }

        StringBuffer closing = new StringBuffer(128);
        indent(closing, --indentLevel);
        closing.append("</div>");
        // The border div is drawn one pixel up and left of the subreport, behind it at z-index
        // -100. When ieBoxModel is set it is also 2 pixels wider and higher, so x 10 and
        // width 100 give left 9 and width 102.
        if (showContainerBorder && (report.getTemplate() instanceof JetRptSectionObject)) {
            // Raised and lowered again so the border div sits at the same depth as the subreport
            // div.
            indent(closing, indentLevel++);
            closing.append((new StringBuffer("<div class=\"containerBorder\"")).append(formatP("style", (new StringBuffer("position:absolute; z-index:-100; border-top-width:1px; border-bottom-width:1px; border-left-width:1px; border-right-width:1px;")).append(formatS(toPixels(getX(report, offset)) - 1, toPixels(getY(report, offset)) - 1, ieBoxModel ? toPixels(innerWidth(report, offset)) + 2 : toPixels(innerWidth(report, offset)), ieBoxModel ? toPixels(innerHeight(report, offset)) + 2 : toPixels(innerHeight(report, offset)))).append("overflow: hidden;").toString())).append(">").toString());
            indent(closing, --indentLevel);
            closing.append("</div>");
        }
        writer.print(closing.toString());
    }

    /**
     * Writes a paragraph as a div with its children inside. A null paragraph or writer is logged
     * and thrown as JDException.
     */
    void writeParagraph(DSParagraph paragraph, PrintWriter writer, int offset) throws JDException {
        if (paragraph == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910248);
            }
            throw new JDException(910030);
        }
        if (writer == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910258);
            }
            throw new JDException(910020);
        }
        StringBuffer buffer = new StringBuffer(512);
        dsId(paragraph);
        String objType = "paragraph";
        int x = toPixels(getX(paragraph, offset));
        int y = toPixels(getY(paragraph, offset));
        int width = toPixels(innerWidth(paragraph, offset));
        int height = toPixels(innerHeight(paragraph, offset));
        String cssClass = "";
        String style = style(paragraph);
        if (!notEmpty(cssClass))
            cssClass = cssClass(paragraph);
        indent(buffer, indentLevel++);
        String styleWithZIndex;
        // An empty paragraph goes behind its siblings with z-index -1. Otherwise it takes the
        // z-index set by the caller.
        if (paragraph.getChildren().size() == 0)
            styleWithZIndex = (new StringBuffer(String.valueOf(style))).append(" z-index:-1; ").toString();
        else
            styleWithZIndex = (new StringBuffer(String.valueOf(style))).append(" z-index:").append(zIndex).append("; ").toString();
        buffer.append("<div class=\"").append(cssClass).append("\" id=\"").append(fid(paragraph.getTemplate().getInstName())).append("\" objtype=\"").append(objType).append("\"").append(formatP("componentType", String.valueOf(paragraph.getObjectType()))).append(formatP("style", (new StringBuffer(String.valueOf(styleWithZIndex))).append(" overflow:visible;").append(formatS(x, y, width, height)).toString()));
        buffer.append(">");
        writer.print(buffer.toString());
        Vector children = paragraph.getChildren();
        for (int index = 0; index < children.size(); index++) {
            JRObjectResult child = getRealObject((JRObjectResult) children.elementAt(index));
            // Same stacking as for subreports: the first child is on top.
            zIndex = children.size() - index;
            // Children get offset 0, not the offset given to this paragraph.
            writeObject(child, writer, 0);
        }

        StringBuffer closing = new StringBuffer(128);
        indent(closing, --indentLevel);
        closing.append("</div>");
        writer.print(closing.toString());
    }

	void writeParagraphText( DSParagraphText paragraphText, PrintWriter writer, int offset )throws JDException{
		boolean isFindTarget = highlightOn && paragraphText == findTarget;
		// findTargets must be non-null whenever highlightAll is set.
		boolean highLight = highlightAll && findTargets.contains(paragraphText);
		String group_text_target = "";
		// Only the find target gets the fixed id "jro__target".
		String id = isFindTarget ?"jro__target":fid(group_text_target);
		String name = "";
		String type = "paragraphtext";
		String dsId = dsId(paragraphText);

		int x = toPixels( getX(paragraphText, offset) );
		int y = toPixels( getY(paragraphText, offset) );
		int width = toPixels(innerWidth(paragraphText, offset));
		int height = toPixels(innerHeight(paragraphText, offset));

		String css = "";

		String style = style(paragraphText);
		if(!notEmpty(css)){//如果没设置CSS
			css = cssClass(paragraphText);
		}
		StringBuffer buffer = new StringBuffer(128);
		// Two nested divs are opened, so depth is raised twice here and lowered twice at the end.
		indent(buffer,indentLevel++);

		String div_style = style;
		div_style += " z-index:" + zIndex + "; ";


		buffer.append("<div noWrap id=\"").append(id).append("\" name=\"").append(name).append("\" class=\"")
		.append(css).append("\" objtype=\"").append(type).append("\"")
		.append(formatP("componentType", String.valueOf(paragraphText.getObjectType())))
		.append("dsid=\"").append(dsId).append("\"")
		.append(formatP("style", new StringBuffer().append(div_style).append(formatS(x, y, width, height)).toString()));
		buffer.append(">");

		String text = "";
		// with this alignment every word is placed at its own position
		if(((Number)((DSParagraph)paragraphText.getParent()).getPropertyByName("HorizontalAlignment").getObject()).intValue() == 6) {
			int itemLength = paragraphText.getWords().size();
			if(itemLength>0) {
				// Each word gets its own absolutely positioned span at its word x position and y
				// 0.
				Vector words = paragraphText.getWords();
				int[] pos = paragraphText.getWordsPosition();
				for(int j=0;j<itemLength;j++) {
					int item2X = toPixels( pos[j] );
					String posStyle = "overflow:visible; position:absolute; border-width:0px;";
					posStyle += formatS(item2X,0,-1,-1);
					text += "<span class=\""+css+"\" style=\""+posStyle+"\">";
					text += escapeText((String)words.elementAt(j));
					text += "</span>";
				} 
			}else{
				text = escapeText(paragraphText.getText());
			}
		}else{
			text = escapeText(paragraphText.getText());
		}

		int po_x = toPixels(paragraphText.getTextX());
		int po_y = toPixels(paragraphText.getTextY());

		boolean isUse = ((Number)paragraphText.getPropertyByName("SupersubScript").getObject()).intValue() != 0;
		int fSize = 0;
		if(isUse){
			fSize = ((Number)paragraphText.getPropertyByName("FontSize").getObject()).intValue();
			// Super- and subscript text uses two thirds of the font size, with integer division;
			// 10 becomes 6 before conversion.
			fSize = toPixels(fSize*2/3);
		}
		indent(buffer,indentLevel++);

		String pstyle = "";

		// The find-target colours take precedence over the highlight colours.
		if(isFindTarget) {
			pstyle += " background-color :Highlight; color :HighlightText;";
		}else if(highLight) {
			pstyle += " background-color : #"+colorToHex(Color.yellow)+"; color : #"+colorToHex(Color.black)+"; ";
		}

		buffer.append("<div noWrap").append(
				formatP(
						"style",
						(isUse?"font-size:"+String.valueOf(fSize)+";":"") + " position: absolute; "
						+ formatS(po_x, po_y, width, height) + pstyle
				)
		).append(">");

		indent(buffer,indentLevel);

		buffer.append(text);
		indent(buffer,--indentLevel);
		buffer.append("</div>");
		indent(buffer,--indentLevel);
		buffer.append("</div>");
		writer.print(buffer.toString());
	}

	void writeTextBox(DSTextBox resultSet, PrintWriter writer, int offset) throws JDException{
		StringBuffer buffer = new StringBuffer(512);

		String dsId = dsId(resultSet);
		String type = "textbox";
		int x = toPixels( getX(resultSet, offset) );
		int y = toPixels( getY(resultSet, offset) );
		int width = toPixels( innerWidth(resultSet, offset) );
		int height = toPixels( innerHeight(resultSet, offset) );


		indent(buffer,indentLevel++);
		String css = cssClass(resultSet);
		String style = style(resultSet);
		style += " z-index:" + zIndex + "; ";

		buffer.append("<div class=\"").append(css).append("\" id=\"").append(fid(""))
		.append("\" objtype=\"").append(type).append("\"")
		.append(formatP("componentType", String.valueOf(resultSet.getObjectType())))
		.append("dsid=\"").append(dsId).append("\"")
		.append(formatP("style", new StringBuffer().append(style).append(formatS(x, y, width, height)).toString()));
		buffer.append(">");
		writer.print(buffer.toString());

		// The wrapper div is already written, so children are nested inside it.
		Vector childs = resultSet.getChildren();
		JRObjectResult jrObjRes = null;
		int i = 0;
		for(int n = childs.size(); i < n; i++) {
			jrObjRes = (JRObjectResult)childs.elementAt(i);
			JRObjectResult realRes = getRealObject(jrObjRes);
			// Children get descending z-indexes so earlier children stack on top; with three
			// children they get 3, 2 and 1, and zIndex is left at 1 afterwards.
			zIndex = n - i;
			writeObject(realRes, writer, 0);
		}

		StringBuffer endBuffer = new StringBuffer(128);
		indent(endBuffer, --indentLevel);
		endBuffer.append("</div>");
		writer.print(endBuffer.toString());
	}
	void writeField(DSField templateField, PrintWriter writer) throws JDException {
		// Entry point with the field's own position, cn 0 and offset 0.
		this.writeFieldAt(templateField, writer, getX(templateField, 0), getY(templateField, 0));
	}
	void writeFieldAt(DSField templateField, PrintWriter writer, int x, int y) throws JDException {
		this.writeFieldInContainer(templateField, writer, x, y, 0);
	}
	void writeFieldInContainer(DSField templateField, PrintWriter writer, int x, int y, int cn) throws JDException {
		this.writeFieldWithOffset(templateField, writer, x, y, cn, 0);
	}
	void writeFieldWithOffset(DSField templateField, PrintWriter writer, int x, int y, int cn, int offset) throws JDException {
		// Null field or writer is logged and rejected before anything is written.
		if(templateField == null){
			if(JDLog.isError(2))
			{
				JDLog.error(2, 2910241);
			}
			throw new JDException(910003);
		}
		if(writer == null) {
			if (JDLog.isError(2))
				JDLog.error(2, 2910240);
			throw new JDException(910002);
		}
		// fields that belong to a form are written only in these modes
		if(!rsdSheet && templateField.getFormIndex() != -1 && !writingForms) {
			return;
		}
		try {
			// The communicator uses the write resolution (curResolution) while this field is written and
			// is set back to engineResolution at the end of the normal path.
			communicator.setResolution(curResolution);
			boolean isFindTarget = highlightOn && templateField == findTarget;
			boolean highLight = highlightAll && findTargets.contains(templateField);

			Propertiable p_renderType = templateField.getPropertyByName("renderType");
			String fid = templateField.getPropertyByName("id")==null?"":(String)templateField.getPropertyByName("id").getObject();
			String css = cssClass(templateField);
			boolean hasShadow = ((Boolean) templateField.getPropertyByName("Shadow").getObject()).booleanValue();
			templateField.getRender();

			int posX = toPixels( x )+ offset;
			int posY = toPixels( y );
			int templateWidth = templateField.getWidth();
			// With a shadow the box shrinks by PainterConstants.DEFAULT_SHADOW_WIDTH in each
			// direction; the shadow is drawn afterwards from the full template size.
			int wi = templateWidth - (hasShadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0);
			int width = toPixels(wi);
			int templateHeight = templateField.getHeight();
			int hi = templateHeight - (hasShadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0);
			int height = toPixels(hi);
			String style = style(templateField);
			DSTemplatible objT = templateField.getTemplate();
			Hashtable t_proptable = objT.getProperties();
			int renderType = p_renderType == null ? 0 : ((Integer)p_renderType.getObject()).intValue();
			// Render types 0 to 3 and 6 to 10 count as block; 4, 5 and 11 to 14 do not.
			boolean isBlock = renderType == 0 ||renderType == 2 ||renderType == 3
			||renderType == 10 ||renderType == 6 ||renderType == 7
			||renderType == 9 ||renderType == 8 ||renderType == 1;
			int borderWidth = 0;
			resetBorderWidths();
			if(t_proptable.get("BorderWidth")!=null)
				borderWidth = toPixels(((Number)objT.getPropertyByName("BorderWidth").getObject()).intValue());
			// borderInsets is only updated when borderWidth is positive, so otherwise it keeps the
			// previous field's values. It must hold at least four entries.
			if(borderWidth > 0) {
				if (((Number)objT.getPropertyByName("TopLine").getObject()).intValue() != 0) {
					// For block render types with ieBoxModel off, each drawn line takes
					// its width off the box; a 100 wide box with 2 wide left and right lines
					// becomes 96.
					if(!ieBoxModel&&isBlock){
						height -= borderWidth;
					}
					borderInsets[0] = borderWidth;
				}else{
					borderInsets[0] = 0;
				}
				if (((Number)objT.getPropertyByName("LeftLine").getObject()).intValue() != 0) {
					if(!ieBoxModel&&isBlock)
						width -= borderWidth;
					borderInsets[1] = borderWidth;
				}else{
					borderInsets[1] = 0;
				}
				if (((Number)objT.getPropertyByName("BottomLine").getObject()).intValue() != 0) {
					if(!ieBoxModel&&isBlock)
						height -= borderWidth;
					borderInsets[2] = borderWidth;
				}else{
					borderInsets[2] = 0;
				}
				if (((Number)objT.getPropertyByName("RightLine").getObject()).intValue() != 0) {
					if(!ieBoxModel&&isBlock) {
						width -= borderWidth;
					}
					borderInsets[3] = borderWidth;
				}else{
					borderInsets[3] = 0;
				}
			}

			String tag = null;
			String render_type = null;
			switch(renderType) {
			case 0:
				render_type = "render_text";
				tag = textMarkup(templateField, x, y);
				break;
			case 1:
				render_type = "render_rank";
				tag = rankMarkup(templateField);
				break;
			case 2:
				render_type = "render_barcode";
				tag = barcodeMarkup(templateField);
				break;
			case 3:
				render_type = "render_image";
				tag = imageMarkup(templateField);
				break;
			case 4:
			{
				render_type = "render_textfield";
				tag = textFieldMarkup(templateField);
			}
			break;
			case 5:
			{
				render_type = "render_textarea";
				tag = textAreaMarkup(templateField);
			}
			break;
			case 6:
				render_type = "render_checkbox";
				tag = checkBoxMarkup(templateField);
				break;
			case 7:
				render_type = "render_radio";
				tag = radioButtonMarkup(templateField);
				break;
			case 8:
			{
				render_type = "render_list";
				if(templateField instanceof DSParameterField)
				{
					tag = parameterListMarkup((DSParameterField)templateField,8);
				}else
				{
					tag = "";
				}
			}
			break;
			case 9:
			{
				render_type = "render_dropdownlist";
				if(templateField instanceof DSParameterField)
				{
					tag = parameterListMarkup((DSParameterField)templateField,9);
				}else
				{
					tag = "";
				}
			}
			break;
			case 10:
			{
				render_type = "render_imagebutton";
				tag = imageButtonMarkup(templateField);
			}
			break;
			case 11:
			{
				render_type = "render_button";
				tag = buttonMarkup(templateField);
			}
			break;
			case 12:
			{
				render_type = "render_submit";
				tag = submitButtonMarkup(templateField);
			}
			break;
			case 13:
			{
				render_type = "render_reset";
				tag = resetButtonMarkup(templateField);
			}
			break;
			case 14:
				render_type = "render_hiddenfield";
				tag = hiddenFieldMarkup(templateField);
				break;
			default:
				tag = "Nonsupport Render Type";
				break;
			}
			// Hidden fields are printed bare, with no wrapper div and no change to the indentation
			// depth.
			if(renderType == 14)
			{
				writer.print(tag);
				return;
			}

			// Raised here and lowered after the closing div, so depth stays balanced for every
			// path that reaches the wrapper.
			indent(writer,indentLevel++);
			writer.print("<div noWrap");

			writer.print(getColumnSpan(templateField) + formatP("objtype",render_type) +formatP("componentType",String.valueOf(256)));
			String inst_name = templateField.getTemplate().getInstName();

			if(adhocMode && !rsdSheet && !goToDetailMode)
			{
				DHTMLRptSet rs = DHTMLService.getInstance().getDHTMLRptSet(sessionId, rptSetId);
				// coMid stays 15 and level stays -1 when the template is none of the three
				// crosstab types below.
				int coMid = 15;
				if(cn==1){
					int level = -1;
					if(templateField.getTemplate() instanceof JetRptCTHdDBField)
					{
						JetRptCTHdDBField t = (JetRptCTHdDBField)templateField.getTemplate();
						level = t.getDepth(null);
						if(t.isXheader.get())
						{
							coMid = 8;
							writer.print(" RSZY=TRUE");
						}
						else
						{
							coMid = 9;
							writer.print(" RSZX=TRUE");
						}
						writer.print(" RSZ=TRUE");
						writer.print(" inst_name=\"");
						writer.print(inst_name);
						writer.print("\"");
						writer.print(" colname=\"");
						// Falls back to the template's column name when blColumnName is null or
						// empty.
						writer.print(t.blColumnName.get()==null||t.blColumnName.get().equals("")?t.getColumnName(null):t.blColumnName.get());
						writer.print("\" ");
					}
					else if(templateField.getTemplate() instanceof JetRptCTAggField)
					{
						JetRptCTAggField t = (JetRptCTAggField)templateField.getTemplate();
						level = t.index.get();
						coMid = 7;
						writer.print(" RSZ=TRUE");
						writer.print(" RSZY=TRUE");
						writer.print(" RSZX=TRUE");
						writer.print(" colname=\"");
						writer.print(t.getAggInfo().getRelativeField(null));
						writer.print("\" ");
					}
					else if(templateField.getTemplate() instanceof JetRptCTHdLabelField)
					{
						level =((JetRptCTHdLabelField)templateField.getTemplate()).getDepth(null);
						coMid = 10;
						writer.print(" RSZ=TRUE");
						if(((JetRptCTCrossTab)((JetRptField)templateField.getTemplate()).getParent()).verticalLayout.get())
						{
							writer.print(" RSZX=TRUE");
						}
						else
						{
							writer.print(" RSZY=TRUE");
						}
						writer.print(" inst_name=\"");
						writer.print(inst_name);
						writer.print("\" ");
					}


					writer.print(" CO=[");
					writer.print(coMid);
					writer.print(",");
					writer.print(level);
					writer.print("]");
					// The original width is only reported when the box was shifted by a non-zero
					// offset.
					if(offset!=0)
					{
						writer.print(" sw="+width);
					}
				}
				else
				{
					boolean canS = rs.isFeatureEnabled("feature_resize");
					String ptFontSize = "";
					JetProperty fontProperty = ((JetRptField )templateField.getTemplate()).nameToProperty("FontSize");
					// The fractional part of the font size is dropped by intValue before the
					// conversion to inches and then points.
					ptFontSize = String.valueOf(DHTMLUtil.convertInchToPt(
							Unit.convertUnitToInch(
									new Integer(new Double(((JetUnitNumber) fontProperty).toUnitString()).intValue())
							.intValue()
							)
					)
					);
					if(canS)
					{
						writer.print(" RSZ=TRUE");
						writer.print(" RSZY=TRUE");
						writer.print(" RSZX=TRUE");
					}					
					writer.print(" CO=[");
					writer.print(coMid);
					writer.print("]");
					writer.print(" PROPS=['");
					writer.print(escapeText(templateField.getPropertyByName("FontFace").getObject().toString())+"','");
					writer.print(ptFontSize+"','");
					writer.print(templateField.getPropertyByName("Bold") +"','");
					writer.print(templateField.getPropertyByName("Italic") +"','");
					writer.print(templateField.getPropertyByName("Underline") +"','");
					writer.print(templateField.getPropertyByName("HorizontalAlignment") +"'");
					// Object type 257 gets one extra trailing entry in PROPS.
					if(templateField.getObjectType() == 257)
						writer.print(",1");
					writer.print("]");
				}
				if(rs.isFeatureEnabled("feature_move")){
					JRObjectTemplate temp = (JRObjectTemplate)templateField.getTemplate();
					if(temp.position.intValue() == 2){//create draggable el
						writer.print(" CANMOVE=\"TRUE\"");
					}
				}
			}
			writer.print(" inst_name=\"");
			writer.print(inst_name);
			writer.print("\"");
			// Form fields also name the dsid of their parent result.
			if(templateField.getFormIndex()!=-1){
				writer.print(" parent_ds_id=\"");
				writer.print(dsId((JRObjectResult)templateField.getParent()));
				writer.print("\"");
			}

			// Block render types are styled by class; the others are positioned absolutely with
			// inline style.
			if(isBlock){
				writer.print(formatP("class",css));
			}else
				style += " position: absolute; overflow: hidden; margin: 0px; padding: 0px; ";
			String pid = "";
			if(writingForms){
				Enumeration enumer = sectionInfoCache.keys();
				JRObjectResult sec =(JRObjectResult) templateField.getParent();
				// The field must have a DSSection or DSBody ancestor, or this walk fails.
				while(!(sec instanceof DSSection)&&!(sec instanceof DSBody)){
					sec = (JRObjectResult)sec.getParent();
				}

				// Only the first entry whose pid table holds this section's dsid is applied; the
				// loop breaks after it.
				while(enumer.hasMoreElements()){
					Object[] o = (Object[])sectionInfoCache.get(enumer.nextElement());
					Hashtable pids = (Hashtable)o[1];
					if(pids.get(dsId(sec)) == null)
						continue;
					SectionInfo si =(SectionInfo)pids.get(dsId(sec));
					if(si==null)
						continue;
					boolean isShow = true;
					// Type 515 depends only on the parent; types 518 and 519 need both the section
					// and its parent shown; any other type is visible.
					if(si.getType()==515){
						isShow = si.isShowParent();
					}else if(si.getType()==519||si.getType()==518){
						isShow = si.isShow()&&si.isShowParent();
					}
					// The field moves by the distance between the section's current and original
					// positions.
					posX+=toPixels(si.getCurX()-si.getX());
					posY+=toPixels(si.getCurY()-si.getY());
					writer.print(" pid=\""+si.getDsid()+"\"");
					pid = " visibility:"+(isShow?"visible":"hidden")+"; ";
					break;
				}
				style += pid;
			}
			// The find target takes the fixed id in place of the field's own id.
			if(isFindTarget) {
				writer.print(" id=\"jro__target\" ");
			}else {
				writer.print(" id=\""+fid+"\" ");
			}
			String inclusive = " z-index:" + zIndex + "; ";
			// The box moves right by offset and shrinks by the same amount, keeping its right
			// edge; with offset 5, x 10 and width 50 it is written at x 15 with width 45.
			writer.print(formatP("style", new StringBuffer().append(style).append(inclusive).append(formatS(posX, posY, width - offset, height)).toString()));
			writer.print(">");
			writer.print(tag);
			indent(writer,--indentLevel);
			writer.print("</div>");
			// The shadow uses the full template size, not the reduced box.
			if(hasShadow)
			{
				int left = toPixels( templateField.getWidth() );
				int top = toPixels( templateField.getHeight() );
				writeShadow(templateField, writer, posX, posY, left, top);
			}
			communicator.setResolution(engineResolution);
			return;
		} catch (Exception e) {
			throw new JDException(e);
		}
	}

    /**
     * Builds a text field as an outer positioned element with one absolutely placed span per
     * rendered line. It closes with </a> when rptSheet is true and with </div> otherwise.
     */
    String textMarkup(DSField field, int x, int y) throws JDException {
        StringBuffer body = new StringBuffer(256);
        String fieldId = field.getTemplate().getInstName();
        RenderText rText = (RenderText) field.getRender();
        // The highlighted field is matched by reference. Highlight wins over selection, since the
        // selection colours are only used when isHighLight is 0.
        int isHighLight = (this.highlightOn && field == this.findTarget) ? 1 : 0;
        // highlightAll is tested first, so findTargets may stay null while highlightAll is false. It
        // must be non-null once highlightAll is true.
        int isSelected = (this.highlightAll && this.findTargets.contains(field)) ? 1 : 0;

        List vLines = rText.getVLines();
        String value = field.getText();
        String tip = null;
        // rTitle property
        Propertiable rTitle = field.getPropertyByName("rTitle");
        if (rTitle != null) {
            tip = (String) rTitle.getObject();
        }

        // TransWhileToHtml property
        boolean translate = ((Boolean) field.getPropertyByName("TransWhileToHtml").getObject()).booleanValue();

        int[][] linePoss = rText.getEveryLinePos();
        // With null or empty line positions, the empty span is placed at 0,0. Otherwise it uses
        // the first line, x from [0][0] and y from [0][1].
        int column = linePoss != null && linePoss.length > 0 ? toPixels(linePoss[0][0]) - borderInsets[1] : 0;
        int row = linePoss != null && linePoss.length > 0 ? toPixels(linePoss[0][1]) - borderInsets[0] : 0;
        int fieldWidth = toPixels(field.getWidth());
        int fieldHeight = toPixels(field.getHeight());
        String style = style(field);
        // Every ++ on the counter is matched by a later --. Keep the pairs balanced or the
        // indentation of later fields drifts.
        indent(body, indentLevel++);
        boolean rptSheet = openLinkTag(body, field);
        //id
        body.append(formatP("id", fieldId));
        //class
        body.append(formatP("class", cssClass(field)));
        //style
        body.append(" style=\"overflow:visible; position:absolute;");
        body.append(" border-width:0px;");
        body.append(rptSheet ? " cursor:pointer;" : "");
        body.append(formatS(0, 0, fieldWidth, fieldHeight));
        body.append(style);
        String bgColor = "";
        if (isHighLight == 1) {
            bgColor = " background-color :Highlight ";
            body.append(" color :HighlightText ");
        } else if (isSelected == 1) {
            bgColor = " background-color : #" + colorToHex(Color.YELLOW);
            body.append(" color : #" + colorToHex(Color.BLACK));
        }
        body.append("\"");
        //value
        body.append(" value=\"").append(escapeHtml(value)).append("\" ");
        // title
        if (tip != null && !tip.equals("")) {
            body.append(" title=\"").append(escapeHtml(tip)).append("\" ");
        }
        // perform a lookup in the report tree
        JetRptMode mode = null;
        if (!rsdSheet) {
            mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
        }

        // Mode attributes must be appended before the tag is closed with ">".
        if (mode != null) {
            String[][] att = actionAttributes(mode.getCurrentRender(),
                    dsId(field));
            for (int i = 0; i < att.length; i++) {
                body.append(formatP(att[i][0], att[i][1]));
            }
        }
        body.append(">");
        if (vLines != null && vLines.size() > 0) {
            if (translate) {
                for (int i = 0; i < vLines.size(); i++) {
                    // Indexed by the line number, so linePoss needs at least as many entries as
                    // vLines whenever it is non-empty.
                    int l = linePoss != null && linePoss.length > 0 ? toPixels(linePoss[i][0]) - borderInsets[1] : 0;
                    int r = linePoss != null && linePoss.length > 0 ? toPixels(linePoss[i][1]) - borderInsets[0] : 0;
                    indent(body, indentLevel++);
                    body.append("<span ").append(formatP("class", cssClass(field)));
                    body.append(" style=\"overflow:visible; position:absolute; border-width:0px;");
                    body.append(formatS(l, r, -1, -1)).append(bgColor).append("\">");
                    // The inner div carries the highlight or selection background for each line.
                    if (isHighLight == 1 || isSelected == 1) {
                        body.append("<div").append(" style=\"" + bgColor + "\">");
                    }
                    body.append(escapeText((String) vLines.get(i)));
                    if (isHighLight == 1 || isSelected == 1) {
                        body.append("</div>");
                    }
                    indent(body, --indentLevel);
                    body.append("</span>");
                }
            } else { // no translation required
                // Without translation the whole value is written once, and the per-line positions
                // are not used.
                indent(body, indentLevel);
                body.append(escapeHtml(value));
            }
        } else {
            // With no lines, an empty span is still emitted at the first-line position.
            indent(body, indentLevel++);
            body.append("<span");
            body.append(" style=\"overflow:visible; position:absolute; border-width:0px;");
            body.append(formatS(column, row, -1, -1)).append(bgColor).append("\">");
            indent(body, --indentLevel);
            body.append("</span>");
        }
        indent(body, --indentLevel);
        if (rptSheet) {
            // Ten non-breaking spaces give an empty-valued anchor some content.
            if (value == null || value.equals("")) {
                body.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            }
            body.append("</a>");
        } else {
            body.append("</div>");
        }
        return body.toString();
    }

    /**
     * Exports a rank field as an image element.
     */
    String rankMarkup(DSField field) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print("export field as rank: " + field);
        }
        StringBuffer body = new StringBuffer(256);
        String fieldId = field.getTemplate().getInstName();
        RenderRank rRank = (RenderRank) field.getRender();

        boolean hasImage = false;
        Image img = rRank.getImage();
        boolean scaled = false;
        Rectangle bounds = null;
        int imageType = ImageLoader.getImageType(img);
        Dimension dim = null;
        // When there is no usable image, bounds and dim stay null. Every later use is guarded by
        // hasImage.
        if (rRank != null)
        {
            bounds = rRank.getBounds();

            // An image counts only if both dimensions are positive. Otherwise img is dropped and
            // the field's own size is used.
            if (img != null && img.getWidth(null) > 0 && img.getHeight(null) > 0) {
                hasImage = true;
            } else {
                hasImage = false;
                img = null;
            }
            boolean trans = true;
            if (hasImage) {
                // Image type 0 asks the engine for an image without transparency.
                if (imageType == 0) {
                    trans = false;
                }
                ImageInfo ii = imageEngine.getImage(trans, scaled, rRank);
                img = ii.getImage();
                imageType = ii.getType();
                dim = new Dimension(img.getWidth(null), img.getHeight(null));
            }
        }
        // Example: bounds.x 200 at scale 150 gives 300, minus the left inset.
        int col = hasImage ? bounds.x * zoom / 100 - borderInsets[1] : 0;
        int row = hasImage ? bounds.y * zoom / 100 - borderInsets[0] : 0;
        int fieldWidth = hasImage ? bounds.width * zoom / 100 : toPixels(field.getWidth());
        int fieldHeight = hasImage ? bounds.height * zoom / 100 : toPixels(field.getHeight());
        // image size scaled from print to screen resolution
        int imgWidth = (hasImage && !scaled)
                ? (new Double(dim.getWidth())).intValue() * zoom / 100 * defResolution / engineResolution
                : fieldWidth;
        // scaled is never set to true in this method, so with an image the size always comes from
        // dim. Example: width 300, scale 100, defResolution 96, engineResolution 192 gives 300 * 100 / 100 * 96 /
        // 192 = 150. Multiplying before dividing keeps the integer precision.
        int imgHeight = (hasImage && !scaled)
                ? (new Double(dim.getHeight())).intValue() * zoom / 100 * defResolution / engineResolution
                : fieldHeight;
        // No image means an empty src attribute.
        String src = hasImage ? buildDynamicSrc(img, imageType) : "";
        // values from render
        String value = String.valueOf(rRank.getValue());
        String imageRankTitle = rRank.getImageRankTitle();
        String alt = rRank.getAlt();
        indent(body, indentLevel++);
        boolean rptSheet = openLinkTag(body, field);
        body.append(" style=\"overflow:visible; position:absolute;");
        body.append(" border-width:0px;");
        body.append(rptSheet ? " cursor:pointer;" : "");
        body.append(formatS(col, row, fieldWidth, fieldHeight));
        body.append("\">");
        indent(body, indentLevel);
        body.append("<img").append(
                formatP("id", fieldId));
        body.append(formatP("objtype", "render_rank"));
        // A non-empty alt is also the title; otherwise the rank title is.
        body.append(formatP("title", escapeHtml(alt != null && !alt.equals("") ? alt : imageRankTitle)));
        body.append(formatP("src", src));
        String attri = "position:absolute;" + " border-width:0px;";
        attri += (rptSheet ? " cursor:pointer;" : "");
        attri += formatS(0, 0, imgWidth, imgHeight);
        body.append(formatP("style", attri));
        body.append(formatP("value", escapeHtml(value)));
        // Alt is emitted only when non-empty.
        if (alt != null && !alt.equals("")) {
            body.append(formatP("alt", escapeHtml(alt)));
        }

        // perform a lookup in the report tree
        JetRptMode mode = null;
        if (!rsdSheet) {
            mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
        }
        if (mode != null) {
            String[][] att = actionAttributes(mode.getCurrentRender(),
                    dsId(field));
            for (int i = 0; i < att.length; i++) {
                body.append(formatP(att[i][0], att[i][1]));
            }
        }
        body.append(">");
        indent(body, --indentLevel);
        // The closing tag must match the choice made by openLinkTag.
        if (rptSheet)
        {
            body.append("</a>");
        } else {
            body.append("</div>");
        }
        return body.toString();
    }

    String textFieldMarkup(DSField field) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print("export field as text field: " + field);
        }
        StringBuffer body = new StringBuffer(256);
        String fieldId = field.getTemplate().getInstName();
        String name = (String) field.getPropertyByName("Name").getObject();

        RenderTextField rtf = (RenderTextField) field.getRender();
        // The position shifts by the left and top insets, while the bounds grow by both insets on
        // each axis. Example: x 50, insets 2 left and 3 right, width 100 gives col 48 and width
        // 105.
        int col = toPixels(rtf.getX()) - borderInsets[1];
        int row = toPixels(rtf.getY()) - borderInsets[0];
        int boundWidth = toPixels(rtf.getWidth()) + borderInsets[1] + borderInsets[3];
        int boundHeight = toPixels(rtf.getHeight()) + borderInsets[0] + borderInsets[2];
        int type = ((Number) field.getPropertyByName("TextFieldType").getObject()).intValue();
        // TextFieldType 1 renders a password input; any other value renders a plain text input.
        boolean isPwd = type == 1 ? true : false;
        boolean disabled = ((Boolean) field.getPropertyByName("Disabled").getObject()).booleanValue();
        String rTitle = (String) field.getPropertyByName("rTitle").getObject();
        boolean readOnly = ((Boolean) field.getPropertyByName("ReadOnly").getObject()).booleanValue();

        // charactor length
        int maxlength = ((Number) field.getPropertyByName("Maxlength").getObject()).intValue();
        // CharactorWidth
        int sizeX = ((Number) field.getPropertyByName("CharactorWidth").getObject()).intValue();
        String textfieldType = "text";
        String style = style(field);
        StringBuffer temp = new StringBuffer();
        indent(body, indentLevel++);
        boolean rptSheet = openLinkTag(body, field);
        body.append(" style=\"overflow:visible; position:absolute;");
        body.append(" border-width:0px;");
        body.append(rptSheet ? " cursor:pointer;" : "");
        body.append(formatS(col, row, boundWidth, boundHeight));
        body.append("\">");
        indent(body, indentLevel);
        body.append("<input").append(formatP("id", fieldId));
        // A null Name becomes an empty name attribute.
        body.append(formatP("name", (name == null ? "" : name)));
        body.append(formatP("type", (isPwd ? "password" : textfieldType)));
        body.append(formatP("class", cssClass(field)));
        temp.append("position:absolute;");
        temp.append(rptSheet ? " cursor:pointer;" : "");
        temp.append(style);
        temp.append(formatS(0, 0, boundWidth, boundHeight));
        body.append(formatP("style", temp.toString()));
        body.append(formatP("value", escapeHtml(fieldValue(field))));

        // Maxlength attribute
        body.append(formatP("maxlength", String.valueOf(maxlength)));
        // CharactorWidth attribute
        body.append(formatP("size", String.valueOf(sizeX)));

        // rTitle must be non-null here. An empty string omits the title attribute.
        if (!rTitle.equals("")) {
            body.append(formatP("title", escapeHtml(rTitle)));
        }
        // readonly is written with a value, while disabled and checked are written as bare
        // attributes.
        if (readOnly) {
            body.append(" readonly=\"true\" ");
        }
        if (disabled) {
            body.append(" disabled");
        }


        // perform a lookup in the report tree
        JetRptMode mode = null;
        if (!rsdSheet) {
            mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
        }
        if (mode != null) {
            String[][] att = actionAttributes(mode.getCurrentRender(),
                    dsId(field));
            for (int i = 0; i < att.length; i++) {
                body.append(formatP(att[i][0], att[i][1]));
            }
        }
        body.append(">");
        indent(body, --indentLevel);
        if (rptSheet) {
            body.append("</a>");
        } else {
            body.append("</div>");
        }
        return body.toString();
    }

    String textAreaMarkup(DSField field) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print("export field as text area: " + field);
        }
        StringBuffer body = new StringBuffer(256);
        String fieldId = field.getTemplate().getInstName();
        String name = (String) field.getPropertyByName("Name").getObject();
        RenderTextArea rta = (RenderTextArea) field.getRender();
        int col = toPixels(rta.getX()) - borderInsets[1];
        int row = toPixels(rta.getY()) - borderInsets[0];
        int boundWidth = toPixels(rta.getWidth()) + borderInsets[1] + borderInsets[3];
        int boundHeight = toPixels(rta.getHeight()) + borderInsets[0] + borderInsets[2];
        // NumberLines and CharactorWidth map to the textarea rows and cols.
        int rowX = ((Number) field.getPropertyByName("NumberLines").getObject()).intValue();
        int cols = ((Number) field.getPropertyByName("CharactorWidth").getObject()).intValue();
        boolean disabled = ((Boolean) field.getPropertyByName("Disabled").getObject()).booleanValue();
        String rTitle = (String) field.getPropertyByName("rTitle").getObject();
        boolean readOnly = ((Boolean) field.getPropertyByName("ReadOnly").getObject()).booleanValue();
        ((Boolean) field.getPropertyByName("Autowarp").getObject()).booleanValue();
        String style = style(field);

        StringBuffer temp = new StringBuffer();
        indent(body, indentLevel++);
        boolean rptSheet = openLinkTag(body, field);
        body.append(" style=\"overflow:visible; position:absolute;");
        body.append(" border-width:0px;");
        body.append(rptSheet ? " cursor:pointer;" : "");
        body.append(formatS(col, row, boundWidth, boundHeight));
        body.append("\">");
        indent(body, indentLevel);
        body.append("<TEXTAREA").append(formatP("id", fieldId));
        body.append(formatP("name", (name == null ? "" : name)));
        body.append(formatP("class", cssClass(field)));
        // Unlike the text input, the textarea scrolls its own overflow.
        temp.append("position:absolute; overflow:auto;");
        temp.append(rptSheet ? " cursor:pointer;" : "");
        temp.append(style);
        temp.append(formatS(0, 0, boundWidth, boundHeight));
        body.append(formatP("style", temp.toString()));
        body.append(formatP("rows", String.valueOf(rowX)));
        body.append(formatP("cols", String.valueOf(cols)));

        if (!rTitle.equals("")) {
            body.append(formatP("title", escapeHtml(rTitle)));
        }
        if (readOnly) {
            body.append(" readonly=\"true\" ");
        }
        if (disabled) {
            body.append(" disabled");
        }


        // perform a lookup in the report tree
        JetRptMode mode = null;
        if (!rsdSheet) {
            mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
        }
        if (mode != null) {
            String[][] att = actionAttributes(mode.getCurrentRender(),
                    dsId(field));
            for (int i = 0; i < att.length; i++) {
                body.append(formatP(att[i][0], att[i][1]));
            }
        }
        // A textarea takes its value as element content rather than a value attribute, so it is
        // written between the tags.
        body.append(">");
        {
            body.append(escapeHtml(fieldValue(field)));
        }

        // The textarea is closed before the counter drops, so its end tag stays at the inner
        // level.
        body.append("</TEXTAREA>");
        indent(body, --indentLevel);
        if (rptSheet) {
            body.append("</a>");
        } else {
            body.append("</div>");
        }
        return body.toString();
    }

    String checkBoxMarkup(DSField field) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print("export field as checkbox: " + field);
        }
        StringBuffer body = new StringBuffer(256);
        String fieldId = field.getTemplate().getInstName();
        String name = (String) field.getPropertyByName("Name").getObject();

        RenderCheckBox rcb = (RenderCheckBox) field.getRender();
        String value = fieldValue(field);
        // Check_Condition property
        boolean checked = ((Boolean) field.getPropertyByName("Check_Condition").getObject()).booleanValue();
        // Disabled property
        boolean disabled = ((Boolean) field.getPropertyByName("Disabled").getObject()).booleanValue();
        // rTitle property
        String rTitle = (String) field.getPropertyByName("rTitle").getObject();
        // ReadOnly property
        boolean readOnly = ((Boolean) field.getPropertyByName("ReadOnly").getObject()).booleanValue();

        int iconX = toPixels(rcb.getIconX());
        int iconY = toPixels(rcb.getIconY());
        // checkbox offset and size depend on the target type
        int offset = (browserType == 0 ? (4 * zoom / 100)
                : (browserType == 4 ? (3 * zoom / 100) : (0 * zoom / 100)));
        int col = iconX - borderInsets[1] - offset;
        int row = iconY - borderInsets[0] - offset;
        int sizeX = (browserType == 0 ? (20 * zoom / 100)
                : (browserType == 4 ? (18 * zoom / 100) : (13 * zoom / 100)));
        int sizeY = (browserType == 0 ? (20 * zoom / 100)
                : (browserType == 4 ? (18 * zoom / 100) : (13 * zoom / 100)));

        indent(body, indentLevel++);
        boolean rptSheet = openLinkTag(body, field);
        body.append(" style=\"overflow:visible; position:absolute;");
        body.append(" border-width:0px;");
        body.append(rptSheet ? " cursor:pointer;" : "");
        body.append(formatS(col, row, sizeX, sizeY));
        body.append("\">");
        indent(body, indentLevel);
        body.append("<input").append(formatP("id", fieldId));
        body.append(formatP("name", (name == null ? "" : name)));
        body.append(formatP("type", "checkbox"));
        body.append(formatP("value", escapeHtml(value)));
        // margin:0px keeps the checkbox exactly at the computed box.
        String attr = "position:absolute;margin:0px;" +
                formatS(0, 0, sizeX, sizeY);
        attr += rptSheet ? " cursor:pointer;" : "";
        body.append(formatP("style", attr));

        if (!rTitle.equals("")) {
            body.append(formatP("title", escapeHtml(rTitle)));
        }
        if (readOnly) {
            body.append(" readonly=\"true\" ");
        }
        if (disabled) {
            body.append(" disabled");
        }
        // Checked state comes from Check_Condition, not from the value.
        if (checked) {
            body.append(" checked");
        }
        // perform a lookup in the report tree
        JetRptMode mode = null;
        if (!rsdSheet) {
            mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
        }
        if (mode != null) {
            String[][] att = actionAttributes(mode.getCurrentRender(),
                    dsId(field));
            for (int i = 0; i < att.length; i++) {
                body.append(formatP(att[i][0], att[i][1]));
            }
        }
        body.append(">");
        indent(body, --indentLevel);
        if (rptSheet) {
            body.append("</a>");
        } else {
            body.append("</div>");
        }
        return body.toString();
    }

    /**
     * Builds the absolutely positioned wrapper and the radio input for a field. The position comes
     * from the render's icon point rather than the field origin, and the box size is fixed by
     * browserType instead of the field size.
     */
    String radioButtonMarkup(DSField field) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print(new StringBuffer().append("export field as radio: ").append(field).toString());
        }
        final StringBuffer sb = new StringBuffer(256);
        final String id = field.getTemplate().getInstName();
        final String name = (String) field.getPropertyByName("Name").getObject();
        final RenderRadioButton rb = (RenderRadioButton) field.getRender();
        final String value = fieldValue(field);
        // These properties are unboxed directly, so each must hold a non-null Boolean.
        final boolean checked = (Boolean) field.getPropertyByName("Check_Condition").getObject();
        final boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();
        final String title = (String) field.getPropertyByName("rTitle").getObject();
        final boolean readOnly = (Boolean) field.getPropertyByName("ReadOnly").getObject();
        // offset between the icon position and the radio box
        final int extForIE = browserType == 0 ? 4 * this.zoom / 100
                        : (browserType == 4 ? 3 * this.zoom / 100 : 0 * this.zoom / 100);

        // The icon point is pulled back by the leading inset and by the browserType offset.
        final int x = toPixels(rb.getIconX()) - this.borderInsets[1] - extForIE;
        final int y = toPixels(rb.getIconY()) - this.borderInsets[0] - extForIE;
        final int w = browserType == 0 ? 20 * this.zoom / 100
                        : (browserType == 4 ? 18 * this.zoom / 100 : 13 * this.zoom / 100);
        final int h = browserType == 0 ? 20 * this.zoom / 100
                        : (browserType == 4 ? 18 * this.zoom / 100 : 13 * this.zoom / 100);
        indent(sb, this.indentLevel++);

        // The wrapper's opening tag is left without its closing bracket, so the style attribute
        // can follow it. The returned flag decides whether the pointer cursor is added and whether
        // the wrapper closes with </a> or </div>.
        boolean docSupportAttachment = openLinkTag(sb, field);
        sb.append(
                        new StringBuffer(" style=\"overflow:visible; position:absolute; border-width:0px;")
                                        .append(docSupportAttachment ? " cursor:pointer;" : "")
                                        .append(formatS(x, y, w, h)).append("\">").toString());

        indent(sb, this.indentLevel);
        sb.append(new StringBuffer("<input")
                        .append(formatP("id", id))
                        .append(formatP("name", (name == null ? "" : name)))
                        .append(formatP("type", "radio"))
                        .append(formatP("value", escapeHtml(value)))
                        .append(
                                        formatP("style",
                                                        "position:absolute;margin:0px;"
                                                                        + formatS(0, 0, w, h)
                                                                        + (docSupportAttachment ? " cursor:pointer;"
                                                                                        : ""))).toString());
        
        // rTitle must be non-null here; an empty title leaves the attribute out.
        if (!title.equals("")){ 
            sb.append(formatP("title", title));
        }
        if (readOnly){
            sb.append(" readonly=\"true\" ");
        }
        if (disabled){
            sb.append(" disabled");
        }
        if (checked){
            sb.append(" checked");
        }
        // When rsdSheet is true, the extra attributes from the template's render mode are
        // skipped. Otherwise each name/value pair from actionAttributes is written into the input tag,
        // which is still open.
        final JetRptMode rp = rsdSheet ? null : ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
        if (rp != null) {
            final String[][] props = actionAttributes(rp.getCurrentRender(), dsId(field));
            for (int i = 0; i < props.length; i++)
                sb.append(formatP(props[i][0], props[i][1]));
        }

        // Every attribute, including the render-mode ones, has to be appended before this bracket
        // closes the tag.
        sb.append(">");
        // Lowered before the closing tag so the closing tag sits at the wrapper's indent level.
        indent(sb, --this.indentLevel);
        if (docSupportAttachment) {
            sb.append("</a>");// end of closing tag
        }else{
            sb.append("</div>");// end of closing tag
        }
        return sb.toString();
    }

    /**
     * Builds the wrapper and the image input for an image-button field. The outer box takes the
     * render bounds scaled by the percent. The inner input takes the image's own scaled size, so
     * the two can differ.
     */
    String imageButtonMarkup(DSField field) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print(new StringBuffer().append("export field as image button: ").append(field).toString());
        }
        final RenderImageButton rb = (RenderImageButton) field.getRender();
        boolean isImageValid = false;

        final StringBuffer sb = new StringBuffer(256);
        final String id = field.getTemplate().getInstName();
        final String name = (String) field.getPropertyByName("Name").getObject();
        final String alt = (String) field.getPropertyByName("Alt").getObject();
        final String title = (String) field.getPropertyByName("rTitle").getObject();
        final boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();
        Image img = rb.getImage();
        Rectangle bounds = null;
        int type = ImageLoader.getImageType(img);
        // Never set true in this method, so a valid image always takes its display size from its
        // own pixel dimensions.
        boolean uriAsSource = false;
        Dimension dim = null;
        if (rb != null) {
            bounds = rb.getBounds();
            // An image with zero width or zero height is treated the same as no image.
            isImageValid = img != null && img.getWidth(null) > 0 && img.getHeight(null) > 0;
            if (!isImageValid) {
                isImageValid = false;
                img = null;
            }
            boolean hasImageType = true;
            if (isImageValid) {
                if (type == 0) {
                    hasImageType = false;
                }
                // This is only reached with an image of non-zero size. A type of 0 is passed on as
                // hasImageType false. The engine's result replaces the original image, and its
                // pixel size drives aw and ah below.
                final ImageInfo imgValue = this.imageEngine.getImage(hasImageType, uriAsSource, rb);
                img = imgValue.getImage();
                type = imgValue.getType();
                dim = new Dimension(img.getWidth(null), img.getHeight(null));
            } 
        }
        // Without a usable image the wrapper is placed at 0,0 with the field's own size, and src
        // stays empty.
        final int x = isImageValid ? bounds.x * this.zoom / 100 - this.borderInsets[1] : 0;
        final int y = isImageValid ? bounds.y * this.zoom / 100 - this.borderInsets[0] : 0;
        final int w = isImageValid ? bounds.width * this.zoom / 100 : toPixels(field
                        .getWidth());
        final int h = isImageValid ? bounds.height * this.zoom / 100 : toPixels(field
                        .getHeight());

        // Every multiplication comes before its division, so integer truncation happens as late as
        // possible. Take a 101-pixel-wide image at scale 150, with defResolution 72 and engineResolution 96:
        // 101*150/100 = 151, then 151*72/96 = 113. With the defaults of 96 and 96 the ratio leaves
        // the size unchanged.
        final int aw = (isImageValid && !uriAsSource) ? new Double(dim.getWidth()).intValue()
                        * this.zoom / 100 * defResolution / engineResolution : toPixels(field
                        .getWidth());
        final int ah = (isImageValid && !uriAsSource) ? new Double(dim.getHeight()).intValue()
                        * this.zoom / 100 * defResolution / engineResolution : toPixels(field
                        .getHeight());
        final String source = isImageValid ? buildDynamicSrc(img, type) : "";
        final String value = source;
        indent(sb, this.indentLevel++);
        boolean docSupportAttachment = openLinkTag(sb, field);

        sb.append(
                        new StringBuffer(" style=\"overflow:visible; position:absolute; border-width:0px;")
                                        .append(docSupportAttachment ? " cursor:pointer;" : "")
                                        .append(formatS(x, y, w, h)).append("\">").toString());
        indent(sb, this.indentLevel);
        sb
                        .append(new StringBuffer("<input")
                                        .append(formatP("id", id))
                                        .append(formatP("name", (name == null ? "" : name)))
                                        .append(formatP("type", "image"))
                                        .append(formatP("value", escapeHtml(value)))
                                        .append(
                                                        formatP(
                                                                        "style",
                                                                        "position:absolute; cursor:pointer;"
                                                                                        + formatS(
                                                                                                        0,
                                                                                                        0,
                                                                                                        aw,
                                                                                                        ah))).toString());

        sb.append(title.equals("") ? "" :formatP("title", title));
        sb.append(alt.equals("") ? "" : formatP("alt", alt));
        sb.append(disabled ? " disabled" : "");
        sb.append(formatP("src", source));
        final JetRptMode rp = rsdSheet ? null : ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
        if (rp != null) {
            final String[][] props = actionAttributes(rp.getCurrentRender(), dsId(field));
            for (int i = 0; i < props.length; i++)
                sb.append(formatP(props[i][0], props[i][1]));
        }
        sb.append(">");
        indent(sb, --this.indentLevel);
        if (docSupportAttachment) {
            sb.append("</a>");// end of closing tag
        }else{
            sb.append("</div>");// end of closing tag
        }
        return sb.toString();
    }

    /**
     * Lays out the same way as the image-button builder but writes an img element. Here the title
     * attribute is always written, even when it is empty.
     */
    String imageMarkup(DSField field) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print(new StringBuffer().append("export field as image: ").append(field).toString());
        }
        final RenderImage rb = (RenderImage) field.getRender();
        boolean isImageValid = false;

        final StringBuffer sb = new StringBuffer(256);
        final String id = field.getTemplate().getInstName();
        final String name = (String) field.getPropertyByName("Name").getObject();
        final String alt = (String) field.getPropertyByName("Alt").getObject();
        final String title = (String) field.getPropertyByName("rTitle").getObject();
        Image img = rb.getImage();
        Rectangle bounds = null;
        int type = ImageLoader.getImageType(img);
        boolean uriAsSource = false;
        Dimension dim = null;
        if (rb != null) {
            bounds = rb.getBounds();
            isImageValid = img != null && img.getWidth(null) > 0 && img.getHeight(null) > 0;
            if (!isImageValid) {
                isImageValid = false;
                img = null;
            }
            boolean hasImageType = true;
            if (isImageValid) {
                if (type == 0) {
                    hasImageType = false;
                }
                final ImageInfo imgValue = this.imageEngine.getImage(hasImageType, uriAsSource, rb);
                img = imgValue.getImage();
                type = imgValue.getType();
                dim = new Dimension(img.getWidth(null), img.getHeight(null));
            } 
        }
        // Keeps the flag false whenever no image remains, so the sizes and src below fall back to
        // the field values.
        if (img == null){            
            isImageValid = false;
        }
        final int x = isImageValid ? bounds.x * this.zoom / 100 - this.borderInsets[1] : 0;
        final int y = isImageValid ? bounds.y * this.zoom / 100 - this.borderInsets[0] : 0;
        final int w = isImageValid ? bounds.width * this.zoom / 100 : toPixels(field
                        .getWidth());
        final int h = isImageValid ? bounds.height * this.zoom / 100 : toPixels(field
                        .getHeight());

        final int aw = (isImageValid && !uriAsSource) ? new Double(dim.getWidth()).intValue()
                        * this.zoom / 100 * defResolution / engineResolution : toPixels(field
                        .getWidth());
        final int ah = (isImageValid && !uriAsSource) ? new Double(dim.getHeight()).intValue()
                        * this.zoom / 100 * defResolution / engineResolution : toPixels(field
                        .getHeight());
        final String source = isImageValid ? buildDynamicSrc(img, type) : "";
        final String value = source;
        indent(sb, this.indentLevel++);
        boolean docSupportAttachment = openLinkTag(sb, field);

        sb.append(
                        new StringBuffer(" style=\"overflow:visible; position:absolute; border-width:0px;")
                                        .append(docSupportAttachment ? " cursor:pointer;" : "")
                                        .append(formatS(x, y, w, h)).append("\">").toString());
        indent(sb, this.indentLevel);
        sb
                        .append(new StringBuffer("<img")
                                        .append(formatP("id", id))
                                        .append(formatP("name", (name == null ? "" : name)))
                                        .append(formatP("src", source))
                                        .append(formatP("value", escapeHtml(value)))
                                        .append(formatP("title", title))
                                        .append(
                                                        formatP(
                                                                        "style",
                                                                        "position:absolute; border-width:0px;"
                                                                        + formatS(
                                                                                        0,
                                                                                        0,
                                                                                        aw,
                                                                                        ah)
                                                                        + (docSupportAttachment ? " cursor:pointer;"
                                                                                        : ""))).toString());

        sb.append(alt.equals("") ? "" : formatP("alt", alt));
        final JetRptMode rp = rsdSheet ? null : ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
        if (rp != null) {
            final String[][] props = actionAttributes(rp.getCurrentRender(), dsId(field));
            for (int i = 0; i < props.length; i++)
                sb.append(formatP(props[i][0], props[i][1]));
        }
        sb.append(">");
        indent(sb, --this.indentLevel);
        if (docSupportAttachment) {
            sb.append("</a>");// end of closing tag
        }else{
            sb.append("</div>");// end of closing tag
        }
        return sb.toString();
    }

    /**
     * Builds the wrapper and img for a bar code. Unlike the image builders, the inner image is
     * shown at the render's own size, and the Message property is used as its value.
     */
    String barcodeMarkup(DSField field) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print(new StringBuffer().append("export field as barcode: ").append(field).toString());
        }
        final StringBuffer sb = new StringBuffer(256);
        final String id = field.getTemplate().getInstName();
        final RenderBarCode rb = (RenderBarCode) field.getRender();

        final Image img = rb.getImage();
        // Without an image nothing is written and the indent depth is left untouched.
        if (img == null)
            return "";
        final String message = (String) field.getPropertyByName("Message").getObject();
        final String title = (String) field.getPropertyByName("rTitle").getObject();
        final String source = buildDynamicSrc(img);
        final int x = toPixels(rb.getX()) - this.borderInsets[1];
        final int y = toPixels(rb.getY()) - this.borderInsets[0];
        final int w = toPixels(rb.getWidth());
        final int h = toPixels(rb.getHeight());
        indent(sb, this.indentLevel++);
        boolean docSupportAttachment = openLinkTag(sb, field);
        sb.append(
                        new StringBuffer(" style=\"overflow:visible; position:absolute; border-width:0px;")
                                        .append(docSupportAttachment ? " cursor:pointer;" : "")
                                        .append(formatS(x, y, w, h)).append("\">").toString());
        indent(sb, this.indentLevel);
        sb.append(new StringBuffer("<img")
                        .append(formatP("id", id))
                        .append(formatP("src", source))
                        .append(formatP("title", title))
                        .append(formatP("value", escapeHtml(message)))
                        .append(
                                        formatP(
                                                        "style",
                                                        "position:absolute; border-width:0px;"
                                                                        + formatS(
                                                                                        0,
                                                                                        0,
                                                                                        w,
                                                                                        h)
                                                                        + (docSupportAttachment ? " cursor:pointer;"
                                                                                        : ""))).toString());
        final JetRptMode rp = rsdSheet ? null : ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
        if (rp != null) {
            final String[][] props = actionAttributes(rp.getCurrentRender(), dsId(field));
            for (int i = 0; i < props.length; i++)
                sb.append(formatP(props[i][0], props[i][1]));
        }
        sb.append(">");
        indent(sb, --this.indentLevel);
        if (docSupportAttachment) {
            sb.append("</a>");// end of closing tag
        }else{
            sb.append("</div>");// end of closing tag
        }

        return sb.toString();
    }

    /**
     * Builds a plain button. The style comes from style(field), with the class from
     * cssClass(field) and the value from fieldValue(field).
     */
    String buttonMarkup(DSField field) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print(new StringBuffer().append("export field as button: ").append(field).toString());
        }
        final StringBuffer sb = new StringBuffer(256);
        final String id = field.getTemplate().getInstName();
        final String name = (String) field.getPropertyByName("Name").getObject();
        final RenderButton rb = ((RenderButton) field.getRender());
        final int x = toPixels(rb.getX()) - this.borderInsets[1];
        final int y = toPixels(rb.getY()) - this.borderInsets[0];
        // A button's origin moves back by the leading insets while its size grows by both insets
        // on each axis, so the box spans the insets on both sides. Suppose toPixels gives 50
        // for x and 80 for width, and the insets are {2, 3, 2, 3}. Then x = 47 and w = 86.
        final int w = toPixels(rb.getWidth()) + this.borderInsets[1] + this.borderInsets[3];
        final int h = toPixels(rb.getHeight()) + this.borderInsets[0] + this.borderInsets[2];

        final String value = fieldValue(field);
        final boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();
        final String title = (String) field.getPropertyByName("rTitle").getObject();
        final String styleValue = style(field);
        indent(sb, this.indentLevel++);
        boolean docSupportAttachment = openLinkTag(sb, field);
        sb.append(
                        new StringBuffer(" style=\"overflow:visible; position:absolute; border-width:0px;")
                                        .append(docSupportAttachment ? " cursor:pointer;" : "")
                                        .append(formatS(x, y, w, h)).append("\">").toString());
        indent(sb, this.indentLevel);
        sb.append(
                        new StringBuffer("<input").append(formatP("type", "button")).append(
                                        formatP("id", id)).append(
                                        formatP("name", (name == null ? "" : name)))
                                        .append(formatP("class", cssClass(field)))
                                        .append(
                                                        formatP("style", "position:absolute;"
                                                                        + (docSupportAttachment ? " cursor:pointer;"
                                                                                        : "")
                                                                        + styleValue
                                                                        + formatS(0, 0, w, h)))
                                        .append(formatP("value", escapeHtml(value)))
                                        .toString());
        sb.append(title.equals("") ? "" :formatP("title", title));
        sb.append(disabled ? " disabled" : "");
        final JetRptMode rp = rsdSheet ? null : ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
        if (rp != null) {
            final String[][] props = actionAttributes(rp.getCurrentRender(), dsId(field));
            for (int i = 0; i < props.length; i++)
                sb.append(formatP(props[i][0], props[i][1]));
        }
        sb.append(">");
        indent(sb, --this.indentLevel);
        if (docSupportAttachment) {
            sb.append("</a>");// end of closing tag
        }else{
            sb.append("</div>");// end of closing tag
        }

        return sb.toString();
    }

    /**
     * Builds a submit button in the same way as the plain button. It differs in the type and in
     * writing class after style.
     */
    String submitButtonMarkup(DSField field) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print(new StringBuffer().append("export field as submit: ").append(field).toString());
        }
        final StringBuffer sb = new StringBuffer(256);
        final String id = field.getTemplate().getInstName();
        final String name = (String) field.getPropertyByName("Name").getObject();
        final RenderButton rb = ((RenderButton) field.getRender());
        final int x = toPixels(rb.getX()) - this.borderInsets[1];
        final int y = toPixels(rb.getY()) - this.borderInsets[0];
        final int w = toPixels(rb.getWidth()) + this.borderInsets[1] + this.borderInsets[3];
        final int h = toPixels(rb.getHeight()) + this.borderInsets[0] + this.borderInsets[2];

        final String value = fieldValue(field);
        final boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();
        final String title = (String) field.getPropertyByName("rTitle").getObject();
        final String styleValue = style(field);
        indent(sb, this.indentLevel++);
        boolean docSupportAttachment = openLinkTag(sb, field);
        sb.append(
                        new StringBuffer(" style=\"overflow:visible; position:absolute; border-width:0px;")
                                        .append(docSupportAttachment ? " cursor:pointer;" : "")
                                        .append(formatS(x, y, w, h)).append("\">").toString());
        indent(sb, this.indentLevel);
        sb.append(
                        new StringBuffer("<input").append(formatP("type", "submit"))
                                        .append(formatP("id", id)).append(
                                                        formatP("name", (name == null ? ""
                                                                        : name)))
                                        .append(formatP("style", "position:absolute;"
                                                        + (docSupportAttachment ? " cursor:pointer;"
                                                                        : "")
                                                        + styleValue
                                                        + formatS(
                                                                        0,
                                                                        0,
                                                                        w,
                                                                        h))).append(
                                                        formatP("class", cssClass(field)))
                                        .append(formatP("value", escapeHtml(value)))
                                        .toString());
        sb.append(title.equals("") ? "" :formatP("title", title));
        sb.append(disabled ? " disabled" : "");
     
        final JetRptMode rp = rsdSheet ? null : ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
        if (rp != null) {
            final String[][] props = actionAttributes(rp.getCurrentRender(), dsId(field));
            for (int i = 0; i < props.length; i++)
                sb.append(formatP(props[i][0], props[i][1]));
        }
        sb.append(">");
        indent(sb, --this.indentLevel);
        if (docSupportAttachment) {
            sb.append("</a>");// end of closing tag
        }else{
            sb.append("</div>");// end of closing tag
        }
        return sb.toString();
    }

    
    String resetButtonMarkup(DSField field) throws JDException{
		if(JDLog.isAd())JDLog.print("export field as reset: " + field);
		
        StringBuffer ret = new StringBuffer(256);
        String instName = field.getTemplate().getInstName();
        String name = (String) field.getPropertyByName("Name").getObject();
        RenderButton rb = (RenderButton) field.getRender();
        // Shifts the box left and up by the left and top insets and widens it by both opposite
        // insets, so it covers the border area. For example, x 100 with borderInsets {1,2,1,2} gives
        // rx 98 and a width 4 larger.
        int rx = toPixels(rb.getX()) - borderInsets[1];
        int ry = toPixels(rb.getY()) - borderInsets[0];
        int rwidth = toPixels(rb.getWidth()) + borderInsets[1] + borderInsets[3];
        int rheight = toPixels(rb.getHeight()) + borderInsets[0] + borderInsets[2];
        
        String rptset = fieldValue(field);
        
        boolean disabled  = ((Boolean)(field.getPropertyByName("Disabled")).getObject()).booleanValue();
        String title = (String) field.getPropertyByName("rTitle").getObject();
        String style = style(field);
         
        // Raised for the wrapper and lowered before the closing tag, so the net change is zero.
        indent(ret, indentLevel++);
        boolean haverptset = openLinkTag(ret, field);
        ret.append(" style=\"overflow:visible; position:absolute; border-width:0px;" + (haverptset?" cursor:pointer;":"")
				+  formatS(rx,ry,rwidth,rheight) + "\">");

        indent(ret, indentLevel);
        ret.append("<input"
             + formatP("type", "reset")
             + formatP("id", instName)
             + formatP("name",name == null ? "" : name)
	 	     + formatP("style","position:absolute;" + (haverptset?" cursor:pointer;":"") + style + formatS( 0,0,rwidth,rheight))
             + formatP("class", cssClass(field)) 
             + formatP("value",escapeHtml(rptset)) 
            +(!title.equals("")?formatP("title",title):"")
            +(disabled?" disabled":""));
	        // With rsdSheet set, no action attributes are added.
	        JetRptMode jetmode = null;
		    if(!rsdSheet){
				jetmode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();		    	
		    }
		    if (jetmode != null){
				String[][] actionList = actionAttributes(jetmode.getCurrentRender(), dsId(field));
				for (int k = 0; k < actionList.length; k++)
					ret.append(formatP(actionList[k][0], actionList[k][1]));
			}	        
	        ret.append(">");
        indent(ret, --indentLevel);
        // The closing tag follows the openLinkTag result above, and the two must stay paired.
        if(haverptset)
            ret.append("</a>");
        else
            ret.append("</div>");
		return ret.toString();
    }
    
    String hiddenFieldMarkup(DSField field) throws JDException{
		if(JDLog.isAd())JDLog.print("export field as hidden field: " + field);
		
        StringBuffer ret = new StringBuffer(256);
        String instName = field.getTemplate().getInstName();
        String name = (String) field.getPropertyByName("Name").getObject();
 
       String rptset = fieldValue(field);
            
        // No wrapper element is written, so the depth is not changed.
        indent(ret, indentLevel);
        ret.append("<input"
             + formatP("id", instName)
             + formatP("name",name == null ? "" : name)
             + formatP("type","hidden")
             + formatP("value",escapeHtml(rptset))
			  );
		  JetRptMode jetrptMode = null;
		  if(!rsdSheet){
			jetrptMode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
		  }
		  if (jetrptMode != null){
			String[][] actionList = actionAttributes(jetrptMode.getCurrentRender(), dsId(field));
			for (int k = 0; k < actionList.length; k++)
				ret.append(formatP(actionList[k][0], actionList[k][1]));
		}
        ret.append(">");
		return ret.toString();
    }

    void writeMultiValueContainer(DSMultiValueContainer field, PrintWriter out, int xOffset) throws JDException {
		if(JDLog.isAd())JDLog.print("write MV Container: " + field);
        // Delegates with the raw offset, which writeMultiValueListAtOffset turns into converted x and y.
        writeMultiValueListAtOffset(field, out, xOffset);
    }

    void writeMultiValueListAtOffset(DSMultiValueContainer field, PrintWriter out, int xOffset)
            throws JDException {
            writeMultiValueList(field, out, toPixels(getX(field,xOffset)), toPixels(getY(field,xOffset)));

    }

    void writeMultiValueList(DSMultiValueContainer field, PrintWriter out, int _x, int _y)
            throws JDException {
		if(JDLog.isAd())JDLog.print("export mv as list: " + field);
		
	    // Form-bound lists are skipped unless rsdSheet or writingForms is set. This return comes
	    // before the indent depth is raised, so the depth stays balanced.
	    if(!rsdSheet && field.getFormIndex()!=-1 && !writingForms)
	    	return;
	
        StringBuffer ret = new StringBuffer(256);
        String divId =  field.getPropertyByName("id") == null? "" :(String) field.getPropertyByName("id").getObject();
        String instName = field.getTemplate().getInstName();
        String name = (String) field.getPropertyByName("Name").getObject();
        String colspan = cssClass(field);

        boolean shadow = ((Boolean) field.getPropertyByName("Shadow").getObject()).booleanValue();
        // The shadow strip is excluded from the list box and is drawn afterwards by
        // writeShadow at the full width and height.
        int _width = toPixels(field.getWidth() - (shadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0));
        int _height = toPixels(field.getHeight() - (shadow ? PainterConstants.DEFAULT_SHADOW_WIDTH : 0));
        int _xi = 0, _yi = 0;
        RenderList rd = null;
        Vector texts;
        Vector values;
   		String objtype = "render_list";
        int select_size = 1;
        Propertiable prop;
		boolean multi = false;
		Render render = field.getRender();
        boolean disabled  = ((Boolean)(field.getPropertyByName("Disabled")).getObject()).booleanValue();
        String title = (String) field.getPropertyByName("rTitle").getObject();

        String style = style(field);
        
        List selectedvalues;
        String[] selected = null;

        
        if (!(render instanceof RenderList)) {
            if (render instanceof RenderDropDownList) {
        		// A drop-down carries at most one selected value. multi stays false, so the select
        		// never gets MULTIPLE.
        		prop = field.getPropertyByName("SelectedValue");

        		if(prop != null)
        		{
        			selected = new String[1];
        			selected[0] = (String) prop.getObject();
        		}
        		
        		texts = ((RenderDropDownList) render).getTexts();
        		values = ((RenderDropDownList) render).getValues();
	        	objtype = "render_dropdownlist";
            }
            else // unsupported render
                return;
        }
	    else {
	        prop = ((Propertiable) field.getPropertyByName("SelectedValues"));
	        	
			rd = (RenderList) render;
    		multi = ((Boolean) field.getPropertyByName("Multiple").getObject()).booleanValue();
	  		select_size = ((Number) field.getPropertyByName("Size").getObject()).intValue();
			texts = rd.getTexts();	
			values = rd.getValues();
        	// An empty SelectedValues list leaves selected null, so no option is marked.
        	if (prop != null){
                selectedvalues = (List) prop.getObject();
				if(selectedvalues.size() > 0)
					selected = (String[]) selectedvalues.toArray(new String[selectedvalues.size()]);
           }
         }
        	        	       
        
        DSTemplatible dst = field.getTemplate();
        Hashtable props = dst.getProperties();
        int bw = 0;
        resetBorderWidths();
        // When bw ends up 0, borderInsets keeps whatever an earlier call left in it. resetButtonMarkup
        // and parameterListMarkup read those leftover values too, so call order between these builders
        // changes their output.
        if (props.get("BorderWidth") != null) 
        {
	        bw = toPixels((( Number)(dst.getPropertyByName("BorderWidth").getObject())).intValue());
        }
        
        // borderInsets holds the border insets as {top, left, bottom, right}, taken from TopLine,
        // LeftLine, BottomLine and RightLine. When ieBoxModel is true, each drawn side
        // stores bw. Otherwise the side shrinks _width or _height by bw and stores 0. For example,
        // with bw 2 on all sides and ieBoxModel true, borderInsets becomes {2,2,2,2} and the
        // inner select is 4 narrower than the div.
        if (bw > 0) 
        {
        	if( (( Number)(dst.getPropertyByName("TopLine").getObject())).intValue() != 0 ){
        		if (!ieBoxModel) {
        			_height -= bw;
        			borderInsets[0] = 0;
        		} else {
        			borderInsets[0] = bw;
        		}
        	}
        	else{
        		borderInsets[0] = 0;
        	}
        	if( (( Number)(dst.getPropertyByName("LeftLine").getObject())).intValue() != 0 ){
        		if (!ieBoxModel) {
        			_width -= bw;
        			borderInsets[1] = 0;
        		} else {
        			borderInsets[1] = bw;
        		}
        	}
        	else{
        		borderInsets[1] = 0;
        	}
       	if( (( Number)(dst.getPropertyByName("BottomLine").getObject())).intValue() != 0 ){
       		if (!ieBoxModel) {
       			_height -= bw;
       			borderInsets[2] = 0;
       		} else {
       			borderInsets[2] =  bw;
       		}
       	}
       	else{
       		borderInsets[2] =  0;
       	}
       	if( (( Number)(dst.getPropertyByName("RightLine").getObject())).intValue() != 0 ){
       		if (!ieBoxModel) {
       			_width -= bw;
       			borderInsets[3] = 0;
       		} else {
       			borderInsets[3] = bw;
       		}
       	}
       	else{
       		borderInsets[3] = 0;
       	}
        }
	
        // indentLevel is the shared indent depth. Each ++ here must be matched by a --
        // before the method ends, or every later element is indented wrongly.
        indent(ret, indentLevel++);
		ret.append("<div"
			+formatP("id", divId)
			+formatP("inst_name", instName)
			+formatP("class", colspan)
			+getColumnSpan(field)
			+formatP("objtype", objtype)
			+formatP("componentType", String.valueOf(field.getObjectType())));
        
        String visible = "";
        if(writingForms){
        	Enumeration enu = sectionInfoCache.keys();
        	// walk up to the enclosing section or body
        	JRObjectResult parent = (JRObjectResult)field.getParent();
        	// The field must have a DSSection or DSBody ancestor, and every parent up to it must
        	// be a JRObjectResult.
        	while(!(parent instanceof DSSection || parent instanceof DSBody))
        		parent = (JRObjectResult)parent.getParent();
        	
        	// Each sectionInfoCache value is an Object[] whose element [1] is a Hashtable keyed by
        	// dsId(parent). The first entry holding this section wins, and Hashtable
        	// enumeration order is unspecified when several entries hold it.
        	while(enu.hasMoreElements()){
        		Hashtable t = (Hashtable) ((Object[])sectionInfoCache.get(enu.nextElement()))[1];
        		if(t.get(dsId(parent)) == null)
        			continue;
        		SectionInfo currInfo = (SectionInfo)t.get(dsId(parent));
        		if(currInfo != null){
        			boolean showParent = true;
        			// Type 515 depends only on isShowParent, while 518 and 519 also need isShow.
        			// Every other type stays visible.
        			if(currInfo.getType() == 515)
        				showParent = currInfo.isShowParent();
        			else if(currInfo.getType() == 519 || currInfo.getType() == 518)
        				showParent = currInfo.isShow() && currInfo.isShowParent();
		        	// Moves the list by the converted distance between the section's current and
		        	// original position. For example, curX 150 and x 100 shift _x by
		        	// toPixels(50).
		        	_x += toPixels(currInfo.getCurX() - currInfo.getX());
		        	_y += toPixels(currInfo.getCurY() - currInfo.getY());
		        	ret.append(" pid=\"" + currInfo.getDsid() + "\" ");
		        	visible = " visibility:" + (showParent?"visible":"hidden") + "; ";
		        	break;
        		}
        	}
        	style += visible;
        }

        // The same z-index goes on both the div and the select.
        String zStyle = style + " z-index:" + zIndex + "; ";
       
		ret.append(formatP("style",
						"position:absolute; overflow:hidden;"
						+ zStyle
	                    + formatS(_x, _y, _width, _height)
	                     ));
         ret.append(">");
         
         // The select sits at 0,0 inside the positioned div, and the insets are taken off its size
         // instead.
         indent(ret, indentLevel++);
         
         if (!(render instanceof RenderList)) {      	  
			ret.append("<select"
				+ formatP("id", instName)
				+ formatP("class", colspan)
				+ formatP("size", "1")
				+ formatP("name", name == null ? "" : name)
				+ formatP("style", "position:absolute;" 
																						+ zStyle
		                	  																+ formatS(_xi, _yi, _width - borderInsets[1] - borderInsets[3], _height - borderInsets[0] - borderInsets[2]))
				 + (multi ? "MULTIPLE" : ""));
         }
         else {
			ret.append( "<select"	+ formatP("id", instName)
				+ formatP("class", colspan)
				+ formatP("size", String.valueOf(select_size))
				+ formatP("name", name == null ? "" : name)
				+ formatP("style", "position:absolute;" 
											+ zStyle
                             + formatS(_xi, _yi, _width - borderInsets[1] - borderInsets[3], _height - borderInsets[0] - borderInsets[2])
				 )
				 + (multi ? "MULTIPLE" : ""));
         }
        ret.append(!title.equals("")?formatP("title",title):"")
           .append(disabled?" disabled":"");
    JetRptMode jetrptMode = null;
    if(!rsdSheet){
		jetrptMode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
    }
    if (jetrptMode != null){
		String[][] actionList = actionAttributes(jetrptMode.getCurrentRender(), dsId(field));
		for (int k = 0; k < actionList.length; k++)
			ret.append(formatP(actionList[k][0], actionList[k][1]));
	}
    ret.append(">");

    int idx = -1;
    for (int i = 0; i < values.size(); i++) {
        indent(ret, indentLevel);
       
         // idx is only recomputed when selected is non-null; otherwise it stays -1 and nothing is
         // marked selected.
         if (selected != null)
            idx = DHTMLUtil.indexOf(selected, (String)values.get(i));

		 ret.append("<option value=\"").append(escapeHtml((String)values.get(i))).append("\" ")
			  .append(idx != -1?"selected":"").append(">").append(
																escapeText((String)texts.get(i))
              ).append("</option>");
    }

    indent(ret, --indentLevel);
    ret.append("</select>");
    indent(ret, --indentLevel);
    ret.append("</div>");
	out.print(ret.toString());

	if(shadow)
        writeShadow(field, out, _x, _y, toPixels(field.getWidth()), toPixels(field.getHeight()));
    }


    String parameterListMarkup(DSParameterField field, int renderType) throws JDException {
        StringBuffer ret = new StringBuffer();
       
        
        String instName = field.getTemplate().getInstName();
        Render render = field.getRender();
        String name = (String) field.getPropertyByName("Name").getObject();
		boolean multi = false;
        boolean disabled  = ((Boolean)(field.getPropertyByName("Disabled")).getObject()).booleanValue();
        String title = (String) field.getPropertyByName("rTitle").getObject();
        
	    List rListValues = null;
	    List rListTexts = null;

        
        String style = style(field);
        
        
        // Only RenderList and RenderDropDownList supply the values and texts for the option loop
        // below.
        if (render instanceof RenderList) {
        	multi = ((Boolean) field.getPropertyByName("Multiple").getObject()).booleanValue();
            rListValues = ((RenderList) render).getValues();
            rListTexts = ((RenderList) render).getTexts();

        }
        else if (render instanceof RenderDropDownList) {
            rListValues = ((RenderDropDownList) render).getValues();
            rListTexts = ((RenderDropDownList) render).getTexts();

        }
    	String[] selected = null;
    	// An empty selection list gives an empty array, which matches nothing.
    	if(field.getSelectedValues() != null)
    	{
	    	selected = new String[field.getSelectedValues().size()];
    		selected = (String[]) field.getSelectedValues().toArray(selected);
    	}
        int select_size = 1;
        
        if (render instanceof RenderList)
        	select_size = ((Number) field.getPropertyByName("Size").getObject()).intValue();
        
         
        // The position is shifted by the left and top insets left from the last list export, but
        // the size is not widened.
        int _x = toPixels(render.getX()) - borderInsets[1];
        int _y = toPixels(render.getY()) - borderInsets[0];
        int _width = toPixels(render.getWidth());
        int _height = toPixels(render.getHeight());
		// keep multi-row lists tall enough for their font
		if(browserType == 0 && select_size > 1)
		{
				Propertiable fontsize = field.getPropertyByName("FontSize");
				if (fontsize != null) {
					int maxheight = toPixels(((Number) fontsize.getObject()).intValue());
					if (_height <= maxheight+8)
						_height = maxheight+9;
				}
		}
		
        indent(ret, indentLevel++);
        boolean haverptset = openLinkTag(ret, field);
        ret.append(" style=\"overflow:visible; position:absolute; border-width:0px;" + (haverptset?" cursor:pointer;":"")
            + formatS(_x, _y, _width, _height) + "\"").append
        (!title.equals("")?formatP("title",title):"")
			.append(">");
        indent(ret, indentLevel++);

        if (!(render instanceof RenderList)) {      	  
			ret.append("<select"
				+ formatP("id", instName)
				+ formatP("name", name == null ? "" : name)
				+ formatP("size", "1")
				+ formatP("class", cssClass(field))
				+ formatP("style", "position:absolute;"  + style   + formatS(0, 0, _width, _height)  
					+ (haverptset?" cursor:pointer;":""))
				+ (multi ? "MULTIPLE" : ""));

		}
        else {
			ret.append( "<select"
				+ formatP("id", instName)
				+ formatP("name", name == null ? "" : name)
				+ formatP("size", String.valueOf(select_size))
				+ formatP("class", cssClass(field))
				+ formatP("style", "position:absolute;" 
											+ style
							+ formatS(0, 0, _width, _height)
							+ (haverptset?" cursor:pointer;":"")
				)
				 + (multi ? "MULTIPLE" : ""));
         }
        ret.append(!title.equals("")?formatP("title",title):"")
           .append(disabled?" disabled":"");
		  JetRptMode jetrptMode = null;
	    if(!rsdSheet){
			jetrptMode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
	    }
	    if (jetrptMode != null){
			String[][] actionList = actionAttributes(jetrptMode.getCurrentRender(), dsId(field));
			for (int k = 0; k < actionList.length; k++)
				ret.append(formatP(actionList[k][0], actionList[k][1]));
		}
		ret.append(">");

        int idx = -1;
        for (int i = 0; i < rListValues.size(); i++) {
            indent(ret, indentLevel);
           
             if (selected != null)
                idx = DHTMLUtil.indexOf(selected, (String)rListValues.get(i));

			 ret.append("<option value=\"").append(escapeHtml((String)rListValues.get(i))).append("\" ")
				  .append(idx != -1?"selected":"").append(">").append(
																	escapeText((String)rListTexts.get(i))
                  ).append("</option>");
        }

        indent(ret, --indentLevel);
        ret.append("</select>");
        indent(ret, --indentLevel);
        if(haverptset)
            ret.append("</a>");
        else
            ret.append("</div>");
		return ret.toString();
    }

	

	String[][] actionAttributes(RptRenderer renderer, String colID) throws JDException {
		// A single DHTMLWebAction is created on first use and reused for every later call.
		if (webAction == null)
		    webAction = new DHTMLWebAction();
		    
		return webAction.buildActionList(renderer, colID);
    }


    private boolean isExpanded(String id, boolean cur){
	    // Keys are interned before lookup. A missing id falls back to cur, and stored values must
	    // be Boolean.
	    Object expand = crosstabExpandState.get(id.intern());
	    if(expand == null)
	        return cur;
	    else
	        return ((Boolean)expand).booleanValue();
    }

	/**
	 * Writes the crosstab as HTML: an outer div, then a table with one tr per grid row, and a td
	 * holding a positioned div per cell. Both arguments are checked before anything is written.
	 * indentLevel is the indent depth: each opening tag raises it by one and each closing
	 * tag lowers it, so a normal return leaves it where it started.
	 */
	void writeCrosstab(DSCrossTab crossTab, PrintWriter out, int z)  throws JDException {
		if (crossTab == null) {

			if(JDLog.isError(2)) {
				JDLog.error(2, 2910246);
			}
			
			throw new JDException(910028);
		}
		
		if (out == null) {
			
			if(JDLog.isError(2)) {
				JDLog.error(2, 2910255);
			}
			
			throw new JDException(910025);
		}
		
		int x = toPixels(getX(crossTab,z));
		int y = toPixels(getY(crossTab,z));
		int w = toPixels(crossTab.getWidth());
		int h = toPixels(crossTab.getHeight());
		String className = "";

		DSTemplatible t = crossTab.getTemplate();
		String templateName = t.getInstName();
		// If the property is absent, expand/collapse is off. If present, it must hold a Boolean.
		boolean canExpandData = crossTab.getPropertyByName("canExpandData") == null ? false : ((Boolean) (crossTab.getPropertyByName("canExpandData").getObject())).booleanValue();
		
		boolean columnTotalOnTop = true;
		boolean rowTotalOnTop = true;
		int suppressGroundTotal = 1;
		boolean isTableStyle = true;
		boolean suppressRowSubTotal = true;
		boolean suppressColumnSubTotal = true;
		
		// When rsdSheet is set, the template is never cast and the defaults stay true, so the
		// check below always turns canExpandData off.
		if(!rsdSheet) {
			JetRptCTCrossTab ct = (JetRptCTCrossTab) t;
			columnTotalOnTop = ct.getColumnTotalOnLeft(null);
			rowTotalOnTop = ct.getRowTotalOnTop(null);
			CrosstabLogic crossTabLogic = ObjectLogicFactory.getCrosstabLogic();
			suppressRowSubTotal = crossTabLogic.isSuppressAllSubTotal((JetRptCTCrossTab) t, false);
			suppressColumnSubTotal = crossTabLogic.isSuppressAllSubTotal((JetRptCTCrossTab) t, true);
			suppressGroundTotal = crossTabLogic.isSuppressGroundTotal((JetRptCTCrossTab) t, true) || crossTabLogic.isSuppressGroundTotal((JetRptCTCrossTab) t, false) ? 1 : 0;
			isTableStyle = ((JetRptCTCrossTab) t).isTableStyle.get();
		}
		
		int colD = crossTab.getColHeaderVector() == null ? 0 : crossTab.getColHeaderVector().size();
		int rowD = crossTab.getRowDepth();
		
		// Expand/collapse icons are only offered when no total is on top, no grand total is
		// suppressed, the crosstab is not table style, at least one subtotal kind is shown and
		// logicPage is set.
		if(columnTotalOnTop || rowTotalOnTop || suppressGroundTotal != 0 || isTableStyle != false) {
			canExpandData = false;
		}
		
		if(suppressRowSubTotal && suppressColumnSubTotal) {
			canExpandData = false;
		}
		
		if(!logicPage) {
			canExpandData = false;
		}
		// className is always empty here, so it always comes from cssClass.
		if(!notEmpty(className)) {
			className = cssClass(crossTab);
		}
		StringBuffer buf = new StringBuffer(512);
		String sstring = style(crossTab);
		// Hasborder must exist and hold a Boolean, or unboxing throws.
		boolean bs = (Boolean) (crossTab.getPropertyByName("Hasborder").getObject());
		int ni = 0;
		if(bs) {	
			// Border width in pixels, never below 1 when borders are on: 100 gives 1, 250 gives 2,
			// 50 gives 1.
			ni = (zoom / 100) == 0 ? 1 : (zoom / 100);
		}
		Color bc = (Color) crossTab.getPropertyByName("BorderColor").getObject();
		indent(buf, indentLevel++);
		String sstring1 = sstring + " z-index:" + zIndex + "; ";
		
		buf.append("<div name=\"jro_crosstabObject\" id=\"jro_crosstabObject\" ");
		
		buf.append("inst_name").append(" = \"").append(templateName).append("\"");
		
		if(canExpandData) {
			buf.append(formatP("comtype", "crosstab"));
		}
		
		buf.append(formatP("class", className));
		
		buf.append(formatP("objtype", "crosstab")).append(formatP("componentType", String.valueOf(crossTab.getObjectType()))).append(getColumnSpan(crossTab)).append("style").append("=")
		.append("\"").append("overflow:visible; left:").append(x).append("px; top:").append(y).append("px;");
		buf.append(sstring1);
		buf.append("\"");
		
		if(adhocMode && !rsdSheet) {
			StringBuffer buf1 = new StringBuffer();
			buf1.append("RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"").append(formatP("level", fid("componentDiv")));
			
			buf.append(buf1.toString());
			
			// Only position 2 marks the crosstab as movable.
			int position = ((JRObjectTemplate) (crossTab.getTemplate())).position.intValue();
			
			if(position == 2)
				buf.append(" CANMOVE=\"TRUE\"" );
				
			buf.append(convertAttr(crossTab, crossTab.getTemplate().getInstName()));
				
		}

		String styleName = "";
		
		Propertiable pStyleFile = crossTab.getPropertyByName("StyleFile");
		
		crossTab.getPropertyByName("StyleList");
		
		if(pStyleFile != null) {
			styleName = (String) pStyleFile.getObject();
		} else {
			Propertiable pStyleName = crossTab.getPropertyByName("StyleName");
			styleName = pStyleName == null ? "" : (String) pStyleName.getObject();
		}
		
		buf.append(" styleName=").append(textBeforeTag(styleName)).append(" ");
		buf.append(">");
		
		crossTab.getTotalColBlockNum();
		crossTab.getTotalRowBlockNum();
		out.print(buf.toString());
		
		Vector gridInfos = crossTab.getGridInfos();
		
		int len = gridInfos.size();
		
		// The table tags and their depth step are only emitted for a non-empty grid; the closing
		// side repeats this test to keep the depth balanced.
		if(gridInfos.size() > 0) {
			StringBuffer sb = new StringBuffer(128);
			indent(sb, indentLevel++);
			sb.append("<table border=0 cellpadding=0 cellspacing=0 style=\"").append("height:").append(h).append("px;").append(" width:").append(w).append("px;" + "\"");
			sb.append(" colDimension=").append("\"").append(colD).append("\"").append(" ");
			sb.append(" rowDimension=").append("\"").append(rowD).append("\"").append(" ");
			sb.append(">");
			out.print(sb.toString());
		}
		
		for(int i = 0; i<len; i++) {
			Vector vec = (Vector) gridInfos.elementAt(i);
			StringBuffer tabVec = new StringBuffer(128);
			indent(tabVec, indentLevel++);
			tabVec.append("<tr>");
			out.print(tabVec.toString());
			
			int colCount = vec.size();
			for(int column = 0; column < colCount; column++) {
				DSField field = null;
				CTGridInfo ctg = (CTGridInfo) vec.elementAt(column);
				// field stays null for an empty cell; iTop then falls back to 2.
				if(ctg.getChildren().size() > 0) {
					field = (DSField) ctg.getChildren().elementAt(0);
				}
				Vector children = ctg.getChildren();
				int rowSpan = ctg.getRowSpan();
				int columnSpan = ctg.getColSpan();
				Color cellBackgroundColor = ctg.fillColor;
				int width = toPixels(ctg.bgRect.width);
				int height = toPixels(ctg.bgRect.height);
				int x0 = ctg.bgRect.x;
				int y0 = ctg.bgRect.y;
				int tableRow = 0;
				int tableColumn = 0;
				boolean isExpaned = true;
				
				
				if(canExpandData) {
					if(ctg.isDbHeader()) {
						// A row header spanning several rows gets a toggle if its span ends before
						// the last row. Otherwise it only gets one when the last row's first cell
						// holds a JetRptCTHdTextField and that row has vec.size() - 1 - column
						// cells.
						if(ctg.type == 2 && rowSpan > 1) {
							if(i + rowSpan < len) {
								tableRow = 1;
							} else if(i + rowSpan >= len) {
								tableRow = 0;
								
								Vector rv = (Vector) gridInfos.elementAt(len - 1);
								Vector rv0 = ((CTGridInfo) rv.elementAt(0)).getChildren();
								
								if(rv0.size()>0 && ((JetRptObject) ((DSField) rv0.elementAt(0)).getTemplate()) instanceof JetRptCTHdTextField && rv.size() == vec.size() - 1 - column) {
									tableRow = 1;
								}
							}
						} else if(ctg.type == 1 && columnSpan > 1) {
							if(column < colCount - 1) {
								tableColumn = 1;
							} else if(column == colCount - 1) {
								tableColumn = 0;
								if(i < len - 1) {
									Vector rv = (Vector) gridInfos.elementAt(i + 1);
									Vector rv0 = ((CTGridInfo) rv.elementAt(rv.size() - 1)).getChildren();
									if(rv0.size() > 0 && ((JetRptObject) ((DSField) rv0.elementAt(0)).getTemplate()) instanceof JetRptCTHdTextField) {
										tableColumn = 1;
									}
								}
							}
						}
					}
				}
				// The expanded state comes from the cell's first child, so a toggling cell must
				// have at least one child.
				if(tableRow != 0 || tableColumn != 0) {
					JRObjectResult gf = (JRObjectResult) children.elementAt(0);
					String fh = dsId(gf);
					isExpaned = isExpanded(fh, ctg.isExpanded());
				}
				StringBuffer str = new StringBuffer(128);
				indent(str, indentLevel++);
				str.append("<td");
				if(rowSpan > 0) {
					str.append(" rowspan=").append("\"").append(rowSpan).append("\"");
				}
				if(columnSpan > 0) {
					str.append(" colspan=").append("\"").append(columnSpan).append("\"");
				}
				
				boolean measurement = false;
				boolean unit = false;
				if(cellBackgroundColor != null || bs) {
					str.append("style").append("=").append("\"");
					
					if(cellBackgroundColor != null) {
						str.append(" background-color: #").append(colorToHex(cellBackgroundColor)).append(";");			
					}
		
					boolean another = false;
				
					// Each cell draws only its top and left borders, so shared edges are not
					// doubled. The empty top-left corner cell draws neither.
					if(i == 0 && column ==0 && children.size() == 0) {
						another = true;
					} else {
						another = false;
					}
					
					// Cells whose row span reaches the last row also draw a bottom border, and
					// last-column cells draw a right border. This closes the outer frame.
					if(i + rowSpan == len) {
						measurement = true;
					} else {
						measurement = false;
					}
					
					if(column == colCount - 1) {
						unit = true;
					} else {
						unit = false;
					}
					
					if(bs) {
						str.append(" border-color:").append(colorToHex(bc)).append("; ");
						str.append("border-style:solid; ");
						if(another == false) {
							str.append("border-top-width:").append(ni).append("px; ");
							str.append("border-left-width:").append(ni).append("px; ");
						} else {
							str.append("border-top-width:0px; ");
							str.append("border-left-width:0px; ");
						}
						
						if(measurement) {
							str.append("border-bottom-width:").append(ni).append("px; ");
						} else {
							str.append("border-bottom-width:0px; ");
						}
						
						if(unit) {
							str.append("border-right-width:").append(ni).append("px; ");
						} else {
							str.append("border-right-width:0px; ");
						}
					}
					str.append("\"");
				}
				
				if(!isExpaned) {
					str.append(" ex='c'");
				}
				
				str.append(">");
				indent(str, indentLevel++);
				str.append("<div style=\"position:relative;");
				// The inner div shrinks by the borders drawn on the cell. For example, width 80
				// with ni 1 in the last column gives 80 - 1 - 1 = 78.
				str.append(" width:").append(width - ni - (unit ? ni : 0)).append("px;").append("height:").append(height - ni - (measurement ? ni: 0)).append("px; \"");
				
				if(ctg.type == 1) {
					str.append(" header=\"col\"" );
				} else if(ctg.type == 2) {
					str.append(" header=\"row\"" );
				}
				
				if(adhocMode && !rsdSheet) {
					str.append(" CO=\"[6,").append(ctg.type).append("]\"");
				}
				
				str.append(" >");
				
				int iTop = 0;
				
				if(canExpandData) {
					// && binds tighter than ||: a column header needs column subtotals shown, and
					// a row header needs row subtotals shown.
					if(!suppressColumnSubTotal && ctg.type == 1 || !suppressRowSubTotal && ctg.type == 2) {
						iTop = 2;
						if(field != null) {
							// Aligns the icon 3px below the first field's offset within the cell.
							iTop = toPixels(field.getY() - y0) + 3;
						}
						String imgSrc = skinImagePath + "blank.gif";
						String imgState = "";
						if(tableRow != 0) {
							imgSrc = skinImagePath + (isExpaned ? "expanded_nt.gif" : "collapsed_nt.gif");
							imgState = "onclick='cRow(this);'";
						} else if(tableColumn != 0) {
							imgSrc = skinImagePath + (isExpaned ? "expanded_nt.gif" : "collapsed_nt.gif");
							imgState = "onclick='cCol(this);'";
						}
						str.append("<IMG style=\"position:absolute;z-index:300;left:").append(2).append("px;top:").append(iTop).append("px;").append("width:").append(9).append("px;").append("height:").append(9).append("px").append("\"").append(" align='absmiddle' src=").append(imgSrc).append(" alt='").append(isExpaned ? "Collapse" : "Expand").append("' ").append(imgState).append(">");
					}
				}
				
				out.print(str.toString());
				
				int size = children.size();
				for(int s = 0; s < size; s++) {
					JRObjectResult gf = (JRObjectResult) children.elementAt(s);
					
					// Child positions are made relative to the cell origin. ni is in pixels, so it
					// is converted back to units before subtracting.
					int xf = ((DSField) gf).getX() - x0 - Unit.convertPixelToUnit(ni);
					int yf = ((DSField) gf).getY() - y0 - Unit.convertPixelToUnit(ni);
					writeFieldWithOffset((DSField) gf, out, xf, yf, 1, 0);
				}
				StringBuffer str1 = new StringBuffer(128);
				// Closes the inner div and the td, undoing the two depth steps taken when they
				// were opened.
				indent(str1, --indentLevel);
				str1.append("</div>");
				indent(str1, --indentLevel);
				str1.append("</td>");
				out.print(str1.toString());	
			}
			StringBuffer str2 = new StringBuffer(128);
			indent(str2, --indentLevel);
			str2.append("</tr>");
			out.print(str2.toString());
		}
		StringBuffer str3 = new StringBuffer(128);
		if(gridInfos.size() > 0) {
			StringBuffer str4 = new StringBuffer(128);
			indent(str4, --indentLevel);
			str4.append("</table>");		
			out.print(str4.toString());
		}
		StringBuffer str5 = new StringBuffer(128);
		
		indent(str5, --indentLevel);
		str5.append("</div>");
		out.print(str5.toString());
	}
	
	void writeSection(DSSection section, PrintWriter out, int z) throws JDException {
		// Passes null as the last argument.
		writeSectionWithInfo(section, out, z, null);
	}

	void writeSectionWithInfo(DSSection section, PrintWriter writer, int offset, SectionInfo info) throws JDException {
		if (section == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910250);
			}
			throw new JDException(910032);
		}
		if (writer == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910249);
			}
			throw new JDException(910031);
		}
		int y;
		int bottomAttachPosX = 0, bottomAttachPosY = 0;
		int type, typeForFlex;
		Propertiable p;
		String delta;
		
		Vector children;
		StringBuffer stringbuffer = null;
		int horizontal = 0;
		int depth;
		type = section.getObjectType();
		depth = 0;
		if (info == null) {
			depth = getX(section, offset);
			y = getY(section, offset);
		} else {
			horizontal = info.isHorizontal() ? 1 : 0;
			depth = info.getCurX();
			y = info.getCurY();
		}
		
		bottomAttachPosX = innerWidth(section, offset);
		bottomAttachPosY = innerHeight(section, offset);
		typeForFlex = -1;
		delta = this.dsId((JRObjectResult) section);
		String s11 = "section";

		String columnSpanStr = this.cssClass((JRObjectResult) section);

		StringBuffer sb = new StringBuffer(512);
		DSTemplatible temp = section.getTemplate();

		String style = this.style((JRObjectResult) section);

		indent(sb, indentLevel++);

		sb.append("<div class=\"").append(columnSpanStr).append("\" id=\"").append(this.fid(temp.getInstName())).append("\" ");
		if (info != null && rsdSheet == false) {
			int borderwidth[] = new int[4];
			if (section.getPropertyByName("BorderWidth") != null && ieBoxModel == false) {
				int i6 = toPixels(((Number) section.getPropertyByName("BorderWidth").getObject()).intValue());
				int j6 = 0;
				if (i6 > 0) {
					if (((Number) section.getPropertyByName("TopLine").getObject()).intValue() != 0)
						borderwidth[0] = i6;
					else
						borderwidth[0] = j6;
					if (((Number) section.getPropertyByName("LeftLine").getObject()).intValue() != 0)
						borderwidth[1] = i6;
					else
						borderwidth[1] = j6;
					if (((Number) section.getPropertyByName("BottomLine").getObject()).intValue() != 0)
						borderwidth[2] = i6;
					else
						borderwidth[2] = j6;
					if (((Number) section.getPropertyByName("RightLine").getObject()).intValue() != 0)
						borderwidth[3] = i6;
					else
						borderwidth[3] = j6;
				}
			}
			info.getParentIndex();
			sb.append(" sid=\"").append("[").append(section.groupLevel).append(",").append(info.getIndex()).append(
					",'" + (info.getGroup() == null ? "" : String.valueOf(info.getGroup().hashCode())) + "'").append(",")
					.append(info.getType()).append("]");
			if (!ieBoxModel)
				sb.append("\" borderWidth=\"" + "[" + borderwidth[0] + "," + borderwidth[1] + "," + borderwidth[2] + "," + borderwidth[3] + "]\"");
		}

		sb.append(" objtype=\"").append(s11).append("\"").append(formatP("componentType", String.valueOf(section.getObjectType()))).append(" dsid=\"").append(delta).append(
				"\" style=\"z-index: 0; background-color: transparent; left: ").append(toPixels(depth)).append("px; top: ").append(toPixels(y)).append("px; width: ")
				.append(toPixels(bottomAttachPosX)).append("px; height: ").append(toPixels(bottomAttachPosY)).append("px;");
		sb.append(style);
		boolean bln409 = true;
		if (null != info) {
			bln409 = info.isShow();
			sb.append(" visibility: ").append(bln409 ? "" : "hidden").append(";");
		}
		sb.append("\"");
		if (info != null && rsdSheet == false) {
			if (type == 515)
				sb.append(" expand=\"").append(null == info ? "true" : String.valueOf(info.isExpand())).append("\"");
			else if (type == 519)
				sb.append(" tileDetailSection=\"").append(null == info ? "true" : String.valueOf(info.isTileDetailSection())).append("\"");
			else if (type == 518)
				sb.append(" expandWithHeader=\"").append(null == info ? "true" : (rsdSheet == false ? String.valueOf(info.isExpandWithHeader()) : "true")).append("\"");
		}

		 sb.append(" panel_inst_name=\"");
		 sb.append(escapeAttribute(section.getTemplate().getInstName()));
		 sb.append("\" ");
		if (adhocMode == true && rsdSheet == false) {
			String resizeStr = "";
			if (temp instanceof JetRptSectionHeader) {
				typeForFlex = 11;
				if (horizontal == 1)
					resizeStr = " RSZX=\"TRUE\"";
				else
					resizeStr = " RSZY=\"TRUE\"";
			} else if (temp instanceof JetRptDetailPanel) {
				typeForFlex = 13;
				if (horizontal == 1)
					resizeStr = " RSZX=\"TRUE\"";
				else
					resizeStr = " RSZY=\"TRUE\"";
			} else if (temp instanceof JetRptGroupHeaderPanel) {
				typeForFlex = 14;
				String g = ((JetRptGroupPanel) ((JetRptGroupHeaderPanel) temp).getParent()).groupBy.get();
				sb.append(" ").append("colname").append("=").append("\"" + escapeAttribute(g) + "\" ");
				if (horizontal == 1)
					resizeStr = " RSZX=\"TRUE\"";
				else
					resizeStr = " RSZY=\"TRUE\"";
			} else if (temp instanceof JetRptSectionFooter) {
				typeForFlex = 12;
				if (horizontal == 1)
					resizeStr = " RSZX=\"TRUE\"";
				else
					resizeStr = " RSZY=\"TRUE\"";
			} else if (temp instanceof JetRptGroupFooterPanel) {
				if (horizontal == 1)
					resizeStr = " RSZX=\"TRUE\"";
				else
					resizeStr = " RSZY=\"TRUE\"";
			} else if (temp instanceof JetRptPageHeaderPanel) {
				if (horizontal == 1)
					resizeStr = " RSZX=\"TRUE\"";
				else
					resizeStr = " RSZY=\"TRUE\"";
			} else if (temp instanceof JetRptPageFooterPanel)
				if (horizontal == 1)
					resizeStr = " RSZX=\"TRUE\"";
				else
					resizeStr = " RSZY=\"TRUE\"";
			if (typeForFlex != -1) {
				sb.append(" inst_name=\"");
				sb.append(escapeAttribute(temp.getInstName()));
				sb.append("\"");
				sb.append(" CO=[" + typeForFlex + "]");
			}
			sb.append(resizeStr);
		}
		sb.append('>');
		writer.print(sb.toString());

		children = section.getChildren();
		int childrenCount = children.size();
		int childrenIndex = childrenCount;

		while (--childrenIndex >= 0) {
			Object obj = children.elementAt(childrenIndex);
			JRObjectResult jro = (JRObjectResult) obj;
			JRObjectResult rawobject = getRealObject(jro);
			rawobject.getObjectType();

			zIndex = children.size() - childrenIndex;

			writeObject(rawobject, writer, y);
		}

		indent(writer, --indentLevel);
		writer.print("</div>");

		p = section.getPropertyByName("Background");
		Propertiable pExternalCSSClassValue = temp.getPropertyByName("ExternalCSSClassValue");
		if (p != null && p.getObject() instanceof Color || pExternalCSSClassValue != null && !((String) pExternalCSSClassValue.getObject()).equals("")) {

			stringbuffer = new StringBuffer();
			indent(writer, indentLevel);
			String cells = p != null && p.getObject() instanceof Color ? colorToHex((Color) p.getObject()) : null;
			if (pExternalCSSClassValue == null || ((String) pExternalCSSClassValue.getObject()).equals("")) {
				style = style + " background-color: #" + cells + "; ";
			}
			stringbuffer.append("<div class=\"").append(columnSpanStr).append("\" pid=\"").append(delta).append(
					"\" style=\"z-index: -2; border-color: transparent; left: ").append(toPixels(depth)).append(
					"px; top: ").append(toPixels(y));

			stringbuffer.append("px; width: ").append(toPixels(bottomAttachPosX)).append("px; height: ").append(toPixels(bottomAttachPosY)).append("px;").append(" visibility: ")
					.append(bln409 ? "" : "hidden").append(";").append(style).append("\">").append("</div>");

			writer.print(stringbuffer.toString());
		}

		if (showContainerBorder && bottomAttachPosX > 0 && bottomAttachPosY > 0) {
			boolean horizontalTemp = false;
			if (null != info) {
				horizontalTemp = info.isHorizontal();
			}

			int topWidth = horizontalTemp ? 0 : 1;
			int bottomWidth = horizontalTemp ? 0 : 1;
			int leftWidth = horizontalTemp ? 1 : 0;
			int rightWidth = horizontalTemp ? 1 : 0;

			String styleNew = " visibility: " + (bln409 ? "" : " hidden") + ";";

			if (section.getTemplate() instanceof JetRptHeaderPanel) {
				int _leftWidth = 0;
				int _topWidth = 0;

				indent(writer, indentLevel++);
				writer.print("<div class=\"containerBorder\" pid=\"" + delta + "\"" + formatP("style", "position:absolute; z-index:-100; " + "border-top-width:"
						+ _topWidth + "px; " + "border-bottom-width:" + bottomWidth + "px; " + "border-left-width:" + _leftWidth + "px; " + "border-right-width:" + rightWidth + "px;"
						+ formatS(toPixels(depth) - 1, toPixels(y) - 1, ieBoxModel ? toPixels(bottomAttachPosX) + 2 : toPixels(bottomAttachPosX), ieBoxModel ? toPixels(bottomAttachPosY) + 2
								: toPixels(bottomAttachPosY)) + "overflow: hidden;" + styleNew)
						+ ">");

				indent(writer, --indentLevel);
				writer.print("</div>");
			} else if (section.getTemplate() instanceof JetRptFooterPanel) {
				indent(writer, indentLevel++);
				writer.print("<div class=\"containerBorder\" pid=\"" + delta + "\"" + formatP("style", "position:absolute; z-index:-100;"
						+ "border-top-width:1px; border-bottom-width:1px; border-left-width:0px; border-right-width:0px;"
						+ formatS(toPixels(depth) - 1, toPixels(y) - 1, ieBoxModel ? toPixels(bottomAttachPosX) + 2 : toPixels(bottomAttachPosX), ieBoxModel ? toPixels(bottomAttachPosY) + 2
								: toPixels(bottomAttachPosY)) + "overflow: hidden;" + styleNew)
						+ ">");

				indent(writer, --indentLevel);
				writer.print("</div>");
			}

		}
	}

	void writePicture(DSPicture picture, PrintWriter writer, int j) throws JDException {
		if (picture == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910261);
			}
			throw new JDException(910021);
		}
		if (writer == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910262);
			}
			throw new JDException(910009);
		}
		String eventArray[] = { "onclick", "onfocus", "onblur", "ondblclick", "onmousedown", "onmouseup", "onmouseover", "onmousemove", "onmouseout", "onkeypress", "onkeydown", "onkeyup" };
		Hashtable ht = picture.getProperties();
		String instName = picture.getTemplate().getInstName();
		boolean exist = true;
		boolean selection = false;
		boolean color = true;
		ImageInfo imageInfo = null;
		Dimension d = null;
		int type = 0;
		Image image = picture.getTemplate().getImg(picture);
		if (image == null) {
			exist = false;
		} else {
			if (ImageLoader.getImageType(image) == 0)
				color = false;
			imageInfo = imageEngine.getImage(color, selection, picture);
			image = imageInfo.getImage();
			type = imageInfo.getType();
			d = new Dimension(image.getWidth(null), image.getHeight(null));
		}
		int imageX = exist ? toPixels((imageInfo.getX() * zoom / 100)) - borderInsets[1] : toPixels(getX(picture, j));
		int imageY = exist ? toPixels((imageInfo.getY() * zoom / 100)) - borderInsets[0] : toPixels(getY(picture, j));
		int imageWidth = exist && !selection ? (new Double(d.getWidth())).intValue() * zoom / 100 * defResolution / engineResolution : toPixels(innerWidth(picture, j));
		int imageHeight = exist && !selection ? (new Double(d.getHeight())).intValue() * zoom / 100 * defResolution / engineResolution : toPixels(innerHeight(picture, j));
		StringBuffer stringbuffer = new StringBuffer(128);
		indent(writer, indentLevel++);
		String detailReport = (String) picture.getPropertyByName("DetailReport").getObject();
		int linkInfo = 0;
		if (!rsdSheet) {
			boolean hasLink = RptToolkit.hasLink(picture);
			if ((notEmpty(detailReport)) || hasLink) {

				JetLink link = ((JetRptPicture) picture.getTemplate()).link;
				if (hasLink) {
					linkInfo = 1;
					if (!link.linkReport()) {
						int linkCondition = picture.getLinkCondition();
						String href = communicator.getLinkedInfo(linkCondition);
						if (href.indexOf(":") == -1)
							href = "http://" + href;

						String target = ((JetRptPicture) picture.getTemplate()).linkURLTargetFrame.getCurKey();
						writer.print("<a noWrap" + formatP("href", href) + formatP("target", "_" + target));
					} else {
						if ((!this.rsdFile)) {

							if (getSubReportKey(picture) == null) {
								writer.print("<a noWrap" + formatP("onclick", "openLinkReport(event);") + formatP("href", "#"));
								linkInfo = 1;
							} else {
								writer.print("<div noWrap");
								linkInfo = 0;
							}
						} else {
							writer.print("<div noWrap");
							linkInfo = 0;
						}
					}
				} else {
					if ((!this.rsdFile)) {
						if (getSubReportKey(picture) == null) {
							String sameEncodedFlag = "false";
							if (((Boolean) picture.getPropertyByName("SameEncode").getObject()).booleanValue() == true) {
								sameEncodedFlag = "true";
							}
							writer.print("<a noWrap" + formatP("onclick", "openDetailReport(event," + sameEncodedFlag + ");") + formatP("href", "#"));
							linkInfo = 1;
						} else {
							writer.print("<div noWrap");
						}
					} else {
						writer.print("<div noWrap");
					}
				}
			} else {
				int key = pictureDrillOp(picture);
				if (key > 0) {
					writer.print("<a noWrap href=\"#\" onclick=\"openDrilltodetail(event," + key + ");\" ");
					linkInfo = 1;
				} else {
					writer.print("<div noWrap");
				}
			}
		} else {
			writer.print("<div noWrap");
		}
		stringbuffer.append(getColumnSpan(picture)).append(formatP("objtype", "picture")).append(
				formatP("componentType", String.valueOf(picture.getObjectType()))).append(
				formatP("class", cssClass((JRObjectResult) picture))).append(formatP("id", instName)).append(" style=\"").append("z-index:").append(zIndex).append(
				"; left:").append(toPixels(getX(picture, j))).append("px; top:").append(
				toPixels(getY(picture, j))).append(
				"px; width: " + toPixels(innerWidth(picture, j))).append(
				"px; height: " + toPixels(innerHeight(picture, j))).append("px;\"");
		if ((adhocMode) && rsdSheet == false) {
			stringbuffer.append(" RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");
			stringbuffer.append(" level=\"").append(fid("componentDiv")).append("\"");
			int position = ((JRObjectTemplate) picture.getTemplate()).position.intValue();
			if (position == 2)
				stringbuffer.append(" CANMOVE=\"TRUE\"");
		}
		stringbuffer.append(">");
		indent(stringbuffer, indentLevel);
		stringbuffer.append("<img style=\"position:absolute; border-width:0px; left:").append(imageX).append(
				"px; top:").append(imageY).append("px; width:").append(imageWidth).append(
				"px; " + "height:").append(imageHeight).append(
				"px;" + (linkInfo != 0 ? " cursor:pointer;" : "") + "\" src=\"" + (exist ? buildDynamicSrc(image, type) : "") + "\"");
		String alt = (String) picture.getPropertyByName("Alt").getObject();
		String title = (String) picture.getPropertyByName("Title").getObject();
		if (!alt.equals(""))
			stringbuffer.append(" alt=\"").append(escapeAttribute(alt)).append("\"");
		if (!title.equals(""))
			stringbuffer.append(" title=\"").append(escapeAttribute(title)).append("\"");
		boolean disabled = ((Boolean) picture.getPropertyByName("Disabled").getObject()).booleanValue();
		if (!rsdSheet && !disabled) {
			int index = eventArray.length;
			while (--index >= 0) {
				Object obj = ht.get(eventArray[index]);
				String string = obj.toString();
				if (notEmpty(string))
					stringbuffer.append(eventArray[index]).append("=\"").append(string).append("\" ");
			}
		}
		stringbuffer.append('>');
		indent(stringbuffer, --indentLevel);
		if (linkInfo != 0) {
			stringbuffer.append("</a>");
		} else {
			stringbuffer.append("</div>");
		}
		writer.print(stringbuffer.toString());
	}

	private static String escapeAttribute(String value) {
		String s = String.valueOf(value);
		StringBuffer out = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&#39;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	void writeUdo(JRVisiableResult result,
			PrintWriter printWriter, int dsid) throws JDException {

		if (result == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910265);
			}
			throw new JDException(910019);
		}

		if (printWriter == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910266);
			}
			throw new JDException(910004);
		}

		String className = cssClass(result);
		String html = null;

		// If the given result implements interface HtmlGeneratable,
		// and the toHTML() method returns a non-null value, we apply
		// this HTML (val var html below) onto web report.
		//
		// Otherwise, we convert the given result into an image, generate
		// a dynamic source for this image, and apply this dynamic
		// source onto web report.

		StringBuffer html_fragment = new StringBuffer(512);
		String title = ""; //$NON-NLS-1$
		String style;
		boolean isHtmlGeneratable = result instanceof HtmlGeneratable;
		int left = toPixels(getX(result, dsid));
		int top = toPixels(getY(result, dsid));
		int right = toPixels(innerWidth(result, dsid));
		int bottom = toPixels(innerHeight(result, dsid));
		
		style = style(result);

		if (isHtmlGeneratable) {
			// Get tooltip text for this hyperlink. If there is no tooltip
			// text next, "title" would be an empty string.

			if (result instanceof JHyperLinkRslt) {
				((JHyperLinkRslt) result).setClass(className);
				title = (String) result.getPropertyByName("toolTipText")
						.getObject(); //$NON-NLS-1$
			}

			html = ((HtmlGeneratable) result).toHTML();
			if (html != null) {
				// Set foreground color of the hyperlink in HTML
				// text by modifying its style.
				Color foreground = (Color) result.getPropertyByName("foreground").getObject(); //$NON-NLS-1$
				if (foreground!=null)
					linkStyles.append("A.").append(className).append(":link {color: #").append(colorToHex(foreground)).append("}\n"); //$NON-NLS-1$ //$NON-NLS-2$
				indent(html_fragment, indentLevel++);
				style += " z-index:"+zIndex+"; "; //$NON-NLS-1$ //$NON-NLS-2$
				html_fragment.append("<div"+formatP("id", fid(className))) //$NON-NLS-1$ //$NON-NLS-2$
					.append(title.equals("") ? "" : formatP("title", title)) //$NON-NLS-1$ //$NON-NLS-2$
					.append(
						formatP("class", className)+formatP("objtype", "udo")+formatP("componentType", String.valueOf(result.getObjectType()))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					.append(getColumnSpan(result))
					.append(
						formatP("style", style+formatS(left, top, right, bottom) //$NON-NLS-1$
							+(notEmpty(((HtmlGeneratable)result).getStyle())?((HtmlGeneratable)result).getStyle():""))) //$NON-NLS-1$
					.append(">"); //$NON-NLS-1$
				indent(html_fragment, indentLevel);
				html_fragment.append(html);
			}
		}

		if (html == null) {

			indent(html_fragment, indentLevel++);
			style += " z-index:"+zIndex+"; "; //$NON-NLS-1$ //$NON-NLS-2$
			html_fragment.append("<div"+formatP("id", fid(className))) //$NON-NLS-1$ //$NON-NLS-2$
				.append(title.equals("") ? "" : formatP("title", title)) //$NON-NLS-1$ //$NON-NLS-2$
				.append(
					formatP("class", className)+formatP("objtype", "udo")) //$NON-NLS-1$ //$NON-NLS-2$
				.append(getColumnSpan(result))
				.append(
					formatP("style", style+formatS(left, top, right, bottom))); //$NON-NLS-1$
			html_fragment.append(">"); //$NON-NLS-1$

			String udoImageName = ""; //$NON-NLS-1$
			String[] linkUrls = null;
			Rectangle[] areas = null;
			try {
				
				Object object = DynamicClassManager.getInstance().getClass((String) result.getPropertyByName("UDORenderName").getObject() ).newInstance(); //$NON-NLS-1$
				JRObjectRender lr = (JRObjectRender) object;
				if (lr != null) {
					lr.setProperty(result);
					Rectangle rect = result.getBounds();
					((Component) lr).setBounds(rect);
					BufferedImage bufferedImage = new BufferedImage(rect.width,
							rect.height, BufferedImage.TYPE_INT_ARGB);
					Graphics graphics = bufferedImage.getGraphics();
					((Component) lr).paint(graphics);
					udoImageName = buildDynamicSrc(bufferedImage, 3);
					if (isHtmlGeneratable) {
						areas = ((HtmlGeneratable)result).getHyperLinkAreas();
						linkUrls = ((HtmlGeneratable)result).getHyperLinks();
					}
				}
			} catch (Exception t) {
				throw new JDException(t);
			}

			String alt = result.getTemplate().getAlt(result) == null ? "" : result.getTemplate().getAlt(result);  //$NON-NLS-1$
			indent(html_fragment, indentLevel);
			html_fragment.append("<img").append(" width=").append( //$NON-NLS-1$ //$NON-NLS-2$
					toPixels(result.getWidth()))
					.append(" height=").append(toPixels(result.getHeight())) //$NON-NLS-1$
					.append(" border=0").append(" src=\"" + dhtmlServletUrl + "/").append(udoImageName) //$NON-NLS-1$ //$NON-NLS-2$
					.append("\" ").append("alt=\"").append(htmlAttr(alt) + "\"") //$NON-NLS-1$ //$NON-NLS-2$
					.append(title.equals("") ? "" : formatP("title", title)); //$NON-NLS-1$ //$NON-NLS-2$
			if (areas != null && linkUrls != null) {
				html_fragment.append(" style=\"CURSOR: pointer;\""); //$NON-NLS-1$
				// Add "usemap" attribute.
				int suffix_index = udoImageName
						.lastIndexOf("."); //$NON-NLS-1$
				String baseName = udoImageName.substring(0, suffix_index);
				String imageMapName = baseName + "_map\""; //$NON-NLS-1$
				html_fragment.append(" usemap=\"#").append(imageMapName).append(">"); //$NON-NLS-1$ //$NON-NLS-2$

				// Add component lines for this map.
				indent(html_fragment, indentLevel++);
				html_fragment.append("<map name=\"").append(imageMapName).append(">"); //$NON-NLS-1$ //$NON-NLS-2$

				// Build html source for the hyperlink areas of the result.
				for (int j = 0; j < areas.length && j < linkUrls.length; j++) {
					indent(html_fragment, indentLevel);
					if (linkUrls[j].trim().equals("")) { //$NON-NLS-1$
						linkUrls[j] = "javascript:function _(){};"; //$NON-NLS-1$
					}
					html_fragment.append("<area href=\"").append(htmlAttr(linkUrls[j])).append("\" ") //$NON-NLS-1$ //$NON-NLS-2$
							.append("title=") //$NON-NLS-1$
							.append("\"" + htmlAttr(alt.equals("") ? (title.equals("") ? linkUrls[j] : title) : alt) + "\" ") //$NON-NLS-2$ //$NON-NLS-3$
							.append("shape=\"rect\" ") //$NON-NLS-1$
							.append("coords=\"").append(areas[j].x).append(',') //$NON-NLS-1$
							.append(areas[j].y).append(',')
							.append(areas[j].x + areas[j].width - 1).append(',')
							.append(areas[j].y + areas[j].height - 1).append("\" ") //$NON-NLS-1$
							.append("target=\"_").append(result.getPropertyByName("target").getObject()) //$NON-NLS-1$ //$NON-NLS-2$
							.append("\">"); //$NON-NLS-1$
				}

				indent(html_fragment, --indentLevel);
				html_fragment.append("</map>"); //$NON-NLS-1$

			} else {
				html_fragment.append('>');
			}
		}

		indent(html_fragment, --indentLevel);
		html_fragment.append("</div>"); //$NON-NLS-1$
		printWriter.print(html_fragment.toString());
		
	}
	
	void writeChart(DSChartPlatform result, PrintWriter printWriter, int dsid)
			throws JDException {

		if (result == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910267);
			}
			throw new JDException(910008);
		}
		if (printWriter == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910268);
			}
			throw new JDException(910023);
		}


		communicator.setResolution(curResolution);
		JReportChartPlatform chartPlatform = null;
		StringBuffer html_fragment = new StringBuffer(512);
		
		int left = toPixels(getX(result, dsid));
		int top = toPixels(getY(result, dsid));
		
		String className = cssClass(result);
		Rectangle rect = result.getBounds();
		indent(html_fragment, indentLevel++);
		String style = " z-index:"+zIndex+"; ";  //$NON-NLS-1$ //$NON-NLS-2$
		html_fragment.append("<div"+formatP("id", fid(className))  //$NON-NLS-1$ //$NON-NLS-2$
			+formatP("objtype", "chart")  //$NON-NLS-1$ //$NON-NLS-2$
			+formatP("componentType", String.valueOf(result.getObjectType()))) //$NON-NLS-1$
			.append(" ").append("inst_name").append("=\"").append(result.getTemplate().getInstName()).append("\" ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			.append(
				getColumnSpan(result)+formatP("class", className)) //$NON-NLS-1$
			.append(
				formatP("style", "border-width:0px; curosr:auto;"+style+formatS(left, dsid == -1 ? 0 : top, rect.width, rect.height))); //$NON-NLS-1$
		if (adhocMode && !rsdSheet) { 
			html_fragment.append(convertAttr(result, result.getTemplate().getInstName()));
			if (((JRObjectTemplate)result.getTemplate()).position.intValue()==2)
				html_fragment.append(" CANMOVE=\"TRUE\""); //$NON-NLS-1$
		}

		String styleName;
		Propertiable priopertiable = result.getPropertyByName("StyleFile"); //$NON-NLS-1$
		result.getPropertyByName("StyleList"); //$NON-NLS-1$
		if (priopertiable!=null){
			styleName = (String) priopertiable.getObject();
		}else{			
			Propertiable tmp = result.getPropertyByName("StyleName"); //$NON-NLS-1$
			styleName = tmp!=null?(String) tmp.getObject():"";
		}

		html_fragment.append(" styleName=").append(textBeforeTag(styleName)).append(" ");

		html_fragment.append(">"); //$NON-NLS-1$
		indent(html_fragment, indentLevel++);		
		html_fragment.append("<div").append(
            formatP("style", " position:absolute; overflow:visible; maring:0px; padding:0px; border-width:0px; z-index:0;"+formatS(0, 0, rect.width, rect.height))).append(">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if(rect.width > 0 && rect.height > 0){
			chartPlatform = new JReportChartPlatform();
			chartPlatform.setBounds(rect);
			result.resetBounds();
			chartPlatform.setProperty(result);
			chartPlatform.createChildren(result); 
			BufferedImage bufferedImage = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_RGB);
			Graphics graphics = bufferedImage.getGraphics();
			graphics.setColor(Color.white);
			graphics.fillRect(0, 0, rect.width, rect.height);
			chartPlatform.relocate();
			chartPlatform.paint(graphics);
			String chartImageName = buildDynamicSrc(bufferedImage);
			indent(html_fragment, indentLevel);
			
			html_fragment.append("<img");
			html_fragment.append(" width=").append(rect.width).append(" height=").append(rect.height); //$NON-NLS-1$
			html_fragment.append(" border=0 src=\"").append(chartImageName).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$
			html_fragment.append(" usemap=\"#").append(chartImageName).append("\">"); //$NON-NLS-1$
			indent(html_fragment, indentLevel++);
			html_fragment.append("<map name=\"").append(chartImageName).append("\">");	 //$NON-NLS-1$ //$NON-NLS-2$
			appendChartAreas(html_fragment, result, chartPlatform);		
			indent(html_fragment, --indentLevel);
			html_fragment.append("</map>"); //$NON-NLS-1$
		}
		indent(html_fragment, --indentLevel);
		html_fragment.append("</div>"); //$NON-NLS-1$
		if (!this.portlet){ // Portlet output shows no label or legend overlays.
			List list = chartPlatform == null ? null : chartPlatform.getCompInfoForDHTML();
			String objtype = null;
			
			for(int i=0; list != null && i<list.size(); i++) {
				Map mapTmp = (Map) list.get(i);
				Object objectTypeTmp = mapTmp.get("objectType"); //$NON-NLS-1$
				if(objectTypeTmp != null && chartPlatform!=null && (objectTypeTmp.equals("label")||objectTypeTmp.equals("legend"))){ //$NON-NLS-1$ //$NON-NLS-2$
					Object coordsTmp = mapTmp.get("coords"); //$NON-NLS-1$
					mapTmp.get("shape"); //$NON-NLS-1$
					Object instanceNameTmp = mapTmp.get("instanceName"); //$NON-NLS-1$
					String[] strCoords = ((String) coordsTmp).split(","); //$NON-NLS-1$
					double widthTmp = Integer.valueOf(strCoords[2].trim()).doubleValue() - Integer.valueOf(strCoords[0].trim()).doubleValue();
					double heightTmp = Integer.valueOf(strCoords[3].trim()).doubleValue() - Integer.valueOf(strCoords[1].trim()).doubleValue();
					
					if(objectTypeTmp.equals("label")){ //$NON-NLS-1$
						objtype = "chartlebel"; //$NON-NLS-1$
					}else if(objectTypeTmp.equals("legend")){ //$NON-NLS-1$
						objtype = "chartlegend"; //$NON-NLS-1$
					}
					
					indent(html_fragment, indentLevel);
					html_fragment.append("<div style=\"position:absolute; maring:0px; padding:0px; border-width:0px;  font-size:0px; z-index:1; ").append(" left:").append(strCoords[0]) //$NON-NLS-1$ //$NON-NLS-2$
							.append("px; top:").append(strCoords[1]).append("px; width:").append(widthTmp).append("px; height:").append(heightTmp).append("px;\" >");
					html_fragment.append("<img ");
 					if (objtype != null) html_fragment.append("objtype=\"").append(objtype).append("\" ");
 					if (instanceNameTmp != null) html_fragment.append("inst_name=\"").append(instanceNameTmp).append("\" ");
					html_fragment.append("src=\"").append(skinImagePath).append("blank.gif").append(" "+"\"").append("width=\"").append(widthTmp).append("\" height=\"").append(heightTmp).append("\" ")
								.append("dsid=\"").append(dsId(result)).append("\" ")
								.append("></div>");
				}
			}
		}
		indent(html_fragment, --indentLevel);
		html_fragment.append("</div>"); //$NON-NLS-1$

		printWriter.print(html_fragment.toString());
		communicator.setResolution(engineResolution);
	}
	
	private static String htmlAttr(Object value) {
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break; //$NON-NLS-1$
			case '<': sb.append("&lt;"); break; //$NON-NLS-1$
			case '>': sb.append("&gt;"); break; //$NON-NLS-1$
			case '"': sb.append("&quot;"); break; //$NON-NLS-1$
			case '\'': sb.append("&#39;"); break; //$NON-NLS-1$
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private void appendChartAreas(StringBuffer html_fragment, DSChartPlatform chart, JReportChartPlatform chartPlatform) throws JDException {
		List list = chartPlatform.getDHtmlDrilldownMap();
		Object shape;
		Object coords;
		Object title;
		Object hyperLink = null;
		Object xHyperLink = null;
		Object zHyperLink = null;
		String target;
		String xValue = null;
		String zValue = null;
		
		boolean interactive = false;
		boolean showTips = true;
		Vector children = chart.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof JRObjectResult) {
				JRObjectResult detail = (JRObjectResult) children.get(i);
				if (detail.getObjectType() == 72) {
					interactive = ((Boolean) detail.getPropertyByName(
							"Interactive").getObject()) //$NON-NLS-1$
							.booleanValue();
					showTips = ((Boolean) detail.getPropertyByName(
							"ShowTips").getObject()).booleanValue(); //$NON-NLS-1$
					break;
				}
			}
		}

		DHTMLRptSet dhtmlSet = null;
		Object unquotedTitle = null;
		boolean crosstab = false;
		
		if(!rsdSheet)
			crosstab = chartDrillOp(chart) > 0;
		
		for (int i = 0; list != null && i < list.size(); i++) {
			Map mapTmp = (Map) list.get(i);
			title = mapTmp.get("title"); //$NON-NLS-1$
			coords = mapTmp.get("coords"); //$NON-NLS-1$
			shape = mapTmp.get("shape"); //$NON-NLS-1$
			
			if (!rsdSheet) {
				xValue = (String) mapTmp.get("xValue"); //$NON-NLS-1$
				zValue = (String) mapTmp.get("zValue"); //$NON-NLS-1$
				hyperLink = mapTmp.get("hyperLink"); //$NON-NLS-1$
				xHyperLink = mapTmp.get("xHyperLink"); //$NON-NLS-1$
				zHyperLink = mapTmp.get("zHyperLink"); //$NON-NLS-1$
			}

			indent(html_fragment, indentLevel);
			html_fragment.append("<area "); //$NON-NLS-1$
			if (shape!=null)
				html_fragment.append("shape=\"").append(shape).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$
			if (coords!=null)
				html_fragment.append("coords=\"").append(coords).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$
			if (title != null && showTips)
				html_fragment.append("title=\"").append(htmlAttr(title)).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$
			if (interactive) {
				if (hyperLink == null && xHyperLink == null
						&& zHyperLink == null) {
					
					if (crosstab && (xValue != null || zValue != null)) {
						String urlString = getPortLetActionPath() + '&' + //$NON-NLS-1$
								"jrd.param.linktype" + '=' + 3; //$NON-NLS-1$
						urlString += '&' + "dsid" + '=' + dsId(chart); //$NON-NLS-1$
						urlString += "&xValue=" + (xValue == null ? "" : URLEncoder.encode(xValue)) + "&zValue=" + (zValue == null ? "" : URLEncoder.encode(zValue)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						urlString += "&_time=" + System.currentTimeMillis(); //$NON-NLS-1$
						html_fragment.append("href=\"").append(htmlAttr(urlString)).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$
					}
				} else {
					dhtmlSet = dhtmlService.getDHTMLRptSet(sessionId, rptSetId);
					
					if (hyperLink != null) {
						target = (String) chart.getPropertyByName(
								"HyperLinkTarget").getObject(); //$NON-NLS-1$
						if (target.equals("")) { //$NON-NLS-1$
							if (dhtmlSet.popupDetailLink)
								target = "_blank"; //$NON-NLS-1$
							else
								target = "_self"; //$NON-NLS-1$
						}

						if (target != null && (!target.equals("")))
							html_fragment.append("target=\"").append(target).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$

						unquotedTitle = "" + hyperLink; //$NON-NLS-1$
						if(useLinkFunction) {
							html_fragment.append("href=\"javascript: function _(){};\" "); //$NON-NLS-1$
							html_fragment.append("onclick=\"").append(portletFunction).append("('").append(resolvePortletUrl(unquotedTitle.toString())).append("');\" ");   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						} else {
							html_fragment.append("href=\"").append(resolvePortletUrl(unquotedTitle.toString())).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$
						}
					} else if (xHyperLink != null) {
						target = (String) chart.getPropertyByName("XHyperLinkTarget").getObject(); //$NON-NLS-1$
						if (target.equals("")) { //$NON-NLS-1$
							if (dhtmlSet.popupDetailLink)
								target = "_blank"; //$NON-NLS-1$
							else
								target = "_self"; //$NON-NLS-1$
						}
						if (target != null && (!target.equals("")))
							html_fragment.append("target=\"").append(target).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$
						unquotedTitle = "" + xHyperLink; //$NON-NLS-1$
						if(useLinkFunction) {
							html_fragment.append("href=\"javascript: function _(){};\" "); //$NON-NLS-1$
							html_fragment.append("onclick=\"").append(portletFunction).append("('").append(resolvePortletUrl(unquotedTitle.toString())).append("');\" ");   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						} else {
							html_fragment.append("href=\"").append(resolvePortletUrl(unquotedTitle.toString())).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$
						}	
					} else if (zHyperLink != null) {
						target = (String) chart.getPropertyByName(
								"ZHyperLinkTarget").getObject(); //$NON-NLS-1$
						if (target.equals("")) { //$NON-NLS-1$
							if (dhtmlSet.popupDetailLink)
								target = "_blank"; //$NON-NLS-1$
							else
								target = "_self"; //$NON-NLS-1$
						}
						if (target != null && (!target.equals("")))
							html_fragment.append("target=\"").append(target).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$
						unquotedTitle = "" + zHyperLink; //$NON-NLS-1$
						if(useLinkFunction) {
							html_fragment.append("href=\"javascript: function _(){};\" "); //$NON-NLS-1$
							html_fragment.append("onclick=\"").append(portletFunction).append("('").append(resolvePortletUrl(unquotedTitle.toString())).append("');\" ");   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						} else {
							html_fragment.append("href=\"").append(resolvePortletUrl(unquotedTitle.toString())).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$
						}						
					}
				}
			}
			html_fragment.append(">"); //$NON-NLS-1$
		}
	}

    void writeMap(DSMap dsMap, PrintWriter out ,int rowsNumber) throws JDException {
        String mapName = dsMap.getName();
        // The hash code is appended so that two maps with the same name on one page still get
        // distinct usemap targets.
        mapName += dsMap.hashCode();
        JReportMap reportMap = new JReportMap();
        Image image = reportMap.getMapImage(dsMap);
        // When no image can be produced, nothing at all is written for the map.
        if (image != null) {
            Rectangle rec = new Rectangle(toPixels(dsMap.getWidth()), toPixels(dsMap.getHeight()));
            Vector shapes = dsMap.getChildren();
            String src = buildDynamicSrc(image);

            StringBuffer buffer = new StringBuffer(128);
            // Indent depth rises once each for the div and the map; the img has no closing tag. The
            // areas are written one level inside the map.
            indent(buffer, indentLevel ++);
            String canvasStyleValue = " z-index:" + zIndex + "; ";
            buffer.append("<div ")
                .append(getColumnSpan(dsMap))
                .append(formatP("objtype", "map"))
                .append(formatP("componentType", String.valueOf(dsMap.getObjectType())))
                .append(formatP("class", cssClass(dsMap)))
                .append(formatP("id", fid(dsMap.getTemplate().getInstName())))
                .append("style=\"" + canvasStyleValue)
                .append("left:").append(toPixels(getX(dsMap,rowsNumber)))
                .append("px; top:").append(toPixels(getY(dsMap,rowsNumber)))
                .append("px; width: ").append(toPixels(innerWidth(dsMap,rowsNumber)))
                .append("px; height: ").append(toPixels(innerHeight(dsMap,rowsNumber)))
                .append("px;\">");

            indent(buffer, indentLevel);
            buffer.append("<img border=0 width=")
                .append(toPixels(dsMap.getWidth()))
                .append(" height=").append(toPixels(dsMap.getHeight()));
            buffer.append(" src=\"" + dhtmlServletUrl + "/").append(src);
            buffer.append("\"");

            buffer.append(" alt=\"").append(src);

            buffer.append("\" usemap=\"#").append(mapName).append("\">");

            indent(buffer, indentLevel ++);
            buffer.append("<map name=\"").append(mapName).append("\">");
            for (int i=0;i<shapes.size();i++) {
                if (shapes.elementAt(i) instanceof DSArea) {
                    indent(buffer, indentLevel);
                    DSArea dsarea = (DSArea) shapes.elementAt(i);

                    buffer.append("<area ");
                    buffer.append(getColumnSpan(dsarea)).append(formatP("objtype", "area"));
                    buffer.append(" title=\"").append(dsarea.getAlt()).append("\" shape=\"")
                        .append(AREA_SHAPES[dsarea.getShapeType()]);
                    String coords = "";
                    Rectangle rect = dsarea.getBounds();
                    int[][] polygon;
                    // 1: rect, 2: circle, 3: poly
                    switch(dsarea.getShapeType()){
                    case 1:
                        // A rect is written as left,top,right,bottom. For example, bounds
                        // (10,20,30,40) give "10,20,40,60".
                        coords = rect.x + "," + rect.y + ","
                            + (rect.x + rect.width) + "," + (rect.y + rect.height);
                        break;
                    case 2:
                        // A circle is its centre plus a radius taken from the width only. For
                        // example, bounds (10,20,40,40) give "30,40,20".
                        coords = (rect.x + rect.width/2) + "," + (rect.y + rect.height/2)
                            + "," + rect.width / 2;
                        break;
                    case 3:
                        polygon = dsarea.getPolygon();
                        for (int j = 0; j < polygon.length; j ++) {
                            // Polygon points are relative to the area bounds, so each one is
                            // shifted by rect.x and rect.y. Every pair ends with a comma because
                            // the closing point follows.
                            coords += (rect.x + toPixels(polygon[j][0])) + "," + (rect.y + toPixels(polygon[j][1])) + ",";
                        }
                        // The polygon is closed by repeating its first point, so getPolygon must
                        // return at least one point; an empty array throws here.
                        coords += (rect.x + toPixels(polygon[0][0])) + "," + (rect.y + toPixels(polygon[0][1]));
                        break;
                    }

                    buffer.append("\" coords=\"").append(coords).append("\">");
                }
            }
            // The closing tags step the indent depth back down.
            indent(buffer, --indentLevel);
            buffer.append("</map>");

            indent(buffer, -- indentLevel);
            buffer.append("</div>");
            out.print(buffer.toString());
        }
    }

    void writeBox(DSShape shape, PrintWriter out) throws JDException {
        writeShape(shape, out);
    }

    /**
     * Returns the absolute bounds of a line (22) or box (23), or null when the shape is not drawn.
     */
    Rectangle shapeBounds(DSShape shape) throws JDException {
        int type = shape.getObjectType();
        // 22: line, 23: box
        if (type==22 && (lineDirection(shape.getTemplate())==0)) {
            return null;
        }
        if (type!=22 && type!=23) {
            return null;
        }
        DSTemplatible template = shape.getTemplate();
        int x1 = template.getTopAttachPosX(shape);
        int y1 = template.getTopAttachPosY(shape);
        int x2 = template.getBottomAttachPosX(shape);
        int y2 = template.getBottomAttachPosY(shape);
        int parentIndex = shape.getTopAttachIndex();
        int targetIndex = shape.getBottomAttachIndex();
        Containable par = shape.getParent();
        // Attachments are resolved against the nearest enclosing page or subreport. An index of -1
        // means that end is unattached.
        while (! (par instanceof DSPage) && ! (par instanceof DSSubReport)) {
            par = ( (JRObjectResult) par).getParent();
        }
        JRVisiableResult parent = null;
        JRVisiableResult target = null;
        if (parentIndex == -1 && targetIndex == -1) {
            parent = null;
            target = null;
        } else {
            parent = parentIndex == -1 ? null : (JRVisiableResult) ( (DSSubReport) par).
                getChildren().get(parentIndex);
            target = targetIndex == -1 ? null : (JRVisiableResult) ( (DSSubReport) par).
                getChildren().get(targetIndex);
        }
        if (parent != null) {
            // An invisible anchor hides the attached shape entirely.
            if (parent.getTemplate().getInvisible(parent)) {
                return null;
            }
            Point p = absolutePosition(parent);
            x1 += p.x;
            y1 += p.y;
        } else {
            // With no start anchor, the shape starts at the top of its container.
            y1 = 0;
        }
        if (target != null) {
            if (target.getTemplate().getInvisible(target)) {
                return null;
            }
            boolean b = x1 == x2 ? true : false;
            // A vertical line ending within 0.015 inch of the target's bottom is stretched to the
            // target's full height. For example, a 1 inch target with y2 at 0.99 inch gives a
            // difference of 0.01, so y2 snaps.
            if (type == 22 && Unit.convertUnitToInch(target.getHeight()) -
                Unit.convertUnitToInch(y2) <= 0.015 && b) {
                y2 = Unit.convertPixelToUnit(target.getBounds().height);
            }
            Point p = absolutePosition(target);
            x2 += p.x;
            y2 += p.y;
        } else {
            // With no target, a section ends the shape at the first visible child of type 2564, or
            // at 0 if there is none. Otherwise it ends at printableArea.height.
            if ( ( (JRObjectResult) par).getTemplate() instanceof JetRptSectionObject) {
                y2 = firstVisibleChildY(par, 2564);
            } else {
                y2 = printableArea.height;
            }
        }

        if (type == 22) {
            int width = shape.getTemplate().getLineWidth(shape);
            // Line thickness is at least 0.01 inch. The rectangle grows by half the thickness on
            // each side, across the line.
            int width5 = Unit.convertInchToUnit(0.01);

            width = width < width5 ? width5 : width;
            int half = width / 2;
            if (x1 == x2) {
                // For example, a width of 10 gives a half of 5, so a vertical line at x=100 spans
                // 95 to 105.
                x1 -= half;
                x2 += half;
            } else {
                y1 -= half;
                y2 += half;
            }
        }

        int x = 0;
        int y = 0;
        int w = 0;
        int h = 0;
        // The box is normalised so that width and height are never negative, whichever end comes
        // first.
        if (x1 < x2) {
            x = x1;
        } else {
            x = x2;
        }
        if (y1 < y2) {
            y = y1;
        } else {
            y = y2;
        }
        w = Math.abs(x2 - x1);
        h = Math.abs(y2 - y1);
        Rectangle rect = new Rectangle(x, y, w, h);
        return rect;
    }

    /**
     * Sums the shape's own offset and each ancestor's offset, stopping before the enclosing
     * subreport or page.
     */
    Point absolutePosition(JRVisiableResult r) throws JDException {
        Containable p = r.getParent();
        int x = getX(r, 0);
        int y = getY(r, 0);

        do {
            if (p instanceof DSSubReport || p instanceof DSPage) {
                break;
            }
            r = (JRVisiableResult) p;
            p = ( (JRObjectResult) p).getParent();
            x += getX(r, 0);
            y += getY(r, 0);
        } while (true);
        Point point = new Point(x, y);
        return point;
    }

    /**
     * Returns the absolute y of the first visible child of the given type, or 0 if none matches.
     */
    private int firstVisibleChildY(Containable parent, int objecttype) throws JDException {
        JRObjectResult p = null;
        int y = 0;
        Vector children = parent.getChildren();
        for (int i = 0, size = children.size(); i < size; i++) {
            p = (JRObjectResult) children.get(i);
            if(!isInvisible(p)) {
                if (objecttype == p.getObjectType()) {
                    Point point = absolutePosition((JRVisiableResult) p);
                    y = point.y;
                    break;
                }

            }

        }
        return y;
    }

    /**
     * An "Invisible" property decides the result and must hold a Boolean. Without one, subreports
     * count as invisible.
     */
    private boolean isInvisible(JRObjectResult p) {
        boolean isInvisible = false;
        Propertiable property = p.getPropertyByName("Invisible");
        if (property != null) {
            isInvisible = ( (Boolean) property.getObject()).booleanValue();
            return isInvisible;
        } else if (p instanceof DSSubReport) {
            isInvisible = true;
        }
        return isInvisible;
    }

    void writeContainerBackground(JRVisiableResult p, PrintWriter out, int index ,int offsetX, int rowsNumber ) throws JDException {
        Color tableColor = p.getTemplate().getBackground(p);
        if(tableColor != null) {
            StringBuffer tb = new StringBuffer(256);
            indent(tb, indentLevel);
            Rectangle rec = new Rectangle();
            int x = getX(p, index);
            // An index of -1 places the top at rowsNumber alone, with no row offset.
            rec.setLocation(toPixels(x + offsetX), (index == -1 ? toPixels(rowsNumber) : toPixels(getY(p, index) + rowsNumber)));
            int w = p.getWidth();
            int h = p.getHeight();

            boolean hasShadow = p.getTemplate().getShadow(p);
            if (hasShadow) {
                w -= PainterConstants.DEFAULT_SHADOW_WIDTH;
                h -= PainterConstants.DEFAULT_SHADOW_WIDTH;
            }

            rec.width = toPixels(w);
            rec.height = toPixels(h);
            drawRect(tb, rec, null, tableColor);
            out.print(tb.toString());
        }
    }

    Rectangle writeTableBackground(DSTable tableField, PrintWriter out) throws JDException {
        Rectangle tableRect = tableBounds(tableField);
        Color tableColor = tableField.getTemplate().getBackground(tableField);

        if (tableColor != null) {
            StringBuffer tb = new StringBuffer(512);
            indent(tb, indentLevel);
            drawRect(tb, tableRect, null, tableColor);
            out.print(tb);
        }
        return tableRect;
    }

    Rectangle tableBounds(DSTable tableField) throws JDException {
        int x = toPixels(tableField.getX());
        int y = toPixels(tableField.getY());
        int l = toPixels(tableField.getWidth());
        int w = toPixels(tableField.getHeight());

        if(!ieBoxModel && tableField.getTemplate().getShowBorder(tableField)) {
            // The border is shrunk by 2 * max(1, zoom/100) on each axis. With the
            // default of 100, that is 2 px.
            l -= 2 * (zoom / 100 == 0 ? 1: zoom / 100);
            w -= 2 * (zoom / 100 == 0 ? 1: zoom / 100);
        } 
        return new Rectangle(x, y, l, w);
    }

    void writeShape(DSShape shape, PrintWriter out) throws JDException {
        if (shape == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910269);
            }
            throw new JDException(910015);
        }
        if (out == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910270);
            }
            throw new JDException(910007);
        }
        // Layout: [0] parent id ("" for none), [1] visibility, [2] and [3] x and y offsets as
        // integer strings.
        String[] str = new String[]{ "", "", "0", "0" };
        writeAttachedShape(shape, out, str);
    }

    void writeAttachedShape(DSShape shape, PrintWriter out, String[] parentIs) throws JDException {
        int shapeType = shape.getObjectType();
        if (! (shapeType == 22 || shapeType == 23)) {
            return;
        }
        Rectangle rec = shapeBounds(shape);
        String localType = shapeType == 22 ? "line" : "box";
        if (rec != null) {

            // The offsets are parsed on every call, so parentIs[2] and parentIs[3] must hold
            // integer text.
            int x = toPixels(rec.x - Integer.parseInt(parentIs[2]));
            int y = toPixels(rec.y - Integer.parseInt(parentIs[3]));
            int w = toPixels(rec.width);
            int h = toPixels(rec.height);
            String colspId = cssClass(shape);

            StringBuffer out1 = new StringBuffer(128);
            indent(out1, indentLevel);
            if(shapeType == 23 && (!ieBoxModel)) {
                // Boxes must carry a numeric "BorderWidth" property. The border is taken off both
                // sides of each axis.
                int size = toPixels( ((Number) shape.getPropertyByName( "BorderWidth").getObject()).intValue());
                w -= 2 * size;
                h -= 2 * size;
            }
            String tem = style(shape);
            out1.append("<div")
                .append(getColumnSpan(shape))
                .append(formatP("class", colspId))
                .append(formatP("objtype", localType))
                .append(formatP("componentType", String.valueOf(shape.getObjectType())))
                .append(formatP("style", tem + " z-index: 2; background-color: transparent;" +
                (formatS(x, y, w, h)) +
                (parentIs[0].equals("") ? "" :
                (" visibility:" + parentIs[1] + ";")))).append(parentIs[0].equals("") ? "" : formatP("pid", parentIs[0]))
                .append(">");
            out1.append("</div>");
            out.print(out1.toString());

            // A filled or CSS-classed box gets a second div at z-index -1 with a transparent
            // border, so the fill sits behind the border div.
            if (shapeType == 23) {
                Propertiable p1 = shape.getPropertyByName("Background");
                Propertiable p2 = shape.getPropertyByName( "ExternalCSSClassValue");

                if ((p1 != null && p1.getObject() instanceof Color) || (p2 != null && ! ( (String) p2.getObject()).equals(""))) {
                    out1 = new StringBuffer();
                    indent(out1, indentLevel);

                    String colors = p1 != null && p1.getObject() instanceof Color ? colorToHex((Color) p1.getObject()) : null;
                    if (colors != null)
                        tem += " background-color: #" + colors + ";";
                    
                    out1.append("<div")
                        .append(formatP("class", colspId))
                        .append(formatP("style", tem + " z-index: -1; border-color: transparent;" +
                        (formatS(x, y, w, h)) +
                        (parentIs[0].equals("") ? "" :
                         (" visibility:" + parentIs[1] + ";")))).append(parentIs[0].equals("") ? "" : formatP("pid", parentIs[0]))
                        .append(">");
                    out1.append("</div>");
                    out.print(out1.toString());
                }
            }

        }
    }

    /**
     * Draws each header column's background and border over the full table height.
     */
    void writeTableColumns(Vector header, PrintWriter out, Rectangle tableRec, int index1) throws JDException {
        DSColumn alt = null;
        Color tex = null;

        int y1 = tableRec.y;
        int w = tableRec.height;

        for(int i = 0; i < header.size(); i++) {
            alt = (DSColumn) header.elementAt(i);
            int x = toPixels(alt.getX());
            toPixels(alt.getWidth());
            int l = 0;

            if(alt.getTemplate().getShowBorder(alt)) {
                if(!ieBoxModel){
                    // A shown border is subtracted from the column width, scaled by at least 1.
                    l = toPixels(alt.getWidth() - alt.getTemplate().getBorderWidth(alt))
                    * (zoom / 100 == 0 ? 1: zoom / 100);
                } else {
                    l = toPixels(alt.getWidth());
                }
            } else {
                l = toPixels(alt.getWidth());
            }
            Color tableColor = alt.getTemplate().getBackground(alt);
            Rectangle rec = new Rectangle(x, y1, l, w);
            if (tableColor != null) {
                StringBuffer tb = new StringBuffer(256);
                indent(tb, indentLevel);
                drawRect(tb, rec, null, tableColor);
                out.print(tb);
            }
            // The border is printed after the background so it comes later in the output.
            if (alt.getTemplate().getShowBorder(alt)) {
                StringBuffer tb = new StringBuffer(256);
                indent(tb, indentLevel);
                tex = Color.black;
                drawRectEdge(tb, rec, tex, null, 3);
                out.print(tb);
            }
        }

    }

	/**
	 * Writes one OLE object as a positioned div holding an <object> element, with a matching
	 * <embed> built alongside in sb2. The Type, ClassID and CodeBase properties must exist and
	 * hold non-null strings, or a NullPointerException is thrown.
	 */
	void writeOleObject(DSOLEObj objectResults, PrintWriter pw,
			int offset) throws JDException {
		String dsid = dsId(objectResults);
		String objType = "oleobject";
		StringBuffer sb = new StringBuffer(256);
		StringBuffer sb2 = new StringBuffer(256);
		int left = toPixels(getX(objectResults, offset));
		int top = toPixels(getY(objectResults, offset));
		int width = toPixels(innerWidth(objectResults, offset));
		int height = toPixels(innerHeight(objectResults, offset));
		Hashtable han = objectResults.getProperties();
		String className = cssClass(objectResults);

		String objStyle = style(objectResults);

		String type = (String) objectResults.getPropertyByName("Type")
				.getObject();
		String classid = (String) objectResults.getPropertyByName("ClassID")
				.getObject();
		String codebase = (String) objectResults.getPropertyByName("CodeBase")
				.getObject();

		// indentLevel is the indent depth. It goes up twice here and down twice at the
		// end, and the two must stay balanced.
		indent(sb, indentLevel++);
		// The shadow div uses zIndex - 1, so the object stays above its own shadow.
		objStyle += " z-index:" + zIndex + "; ";
		sb.append("<div id=\"").append(className).append("\" objtype=\"")
				.append(objType).append("\"")
				.append(formatP("componentType", String.valueOf(objectResults.getObjectType())))
				.append("dsid=\"").append(dsid).append("\" class=\"")
				.append(className).append("\"")
				.append(formatP("style", objStyle+formatS(left, top, width, height))).append(">");

		indent(sb, indentLevel++);

		// The object markup goes inside a hidden textarea under the same condition that closes it
		// below. Both checks must stay identical, or the tags are left unbalanced.
		if ((noFrame && browserType == 0)) {
			sb.append("<textarea style='display:none'>");
		}
		sb2.append("<embed");
		sb.append("<object");
		if (!classid.equals("")) {
			sb.append(" classid=\"" + "clsid:").append(classid).append("\"");
		}
		if (!codebase.equals("")) {
			sb.append(" codebase=\"").append(codebase).append("\"");
			indent(sb2, indentLevel);
			sb2.append(" codebase=\"").append(codebase).append("\"");
		}
		if (!type.equals("")) {
			sb.append(" type=\"").append(type).append("\"");
			indent(sb2, indentLevel);
			sb2.append(" type=\"").append(type).append("\"");
		}
		sb.append(" width=\"").append(width).append("\"");
		sb.append(" height=\"").append(height).append("\"");
		sb.append(">");
		indent(sb2, indentLevel);
		sb2.append(" width=\"").append(width).append("\"");
		indent(sb2, indentLevel);
		sb2.append(" height=\"").append(height).append("\"");
		String key = null;
		Enumeration em = han.keys();
		DHTMLService.getInstance();
		for (; em.hasMoreElements();) {
			key = (String) em.nextElement();
			// Only properties of type 6 become params. ClassID, CodeBase and Type are left out
			// because they are already written as attributes.
			if (objectResults.getPropertyByName(key).getPropType() == 6
					&& (!key.equals("ClassID")) && (!key.equals("CodeBase"))
					&& (!key.equals("Type"))) {
				String oleValue = (String) objectResults.getPropertyByName(key)
						.getObject();
				// Empty values produce no param and no embed attribute.
				if (!oleValue.equals("")) {
					indent(sb, indentLevel);
					indent(sb2, indentLevel);
					// A bare file name (no path) is served through the report URL
					if ((key.toLowerCase().equals("src")
							|| key.toLowerCase().equals("filename") || key
							.toLowerCase().equals("archive"))
							&& (oleValue.indexOf("/") == -1)) {
						// For example, "a.swf" becomes dynamicImgPath + "?fileName=a.swf&channel_id=" +
						// sessionId + "&jrd.param.dynamic=false".
						oleValue = dynamicImgPath + '?' + "fileName"
								+ '=' + URLEncoder.encode(oleValue) + "&channel_id="
								+ sessionId + "&"
								+ "jrd.param.dynamic" + "=" + "false";
					}
					sb.append("<param name =\"").append(key.toLowerCase())
							.append("\" value=\"").append(oleValue)
							.append("\">");
					// When the embed is emitted, src is also repeated as a "movie" param.
					if (key.toLowerCase().equals("src")) {
						if (browserType != 0) {
							indent(sb, indentLevel);
							sb.append("<param name =\"").append("movie")
									.append("\" value=\"").append(oleValue)
									.append("\">");
						}
					}
					sb2.append(" " + key.toLowerCase()).append("=\"")
							.append(oleValue).append("\"");
				}
			}
		}
		sb.append("<param name =\"wmode\" value=\"opaque\">");
		sb2.append(" wmode=\"opaque\"");
		sb2.append("></embed>");
		// The embed is only nested inside the object when browserType is nonzero. Otherwise sb2
		// is built and discarded.
		if (browserType != 0) {
			indent(sb, indentLevel);
			sb.append(sb2.toString());
		}
		sb.append("</object>");

		indent(sb, --indentLevel);
		if (noFrame && browserType == 0) {
			sb.append("</textarea>");
			sb.append("<object style='display:none;'></object>");
		}

		indent(sb, --indentLevel);
		sb.append("</div>");
		pw.println(sb.toString());

	}

	/**
	 * Writes the evaluation banner. For imageSize 1, the left offset is 3.5 inches past the
	 * converted background.x and the top is 2 inches, both converted to pixels.
	 */
	void getBackground(Rectangle background, PrintWriter pw, int imageSize)
			throws JDException {
		int left = toPixels(background.x)
				+ Unit.convertInchToPixel(0.5 + imageSize * 3);
		int top = Unit.convertInchToPixel(imageSize * 2);
		int size = 20;
		StringBuffer result = new StringBuffer(512);
		String email = JResource.getMessage("Sale");
		String url1 = JResource.getMessage("homeURL");
		String phone1 = JResource.getMessage("SalePhone");

		String context = new StringBuffer()
				.append(
						"<label style='font-size:" + size + "pt;'>JReport"
								+ "&nbsp;Evaluation&nbsp;Copy</label><br>")
				.append(
						"<label style='font-size:12pt;'>"
								+ "to&nbsp;purchase&nbsp;" + "contact&nbsp;")
				.append(
						"<a style='color:#00ffff;' title=\"mailto:" + email
								+ "\" href = \"mailto:" + email + "\">")
				.append(email + "</a>" + " <br> ").append(phone1 + "&nbsp;/&nbsp;")
				.append(
						"<a target='_blank' style='color:#00ffff;' title=\"http://"
								+ url1 + "\" href = \"http://").append(url1)
				.append("\">").append(url1 + " </a></label>").toString();

		indent(result, indentLevel++);
		// z-index 1000 keeps the banner above report objects.
		String style = "position:absolute; z-index:1000;"
				+ formatS(left, top, 256, Unit.convertInchToPixel(0.33))
				+ "color:#00ffff; " + "font-family:" + cssFontFamily("Arial Narrow")
				+ "; text-align:center; " + "font-size:20pt;";
		result.append(
				"<div" + formatP("style", style) + ">").toString();
		indent(result, indentLevel);
		result.append(context);

		indent(result, --indentLevel);
		result.append("</div>");
		pw.print(result.toString());

	}

	// Draws the shadow along the right and bottom edges of the given box.
	void writeShadow(JRVisiableResult sigleCell, PrintWriter pw, int x,
			int y, int width, int height) throws JDException {
		int c_x = x + toPixels(guitools.PainterConstants.DEFAULT_SHADOW_WIDTH);
		int c_y = y + toPixels(guitools.PainterConstants.DEFAULT_SHADOW_WIDTH);
		// With ieBoxModel, one shadow width is taken off, otherwise two. For example, if
		// toPixels gives 4, a width of 100 becomes 96 or 92.
		int c_w = width
				- (ieBoxModel ? toPixels(guitools.PainterConstants.DEFAULT_SHADOW_WIDTH)
						: 2 * toPixels(guitools.PainterConstants.DEFAULT_SHADOW_WIDTH));
		int c_h = height
				- (ieBoxModel ? toPixels(guitools.PainterConstants.DEFAULT_SHADOW_WIDTH)
						: 2 * toPixels(guitools.PainterConstants.DEFAULT_SHADOW_WIDTH));

		int off = toPixels(guitools.PainterConstants.DEFAULT_SHADOW_WIDTH);
		String pid = "";
		String pidVisble = "";
		if (writingForms) {
			boolean visble;
			Enumeration em = sectionInfoCache.keys();
			SectionInfo si;
			Hashtable ht;
			JRObjectResult dg = (JRObjectResult) sigleCell.getParent();
			// The cell must have a DSSection or DSBody ancestor, with every parent on the way
			// being a JRObjectResult.
			while (!(dg instanceof DSSection) && !(dg instanceof DSBody)) {
				dg = (JRObjectResult) dg.getParent();
			}
			while (em.hasMoreElements()) {
				// Each sectionInfoCache value is an Object[] whose element 1 is a Hashtable from dsid to
				// SectionInfo. The first match ends the search, and Hashtable order is
				// unspecified.
				ht = (Hashtable) ((Object[]) sectionInfoCache.get(em.nextElement()))[1];
				if (ht.get(dsId(dg)) != null) {
					si = (SectionInfo) ht.get(dsId(dg));
					if (si != null) {
						visble = true;
						// For type 515, visibility follows the parent alone. For 518 and 519, both
						// the section and its parent must be shown. Any other type stays visible.
						if (si.getType() == 515) {
							visble = si.isShowParent();
						} else if (si.getType() == 519
								|| si.getType() == 518) {
							visble = si.isShow() && si.isShowParent();
						}
						pid = si.getDsid();
						pidVisble = " visibility:" + (visble ? "" : "hidden")
								+ "; ";
						break;
					}
				}
			}
		}
		StringBuffer result = new StringBuffer(128);
		indent(result, indentLevel);
		int lw = 0;

		String shadowColor = null;
		Propertiable shadowPropertyvalue = null;
		shadowPropertyvalue = sigleCell
				.getPropertyByName("ShadowColor");
		// border-color is only written when ShadowColor holds a Color.
		if ((shadowPropertyvalue != null)
				&& shadowPropertyvalue.getObject() instanceof Color) {
			shadowColor = colorToHex((Color) shadowPropertyvalue
					.getObject());
		}

		result.append("<div dsid=\"").append(dsId(sigleCell))
				.append("\"").append(pid.equals("") ? "" : formatP("pid", pid))
				.append(" style=\"position:absolute; padding:0px; border-style:solid; font-size:0px; maring:0px;")
				.append(pidVisble).append(" left:").append(c_x)
				.append("px; top:").append(c_y).append("px; width:").append(
						c_w + lw).append("px; height:").append(c_h + lw)
				.append("px; border-width:").append(
						"0px " + off + "px " + off + "px 0px;").append(
						shadowColor == null ? "" : " border-color:#"
								+ shadowColor + ";").append(" z-index:").append(
						zIndex - 1).append(";").append("\">");
		indent(result, indentLevel);
		result.append("</div>");
		pw.print(result.toString());
	}

	
	/**
	 * Returns inline CSS declarations, each with a leading space and a closing semicolon. It
	 * returns "" for an invisible result, for one with a non-empty external CSS class, and for
	 * type 22 when lineDirection is 0.
	 */
	String style(JRObjectResult result) throws JDException
	{
		StringBuffer buffer = new StringBuffer();
		
		if( result.getTemplate().getInvisible( result ) )
			return "";
		
		
		Object name = null;
		Propertiable p = result.getPropertyByName( "ExternalCSSClassValue" );

		// This check is outside the try, so a non-String value throws ClassCastException unwrapped
		// instead of as a JDException.
		if( p != null && !((String)p.getObject()).equals("") )
		{
			return "";
		}

		
		DSTemplatible template = result.getTemplate();
		int type = template.getObjectType();

		if( ( type == 22 ) && ( lineDirection(template) == 0 ) )
			return "";
		
		// Every exception from here on, a JDException included, is rethrown wrapped in a new
		// JDException.
		try
		{		
			if( isStyled( template ) )
			{
				result.getProperties();
				
				Propertiable background = result.getPropertyByName( "Background" );
				if( background != null && background.isChangeByOther() )
				{
					if( background.getObject() instanceof Color )
					{
						Color bg = (Color)background.getObject();

						// Table cells get no background-color from this block.
						if( !( template instanceof DSTableCell ) )
							buffer.append( " background-color: #"+colorToHex( bg )+";" );
					}
				}
				
				// Types with bit 0x100 clear get per-side border width, style and color. 524291 is
				// 0x80003 and 262183 is 0x40027, so both also get this block as well as the branch
				// further down.
				if( ( type & 0x100 ) != 0x100 )
				{
					Color color = null;
					
					//单元格 边框处理
					{
						int stat;
						p=result.getPropertyByName( "border-top-width" );
						if( p != null && p.isChangeByOther() )
						{
							stat=toPixels(((Number)p.getObject()).intValue());
							// A width that toPixels maps to 0 is left out.
							if(stat!=0)
							{
								buffer.append(" border-top-width:").append(stat).append("px;");
							}
						}
						
						p=result.getPropertyByName( "border-left-width" );
						if( p != null && p.isChangeByOther() )
						{
							stat=toPixels(((Number)p.getObject()).intValue());
							if(stat!=0)
							{
								buffer.append(" border-left-width:").append(stat).append("px;");
							}
						}
						p=result.getPropertyByName( "border-bottom-width" );
						if( p != null && p.isChangeByOther() )
						{
							stat=toPixels(((Number)p.getObject()).intValue());
							if(stat!=0)
							{
								buffer.append(" border-bottom-width:").append(stat).append("px;");
							}
						}
						p=result.getPropertyByName( "border-right-width" );
						if( p != null && p.isChangeByOther() )
						{
							stat=toPixels(((Number)p.getObject()).intValue());
							if(stat!=0)
							{
								buffer.append(" border-right-width:").append(stat).append("px;");
							}
						}

						
						p=result.getPropertyByName( "TopLine" );
						if( p != null && p.isChangeByOther() )
						{
							stat=((Number)p.getObject()).intValue();
							if(stat!=0)
							{
								buffer.append(" border-top-style:").append(BORDER_STYLES[stat]).append(";");
							}
						}
						
						
						p=result.getPropertyByName( "LeftLine" );
						if( p != null && p.isChangeByOther() )
						{
							stat=((Number)p.getObject()).intValue();
							if(stat!=0)
							{
								buffer.append(" border-left-style:").append(BORDER_STYLES[stat]).append(";");
							}
						}
						

						p=result.getPropertyByName( "BottomLine" );
						if( p != null && p.isChangeByOther() )
						{
							stat=((Number)p.getObject()).intValue();
							if(stat!=0)
							{
								buffer.append(" border-bottom-style:").append(BORDER_STYLES[stat]).append(";");
							}
						}
						

						p=result.getPropertyByName( "RightLine" );
						if( p != null && p.isChangeByOther() )
						{
							stat=((Number)p.getObject()).intValue();
							if(stat!=0)
							{
								buffer.append(" border-right-style:").append(BORDER_STYLES[stat]).append(";");
							}
						}
						
						
						
						p=result.getPropertyByName( "border-top-color" );
						if( p != null && p.isChangeByOther() )
						{
							if( p.getObject() instanceof Color )
							{
								color = (Color)p.getObject();

								if( color != null )
									buffer.append(" border-top-color: #").append(colorToHex( color )).append(";" );
							}
						}
						
						p=result.getPropertyByName( "border-left-color" );
						if( p != null && p.isChangeByOther() )
						{
							if( p.getObject() instanceof Color )
							{
								color = (Color)p.getObject();

								if( color != null )
									buffer.append(" border-left-color: #").append(colorToHex( color )).append(";" );
							}
						}
						
						p=result.getPropertyByName( "border-bottom-color" );
						if( p != null && p.isChangeByOther() )
						{
							if( p.getObject() instanceof Color )
							{
								color = (Color)p.getObject();

								if( color != null )
									buffer.append(" border-bottom-color: #").append(colorToHex( color )).append(";" );
							}
						}
						
						p=result.getPropertyByName( "border-right-color" );
						if( p != null && p.isChangeByOther() )
						{
							if( p.getObject() instanceof Color )
							{
								color = (Color)p.getObject();

								if( color != null )
									buffer.append("  border-right-color: #").append(colorToHex( color )).append(";" );
							}
						}
						
						
					}
				}

				if( ( type & 0x100 ) == 0x100 )
				{
					int borderWidth = 0;
					String borderColor = null;
					String fontFamily = null;
					
					p = result.getPropertyByName( "BorderWidth" );
					if( p != null )
						borderWidth = toPixels(((Number)p.getObject()).intValue());
					p = result.getPropertyByName( "BorderColor" );
					// BorderColor is only read when the converted width is positive, so a zero
					// width writes no side colors.
					if( borderWidth > 0 && p!=null )
						if( p.getObject() instanceof Color )
						borderColor = colorToHex((Color)p.getObject());
					
					
					// the side colors are written only when the border color itself was changed
					if (borderColor!=null && borderWidth>0)
					{
						int value;
						
						// The four line properties are read without a null check. They must exist
						// whenever the width is positive and BorderColor holds a Color.
						value = ((Number)result.getPropertyByName( "LeftLine" ).getObject()).intValue();
						if( p != null && p.isChangeByOther() && value!=0)
						{
							buffer.append(" border-left-color: #").append(borderColor).append(';');
						}
						value = ((Number)result.getPropertyByName( "RightLine" ).getObject()).intValue();
						if( p != null && p.isChangeByOther() && value!=0)
						{
							buffer.append(" border-right-color: #").append(borderColor).append(';');
						}
						value = ((Number)result.getPropertyByName( "TopLine" ).getObject()).intValue();
						if( p != null && p.isChangeByOther() && value!=0)
						{
							buffer.append(" border-top-color: #").append(borderColor).append(';');
						}
						value = ((Number)result.getPropertyByName( "BottomLine" ).getObject()).intValue();
						if( p != null && p.isChangeByOther() && value!=0)
						{
							buffer.append(" border-bottom-color: #").append(borderColor).append(';');
						}
					}
					
					
					p = result.getPropertyByName( "FontFace" );
					// FontFace must exist here, since its value is read before any null check.
					// cssFontFamily is applied only in this branch; the 524291/262183 branch writes
					// the family as stored.
					fontFamily=(String)p.getObject();
					p = result.getPropertyByName( "Foreground" );
					if( p != null && p.isChangeByOther() )
					{
						if( p.getObject() instanceof Color )
						{
							String fontColor = colorToHex((Color)p.getObject());
							buffer.append(" color: #").append(fontColor).append(';');
						}
					}
					
					p = result.getPropertyByName( "FontFace" );
					if( p != null && p.isChangeByOther() )
					{
						buffer.append(" font-family: ").append(cssFontFamily( fontFamily )).append(';');
					}
					
					p = result.getPropertyByName( "Bold" );
					if( p != null && p.isChangeByOther() )
					{
						if( ((Boolean)p.getObject()).booleanValue() == true )
							buffer.append(" font-weight: bold;"  );
					}
					
					p = result.getPropertyByName( "Italic" );
					if( p != null && p.isChangeByOther() )
					{
						if( ((Boolean)p.getObject()).booleanValue() == true )
							buffer.append(" font-style: italic;" );
					}

					p = result.getPropertyByName( "FontSize" );
					if( p != null && p.isChangeByOther() )
					{
						// The size goes through toPixels here, while the 524291/262183 branch
						// writes the stored number directly.
						buffer.append(" font-size: ").append(toPixels(((Number)p.getObject()).intValue())).append("px;" );
					}
					
					boolean strikeout = false, underline = false;
					
					p = result.getPropertyByName( "StrikeOut" );
					if( p != null && p.isChangeByOther() )
						strikeout = ( (Boolean)p.getObject() ).booleanValue();
					
					p = result.getPropertyByName( "Underline" );
					if( p != null && p.isChangeByOther() )
						underline = ( (Boolean)p.getObject() ).booleanValue();
					
					if( strikeout || underline )
					{
						// Strike-out always comes before underline: with both set, this writes "
						// text-decoration: line-through underline;".
						buffer.append(" text-decoration:").append((strikeout ? " line-through" : "")).append((underline ? " underline" : "")).append(';');
					}
				}
				else if ( type==524291 || type==262183 )
				{
					if( type == 524291 )
					{
						boolean selected = highlightOn && result == findTarget;
						boolean listed = highlightAll && findTargets.contains( result );
					}

					Color bgColor = null, frColor = null;
					
					p = result.getPropertyByName( "Background" );
					if( p != null && p.isChangeByOther() )
					{
						if( p.getObject() instanceof Color )
						{
							bgColor=(Color)p.getObject();
						}
					}
					
					p = result.getPropertyByName( "Foreground" );
					if( p != null && p.isChangeByOther() )
					{
						if( p.getObject() instanceof Color )
						{
							frColor=(Color)p.getObject();
						}
					}
					
					// Both colors are read first and then written, background before foreground.
					if( bgColor != null )
						buffer.append(" background-color: #").append(colorToHex( bgColor )).append(';');
					if( frColor != null )
						buffer.append(" color: #").append(colorToHex( frColor )).append(';');
					
					p = result.getPropertyByName( "FontFace" );
					if( p != null && p.isChangeByOther() )
					{
						buffer.append(" font-family: ").append((String)p.getObject()).append(';');
					}
					
					p = result.getPropertyByName( "Bold" );
					if( p != null && p.isChangeByOther() )
					{
						if( ((Boolean)p.getObject()).booleanValue() == true )
							buffer.append(" font-weight: bold;"  );
					}
					
					p = result.getPropertyByName( "Italic" );
					if( p != null && p.isChangeByOther() )
					{
						if( ((Boolean)p.getObject()).booleanValue() == true )
							buffer.append(" font-style: italic;" );
					}

					p = result.getPropertyByName( "FontSize" );
					if( p != null && p.isChangeByOther() )
					{
						buffer.append(" font-size: ").append(((Number)p.getObject()).intValue()).append("px;" );
					}
					
					if( type == 524291 )
					{
						boolean strikeout = false, underline = false;
						
						p = result.getPropertyByName( "StrikeOut" );
						if( p != null && p.isChangeByOther() )
							strikeout = ( (Boolean)p.getObject() ).booleanValue();
						
						p = result.getPropertyByName( "Underline" );
						if( p != null && p.isChangeByOther() )
							underline = ( (Boolean)p.getObject() ).booleanValue();
						
						if( strikeout || underline )
						{
							buffer.append(" text-decoration:").append((strikeout ? " line-through" : "")).append((underline ? " underline" : "")).append(';');
						}
					}
				}
				
			}
			else //样式设置
			{
				// In this branch the raw width is used without toPixels and without checking
				// isChangeByOther.
				int borderWidth = 0;
				p = result.getPropertyByName( "BorderWidth" );
				if( p != null )
					borderWidth = ((Number)p.getObject()).intValue();
				
				String borderColor = null;
				Color color = null;
				
				// Type 22 takes its color from LineColor; every other type uses BorderColor.
				if( type == 22 )
					p = result.getPropertyByName( "LineColor" );
				else
					p = result.getPropertyByName( "BorderColor" );
				
				if( p != null && p.isChangeByOther() )
				{
					if( p.getObject() instanceof Color )
					{
						color=(Color)p.getObject();
						borderColor = colorToHex(color);
					}
				}
				
				// Types 22 and 23 get a single border-color and no background. All other types get
				// per-side colors and a fill.
				if( type != 23 && type != 22 )
				{
					int value;
					//边框宽度、颜色
					if( borderColor!=null && borderWidth>0 )
					{
						// A side gets the color only when its line code is nonzero.
						value = ((Number)result.getPropertyByName( "LeftLine" ).getObject()).intValue();
						if( value!=0 )
						{
							buffer.append(" border-left-color: #").append(borderColor).append(';');
						}
						value = ((Number)result.getPropertyByName( "RightLine" ).getObject()).intValue();
						if( value!=0 )
						{
							buffer.append(" border-right-color: #").append(borderColor).append(';');
						}
						value = ((Number)result.getPropertyByName( "TopLine" ).getObject()).intValue();
						if( value!=0 )
						{
							buffer.append(" border-top-color: #").append(borderColor).append(';');
						}
						value = ((Number)result.getPropertyByName( "BottomLine" ).getObject()).intValue();
						if( value!=0 )
						{
							buffer.append(" border-bottom-color: #").append(borderColor).append(';');
						}
					}
					
					//填充颜色
					Color background = null;
					String backgroundColor = null;
					// A DSSection never gets a background-color from this method.
					if( !(result instanceof DSSection) )
					{
						p = result.getPropertyByName( "Background" );
					}
					else
					{
						p = null;
					}
					if( p != null && p.isChangeByOther() )
					{
						if( p.getObject() instanceof Color )
						{
							background=(Color)p.getObject();
							backgroundColor = colorToHex(background);
							buffer.append(" background-color: #").append(backgroundColor).append(';');
						}
					}
				}
				else
				{
					// Only types 22 and 23 reach this branch, so p is always reassigned before
					// use.
					int style = 0;
					if( type == 22 )
						p = result.getPropertyByName( "LineStyle" );
					else if( type == 23 )
						p = result.getPropertyByName( "BorderStyle" );

					if( p != null )
					{
						style = ((Number)p.getObject()).intValue();
					}
					
					// A style of 0 suppresses the color even when width and color are set.
					if( borderColor != null && borderWidth > 0 && style != 0 )
					{
						buffer.append(" border-color: #").append(borderColor).append(';');
					}
				}
			}
		}
		catch( Exception e )
		{
			throw new JDException( e );
		}

		return buffer.toString();
	}
	
	/**
	 * Direction -1 matches none of 0..3, so all four sides get the border.
	 */
	void drawRect(StringBuffer sb,Rectangle r,Color borderColor,Color fillColor) throws JDException
	{
		this.drawRectEdge(sb, r, borderColor, fillColor, -1);
	}	

	/**
	 * Draws an absolutely positioned empty div for the rectangle. A negative width or height is
	 * normalized in place, so the caller's Rectangle is changed too: x=50 with width=-20 becomes
	 * x=30 with width=20. The z-index of -1 puts the div behind the content.
	 */
	void drawRectEdge(StringBuffer sb, Rectangle r, Color borderColor, Color fillColor, int direction) throws JDException
	{
		if( r.width < 0 )
		{
			r.x += r.width;
			r.width *= -1;
		}
		
		if( r.height < 0 )
		{
			r.y += r.height;
			r.height *= -1;
		}

		int x = r.x, y = r.y, width = r.width, height = r.height;

		sb.append( "<div style=\"position: absolute; z-index:-1; margin: 0px; padding: 0px; font-size: 0px; left: " );
		sb.append( x ).append( "px; top: " );
		sb.append( y ).append( "px; width: " );
		sb.append( width ).append( "px; height: " ).append( height ).append( "px;" );
		
		if( fillColor != null )
			sb.append( " background-color: #" ).append( colorToHex( fillColor ) ).append( ';' );

		if( borderColor != null )
		{
			// At the field's value of 100 this gives 1px. Values from 200 give 2px or more, and
			// anything below 100 divides to 0, which is raised to 1.
			int borderWidth = this.zoom / 100;
			if (borderWidth == 0)
				borderWidth = 1;
			
			// direction: 0 top, 1 left, 2 bottom, 3 right, anything else all sides
			if( direction == 0 )
				sb.append(" border-top: ").append(borderWidth).append("px solid #").append(colorToHex( borderColor )).append(';');
			else if( direction == 1 )
				sb.append(" border-left: ").append(borderWidth).append("px solid #").append(colorToHex( borderColor )).append(';');
			else if( direction == 3 )
				sb.append(" border-right: ").append(borderWidth).append("px solid #").append(colorToHex( borderColor )).append(';');
			else if( direction == 2 )
				sb.append( " border-bottom: " ).append( borderWidth ).append( "px solid #" ).append( colorToHex( borderColor ) ).append( ';' );
			else
				sb.append( " border: " ).append( borderWidth ).append( "px solid #" ).append( colorToHex( borderColor ) ).append( ';' );
		}
		
		sb.append("\"></div>");
	}
	
	/**
	 * Joins name/value rows into one declaration string and skips a row if either part is null.
	 * Each row needs at least two elements. Only the trailing space is removed:
	 * {{"color","red"},{"top",null}} gives "color: red;".
	 */
	String getStyle( String[][] style ) throws JDException
	{
		StringBuffer buf = new StringBuffer( 512 );
		
		String name, value;
		for( int i = 0; i < style.length; i++ )
		{
			name = style[i][0];
			value = style[i][1];
			
			if( name != null && value != null )
			{
				buf.append( name ).append(": ").append(value).append("; ");
			}
		}
		
		if( buf.length() > 0 )
			buf.deleteCharAt( buf.length() - 1 );
		return buf.toString();
	}

	/**
	 * X relative to the parent's start, less the parent's left border when LeftLine is nonzero.
	 * For x=120, parent start 100 and BorderWidth 2, the result is 18. Without a visible parent,
	 * the absolute x is returned.
	 */
	private int getX( JRVisiableResult result, int direcion ) throws JDException
	{
		Containable parent = result.getParent();
		if( parent instanceof JRVisiableResult )
		{
			JRVisiableResult jrvr = (JRVisiableResult)parent;
			
			int borderWidth = 0, left = 0;
			
			if( jrvr.getPropertyByName( "BorderWidth" ) != null )
				borderWidth = ((Number)jrvr.getPropertyByName( "BorderWidth" ).getObject()).intValue();
			
			if( borderWidth > 0 )
			{
				boolean bool = ((Number)jrvr.getPropertyByName( "LeftLine" ).getObject()).intValue()!=0;
				if( bool )
				{
					left += borderWidth;
				}
			}

			return result.getX() - jrvr.getStartXPos() - left;
		}
		else
			return (result.getX());
	}
	
	/**
	 * Y relative to the parent's start, less the parent's top border. When the start position is
	 * nonzero, only a DSSection whose parent has type 45, or type 33 and embedded, gets a value.
	 * Every other such case falls through to 0.
	 */
	private int getY(JRVisiableResult result,int direction) throws JDException
	{
		int top=-1, offset = 0;
		JRVisiableResult jrvr;
	
		if( result.getParent() instanceof JRVisiableResult )
		{
			jrvr = (JRVisiableResult)result.getParent();
			boolean bool;
			
			if( result.getStartYPos() != 0 )
			{
				if(  ( result instanceof DSSection ) )
				{
					JRObjectResult parent = (JRObjectResult)((DSSection)result).getParent();

					int type = parent.getObjectType();
					if( type == 45 || ( type == 33 && parent.getTemplate().getEmbedded(parent) ) )
					{
						top = 0;

						// Both top and offset are 0 here, so this clamps at zero. With y=30 and a
						// subreport start of 50 the result is 0, not -20.
						return Math.max( top, Math.max( offset, ((DSSection)result).getY() - ((DSSubReport)parent).getStartYPos() ) );
					}
				}
				
			}
			else
			{
				int borderWidth = 0;
				top = 0;
				
				if( jrvr.getPropertyByName( "BorderWidth" ) != null )
					borderWidth = ((Number)jrvr.getPropertyByName( "BorderWidth" ).getObject()).intValue();
				
				if( borderWidth > 0 )
				{
					bool = ((Number)jrvr.getPropertyByName( "TopLine" ).getObject()).intValue()!=0;
					if( bool )
					{
						top += borderWidth;
					}
				}
				

				return (result.getY() - jrvr.getStartYPos() - top);
			}
			
		}
		else
			return (result.getY());
		return 0;
	}

	/**
	 * Full width while the ieBoxModel field is true, which is its initial value. When it
	 * is false, each bordered side is subtracted: width 200, BorderWidth 3, both lines set gives
	 * 194.
	 */
	private int innerWidth( JRVisiableResult result, int direcion ) throws JDException
	{
		int borderWidth = 0, left = 0, right = 0;
		boolean bool;
		
		if( !this.ieBoxModel )
		{
			if( result.getPropertyByName( "BorderWidth" ) != null )
				borderWidth = ((Number)result.getPropertyByName( "BorderWidth" ).getObject()).intValue();
			if( borderWidth > 0 )
			{
				bool = ((Number)result.getPropertyByName( "LeftLine" ).getObject()).intValue()!=0;
				if( bool )
				{
					left += borderWidth;
				}
				
				bool = ((Number)result.getPropertyByName( "RightLine" ).getObject()).intValue()!=0;
				if( bool )
				{
					right += borderWidth;
				}
			}
		}
		return result.getWidth() - left - right;
	}

	
	// Height of the result minus its top and bottom border widths, unless border adjustment is skipped.
	private int innerHeight(JRVisiableResult lineResult, int height) throws JDException {
		int w = 0, borderH = 0;
		// The do-while(false) lets the first check skip the border work with break.
		do {
			if (ieBoxModel) {
				break;
			}
			if (lineResult.getPropertyByName("BorderWidth") != null) {
				w = ((Number) ((lineResult.getPropertyByName("BorderWidth"))
						.getObject())).intValue();
			}
			if (w > 0) {
				if (((Number) ((lineResult.getPropertyByName("TopLine"))
						.getObject())).intValue() != 0) {
					borderH += w;
				}
				if (((Number) ((lineResult.getPropertyByName("BottomLine"))
						.getObject())).intValue() != 0) {
					borderH += w;
				}
			}
		} while (false);
		return lineResult.getHeight() - borderH;
	}

	public void publishCss(DHTMLRptSheet sheet, PrintWriter out)
			throws JDException {
		// Both arguments are checked before any CSS is written, so a failed call writes nothing to
		// out.
		if (sheet == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910242);
			}
			throw new JDException(910001);
		}
		if (out == null) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910243);
			}
			throw new JDException(910026);
		}
		
		Map map = getTmplIdMap();
		writeCssRules(map, out);		
	}
	
	/**
	 * Writes one CSS rule per template in ids, then the page rule.
	 */
	private void writeCssRules(Map ids, PrintWriter out) throws JDException {
		Object object = null;
		Object tpl = null;

		FileOutputStream f = null;
		// When debug is set, the same CSS is also written to a file. Failures there are only
		// printed and never stop the output to out.
		if (debug) {
			try {
				f = new FileOutputStream(new File("c:\\style.css"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// ids must be a Hashtable with String keys. Each key becomes the CSS class name of its
		// template's rule.
		for (Enumeration tmplIdEnum = ((Hashtable) ids).keys(); tmplIdEnum.hasMoreElements();) {
			String key = (String) tmplIdEnum.nextElement();
			object = ids.get(key);
			tpl = null;
			if( object instanceof DSTemplatible ){
				tpl = (DSTemplatible) ids.get(key);
			} else if( object instanceof JRObjectTemplate){
				tpl = (JRObjectTemplate) ids.get(key);
			}
				
			if (tpl instanceof JRObjectTemplate || tpl instanceof DSTemplate) {
				int type = ((DSTemplatible) tpl).getObjectType();
				String className = null;
				switch (type) {
				// These object types produce no CSS rule.
				case 42:
				case 72:
				case 74:
				case 75:
				case 16385:
					break;

				default:
					if (notEmpty(className)) {
						break;
					}

					// When rsdSheet is set, templates with Invisible true are skipped, and every
					// template must then define Invisible.
					if (rsdSheet) {
						Propertiable prop = ((DSTemplatible) tpl).getPropertyByName("Invisible");
						boolean isInvisivle = ((Boolean) prop.getObject()).booleanValue();
						if (isInvisivle) {
							break;
						}
					}
					String cssText = cssRule(key, (DSTemplatible) tpl);
					out.print(cssText);
					
					if (debug) {
						try {
							f.write(cssText.getBytes());
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}

			}
		}

		// The page rule is always written after all template rules, even when no template produced
		// one.
		out.print(".pageStyle{display:block;}");

		if (debug) {
			try {
				String s = ".pageStyle\n{\n\tdisplay:block;\n}\n";
				f.write(s.getBytes());
				f.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Builds one CSS rule. Every rule starts with absolute positioning, zero margin and padding,
	 * and hidden overflow.
	 */
	private String cssRule(String alias, DSTemplatible tpl) throws JDException {
		StringBuffer buffer = new StringBuffer(256);
		int objectType = tpl.getObjectType();

		Propertiable prop = tpl.getPropertyByName("ExternalCSSClassValue");
		// A non-empty ExternalCSSClassValue replaces the alias as the CSS class selector.
		if ((prop != null) && !(((String) prop.getObject()).equals(""))) {
			alias = (String) prop.getObject();
		}

		buffer.append("." + alias).append("\n{")
				.append("\n\tmargin: 0px;")
				.append("\n\tpadding: 0px;")
				.append("\n\toverflow: hidden;")
				.append("\n\tposition: absolute;");

		
		// Types for which isStyled is true get background, border and font rules; all others take
		// the else branch.
		if (isStyled(tpl)) {
			prop = tpl.getPropertyByName("Background");
			if (prop != null && prop.getObject() instanceof Color) {
				Color color = (Color) prop.getObject();
				buffer.append("\n\tbackground-color: #").append(
						colorToHex(color)).append(";");
			}

			int withPx = 0;
			prop = tpl.getPropertyByName("BorderWidth");
			if (prop != null) {
				withPx = toPixels(((Number) prop.getObject()).intValue());
			}
			String colorHex = null;
			prop = tpl.getPropertyByName("BorderColor");
			if (prop != null && prop.getObject() instanceof Color) {
				colorHex = colorToHex((Color) prop.getObject());
			}

			int style = 0;
			if (withPx > 0) {
				style = ((Number) tpl.getPropertyByName(
						"LeftLine").getObject()).intValue();
				// Line style values index BORDER_STYLES, so they must lie between 0 and 5; 0 draws no edge.
				if (style != 0) {
					buffer.append("\n\tborder-left: ").append(withPx).append(
							"px ").append(BORDER_STYLES[style])
							.append(colorHex == null ? "" : " #" + colorHex)
							.append(';');
				}

				style = ((Number) tpl.getPropertyByName(
						"RightLine").getObject()).intValue();
				if (style != 0) {
					buffer.append("\n\tborder-right: ").append(withPx).append(
							"px ").append(BORDER_STYLES[style])
							.append(colorHex == null ? "" : " #" + colorHex)
							.append(';');
				}

				style = ((Number) tpl
						.getPropertyByName("TopLine")
						.getObject()).intValue();
				if (style != 0) {
					buffer.append("\n\tborder-top: ").append(withPx).append(
							"px ").append(BORDER_STYLES[style])
							.append(colorHex == null ? "" : " #" + colorHex)
							.append(';');
				}

				style = ((Number) tpl.getPropertyByName(
						"BottomLine").getObject()).intValue();
				if (style != 0) {
					buffer.append("\n\tborder-bottom: ").append(withPx).append(
							"px ").append(BORDER_STYLES[style])
							.append(colorHex == null ? "" : " #" + colorHex)
							.append(';');
				}
			}

			// Object types with bit 0x100 set get their font properties checked one by one here.
			if ((objectType & 0x100) == 256) {
				prop = tpl.getPropertyByName("Foreground");
				if (prop != null && prop.getObject() instanceof Color && !prop.isChangeByOther()) {
					buffer.append("\n\tcolor: #").append(colorToHex((Color) prop.getObject())).append(';');
				}

				prop = tpl.getPropertyByName("FontFace");
				String fontFace = (String) prop.getObject();
				boolean isTT = fontFace.charAt(0) == '*';
				// trueTypeFontStyle gives -1 for names without a leading '*'. That would match every style
				// bit, so fontStyle is tested only when isTT is true.
				int fontStyle = trueTypeFontStyle(fontFace);
				if (prop != null && !prop.isChangeByOther()) {
					buffer.append("\n\tfont-family: ").append(cssFontFamily(fontFace)).append(';');
				}

				prop = tpl.getPropertyByName("Bold");
				if (prop != null && !prop.isChangeByOther()) {
					// For faces marked by a leading '*', weight and slant come from the font's own
					// style rather than from the Bold and Italic properties.
					if (isTT) {
						if ((fontStyle & Font.BOLD) == Font.BOLD) {
							buffer.append("\n\tfont-weight: bold;");
						}
					} else if (((Boolean) prop.getObject()).booleanValue()) {
						buffer.append("\n\tfont-weight: bold;");
					}
				}

				prop = tpl.getPropertyByName("Italic");
				if (prop != null && !prop.isChangeByOther()) {
					if (isTT) {
						if ((fontStyle & Font.ITALIC) == Font.ITALIC) {
							buffer.append("\n\tfont-style: italic;");
						}
					} else if (((Boolean) prop.getObject()).booleanValue()) {
						buffer.append("\n\tfont-style: italic;");
					}
				}

				prop = tpl.getPropertyByName("FontSize");
				if (prop != null && !prop.isChangeByOther()) {
					buffer.append("\n\tfont-size: ").append(toPixels(((Number) prop.getObject()).intValue())).append("px;");
				}

				boolean strikeout = false, underline = false;
				prop = tpl.getPropertyByName("StrikeOut");
				if ((prop != null) && !prop.isChangeByOther()) {
					strikeout = ((Boolean) prop.getObject()).booleanValue();
				}

				prop = tpl.getPropertyByName("Underline");
				if ((prop != null) && !prop.isChangeByOther()) {
					underline = ((Boolean) prop.getObject()).booleanValue();
				}

				if (!strikeout && !underline) {
					buffer.append("\n\ttext-decoration:none;");
				} else {
					// With both flags set this yields "text-decoration: line-through underline;".
					buffer.append("\n\ttext-decoration:").append((strikeout ? " line-through" : "")).append((underline ? " underline" : "")).append(';');
				}

				prop = tpl.getPropertyByName("HorizontalAlignment");
				if ((prop != null) && !prop.isChangeByOther()) {
					int hori = ((Number) prop.getObject()).intValue();
					// Out-of-range alignment values write no alignment rule.
					if (hori >= 0 && hori < HORIZONTAL_ALIGNS.length) {
						buffer.append("\n\ttext-align: ").append(HORIZONTAL_ALIGNS[hori]).append(';');
					}
				}

				prop = tpl.getPropertyByName("VerticalAlignment");
				if ((prop != null) && !prop.isChangeByOther()) {
					int verti = ((Number) prop.getObject()).intValue();
					if (verti >= 0 && verti < VERTICAL_ALIGNS.length) {
						buffer.append("\n\tvertical-align: ").append(VERTICAL_ALIGNS[verti]).append(';');
					}
				}
			}

			else if (objectType == 524291 | objectType == 262183) { 
				boolean strikeOut = false, underline = false;
				// A type 524291 template must be a JetRptParaTextSegment or this cast fails. The
				// call is skipped while rsdSheet is set.
				if ((objectType == 524291) && !rsdSheet)
				{
					((JetRptParaTextSegment) tpl).getStyles(true);
				}

				prop = tpl.getPropertyByName("FontFace");
				String face = (String) prop.getObject();
				boolean isTT = face.charAt(0) == '*';
				int fontStyle = trueTypeFontStyle(face);
				face = cssFontFamily(face);
				 
				// These properties are read without null checks, so type 524291 and 262183
				// templates must define them.
				int size = ((Number) tpl.getPropertyByName("FontSize").getObject()).intValue();
				boolean bold = ((Boolean) tpl.getPropertyByName("Bold").getObject()).booleanValue();
				boolean italic = ((Boolean)tpl.getPropertyByName("Italic").getObject()).booleanValue();

				if (objectType == 524291) {
					strikeOut = ((Boolean) tpl.getPropertyByName("StrikeOut").getObject()).booleanValue();
					underline = ((Boolean) tpl.getPropertyByName("Underline").getObject()).booleanValue();
				}
				Color fontColor = (Color) tpl.getPropertyByName("Foreground").getObject();

				if (fontColor != null) {
					String fontColorHex = colorToHex(fontColor); 
					buffer.append("\n\tcolor: #").append(fontColorHex).append(';');
				}
	
				 
				if (face != null) {
					buffer.append("\n\tfont-family: ").append(face).append(';');
				}
				
				if (isTT) {
					if ((fontStyle & Font.BOLD) == Font.BOLD) { 
						buffer.append("\n\tfont-weight: bold;");
					}
				} else if (bold) {
					buffer.append("\n\tfont-weight: bold;");
				}

				if (isTT) {
					if ((fontStyle & Font.ITALIC) == Font.ITALIC) {
						buffer.append("\n\tfont-style: italic;");
					}
				} else if (italic) {
					buffer.append("\n\tfont-style: italic;");
				}

				buffer.append("\n\tfont-size: ").append(toPixels(size)).append("px;");
				if (!strikeOut && !underline) {
					buffer.append("\n\ttext-decoration:none;");
				} else {
					buffer.append("\n\ttext-decoration:").append((strikeOut ? " line-through" : "")).append((underline ? " underline" : "")).append(';');
				}

			}
		} else {
			String colorHex = null;
			int withPx = 0;
			// Type 22 takes width and colour from LineWidth and LineColor; every other type uses
			// BorderWidth and BorderColor.
			if (objectType == 22) {
				prop = tpl.getPropertyByName("LineWidth");
				if (prop != null) {
					withPx = toPixels(((Number) prop.getObject()).intValue());
				}
				prop = tpl.getPropertyByName("LineColor");
				if (prop != null && prop.getObject() instanceof Color) {
					colorHex = colorToHex((Color) tpl.getPropertyByName(
							"LineColor").getObject());
				}
			} else {
				prop = tpl.getPropertyByName("BorderWidth");
				if (prop != null) {
					withPx = toPixels(((Number) prop.getObject()).intValue());
				}
				prop = tpl.getPropertyByName("BorderColor");
				if (prop != null && prop.getObject() instanceof Color) {
					colorHex = colorToHex((Color) tpl.getPropertyByName("BorderColor").getObject());
				}
			}

			if (objectType == 22 || objectType == 23)
			{

				buffer.append("\n\tcursor: default;");
				// Zero font size and line height keep an empty line or box element from taking the
				// height of a text line.
				buffer.append("\n\tfont-size: 0px;");
				buffer.append("\n\tline-height: 0px;");


				String lineStyle = BORDER_STYLES[0];
				int style = 0;
				if (objectType == 22) {
					style = ((Number) tpl.getPropertyByName(
							"LineStyle").getObject()).intValue();
					lineStyle = BORDER_STYLES[style];
				} else if (objectType == 23) {
					style = ((Number) tpl.getPropertyByName(
							"BorderStyle").getObject()).intValue();
					lineStyle = BORDER_STYLES[style];
				}

				// A style of "none" or a width of zero or less writes no border.
				if (withPx > 0 && !lineStyle.equals(BORDER_STYLES[0])) {
					if (objectType == 22) {
						// From lineDirection, 1 draws only the left edge and 2 only the top
						// edge; any other value leaves zero border width.
						style = lineDirection(tpl);
						if (style == 1) {
							buffer.append("\n\tborder-width: ").append("0px 0px 0px ").append(withPx).append("px;");
						} else if (style == 2) {
							buffer.append("\n\tborder-width: ").append(withPx).append("px").append(" 0px 0px 0px;");
						} else {
							buffer.append("\n\tborder-width: 0px;");
						}

						buffer.append("\n\tborder-style: ").append(lineStyle).append(';')
							.append(colorHex == null ? "" : "\n\tborder-color: #" + colorHex).append(';');
					} else {
						buffer.append("\n\tborder: ").append(withPx).append("px ")
								.append(lineStyle)
								.append(colorHex == null ? ""
										: " #" + colorHex).append(';');
					}
				}

				if (objectType == 23)
				{
					prop = tpl.getPropertyByName("Background");
					if(prop != null && prop.getObject() instanceof Color) {
						String color = colorToHex((Color) prop.getObject());
						buffer.append("\n\tbackground-color: #").append(color).append(';');
					}
					// Boxes are placed behind the other elements of the page.
					buffer.append("\n\tz-index: -1;");
				}
			} else if (objectType == 4096) {
				// This type uses the lower-case property name "fontSize".
				if (tpl.getPropertyByName("fontSize") != null) {
					int size = ((Number) tpl.getPropertyByName("fontSize").getObject()).intValue();
					buffer.append("\n\tfont-size: ").append(toPixels(size)).append("px;");
				}
			} else {
				if (withPx > 0) {
					prop = tpl.getPropertyByName("LeftLine");
					if (prop != null) {
						int style = ((Number) prop.getObject()).intValue();
						if (style != 0) {
							buffer.append("\n\tborder-left: ").append(withPx).append(
									"px ").append(BORDER_STYLES[style]).append(
									(colorHex == null ? "" : " #" + colorHex))
									.append(';');
						}
					}

					prop = tpl.getPropertyByName("RightLine");
					if (prop != null) {
						int style = ((Number) prop.getObject()).intValue();
						if (style != 0) {
							buffer.append("\n\tborder-right: ").append(withPx)
									.append("px ").append(BORDER_STYLES[style])
									.append(
											(colorHex == null ? ""
													: " #" + colorHex))
									.append(';');
						}
					}

					prop = tpl.getPropertyByName("TopLine");
					if (prop != null) {
						int style = ((Number) prop.getObject()).intValue();
						if (style != 0) {
							buffer.append("\n\tborder-top: ").append(withPx)
									.append("px ").append(BORDER_STYLES[style])
									.append(
											(colorHex == null ? ""
													: " #" + colorHex))
									.append(';');
						}
					}

					prop = tpl.getPropertyByName("BottomLine");
					if (prop != null) {
						int style = ((Number) prop.getObject()).intValue();
						if (style != 0) {
							buffer.append("\n\tborder-bottom: ").append(withPx)
									.append("px ").append(BORDER_STYLES[style])
									.append(
											(colorHex == null ? ""
													: " #" + colorHex))
									.append(';');
						}
					}
				}

				if ((objectType & 0x200) == 512) {
					int style = ((Number) tpl.getPropertyByName("BottomLine").getObject()).intValue();
					// The black bottom line is added only when no bottom border was written above,
					// so the two never both set border-bottom.
					if (style == 0 || withPx <= 0) {
						prop = tpl.getPropertyByName("ShowBottomLine");
						if (prop != null) {
							boolean h = ((Boolean) prop.getObject()).booleanValue();
							if (h) {
								// The ShowBottomLine width is zoom divided by 100,
								// never below 1 pixel: 100 gives 1, 250 gives 2, 50 gives 1.
								int bottomPx = (zoom / 100 == 0 ? 1 : zoom / 100);
								buffer.append("\n\tborder-bottom: ").append(bottomPx).append("px solid #000000;");
							}
						}
					}
				}
				prop = tpl.getPropertyByName("Background");
				if (prop != null && prop.getObject() instanceof Color) {
					colorHex = colorToHex((Color) prop.getObject());

					if (colorHex != null) {
						buffer.append("\n\tbackground-color: #").append(colorHex).append(';');
					}
				}

			}
		}
		buffer.append("\n}\n");
		return buffer.toString();
	}

	/**
	 * True for the listed type codes and for any type with bit 0x100 set.
	 */
	boolean isStyled(DSTemplatible tpl) {
		int objectType = tpl.getObjectType();
		boolean result = false;
		switch (objectType) {
		case 46:
		case 47:
		case 262178:
		case 524291:
		case 262179:
		case 262180:
		case 262181:
		case 34:
		case 262177:
		case 45:
		case 262183:
			result = true;
			break;
		}
		if ((objectType & 0x100) == 256) {
			result = true;
		}
		return result;
	}

	String colorToHex(Color rgb) throws JDException {
		String hexString = null;
		if (rgb != null) {
			// getRGB packs alpha in the top byte; it is set to ff so there are always eight hex
			// digits and dropping two leaves RRGGBB. Red 255,0,0 gives "ffff0000", then "ff0000".
			// A null colour returns null.
			hexString = Integer.toHexString(rgb.getRGB() | 0xff000000).substring(2);
		}
		return hexString;
	}

	 /**
	  * Synchronized so the cache lookup and the insert happen as one step per instance.
	  */
	 synchronized	String cssFontFamily(String jdkFamily) throws JDException
	 {
		 // Lookup order is the static FONT_MAP table, then this instance's cache, then FontSets. Only a
		 // FontSets result is written into the cache.
		 String family = (String)FONT_MAP.get(jdkFamily);
		 
		 if( !notEmpty(family) )
		 {
			 family = (String)this.fontFamilyCache.get(jdkFamily);
		 }
		
		 if( !notEmpty(family) )
		 {
			 Font font = FontSets.getFont(jdkFamily, java.awt.Font.PLAIN, 16);
			 String temp;
			 
			 if( font instanceof JFont)
			 {
				 temp = ((JFont)font).getMapFontName();
				 
				 if(!notEmpty(temp) )
				 {
					 temp = jdkFamily;
				 }
			 }
			 else
			 {
				 temp = font.getFontName(Locale.ENGLISH);
			 }
			 
			 // A leading '*' is not part of the CSS family name: "*Arial" becomes 'Arial'.
			 if(temp.charAt(0) == '*' )
			 {
				 temp = temp.substring(1);
			 }
			
			 family  = "'" +temp+'\'';
			 this.fontFamilyCache.put( jdkFamily, family );
		 }
		
		 return family 
		 ;
	 }
	 
	 int trueTypeFontStyle( String jdkFamily ) throws JDException
	 {
		 // Only names starting with '*' get a style from FontSets; all others return -1.
		 if( jdkFamily.startsWith( "*" ))
		 {
			 return FontSets.getTrueTypeFontStyle(jdkFamily);
		 }
		
		 return -1;
	 }

  /**
   * Classifies the attach points after converting them to pixels. It returns 1 when both X values
   * match, 2 when only the Y values match, and 0 otherwise. X is checked first, so a zero-length
   * line returns 1. Because pixel values are compared, two unit values that map to the same pixel
   * count as equal.
   */
  private int lineDirection(DSTemplatible dSTemplatible) throws JDException {
    Propertiable prop = dSTemplatible.getPropertyByName("TopAttachPosX");
    int topAttachPosX = ((Number) prop.getObject()).intValue();
    topAttachPosX = toPixels(topAttachPosX);

    prop = dSTemplatible.getPropertyByName("TopAttachPosY");
    int topAttachPosY = ((Number) prop.getObject()).intValue();
    topAttachPosY = toPixels(topAttachPosY);

    prop = dSTemplatible.getPropertyByName("BottomAttachPosX");
    int bottomAttachPosX = ((Number) prop.getObject()).intValue();
    bottomAttachPosX = toPixels(bottomAttachPosX);

    prop = dSTemplatible.getPropertyByName("BottomAttachPosY");
    int bottomAttachPosY = ((Number) prop.getObject()).intValue();
    bottomAttachPosY = toPixels(bottomAttachPosY);

    if (topAttachPosX == bottomAttachPosX) {
      return 0x0001;
    } else if (topAttachPosY == bottomAttachPosY) {
      return 0x0002;
    } else {
      return 0x0000;
    }
  }

  private String cssClass(JRObjectResult jRObjectResult) throws JDException {
    DSTemplatible dSTemplatible = jRObjectResult.getTemplate();
    Propertiable prop = jRObjectResult.getPropertyByName("ExternalCSSClassValue");
    // A missing or empty external CSS class falls back to the class stored for the template.
    if (prop == null || ((String) prop.getObject()).equals("")) {
      return (String) this.tmplObjMap.get(dSTemplatible);
    } else {
      return (String) prop.getObject();
    }
  }

  private String dsId(JRObjectResult jRObjectResult)
      throws JDException {
    String nIndex = null;
    if (this.rstObjMap != null) {
      nIndex = (String) this.rstObjMap.get(jRObjectResult);
    }

    if (nIndex == null) {
      // A missing id is only logged, and the method then returns null.
      if (JDLog.isError(3)) {
        JDLog.error(3, 3910071);
      }
    }
    return nIndex;
  }

  public static boolean notEmpty(String str) {
    return str != null && str.length() != 0;
  }

  public static int convertU2P(int nUnit, int resolution) {
    return Unit.convertUnitToPixel(nUnit, resolution);
  }

  private int toPixels(int nUnit) {
    return Unit.convertUnitToPixel(nUnit, curResolution);
  }

  /**
   * Output is only written while debug is on. An n of 0 or less still writes the line break but no
   * tabs.
   */
  public static void indent(PrintWriter pw, int n) throws JDException {
    if (!debug) {
      return;
    }
    pw.println();
    for (int i = n; --i >= 0; ) {
      pw.print('\t');
    }
  }

  public static void indent(StringBuffer buf, int n) {
    if (!debug) {
      return;
    }
    buf.append('\n');
    for (int i = n; --i >= 0; ) {
      buf.append('\t');
    }
  }

  /**
   * Always appends, even for a null or empty value. The String overload below drops such
   * attributes instead.
   */
  public static void formatP(StringBuffer buf, String name, String value) {
    buf.append(" "
        + name + "=\""
        + value + "\" ");
  }

  public static String formatP(String name, String value) {
    if (value == null || value.equals("")) {
      return "";
    }
    return " "
        + name + "=\""
        + value + "\" ";
  }

  private String getColumnSpan(JRObjectResult jRObjectResult)
      throws JDException {

    return " dsid=\""
        + this.dsId(jRObjectResult) + "\" ";
  }

  /**
   * A width or height of -1 leaves that property out. For example, (10, 20, -1, 5) gives "
   * left:10px; top:20px;  height:5px; ".
   */
  public static String formatS(int nStart_x, int nStart_y, int nWidth, int nHeight) {

    StringBuffer sbStyle = new StringBuffer(64);
    sbStyle.append(" left:" + nStart_x + "px"
        + "; top:" + nStart_y + "px" + "; ");

    if (nWidth != -1) {
      sbStyle.append(" width:" + nWidth + "px" + "; ");
    }
    if (nHeight != -1) {
      sbStyle.append(" height:" + nHeight + "px" + "; ");
    }

    return sbStyle.toString();
  }

  public static String formatS(String styleName, String styleValue) {
    return styleName + ":" + styleValue + "; ";
  }

  public static String fid(String id) {
    return "jro_" + id;
  }

  /**
   * Each line shows the milliseconds since the previous log call. Before the first call lastLogTime
   * is 0, so the first line shows the full current time.
   */
  public static void log(String s) {
    if (debug) {
      long cTime = System.currentTimeMillis();
      System.err.println(
          "-" + (cTime - lastLogTime)
              + "---dhtml: " + s
      );
      lastLogTime = cTime;
    }
  }

  public static void log(Object o) {
    log(o.toString());
  }

  public static void log(int n, Object o) {
    // The message is prefixed with n copies of "---". For example, n = 2 gives "------".
    StringBuffer buf = new StringBuffer(n * 3);
    while (n-->0) buf.append("---");
    log(buf.toString() + o.toString());
  }

  public String buildDynamicSrc(Image img)
      throws JDException {

    return this.buildDynamicSrc(img, ImageLoader.getImageType(img));
  }

  public String buildDynamicSrc(Image img, int imageType)
      throws JDException {

    if (JDLog.isAd()) {
      JDLog.print("build dynamic resource path: " + img);
    }
    String extension = null;
    byte[] encodingImage = null;

    // image types: 4 = GIF, 3 = PNG, 0 = JPEG; anything else is encoded as JPEG
    if (imageType != 4
        && imageType != 3
        && imageType != 0) {

      if (JDLog.isTrace(5)) JDLog.trace(5, 2910271);
      // Unsupported types fall back to JPEG instead of failing.
      imageType = 0;
    }

    ImageEncoder encoder = new ImageEncoder();
    if (JDLog.isAd()) {
      JDLog.print("begin encode");
    }

    try {
      if (imageType == 4) {

        extension = ".gif";
        encodingImage = encoder.renderImageToGif(img);
      } else if (imageType == 3) {

        extension = ".png";
        encodingImage = encoder.renderImageToPNG(img);
      } else if (imageType == 0) {

        extension = ".jpg";
        encodingImage = encoder.renderImageToJpeg(img);
      } else {

        if (JDLog.isError(2)) JDLog.error(2, 2910271);
        return "";
      }

      if (JDLog.isAd()) {
        JDLog.print("end encode");
      }

    } catch (Exception ex) {
      // Encoder failures reach the caller as JDException.
      throw new JDException(ex);
    }

    return buildDynamicSrc(encodingImage, extension);
  }

  public String buildDynamicSrc(byte[] imageData, String extension)
      throws JDException {

    String fileID = Tools.getUniqueID();
    String fileName = fileID + extension;
    StringBuffer outStr = new StringBuffer();
    // The file is named by Tools.getUniqueID plus the extension, inside the directory held in
    // sheetPath.
    outStr.append(sheetPath).append(File.separator).append(fileName);
    String outName = outStr.toString();

    File file = new File(outName);
    FileOutputStream fio = null;

    try {
      fio = new FileOutputStream(file);
      fio.write(imageData);
    } catch (IOException ex) {
      if (JDLog.isError(2)) {
        JDLog.error(2, ex);
      }
      throw new JDException(ex);
    } finally {
      try {
        fio.close();
      } catch (Exception ex) {
      }
    }
    // There are two URL forms. One is the DHTML servlet form with session, report set and report
    // name, where only the report name is escaped. The other is the dynamicImgPath form with the file name
    // and channel id.
    if (!portlet) {
      return dhtmlServletUrl + "/" +
          fileName + "?" +
          "op" + "=" + 19 + "&" +
          "sessionid" + "=" + sessionId + "&" +
          "rptsetid" + "=" + rptSetId + "&" +
          "rptname" + "=" + DHTMLUtil.escape(rptId);
    } else {
      return dynamicImgPath + "?fileName="
          + fileName + "&channel_id="
          + sessionId;
    }
  }

  public void setBrowserType(int browserType) {
    this.browserType = browserType;
  }

  /**
   * Collects the forms of a region and the fields belonging to them into forms,
   * keyed by form index.
   */
  private void collectForms(DSContainable dSContainable)
      throws JDException {

    int m = -1;
    int n = 0;
    String key = null;
    Vector vector = dSContainable.getChildren();

    for (int i = 0; i < vector.size(); i++) {

      JRObjectResult dSObject = getRealObject((JRObjectResult) vector.get(i));

      if (dSObject instanceof DSForm) {

        m = ((DSForm) dSObject).getIndex();

        // Only the first form with a given index is kept. A duplicate index is logged and dropped,
        // so its fields join the first form.
        if (forms.get(String.valueOf(m)) == null) {

          Vector vector2 = new Vector();
          vector2.add(dSObject);
          forms.put(String.valueOf(m), vector2);
        } else {
          if (JDLog.isError(2)) {
            JDLog.error(2, 2910301);
          }
        }
      } else {

        n = dSObject.getObjectType();

        // field types carry the 0x100 flag
        if ((n & 0x100) == 0x100) {

          m = ((DSField) dSObject).getFormIndex();

          if (m != -1) {

            key = String.valueOf(m);
            Vector vector2 = (Vector) forms.get(key);

            // A field is attached only if its form was already collected. A field seen before its
            // form, or one naming an unknown form, is detached by resetting its form index to -1.
            if (vector2 == null) {
              ((DSField) dSObject).setFormIndex(-1);
            } else {
              vector2.add(dSObject);
            }
          }
        } else if (n == 262183) {

          m = ((DSMultiValueContainer) dSObject).getFormIndex();

          if (m != -1) {

            key = String.valueOf(m);
            Vector vector2 = (Vector) forms.get(key);

            if (vector2 == null) {
              ((DSMultiValueContainer) dSObject).setFormIndex(-1);
            } else {
              vector2.add(dSObject);
            }
          }
        } else if (dSObject instanceof DSContainable) {

          // Nested containers are searched into the same forms table, so a form's fields may sit in
          // a deeper region as long as the form is visited first.
          collectForms((DSContainable) dSObject);
        }
      }
    }
  }

  /**
   * Get field the abscissa.
   * @param  jRObjectResult Domain object.
   * @return the integer type abscissa value.
   * @exception JDException exception information.
   */
  private int absoluteX(JRObjectResult jRObjectResult)
      throws JDException {

    int x = ((JRVisiableResult) jRObjectResult).getX();
    // Adds the offsets of every visible ancestor to the object's own X. The walk stops before the
    // DSPage, so the page's offset is never added. Every ancestor below the page must be a
    // JRObjectResult for the cast in the loop.
    Containable containable = jRObjectResult.getParent();
    while (containable != null) {
      if (containable instanceof JRVisiableResult) {
        x += getX((JRVisiableResult) containable, 0);
      }
      containable = ((JRObjectResult) containable).getParent();

      if (containable instanceof DSPage) {
        break;
      }
    }
    return x;
  }

  /**
   * Get field the ordinate.
   * @param  jRObjectResult Domain object.
   * @return the integer type ordinate value.
   * @exception JDException exception information.
   */
  private int absoluteY(JRObjectResult jRObjectResult)
      throws JDException {

    int y = ((JRVisiableResult) jRObjectResult).getY();
    // Same walk as absoluteX, for Y.
    Containable containable = jRObjectResult.getParent();

    while (containable != null) {

      if (containable instanceof JRVisiableResult) {
        y += getY((JRVisiableResult) containable, 0);
      }

      containable = ((JRObjectResult) containable).getParent();

      if (containable instanceof DSPage) {
        break;
      }
    }
    return y;
  }

  private void writeForms(PrintWriter pw)
      throws JDException {
    // writingForms is true only while the forms are being written.
    writingForms = true;
    String target = null;
    Hashtable h = this.forms;
    JetRptForm jrtForm = null;
    DSForm jdForm = null;
    int elementCount = 0;
    int fid = 0;
    JRObjectResult jdo = null;
    Enumeration e = h.elements();
    while (e.hasMoreElements()) {

      StringBuffer key = new StringBuffer(128);
      Vector Obj = (Vector) e.nextElement();
      // Empty vectors produce no form tag. In a filled vector, element 0 is the DSForm and the
      // rest are its fields, so the loop below starts at 1.
      fid = Obj.size();
      if (fid > 0) {
        jdForm = (DSForm) Obj.get(0);
        jrtForm = (JetRptForm)jdForm.getTemplate();
        String setPropName = jrtForm.target.toString();
        // A target named "blank" is written as "_blank". "default" depends on noFrame, and
        // "customer" uses the form's own target text.
        if (setPropName.equalsIgnoreCase("default")) {
          if (noFrame)
            target = "_self";
          else
            target = "jro_connect";
        } else if(setPropName.equalsIgnoreCase("customer")) {
          target = jrtForm.customeTarget.toString();
        } else {
          target = "_"+setPropName;
        }
        elementCount = Obj.size();
        key.append(
           "<form action='" + resolvePortletUrl("" + jdForm.getPropertyByName("FormAction").getObject()) + "'"
              + " id='" + jdForm.getPropertyByName("FormId") + "'"
              + " name='" + jdForm.getPropertyByName("FormName") + "'"
              + " method='" + jrtForm.method + "'"
              + " target='" + target + "'"
        );

        if (((Boolean) jdForm.getPropertyByName("Disabled").getObject()).booleanValue()) {
          key.append(" disabled ");
        }

        key.append(">");

        // The depth is raised before the opening tag and lowered before the closing tag, so fields
        // sit one level deeper when debug is on.
        indent(pw, indentLevel++);
        pw.print(key.toString());

        for (int k = 1; k < elementCount; k++) {

          jdo = (JRObjectResult) Obj.get(k);

          // 262183: multi-value container
          if (jdo.getObjectType() == 262183) {
            // Multi-value container positions are converted to pixels here, while field positions
            // are passed on in report units.
            writeMultiValueList(((DSMultiValueContainer) jdo), pw, toPixels(absoluteX(jdo)), toPixels(absoluteY(jdo)));
          } else {
            writeFieldAt(((DSField) jdo), pw, absoluteX(jdo), absoluteY(jdo));
          }
        }

        indent(pw, --indentLevel);
        pw.print("</form>");
      }
    }
    writingForms = false;
  }

  //==========================crosstab part==========================
  private int chartDrillOp(DSChartPlatform dsObj) {
    try {
      String subReportKey = DToolkit.getSubReportKey(DHTMLService.getInstance().getDHTMLRptSheet(sessionId,
          rptSetId, rptId), dsObj);

      // Objects registered as DHTML objects under this sub-report key never get a drill operation.
      if (isBaseOnBusinessLogic(subReportKey, dsObj.getTemplate().getInstName())) {
        return 0;
      }

      Propertiable prop = null;
      boolean isHL = true;
      prop = ((JetRptChartPlatform) dsObj.getTemplate()).getPropertyByName("GotoDetail");

      // For charts a missing GotoDetail property counts as enabled. Pictures and fields default to
      // disabled.
      boolean beHlBase = (prop != null) ? ((Boolean) prop.getObject()).booleanValue() : true;

      // A chart with neither an X nor a Z group has nothing to drill into, so drilling is off even
      // when GotoDetail is set.
      if (dsObj.getXGroupIndex() == -1
          && dsObj.getZGroupIndex() == -1) {
        beHlBase = false;
      }

      if (beHlBase && isHL) {
        return 0x6e;
      } else {
        return 0;
      }
    } catch (Exception e) {
      if (JDLog.isError(2)) {
        JDLog.error(2, e);
      }
      return 0;
    }
  }

  private int pictureDrillOp(DSPicture dsObj) {
    try {
      Propertiable prop = null;
      boolean isHL = true;

      JetRptPicture rptObj = (JetRptPicture) dsObj.getTemplate();
      String subReportKey = DToolkit.getSubReportKey(DHTMLService.getInstance().getDHTMLRptSheet(sessionId,
          rptSetId, rptId), dsObj);

      String instName = "";
      if (dsObj.getTemplate() instanceof JetRptObject) {
        JetRptObject rptcocp = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject) dsObj
            .getTemplate(), new String[]{"SectionObject", "NewTable"});
        if (rptcocp != null) {
          instName = rptcocp.getInstName();
        }
      }

      boolean beDHTMLObject = isBaseOnBusinessLogic(subReportKey, instName);
      DSSection section = dsObj.getSection();
      // Drilling is offered only for non-DHTML objects in a grouped section that is not the root
      // group.
      if (!beDHTMLObject && hasGroup(section)
          && !isRootGroup(section)) {

        boolean beHlBase = false;
        prop = rptObj.getPropertyByName("GotoDetail");
        beHlBase = (prop != null) ? ((Boolean) prop.getObject()).booleanValue() : false;

        if (beHlBase && isHL) {
          return getToDetailOP(rptObj);
        }
      }
    } catch (Exception e) {
      if (JDLog.isError(2)) {
        JDLog.error(2, e);
      }
    }
    return 0;
  }

  private int fieldDrillOp(DSField dsObj) {
    try {
      Propertiable prop = null;
      boolean isHL = true;

      JetRptField rptObj = (JetRptField) dsObj.getTemplate();
      String subReportKey = DToolkit.getSubReportKey(DHTMLService.getInstance().getDHTMLRptSheet(sessionId,
          rptSetId, rptId), dsObj);

      String instName = "";
      if (dsObj.getTemplate() instanceof JetRptObject) {
        JetRptObject rptcocp = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject) dsObj
            .getTemplate(), new String[]{"SectionObject", "NewTable"});
        if (rptcocp != null) {
          instName = rptcocp.getInstName();
        }
      }

      boolean beDHTMLObject = isBaseOnBusinessLogic(subReportKey, instName);
      DSSection section = dsObj.getSection();
      if (!beDHTMLObject && hasGroup(section)
          && !isRootGroup(section)) {

        boolean beHlBase = false;
        prop = rptObj.getPropertyByName("GotoDetail");
        // Without a GotoDetail property, only a DB field (type 258) can drill, and then only when
        // its summary flag is set.
        if (prop == null) {
          // 258: DB field
          if (dsObj.getObjectType() == 258) {
            beHlBase = ((JetRptDBField) rptObj).beSummary();
          }
        } else {
          beHlBase = ((Boolean) prop.getObject()).booleanValue();
        }

        if (beHlBase && isHL) {
          return getToDetailOP(rptObj);
        }
      }
    } catch (Exception e) {
      if (JDLog.isError(2)) {
        JDLog.error(2, e);
      }
    }
    return 0;
  }

  /**
   * Walks up from the parent of rptObj. Detail panels, table details and page headers or footers
   * block drilling, and a report, crosstab or new table ends the walk with 0. When gotoEnabled is
   * set, the first section object found returns 104 unless it is HDS. With gotoEnabled off, section
   * objects are passed through.
   */
  public static int getToDetailOP(JetRptObject rptObj) {
    JetRptObject obj = rptObj;
    while (true) {
      if (obj instanceof JetRptReport) {
        break;
      }
      obj = (JetRptObject) obj.getParent();
      boolean tableDetail = (obj instanceof JetRptDetailPanel || obj instanceof JetRptTableDetail);
      if (tableDetail) {
        return 0;
      } else if (obj instanceof JetRptSectionPageHeader || obj instanceof JetRptSectionPageFooter) {
        return 0;
      } else if (obj instanceof JetRptCTCrossTab) {
        break;
      } else if (obj instanceof JetRptSectionObject && gotoEnabled) {
        // only a section object outside HDS drills to detail
        if (!RptToolkit.isHDS(obj)) {
          return 104;
        } else {
          return 0;
        }
      } else if (obj instanceof JetRptNewTable) {
        break;
      }
    }
    return 0;
  }

  static boolean hasGroup(DSSection section) {
    return DSResultKit.hasGroup(section);
  }

  static boolean isRootGroup(DSSection section) {
    return DSResultKit.isRootGroup(section);
  }

  private String blockInputs(String instId, int totalPgNums, int curPageNum) {
    StringBuffer curY = new StringBuffer();
    // The current block is clamped to the total. For example, current 7 of total 5 writes 5 in
    // both inputs.
    if (curPageNum > totalPgNums) {
      curPageNum = totalPgNums;
    }
    curY.append("<input type=\"hidden\" id=\"" + instId + "_currentBlock\" value = \"" + curPageNum + "\">");
    curY.append("<input type=\"hidden\" id=\"" + instId + "_totalBlock\" value = \"" + totalPgNums + "\">");

    return curY.toString();
  }

  private String escapeText(String s) {
    if (s != null && s.length() > 0) {
      // '&' must be replaced first, otherwise the '&' of the entities added by the later passes
      // would be escaped again. Spaces become &nbsp; so runs of spaces survive in HTML.
      s = replaceChar(replaceChar(replaceChar(replaceChar(replaceChar(s, '&',
          "&amp;"), '<', "&lt;"), '>', "&gt;"), ' ', "&nbsp;"), '"', "&quot;");
    }
    return s;
  }

  private String escapeHtml(String s) {
    if (s != null && s.length() > 0) {
      // Same escaping as escapeText, but spaces are kept as they are.
      s = replaceChar(replaceChar(replaceChar(replaceChar(s, '&', "&amp;"),
          '<', "&lt;"), '>', "&gt;"), '"', "&quot;");
    }
    return s;
  }

  /**
   * Replaces every occurrence of oldChar with newStr, and returns s itself when oldChar is absent.
   * For example, ("a&b&c", '&', "&amp;") gives "a&amp;b&amp;c". The initial capacity is only a
   * hint, and the buffer grows as needed.
   */
  private String replaceChar(String s, char oldChar, String newStr) {
    int n;
    if ((n = s.indexOf(oldChar)) != -1) {
      StringBuffer _sb = new StringBuffer(s.length() + newStr.length());
      int j = 0;
      do {
        // n points at the match, and n++ skips the replaced character so the next search starts
        // after it.
        _sb.append(s.substring(j, n++));
        _sb.append(newStr);
        j = n;
      } while ((n = s.indexOf(oldChar, n)) != -1);
      _sb.append(s.substring(j));
      s = _sb.toString();
    }
    return s;
  }


  private void resetBorderWidths() {
    for (int i = 0; i < borderInsets.length; i++)
      borderInsets[i] = 0;
  }


  private String fieldValue(DSField dsObj) {
    String str = dsObj.getText();
    // When the value does not come from the database, the WebValue property replaces the field
    // text.
    if (!((Boolean) dsObj.getPropertyByName("ValueFromDB").getObject()).booleanValue()) {
      str = (String) dsObj.getPropertyByName("WebValue").getObject();
    }
    return str;
  }

	/**
	 * 输出单元格的起始标签：可链接时输出<a>，否则输出<div>
	 * @return 是否输出了<a>标签
	 */
	private boolean openLinkTag(StringBuffer buffer, DSField field) throws JDException
	{
		String detailReport = (String)field.getPropertyByName("DetailReport").getObject();
		boolean linked = false;
		String sqlC = dsId(field);
		// When rsdSheet is set, no link of any kind is produced and the cell always gets a plain
		// div.
		if(!rsdSheet){
			JetRptMode jetRptMode = ((JRObjectTemplate)field.getTemplate()).getJetRptMode();
			// Components whose current render mode supports events get a plain div, even if a link
			// is defined.
			if(jetRptMode != null && jetRptMode.getCurrentRender().getSupportEvents().size() > 0){
				buffer.append("<div noWrap");
				return linked;
			}
			boolean hasLink = RptToolkit.hasLink(field);
			if(!notEmpty(detailReport) && !hasLink){
				if(fieldDrillOp(field) > 0){
					// The _time parameter makes every generated URL distinct. Link types used here
					// are 0 for this branch, 4 for drill, 1 for a report link and 2 for the
					// fallback.
					String url = getPortLetActionPath() + "&" + "jrd.param.linktype" + "=" + 0 + "&" + "dsid" + "="
							+ sqlC + "&_time=" + System.currentTimeMillis();
					// With useLinkFunction set, the href does nothing and navigation goes through the
					// script function named by portletFunction.
					if(useLinkFunction){
						buffer.append("<a noWrap href=\"javascript:function _(){}\" onclick=\"" + portletFunction
								+ "('" + url + "');\"");
					}else{
						buffer.append("<a noWrap href=\"" + url + "\" ");
					}
					linked = true;
				}else{
					DHTMLService service = DHTMLService.getInstance();
					DHTMLRptSet rptSet = service.getDHTMLRptSet(sessionId, rptSetId);
					boolean drillEnabled = rptSet.isFeatureEnabled("feature_Drill");
					String adHocKey = DToolkit.getSubReportKey(rptSet.getDHTMLRptSheet(rptId), sqlC);
					JetRptObject template = (JetRptObject)field.getTemplate();
					JetRptObject component = RptToolkit.getCrosstabLevelComponentBySubObject(template,
							new String[]{"CrossTab", "NewTable", "SectionObject"});
					Vector drillColumns = new Vector();
					if(component != null){
						String instName = component.getInstName();
						boolean baseOnBusinessLogic = isBaseOnBusinessLogic(adHocKey, instName);
						try{
							// rankMarkup is called even when baseOnBusinessLogic is already
							// true, so its exception leaves drillColumns empty in both cases and
							// the cell falls back to a div.
							boolean canConvert = service.ds.canConvertToRC(rptSetId, rptId, instName, adHocKey);
							// This reduces to baseOnBusinessLogic || canConvert.
							if(baseOnBusinessLogic || !baseOnBusinessLogic && canConvert){
								service.getDrilltoColumns(drillColumns, new Vector(), rptSetId, rptId,
										adHocKey, template);
							}
						}catch(JRScheduleException ex){
							if(JDLog.isError(2)){
								JDLog.error(2, ex);
							}
						}
					}
					if(drillEnabled && drillColumns.size() > 0){
						// 分组表和表格只有在特定的父对象类型下才可钻取
						boolean drillable = false;
						// Only section objects and new tables depend on the parent's object type.
						// Every other component, including a null one, counts as drillable.
						if(!(component instanceof JetRptSectionObject) && !(component instanceof JetRptNewTable)){
							drillable = true;
						}else{
							JRObjectResult parent = (JRObjectResult)field.getParent();
							int objectType = parent.getObjectType();
							if(objectType == 515){
								drillable = true;
							}else if(objectType == 262180
									&& ((JRObjectResult)parent.getParent()).getObjectType() == 16777218){
								drillable = true;
							}
						}
						if(drillable){
							String url = getPortLetActionPath() + "&" + "jrd.param.linktype" + "=" + 4 + "&" + "dsid"
									+ "=" + sqlC + "&_time=" + System.currentTimeMillis();
							buffer.append("<a noWrap href=\"javascript:function _(){}\" onclick=\"" + namespace
									+ "DrillToAction('" + url + "');\"");
							linked = true;
						}else{
							buffer.append("<div noWrap");
							linked = false;
						}
					}else{
						buffer.append("<div noWrap");
					}
				}
			}else{
				linked = true;
				JetLink link = ((JetRptField)field.getTemplate()).link;
				if(hasLink){
					if(!link.linkReport()){
						int linkCondition = field.getLinkCondition();
						String linkedInfo = communicator.getLinkedInfo(linkCondition);
						if(linkedInfo.indexOf(":") == -1){
							linkedInfo = "http://" + linkedInfo;
						}
						String targetFrame = ((JetRptField)field.getTemplate()).linkURLTargetFrame.getCurKey();
						Propertiable renderTypeProperty = field.getPropertyByName("renderType");
						int renderType;
						// A missing renderType property counts as 0, which takes the plain href
						// branch.
						if(renderTypeProperty == null){
							renderType = 0;
						}else{
							renderType = (Integer)renderTypeProperty.getObject();
						}
						if(renderType != 0 && renderType != 3 && renderType != 1){
							buffer.append("<a noWrap target=\"_self\" href=\"javascript:function _(){};\""
									+ formatP("onclick", "window.open('" + escapeScriptString(linkedInfo) + "','_" + targetFrame + "')"));
						}else{
							buffer.append("<a noWrap target=\"_" + targetFrame + "\"" + " href=\"" + escapeAttribute(linkedInfo) + "\" ");
						}
					}else if(!rsdFile){
						// A link that points back to the same report gets no anchor, and the
						// method returns at once.
						if(RptToolkit.isLinkSelf(dhtmlService.getDHTMLRptSet(sessionId, rptSetId), link, rptId)){
							buffer.append("<div noWrap");
							return false;
						}
						String url = getPortLetActionPath() + "&" + "jrd.param.linktype" + "=" + 1 + "&" + "dsid"
								+ "=" + sqlC + "&_time=" + System.currentTimeMillis();
						buffer.append("<a noWrap" + formatP("href", url));
					}else{
						linked = false;
					}
				}else{
					linked = false;
				}
				if(rsdFile && !linked){
					linked = false;
				}else if(!hasLink && !rsdFile && getSubReportKey(field) == null || hasLink && !linked){
					String sameEncode = "false";
					// SameEncode must be present and hold a Boolean; otherwise unboxing throws.
					if((Boolean)field.getPropertyByName("SameEncode").getObject()){
						sameEncode = "true";
					}
					String url = getPortLetActionPath() + "&" + "jrd.param.linktype" + "=" + 2 + "&" + "dsid" + "="
							+ sqlC + "&_time=" + System.currentTimeMillis();
					if(useLinkFunction){
						buffer.append("<a noWrap href=\"javascript:function _(){}\" onclick=\"" + portletFunction
								+ "('" + url + "');\"");
					}else{
						buffer.append("<a noWrap" + formatP("href", url));
					}
					linked = true;
				}
				// Any path above that produced no anchor falls back to a div.
				if(!linked){
					buffer.append("<div noWrap");
					linked = false;
				}
			}
		}else{
			buffer.append("<div noWrap");
		}
		return linked;
	}

	
	/**
	 * 生成组件的转换信息属性，对交叉表和图表附加互相转换的标识
	 */
	private String convertAttr(JRObjectResult e, String engineKeyword) {
		StringBuffer buffer = new StringBuffer();
		boolean isDefaultSkin = false;
		boolean canConvertToRC =false;
		String convertRcName = "";
		boolean blankDataComponent = false;
		boolean mainBandedObject = false;
		String canConvertCrosstabToChart = null;
		try{
			DHTMLService service = DHTMLService.getInstance();
			String adHocKey = DToolkit.getSubReportKey(service.getDHTMLRptSheet(sessionId,rptSetId,rptId),e);
			isDefaultSkin = isBaseOnBusinessLogic(adHocKey, engineKeyword);
			canConvertToRC = service.ds.canConvertToRC(rptSetId,rptId,engineKeyword,adHocKey);
			convertRcName = service.ds.getRCNameForComp(rptSetId, rptId, engineKeyword, adHocKey);
			blankDataComponent = service.ds.isBlankDataComponent(rptSetId, rptId, engineKeyword, adHocKey);
			mainBandedObject = service.ds.isMainBandedObject(rptSetId, rptId, engineKeyword, adHocKey);
			if(e instanceof DSCrossTab) {
				canConvertCrosstabToChart = service.ds.canConvertToChart(rptSetId,rptId,engineKeyword,adHocKey)?"true":"false";
			}else if(e instanceof DSChartPlatform) {
				canConvertCrosstabToChart = service.ds.canConvertToCrosstab(rptSetId,rptId,engineKeyword,adHocKey)?"true":"false";
			}
		}catch(JRScheduleException ex){
			// 获取RC名称时抛出异常，此时RC名称返回空字符串
			if(JDLog.isError(2)){
				JDLog.error(2, ex);
			}
		}
		buffer.append(" convert=\"['");
		buffer.append(convertRcName == null?"":convertRcName).append("','");
		buffer.append(isDefaultSkin).append("','");
		buffer.append(canConvertToRC).append("','");
		buffer.append(blankDataComponent).append("','");
		buffer.append(mainBandedObject);
		if(canConvertCrosstabToChart != null) {
			buffer.append("','").append(canConvertCrosstabToChart);
		}
		buffer.append("']\" ");
		return buffer.toString();
	}
	
	private String getSubReportKey(JRObjectResult e){
		return DToolkit.getSubReportKey(DHTMLService.getInstance().getDHTMLRptSheet(sessionId,rptSetId,rptId),e);
	}

	/**
	 * Writes allAvailableBLColNames as a script array of [id, name, ...] arrays. Without ds it is
	 * null.
	 */
	private void writeBLColumnNames(PrintWriter out) {
		DHTMLService d = DHTMLService.getInstance();
		StringBuffer buffer = new StringBuffer();
		out.println("<script language=\"javaScript\">");
		out.print("var allAvailableBLColNames=");
		if(adhocMode){
			try{
				DHTMLRptSheet sheet = d.getDHTMLRptSheet(sessionId,rptSetId,rptId);
				Hashtable rstMap = (Hashtable)sheet.getRstObjMap();
				buffer.append("[");
				Enumeration e = rstMap.keys();
				// Hashtable enumeration order is unspecified, so the order of entries can vary
				// between runs.
				while(e.hasMoreElements()){
					Object tempE = e.nextElement();
					if(tempE instanceof JRVisiableResult && ((JRVisiableResult)tempE).getTemplate() instanceof JetRptObject){
						JetRptObject jro=(JetRptObject)((JRVisiableResult)tempE).getTemplate();
						if(jro instanceof JetRptNewTable||jro instanceof JetRptSectionObject ||jro  instanceof JetRptCrosstab){
								String id = (String)rstMap.get(tempE);
								String adHocKey = DToolkit.getSubReportKey(sheet,(JRVisiableResult)tempE);
								String instName = jro.getInstName();
								String relDSName = d.ds.getDataSetName(rptSetId, rptId, adHocKey, instName);
								String[] names = null;
								// Components with no data set name, or with no names returned, are
								// left out.
								if(relDSName !=null){
									names = d.ds.getAllAvailableBLColNamesForRsd(rptSetId, rptId, adHocKey, relDSName);
								}
								if(names!=null){
									buffer.append("[");
									buffer.append(new StringBuffer().append("\"").append(id).append("\"").toString());
									for(int j=0;j<names.length;j++){
										buffer.append(",");
										buffer.append(new StringBuffer().append("\"").append(names[j]).append("\"").toString());
									}
									buffer.append("]");
									buffer.append(",");
								}
						}
					}
				}
				// The closing empty array absorbs the trailing comma, so an empty map gives [[]].
				buffer.append("[]");
				buffer.append("];");
				out.println(buffer.toString());
			}catch(JRScheduleException ex){
				if(JDLog.isError(2)){
					JDLog.error(2, ex);
				}
			}
		}else{
			out.println("null;");
		}
		out.println("</script>");
	}
	
	public Map getTmplIdMap() {
		return tmplIdMap;
	}
	
	public void setTmplIdMap(Map tmplIdMap) {
		this.tmplIdMap = tmplIdMap;
	}
	
	/**
	 * Caches isBaseOnBusinessLogic per component under engineKeyword, or engineKeyword_adHocKey
	 * when adHocKey is set. Values are stored as "true" or "false" strings, so both results are
	 * cached. A null or empty keyword returns false without any lookup.
	 */
	private boolean isBaseOnBusinessLogic(String adHocKey, String engineKeyword){
		if(engineKeyword==null||engineKeyword.equals("")){
			return false;
		}else{
			try{
				String key = adHocKey==null?engineKeyword:engineKeyword+"_"+adHocKey;
				Object isBaseOnBusinessLogic = businessLogicCache.get(key);
				if(isBaseOnBusinessLogic==null){
					if(JDLog.isTrace(6)){
		           		JDLog.trace(5, "[DHTML - start ds.isBaseOnBusinessLogic()] RptSetID=" + 
		           				rptSetId + ",RptName=" + rptId + ",comp=" 
		           				+ engineKeyword + ",engineKeyword=" + adHocKey);
					}
					isBaseOnBusinessLogic = String.valueOf(dhtmlService.ds.isBaseOnBusinessLogic(rptSetId, rptId, adHocKey, engineKeyword));
					businessLogicCache.put(key, isBaseOnBusinessLogic);
					if(JDLog.isTrace(6)){
		           		JDLog.trace(5, "[DHTML - end ds.isBaseOnBusinessLogic()] RptSetID=" + 
		           				rptSetId + ",RptName=" + rptId + ",comp=" 
		           				+ engineKeyword + ",engineKeyword=" + adHocKey + ", isBaseOnBusinessLogic=" + isBaseOnBusinessLogic);
					}
				}
				
				return Boolean.valueOf((String)isBaseOnBusinessLogic);
			}
			catch(JRScheduleException e){
				if(JDLog.isError(2)){
					JDLog.error(2, e);
				}
			}
		}
		return false;
	}
	
	public boolean isPortlet(){
		return portlet;
	}
	
	public void setPortlet(boolean isPortLet){
		this.portlet = isPortLet;
	}
	
    public String getDynamicImgPath(){
    	return dynamicImgPath;
	}
	
	public void setDynamicImgPath(String dynamicImgPath){
		this.dynamicImgPath = dynamicImgPath;
	}
	
	public String getPortLetActionPath(){
		return portletActionPath;
	}
	
	public void setPortLetActionPath(String portletActionPath){
		this.portletActionPath = portletActionPath;
	}

	/**
	 * Uses \x escapes so quotes, & and angle brackets can end neither the script string nor the
	 * enclosing attribute or script block. Of the control characters, only CR and LF are escaped.
	 */
	private static String escapeScriptString(String value){
		StringBuffer sb = new StringBuffer(value.length());
		for(int i = 0; i < value.length(); i++){
			char c = value.charAt(i);
			switch(c){
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\x27"); break;
				case '"': sb.append("\\x22"); break;
				case '&': sb.append("\\x26"); break;
				case '<': sb.append("\\x3C"); break;
				case '>': sb.append("\\x3E"); break;
				case '\r': sb.append("\\r"); break;
				case '\n': sb.append("\\n"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private String resolvePortletUrl(String url){
		String retval = url;
		if(url.startsWith("portlet://")){
			String base = getPortLetActionPath()+"&";
			String endUrl = url.substring("portlet://".length());
			retval = base + endUrl;
		}
		return retval;
	}
}
