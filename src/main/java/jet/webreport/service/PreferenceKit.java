package jet.webreport.service;

import jet.web.dhtml.DHTMLService;

public class PreferenceKit {
	/**
	 * The preference the user has stored with the report engine; null when there is none.
	 */
	public static String getPreferenceValue(String userID, String key) {
		return DHTMLService.getInstance().ds.getPreference(userID, key);
	}
}
