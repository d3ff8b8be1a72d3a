// Stand-in for the report engine's image loader: tells which type an image is best written as.
package jet.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

public class ImageLoader {
    /** A photo-like image without transparency. */
    private static final int JPEG = 0;
    /** An image with transparency, or one whose pixels are not known. */
    private static final int PNG = 3;
    /** An image with a palette. */
    private static final int GIF = 4;

    /**
     * GIF for a palette image, PNG for one with an alpha channel, JPEG for other buffered images;
     * PNG for any other image, whose pixels cannot be looked at here; -1 for null.
     */
    public static int getImageType(Image image) {
        if (image == null)
            return -1;
        if (!(image instanceof BufferedImage))
            return PNG;
        BufferedImage buffered = (BufferedImage) image;
        if (buffered.getColorModel() instanceof IndexColorModel)
            return GIF;
        return buffered.getColorModel().hasAlpha() ? PNG : JPEG;
    }
}
