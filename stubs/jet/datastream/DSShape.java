// Stand-in for a line or box in the result, with the children of its page or subreport it is attached to.
package jet.datastream;

public class DSShape extends JRVisiableResult {
    public DSShape(int objectType, DSTemplatible template) {
        super(objectType, template);
    }

    private int topAttachIndex = -1;
    private int bottomAttachIndex = -1;

    /**
     * The index, among the children of the enclosing subreport, of the object the top end is
     * attached to; -1 for none.
     */
    public int getTopAttachIndex() {
        return topAttachIndex;
    }

    /** As getTopAttachIndex, for the bottom end. */
    public int getBottomAttachIndex() {
        return bottomAttachIndex;
    }

    public void setAttachIndexes(int topAttachIndex, int bottomAttachIndex) {
        this.topAttachIndex = topAttachIndex;
        this.bottomAttachIndex = bottomAttachIndex;
    }
}
