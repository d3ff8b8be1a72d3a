// Stand-in for the report engine's template of a result object: its name, type and properties.
// What it tells about one result (invisible, border, background, ...) is that result's property
// of the same name, else its own.
package jet.datastream;

import java.awt.Color;
import java.awt.Image;
import java.util.Hashtable;

import jet.util.Propertiable;

public interface DSTemplatible {
    String getInstName();

    int getObjectType();

    /** Property name -> Propertiable. */
    Hashtable getProperties();

    /** Null when the template has no property of that name. */
    Propertiable getPropertyByName(String name);

    /** The "Invisible" property; false when there is none. */
    default boolean getInvisible(JRObjectResult result) {
        return Boolean.TRUE.equals(valueOf(result, "Invisible"));
    }

    /** The "ShowBorder" property; false when there is none. */
    default boolean getShowBorder(JRObjectResult result) {
        return Boolean.TRUE.equals(valueOf(result, "ShowBorder"));
    }

    /** The "Background" property when it is a colour, else null. */
    default Color getBackground(JRObjectResult result) {
        Object value = valueOf(result, "Background");
        return value instanceof Color ? (Color) value : null;
    }

    /** The "Shadow" property; false when there is none. */
    default boolean getShadow(JRObjectResult result) {
        return Boolean.TRUE.equals(valueOf(result, "Shadow"));
    }

    /** The "Embedded" property; false when there is none. */
    default boolean getEmbedded(JRObjectResult result) {
        return Boolean.TRUE.equals(valueOf(result, "Embedded"));
    }

    /** The "Alt" property; null when there is none. */
    default String getAlt(JRObjectResult result) {
        Object value = valueOf(result, "Alt");
        return value == null ? null : value.toString();
    }

    /** The picture's own image, else the template's "Image" property; null when neither. */
    default Image getImg(DSPicture picture) {
        if (picture.getImage() != null)
            return picture.getImage();
        Propertiable image = getPropertyByName("Image");
        return image != null && image.getObject() instanceof Image ? (Image) image.getObject() : null;
    }

    /** The "LineWidth" property, in report units; 0 when there is none. */
    default int getLineWidth(JRObjectResult result) {
        return intOf(result, "LineWidth");
    }

    /** The "BorderWidth" property, in report units; 0 when there is none. */
    default int getBorderWidth(JRObjectResult result) {
        return intOf(result, "BorderWidth");
    }

    /** The "TopAttachPosX" property, in report units; 0 when there is none. */
    default int getTopAttachPosX(JRObjectResult result) {
        return intOf(result, "TopAttachPosX");
    }

    /** The "TopAttachPosY" property, in report units; 0 when there is none. */
    default int getTopAttachPosY(JRObjectResult result) {
        return intOf(result, "TopAttachPosY");
    }

    /** The "BottomAttachPosX" property, in report units; 0 when there is none. */
    default int getBottomAttachPosX(JRObjectResult result) {
        return intOf(result, "BottomAttachPosX");
    }

    /** The "BottomAttachPosY" property, in report units; 0 when there is none. */
    default int getBottomAttachPosY(JRObjectResult result) {
        return intOf(result, "BottomAttachPosY");
    }

    private Object valueOf(JRObjectResult result, String name) {
        Propertiable property = result == null ? null : result.getPropertyByName(name);
        if (property == null)
            property = getPropertyByName(name);
        return property == null ? null : property.getObject();
    }

    private int intOf(JRObjectResult result, String name) {
        Object value = valueOf(result, name);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
