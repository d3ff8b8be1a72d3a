package jet.webreport.service;

import java.io.File;

public class ResourceKit {
	/**
	 * The folder for a channel's saved results: under the system's temporary folder, one level
	 * per user, channel, report and sheet, ending with a separator.
	 */
	public static String getResultTempPath(String userID, String channelID, String reportID, String sheetID) {
		StringBuffer buf = new StringBuffer(System.getProperty("java.io.tmpdir"));
		String[] names = { "webreport", userID, channelID, reportID, sheetID };
		for (int i = 0; i < names.length; i++) {
			if (buf.charAt(buf.length() - 1) != File.separatorChar)
				buf.append(File.separatorChar);
			buf.append(names[i]);
		}
		return buf.append(File.separatorChar).toString();
	}
}
