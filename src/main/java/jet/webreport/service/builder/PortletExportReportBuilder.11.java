package jet.webreport.service.builder;
import com.jinfonet.util.JDLog;
import com.jinfonet.util.loader.DynamicClassManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.thinviewer.JReportChartPlatform;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.Propertiable;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLService;

public class PortletExportReportBuilder {
	private String addElement = null;
	private String after_search_action = null;
	boolean beSummary = false;
	String blColumnName = ""; //$NON-NLS-1$
	private Map buildDynamicSrc;
	
	// Current indent level of the generated HTML.
	private int canConvertToCrosstab = 0;

	// Resolution used while a chart is rendered.
	private int clear = 96;

	// Resolution restored after a chart is rendered.
	private int contains = 96;

	private String convertInchToPt = "/dhtml?"; //$NON-NLS-1$

	private StringBuffer createChildren;
	
	private boolean ds = false; // Don't generate the dhtml servlet url string.

	private boolean elementAt = false;

	private JRObjectResult equals;

	private Vector equalsIgnoreCase = null;

	private Hashtable err;

	private String escape;

	private Hashtable fid;

	private boolean formatP;

	private boolean formatS = false;

	private static DHTMLService getAlt;
	
	// z-index written into the generated styles.
	private int getBackground = 0;
	
	private boolean getBottomAttachPosX = true;
	
	private boolean getBottomAttachPosY = false;
	
	private Communicator getBytes = null;
	
	private String getCells = null;
	
	private boolean getChildren = true;

	void equals(JRVisiableResult result,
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

		String className = getColSpan(result);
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
		int left = getColumnName(getX(result, dsid));
		int top = getColumnName(getY(result, dsid));
		int right = getColumnName(getBottomAttachPosX(result, dsid));
		int bottom = getColumnName(getBottomAttachPosY(result, dsid));
		
		style = style(result);

		if (isHtmlGeneratable) {
			// Get tooltip text for this hyperlink. If there is no tooltip
			// text next, "title" would be an empty string.

			if ((Object) result instanceof JHyperLinkRslt) {
				((JHyperLinkRslt) (Object) result).setClass(className);
				title = (String) result.getPropertyByName("toolTipText")
						.getObject(); //$NON-NLS-1$
			}

			html = ((HtmlGeneratable) result).toHTML();
			if (html != null) {
				// Set foreground color of the hyperlink in HTML
				// text by modifying its style.
				Color foreground = (Color) result.getPropertyByName("foreground").getObject(); //$NON-NLS-1$
				if (foreground!=null)
					createChildren.append("A.").append(className).append(":link {color: #").append(getCells(foreground)).append("}\n"); //$NON-NLS-1$ //$NON-NLS-2$
				indent(html_fragment, canConvertToCrosstab++);
				style += " z-index:"+getBackground+"; "; //$NON-NLS-1$ //$NON-NLS-2$
				html_fragment.append("<div"+formatP("id", fid(className))) //$NON-NLS-1$ //$NON-NLS-2$
					.append(title.equals("") ? "" : formatP("title", title)) //$NON-NLS-1$ //$NON-NLS-2$
					.append(
						formatP("class", className)+formatP("objtype", "udo")+formatP("componentType", String.valueOf(result.getObjectType()))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					.append(getColumnSpan(result))
					.append(
						formatP("style", style+formatS(left, top, right, bottom) //$NON-NLS-1$
							+(notEmpty(((HtmlGeneratable)result).getStyle())?((HtmlGeneratable)result).getStyle():""))) //$NON-NLS-1$
					.append(">"); //$NON-NLS-1$
				indent(html_fragment, canConvertToCrosstab);
				html_fragment.append(html);
			}
		}

		if (html == null) {

			indent(html_fragment, canConvertToCrosstab++);
			style += " z-index:"+getBackground+"; "; //$NON-NLS-1$ //$NON-NLS-2$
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
			indent(html_fragment, canConvertToCrosstab);
			html_fragment.append("<img").append(" width=").append( //$NON-NLS-1$ //$NON-NLS-2$
					getColumnName(result.getWidth()))
					.append(" height=").append(getColumnName(result.getHeight())) //$NON-NLS-1$
					.append(" border=0").append(" src=\"" + convertInchToPt + "/").append(udoImageName) //$NON-NLS-1$ //$NON-NLS-2$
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
				indent(html_fragment, canConvertToCrosstab++);
				html_fragment.append("<map name=\"").append(imageMapName).append(">"); //$NON-NLS-1$ //$NON-NLS-2$

				// Build html source for the hyperlink areas of the result.
				for (int j = 0; j < areas.length && j < linkUrls.length; j++) {
					indent(html_fragment, canConvertToCrosstab);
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

				indent(html_fragment, --canConvertToCrosstab);
				html_fragment.append("</map>"); //$NON-NLS-1$

			} else {
				html_fragment.append('>');
			}
		}

		indent(html_fragment, --canConvertToCrosstab);
		html_fragment.append("</div>"); //$NON-NLS-1$
		printWriter.print(html_fragment.toString());
		
	}
	
	void equalsIgnoreCase(DSChartPlatform result, PrintWriter printWriter, int dsid)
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


		getBytes.setResolution(clear);
		JReportChartPlatform chartPlatform = null;
		StringBuffer html_fragment = new StringBuffer(512);
		
		int left = getColumnName(getX(result, dsid));
		int top = getColumnName(getY(result, dsid));
		
		String className = getColSpan(result);
		Rectangle rect = result.getBounds();
		indent(html_fragment, canConvertToCrosstab++);
		String style = " z-index:"+getBackground+"; ";  //$NON-NLS-1$ //$NON-NLS-2$
		html_fragment.append("<div"+formatP("id", fid(className))  //$NON-NLS-1$ //$NON-NLS-2$
			+formatP("objtype", "chart")  //$NON-NLS-1$ //$NON-NLS-2$
			+formatP("componentType", String.valueOf(result.getObjectType()))) //$NON-NLS-1$
			.append(" ").append("inst_name").append("=\"").append(result.getTemplate().getInstName()).append("\" ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			.append(
				getColumnSpan(result)+formatP("class", className)) //$NON-NLS-1$
			.append(
				formatP("style", "border-width:0px; curosr:auto;"+style+formatS(left, dsid == -1 ? 0 : top, rect.width, rect.height))); //$NON-NLS-1$
		if (ds && !elementAt) { 
			html_fragment.append(getDHTMLServletUrl(result, result.getTemplate().getInstName()));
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

		html_fragment.append(" styleName=").append(after_search_action(styleName)).append(" ");

		html_fragment.append(">"); //$NON-NLS-1$
		indent(html_fragment, canConvertToCrosstab++);		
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
			indent(html_fragment, canConvertToCrosstab);
			
			html_fragment.append("<img");
			html_fragment.append(" width=").append(rect.width).append(" height=").append(rect.height); //$NON-NLS-1$
			html_fragment.append(" border=0 src=\"").append(chartImageName).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$
			html_fragment.append(" usemap=\"#").append(chartImageName).append("\">"); //$NON-NLS-1$
			indent(html_fragment, canConvertToCrosstab++);
			html_fragment.append("<map name=\"").append(chartImageName).append("\">");	 //$NON-NLS-1$ //$NON-NLS-2$
			err(html_fragment, result, chartPlatform);		
			indent(html_fragment, --canConvertToCrosstab);
			html_fragment.append("</map>"); //$NON-NLS-1$
		}
		indent(html_fragment, --canConvertToCrosstab);
		html_fragment.append("</div>"); //$NON-NLS-1$
		if (!this.beSummary){ // Summaries show no label or legend overlays.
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
					
					indent(html_fragment, canConvertToCrosstab);
					html_fragment.append("<div style=\"position:absolute; maring:0px; padding:0px; border-width:0px;  font-size:0px; z-index:1; ").append(" left:").append(strCoords[0]) //$NON-NLS-1$ //$NON-NLS-2$
							.append("px; top:").append(strCoords[1]).append("px; width:").append(widthTmp).append("px; height:").append(heightTmp).append("px;\" >");
					html_fragment.append("<img ");
 					if (objtype != null) html_fragment.append("objtype=\"").append(objtype).append("\" ");
 					if (instanceNameTmp != null) html_fragment.append("inst_name=\"").append(instanceNameTmp).append("\" ");
					html_fragment.append("src=\"").append(escape).append("blank.gif").append(" "+"\"").append("width=\"").append(widthTmp).append("\" height=\"").append(heightTmp).append("\" ")
								.append("dsid=\"").append(getColumnIndex(result)).append("\" ")
								.append("></div>");
				}
			}
		}
		indent(html_fragment, --canConvertToCrosstab);
		html_fragment.append("</div>"); //$NON-NLS-1$

		printWriter.print(html_fragment.toString());
		getBytes.setResolution(contains);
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

	private void err(StringBuffer html_fragment, DSChartPlatform chart, JReportChartPlatform chartPlatform) throws JDException {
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
		
		if(!elementAt)
			crosstab = getCrosstabLogic(chart) > 0;
		
		for (int i = 0; list != null && i < list.size(); i++) {
			Map mapTmp = (Map) list.get(i);
			title = mapTmp.get("title"); //$NON-NLS-1$
			coords = mapTmp.get("coords"); //$NON-NLS-1$
			shape = mapTmp.get("shape"); //$NON-NLS-1$
			
			if (!elementAt) {
				xValue = (String) mapTmp.get("xValue"); //$NON-NLS-1$
				zValue = (String) mapTmp.get("zValue"); //$NON-NLS-1$
				hyperLink = mapTmp.get("hyperLink"); //$NON-NLS-1$
				xHyperLink = mapTmp.get("xHyperLink"); //$NON-NLS-1$
				zHyperLink = mapTmp.get("zHyperLink"); //$NON-NLS-1$
			}

			indent(html_fragment, canConvertToCrosstab);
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
						urlString += '&' + "dsid" + '=' + getColumnIndex(chart); //$NON-NLS-1$
						urlString += "&xValue=" + (xValue == null ? "" : xValue) + "&zValue=" + (zValue == null ? "" : zValue); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						urlString += "&_time=" + System.currentTimeMillis(); //$NON-NLS-1$
						html_fragment.append("href=\"").append(htmlAttr(urlString)).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$
					}
				} else {
					dhtmlSet = getAlt.getDHTMLRptSet(addElement, after_search_action);
					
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
						if(getChildren) {
							html_fragment.append("href=\"javascript: function _(){};\" "); //$NON-NLS-1$
							html_fragment.append("onclick=\"").append(blColumnName).append("('").append(getDHtmlDrilldownMap(unquotedTitle.toString())).append("');\" ");   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						} else {
							html_fragment.append("href=\"").append(getDHtmlDrilldownMap(unquotedTitle.toString())).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$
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
						if(getChildren) {
							html_fragment.append("href=\"javascript: function _(){};\" "); //$NON-NLS-1$
							html_fragment.append("onclick=\"").append(blColumnName).append("('").append(getDHtmlDrilldownMap(unquotedTitle.toString())).append("');\" ");   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						} else {
							html_fragment.append("href=\"").append(getDHtmlDrilldownMap(unquotedTitle.toString())).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$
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
						if(getChildren) {
							html_fragment.append("href=\"javascript: function _(){};\" "); //$NON-NLS-1$
							html_fragment.append("onclick=\"").append(blColumnName).append("('").append(getDHtmlDrilldownMap(unquotedTitle.toString())).append("');\" ");   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						} else {
							html_fragment.append("href=\"").append(getDHtmlDrilldownMap(unquotedTitle.toString())).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$
						}						
					}
				}
			}
			html_fragment.append(">"); //$NON-NLS-1$
		}
	}
	
}
