package jet.webreport.service.builder;
import com.jinfonet.util.JDLog;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroupControlImg;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSOLEObj;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSectionObject;
import jet.report.tabular.JetRptTabularCell;
import jet.web.dhtml.DHTMLConfig;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.SectionInfo;

public class PortletExportReportBuilder
{
  static final String[] DEFAULT_SHADOW_WIDTH = { "left", "right", "center", "justify" };

  static final String[] ENGLISH = { "middle", "text-top", "text-bottom" };

  static final String[] QOIV = { "default", "rect", "circle", "poly" };
  static final String[] YELLOW = { "TopLine", "LeftLine", "BottomLine", "RightLine" };
  static final String[] abs = { "none", "solid", "dashed", "dotted", "dotted", "double" };
  static final Hashtable add = new Hashtable();

  private String addElement = null;
  private String after_search_action = null;
  private String append = null;

  boolean beSummary = false;
  String bgRect = "";
  String blColumnName = "";
  String black = "";
  private Hashtable booleanValue = null;
  private int canConvertToCrosstab = 0;
  private StringBuffer createChildren;
  private boolean ds = false;

  private boolean elementAt = false;
  private boolean encode = false;
  private JRObjectResult equals;
  private Vector equalsIgnoreCase = null;
  private Hashtable err;
  private Hashtable error;
  private String escape;

  private Hashtable fid;
  private boolean formatP;

  private boolean formatS = false;

  static final String[] getAggInfo;
  private static DHTMLService getAlt;
  private static DHTMLConfig getAutoRefreshALLDataTime;
  private int getBackground = 0;
  private String getBorderWidth;
  private boolean getBottomAttachIndex = false;
  private boolean getBottomAttachPosX = true;
  private boolean getBottomAttachPosY = false;

  /**
   * Writes one report object as HTML by dispatching on its class first and then on its numeric
   * type. Invisible objects write nothing. The branch order matters because a later type-mask test
   * would also match some types handled earlier.
   */
  private void DEFAULT_SHADOW_WIDTH(JRObjectResult obj, PrintWriter out, int y)
    throws JDException
  {
    boolean invisible = obj.getTemplate().getInvisible(obj);
    int type = obj.getObjectType();
    if (invisible)
      return;
    // A body lays out its children against its own start Y, not the y passed in. Sections and text
    // boxes are always written with 0.
    if ((obj instanceof DSBody))
      abs((DSBody)obj, out, ((DSBody)obj).getStartYPos());   else if ((obj instanceof DSTabular))
      add((DSTabular)obj, out, y);   else if ((obj instanceof DSTableObject))
      append((DSTableObject)obj, out, y);   else if ((obj instanceof DSCrossTab))
      ds((DSCrossTab)obj, out, y);   else if ((obj instanceof DSParagraph))
      bgRect((DSParagraph)obj, out, y);   else if ((obj instanceof DSParagraphText))
      blColumnName((DSParagraphText)obj, out, y);   else if ((obj instanceof DSSection))
      elementAt((DSSection)obj, out, 0);   else if ((obj instanceof DSTextBox))
      black((DSTextBox)obj, out, 0);   else if ((obj instanceof DSGroupControlImg))
    {
      // Group control images are written only while this flag is set; otherwise they are skipped
      // silently.
      if (this.getBottomAttachPosY)
        ENGLISH((DSGroupControlImg)obj, out, 0);
    }
    else if (type == 16385)
    {
      QOIV((DSContainer)obj, out, 0, 0, ((DSContainer)obj).getY());
    }
    else if ((type & 0x40) == 64)
    {
      // Of the types carrying the 0x40 bit, only 71 produces output.
      if (type == 71)
        equalsIgnoreCase((DSChartPlatform)obj, out, y);
    }
    else if ((type & 0x80) == 128)
    {
      // Of the types carrying the 0x80 bit, only exactly 128 is written as a picture.
      if (type == 128)
      {
        encode((DSPicture)obj, out, y);
      }
    }
    else if ((type & 0x100) == 256)
    {
      booleanValue((DSField)obj, out);
    }
    else if (type == 4096)
    {
      equals((JRVisiableResult)obj, out, y);
    }
    else if ((obj instanceof DSOLEObj))
    {
      getAutoRefreshALLDataTime((DSOLEObj)obj, out, y);
    }
    else if (type == 23)
      escape((DSShape)obj, out);
    else if ((type & 0x10) == 16)
    {
      // Type 23 also has the 0x10 bit (23 = 16 + 7). It is routed to escape by the earlier test,
      // so this branch gets only the other 0x10 types.
      getAggInfo((DSShape)obj, out);
    }
    else if ((obj instanceof DSContainer))
      switch (type)
      {
      // These container types reach the switch because none carries the 0x10, 0x40, 0x80 or 0x100
      // bit tested above (for example 45 = 0x2D). Types not listed write nothing.
      case 33:
      case 37:
      case 45:
        beSummary((DSSubReport)obj, out, y);
        break;
      case 40:
        if (JDLog.isAd())
        {
          JDLog.print("##DHTML write map:" + "obj=" + obj);
        }
        error((DSMap)obj, out, y);
        break;
      case 262183:
        createChildren((DSMultiValueContainer)obj, out, y);
        break;
      default:
        break;
      }
  }

  /**
   * Writes the expand/collapse image for a group. The image defaults to expanded.
   */
  void ENGLISH(DSGroupControlImg obj, PrintWriter out, int y)
    throws JDException
  {
    StringBuffer sb = new StringBuffer();
    int left = getColumnName(getX(obj, y));
    int top = getColumnName(getY(obj, y));
    int right = getColumnName(getBottomAttachPosX(obj, y));
    int bottom = getColumnName(getBottomAttachPosY(obj, y));
    String imgId = obj.getTemplate().getInstName();
    String alt = (String)obj.getPropertyByName("Alt").getObject();
    String title = (String)obj.getPropertyByName("Title").getObject();

    Hashtable events = obj.getProperties();
    String expandImg = this.escape + "expanded_nt.gif";
    String collapseImg = this.escape + "collapsed_nt.gif";
    boolean state = true;
    String sid = getColumnIndex((DSSection)obj.getParent());
    // Without the elementAt flag, the saved SectionInfo of the enclosing section may decide the
    // state. An explicit "true"/other string in the error table for the same section id still
    // wins.
    if (!this.elementAt)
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
        // Each entry of err is an Object[] whose element 1 is a Hashtable of SectionInfo keyed by
        // section id.
        sec = this.err.get(c) == null ? null : (Hashtable)((Object[])(Object[])this.err.get(c))[1];

        if (sec != null)
          info = (SectionInfo)sec.get(sid);
      }
      if (sid != null)
      {
        if ((this.error != null) && (this.error.get(sid) != null))
          state = ((String)this.error.get(sid)).equalsIgnoreCase("true");
        else if (info != null)
          state = info.isExpand();
      }
      else if ((this.error != null) && (this.error.get(sid) != null))
      {
        state = ((String)this.error.get(sid)).equalsIgnoreCase("true");
      }
    }
    else if ((sid != null) && (this.error != null) && (this.error.get(sid) != null))
    {
      state = ((String)this.error.get(sid)).equalsIgnoreCase("true");
    }
    String[] eventNames = { "onclick", "onfocus", "onblur", "ondblclick", "onmousedown", "onmouseup", "onmouseover", "onmousemove", "onmouseout", "onkeypress", "onkeydown", "onkeyup", "onchange" };
    // canConvertToCrosstab is the indent depth. Each opened div increments it and its close
    // decrements it, so the two must stay paired.
    indent(sb, this.canConvertToCrosstab++);
    // getBackground is set by the parent's child loop. Earlier children get a higher z-index and
    // are drawn on top.
    String zIndexStr = " z-index:" + this.getBackground + "; ";
    sb.append("<div ").append(getColumnSpan(obj)).append(formatP("objtype", "groupcontrolImg")).append(formatP("componentType", String.valueOf(obj.getObjectType()))).append(formatP("class", getColSpan(obj))).append(formatP("id", imgId)).append(" style=\"" + "position: absolute;" + zIndexStr + "margin: 0px; overflow: hidden; padding: 0px; border-width:0px;" + zIndexStr + "left:").append(left).append("px; top:").append(top).append("px" + "; width: ").append(right).append("px" + "; height: ").append(bottom).append("px;\">");
    indent(sb, this.canConvertToCrosstab);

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
    indent(sb, --this.canConvertToCrosstab);
    sb.append("</div>");
    out.print(sb.toString());
  }

  /**
   * Tables get their own writer. Other containers are placed with the given x and left offsets.
   */
  private void QOIV(DSContainer obj, PrintWriter out, int x, int objLeft, int objTop)
    throws JDException
  {
    int type = obj.getObjectType();
    switch (type)
    {
    case 16385:
      YELLOW((DSTable)(Object)obj, out);
      break;
    default:
      formatP(obj, out, x, objLeft, objTop);
    }
  }

  void YELLOW(DSTable obj, PrintWriter out)
    throws JDException
  {
    // Children are written before the border, so the border is drawn after them.
    Rectangle bnd = formatS(obj, out);
    Vector children = obj.getChildren();

    if (children != null)
      getAlt(children, out, bnd, 0);
    if ((bnd != null) && (obj != null) && (obj.getTemplate().getShowBorder(obj)))
    {
      StringBuffer sb = new StringBuffer(256);
      indent(sb, this.canConvertToCrosstab);
      getBorderWidth(sb, bnd, Color.black, null);
      out.print(sb);
    }
  }

  /**
   * Both arguments are checked before anything is written, so a failure leaves no partial div.
   */
  void abs(DSBody obj, PrintWriter out, int y)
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
    int left = getColumnName(getX(obj, y));
    int top = getColumnName(getY(obj, y));
    int right = getColumnName(getBottomAttachPosX(obj, y));
    int bottom = getColumnName(getBottomAttachPosY(obj, y));
    String colSpan = "";

    String style = style(obj);

    // colSpan is empty at this point, so the class always comes from getColSpan.
    if (!notEmpty(colSpan))
      colSpan = getColSpan(obj);
    indent(out, this.canConvertToCrosstab++);
    out.print("<div" + formatP("class", colSpan) + formatP("id", fid(obj.getTemplate().getInstName()))

      + formatP("objtype", "dsbody") + formatP("componentType", String.valueOf(obj.getObjectType()))

      + getColumnSpan(obj) + formatP("style", style + formatS(left, top, right, bottom)) + ">");

    Vector children = obj.getChildren();
    int size = children.size();
    for (int i = 0; i < size; i++) {
      // With 3 children the z-indexes are 3, 2, 1, so the first child stacks highest.
      this.getBackground = (children.size() - i);
      DEFAULT_SHADOW_WIDTH(getRealObject((JRObjectResult)children.elementAt(i)), out, inScale);
    }
    indent(out, --this.canConvertToCrosstab);
    out.print("</div>");
  }

  void add(DSTabular obj, PrintWriter out, int y)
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
    String indexStr = getColumnIndex(obj);
    int left = getColumnName(getX(obj, y));
    int top = getColumnName(getY(obj, y));
    int right = getColumnName(getBottomAttachPosX(obj, y));
    int bottom = getColumnName(getBottomAttachPosY(obj, y));
    StringBuffer sb = new StringBuffer(512);
    String colSpan = "";
    String style = style(obj);

    if (!notEmpty(colSpan))
      colSpan = getColSpan(obj);
    indent(sb, this.canConvertToCrosstab++);

    String zIndexStr = style + " z-index:" + this.getBackground + "; ";
    sb.append("<div ").append("inst_name").append(" = \"").append(instName).append("\"").append(" class=\"").append(colSpan).append("\"").append(formatP("componentType", String.valueOf(obj.getObjectType()))).append("objtype=\"").append(type).append("\" dsid=\"").append(indexStr).append("\"").append(formatP("style", zIndexStr + formatS(left, top, right, bottom)));

    // Resize attributes are added only when ds is set and elementAt is not.
    if ((this.ds) && (!this.elementAt))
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
      addElement((DSTabularCell)getRealObject((JRObjectResult)children.elementAt(i)), out, obj.getStartYPos());
    }

    indent(out, --this.canConvertToCrosstab);
    out.print("</div>");
    // The outline is a sibling written after the tabular closes. With getBottomAttachPosX it grows
    // 1px on every side: a 100x50 box at (10,20) becomes 102x52 at (9,19).
    if (this.getBottomAttachIndex)
    {
      indent(out, this.canConvertToCrosstab++);
      // z-index -101 keeps this outline below the cell borders at -100.
      out.print("<div class=\"containerBorder\"" + formatP("style", "position:absolute; z-index:-101; border-top-width:1px; border-bottom-width:1px; border-left-width:1px; border-right-width:1px;" + formatS(left - 1, top - 1, this.getBottomAttachPosX ? right + 2 : right, this.getBottomAttachPosX ? bottom + 2 : bottom) + "overflow: hidden;") + ">");

      indent(out, --this.canConvertToCrosstab);
      out.print("</div>");
    }
  }

  void addElement(DSTabularCell obj, PrintWriter out, int y) throws JDException
  {
    if (JDLog.isAd())
    {
      JDLog.print("write tabular cell: " + obj);
    }
    String type = "tabularcell";
    String indexStr = getColumnIndex(obj);
    int left = getColumnName(getX(obj, y));
    int top = getColumnName(getY(obj, y));
    int right = getColumnName(getBottomAttachPosX(obj, y));
    int bottom = getColumnName(getBottomAttachPosY(obj, y));
    StringBuffer sb = new StringBuffer(512);
    String colSpan = getColSpan(obj);
    String instName = obj.getTemplate().getInstName();
    int colId = obj.getColumnIndex();
    int rowId = obj.getRowIndex();
    int colSpan1 = obj.getColumnSpan();
    int rowSpan = obj.getRowSpan();
    String style = style(obj);
    // Cells always use z-index 0; only their children are stacked by position.
    String zIndexStr = style + " z-index:0; ";

    indent(sb, this.canConvertToCrosstab++);
    sb.append("<div  class=\"").append(colSpan).append("\"").append("inst_name").append("=\"").append(instName).append("\"").append(" objtype=\"").append(type).append("\"").append(formatP("componentType", String.valueOf(obj.getObjectType()))).append("dsid=\"").append(indexStr).append("\"").append(formatP("style", zIndexStr + formatS(left, top, right, bottom)));

    if ((this.ds) && (!this.elementAt))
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
      this.getBackground = (children.size() - i);
      DEFAULT_SHADOW_WIDTH(getRealObject((JRObjectResult)children.elementAt(i)), out, obj.getStartYPos());
    }

    indent(out, --this.canConvertToCrosstab);
    out.print("</div>");
    if (this.getBottomAttachIndex)
    {
      indent(out, this.canConvertToCrosstab++);
      // A cell draws only its right and bottom lines, so neighbouring cells do not double the
      // shared edges. The box grows by 1px when getBottomAttachPosX is set.
      out.print("<div class=\"containerBorder\"" + formatP("style", "position:absolute; z-index:-100; border-top-width:0px; border-bottom-width:1px; border-left-width:0px; border-right-width:1px;" + formatS(left, top, this.getBottomAttachPosX ? right + 1 : right, this.getBottomAttachPosX ? bottom + 1 : bottom) + "overflow: hidden;") + ">");

      indent(out, --this.canConvertToCrosstab);
      out.print("</div>");
    }
  }

  /**
   * Returns the text before the first '<', so "ab<c" gives "ab". Text without '<' is returned
   * unchanged.
   */
  private String after_search_action(String str)
  {
    if (str.indexOf("<") != -1)
      return str.substring(0, str.indexOf("<"));
    return str;
  }
}
