// Stand-in for the render of a field shown as a text input: its box.
package jet.datastream.render;

import java.awt.Rectangle;

public class RenderTextField extends Render {
    public RenderTextField(Rectangle bounds) {
        super(bounds);
    }
}
