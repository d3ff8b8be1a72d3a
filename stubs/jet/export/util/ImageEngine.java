// Stand-in for the report engine's image preparation for export: it hands out the image of a
// picture or of an image render, with the type to write it as, placed at its object's origin.
package jet.export.util;

import java.awt.Image;

import jet.datastream.DSPicture;
import jet.datastream.render.RenderImage;
import jet.util.ImageLoader;

public class ImageEngine {
    private int resolution = 96;

    /** The resolution, in dots per inch, the images are handed out at. */
    public void setResolusion(int resolution) {
        this.resolution = resolution;
    }

    /**
     * The picture's image (as its template gives it). transparent false asks for JPEG (type 0);
     * otherwise the image keeps its own type. scaled is not used here: the image keeps its size.
     */
    public ImageInfo getImage(boolean transparent, boolean scaled, DSPicture picture) {
        return info(picture.getTemplate().getImg(picture), transparent);
    }

    /** As for a picture, for the image of an image, image button or rank render. */
    public ImageInfo getImage(boolean transparent, boolean scaled, RenderImage render) {
        return info(render.getImage(), transparent);
    }

    private ImageInfo info(Image image, boolean transparent) {
        int type = transparent ? ImageLoader.getImageType(image) : 0;
        return new ImageInfo(image, type, 0, 0);
    }
}
