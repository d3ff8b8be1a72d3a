// Stand-in for the report engine's image made ready for export: the image, the type to write it
// as (0 JPEG, 3 PNG, 4 GIF) and where it sits in its object, in report units.
package jet.export.util;

import java.awt.Image;

public class ImageInfo {
    private final Image image;
    private final int type;
    private final int x;
    private final int y;

    public ImageInfo(Image image, int type, int x, int y) {
        this.image = image;
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public Image getImage() {
        return image;
    }

    public int getType() {
        return type;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
