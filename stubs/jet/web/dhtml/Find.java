// Stand-in for the DHTML report server's find state of a sheet: the search, the object found and
// the objects to highlight, and how many builds the state has outlived.
package jet.web.dhtml;

import java.util.Vector;

import jet.datastream.JRObjectResult;

public class Find {
    /** Builds since the find last highlighted (the export counts them on some browsers). */
    public int after_search_action;
    private SearchInfo sInfo;
    private JRObjectResult targetObj;
    private Vector targets;

    /** The search asked for; null when none. */
    public SearchInfo getSInfo() {
        return sInfo;
    }

    /** The object found; null when none. */
    public JRObjectResult getTargetObj() {
        return targetObj;
    }

    /** The objects to highlight; null when none. */
    public Vector getTargets() {
        return targets;
    }

    /** Records a search and what it found. */
    public void setResult(SearchInfo sInfo, JRObjectResult targetObj, Vector targets) {
        this.sInfo = sInfo;
        this.targetObj = targetObj;
        this.targets = targets;
    }

    /** Forgets the search and what it found. */
    public void reset() {
        sInfo = null;
        targetObj = null;
        targets = null;
    }

    /** A search: whether it highlights every match. */
    public static class SearchInfo {
        private final boolean highLightAll;

        public SearchInfo(boolean highLightAll) {
            this.highLightAll = highLightAll;
        }

        public boolean isHighLightAll() {
            return highLightAll;
        }
    }
}
