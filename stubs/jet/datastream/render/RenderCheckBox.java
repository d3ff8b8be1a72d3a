// Stand-in for the render of a field shown as a check box: where the box sits (report units).
package jet.datastream.render;

import java.awt.Rectangle;

public class RenderCheckBox extends Render {
    private final int iconX;
    private final int iconY;

    public RenderCheckBox(Rectangle bounds, int iconX, int iconY) {
        super(bounds);
        this.iconX = iconX;
        this.iconY = iconY;
    }

    public int getIconX() {
        return iconX;
    }

    public int getIconY() {
        return iconY;
    }
}
