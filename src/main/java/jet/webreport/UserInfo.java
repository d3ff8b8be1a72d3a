package jet.webreport;

import java.util.Properties;

/**
 * The portal user a report channel serves. The portal hands it in.
 */
public interface UserInfo {
	String getUserID();

	String getLanguage();

	String getCountry();

	String getEncoding();

	int getResolution();

	/**
	 * The preferences the user has customized, such as "dhtml.reportset.timeout" in seconds.
	 */
	Properties getAllCustomizedPreferences();
}
