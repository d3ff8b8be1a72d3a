package jet.webreport.service.builder;

import com.jinfonet.util.JDLog;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptCrosstab;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.mode.JetRptMode;
import jet.report.table.JetRptNewTable;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.Propertiable;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DToolkit;
import jet.web.dhtml.RptToolkit;

public class PortletExportReportBuilder {
	private String addElement = null;
	private String after_search_action = null;
	private String append = null;
	boolean beSummary = false;
	String bgRect = "";
	String blColumnName = "";
	String black = "";
	private Hashtable booleanValue = null;
	private Map canConvertToChart;//获得模板中的独立模板数据的id信息
	private boolean canConvertToRC = false;
	private boolean ds = false;
	private boolean elementAt = false;
	private boolean elements = false;
	private boolean formatP;
	
	private static DHTMLService getAlt;
	
    private Map getBrowserType = null;   //业务逻辑信息缓存
	private Communicator getBytes = null;
	private String getCells = null;
	private boolean getChildren = true;

	/**
	 * 输出单元格的起始标签：可链接时输出<a>，否则输出<div>
	 * @return 是否输出了<a>标签
	 */
	private boolean getDHTMLRptSheet(StringBuffer buffer, DSField field) throws JDException
	{
		String detailReport = (String)field.getPropertyByName("DetailReport").getObject();
		boolean linked = false;
		String sqlC = getColumnIndex(field);
		// When elementAt is set, no link of any kind is produced and the cell always gets a plain
		// div.
		if(!elementAt){
			JetRptMode jetRptMode = ((JRObjectTemplate)field.getTemplate()).getJetRptMode();
			// Components whose current render mode supports events get a plain div, even if a link
			// is defined.
			if(jetRptMode != null && jetRptMode.getCurrentRender().getSupportEvents().size() > 0){
				buffer.append("<div noWrap");
				return linked;
			}
			boolean hasLink = RptToolkit.hasLink(field);
			if(!notEmpty(detailReport) && !hasLink){
				if(getCurPageNum(field) > 0){
					// The _time parameter makes every generated URL distinct. Link types used here
					// are 0 for this branch, 4 for drill, 1 for a report link and 2 for the
					// fallback.
					String url = getPortLetActionPath() + "&" + "jrd.param.linktype" + "=" + 0 + "&" + "dsid" + "="
							+ sqlC + "&_time=" + System.currentTimeMillis();
					// With getChildren set, the href does nothing and navigation goes through the
					// script function named by blColumnName.
					if(getChildren){
						buffer.append("<a noWrap href=\"javascript:function _(){}\" onclick=\"" + blColumnName
								+ "('" + url + "');\"");
					}else{
						buffer.append("<a noWrap href=\"" + url + "\" ");
					}
					linked = true;
				}else{
					DHTMLService service = DHTMLService.getInstance();
					DHTMLRptSet rptSet = service.getDHTMLRptSet(addElement, after_search_action);
					boolean drillEnabled = rptSet.isFeatureEnabled("feature_Drill");
					String adHocKey = DToolkit.getSubReportKey(rptSet.getDHTMLRptSheet(append), sqlC);
					JetRptObject template = (JetRptObject)field.getTemplate();
					JetRptObject component = RptToolkit.getCrosstabLevelComponentBySubObject(template,
							new String[]{"CrossTab", "NewTable", "SectionObject"});
					Vector drillColumns = new Vector();
					if(component != null){
						String instName = component.getInstName();
						boolean baseOnBusinessLogic = getDHTMLSkinImagePath(adHocKey, instName);
						try{
							// canConvertToRC is called even when baseOnBusinessLogic is already
							// true, so its exception leaves drillColumns empty in both cases and
							// the cell falls back to a div.
							boolean canConvert = service.ds.canConvertToRC(after_search_action, append, instName, adHocKey);
							// This reduces to baseOnBusinessLogic || canConvert.
							if(baseOnBusinessLogic || !baseOnBusinessLogic && canConvert){
								service.getDrilltoColumns(drillColumns, new Vector(), after_search_action, append,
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
							buffer.append("<a noWrap href=\"javascript:function _(){}\" onclick=\"" + black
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
						String linkedInfo = getBytes.getLinkedInfo(linkCondition);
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
					}else if(!elements){
						// A link that points back to the same report gets no anchor, and the
						// method returns at once.
						if(RptToolkit.isLinkSelf(getAlt.getDHTMLRptSet(addElement, after_search_action), link, append)){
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
				if(elements && !linked){
					linked = false;
				}else if(!hasLink && !elements && getSubReportKey(field) == null || hasLink && !linked){
					String sameEncode = "false";
					// SameEncode must be present and hold a Boolean; otherwise unboxing throws.
					if((Boolean)field.getPropertyByName("SameEncode").getObject()){
						sameEncode = "true";
					}
					String url = getPortLetActionPath() + "&" + "jrd.param.linktype" + "=" + 2 + "&" + "dsid" + "="
							+ sqlC + "&_time=" + System.currentTimeMillis();
					if(getChildren){
						buffer.append("<a noWrap href=\"javascript:function _(){}\" onclick=\"" + blColumnName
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
	private String getDHTMLServletUrl(JRObjectResult e, String engineKeyword) {
		StringBuffer buffer = new StringBuffer();
		boolean isDefaultSkin = false;
		boolean canConvertToRC =false;
		String convertRcName = "";
		boolean blankDataComponent = false;
		boolean mainBandedObject = false;
		String canConvertCrosstabToChart = null;
		try{
			DHTMLService service = DHTMLService.getInstance();
			String adHocKey = DToolkit.getSubReportKey(service.getDHTMLRptSheet(addElement,after_search_action,append),e);
			isDefaultSkin = getDHTMLSkinImagePath(adHocKey, engineKeyword);
			canConvertToRC = service.ds.canConvertToRC(after_search_action,append,engineKeyword,adHocKey);
			convertRcName = service.ds.getRCNameForComp(after_search_action, append, engineKeyword, adHocKey);
			blankDataComponent = service.ds.isBlankDataComponent(after_search_action, append, engineKeyword, adHocKey);
			mainBandedObject = service.ds.isMainBandedObject(after_search_action, append, engineKeyword, adHocKey);
			if(e instanceof DSCrossTab) {
				canConvertCrosstabToChart = service.ds.canConvertToChart(after_search_action,append,engineKeyword,adHocKey)?"true":"false";
			}else if(e instanceof DSChartPlatform) {
				canConvertCrosstabToChart = service.ds.canConvertToCrosstab(after_search_action,append,engineKeyword,adHocKey)?"true":"false";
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
		return DToolkit.getSubReportKey(DHTMLService.getInstance().getDHTMLRptSheet(addElement,after_search_action,append),e);
	}

	/**
	 * Writes allAvailableBLColNames as a script array of [id, name, ...] arrays. Without ds it is
	 * null.
	 */
	private void getDHTMLSession(PrintWriter out) {
		DHTMLService d = DHTMLService.getInstance();
		StringBuffer buffer = new StringBuffer();
		out.println("<script language=\"javaScript\">");
		out.print("var allAvailableBLColNames=");
		if(ds){
			try{
				DHTMLRptSheet sheet = d.getDHTMLRptSheet(addElement,after_search_action,append);
				Hashtable rstMap = (Hashtable)sheet.getRstObjMap();
				buffer.append("[");
				Enumeration e = rstMap.keys();
				// Hashtable enumeration order is unspecified, so the order of entries can vary
				// between runs.
				while(e.hasMoreElements()){
					Object tempE = e.nextElement();
					if(tempE instanceof JRVisiableResult && ((JRVisiableResult)tempE).getTemplate() instanceof JetRptObject){
						JetRptObject jro=(JetRptObject)((JRVisiableResult)tempE).getTemplate();
						if(jro instanceof JetRptNewTable||jro instanceof JetRptSectionObject ||(Object)jro  instanceof JetRptCrosstab){
								String id = (String)rstMap.get(tempE);
								String adHocKey = DToolkit.getSubReportKey(sheet,(JRVisiableResult)tempE);
								String instName = jro.getInstName();
								String relDSName = d.ds.getDataSetName(after_search_action, append, adHocKey, instName);
								String[] names = null;
								// Components with no data set name, or with no names returned, are
								// left out.
								if(relDSName !=null){
									names = d.ds.getAllAvailableBLColNamesForRsd(after_search_action, append, adHocKey, relDSName);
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
		return canConvertToChart;
	}
	
	public void setTmplIdMap(Map canConvertToChart) {
		this.canConvertToChart = canConvertToChart;
	}
	
	/**
	 * Caches isBaseOnBusinessLogic per component under engineKeyword, or engineKeyword_adHocKey
	 * when adHocKey is set. Values are stored as "true" or "false" strings, so both results are
	 * cached. A null or empty keyword returns false without any lookup.
	 */
	private boolean getDHTMLSkinImagePath(String adHocKey, String engineKeyword){
		if(engineKeyword==null||engineKeyword.equals("")){
			return false;
		}else{
			try{
				String key = adHocKey==null?engineKeyword:engineKeyword+"_"+adHocKey;
				Object isBaseOnBusinessLogic = getBrowserType.get(key);
				if(isBaseOnBusinessLogic==null){
					if(JDLog.isTrace(6)){
		           		JDLog.trace(5, "[DHTML - start ds.isBaseOnBusinessLogic()] RptSetID=" + 
		           				after_search_action + ",RptName=" + append + ",comp=" 
		           				+ engineKeyword + ",engineKeyword=" + adHocKey);
					}
					isBaseOnBusinessLogic = String.valueOf(getAlt.ds.isBaseOnBusinessLogic(after_search_action, append, adHocKey, engineKeyword));
					getBrowserType.put(key, isBaseOnBusinessLogic);
					if(JDLog.isTrace(6)){
		           		JDLog.trace(5, "[DHTML - end ds.isBaseOnBusinessLogic()] RptSetID=" + 
		           				after_search_action + ",RptName=" + append + ",comp=" 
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
		return beSummary;
	}
	
	public void setPortlet(boolean isPortLet){
		this.beSummary = isPortLet;
	}
	
    public String getDynamicImgPath(){
    	return bgRect;
	}
	
	public void setDynamicImgPath(String dynamicImgPath){
		this.bgRect = dynamicImgPath;
	}
	
	public String getPortLetActionPath(){
		return getCells;
	}
	
	public void setPortLetActionPath(String portletActionPath){
		this.getCells = portletActionPath;
	}
	/**
	 * Escapes both quote kinds, so the result fits single- or double-quoted attribute values. A
	 * null value throws.
	 */
	private static String escapeAttribute(String value){
		StringBuffer sb = new StringBuffer(value.length());
		for(int i = 0; i < value.length(); i++){
			char c = value.charAt(i);
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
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

	private String getDHtmlDrilldownMap(String url){
		String retval = url;
		if(url.startsWith("portlet://")){
			String base = getPortLetActionPath()+"&";
			String endUrl = url.substring("portlet://".length());
			retval = base + endUrl;
		}
		return retval;
	}
}
