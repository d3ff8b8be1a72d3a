// Stand-in for a picture in the result: its image and its link.
package jet.datastream;

import java.awt.Image;

public class DSPicture extends JRVisiableResult {
    private Image image;
    private int linkCondition;

    public DSPicture(int objectType, DSTemplatible template) {
        super(objectType, template);
    }

    /** The picture's own image (one from the data, say); null when it shows its template's. */
    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    /** The index of the picture's link target among the communicator's linked infos. */
    public int getLinkCondition() {
        return linkCondition;
    }

    public void setLinkCondition(int linkCondition) {
        this.linkCondition = linkCondition;
    }
}
