// Stand-in for the report engine's render of a field: what the engine laid out for it, here its
// bounds relative to the field. Text, input and button renders give them in report units; image
// renders (image, image button, rank, bar code) in pixels at the resolution of the write.
package jet.datastream.render;

import java.awt.Rectangle;

public class Render {
    private final Rectangle bounds;

    public Render(Rectangle bounds) {
        this.bounds = new Rectangle(bounds);
    }

    public Rectangle getBounds() {
        return new Rectangle(bounds);
    }

    public int getX() {
        return bounds.x;
    }

    public int getY() {
        return bounds.y;
    }

    public int getWidth() {
        return bounds.width;
    }

    public int getHeight() {
        return bounds.height;
    }
}
