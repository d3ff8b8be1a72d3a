// Stand-in for a map in the result: its name, the image the engine drew of it, and its hot areas
// (DSArea) as children.
package jet.datastream;

import java.awt.Image;

public class DSMap extends DSContainer {
    private final String name;
    private Image image;

    public DSMap(int objectType, DSTemplatible template, String name) {
        super(objectType, template);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Null when no image could be made. */
    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }
}
