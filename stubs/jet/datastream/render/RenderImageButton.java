// Stand-in for the render of a field shown as an image button: the button's image.
package jet.datastream.render;

import java.awt.Image;
import java.awt.Rectangle;

public class RenderImageButton extends RenderImage {
    public RenderImageButton(Rectangle bounds, Image image) {
        super(bounds, image);
    }
}
