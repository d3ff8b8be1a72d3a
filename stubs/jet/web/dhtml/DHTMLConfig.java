// Stand-in for the DHTML report server's configuration.
package jet.web.dhtml;

import java.io.File;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class DHTMLConfig {
    private String tempPath = System.getProperty("java.io.tmpdir") + File.separator + "dhtml";

    /** The folder under which sheets keep their files. */
    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    private String servletUrl = "/dhtml";
    private String resourcePath = "/dhtml-resources/";
    private final Hashtable userEncodings = new Hashtable();
    private final Set enabledFeatures = new HashSet();

    /** The URL of the DHTML servlet, the same for every session and report set. */
    public String getDHTMLServletUrl(String sessionId, String rptsetId) {
        return servletUrl;
    }

    public void setDHTMLServletUrl(String servletUrl) {
        this.servletUrl = servletUrl;
    }

    /** The folder (URL, ending with '/') under which the css/, images/ and js/ folders are served. */
    public void setDHTMLResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    /** The URL folder of the stylesheets, ending with '/'. */
    public String getDHTMLCssPath(String sessionId, String rptsetId) {
        return resourcePath + "css/";
    }

    /** The URL folder of the skin's images, ending with '/'. */
    public String getDHTMLSkinImagePath(String sessionId, String rptsetId) {
        return resourcePath + "images/";
    }

    /** The URL folder of the scripts, ending with '/'. */
    public String getDHTMLJsPath(String sessionId) {
        return resourcePath + "js/";
    }

    /** The encoding the session's user asked for; null when none. */
    public String getUserEncoding(String sessionId) {
        return sessionId == null ? null : (String) userEncodings.get(sessionId);
    }

    public void setUserEncoding(String sessionId, String encoding) {
        userEncodings.put(sessionId, encoding);
    }

    /** Whether a feature ("feature_goto", "feature_Drill", ...) is on; all are off until enabled. */
    public boolean isFeatureEnabled(String sessionId, String rptsetId, String feature) {
        return enabledFeatures.contains(feature);
    }

    public void setFeatureEnabled(String feature, boolean enabled) {
        if (enabled)
            enabledFeatures.add(feature);
        else
            enabledFeatures.remove(feature);
    }
}
