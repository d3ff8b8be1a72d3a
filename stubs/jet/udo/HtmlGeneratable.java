// Stand-in for the interface of a user-defined object's result that writes its own HTML.
package jet.udo;

import java.awt.Rectangle;

public interface HtmlGeneratable {
    /** The object's HTML; null to have it shown as an image instead. */
    String toHTML();

    /** Extra inline style for the object's div; null or "" for none. */
    String getStyle();

    /** The hot areas of the object's image, matching getHyperLinks; null for none. */
    Rectangle[] getHyperLinkAreas();

    /** The link of each hot area. */
    String[] getHyperLinks();
}
