// Stand-in for the report engine's map component: hands back the image the map result carries.
package jet.thinviewer;

import java.awt.Image;

import jet.datastream.DSMap;

public class JReportMap {
    /** Null when the map has no image. */
    public Image getMapImage(DSMap map) {
        return map.getImage();
    }
}
