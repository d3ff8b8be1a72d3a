package jet.webreport.service.builder;
import com.jinfonet.util.JDLog;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Map;

import jet.JDException;
import jet.datastream.DSField;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderButton;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRadioButton;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.util.ImageLoader;

/**
 * <p>
 * the class to build the dhtml markup of a report.
 * </p>
 */
public class PortletExportReportBuilder {

    private Map buildDynamicSrc;

    /**
     * Indent depth of the markup being built. Each builder raises it after opening the wrapper and
     * lowers it again before the closing tag. On a normal return it is back where it started, so
     * nested output lines up.
     */
    private int canConvertToCrosstab = 0;

    // image sizes are scaled by close / contains
    private int close = 96;

    private int contains = 96;

    // scale in percent applied to positions and sizes
    private int convertInchToPixel = 100;

    private String convertInchToPt = "/dhtml?";

    private int convertInchToUnit = 0;

    private String convertPixelToUnit = "dynamic";

    /**
     * Selects the radio box size and offset: 0, 4, or any other value.
     */
    private int customeTarget = 0;

    /**
     * When true, render-mode attributes are never added to any element.
     */
    private boolean deleteCharAt = false;

    private boolean elementAt = false;

    /**
     * Four edge offsets, read by index. Index 0 shifts y and index 2 is added to button height;
     * index 1 shifts x and index 3 is added to button width. Every builder reads it without a null
     * check, so it must be set before any of them runs.
     */
    private int[] fillRect;

    private boolean formatP;

    private boolean formatS = false;

    /**
     * Supplies the processed image to the image builders. It starts as null, so it must be
     * assigned before a valid image reaches them.
     */
    ImageEngine getBlockedInstName = null;

    /**
     * Builds the absolutely positioned wrapper and the radio input for a field. The position comes
     * from the render's icon point rather than the field origin, and the box size is fixed by
     * customeTarget instead of the field size.
     */
    String close(DSField field) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print(new StringBuffer().append("export field as radio: ").append(field).toString());
        }
        final StringBuffer sb = new StringBuffer(256);
        final String id = field.getTemplate().getInstName();
        final String name = (String) field.getPropertyByName("Name").getObject();
        final RenderRadioButton rb = (RenderRadioButton) (Object) field.getRender();
        final String value = getDHTMLRptSet(field);
        // These properties are unboxed directly, so each must hold a non-null Boolean.
        final boolean checked = (Boolean) field.getPropertyByName("Check_Condition").getObject();
        final boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();
        final String title = (String) field.getPropertyByName("rTitle").getObject();
        final boolean readOnly = (Boolean) field.getPropertyByName("ReadOnly").getObject();
        // offset between the icon position and the radio box
        final int extForIE = customeTarget == 0 ? 4 * this.convertInchToPixel / 100
                        : (customeTarget == 4 ? 3 * this.convertInchToPixel / 100 : 0 * this.convertInchToPixel / 100);

        // The icon point is pulled back by the leading inset and by the customeTarget offset.
        final int x = getColumnName(rb.getIconX()) - this.fillRect[1] - extForIE;
        final int y = getColumnName(rb.getIconY()) - this.fillRect[0] - extForIE;
        final int w = customeTarget == 0 ? 20 * this.convertInchToPixel / 100
                        : (customeTarget == 4 ? 18 * this.convertInchToPixel / 100 : 13 * this.convertInchToPixel / 100);
        final int h = customeTarget == 0 ? 20 * this.convertInchToPixel / 100
                        : (customeTarget == 4 ? 18 * this.convertInchToPixel / 100 : 13 * this.convertInchToPixel / 100);
        indent(sb, this.canConvertToCrosstab++);

        // The wrapper's opening tag is left without its closing bracket, so the style attribute
        // can follow it. The returned flag decides whether the pointer cursor is added and whether
        // the wrapper closes with </a> or </div>.
        boolean docSupportAttachment = getDHTMLRptSheet(sb, field);
        sb.append(
                        new StringBuffer(" style=\"overflow:visible; position:absolute; border-width:0px;")
                                        .append(docSupportAttachment ? " cursor:pointer;" : "")
                                        .append(formatS(x, y, w, h)).append("\">").toString());

        indent(sb, this.canConvertToCrosstab);
        sb.append(new StringBuffer("<input")
                        .append(formatP("id", id))
                        .append(formatP("name", (name == null ? "" : name)))
                        .append(formatP("type", "radio"))
                        .append(formatP("value", getDHTMLConfig(value)))
                        .append(
                                        formatP("style",
                                                        "position:absolute;margin:0px;"
                                                                        + formatS(0, 0, w, h)
                                                                        + (docSupportAttachment ? " cursor:pointer;"
                                                                                        : ""))).toString());
        
        // rTitle must be non-null here; an empty title leaves the attribute out.
        if (!title.equals("")){ 
            sb.append(formatP("title", title));
        }
        if (readOnly){
            sb.append(" readonly=\"true\" ");
        }
        if (disabled){
            sb.append(" disabled");
        }
        if (checked){
            sb.append(" checked");
        }
        // When elementAt is true, the extra attributes from the template's render mode are
        // skipped. Otherwise each name/value pair from deleteCharAt is written into the input tag,
        // which is still open.
        final JetRptMode rp = elementAt ? null : ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
        if (rp != null) {
            final String[][] props = deleteCharAt(rp.getCurrentRender(), getColumnIndex(field));
            for (int i = 0; i < props.length; i++)
                sb.append(formatP(props[i][0], props[i][1]));
        }

        // Every attribute, including the render-mode ones, has to be appended before this bracket
        // closes the tag.
        sb.append(">");
        // Lowered before the closing tag so the closing tag sits at the wrapper's indent level.
        indent(sb, --this.canConvertToCrosstab);
        if (docSupportAttachment) {
            sb.append("</a>");// end of closing tag
        }else{
            sb.append("</div>");// end of closing tag
        }
        return sb.toString();
    }

    /**
     * Builds the wrapper and the image input for an image-button field. The outer box takes the
     * render bounds scaled by the percent. The inner input takes the image's own scaled size, so
     * the two can differ.
     */
    String contains(DSField field) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print(new StringBuffer().append("export field as image button: ").append(field).toString());
        }
        final RenderImageButton rb = (RenderImageButton) field.getRender();
        boolean isImageValid = false;

        final StringBuffer sb = new StringBuffer(256);
        final String id = field.getTemplate().getInstName();
        final String name = (String) field.getPropertyByName("Name").getObject();
        final String alt = (String) field.getPropertyByName("Alt").getObject();
        final String title = (String) field.getPropertyByName("rTitle").getObject();
        final boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();
        Image img = rb.getImage();
        Rectangle bounds = null;
        int type = ImageLoader.getImageType(img);
        // Never set true in this method, so a valid image always takes its display size from its
        // own pixel dimensions.
        boolean uriAsSource = false;
        Dimension dim = null;
        if (rb != null) {
            bounds = rb.getBounds();
            // An image with zero width or zero height is treated the same as no image.
            isImageValid = img != null && img.getWidth(null) > 0 && img.getHeight(null) > 0;
            if (!isImageValid) {
                isImageValid = false;
                img = null;
            }
            boolean hasImageType = true;
            if (isImageValid) {
                if (type == 0) {
                    hasImageType = false;
                }
                // This is only reached with an image of non-zero size. A type of 0 is passed on as
                // hasImageType false. The engine's result replaces the original image, and its
                // pixel size drives aw and ah below.
                final ImageInfo imgValue = this.getBlockedInstName.getImage(hasImageType, uriAsSource, rb);
                img = imgValue.getImage();
                type = imgValue.getType();
                dim = new Dimension(img.getWidth(null), img.getHeight(null));
            } 
        }
        // Without a usable image the wrapper is placed at 0,0 with the field's own size, and src
        // stays empty.
        final int x = isImageValid ? bounds.x * this.convertInchToPixel / 100 - this.fillRect[1] : 0;
        final int y = isImageValid ? bounds.y * this.convertInchToPixel / 100 - this.fillRect[0] : 0;
        final int w = isImageValid ? bounds.width * this.convertInchToPixel / 100 : getColumnName(field
                        .getWidth());
        final int h = isImageValid ? bounds.height * this.convertInchToPixel / 100 : getColumnName(field
                        .getHeight());

        // Every multiplication comes before its division, so integer truncation happens as late as
        // possible. Take a 101-pixel-wide image at scale 150, with close 72 and contains 96:
        // 101*150/100 = 151, then 151*72/96 = 113. With the defaults of 96 and 96 the ratio leaves
        // the size unchanged.
        final int aw = (isImageValid && !uriAsSource) ? new Double(dim.getWidth()).intValue()
                        * this.convertInchToPixel / 100 * close / contains : getColumnName(field
                        .getWidth());
        final int ah = (isImageValid && !uriAsSource) ? new Double(dim.getHeight()).intValue()
                        * this.convertInchToPixel / 100 * close / contains : getColumnName(field
                        .getHeight());
        final String source = isImageValid ? buildDynamicSrc(img, type) : "";
        final String value = source;
        indent(sb, this.canConvertToCrosstab++);
        boolean docSupportAttachment = getDHTMLRptSheet(sb, field);

        sb.append(
                        new StringBuffer(" style=\"overflow:visible; position:absolute; border-width:0px;")
                                        .append(docSupportAttachment ? " cursor:pointer;" : "")
                                        .append(formatS(x, y, w, h)).append("\">").toString());
        indent(sb, this.canConvertToCrosstab);
        sb
                        .append(new StringBuffer("<input")
                                        .append(formatP("id", id))
                                        .append(formatP("name", (name == null ? "" : name)))
                                        .append(formatP("type", "image"))
                                        .append(formatP("value", getDHTMLConfig(value)))
                                        .append(
                                                        formatP(
                                                                        "style",
                                                                        "position:absolute; cursor:pointer;"
                                                                                        + formatS(
                                                                                                        0,
                                                                                                        0,
                                                                                                        aw,
                                                                                                        ah))).toString());

        sb.append(title.equals("") ? "" :formatP("title", title));
        sb.append(alt.equals("") ? "" : formatP("alt", alt));
        sb.append(disabled ? " disabled" : "");
        sb.append(formatP("src", source));
        final JetRptMode rp = elementAt ? null : ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
        if (rp != null) {
            final String[][] props = deleteCharAt(rp.getCurrentRender(), getColumnIndex(field));
            for (int i = 0; i < props.length; i++)
                sb.append(formatP(props[i][0], props[i][1]));
        }
        sb.append(">");
        indent(sb, --this.canConvertToCrosstab);
        if (docSupportAttachment) {
            sb.append("</a>");// end of closing tag
        }else{
            sb.append("</div>");// end of closing tag
        }
        return sb.toString();
    }

    /**
     * Lays out the same way as the image-button builder but writes an img element. Here the title
     * attribute is always written, even when it is empty.
     */
    String convertInchToPixel(DSField field) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print(new StringBuffer().append("export field as image: ").append(field).toString());
        }
        final RenderImage rb = (RenderImage) field.getRender();
        boolean isImageValid = false;

        final StringBuffer sb = new StringBuffer(256);
        final String id = field.getTemplate().getInstName();
        final String name = (String) field.getPropertyByName("Name").getObject();
        final String alt = (String) field.getPropertyByName("Alt").getObject();
        final String title = (String) field.getPropertyByName("rTitle").getObject();
        Image img = rb.getImage();
        Rectangle bounds = null;
        int type = ImageLoader.getImageType(img);
        boolean uriAsSource = false;
        Dimension dim = null;
        if (rb != null) {
            bounds = rb.getBounds();
            isImageValid = img != null && img.getWidth(null) > 0 && img.getHeight(null) > 0;
            if (!isImageValid) {
                isImageValid = false;
                img = null;
            }
            boolean hasImageType = true;
            if (isImageValid) {
                if (type == 0) {
                    hasImageType = false;
                }
                final ImageInfo imgValue = this.getBlockedInstName.getImage(hasImageType, uriAsSource, rb);
                img = imgValue.getImage();
                type = imgValue.getType();
                dim = new Dimension(img.getWidth(null), img.getHeight(null));
            } 
        }
        // Keeps the flag false whenever no image remains, so the sizes and src below fall back to
        // the field values.
        if (img == null){            
            isImageValid = false;
        }
        final int x = isImageValid ? bounds.x * this.convertInchToPixel / 100 - this.fillRect[1] : 0;
        final int y = isImageValid ? bounds.y * this.convertInchToPixel / 100 - this.fillRect[0] : 0;
        final int w = isImageValid ? bounds.width * this.convertInchToPixel / 100 : getColumnName(field
                        .getWidth());
        final int h = isImageValid ? bounds.height * this.convertInchToPixel / 100 : getColumnName(field
                        .getHeight());

        final int aw = (isImageValid && !uriAsSource) ? new Double(dim.getWidth()).intValue()
                        * this.convertInchToPixel / 100 * close / contains : getColumnName(field
                        .getWidth());
        final int ah = (isImageValid && !uriAsSource) ? new Double(dim.getHeight()).intValue()
                        * this.convertInchToPixel / 100 * close / contains : getColumnName(field
                        .getHeight());
        final String source = isImageValid ? buildDynamicSrc(img, type) : "";
        final String value = source;
        indent(sb, this.canConvertToCrosstab++);
        boolean docSupportAttachment = getDHTMLRptSheet(sb, field);

        sb.append(
                        new StringBuffer(" style=\"overflow:visible; position:absolute; border-width:0px;")
                                        .append(docSupportAttachment ? " cursor:pointer;" : "")
                                        .append(formatS(x, y, w, h)).append("\">").toString());
        indent(sb, this.canConvertToCrosstab);
        sb
                        .append(new StringBuffer("<img")
                                        .append(formatP("id", id))
                                        .append(formatP("name", (name == null ? "" : name)))
                                        .append(formatP("src", source))
                                        .append(formatP("value", getDHTMLConfig(value)))
                                        .append(formatP("title", title))
                                        .append(
                                                        formatP(
                                                                        "style",
                                                                        "position:absolute; border-width:0px;"
                                                                        + formatS(
                                                                                        0,
                                                                                        0,
                                                                                        aw,
                                                                                        ah)
                                                                        + (docSupportAttachment ? " cursor:pointer;"
                                                                                        : ""))).toString());

        sb.append(alt.equals("") ? "" : formatP("alt", alt));
        final JetRptMode rp = elementAt ? null : ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
        if (rp != null) {
            final String[][] props = deleteCharAt(rp.getCurrentRender(), getColumnIndex(field));
            for (int i = 0; i < props.length; i++)
                sb.append(formatP(props[i][0], props[i][1]));
        }
        sb.append(">");
        indent(sb, --this.canConvertToCrosstab);
        if (docSupportAttachment) {
            sb.append("</a>");// end of closing tag
        }else{
            sb.append("</div>");// end of closing tag
        }
        return sb.toString();
    }

    /**
     * Builds the wrapper and img for a bar code. Unlike the image builders, the inner image is
     * shown at the render's own size, and the Message property is used as its value.
     */
    String convertInchToPt(DSField field) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print(new StringBuffer().append("export field as barcode: ").append(field).toString());
        }
        final StringBuffer sb = new StringBuffer(256);
        final String id = field.getTemplate().getInstName();
        final RenderBarCode rb = (RenderBarCode) (Object) field.getRender();

        final Image img = rb.getImage();
        // Without an image nothing is written and the indent depth is left untouched.
        if (img == null)
            return "";
        final String message = (String) field.getPropertyByName("Message").getObject();
        final String title = (String) field.getPropertyByName("rTitle").getObject();
        final String source = buildDynamicSrc(img);
        final int x = getColumnName(rb.getX()) - this.fillRect[1];
        final int y = getColumnName(rb.getY()) - this.fillRect[0];
        final int w = getColumnName(rb.getWidth());
        final int h = getColumnName(rb.getHeight());
        indent(sb, this.canConvertToCrosstab++);
        boolean docSupportAttachment = getDHTMLRptSheet(sb, field);
        sb.append(
                        new StringBuffer(" style=\"overflow:visible; position:absolute; border-width:0px;")
                                        .append(docSupportAttachment ? " cursor:pointer;" : "")
                                        .append(formatS(x, y, w, h)).append("\">").toString());
        indent(sb, this.canConvertToCrosstab);
        sb.append(new StringBuffer("<img")
                        .append(formatP("id", id))
                        .append(formatP("src", source))
                        .append(formatP("title", title))
                        .append(formatP("value", getDHTMLConfig(message)))
                        .append(
                                        formatP(
                                                        "style",
                                                        "position:absolute; border-width:0px;"
                                                                        + formatS(
                                                                                        0,
                                                                                        0,
                                                                                        w,
                                                                                        h)
                                                                        + (docSupportAttachment ? " cursor:pointer;"
                                                                                        : ""))).toString());
        final JetRptMode rp = elementAt ? null : ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
        if (rp != null) {
            final String[][] props = deleteCharAt(rp.getCurrentRender(), getColumnIndex(field));
            for (int i = 0; i < props.length; i++)
                sb.append(formatP(props[i][0], props[i][1]));
        }
        sb.append(">");
        indent(sb, --this.canConvertToCrosstab);
        if (docSupportAttachment) {
            sb.append("</a>");// end of closing tag
        }else{
            sb.append("</div>");// end of closing tag
        }

        return sb.toString();
    }

    /**
     * Builds a plain button. The style comes from style(field), with the class from
     * getColSpan(field) and the value from getDHTMLRptSet(field).
     */
    String convertInchToUnit(DSField field) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print(new StringBuffer().append("export field as button: ").append(field).toString());
        }
        final StringBuffer sb = new StringBuffer(256);
        final String id = field.getTemplate().getInstName();
        final String name = (String) field.getPropertyByName("Name").getObject();
        final RenderButton rb = ((RenderButton) (Object) field.getRender());
        final int x = getColumnName(rb.getX()) - this.fillRect[1];
        final int y = getColumnName(rb.getY()) - this.fillRect[0];
        // A button's origin moves back by the leading insets while its size grows by both insets
        // on each axis, so the box spans the insets on both sides. Suppose getColumnName gives 50
        // for x and 80 for width, and the insets are {2, 3, 2, 3}. Then x = 47 and w = 86.
        final int w = getColumnName(rb.getWidth()) + this.fillRect[1] + this.fillRect[3];
        final int h = getColumnName(rb.getHeight()) + this.fillRect[0] + this.fillRect[2];

        final String value = getDHTMLRptSet(field);
        final boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();
        final String title = (String) field.getPropertyByName("rTitle").getObject();
        final String styleValue = style(field);
        indent(sb, this.canConvertToCrosstab++);
        boolean docSupportAttachment = getDHTMLRptSheet(sb, field);
        sb.append(
                        new StringBuffer(" style=\"overflow:visible; position:absolute; border-width:0px;")
                                        .append(docSupportAttachment ? " cursor:pointer;" : "")
                                        .append(formatS(x, y, w, h)).append("\">").toString());
        indent(sb, this.canConvertToCrosstab);
        sb.append(
                        new StringBuffer("<input").append(formatP("type", "button")).append(
                                        formatP("id", id)).append(
                                        formatP("name", (name == null ? "" : name)))
                                        .append(formatP("class", getColSpan(field)))
                                        .append(
                                                        formatP("style", "position:absolute;"
                                                                        + (docSupportAttachment ? " cursor:pointer;"
                                                                                        : "")
                                                                        + styleValue
                                                                        + formatS(0, 0, w, h)))
                                        .append(formatP("value", getDHTMLConfig(value)))
                                        .toString());
        sb.append(title.equals("") ? "" :formatP("title", title));
        sb.append(disabled ? " disabled" : "");
        final JetRptMode rp = elementAt ? null : ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
        if (rp != null) {
            final String[][] props = deleteCharAt(rp.getCurrentRender(), getColumnIndex(field));
            for (int i = 0; i < props.length; i++)
                sb.append(formatP(props[i][0], props[i][1]));
        }
        sb.append(">");
        indent(sb, --this.canConvertToCrosstab);
        if (docSupportAttachment) {
            sb.append("</a>");// end of closing tag
        }else{
            sb.append("</div>");// end of closing tag
        }

        return sb.toString();
    }

    /**
     * Builds a submit button in the same way as the plain button. It differs in the type and in
     * writing class after style.
     */
    String convertPixelToUnit(DSField field) throws JDException {
        if (JDLog.isAd()) {
            JDLog.print(new StringBuffer().append("export field as submit: ").append(field).toString());
        }
        final StringBuffer sb = new StringBuffer(256);
        final String id = field.getTemplate().getInstName();
        final String name = (String) field.getPropertyByName("Name").getObject();
        final RenderButton rb = ((RenderButton) (Object) field.getRender());
        final int x = getColumnName(rb.getX()) - this.fillRect[1];
        final int y = getColumnName(rb.getY()) - this.fillRect[0];
        final int w = getColumnName(rb.getWidth()) + this.fillRect[1] + this.fillRect[3];
        final int h = getColumnName(rb.getHeight()) + this.fillRect[0] + this.fillRect[2];

        final String value = getDHTMLRptSet(field);
        final boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();
        final String title = (String) field.getPropertyByName("rTitle").getObject();
        final String styleValue = style(field);
        indent(sb, this.canConvertToCrosstab++);
        boolean docSupportAttachment = getDHTMLRptSheet(sb, field);
        sb.append(
                        new StringBuffer(" style=\"overflow:visible; position:absolute; border-width:0px;")
                                        .append(docSupportAttachment ? " cursor:pointer;" : "")
                                        .append(formatS(x, y, w, h)).append("\">").toString());
        indent(sb, this.canConvertToCrosstab);
        sb.append(
                        new StringBuffer("<input").append(formatP("type", "submit"))
                                        .append(formatP("id", id)).append(
                                                        formatP("name", (name == null ? ""
                                                                        : name)))
                                        .append(formatP("style", "position:absolute;"
                                                        + (docSupportAttachment ? " cursor:pointer;"
                                                                        : "")
                                                        + styleValue
                                                        + formatS(
                                                                        0,
                                                                        0,
                                                                        w,
                                                                        h))).append(
                                                        formatP("class", getColSpan(field)))
                                        .append(formatP("value", getDHTMLConfig(value)))
                                        .toString());
        sb.append(title.equals("") ? "" :formatP("title", title));
        sb.append(disabled ? " disabled" : "");
     
        final JetRptMode rp = elementAt ? null : ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
        if (rp != null) {
            final String[][] props = deleteCharAt(rp.getCurrentRender(), getColumnIndex(field));
            for (int i = 0; i < props.length; i++)
                sb.append(formatP(props[i][0], props[i][1]));
        }
        sb.append(">");
        indent(sb, --this.canConvertToCrosstab);
        if (docSupportAttachment) {
            sb.append("</a>");// end of closing tag
        }else{
            sb.append("</div>");// end of closing tag
        }
        return sb.toString();
    }
}
