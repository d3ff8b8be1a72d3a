/*
 * Binds one user's web report session to a report set held by the DHTML service. It exposes sheet
 * status, filterable, sortable and drillable components, column values, paging and generic
 * actions. The constructor resolves the report set and its current sheet, reads a timeout
 * preference, sets the report set's own timeouts to -1 and registers the channel with the active
 * report service; close undoes that registration. Most calls refresh the inner info object's last
 * access time, so idle time counts from the latest use. getFilterableComponents and
 * getSortableComponents fill per-component column maps, which getColumnValues and getObject read
 * later, so those lookups need the listing calls to have run first.
 */
package jet.webreport.service;

import com.jinfonet.util.JDLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLService;
import jet.webreport.ActionParameter;
import jet.webreport.ActionResult;
import jet.webreport.ChannelListener;
import jet.webreport.ReportChannel;
import jet.webreport.ReportChannelInfo;
import jet.webreport.ReportInfo;
import jet.webreport.UserInfo;
import jet.webreport.beans.Expression;
import jet.webreport.beans.FieldName;
import jet.webreport.service.action.ActionFactory;
import jet.webreport.util.Tools;

/**
 * Also implements ActionEnv, so actions built in doAction can read this channel's report id,
 * active sheet and shared objects through getObject.
 */
public final class ReportChannelImpl implements ReportChannel, ActionEnv {
	private ChannelListener channelListener;
	private UserInfo userInfo;
	/**
	 * Built from the user's language and country, and put into the column maps as the
	 * jrd.param.locale entry for expression translation.
	 */
	private Locale locale;
	
	/**
	 * true if the channel serves a derivative report.
	 */
	private boolean derivative;
	/**
	 * Key under which the DHTML service and the active report service hold this channel; the same
	 * value is given to channelInfo.
	 */
	private String channelId;
	/**
	 * Tracks creation time, last access and timeout; most public methods call update() on it
	 * before doing their work.
	 */
	private ReportChannelInfoImpl channelInfo;
	
	private String reportId;
	/**
	 * Created on the first getReportInfo call and reused afterwards; its sheet list is rebuilt on
	 * every call.
	 */
	private ReportInfoImpl reportInfo;
	/**
	 * Starts as the report set's current report id and changes only through activeSheet; every
	 * data lookup passes it together with the requested sheet id.
	 */
	private String activeSheetId;
	
	private ActiveReportServiceImpl activeReportService;
	private DHTMLService dhtmlService;
	private DHTMLRptSet rptSet;
	
	private String reportName;
	private String catalogName;
	
	/**
	 * Computed once from the user, channel, report and the sheet active at construction, so it
	 * does not follow later activeSheet calls.
	 */
	private String resultFilePath;
	
	/**
	 * Makes close run its cleanup only once.
	 */
	private boolean closed = false;
	
	/**
	 * Component name to a map of column name to FieldName, filled by getFilterableComponents; the
	 * same inner map may also hold the jrd.param.locale and jrd.param.encoding entries.
	 */
	private HashMap filterColumnMaps = new HashMap();
	/**
	 * Same layout as filterColumnMaps, filled by getSortableComponents.
	 */
	private HashMap sortColumnMaps = new HashMap();

	/**
	 * Starts at 1 and is reset to 1 whenever another sheet is activated.
	 */
	private int pageIndex = 1;
	private Properties customPreferences;
	
	public ReportChannelImpl(UserInfo userInfo, String channelID, String reportID, boolean derivative) {
		this.userInfo = userInfo;
		String language = userInfo.getLanguage();
		// Country comes from the user as well; both parts go straight into the Locale without
		// checks.
		this.locale = new Locale(language, userInfo.getCountry());
		this.derivative = derivative;
		this.channelId = channelID;
		this.activeReportService = ActiveReportServiceImpl.getInstance();
		this.dhtmlService	= DHTMLService.getInstance();
		
		this.reportId = reportID;
		this.rptSet	= dhtmlService.getDHTMLRptSet(channelID, reportID);
		// The sheet that is current in the report set at construction becomes this channel's
		// active sheet.
		this.activeSheetId = dhtmlService.ds.getReportSetById(reportID).getCurReportId();
		
		this.resultFilePath = ResourceKit.getResultTempPath(userInfo.getUserID(), channelID, reportID, activeSheetId);
		this.customPreferences	= userInfo.getAllCustomizedPreferences();
		String userID = userInfo.getUserID();
		// A non-blank customized preference wins; a missing or blank one falls back to the stored
		// preference value for the user.
		String timeout = customPreferences.getProperty("dhtml.reportset.timeout");
		if (timeout == null || timeout.trim().length() == 0) {
			timeout = PreferenceKit.getPreferenceValue(userID, "dhtml.reportset.timeout");
		}
		// Anything that is not a plain integer, including null from both lookups or a value with
		// spaces such as " 600", leaves -1; "600" gives 600 seconds.
		int timeoutSeconds = -1;
		try {
			timeoutSeconds	= Integer.parseInt(timeout);
		}
		catch (NumberFormatException e) {	
			// keep -1: no timeout
		}
		channelInfo	= new ReportChannelInfoImpl(channelID);
		channelInfo.setOwner(userID);
		// isExpired treats zero or any negative value as never expiring, so -1 turns expiry off
		// for this channel.
		channelInfo.setTimeOut(timeoutSeconds);
		// reset report timeout == -1
		rptSet.reportSetTimeOut = -1;
		rptSet.reportTimeOut = -1;
		rptSet.getDHTMLRptSheet(activeSheetId).reportTimeOut = -1;
		
		// Registered last, once every field has been set.
		activeReportService.addReportChannel(this);
	}

	/* (non-Javadoc)
	 * @see jet.webreport.ReportChannel#registerListener(jet.webreport.ChannelListener)
	 */
	public void registerListener(ChannelListener listener) {
		// Only one listener is kept; a later call replaces the earlier one.
		this.channelListener = listener;
	}

	/* (non-Javadoc)
	 * @see jet.webreport.ReportChannel#getChannelInfo()
	 */
	public ReportChannelInfo getChannelInfo() {
		return channelInfo;
	}

	/* (non-Javadoc)
	 * @see jet.webreport.ReportChannel#getChannelID()
	 */
	public String getChannelID() {
		return channelInfo.getChannelID();
	}
	
	/**
	 * check channel is derivative report.
	 * 
	 * @return return true: is derivative, false: not.
	 */
	public boolean isDerivative() {
		// Even these plain getters count as access and push back expiry.
		channelInfo.update();
		return derivative;
	}
	
	/**
	 * get result file path.
	 * 
	 * @return result file path for save result.
	 */
	public String getResultFilePath() {
		channelInfo.update();
		return resultFilePath;
	}
	
	/* (non-Javadoc)
	 * @see jet.webreport.ReportChannel#getReportInfo()
	 */
	public synchronized ReportInfo getReportInfo() {
		channelInfo.update();
		// Report name and catalog name are copied only when reportInfo is first built, so
		// setReportName or setCatalogName calls made afterwards do not reach it.
		if (reportInfo == null) {
			JetRptReportSet reportSet = dhtmlService.ds.getReportSetById(reportId);
			this.reportInfo = new ReportInfoImpl(reportId);
			reportInfo.setReportName(reportName);
			reportInfo.setCatalogName(catalogName);
			reportInfo.setReportRealPath(reportSet.getFullFileName());
			reportInfo.setCatalogRealPath(reportSet.getCatalogName());
		}
		// The sheet list is emptied and refilled from the runtime sheet info on each call, so an
		// instance returned earlier changes with it.
		reportInfo.clear();
		jet.bean.ReportInfo reportInfos[] = dhtmlService.ds.getRuntimeReportSheetInfo(reportId);
		for (int i = 0; i < reportInfos.length; i++) {
			jet.bean.ReportInfo reportSheetInfo = reportInfos[i];
			String rptName = reportSheetInfo.getRptName();
			ReportSheetInfoImpl reportSheetInfoImpl = new ReportSheetInfoImpl(rptName);
			reportSheetInfoImpl.setReportSheetName(reportSheetInfo.getRptDisplayName());
			reportSheetInfoImpl.setReportSheetDescription(reportSheetInfo.getRptDescription());
			int rptStatus = reportSheetInfo.getRptStatus();
			// Runtime status 0 becomes 3 (active) for the active sheet and 1 (open) for any other;
			// 1 becomes 0 (closed); 2 and other values leave the sheet status at its initial 0.
			switch (rptStatus) {
				case 0:
					if (rptName.equals(activeSheetId))
						// active
						reportSheetInfoImpl.setReportSheetStatus(3);
					else
						// open
						reportSheetInfoImpl.setReportSheetStatus(1);
					break;

				case 1:
					// close
					reportSheetInfoImpl.setReportSheetStatus(0);
					break;

				case 2:
				default:
					break;
			}
			reportInfo.addSheet(reportSheetInfoImpl);
		}
		return reportInfo;
	}

	/* (non-Javadoc)
	 * @see jet.webreport.ReportChannel#getFilterableComponents(java.lang.String)
	 */
	public synchronized Collection getFilterableComponents(String sheetId) {
		// On a failed report lookup the error is logged and an empty list is returned.
		channelInfo.update();
		ArrayList list = new ArrayList();
		JetRptReport curRpt;
		try {
			curRpt = dhtmlService.ds.getReport(reportId,
				this.activeSheetId, sheetId);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return list;
		}
		// The session's sort type decides how column display names are ordered in the lists built
		// below.
		int sortType = dhtmlService.getDHTMLSession(channelId).getFilterDisplayNameSortType();
		// ComponentKit receives the empty list and returns the list to iterate; each element is
		// cast to FilterableInfoImpl.
		List components = ComponentKit.getFilterableComponents(list, curRpt);
		Iterator l = components.iterator();
		while (l.hasNext()) {
			FilterableInfoImpl info = (FilterableInfoImpl) l.next();
			String componentName = info.getName();
			List columns = DataKit.getFilterableColumns(dhtmlService.ds, reportId, activeSheetId, sheetId, componentName, sortType);
			// Stores the columns under the component name, replacing any earlier map;
			// getColumnValues resolves column names through this map.
			putFilterColumns(info.getName(), columns);
			info.setColumnNames(columns);
			List expressions = ExpressionKit.getFilterExpression(dhtmlService.ds, curRpt, reportId, activeSheetId, sheetId, componentName);
			int expressionsLength = expressions.size();
			// Components without filter expressions keep their column list, but their map gets no
			// locale or encoding entries here.
			if (expressionsLength == 0)
				continue;
			Map map = getFilterColumns(componentName);
			// Locale and encoding go into the same map as the FieldName entries, and that map is
			// handed to transIExpression as context.
			map.put("jrd.param.locale", locale);
			map.put("jrd.param.encoding", userInfo.getEncoding());
			for (int i = 0; i < expressionsLength; i++) {
				Expression e = ExpressionKit.transIExpression((IExpression) expressions.get(i), map);
				info.addExpression(e);
			}

		}
		return components;
	}

	/* (non-Javadoc)
	 * @see jet.webreport.ReportChannel#getSortableComponents(java.lang.String)
	 */
	public synchronized Collection getSortableComponents(String sheetId) {
		// Same lookup and failure handling as getFilterableComponents, using the session's
		// sort-name ordering.
		channelInfo.update();
		ArrayList list = new ArrayList();
		JetRptReport curRpt;
		try {
			curRpt = dhtmlService.ds.getReport(reportId,
				this.activeSheetId, sheetId);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return list;
		}
		int sortType = dhtmlService.getDHTMLSession(channelId).getSortDisplayNameSortType();
		List components = ComponentKit.getSortableComponents(list, curRpt);
		for (Iterator l = components.iterator(); l.hasNext();) {
			SortableInfoImpl info = (SortableInfoImpl) l.next();
			String componentName = info.getName();
			boolean isGroupPanel = false;
			boolean isGlobalBarGraph = false;
			DataSet jetrptdataset = null;
			boolean isHDS = false;
			try {
				JetRptObject jetrptobject = dhtmlService.ds.getObjectByInstName(reportId, activeSheetId, componentName, sheetId);
				jetrptdataset = DataKit.getDataSetByJetRptObject(jetrptobject);
				// A null data set counts as not HDS.
				isHDS = jetrptdataset != null ? jetrptdataset.isHDS() : false;
				if (jetrptobject instanceof JetRptGroupPanel) {
					isGroupPanel = true;
					int groupPanelType = ReportTools.getGroupPanelType((JetRptGroupPanel) jetrptobject);
					isGlobalBarGraph = groupPanelType == 2 ? true : false;
				}
				// && binds tighter than ||, so a group panel on an HDS data set is dropped, and a
				// group panel of type 2 is dropped whatever its data set.
				if (isGroupPanel && isHDS || isGlobalBarGraph) {
					l.remove();
					continue;
				}
			} catch (JRScheduleException e) {
				if (JDLog.isError(2))
					JDLog.error(2, e);
				// A failed lookup ends the loop and returns the list as it stands; later
				// components are left without columns or expressions.
				return components;
			}
			List columns = DataKit.getSortableColumns(dhtmlService.ds, reportId, activeSheetId, sheetId, componentName, sortType);
			putSortColumns(info.getName(), columns);
			info.setColumnNames(columns);
			// Unlike the filter path, locale and encoding are added before the expressions are
			// fetched and are passed into getSortExpression.
			Map columnsMap = getSortColumns(componentName);
			columnsMap.put("jrd.param.locale", locale);
			columnsMap.put("jrd.param.encoding", userInfo.getEncoding());
			List expressions = ExpressionKit.getSortExpression(dhtmlService.ds, curRpt, reportId, activeSheetId, sheetId, componentName, columnsMap);
			int expressionsLength = expressions.size();
			if (expressionsLength == 0)
				continue;
			for (int i = 0; i < expressionsLength; i++)
				info.addExpression((Expression) expressions.get(i));

		}

		return components;
	}

	/* (non-Javadoc)
	 * @see jet.webreport.ReportChannel#getDrillableComponents(java.lang.String)
	 */
	public synchronized Collection getDrillableComponents(String sheetId) {
		channelInfo.update();
		ArrayList list = new ArrayList();
		JetRptReport curRpt;
		try {
			curRpt = dhtmlService.ds.getReport(reportId,
				this.activeSheetId, sheetId);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return list;
		}
		// Stays 0 for every component and is passed through to getDrillToDimensions.
		int ppType = 0;
		List components = ComponentKit.getDrillableComponents(list, curRpt);
		for (Iterator l = components.iterator(); l.hasNext();) {
			DrillableInfoImpl info = (DrillableInfoImpl) l.next();
			String componentName = info.getName();
			// Components for which convertToBC returns false are removed from the returned list.
			if (!DataKit.convertToBC(dhtmlService.ds, reportId, activeSheetId, sheetId, componentName)) {
				l.remove();
				continue;
			}
			info.setDrillToDimensions(
    			DataKit.getDrillToDimensions(dhtmlService.ds, reportId, activeSheetId, sheetId, 
    					componentName, ppType)
			);
		}
		return components;
	}

	/* (non-Javadoc)
	 * @see jet.webreport.ReportChannel#getColumnValues(java.lang.String, java.lang.String, java.lang.String, int, int, boolean)
	 */
	public synchronized Collection getColumnValues(String sheetID,
			String componentName, String columnName, int beginRow, int rowNum,
			boolean setDistinct) {
		channelInfo.update();
		// The active sheet's encoding is used when set; otherwise the user's encoding is used.
		String encoding = dhtmlService.getDHTMLRptSheet(channelId, reportId, activeSheetId).encoding;
		if (encoding == null)
			encoding = userInfo.getEncoding();
		// The column is looked up in the filter column map, so getFilterableComponents must have
		// run for this component first. An unknown column or component is logged and gives an empty
		// list.
		FieldName fieldName = getFieldName(componentName, columnName);
		List valueslist;
		if (fieldName != null) {
			// Values come from the requested sheetID while the active sheet id is passed as well,
			// matching the component listing calls.
			valueslist = DataKit.getColumnValues(dhtmlService.ds, reportId, activeSheetId, sheetID, componentName, fieldName,
				locale, encoding, beginRow, rowNum, setDistinct);
		} else {
			if (JDLog.isError(2))
				JDLog.error(2, new RuntimeException((new StringBuffer()).append("Can not found column: ")
						.append(columnName).toString()));
			valueslist = new ArrayList();
		}
		return valueslist;
	}

	/* (non-Javadoc)
	 * @see jet.webreport.ReportChannel#activeSheet(java.lang.String)
	 */
	public synchronized ActionResult activeSheet(String sheetId) {
		channelInfo.update();
		// Marks the sheet current in both the report set and the data service before switching the
		// channel's own fields.
		dhtmlService.ds.getReportSetById(this.reportId).setCurReportId(sheetId);
		dhtmlService.ds.activeReportSheet(this.reportId, sheetId);
		this.activeSheetId = sheetId;
		// Paging restarts on the new sheet; the sheet's own current page is not set here.
		this.pageIndex = 1;
		ActionResultImpl ar = new ActionResultImpl(0);
		ar.setErrorCode(0);
		return ar;
	}

	/* (non-Javadoc)
	 * @see jet.webreport.ReportChannel#closeSheet(java.lang.String)
	 */
	public synchronized ActionResult closeSheet(String sheetId) {
		ActionResultImpl ar = new ActionResultImpl(0);
		// activeSheetId and the access time are left unchanged here.
		dhtmlService.closeRptSheet(channelId, reportId, sheetId);
		ar.setErrorCode(0);
		return ar;
	}

	/* (non-Javadoc)
	 * @see jet.webreport.ReportChannel#openSheet(java.lang.String)
	 */
	public synchronized ActionResult openSheet(String sheetId) {
		channelInfo.update();
		// TODO impl openSheet method
		ActionResultImpl ac = new ActionResultImpl(0);
		ac.setErrorCode(-1);
		return ac;
	}

	/* (non-Javadoc)
	 * @see jet.webreport.ReportChannel#deleteSheet(java.lang.String)
	 */
	public synchronized ActionResult deleteSheet(String sheetId) {
		channelInfo.update();
		// TODO impl deleteSheet method
		ActionResultImpl ac = new ActionResultImpl(0);
		ac.setErrorCode(-1);
		return ac;
	}

	/* (non-Javadoc)
	 * @see jet.webreport.ReportChannel#doAction(jet.webreport.ActionParameter)
	 */
	public synchronized ActionResult doAction(ActionParameter parameter) {
		channelInfo.update();
		ActionResult actionResult = null;
		try {
			// ActionFactory picks the action from the parameter and gives it this channel as its
			// environment; the result is cast to ActionResultImpl.
			actionResult = (ActionResultImpl) ActionFactory.createAction(parameter, this).doAction(parameter);
		} catch (ClassNotFoundException e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			// An unknown action gives error code -1 and a message naming it; any other exception
			// gives -1 with the exception's message, which can be null.
			actionResult = new ActionResultImpl(0);
			((ActionResultImpl) actionResult).setErrorCode(-1);
			((ActionResultImpl) actionResult).setErrorMessage((new StringBuffer())
				.append("No such action [").append(parameter.getActionName()).append("]")
				.toString());
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			actionResult = new ActionResultImpl(0);
			((ActionResultImpl) actionResult).setErrorCode(-1);
			((ActionResultImpl) actionResult).setErrorMessage(e.getMessage());
		}
		return actionResult;
	}

	public ActionResult refresh() {
		// Only touches the access time and reports the channel id back.
		ActionResultImpl ar = new ActionResultImpl(0);
		channelInfo.update();
		ar.setChannelID(channelId);
		ar.setErrorCode(0);
		return ar;
	}
	
	public ActionResult createSheet(ActionParameter parameter) {
		// createSheet, exportSheet and saveResult each route through doAction, so the parameter's
		// action name decides what runs.
		return doAction(parameter);
	}
	
	public ActionResult exportSheet(ActionParameter parameter) {
		return doAction(parameter);
	}
	
	public ActionResult saveResult(ActionParameter parameter) {
		return doAction(parameter);
	}
	
	public int getPagesNumber() {
		channelInfo.update();
		// Page count of the active sheet in this channel's DHTML report set.
		return rptSet.getDHTMLRptSheet(activeSheetId).getTotalPageNum();
	}

	public int getPageIndex() {
		channelInfo.update();
		return pageIndex;
	}
	
	public synchronized void setPageIndex(int index) {
		channelInfo.update();
		// The channel's copy and the active sheet's current page are set together.
		this.pageIndex = index;
		rptSet.getDHTMLRptSheet(activeSheetId).setCurPageNum(index);

		// The message is built only when trace level 5 is enabled.
		if (JDLog.isTrace(5)) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("DHTML--SetPageIndex ");
			buffer.append("channel=" + channelId).append(' ');
			buffer.append("report=" + reportId).append(' ');
			buffer.append("index=" + index);
			JDLog.trace(5, buffer.toString());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.webreport.ReportChannel#close()
	 */
	public synchronized void close() {
		// A second or later call returns at once.
		if (closed)
			return;
		closed = true;
		// Column maps are emptied before the report set is destroyed and the channel is removed
		// from both services.
		clear();
		rptSet.destroy();
		dhtmlService.expire(channelId);
		activeReportService.removeReportChannel(channelId);
		ActiveReportServiceImpl.release();
		
		if (JDLog.isTrace(5)) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("DHTML--CloseReportAction");
			buffer.append(" channel=" + channelId);
			buffer.append(" report=" + reportId);
			// Names the calling class in the trace line.
			Class cls = Tools.getCallerClass(2);
			buffer.append(" caller=" + cls.getName());

			JDLog.trace(5, buffer.toString());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.webreport.service.ActionEnv#setReportName(java.lang.String)
	 */
	public void setReportName(String name) {
		// Also returned by getObject under the rptset_name key.
		reportName = name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.webreport.service.ActionEnv#setCatalogName(java.lang.String)
	 */
	public void setCatalogName(String name) {
		catalogName = name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.webreport.service.ActionEnv#getReportID()
	 */
	public String getReportID() {
		return reportId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.webreport.service.ActionEnv#getActiveSheetID()
	 */
	public String getActiveSheetID() {
		return activeSheetId;
	}

	/* (non-Javadoc)
	 * @see jet.webreport.service.ActionEnv#getObject(java.lang.String)
	 */
	public Object getObject(String key) {
		// Keys are matched exactly except the two column-map prefixes, where the rest of the key
		// is the component name: "filter_compcolumnsTable1" gives the filter map of component
		// Table1.
		if ("DHTMLService".equals(key)) {
			return dhtmlService;
		} else if ("UserInfo".equals(key)) {
			return userInfo;
		} else if ("rptset_name".equals(key)) {
			return reportName;
		} else if ("catalg_name".equals(key)) {
			return catalogName;
		} else if (key.indexOf("filter_compcolumns") == 0) {
			// The component must already have a map from getFilterableComponents; getFilterColumns
			// returns null otherwise and containsKey would throw NullPointerException.
			Map map = getFilterColumns(
					key.substring("filter_compcolumns".length()));
			// Locale and encoding are added only when missing, for example for a component that
			// had no filter expressions.
			if (!map.containsKey("jrd.param.locale")) {
				map.put("jrd.param.locale", locale);
				map.put("jrd.param.encoding", userInfo.getEncoding());
			}
			return map;
		} else if (key.indexOf("sort_compcolumns") == 0) {
			Map map = getSortColumns(
					key.substring("sort_compcolumns".length()));
			if (!map.containsKey("jrd.param.locale")) {
				map.put("jrd.param.locale", locale);
				map.put("jrd.param.encoding", userInfo.getEncoding());
			}
			return map;
		} else {
			// Any other key gives null.
			return null;
		}
	}

	private FieldName getFieldName(String componentName, String columnName) {
		Map map = getFilterColumns(componentName);
		// Null when the component has no filter map or the column name is not in it.
		return map == null ? null : (FieldName) map.get(columnName);
	}

	private Map getFilterColumns(String componentName) {
		return (Map) filterColumnMaps.get(componentName);
	}

	private void putFilterColumns(String componentName, List columns) {
		Map map = toFieldNameMap(columns);
		filterColumnMaps.put(componentName, map);
	}

	private Map getSortColumns(String componentName) {
		return (Map) sortColumnMaps.get(componentName);
	}

	private void putSortColumns(String componentName, List columns) {
		Map map = toFieldNameMap(columns);
		sortColumnMaps.put(componentName, map);
	}

	private Map toFieldNameMap(List columns) {
		HashMap map = new HashMap();
		FieldName column;
		// The put sits in the for update clause, so it runs after each next(); a later column with
		// the same name replaces an earlier one.
		for (Iterator iter = columns.iterator(); iter.hasNext(); map.put(column
				.getName(), column))
			column = (FieldName) iter.next();

		return map;
	}

	private void clear() {
		String key;
		// Each inner map is emptied before its entry is removed through the key iterator, so a map
		// handed out by getObject is empty after close.
		for (Iterator iter = filterColumnMaps.keySet().iterator(); iter.hasNext(); iter
				.remove()) {
			key = (String) iter.next();
			HashMap map = (HashMap) filterColumnMaps.get(key);
			map.clear();
		}

		for (Iterator iter = sortColumnMaps.keySet().iterator(); iter.hasNext(); iter
				.remove()) {
			key = (String) iter.next();
			HashMap map = (HashMap) sortColumnMaps.get(key);
			map.clear();
		}
	}

	/**
	 * product report channel id.
	 * 
	 * @return a unique id for report channel. 
	 */
	public static String makeChannleID() {
		// Delegates to Tools.getUniqueID.
		return Tools.getUniqueID();
	}
	
	/**
	 * 当前 ReportChannel 所使用到的资源信息
	 */
	private class ReportChannelInfoImpl implements ReportChannelInfo,
			Serializable {

		private static final long serialVersionUID = -8431266510586684724L;
		private String channelId;
		private String userId;
		/**
		 * Milliseconds from System.currentTimeMillis at construction.
		 */
		private long created;
		private long lastAccess;
		/**
		 * Seconds; zero or negative means the channel never expires.
		 */
		private int timeout = -1;

		/**
		 * Create a ReportChannelInfo instance.
		 * 
		 * @param id
		 *            - channel id
		 */
		public ReportChannelInfoImpl(String id) {
			channelId = id;
			created = System.currentTimeMillis();
			lastAccess = created;
		}

		public String getChannelID() {
			return channelId;
		}

		public long getCreatedTime() {
			return created;
		}

		public long getLastAccessTime() {
			return lastAccess;
		}

		public String getOwner() {
			return userId;
		}

		public void setOwner(String userId) {
			this.userId = userId;
		}

		public void setTimeOut(int seconds) {
			timeout = seconds;
		}

		/**
		 * Check expired.
		 * 
		 * @return <tt>true</tt> if the resources is expired
		 */
		public boolean isExpired() {
			if (timeout <= 0)
				return false;
			// Idle time is cut to whole seconds and must exceed timeout: with timeout 600, 600.9 s
			// idle is not expired, while 601 s is.
			return (int) ((System.currentTimeMillis() - lastAccess) / 1000) > timeout;
		}

		/**
		 * Update this resources last access time.
		 */
		public void update() {
			lastAccess = System.currentTimeMillis();
		}
	} // ~ end of class ReportChannelInfoImpl
}
