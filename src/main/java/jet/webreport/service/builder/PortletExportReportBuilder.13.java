package jet.webreport.service.builder;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JDException;
import jet.JResource;
import jet.datastream.DSBody;
import jet.datastream.DSOLEObj;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.ImageEngine;
import jet.util.Propertiable;
import jet.web.dhtml.DHTMLConfig;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.SectionInfo;
import jet.web.dhtml.URLEncoder;

public class PortletExportReportBuilder {

	private String addElement = null;

	String bgRect = "";

	private int canConvertToCrosstab = 0;

	private int customeTarget = 0;

	private Hashtable err;

	private boolean fillColor;

	private boolean formatS = false;

	private static DHTMLConfig getAutoRefreshALLDataTime;

	private int getBackground = 0;

	ImageEngine getBlockedInstName = null;

	private boolean getBottomAttachPosX = true;

	private boolean getBottomAttachPosY = false;

	private String getCells = null;

	private boolean getChildren = true;

	/**
	 * Writes one OLE object as a positioned div holding an <object> element, with a matching
	 * <embed> built alongside in sb2. The Type, ClassID and CodeBase properties must exist and
	 * hold non-null strings, or a NullPointerException is thrown.
	 */
	void getAutoRefreshALLDataTime(DSOLEObj objectResults, PrintWriter pw,
			int offset) throws JDException {
		String dsid = getColumnIndex(objectResults);
		String objType = "oleobject";
		StringBuffer sb = new StringBuffer(256);
		StringBuffer sb2 = new StringBuffer(256);
		int left = getColumnName(getX(objectResults, offset));
		int top = getColumnName(getY(objectResults, offset));
		int width = getColumnName(getBottomAttachPosX(objectResults, offset));
		int height = getColumnName(getBottomAttachPosY(objectResults, offset));
		Hashtable han = objectResults.getProperties();
		String className = getColSpan(objectResults);

		String objStyle = style(objectResults);

		String type = (String) objectResults.getPropertyByName("Type")
				.getObject();
		String classid = (String) objectResults.getPropertyByName("ClassID")
				.getObject();
		String codebase = (String) objectResults.getPropertyByName("CodeBase")
				.getObject();

		// canConvertToCrosstab is the indent depth. It goes up twice here and down twice at the
		// end, and the two must stay balanced.
		indent(sb, canConvertToCrosstab++);
		// The shadow div uses getBackground - 1, so the object stays above its own shadow.
		objStyle += " z-index:" + getBackground + "; ";
		sb.append("<div id=\"").append(className).append("\" objtype=\"")
				.append(objType).append("\"")
				.append(formatP("componentType", String.valueOf(objectResults.getObjectType())))
				.append("dsid=\"").append(dsid).append("\" class=\"")
				.append(className).append("\"")
				.append(formatP("style", objStyle+formatS(left, top, width, height))).append(">");

		indent(sb, canConvertToCrosstab++);

		// The object markup goes inside a hidden textarea under the same condition that closes it
		// below. Both checks must stay identical, or the tags are left unbalanced.
		if ((deleteCharAt && customeTarget == 0)) {
			sb.append("<textarea style='display:none'>");
		}
		sb2.append("<embed");
		sb.append("<object");
		if (!classid.equals("")) {
			sb.append(" classid=\"" + "clsid:").append(classid).append("\"");
		}
		if (!codebase.equals("")) {
			sb.append(" codebase=\"").append(codebase).append("\"");
			indent(sb2, canConvertToCrosstab);
			sb2.append(" codebase=\"").append(codebase).append("\"");
		}
		if (!type.equals("")) {
			sb.append(" type=\"").append(type).append("\"");
			indent(sb2, canConvertToCrosstab);
			sb2.append(" type=\"").append(type).append("\"");
		}
		sb.append(" width=\"").append(width).append("\"");
		sb.append(" height=\"").append(height).append("\"");
		sb.append(">");
		indent(sb2, canConvertToCrosstab);
		sb2.append(" width=\"").append(width).append("\"");
		indent(sb2, canConvertToCrosstab);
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
					indent(sb, canConvertToCrosstab);
					indent(sb2, canConvertToCrosstab);
					// A bare file name (no path) is served through the report URL
					if ((key.toLowerCase().equals("src")
							|| key.toLowerCase().equals("filename") || key
							.toLowerCase().equals("archive"))
							&& (oleValue.indexOf("/") == -1)) {
						// For example, "a.swf" becomes bgRect + "?fileName=a.swf&channel_id=" +
						// addElement + "&jrd.param.dynamic=false".
						oleValue = bgRect + '?' + "fileName"
								+ '=' + URLEncoder.encode(oleValue) + "&channel_id="
								+ addElement + "&"
								+ "jrd.param.dynamic" + "=" + "false";
					}
					sb.append("<param name =\"").append(key.toLowerCase())
							.append("\" value=\"").append(oleValue)
							.append("\">");
					// When the embed is emitted, src is also repeated as a "movie" param.
					if (key.toLowerCase().equals("src")) {
						if (customeTarget != 0) {
							indent(sb, canConvertToCrosstab);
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
		// The embed is only nested inside the object when customeTarget is nonzero. Otherwise sb2
		// is built and discarded.
		if (customeTarget != 0) {
			indent(sb, canConvertToCrosstab);
			sb.append(sb2.toString());
		}
		sb.append("</object>");

		indent(sb, --canConvertToCrosstab);
		if (deleteCharAt && customeTarget == 0) {
			sb.append("</textarea>");
			sb.append("<object style='display:none;'></object>");
		}

		indent(sb, --canConvertToCrosstab);
		sb.append("</div>");
		pw.println(sb.toString());

	}

	/**
	 * Writes the evaluation banner. For imageSize 1, the left offset is 3.5 inches past the
	 * converted background.x and the top is 2 inches, both converted to pixels.
	 */
	void getBackground(Rectangle background, PrintWriter pw, int imageSize)
			throws JDException {
		int left = getColumnName(background.x)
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

		indent(result, canConvertToCrosstab++);
		// z-index 1000 keeps the banner above report objects.
		String style = "position:absolute; z-index:1000;"
				+ formatS(left, top, 256, Unit.convertInchToPixel(0.33))
				+ "color:#00ffff; " + "font-family:" + getChildren("Arial Narrow")
				+ "; text-align:center; " + "font-size:20pt;";
		result.append(
				"<div" + formatP("style", style) + ">").toString();
		indent(result, canConvertToCrosstab);
		result.append(context);

		indent(result, --canConvertToCrosstab);
		result.append("</div>");
		pw.print(result.toString());

	}

	// Draws the shadow along the right and bottom edges of the given box.
	void getBlockedInstName(JRVisiableResult sigleCell, PrintWriter pw, int x,
			int y, int width, int height) throws JDException {
		int c_x = x + getColumnName(guitools.PainterConstants.DEFAULT_SHADOW_WIDTH);
		int c_y = y + getColumnName(guitools.PainterConstants.DEFAULT_SHADOW_WIDTH);
		// With getBottomAttachPosX, one shadow width is taken off, otherwise two. For example, if
		// getColumnName gives 4, a width of 100 becomes 96 or 92.
		int c_w = width
				- (getBottomAttachPosX ? getColumnName(guitools.PainterConstants.DEFAULT_SHADOW_WIDTH)
						: 2 * getColumnName(guitools.PainterConstants.DEFAULT_SHADOW_WIDTH));
		int c_h = height
				- (getBottomAttachPosX ? getColumnName(guitools.PainterConstants.DEFAULT_SHADOW_WIDTH)
						: 2 * getColumnName(guitools.PainterConstants.DEFAULT_SHADOW_WIDTH));

		int off = getColumnName(guitools.PainterConstants.DEFAULT_SHADOW_WIDTH);
		String pid = "";
		String pidVisble = "";
		if (fillColor) {
			boolean visble;
			Enumeration em = err.keys();
			SectionInfo si;
			Hashtable ht;
			JRObjectResult dg = (JRObjectResult) sigleCell.getParent();
			// The cell must have a DSSection or DSBody ancestor, with every parent on the way
			// being a JRObjectResult.
			while (!(dg instanceof DSSection) && !(dg instanceof DSBody)) {
				dg = (JRObjectResult) dg.getParent();
			}
			while (em.hasMoreElements()) {
				// Each err value is an Object[] whose element 1 is a Hashtable from dsid to
				// SectionInfo. The first match ends the search, and Hashtable order is
				// unspecified.
				ht = (Hashtable) ((Object[]) err.get(em.nextElement()))[1];
				if (ht.get(getColumnIndex(dg)) != null) {
					si = (SectionInfo) ht.get(getColumnIndex(dg));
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
		indent(result, canConvertToCrosstab);
		int lw = 0;

		String shadowColor = null;
		Propertiable shadowPropertyvalue = null;
		shadowPropertyvalue = sigleCell
				.getPropertyByName("ShadowColor");
		// border-color is only written when ShadowColor holds a Color.
		if ((shadowPropertyvalue != null)
				&& shadowPropertyvalue.getObject() instanceof Color) {
			shadowColor = getCells((Color) shadowPropertyvalue
					.getObject());
		}

		result.append("<div dsid=\"").append(getColumnIndex(sigleCell))
				.append("\"").append(pid.equals("") ? "" : formatP("pid", pid))
				.append(" style=\"position:absolute; padding:0px; border-style:solid; font-size:0px; maring:0px;")
				.append(pidVisble).append(" left:").append(c_x)
				.append("px; top:").append(c_y).append("px; width:").append(
						c_w + lw).append("px; height:").append(c_h + lw)
				.append("px; border-width:").append(
						"0px " + off + "px " + off + "px 0px;").append(
						shadowColor == null ? "" : " border-color:#"
								+ shadowColor + ";").append(" z-index:").append(
						getBackground - 1).append(";").append("\">");
		indent(result, canConvertToCrosstab);
		result.append("</div>");
		pw.print(result.toString());
	}

	private boolean deleteCharAt = false;

	private boolean formatP;

}
