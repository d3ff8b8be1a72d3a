// Stand-in for a result object that takes room on the page: its bounds, in report units relative
// to its parent, and the start position of its content.
package jet.datastream;

import java.awt.Rectangle;

public class JRVisiableResult extends JRObjectResult {
    private int x;
    private int y;
    private int width;
    private int height;
    private int startXPos;
    private int startYPos;

    public JRVisiableResult(int objectType, DSTemplatible template) {
        super(objectType, template);
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rectangle getBounds() {
        return new Rectangle(x, y, width, height);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Where the content starts in the children's coordinates: a child at x = getStartXPos() sits
     * at the object's left edge. 0 unless set.
     */
    public int getStartXPos() {
        return startXPos;
    }

    public int getStartYPos() {
        return startYPos;
    }

    public void setStartPos(int startXPos, int startYPos) {
        this.startXPos = startXPos;
        this.startYPos = startYPos;
    }
}
