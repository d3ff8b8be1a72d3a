package jet.webreport.service.builder;
import com.jinfonet.util.JDLog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.datastream.render.RenderTextArea;
import jet.datastream.render.RenderTextField;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.util.ImageLoader;
import jet.util.Propertiable;

/**
 * Builds HTML markup strings for report fields. Each builder method opens one level of nesting on
 * the shared counter and closes it before returning, so one instance should build one document at
 * a time.
 */
public class PortletExportReportBuilder {

    private Map buildDynamicSrc;

    // current indentation level of the generated markup
    private int canConvertToCrosstab = 0;
    private boolean canConvertToRC = false;

    private Rectangle cellId;
    private Rectangle charAt;
    private int clear = 96;

    // screen and print resolution used to scale rank images
    private int close = 96;
    private int contains = 96;
    /**
     * Percentage scale applied as value * convertInchToPixel / 100; 100 keeps sizes unchanged, and
     * 150 turns 200 into 300. Integer division truncates.
     */
    private int convertInchToPixel = 100;

    /**
     * Values 0 and 4 select their own checkbox geometry; any other value uses the smallest box.
     */
    private int customeTarget = 0;

    private boolean deleteCharAt = false;
    // if true, the report mode of a field is not looked up
    private boolean elementAt = false;

    private JRObjectResult equals;
    private Vector equalsIgnoreCase = null;
    /**
     * Index 0 and 2 pair with y and height, index 1 and 3 with x and width. Positions subtract 0
     * or 1; bounds add both sides.
     */
    private int[] fillRect;
    private boolean formatP;
    private boolean formatS = false;
    /**
     * Must be set before a rank field with a usable image is exported.
     */
    ImageEngine getBlockedInstName = null;

    private String getCells = null;

    /**
     * Builds a text field as an outer positioned element with one absolutely placed span per
     * rendered line. It closes with </a> when rptSheet is true and with </div> otherwise.
     */
    String canConvertToCrosstab(DSField field, int tag, int level) throws JDException {
        StringBuffer body = new StringBuffer(256);
        String fieldId = field.getTemplate().getInstName();
        RenderText rText = (RenderText) (Object) field.getRender();
        // The highlighted field is matched by reference. Highlight wins over selection, since the
        // selection colours are only used when isHighLight is 0.
        int isHighLight = (this.formatP && field == this.equals) ? 1 : 0;
        // formatS is tested first, so equalsIgnoreCase may stay null while formatS is false. It
        // must be non-null once formatS is true.
        int isSelected = (this.formatS && this.equalsIgnoreCase.contains(field)) ? 1 : 0;

        List vLines = rText.getVLines();
        String value = field.getText();
        String tip = null;
        // rTitle property
        Propertiable rTitle = field.getPropertyByName("rTitle");
        if (rTitle != null) {
            tip = (String) rTitle.getObject();
        }

        // TransWhileToHtml property
        boolean translate = ((Boolean) field.getPropertyByName("TransWhileToHtml").getObject()).booleanValue();

        int[][] linePoss = rText.getEveryLinePos();
        // With null or empty line positions, the empty span is placed at 0,0. Otherwise it uses
        // the first line, x from [0][0] and y from [0][1].
        int column = linePoss != null && linePoss.length > 0 ? getColumnName(linePoss[0][0]) - fillRect[1] : 0;
        int row = linePoss != null && linePoss.length > 0 ? getColumnName(linePoss[0][1]) - fillRect[0] : 0;
        int fieldWidth = getColumnName(field.getWidth());
        int fieldHeight = getColumnName(field.getHeight());
        String style = style(field);
        // Every ++ on the counter is matched by a later --. Keep the pairs balanced or the
        // indentation of later fields drifts.
        indent(body, canConvertToCrosstab++);
        boolean rptSheet = getDHTMLRptSheet(body, field);
        //id
        body.append(formatP("id", fieldId));
        //class
        body.append(formatP("class", getColSpan(field)));
        //style
        body.append(" style=\"overflow:visible; position:absolute;");
        body.append(" border-width:0px;");
        body.append(rptSheet ? " cursor:pointer;" : "");
        body.append(formatS(0, 0, fieldWidth, fieldHeight));
        body.append(style);
        String bgColor = "";
        if (isHighLight == 1) {
            bgColor = " background-color :Highlight ";
            body.append(" color :HighlightText ");
        } else if (isSelected == 1) {
            bgColor = " background-color : #" + getCells(Color.YELLOW);
            body.append(" color : #" + getCells(Color.BLACK));
        }
        body.append("\"");
        //value
        body.append(" value=\"").append(getDHTMLConfig(value)).append("\" ");
        // title
        if (tip != null && !tip.equals("")) {
            body.append(" title=\"").append(getDHTMLConfig(tip)).append("\" ");
        }
        // perform a lookup in the report tree
        JetRptMode mode = null;
        if (!elementAt) {
            mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
        }

        // Mode attributes must be appended before the tag is closed with ">".
        if (mode != null) {
            String[][] att = deleteCharAt(mode.getCurrentRender(),
                    getColumnIndex(field));
            for (int i = 0; i < att.length; i++) {
                body.append(formatP(att[i][0], att[i][1]));
            }
        }
        body.append(">");
        if (vLines != null && vLines.size() > 0) {
            if (translate) {
                for (int i = 0; i < vLines.size(); i++) {
                    // Indexed by the line number, so linePoss needs at least as many entries as
                    // vLines whenever it is non-empty.
                    int l = linePoss != null && linePoss.length > 0 ? getColumnName(linePoss[i][0]) - fillRect[1] : 0;
                    int r = linePoss != null && linePoss.length > 0 ? getColumnName(linePoss[i][1]) - fillRect[0] : 0;
                    indent(body, canConvertToCrosstab++);
                    body.append("<span ").append(formatP("class", getColSpan(field)));
                    body.append(" style=\"overflow:visible; position:absolute; border-width:0px;");
                    body.append(formatS(l, r, -1, -1)).append(bgColor).append("\">");
                    // The inner div carries the highlight or selection background for each line.
                    if (isHighLight == 1 || isSelected == 1) {
                        body.append("<div").append(" style=\"" + bgColor + "\">");
                    }
                    body.append(getCurrentRender((String) vLines.get(i)));
                    if (isHighLight == 1 || isSelected == 1) {
                        body.append("</div>");
                    }
                    indent(body, --canConvertToCrosstab);
                    body.append("</span>");
                }
            } else { // no translation required
                // Without translation the whole value is written once, and the per-line positions
                // are not used.
                indent(body, canConvertToCrosstab);
                body.append(getDHTMLConfig(value));
            }
        } else {
            // With no lines, an empty span is still emitted at the first-line position.
            indent(body, canConvertToCrosstab++);
            body.append("<span");
            body.append(" style=\"overflow:visible; position:absolute; border-width:0px;");
            body.append(formatS(column, row, -1, -1)).append(bgColor).append("\">");
            indent(body, --canConvertToCrosstab);
            body.append("</span>");
        }
        indent(body, --canConvertToCrosstab);
        if (rptSheet) {
            // Ten non-breaking spaces give an empty-valued anchor some content.
            if (value == null || value.equals("")) {
                body.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            }
            body.append("</a>");
        } else {
            body.append("</div>");
        }
        return body.toString();
    }

    /**
     * Exports a rank field as an image element.
     */
    String canConvertToRC(DSField field) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print("export field as rank: " + field);
        }
        StringBuffer body = new StringBuffer(256);
        String fieldId = field.getTemplate().getInstName();
        RenderRank rRank = (RenderRank) field.getRender();

        boolean hasImage = false;
        Image img = rRank.getImage();
        boolean scaled = false;
        Rectangle bounds = null;
        int imageType = ImageLoader.getImageType(img);
        Dimension dim = null;
        // When there is no usable image, bounds and dim stay null. Every later use is guarded by
        // hasImage.
        if (rRank != null)
        {
            bounds = rRank.getBounds();

            // An image counts only if both dimensions are positive. Otherwise img is dropped and
            // the field's own size is used.
            if (img != null && img.getWidth(null) > 0 && img.getHeight(null) > 0) {
                hasImage = true;
            } else {
                hasImage = false;
                img = null;
            }
            boolean trans = true;
            if (hasImage) {
                // Image type 0 asks the engine for an image without transparency.
                if (imageType == 0) {
                    trans = false;
                }
                ImageInfo ii = getBlockedInstName.getImage(trans, scaled, rRank);
                img = ii.getImage();
                imageType = ii.getType();
                dim = new Dimension(img.getWidth(null), img.getHeight(null));
            }
        }
        // Example: bounds.x 200 at scale 150 gives 300, minus the left inset.
        int col = hasImage ? bounds.x * convertInchToPixel / 100 - fillRect[1] : 0;
        int row = hasImage ? bounds.y * convertInchToPixel / 100 - fillRect[0] : 0;
        int fieldWidth = hasImage ? bounds.width * convertInchToPixel / 100 : getColumnName(field.getWidth());
        int fieldHeight = hasImage ? bounds.height * convertInchToPixel / 100 : getColumnName(field.getHeight());
        // image size scaled from print to screen resolution
        int imgWidth = (hasImage && !scaled)
                ? (new Double(dim.getWidth())).intValue() * convertInchToPixel / 100 * close / contains
                : fieldWidth;
        // scaled is never set to true in this method, so with an image the size always comes from
        // dim. Example: width 300, scale 100, close 96, contains 192 gives 300 * 100 / 100 * 96 /
        // 192 = 150. Multiplying before dividing keeps the integer precision.
        int imgHeight = (hasImage && !scaled)
                ? (new Double(dim.getHeight())).intValue() * convertInchToPixel / 100 * close / contains
                : fieldHeight;
        // No image means an empty src attribute.
        String src = hasImage ? buildDynamicSrc(img, imageType) : "";
        // values from render
        String value = String.valueOf(rRank.getValue());
        String imageRankTitle = rRank.getImageRankTitle();
        String alt = rRank.getAlt();
        indent(body, canConvertToCrosstab++);
        boolean rptSheet = getDHTMLRptSheet(body, field);
        body.append(" style=\"overflow:visible; position:absolute;");
        body.append(" border-width:0px;");
        body.append(rptSheet ? " cursor:pointer;" : "");
        body.append(formatS(col, row, fieldWidth, fieldHeight));
        body.append("\">");
        indent(body, canConvertToCrosstab);
        body.append("<img").append(
                formatP("id", fieldId));
        body.append(formatP("objtype", "render_rank"));
        body.append(formatP("title", getDHTMLConfig(imageRankTitle)));
        body.append(formatP("src", src));
        String attri = "position:absolute;" + " border-width:0px;";
        attri += (rptSheet ? " cursor:pointer;" : "");
        attri += formatS(0, 0, imgWidth, imgHeight);
        body.append(formatP("style", attri));
        body.append(formatP("value", getDHTMLConfig(value)));
        // Alt and title are emitted only for a non-empty alt.
        if (alt != null && !alt.equals("")) {
            body.append(formatP("alt", getDHTMLConfig(alt)));
            body.append(formatP("title", getDHTMLConfig(alt)));
        }

        // perform a lookup in the report tree
        JetRptMode mode = null;
        if (!elementAt) {
            mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
        }
        if (mode != null) {
            String[][] att = deleteCharAt(mode.getCurrentRender(),
                    getColumnIndex(field));
            for (int i = 0; i < att.length; i++) {
                body.append(formatP(att[i][0], att[i][1]));
            }
        }
        body.append(">");
        indent(body, --canConvertToCrosstab);
        // The closing tag must match the choice made by getDHTMLRptSheet.
        if (rptSheet)
        {
            body.append("</a>");
        } else {
            body.append("</div>");
        }
        return body.toString();
    }

    String cellId(DSField field) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print("export field as text field: " + field);
        }
        StringBuffer body = new StringBuffer(256);
        String fieldId = field.getTemplate().getInstName();
        String name = (String) field.getPropertyByName("Name").getObject();

        RenderTextField rtf = (RenderTextField) (Object) field.getRender();
        // The position shifts by the left and top insets, while the bounds grow by both insets on
        // each axis. Example: x 50, insets 2 left and 3 right, width 100 gives col 48 and width
        // 105.
        int col = getColumnName(rtf.getX()) - fillRect[1];
        int row = getColumnName(rtf.getY()) - fillRect[0];
        int boundWidth = getColumnName(rtf.getWidth()) + fillRect[1] + fillRect[3];
        int boundHeight = getColumnName(rtf.getHeight()) + fillRect[0] + fillRect[2];
        int type = ((Number) field.getPropertyByName("TextFieldType").getObject()).intValue();
        // TextFieldType 1 renders a password input; any other value renders a plain text input.
        boolean isPwd = type == 1 ? true : false;
        boolean disabled = ((Boolean) field.getPropertyByName("Disabled").getObject()).booleanValue();
        String rTitle = (String) field.getPropertyByName("rTitle").getObject();
        boolean readOnly = ((Boolean) field.getPropertyByName("ReadOnly").getObject()).booleanValue();

        // charactor length
        int maxlength = ((Number) field.getPropertyByName("Maxlength").getObject()).intValue();
        // CharactorWidth
        int sizeX = ((Number) field.getPropertyByName("CharactorWidth").getObject()).intValue();
        String textfieldType = "text";
        String style = style(field);
        StringBuffer temp = new StringBuffer();
        indent(body, canConvertToCrosstab++);
        boolean rptSheet = getDHTMLRptSheet(body, field);
        body.append(" style=\"overflow:visible; position:absolute;");
        body.append(" border-width:0px;");
        body.append(rptSheet ? " cursor:pointer;" : "");
        body.append(formatS(col, row, boundWidth, boundHeight));
        body.append("\">");
        indent(body, canConvertToCrosstab);
        body.append("<input").append(formatP("id", fieldId));
        // A null Name becomes an empty name attribute.
        body.append(formatP("name", (name == null ? "" : name)));
        body.append(formatP("type", (isPwd ? "password" : textfieldType)));
        body.append(formatP("class", getColSpan(field)));
        temp.append("position:absolute;");
        temp.append(rptSheet ? " cursor:pointer;" : "");
        temp.append(style);
        temp.append(formatS(0, 0, boundWidth, boundHeight));
        body.append(formatP("style", temp.toString()));
        body.append(formatP("value", getDHTMLConfig(getDHTMLRptSet(field))));

        // Maxlength attribute
        body.append(formatP("maxlength", String.valueOf(maxlength)));
        // CharactorWidth attribute
        body.append(formatP("size", String.valueOf(sizeX)));

        // rTitle must be non-null here. An empty string omits the title attribute.
        if (!rTitle.equals("")) {
            body.append(formatP("title", getDHTMLConfig(rTitle)));
        }
        // readonly is written with a value, while disabled and checked are written as bare
        // attributes.
        if (readOnly) {
            body.append(" readonly=\"true\" ");
        }
        if (disabled) {
            body.append(" disabled");
        }


        // perform a lookup in the report tree
        JetRptMode mode = null;
        if (!elementAt) {
            mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
        }
        if (mode != null) {
            String[][] att = deleteCharAt(mode.getCurrentRender(),
                    getColumnIndex(field));
            for (int i = 0; i < att.length; i++) {
                body.append(formatP(att[i][0], att[i][1]));
            }
        }
        body.append(">");
        indent(body, --canConvertToCrosstab);
        if (rptSheet) {
            body.append("</a>");
        } else {
            body.append("</div>");
        }
        return body.toString();
    }

    String charAt(DSField field) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print("export field as text area: " + field);
        }
        StringBuffer body = new StringBuffer(256);
        String fieldId = field.getTemplate().getInstName();
        String name = (String) field.getPropertyByName("Name").getObject();
        RenderTextArea rta = (RenderTextArea) (Object) field.getRender();
        int col = getColumnName(rta.getX()) - fillRect[1];
        int row = getColumnName(rta.getY()) - fillRect[0];
        int boundWidth = getColumnName(rta.getWidth()) + fillRect[1] + fillRect[3];
        int boundHeight = getColumnName(rta.getHeight()) + fillRect[0] + fillRect[2];
        // NumberLines and CharactorWidth map to the textarea rows and cols.
        int rowX = ((Number) field.getPropertyByName("NumberLines").getObject()).intValue();
        int cols = ((Number) field.getPropertyByName("CharactorWidth").getObject()).intValue();
        boolean disabled = ((Boolean) field.getPropertyByName("Disabled").getObject()).booleanValue();
        String rTitle = (String) field.getPropertyByName("rTitle").getObject();
        boolean readOnly = ((Boolean) field.getPropertyByName("ReadOnly").getObject()).booleanValue();
        ((Boolean) field.getPropertyByName("Autowarp").getObject()).booleanValue();
        String style = style(field);

        StringBuffer temp = new StringBuffer();
        indent(body, canConvertToCrosstab++);
        boolean rptSheet = getDHTMLRptSheet(body, field);
        body.append(" style=\"overflow:visible; position:absolute;");
        body.append(" border-width:0px;");
        body.append(rptSheet ? " cursor:pointer;" : "");
        body.append(formatS(col, row, boundWidth, boundHeight));
        body.append("\">");
        indent(body, canConvertToCrosstab);
        body.append("<TEXTAREA").append(formatP("id", fieldId));
        body.append(formatP("name", (name == null ? "" : name)));
        body.append(formatP("class", getColSpan(field)));
        // Unlike the text input, the textarea scrolls its own overflow.
        temp.append("position:absolute; overflow:auto;");
        temp.append(rptSheet ? " cursor:pointer;" : "");
        temp.append(style);
        temp.append(formatS(0, 0, boundWidth, boundHeight));
        body.append(formatP("style", temp.toString()));
        body.append(formatP("rows", String.valueOf(rowX)));
        body.append(formatP("cols", String.valueOf(cols)));

        if (!rTitle.equals("")) {
            body.append(formatP("title", getDHTMLConfig(rTitle)));
        }
        if (readOnly) {
            body.append(" readonly=\"true\" ");
        }
        if (disabled) {
            body.append(" disabled");
        }


        // perform a lookup in the report tree
        JetRptMode mode = null;
        if (!elementAt) {
            mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
        }
        if (mode != null) {
            String[][] att = deleteCharAt(mode.getCurrentRender(),
                    getColumnIndex(field));
            for (int i = 0; i < att.length; i++) {
                body.append(formatP(att[i][0], att[i][1]));
            }
        }
        // A textarea takes its value as element content rather than a value attribute, so it is
        // written between the tags.
        body.append(">");
        {
            body.append(getDHTMLConfig(getDHTMLRptSet(field)));
        }

        // The textarea is closed before the counter drops, so its end tag stays at the inner
        // level.
        body.append("</TEXTAREA>");
        indent(body, --canConvertToCrosstab);
        if (rptSheet) {
            body.append("</a>");
        } else {
            body.append("</div>");
        }
        return body.toString();
    }

    String clear(DSField field) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print("export field as checkbox: " + field);
        }
        StringBuffer body = new StringBuffer(256);
        String fieldId = field.getTemplate().getInstName();
        String name = (String) field.getPropertyByName("Name").getObject();

        RenderCheckBox rcb = (RenderCheckBox) (Object) field.getRender();
        String value = getDHTMLRptSet(field);
        // Check_Condition property
        boolean checked = ((Boolean) field.getPropertyByName("Check_Condition").getObject()).booleanValue();
        // Disabled property
        boolean disabled = ((Boolean) field.getPropertyByName("Disabled").getObject()).booleanValue();
        // rTitle property
        String rTitle = (String) field.getPropertyByName("rTitle").getObject();
        // ReadOnly property
        boolean readOnly = ((Boolean) field.getPropertyByName("ReadOnly").getObject()).booleanValue();

        int iconX = getColumnName(rcb.getIconX());
        int iconY = getColumnName(rcb.getIconY());
        // checkbox offset and size depend on the target type
        int offset = (customeTarget == 0 ? (4 * convertInchToPixel / 100)
                : (customeTarget == 4 ? (3 * convertInchToPixel / 100) : (0 * convertInchToPixel / 100)));
        int col = iconX - fillRect[1] - offset;
        int row = iconY - fillRect[0] - offset;
        int sizeX = (customeTarget == 0 ? (20 * convertInchToPixel / 100)
                : (customeTarget == 4 ? (18 * convertInchToPixel / 100) : (13 * convertInchToPixel / 100)));
        int sizeY = (customeTarget == 0 ? (20 * convertInchToPixel / 100)
                : (customeTarget == 4 ? (18 * convertInchToPixel / 100) : (13 * convertInchToPixel / 100)));

        indent(body, canConvertToCrosstab++);
        boolean rptSheet = getDHTMLRptSheet(body, field);
        body.append(" style=\"overflow:visible; position:absolute;");
        body.append(" border-width:0px;");
        body.append(rptSheet ? " cursor:pointer;" : "");
        body.append(formatS(col, row, sizeX, sizeY));
        body.append("\">");
        indent(body, canConvertToCrosstab);
        body.append("<input").append(formatP("id", fieldId));
        body.append(formatP("name", (name == null ? "" : name)));
        body.append(formatP("type", "checkbox"));
        body.append(formatP("value", getDHTMLConfig(value)));
        // margin:0px keeps the checkbox exactly at the computed box.
        String attr = "position:absolute;margin:0px;" +
                formatS(0, 0, sizeX, sizeY);
        attr += rptSheet ? " cursor:pointer;" : "";
        body.append(formatP("style", attr));

        if (!rTitle.equals("")) {
            body.append(formatP("title", getDHTMLConfig(rTitle)));
        }
        if (readOnly) {
            body.append(" readonly=\"true\" ");
        }
        if (disabled) {
            body.append(" disabled");
        }
        // Checked state comes from Check_Condition, not from the value.
        if (checked) {
            body.append(" checked");
        }
        // perform a lookup in the report tree
        JetRptMode mode = null;
        if (!elementAt) {
            mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
        }
        if (mode != null) {
            String[][] att = deleteCharAt(mode.getCurrentRender(),
                    getColumnIndex(field));
            for (int i = 0; i < att.length; i++) {
                body.append(formatP(att[i][0], att[i][1]));
            }
        }
        body.append(">");
        indent(body, --canConvertToCrosstab);
        if (rptSheet) {
            body.append("</a>");
        } else {
            body.append("</div>");
        }
        return body.toString();
    }
}
