package jet.webreport.service.builder;
import com.jinfonet.util.JDLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.CrosstabLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.Propertiable;

public class PortletExportReportBuilder {

	private int getBackground = 0;

	private int canConvertToCrosstab = 0;
	private boolean ds = false;
	private String after_search_action = null;
	private int convertInchToPixel = 100;
	private Hashtable fid;
	private String getCells = null;
	private boolean elements = false;
	private boolean getBottomAttachPosY = false;
	private boolean fillColor;
	private Map canConvertToChart;
	private String escape;
	private boolean elementAt = false;
	private boolean doubleValue = false;
	private boolean formatP;

	/**
	 * Writes the crosstab as HTML: an outer div, then a table with one tr per grid row, and a td
	 * holding a positioned div per cell. Both arguments are checked before anything is written.
	 * canConvertToCrosstab is the indent depth: each opening tag raises it by one and each closing
	 * tag lowers it, so a normal return leaves it where it started.
	 */
	void ds(DSCrossTab crossTab, PrintWriter out, int z)  throws JDException {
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
		
		int x = getColumnName(getX(crossTab,z));
		int y = getColumnName(getY(crossTab,z));
		int w = getColumnName(crossTab.getWidth());
		int h = getColumnName(crossTab.getHeight());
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
		
		// When elementAt is set, the template is never cast and the defaults stay true, so the
		// check below always turns canExpandData off.
		if(!elementAt) {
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
		// getBottomAttachPosY is set.
		if(columnTotalOnTop || rowTotalOnTop || suppressGroundTotal != 0 || isTableStyle != false) {
			canExpandData = false;
		}
		
		if(suppressRowSubTotal && suppressColumnSubTotal) {
			canExpandData = false;
		}
		
		if(!getBottomAttachPosY) {
			canExpandData = false;
		}
		// className is always empty here, so it always comes from getColSpan.
		if(!notEmpty(className)) {
			className = getColSpan(crossTab);
		}
		StringBuffer buf = new StringBuffer(512);
		String sstring = style(crossTab);
		// Hasborder must exist and hold a Boolean, or unboxing throws.
		boolean bs = (Boolean) (crossTab.getPropertyByName("Hasborder").getObject());
		int ni = 0;
		if(bs) {	
			// Border width in pixels, never below 1 when borders are on: 100 gives 1, 250 gives 2,
			// 50 gives 1.
			ni = (convertInchToPixel / 100) == 0 ? 1 : (convertInchToPixel / 100);
		}
		Color bc = (Color) crossTab.getPropertyByName("BorderColor").getObject();
		indent(buf, canConvertToCrosstab++);
		String sstring1 = sstring + " z-index:" + getBackground + "; ";
		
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
		
		if(ds && !elementAt) {
			StringBuffer buf1 = new StringBuffer();
			buf1.append("RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"").append(formatP("level", fid("componentDiv")));
			
			buf.append(buf1.toString());
			
			// Only position 2 marks the crosstab as movable.
			int position = ((JRObjectTemplate) (crossTab.getTemplate())).position.intValue();
			
			if(position == 2)
				buf.append(" CANMOVE=\"TRUE\"" );
				
			buf.append(getDHTMLServletUrl(crossTab, crossTab.getTemplate().getInstName()));
				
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
		
		buf.append(" styleName=").append(after_search_action(styleName)).append(" ");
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
			indent(sb, canConvertToCrosstab++);
			sb.append("<table border=0 cellpadding=0 cellspacing=0 style=\"").append("height:").append(h).append("px;").append(" width:").append(w).append("px;" + "\"");
			sb.append(" colDimension=").append("\"").append(colD).append("\"").append(" ");
			sb.append(" rowDimension=").append("\"").append(rowD).append("\"").append(" ");
			sb.append(">");
			out.print(sb.toString());
		}
		
		for(int i = 0; i<len; i++) {
			Vector vec = (Vector) gridInfos.elementAt(i);
			StringBuffer tabVec = new StringBuffer(128);
			indent(tabVec, canConvertToCrosstab++);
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
				int width = getColumnName(ctg.bgRect.width);
				int height = getColumnName(ctg.bgRect.height);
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
								if(i < colCount - 1) {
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
					String fh = getColumnIndex(gf);
					isExpaned = doubleValue(fh, ctg.isExpanded());
				}
				StringBuffer str = new StringBuffer(128);
				indent(str, canConvertToCrosstab++);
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
						str.append(" background-color: #").append(getCells(cellBackgroundColor)).append(";");			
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
						str.append(" border-color:").append(getCells(bc)).append("; ");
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
				indent(str, canConvertToCrosstab++);
				str.append("<div style=\"position:relative;");
				// The inner div shrinks by the borders drawn on the cell. For example, width 80
				// with ni 1 in the last column gives 80 - 1 - 1 = 78.
				str.append(" width:").append(width - ni - (unit ? ni : 0)).append("px;").append("height:").append(height - ni - (measurement ? ni: 0)).append("px; \"");
				
				if(ctg.type == 1) {
					str.append(" header=\"col\"" );
				} else if(ctg.type == 2) {
					str.append(" header=\"row\"" );
				}
				
				if(ds && !elementAt) {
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
							iTop = getColumnName(field.getY() - y0) + 3;
						}
						String imgSrc = escape + "blank.gif";
						String imgState = "";
						if(tableRow != 0) {
							imgSrc = escape + (isExpaned ? "expanded_nt.gif" : "collapsed_nt.gif");
							imgState = "onclick='cRow(this);'";
						} else if(tableColumn != 0) {
							imgSrc = escape + (isExpaned ? "expanded_nt.gif" : "collapsed_nt.gif");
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
					canConvertToChart((DSField) gf, out, xf, yf, 1, 0);
				}
				StringBuffer str1 = new StringBuffer(128);
				// Closes the inner div and the td, undoing the two depth steps taken when they
				// were opened.
				indent(str1, --canConvertToCrosstab);
				str1.append("</div>");
				indent(str1, --canConvertToCrosstab);
				str1.append("</td>");
				out.print(str1.toString());	
			}
			StringBuffer str2 = new StringBuffer(128);
			indent(str2, --canConvertToCrosstab);
			str2.append("</tr>");
			out.print(str2.toString());
		}
		StringBuffer str3 = new StringBuffer(128);
		if(gridInfos.size() > 0) {
			StringBuffer str4 = new StringBuffer(128);
			indent(str4, --canConvertToCrosstab);
			str4.append("</table>");		
			out.print(str4.toString());
		}
		StringBuffer str5 = new StringBuffer(128);
		
		indent(str5, --canConvertToCrosstab);
		str5.append("</div>");
		out.print(str5.toString());
	}
	
	void elementAt(DSSection section, PrintWriter out, int z) throws JDException {
		// Passes null as the last argument.
		elements(section, out, z, null);
	}
	


}
