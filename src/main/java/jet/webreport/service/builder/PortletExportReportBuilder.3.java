package jet.webreport.service.builder;
import com.jinfonet.util.JDLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSField;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.util.Propertiable;

public class PortletExportReportBuilder
{
  private boolean ds = false;
  private Hashtable fid;
  private String after_search_action = null;
  private String getCells = null;
  private int getBackground = 0;
  private Map buildDynamicSrc;
  private int clear = 96;
  private int canConvertToCrosstab = 0;
  private String append = null;
  private boolean elementAt = false;
  private boolean formatP;
  private boolean formatS = false;
  static final String[] DEFAULT_SHADOW_WIDTH = { "left", "right", "center", 
    "justify" };

  /**
   * Writes one table object as nested HTML: an outer div, then table, tr and td, with each cell
   * holding two divs that host its child objects. Indentation depth lives in canConvertToCrosstab
   * across calls. Every increment on an opening tag is therefore matched by a decrement when that
   * tag closes. An unbalanced change shifts the indentation of everything written afterwards.
   */
  void append(DSTableObject tableObject, PrintWriter writer, int index) throws JDException {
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
    int x = getColumnName(getX(tableObject, index));
    int y = getColumnName(getY(tableObject, index));
    int width = getColumnName(tableObject.getWidth());
    int height = getColumnName(tableObject.getHeight());
    String dsid = getColumnIndex(tableObject);

    String objType = "tableobject";
    String instName = tableObject.getTemplate().getInstName();
    String cssClass = "";

    String style = style(tableObject);

    if (!notEmpty(cssClass)) {
      cssClass = getColSpan(tableObject);
    }
    indent(buffer, this.canConvertToCrosstab++);
    // The z-index comes from getBackground as it was left by the previous child loop, not from
    // this table.
    String divStyle = style + " z-index:" + this.getBackground + "; ";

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

    // Resize, move and position attributes are emitted only when ds is set and elementAt is not.
    if ((this.ds) && (!this.elementAt)) {
      buffer.append("RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");

      buffer.append(formatP("level", fid("componentDiv")));

      if (((JRObjectTemplate)tableObject.getTemplate()).position
        .intValue() == 2) {
        buffer.append(" CANMOVE=\"TRUE\"");
      }

      buffer.append(getDHTMLServletUrl(tableObject, 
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

    buffer.append(" styleName=" + after_search_action(styleName) + 
      " ");
    buffer.append(">");

    if (tableObject.getTotalBlockNum() > -1) {
      int blockNum = 0;
    }

    // Each border-width property must exist and hold a Number. A missing one fails with
    // NullPointerException, and a non-number with ClassCastException.
    Propertiable borderTopProp = tableObject
      .getPropertyByName("border-top-width");
    int borderTop = getColumnName(((Number)borderTopProp.getObject())
      .intValue());
    Propertiable borderLeftProp = tableObject
      .getPropertyByName("border-left-width");
    int borderLeft = getColumnName(((Number)borderLeftProp.getObject())
      .intValue());
    Propertiable borderBottomProp = tableObject
      .getPropertyByName("border-bottom-width");
    int borderBottom = getColumnName(((Number)borderBottomProp.getObject())
      .intValue());
    Propertiable borderRightProp = tableObject
      .getPropertyByName("border-right-width");
    int borderRight = getColumnName(((Number)borderRightProp.getObject())
      .intValue());

    List rows = tableObject.getCells();

    // With no rows, only the outer div is written.
    if (rows.size() > 0) {
      indent(buffer, this.canConvertToCrosstab++);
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
        indent(buffer, this.canConvertToCrosstab++);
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

          int cellWidth = getColumnName(cell.getWidth());
          int cellHeight = getColumnName(cell.getHeight());

          int rowSpan = cell.getRowSpan();
          int colSpan = cell.getColSpan();

          // Horizontal tables are rendered transposed, so row span and column span swap.
          if (tableObject.isHorizontal()) {
            rowSpan = cell.getColSpan();
            colSpan = cell.getRowSpan();
          }

          String cellClass = getColSpan(cell);

          Vector children = cell.getChildren();

          indent(buffer, this.canConvertToCrosstab++);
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

          if ((this.ds) && (!this.elementAt)) {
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

              background = background + " background-color: #" + getCells(color) + ";";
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

          indent(buffer, this.canConvertToCrosstab++);

          Propertiable cellBorderTopProp = 
            cell.getPropertyByName("border-top-width");
          int cellBorderTop = getColumnName(((Number)cellBorderTopProp
            .getObject()).intValue());
          Propertiable cellBorderLeftProp = 
            cell.getPropertyByName("border-left-width");
          int cellBorderLeft = getColumnName(((Number)cellBorderLeftProp
            .getObject()).intValue());
          Propertiable cellBorderBottomProp = 
            cell.getPropertyByName("border-bottom-width");
          int cellBorderBottom = getColumnName(((Number)cellBorderBottomProp
            .getObject()).intValue());
          Propertiable cellBorderRightProp = 
            cell.getPropertyByName("border-right-width");
          int cellBorderRight = getColumnName(((Number)cellBorderRightProp
            .getObject()).intValue());

          buffer.append("<div style=\"position:relative;");

          buffer.append(" width:" + (cellWidth - cellBorderLeft - cellBorderRight))
            .append(
            "px;height:" + (cellHeight - cellBorderTop - cellBorderBottom) + "px; \"");

          buffer.append(" >");

          indent(buffer, this.canConvertToCrosstab++);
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
              this.getBackground = children.size() - childIndex;
              if ((child instanceof DSField))
              {
                // The field is moved up and left by the cell's top and left border, converted at
                // resolution clear (96), so its position is relative to the inner div.
                buildDynamicSrc((DSField)child, writer, 
                  ((DSField)child).getX() - Unit.convertPixelToUnit(cellBorderLeft, this.clear), 
                  ((DSField)child).getY() - Unit.convertPixelToUnit(cellBorderTop, this.clear), 
                  2);
              } else {
                DEFAULT_SHADOW_WIDTH(child, writer, 
                  0);
              }
            }
          }
          // A fresh buffer keeps markup that was already written from being printed twice. The
          // closing tags gathered from here on are flushed with the next cell's opening tags, or
          // at the end of the method.
          buffer = new StringBuffer(512);

          indent(buffer, --this.canConvertToCrosstab);
          buffer.append("</div>");
          indent(buffer, --this.canConvertToCrosstab);
          buffer.append("</div>");
          indent(buffer, --this.canConvertToCrosstab);
          buffer.append("</td>");
        }

        indent(buffer, --this.canConvertToCrosstab);
        buffer.append("</tr>");
      }
      indent(buffer, --this.canConvertToCrosstab);
      buffer.append("</table>");
    }
    indent(buffer, --this.canConvertToCrosstab);
    buffer.append("</div>");
    // The remaining closing tags, including those of the last cell, are written here.
    writer.print(buffer.toString());
  }
}
