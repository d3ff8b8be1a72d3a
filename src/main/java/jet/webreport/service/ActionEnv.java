package jet.webreport.service;

/**
 * What a channel gives the actions it runs.
 */
public interface ActionEnv {
	String getChannelID();

	String getReportID();

	String getActiveSheetID();

	/**
	 * "DHTMLService", "UserInfo", "rptset_name", "catalg_name", or a component's column map under
	 * "filter_compcolumns" or "sort_compcolumns" followed by its name; null for other keys.
	 */
	Object getObject(String key);

	void setReportName(String name);

	void setCatalogName(String name);
}
