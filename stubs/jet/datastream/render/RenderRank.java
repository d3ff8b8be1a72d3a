// Stand-in for the render of a field shown as a rank image: the image, the value ranked, and the
// image's title and tip.
package jet.datastream.render;

import java.awt.Image;
import java.awt.Rectangle;

public class RenderRank extends RenderImage {
    private final Object value;
    private final String imageRankTitle;
    private final String alt;

    public RenderRank(Rectangle bounds, Image image, Object value, String imageRankTitle, String alt) {
        super(bounds, image);
        this.value = value;
        this.imageRankTitle = imageRankTitle;
        this.alt = alt;
    }

    public Object getValue() {
        return value;
    }

    public String getImageRankTitle() {
        return imageRankTitle;
    }

    public String getAlt() {
        return alt;
    }
}
