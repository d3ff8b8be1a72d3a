// Stand-in for the render of a field shown as an image: the image.
package jet.datastream.render;

import java.awt.Image;
import java.awt.Rectangle;

public class RenderImage extends Render {
    private final Image image;

    public RenderImage(Rectangle bounds, Image image) {
        super(bounds);
        this.image = image;
    }

    /** Null when there is no image. */
    public Image getImage() {
        return image;
    }
}
