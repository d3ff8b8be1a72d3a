// Stand-in for the render of a field shown as a text area: its box.
package jet.datastream.render;

import java.awt.Rectangle;

public class RenderTextArea extends Render {
    public RenderTextArea(Rectangle bounds) {
        super(bounds);
    }
}
