package jet.webreport.service.builder;
import com.jinfonet.util.JDLog;
import guitools.toolkit.Unit;
import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainable;
import jet.datastream.DSField;
import jet.datastream.DSForm;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.ImageEncoder;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.reportset.JetRptReport;
import jet.util.Containable;
import jet.util.ImageLoader;
import jet.util.Propertiable;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.DToolkit;
import jet.web.dhtml.RptToolkit;
import jet.webreport.service.DSResultKit;
import jet.webreport.util.Tools;

/**
 * Build DHTML content.
 */
public class PortletExportReportBuilder {

  static boolean BLACK = false;

  private int customeTarget = 0;

  private static boolean getBounds;

  private boolean deleteCharAt = false;
  private int canConvertToCrosstab = 0;
  private static long getClass;
  String bgRect = "";
  private String addElement = null;
  private String after_search_action = null;
  private String append = null;

  boolean beSummary = false;

  private Map buildDynamicSrc;

  private Map buildActionList;
  private int currentTimeMillis = 2 - 1;

  private boolean formatS = false;
  private String convertUnitToInch = null;
  private Hashtable fid;
  private boolean formatP;
  private String convertInchToPt = "/dhtml?";

  private int[] fillRect;
  private boolean fillColor;

  private int clear = 96;

  /**
   * Classifies the attach points after converting them to pixels. It returns 1 when both X values
   * match, 2 when only the Y values match, and 0 otherwise. X is checked first, so a zero-length
   * line returns 1. Because pixel values are compared, two unit values that map to the same pixel
   * count as equal.
   */
  private int getColHeaderVector(DSTemplatible dSTemplatible) throws JDException {
    Propertiable prop = dSTemplatible.getPropertyByName("TopAttachPosX");
    int topAttachPosX = ((Number) prop.getObject()).intValue();
    topAttachPosX = getColumnName(topAttachPosX);

    prop = dSTemplatible.getPropertyByName("TopAttachPosY");
    int topAttachPosY = ((Number) prop.getObject()).intValue();
    topAttachPosY = getColumnName(topAttachPosY);

    prop = dSTemplatible.getPropertyByName("BottomAttachPosX");
    int bottomAttachPosX = ((Number) prop.getObject()).intValue();
    bottomAttachPosX = getColumnName(bottomAttachPosX);

    prop = dSTemplatible.getPropertyByName("BottomAttachPosY");
    int bottomAttachPosY = ((Number) prop.getObject()).intValue();
    bottomAttachPosY = getColumnName(bottomAttachPosY);

    if (topAttachPosX == bottomAttachPosX) {
      return 0x0001;
    } else if (topAttachPosY == bottomAttachPosY) {
      return 0x0002;
    } else {
      return 0x0000;
    }
  }

  private String getColSpan(JRObjectResult jRObjectResult) throws JDException {
    DSTemplatible dSTemplatible = jRObjectResult.getTemplate();
    Propertiable prop = jRObjectResult.getPropertyByName("ExternalCSSClassValue");
    // A missing or empty external CSS class falls back to the class stored for the template.
    if (prop == null || ((String) prop.getObject()).equals("")) {
      return (String) this.buildDynamicSrc.get(dSTemplatible);
    } else {
      return (String) prop.getObject();
    }
  }

  private String getColumnIndex(JRObjectResult jRObjectResult)
      throws JDException {
    String nIndex = null;
    if (this.buildActionList != null) {
      nIndex = (String) this.buildActionList.get(jRObjectResult);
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

  public static int convertU2P(int nUnit, int clear) {
    return Unit.convertUnitToPixel(nUnit, clear);
  }

  private int getColumnName(int nUnit) {
    return Unit.convertUnitToPixel(nUnit, clear);
  }

  /**
   * Output is only written while BLACK is on. An n of 0 or less still writes the line break but no
   * tabs.
   */
  public static void indent(PrintWriter pw, int n) throws JDException {
    if (!BLACK) {
      return;
    }
    pw.println();
    for (int i = n; --i >= 0; ) {
      pw.print('\t');
    }
  }

  public static void indent(StringBuffer buf, int n) {
    if (!BLACK) {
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
        + this.getColumnIndex(jRObjectResult) + "\" ";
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
   * Each line shows the milliseconds since the previous log call. Before the first call getClass
   * is 0, so the first line shows the full current time.
   */
  public static void log(String s) {
    if (BLACK) {
      long cTime = System.currentTimeMillis();
      System.err.println(
          "-" + (cTime - getClass)
              + "---dhtml: " + s
      );
      getClass = cTime;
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
    // convertUnitToInch.
    outStr.append(convertUnitToInch).append(File.separator).append(fileName);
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
    } finally {
      try {
        fio.close();
      } catch (Exception ex) {
      }
    }
    // There are two URL forms. One is the DHTML servlet form with session, report set and report
    // name, where only the report name is escaped. The other is the bgRect form with the file name
    // and channel id.
    if (!beSummary) {
      return convertInchToPt + "/" +
          fileName + "?" +
          "op" + "=" + 19 + "&" +
          "sessionid" + "=" + addElement + "&" +
          "rptsetid" + "=" + after_search_action + "&" +
          "rptname" + "=" + DHTMLUtil.escape(append);
    } else {
      return bgRect + "?fileName="
          + fileName + "&channel_id="
          + addElement;
    }
  }

  public void setBrowserType(int customeTarget) {
    this.customeTarget = customeTarget;
  }

  /**
   * Collects the forms of a region and the fields belonging to them into fid,
   * keyed by form index.
   */
  private void getColumnTotalOnLeft(DSContainable dSContainable)
      throws JDException {

    int m = -1;
    int n = 0;
    String key = null;
    Vector vector = dSContainable.getChildren();

    for (int i = 0; i < vector.size(); i++) {

      JRObjectResult dSObject = getRealObject((JRObjectResult) vector.get(i));

      if ((Object) dSObject instanceof DSForm) {

        m = ((DSForm) (Object) dSObject).getIndex();

        // Only the first form with a given index is kept. A duplicate index is logged and dropped,
        // so its fields join the first form.
        if (fid.get(String.valueOf(m)) == null) {

          Vector vector2 = new Vector();
          vector2.add(dSObject);
          fid.put(String.valueOf(m), vector2);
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
            Vector vector2 = (Vector) fid.get(key);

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
            Vector vector2 = (Vector) fid.get(key);

            if (vector2 == null) {
              ((DSMultiValueContainer) dSObject).setFormIndex(-1);
            } else {
              vector2.add(dSObject);
            }
          }
        } else if (dSObject instanceof DSContainable) {

          // Nested containers are searched into the same fid table, so a form's fields may sit in
          // a deeper region as long as the form is visited first.
          getColumnTotalOnLeft((DSContainable) dSObject);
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
  private int getCommunicator(JRObjectResult jRObjectResult)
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
  private int getCompInfoForDHTML(JRObjectResult jRObjectResult)
      throws JDException {

    int y = ((JRVisiableResult) jRObjectResult).getY();
    // Same walk as getCommunicator, for Y.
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

  private void getCrosstabLevelComponentBySubObject(PrintWriter pw)
      throws JDException {
    // fillColor is true only while the forms are being written.
    fillColor = true;
    String target = null;
    Hashtable h = this.fid;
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
        // A target named "blank" is written as "_blank". "default" depends on deleteCharAt, and
        // "customer" uses the form's own target text.
        if (setPropName.equalsIgnoreCase("default")) {
          if (deleteCharAt)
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
           "<form action='" + getDHtmlDrilldownMap("" + jdForm.getPropertyByName("FormAction").getObject()) + "'"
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
        // sit one level deeper when BLACK is on.
        indent(pw, canConvertToCrosstab++);
        pw.print(key.toString());

        for (int k = 1; k < elementCount; k++) {

          jdo = (JRObjectResult) Obj.get(k);

          // 262183: multi-value container
          if (jdo.getObjectType() == 262183) {
            // Multi-value container positions are converted to pixels here, while field positions
            // are passed on in report units.
            currentTimeMillis(((DSMultiValueContainer) jdo), pw, getColumnName(getCommunicator(jdo)), getColumnName(getCompInfoForDHTML(jdo)));
          } else {
            buildActionList(((DSField) jdo), pw, getCommunicator(jdo), getCompInfoForDHTML(jdo));
          }
        }

        indent(pw, --canConvertToCrosstab);
        pw.print("</form>");
      }
    }
    fillColor = false;
  }

  //==========================crosstab part==========================
  private int getCrosstabLogic(DSChartPlatform dsObj) {
    try {
      String subReportKey = DToolkit.getSubReportKey(DHTMLService.getInstance().getDHTMLRptSheet(addElement,
          after_search_action, append), dsObj);

      // Objects registered as DHTML objects under this sub-report key never get a drill operation.
      if (getDHTMLSkinImagePath(subReportKey, dsObj.getTemplate().getInstName())) {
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

  private int getCurKey(DSPicture dsObj) {
    try {
      Propertiable prop = null;
      boolean isHL = true;

      JetRptPicture rptObj = (JetRptPicture) dsObj.getTemplate();
      String subReportKey = DToolkit.getSubReportKey(DHTMLService.getInstance().getDHTMLRptSheet(addElement,
          after_search_action, append), dsObj);

      String instName = "";
      if (dsObj.getTemplate() instanceof JetRptObject) {
        JetRptObject rptcocp = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject) dsObj
            .getTemplate(), new String[]{"SectionObject", "NewTable"});
        if (rptcocp != null) {
          instName = rptcocp.getInstName();
        }
      }

      boolean beDHTMLObject = getDHTMLSkinImagePath(subReportKey, instName);
      DSSection section = dsObj.getSection();
      // Drilling is offered only for non-DHTML objects in a grouped section that is not the root
      // group.
      if (!beDHTMLObject && getCurResolution(section)
          && !getCurX(section)) {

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

  private int getCurPageNum(DSField dsObj) {
    try {
      Propertiable prop = null;
      boolean isHL = true;

      JetRptField rptObj = (JetRptField) dsObj.getTemplate();
      String subReportKey = DToolkit.getSubReportKey(DHTMLService.getInstance().getDHTMLRptSheet(addElement,
          after_search_action, append), dsObj);

      String instName = "";
      if (dsObj.getTemplate() instanceof JetRptObject) {
        JetRptObject rptcocp = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject) dsObj
            .getTemplate(), new String[]{"SectionObject", "NewTable"});
        if (rptcocp != null) {
          instName = rptcocp.getInstName();
        }
      }

      boolean beDHTMLObject = getDHTMLSkinImagePath(subReportKey, instName);
      DSSection section = dsObj.getSection();
      if (!beDHTMLObject && getCurResolution(section)
          && !getCurX(section)) {

        boolean beHlBase = false;
        prop = rptObj.getPropertyByName("GotoDetail");
        // Without a GotoDetail property, only a DB field (type 258) can drill, and then only when
        // its summary flag is set.
        if (prop == null) {
          // 258: DB field
          if (dsObj.getObjectType() == 258) {
            beHlBase = ((JetRptDBField) (Object) rptObj).beSummary();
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
   * block drilling, and a report, crosstab or new table ends the walk with 0. When getBounds is
   * set, the first section object found returns 104 unless it is HDS. With getBounds off, section
   * objects are passed through.
   */
  public static int getToDetailOP(JetRptObject rptObj) {
    JetRptObject obj = rptObj;
    while (true) {
      if (obj instanceof JetRptReport) {
        break;
      }
      obj = (JetRptObject) obj.getParent();
      boolean tableDetail = ((Object) obj instanceof JetRptDetailPanel || (Object) obj instanceof JetRptTableDetail);
      if (tableDetail) {
        return 0;
      } else if ((Object) obj instanceof JetRptSectionPageHeader || (Object) obj instanceof JetRptSectionPageFooter) {
        return 0;
      } else if (obj instanceof JetRptCTCrossTab) {
        break;
      } else if (obj instanceof JetRptSectionObject && getBounds) {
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

  static boolean getCurResolution(DSSection section) {
    return DSResultKit.hasGroup(section);
  }

  static boolean getCurX(DSSection section) {
    return DSResultKit.isRootGroup(section);
  }

  private String getCurY(String instId, int totalPgNums, int curPageNum) {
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

  private String getCurrentRender(String s) {
    if (s != null && s.length() > 0) {
      // '&' must be replaced first, otherwise the '&' of the entities added by the later passes
      // would be escaped again. Spaces become &nbsp; so runs of spaces survive in HTML.
      s = getDHTMLCssPath(getDHTMLCssPath(getDHTMLCssPath(getDHTMLCssPath(getDHTMLCssPath(s, '&',
          "&amp;"), '<', "&lt;"), '>', "&gt;"), ' ', "&nbsp;"), '"', "&quot;");
    }
    return s;
  }

  private String getDHTMLConfig(String s) {
    if (s != null && s.length() > 0) {
      // Same escaping as getCurrentRender, but spaces are kept as they are.
      s = getDHTMLCssPath(getDHTMLCssPath(getDHTMLCssPath(getDHTMLCssPath(s, '&', "&amp;"),
          '<', "&lt;"), '>', "&gt;"), '"', "&quot;");
    }
    return s;
  }

  /**
   * Replaces every occurrence of oldChar with newStr, and returns s itself when oldChar is absent.
   * For example, ("a&b&c", '&', "&amp;") gives "a&amp;b&amp;c". The initial capacity is only a
   * hint, and the buffer grows as needed.
   */
  private String getDHTMLCssPath(String s, char oldChar, String newStr) {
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


  private void getDHTMLJsPath() {
    for (int i = 0; i < fillRect.length; i++)
      fillRect[i] = 0;
  }


  private String getDHTMLRptSet(DSField dsObj) {
    String str = dsObj.getText();
    // When the value does not come from the database, the WebValue property replaces the field
    // text.
    if (!((Boolean) dsObj.getPropertyByName("ValueFromDB").getObject()).booleanValue()) {
      str = (String) dsObj.getPropertyByName("WebValue").getObject();
    }
    return str;
  }


}
