package jet.webreport.service.builder;
import com.jinfonet.util.JDLog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPicture;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.util.ImageLoader;
import jet.util.Propertiable;
import jet.web.dhtml.RptToolkit;
import jet.web.dhtml.SectionInfo;

public class PortletExportReportBuilder {

	static final String[] DEFAULT_SHADOW_WIDTH = new String[] { "left", "right", "center", "justify" };
	
	private Map buildDynamicSrc;
	// current indent level of the generated markup
	private int canConvertToCrosstab = 0;
	private int close = 96;
	private int contains = 96;
	private int convertInchToPixel = 100;
	// design mode: adds resize / move attributes
	private boolean ds = false;
	// plain output: no links, events or section metadata
	private boolean elementAt = false;
	// link and detail reports disabled
	private boolean elements = false;
	private boolean encode = false;
	private Hashtable fid;
	private int[] fillRect;
	private boolean formatP;
	private boolean formatS = false;
	// z-index of the child currently being written
	private int getBackground = 0;
	ImageEngine getBlockedInstName = null;
	// draws container borders around report header / footer panels
	private boolean getBottomAttachIndex = false;
	// compact mode
	private boolean getBottomAttachPosX = true;
	private boolean getBottomAttachPosY = false;
	private Communicator getBytes = null;
	private String getCells = null;

	void elements(DSSection section, PrintWriter writer, int offset, SectionInfo info) throws JDException {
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
		
		bottomAttachPosX = getBottomAttachPosX(section, offset);
		bottomAttachPosY = getBottomAttachPosY(section, offset);
		typeForFlex = -1;
		delta = this.getColumnIndex((JRObjectResult) section);
		String s11 = "section";

		String columnSpanStr = this.getColSpan((JRObjectResult) section);

		StringBuffer sb = new StringBuffer(512);
		DSTemplatible temp = section.getTemplate();

		String style = this.style((JRObjectResult) section);

		indent(sb, canConvertToCrosstab++);

		sb.append("<div class=\"").append(columnSpanStr).append("\" id=\"").append(this.fid(temp.getInstName())).append("\" ");
		if (info != null && elementAt == false) {
			int borderwidth[] = new int[4];
			if (section.getPropertyByName("BorderWidth") != null && getBottomAttachPosX == false) {
				int i6 = getColumnName(((Number) section.getPropertyByName("BorderWidth").getObject()).intValue());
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
			if (!getBottomAttachPosX)
				sb.append("\" borderWidth=\"" + "[" + borderwidth[0] + "," + borderwidth[1] + "," + borderwidth[2] + "," + borderwidth[3] + "]\"");
		}

		sb.append(" objtype=\"").append(s11).append("\"").append(formatP("componentType", String.valueOf(section.getObjectType()))).append(" dsid=\"").append(delta).append(
				"\" style=\"z-index: 0; background-color: transparent; left: ").append(getColumnName(depth)).append("px; top: ").append(getColumnName(y)).append("px; width: ")
				.append(getColumnName(bottomAttachPosX)).append("px; height: ").append(getColumnName(bottomAttachPosY)).append("px;");
		sb.append(style);
		boolean bln409 = true;
		if (null != info) {
			bln409 = info.isShow();
			sb.append(" visibility: ").append(bln409 ? "" : "hidden").append(";");
		}
		sb.append("\"");
		if (info != null && elementAt == false) {
			if (type == 515)
				sb.append(" expand=\"").append(null == info ? "true" : String.valueOf(info.isExpand())).append("\"");
			else if (type == 519)
				sb.append(" tileDetailSection=\"").append(null == info ? "true" : String.valueOf(info.isTileDetailSection())).append("\"");
			else if (type == 518)
				sb.append(" expandWithHeader=\"").append(null == info ? "true" : (elementAt == false ? String.valueOf(info.isExpandWithHeader()) : "true")).append("\"");
		}

		 sb.append(" panel_inst_name=\"");
		 sb.append(escapeAttribute(section.getTemplate().getInstName()));
		 sb.append("\" ");
		if (ds == true && elementAt == false) {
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

			getBackground = children.size() - childrenIndex;

			DEFAULT_SHADOW_WIDTH(rawobject, writer, y);
		}

		indent(writer, --canConvertToCrosstab);
		writer.print("</div>");

		p = section.getPropertyByName("Background");
		Propertiable pExternalCSSClassValue = temp.getPropertyByName("ExternalCSSClassValue");
		if (p != null && p.getObject() instanceof Color || pExternalCSSClassValue != null && !((String) pExternalCSSClassValue.getObject()).equals("")) {

			stringbuffer = new StringBuffer();
			indent(writer, canConvertToCrosstab);
			String cells = getCells((Color) p.getObject());
			if (pExternalCSSClassValue == null || ((String) pExternalCSSClassValue.getObject()).equals("")) {
				style = style + " background-color: #" + cells + "; ";
			}
			stringbuffer.append("<div class=\"").append(columnSpanStr).append("\" pid=\"").append(delta).append(
					"\" style=\"z-index: -2; border-color: transparent; left: ").append(getColumnName(depth)).append(
					"px; top: ").append(getColumnName(y));

			stringbuffer.append("px; width: ").append(getColumnName(bottomAttachPosX)).append("px; height: ").append(getColumnName(bottomAttachPosY)).append("px;").append(" visibility: ")
					.append(bln409 ? "" : "hidden").append(";").append(style).append("\">").append("</div>");

			writer.print(stringbuffer.toString());
		}

		if (getBottomAttachIndex && bottomAttachPosX > 0 && bottomAttachPosY > 0) {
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

				indent(writer, canConvertToCrosstab++);
				writer.print("<div class=\"containerBorder\" pid=\"" + delta + "\"" + formatP("style", "position:absolute; z-index:-100; " + "border-top-width:"
						+ _topWidth + "px; " + "border-bottom-width:" + bottomWidth + "px; " + "border-left-width:" + _leftWidth + "px; " + "border-right-width:" + rightWidth + "px;"
						+ formatS(getColumnName(depth) - 1, getColumnName(y) - 1, getBottomAttachPosX ? getColumnName(bottomAttachPosX) + 2 : getColumnName(bottomAttachPosX), getBottomAttachPosX ? getColumnName(bottomAttachPosY) + 2
								: getColumnName(bottomAttachPosY)) + "overflow: hidden;" + styleNew)
						+ ">");

				indent(writer, --canConvertToCrosstab);
				writer.print("</div>");
			} else if (section.getTemplate() instanceof JetRptFooterPanel) {
				indent(writer, canConvertToCrosstab++);
				writer.print("<div class=\"containerBorder\" pid=\"" + delta + "\"" + formatP("style", "position:absolute; z-index:-100;"
						+ "border-top-width:1px; border-bottom-width:1px; border-left-width:0px; border-right-width:0px;"
						+ formatS(getColumnName(depth) - 1, getColumnName(y) - 1, getBottomAttachPosX ? getColumnName(bottomAttachPosX) + 2 : getColumnName(bottomAttachPosX), getBottomAttachPosX ? getColumnName(bottomAttachPosY) + 2
								: getColumnName(bottomAttachPosY)) + "overflow: hidden;" + styleNew)
						+ ">");

				indent(writer, --canConvertToCrosstab);
				writer.print("</div>");
			}

		}
	}

	void encode(DSPicture picture, PrintWriter writer, int j) throws JDException {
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
			imageInfo = getBlockedInstName.getImage(color, selection, picture);
			image = imageInfo.getImage();
			type = imageInfo.getType();
			d = new Dimension(image.getWidth(null), image.getHeight(null));
		}
		int imageX = exist ? getColumnName((imageInfo.getX() * convertInchToPixel / 100)) - fillRect[1] : getColumnName(getX(picture, j));
		int imageY = exist ? getColumnName((imageInfo.getY() * convertInchToPixel / 100)) - fillRect[0] : getColumnName(getY(picture, j));
		int imageWidth = exist && !selection ? (new Double(d.getWidth())).intValue() * convertInchToPixel / 100 * close / contains : getColumnName(getBottomAttachPosX(picture, j));
		int imageHeight = exist && !selection ? (new Double(d.getHeight())).intValue() * convertInchToPixel / 100 * close / contains : getColumnName(getBottomAttachPosY(picture, j));
		StringBuffer stringbuffer = new StringBuffer(128);
		indent(writer, canConvertToCrosstab++);
		String detailReport = (String) picture.getPropertyByName("DetailReport").getObject();
		int linkInfo = 0;
		if (!elementAt) {
			boolean hasLink = RptToolkit.hasLink(picture);
			if ((notEmpty(detailReport)) || hasLink) {

				JetLink link = ((JetRptPicture) picture.getTemplate()).link;
				if (hasLink) {
					linkInfo = 1;
					if (!link.linkReport()) {
						int linkCondition = picture.getLinkCondition();
						String href = getBytes.getLinkedInfo(linkCondition);
						if (href.indexOf(":") == -1)
							href = "http://" + href;

						String target = ((JetRptPicture) picture.getTemplate()).linkURLTargetFrame.getCurKey();
						writer.print("<a noWrap" + formatP("href", href) + formatP("target", "_" + target));
					} else {
						if ((!this.elements)) {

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
					if ((!this.elements)) {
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
				int key = getCurKey(picture);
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
				formatP("class", getColSpan((JRObjectResult) picture))).append(formatP("id", instName)).append(" style=\"").append("z-index:").append(getBackground).append(
				"; left:").append(getColumnName(getX(picture, j))).append("px; top:").append(
				getColumnName(getY(picture, j))).append(
				"px; width: " + getColumnName(getBottomAttachPosX(picture, j))).append(
				"px; height: " + getColumnName(getBottomAttachPosY(picture, j))).append("px;\"");
		if ((ds) && elementAt == false) {
			stringbuffer.append(" RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"");
			stringbuffer.append(" level=\"").append(fid("componentDiv")).append("\"");
			int position = ((JRObjectTemplate) picture.getTemplate()).position.intValue();
			if (position == 2)
				stringbuffer.append(" CANMOVE=\"TRUE\"");
		}
		stringbuffer.append(">");
		indent(stringbuffer, canConvertToCrosstab);
		stringbuffer.append("<img style=\"position:absolute; border-width:0px; left:").append(imageX).append(
				"px; top:").append(imageY).append("; width:").append(imageWidth).append(
				"px; " + "height:").append(imageHeight).append(
				"px;\" src=\"" + (exist ? buildDynamicSrc(image, type) : "") + "\"");
		String alt = (String) picture.getPropertyByName("Alt").getObject();
		String title = (String) picture.getPropertyByName("Title").getObject();
		if (!alt.equals(""))
			stringbuffer.append(" alt=\"").append(escapeAttribute(alt)).append("\"");
		if (!title.equals(""))
			stringbuffer.append(" title=\"").append(escapeAttribute(title)).append("\"");
		// pointer cursor when the picture is wrapped in a link
		if (linkInfo != 0) {
			stringbuffer.append(" style=\"cursor:pointer;\" ");
		}
		boolean disabled = ((Boolean) picture.getPropertyByName("Disabled").getObject()).booleanValue();
		if (!elementAt && !disabled) {
			int index = eventArray.length;
			while (--index >= 0) {
				Object obj = ht.get(eventArray[index]);
				String string = obj.toString();
				if (notEmpty(string))
					stringbuffer.append(eventArray[index]).append("=\"").append(string).append("\" ");
			}
		}
		stringbuffer.append('>');
		indent(stringbuffer, --canConvertToCrosstab);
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


}
