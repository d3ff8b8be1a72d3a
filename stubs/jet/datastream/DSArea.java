// Stand-in for a hot area of a map in the result: its shape (1 rect, 2 circle, 3 polygon), its
// bounds, its polygon points relative to the bounds, and its tip.
package jet.datastream;

public class DSArea extends JRVisiableResult {
    private int shapeType;
    private int[][] polygon = new int[0][];
    private String alt;

    public DSArea(int objectType, DSTemplatible template) {
        super(objectType, template);
    }

    public int getShapeType() {
        return shapeType;
    }

    public int[][] getPolygon() {
        return polygon;
    }

    public String getAlt() {
        return alt;
    }

    /** polygon holds {x, y} per point; only a polygon (3) uses it. */
    public void setShape(int shapeType, int[][] polygon, String alt) {
        this.shapeType = shapeType;
        this.polygon = polygon;
        this.alt = alt;
    }
}
