// Stand-in for a field in the result: its text, its render (the laid-out lines, the image, the
// input box, ... the engine made of it), its web form and its link.
package jet.datastream;

import jet.datastream.render.Render;

public class DSField extends JRVisiableResult {
    private String text;
    private Render render;
    private int formIndex = -1;
    private int linkCondition;

    public DSField(int objectType, DSTemplatible template, String text) {
        super(objectType, template);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public Render getRender() {
        return render;
    }

    public void setRender(Render render) {
        this.render = render;
    }

    /** The index of the web form the field belongs to; -1 for none. */
    public int getFormIndex() {
        return formIndex;
    }

    public void setFormIndex(int formIndex) {
        this.formIndex = formIndex;
    }

    /** The index of the field's link target among the communicator's linked infos. */
    public int getLinkCondition() {
        return linkCondition;
    }

    public void setLinkCondition(int linkCondition) {
        this.linkCondition = linkCondition;
    }
}
