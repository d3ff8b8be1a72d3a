// Stand-in for the render of a list: the texts shown and the values behind them.
package jet.datastream.render;

import java.awt.Rectangle;
import java.util.Vector;

public class RenderList extends Render {
    private final Vector texts;
    private final Vector values;

    public RenderList(Rectangle bounds, Vector texts, Vector values) {
        super(bounds);
        this.texts = texts;
        this.values = values;
    }

    /** The texts (String), one per value. */
    public Vector getTexts() {
        return texts;
    }

    /** The values (String). */
    public Vector getValues() {
        return values;
    }
}
