// Stand-in for the render of a field shown as a bar code: the bar code image.
package jet.datastream.render;

import java.awt.Image;
import java.awt.Rectangle;

public class RenderBarCode extends RenderImage {
    public RenderBarCode(Rectangle bounds, Image image) {
        super(bounds, image);
    }
}
