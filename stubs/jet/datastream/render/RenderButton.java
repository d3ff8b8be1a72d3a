// Stand-in for the render of a field shown as a button (plain, submit or reset): its box.
package jet.datastream.render;

import java.awt.Rectangle;

public class RenderButton extends Render {
    public RenderButton(Rectangle bounds) {
        super(bounds);
    }
}
