// Stand-in for the render of a field shown as a radio button: where the button sits (report units),
// held as a check box's is.
package jet.datastream.render;

import java.awt.Rectangle;

public class RenderRadioButton extends RenderCheckBox {
    public RenderRadioButton(Rectangle bounds, int iconX, int iconY) {
        super(bounds, iconX, iconY);
    }
}
