package jet.webreport.service.builder;
import com.jinfonet.util.JDLog;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSArea;
import jet.datastream.DSColumn;
import jet.datastream.DSMap;
import jet.datastream.DSPage;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JetRptSectionObject;
import jet.thinviewer.JReportMap;
import jet.util.Containable;
import jet.util.Propertiable;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLWebAction;

public class PortletExportReportBuilder{

    // html shape names, indexed by DSArea shape type
    static final String[] QOIV = new String[]{ "default", "rect", "circle", "poly" };
    private Map buildDynamicSrc;
    private int canConvertToCrosstab = 0;
    private Rectangle cellId;
    private int convertInchToPixel = 100;
    private String convertInchToPt = "/dhtml?";
    private int convertInchToUnit = 0;
    private Hashtable error;
    private String escape;
    private Hashtable expandItem;
    private Hashtable fid;
    private boolean fillColor;
    private int[] fillRect;
    private boolean formatP;
    private boolean formatS = false;
    private DHTMLWebAction get = null;
    static final String[] getAggInfo;
    static final String[] getAllAvailableBLColNamesForRsd;
    private static DHTMLService getAlt;
    private int getBackground = 0;
    private String getBorderWidth;
    private boolean getBottomAttachIndex = false;
    private boolean getBottomAttachPosX = true;
    private boolean getBottomAttachPosY = false;
    private String getCells = null;

    void error(DSMap dsMap, PrintWriter out ,int rowsNumber) throws JDException {
        String mapName = dsMap.getName();
        // The hash code is appended so that two maps with the same name on one page still get
        // distinct usemap targets.
        mapName += dsMap.hashCode();
        JReportMap reportMap = new JReportMap();
        Image image = reportMap.getMapImage(dsMap);
        // When no image can be produced, nothing at all is written for the map.
        if (image != null) {
            Rectangle rec = new Rectangle(getColumnName(dsMap.getWidth()), getColumnName(dsMap.getHeight()));
            Vector shapes = dsMap.getChildren();
            String src = buildDynamicSrc(image);

            StringBuffer buffer = new StringBuffer(128);
            // Indent depth rises once each for the div, the img and the map. The areas share the
            // map's depth.
            indent(buffer, canConvertToCrosstab ++);
            String canvasStyleValue = " z-index:" + getBackground + "; ";
            buffer.append("<div ")
                .append(getColumnSpan(dsMap))
                .append(formatP("objtype", "map"))
                .append(formatP("componentType", String.valueOf(dsMap.getObjectType())))
                .append(formatP("class", getColSpan(dsMap)))
                .append(formatP("id", fid(dsMap.getTemplate().getInstName())))
                .append("style=\"" + canvasStyleValue)
                .append("left:").append(getColumnName(getX(dsMap,rowsNumber)))
                .append("px; top:").append(getColumnName(getY(dsMap,rowsNumber)))
                .append("px; width: ").append(getColumnName(getBottomAttachPosX(dsMap,rowsNumber)))
                .append("px; height: ").append(getColumnName(getBottomAttachPosY(dsMap,rowsNumber)))
                .append("px;\">");

            indent(buffer, canConvertToCrosstab ++);
            buffer.append("<img border=0 width=")
                .append(getColumnName(dsMap.getWidth()))
                .append(" height=").append(getColumnName(dsMap.getHeight()));
            buffer.append(" src=\"" + convertInchToPt + "/").append(src);
            buffer.append("\"");

            buffer.append(" alt=\"").append(src);

            buffer.append("\" usemap=\"#").append(mapName).append("\">");

            indent(buffer, canConvertToCrosstab ++);
            buffer.append("<map name=\"").append(mapName).append("\">");
            for (int i=0;i<shapes.size();i++) {
                if (shapes.elementAt(i) instanceof DSArea) {
                    indent(buffer, canConvertToCrosstab);
                    DSArea dsarea = (DSArea) shapes.elementAt(i);

                    buffer.append("<area ");
                    buffer.append(getColumnSpan(dsarea)).append(formatP("objtype", "area"));
                    buffer.append(" title=\"").append(dsarea.getAlt()).append("\" shape=\"")
                        .append(QOIV[dsarea.getShapeType()]);
                    String coords = "";
                    Rectangle rect = dsarea.getBounds();
                    int[][] polygon;
                    // 1: rect, 2: circle, 3: poly
                    switch(dsarea.getShapeType()){
                    case 1:
                        // A rect is written as left,top,right,bottom. For example, bounds
                        // (10,20,30,40) give "10,20,40,60".
                        coords = rect.x + "," + rect.y + ","
                            + (rect.x + rect.width) + "," + (rect.y + rect.height);
                        break;
                    case 2:
                        // A circle is its centre plus a radius taken from the width only. For
                        // example, bounds (10,20,40,40) give "30,40,20".
                        coords = (rect.x + rect.width/2) + "," + (rect.y + rect.height/2)
                            + "," + rect.width / 2;
                        break;
                    case 3:
                        polygon = dsarea.getPolygon();
                        for (int j = 0; j < polygon.length; j ++) {
                            // Polygon points are relative to the area bounds, so each one is
                            // shifted by rect.x and rect.y. Every pair ends with a comma because
                            // the closing point follows.
                            coords += (rect.x + getColumnName(polygon[j][0])) + "," + (rect.y + getColumnName(polygon[j][1])) + ",";
                        }
                        // The polygon is closed by repeating its first point, so getPolygon must
                        // return at least one point; an empty array throws here.
                        coords += (rect.x + getColumnName(polygon[0][0])) + "," + (rect.y + getColumnName(polygon[0][1]));
                        break;
                    }

                    buffer.append("\" coords=\"").append(coords).append("\">");
                }
            }
            // The closing tags step the indent depth back down.
            indent(buffer, --canConvertToCrosstab);
            buffer.append("</map>");

            indent(buffer, -- canConvertToCrosstab);
            buffer.append("</div>");
            out.print(buffer.toString());
        }
    }

    void escape(DSShape shape, PrintWriter out) throws JDException {
        getAggInfo(shape, out);
    }

    /**
     * Returns the absolute bounds of a line (22) or box (23), or null when the shape is not drawn.
     */
    Rectangle expandItem(DSShape shape) throws JDException {
        int type = shape.getObjectType();
        // 22: line, 23: box
        if (type==22 && (getColHeaderVector(shape.getTemplate())==0)) {
            return null;
        }
        if (type!=22 && type!=23) {
            return null;
        }
        DSTemplatible template = shape.getTemplate();
        int x1 = template.getTopAttachPosX(shape);
        int y1 = template.getTopAttachPosY(shape);
        int x2 = template.getBottomAttachPosX(shape);
        int y2 = template.getBottomAttachPosY(shape);
        int parentIndex = shape.getTopAttachIndex();
        int targetIndex = shape.getBottomAttachIndex();
        Containable par = shape.getParent();
        // Attachments are resolved against the nearest enclosing page or subreport. An index of -1
        // means that end is unattached.
        while (! (par instanceof DSPage) && ! (par instanceof DSSubReport)) {
            par = ( (JRObjectResult) par).getParent();
        }
        JRVisiableResult parent = null;
        JRVisiableResult target = null;
        if (parentIndex == -1 && targetIndex == -1) {
            parent = null;
            target = null;
        } else {
            parent = parentIndex == -1 ? null : (JRVisiableResult) ( (DSSubReport) par).
                getChildren().get(parentIndex);
            target = targetIndex == -1 ? null : (JRVisiableResult) ( (DSSubReport) par).
                getChildren().get(targetIndex);
        }
        if (parent != null) {
            // An invisible anchor hides the attached shape entirely.
            if (parent.getTemplate().getInvisible(parent)) {
                return null;
            }
            Point p = fid(parent);
            x1 += p.x;
            y1 += p.y;
        } else {
            // With no start anchor, the shape starts at the top of its container.
            y1 = 0;
        }
        if (target != null) {
            if (target.getTemplate().getInvisible(target)) {
                return null;
            }
            boolean b = x1 == x2 ? true : false;
            // A vertical line ending within 0.015 inch of the target's bottom is stretched to the
            // target's full height. For example, a 1 inch target with y2 at 0.99 inch gives a
            // difference of 0.01, so y2 snaps.
            if (type == 22 && Unit.convertUnitToInch(target.getHeight()) -
                Unit.convertUnitToInch(y2) <= 0.015 && b) {
                y2 = Unit.convertPixelToUnit(target.getBounds().height);
            }
            Point p = fid(target);
            x2 += p.x;
            y2 += p.y;
        } else {
            // With no target, a section ends the shape at the first visible child of type 2564, or
            // at 0 if there is none. Otherwise it ends at cellId.height.
            if ( ( (JRObjectResult) par).getTemplate() instanceof JetRptSectionObject) {
                y2 = fillColor(par, 2564);
            } else {
                y2 = cellId.height;
            }
        }

        if (type == 22) {
            int width = shape.getTemplate().getLineWidth(shape);
            // Line thickness is at least 0.01 inch. The rectangle grows by half the thickness on
            // each side, across the line.
            int width5 = Unit.convertInchToUnit(0.01);

            width = width < width5 ? width5 : width;
            int half = width / 2;
            if (x1 == x2) {
                // For example, a width of 10 gives a half of 5, so a vertical line at x=100 spans
                // 95 to 105.
                x1 -= half;
                x2 += half;
            } else {
                y1 -= half;
                y2 += half;
            }
        }

        int x = 0;
        int y = 0;
        int w = 0;
        int h = 0;
        // The box is normalised so that width and height are never negative, whichever end comes
        // first.
        if (x1 < x2) {
            x = x1;
        } else {
            x = x2;
        }
        if (y1 < y2) {
            y = y1;
        } else {
            y = y2;
        }
        w = Math.abs(x2 - x1);
        h = Math.abs(y2 - y1);
        Rectangle rect = new Rectangle(x, y, w, h);
        return rect;
    }

    /**
     * Sums the shape's own offset and each ancestor's offset, stopping before the enclosing
     * subreport or page.
     */
    Point fid(JRVisiableResult r) throws JDException {
        Containable p = r.getParent();
        int x = getX(r, 0);
        int y = getY(r, 0);

        do {
            if (p instanceof DSSubReport || p instanceof DSPage) {
                break;
            }
            r = (JRVisiableResult) p;
            p = ( (JRObjectResult) p).getParent();
            x += getX(r, 0);
            y += getY(r, 0);
        } while (true);
        Point point = new Point(x, y);
        return point;
    }

    /**
     * Returns the absolute y of the first visible child of the given type, or 0 if none matches.
     */
    private int fillColor(Containable parent, int objecttype) throws JDException {
        JRObjectResult p = null;
        int y = 0;
        Vector children = parent.getChildren();
        for (int i = 0, size = children.size(); i < size; i++) {
            p = (JRObjectResult) children.get(i);
            if(!fillRect(p)) {
                if (objecttype == p.getObjectType()) {
                    Point point = fid((JRVisiableResult) p);
                    y = point.y;
                    break;
                }

            }

        }
        return y;
    }

    /**
     * An "Invisible" property decides the result and must hold a Boolean. Without one, subreports
     * count as invisible.
     */
    private boolean fillRect(JRObjectResult p) {
        boolean isInvisible = false;
        Propertiable property = p.getPropertyByName("Invisible");
        if (property != null) {
            isInvisible = ( (Boolean) property.getObject()).booleanValue();
            return isInvisible;
        } else if (p instanceof DSSubReport) {
            isInvisible = true;
        }
        return isInvisible;
    }

    void formatP(JRVisiableResult p, PrintWriter out, int index ,int offsetX, int rowsNumber ) throws JDException {
        Color tableColor = p.getTemplate().getBackground(p);
        if(tableColor != null) {
            StringBuffer tb = new StringBuffer(256);
            indent(tb, canConvertToCrosstab);
            Rectangle rec = new Rectangle();
            int x = getX(p, index);
            // An index of -1 places the top at rowsNumber alone, with no row offset.
            rec.setLocation(getColumnName(x + offsetX), (index == -1 ? getColumnName(rowsNumber) : getColumnName(getY(p, index) + rowsNumber)));
            int w = p.getWidth();
            int h = p.getHeight();

            boolean hasShadow = p.getTemplate().getShadow(p);
            if (hasShadow) {
                w -= PainterConstants.DEFAULT_SHADOW_WIDTH;
                h -= PainterConstants.DEFAULT_SHADOW_WIDTH;
            }

            rec.width = getColumnName(p.getWidth());
            rec.height = getColumnName(p.getHeight());
            getBorderWidth(tb, rec, null, tableColor);
            out.print(tb.toString());
        }
    }

    Rectangle formatS(DSTable tableField, PrintWriter out) throws JDException {
        Rectangle tableRect = get(tableField);
        Color tableColor = tableField.getTemplate().getBackground(tableField);

        if (tableColor != null) {
            StringBuffer tb = new StringBuffer(512);
            indent(tb, canConvertToCrosstab);
            getBorderWidth(tb, tableRect, null, tableColor);
            out.print(tb);
        }
        return tableRect;
    }

    Rectangle get(DSTable tableField) throws JDException {
        int x = getColumnName(tableField.getX());
        int y = getColumnName(tableField.getY());
        int l = getColumnName(tableField.getWidth());
        int w = getColumnName(tableField.getHeight());

        if(!getBottomAttachPosX && tableField.getTemplate().getShowBorder(tableField)) {
            // The border is shrunk by 2 * max(1, convertInchToPixel/100) on each axis. With the
            // default of 100, that is 2 px.
            l -= 2 * (convertInchToPixel / 100 == 0 ? 1: convertInchToPixel / 100);
            w -= 2 * (convertInchToPixel / 100 == 0 ? 1: convertInchToPixel / 100);
        } 
        return new Rectangle(x, y, l, w);
    }

    void getAggInfo(DSShape shape, PrintWriter out) throws JDException {
        if (shape == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910269);
            }
            throw new JDException(910015);
        }
        if (out == null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910270);
            }
            throw new JDException(910007);
        }
        // Layout: [0] parent id ("" for none), [1] visibility, [2] and [3] x and y offsets as
        // integer strings.
        String[] str = new String[]{ "", "", "0", "0" };
        getAllAvailableBLColNamesForRsd(shape, out, str);
    }

    void getAllAvailableBLColNamesForRsd(DSShape shape, PrintWriter out, String[] parentIs) throws JDException {
        int shapeType = shape.getObjectType();
        if (! (shapeType == 22 || shapeType == 23)) {
            return;
        }
        Rectangle rec = expandItem(shape);
        String localType = shapeType == 22 ? "line" : "box";
        if (rec != null) {

            // The offsets are parsed on every call, so parentIs[2] and parentIs[3] must hold
            // integer text.
            int x = getColumnName(rec.x - Integer.parseInt(parentIs[2]));
            int y = getColumnName(rec.y - Integer.parseInt(parentIs[3]));
            int w = getColumnName(rec.width);
            int h = getColumnName(rec.height);
            String colspId = getColSpan(shape);

            StringBuffer out1 = new StringBuffer(128);
            indent(out1, canConvertToCrosstab);
            if(shapeType == 23 && (!getBottomAttachPosX)) {
                // Boxes must carry a numeric "BorderWidth" property. The border is taken off both
                // sides of each axis.
                int size = getColumnName( ((Number) shape.getPropertyByName( "BorderWidth").getObject()).intValue());
                w -= 2 * size;
                h -= 2 * size;
            }
            String tem = style(shape);
            out1.append("<div")
                .append(getColumnSpan(shape))
                .append(formatP("class", colspId))
                .append(formatP("objtype", localType))
                .append(formatP("componentType", String.valueOf(shape.getObjectType())))
                .append(formatP("style", tem + " z-index: 2; background-color: transparent;" +
                (formatS(x, y, w, h)) +
                (parentIs[0].equals("") ? "" :
                (" visibility:" + parentIs[1] + ";")))).append(parentIs[0].equals("") ? "" : formatP("pid", parentIs[0]))
                .append(">");
            out1.append("</div>");
            out.print(out1.toString());

            // A filled or CSS-classed box gets a second div at z-index -1 with a transparent
            // border, so the fill sits behind the border div.
            if (shapeType == 23) {
                Propertiable p1 = shape.getPropertyByName("Background");
                Propertiable p2 = shape.getPropertyByName( "ExternalCSSClassValue");

                if ((p1 != null && p1.getObject() instanceof Color) || (p2 != null && ! ( (String) p2.getObject()).equals(""))) {
                    out1 = new StringBuffer();
                    indent(out1, canConvertToCrosstab);

                    String colors = getCells((Color) p1.getObject());
                    tem += " background-color: #" + colors + ";";
                    
                    out1.append("<div")
                        .append(formatP("class", colspId))
                        .append(formatP("style", tem + " z-index: -1; border-color: transparent;" +
                        (formatS(x, y, w, h)) +
                        (parentIs[0].equals("") ? "" :
                         (" visibility:" + parentIs[1] + ";")))).append(parentIs[0].equals("") ? "" : formatP("pid", parentIs[0]))
                        .append(">");
                    out1.append("</div>");
                    out.print(out1.toString());
                }
            }

        }
    }

    /**
     * Draws each header column's background and border over the full table height.
     */
    void getAlt(Vector header, PrintWriter out, Rectangle tableRec, int index1) throws JDException {
        DSColumn alt = null;
        Color tex = null;

        int y1 = tableRec.y;
        int w = tableRec.height;

        for(int i = 0; i < header.size(); i++) {
            alt = (DSColumn) header.elementAt(i);
            int x = getColumnName(alt.getX());
            getColumnName(alt.getWidth());
            int l = 0;

            if(alt.getTemplate().getShowBorder(alt)) {
                if(!getBottomAttachPosX){
                    // A shown border is subtracted from the column width, scaled by at least 1.
                    l = getColumnName(alt.getWidth() - alt.getTemplate().getBorderWidth(alt))
                    * (convertInchToPixel / 100 == 0 ? 1: convertInchToPixel / 100);
                } else {
                    l = getColumnName(alt.getWidth());
                }
            } else {
                l = getColumnName(alt.getWidth());
            }
            Color tableColor = alt.getTemplate().getBackground(alt);
            Rectangle rec = new Rectangle(x, y1, l, w);
            if (tableColor != null) {
                StringBuffer tb = new StringBuffer(256);
                indent(tb, canConvertToCrosstab);
                getBorderWidth(tb, rec, null, tableColor);
                out.print(tb);
            }
            // The border is printed after the background so it comes later in the output.
            if (alt.getTemplate().getShowBorder(alt)) {
                StringBuffer tb = new StringBuffer(256);
                indent(tb, canConvertToCrosstab);
                tex = Color.black;
                getBottomAttachIndex(tb, rec, tex, null, 3);
                out.print(tb);
            }
        }

    }
}
