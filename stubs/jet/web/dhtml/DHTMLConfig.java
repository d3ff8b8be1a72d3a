// Stand-in for the DHTML report server's configuration.
package jet.web.dhtml;

import java.io.File;

public class DHTMLConfig {
    private String tempPath = System.getProperty("java.io.tmpdir") + File.separator + "dhtml";

    /** The folder under which sheets keep their files. */
    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }
}
