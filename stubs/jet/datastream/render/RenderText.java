// Stand-in for the render of a text field: its lines as the engine broke them, and where each
// line starts ({x, y} in report units, relative to the field).
package jet.datastream.render;

import java.awt.Rectangle;
import java.util.List;

public class RenderText extends Render {
    private final List vLines;
    private final int[][] everyLinePos;

    public RenderText(Rectangle bounds, List vLines, int[][] everyLinePos) {
        super(bounds);
        this.vLines = vLines;
        this.everyLinePos = everyLinePos;
    }

    /** The lines (String). */
    public List getVLines() {
        return vLines;
    }

    public int[][] getEveryLinePos() {
        return everyLinePos;
    }
}
