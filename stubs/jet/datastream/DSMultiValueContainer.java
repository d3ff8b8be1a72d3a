// Stand-in for a list in the result (object type 262183): its render (list or drop-down) and its
// web form.
package jet.datastream;

import jet.datastream.render.Render;

public class DSMultiValueContainer extends DSContainer {
    private Render render;
    private int formIndex = -1;

    public DSMultiValueContainer(int objectType, DSTemplatible template) {
        super(objectType, template);
    }

    public Render getRender() {
        return render;
    }

    public void setRender(Render render) {
        this.render = render;
    }

    /** The index of the web form the list belongs to; -1 for none. */
    public int getFormIndex() {
        return formIndex;
    }

    public void setFormIndex(int formIndex) {
        this.formIndex = formIndex;
    }
}
