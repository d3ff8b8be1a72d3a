// Stand-in for the report engine's communicator of one report: it hands out the report's result
// pages and the targets of links, and keeps the resolution asked for.
package jet.datastream;

import java.util.Hashtable;
import java.util.Vector;

public class Communicator {
    private final Vector pages;
    private final Hashtable linkedInfos = new Hashtable();
    private int resolution;

    /** pages: the report's result pages, the first at index 0. */
    public Communicator(Vector pages) {
        this.pages = pages;
    }

    /** The page of that number, from 1; null when there is no such result page. */
    public DSPage getPage(int pageNum) {
        if (pageNum < 1 || pageNum > pages.size())
            return null;
        Object page = pages.get(pageNum - 1);
        return page instanceof DSPage ? (DSPage) page : null;
    }

    /** The link target the engine worked out for a link condition; null when none. */
    public String getLinkedInfo(int linkCondition) {
        return (String) linkedInfos.get(Integer.valueOf(linkCondition));
    }

    public void setLinkedInfo(int linkCondition, String target) {
        linkedInfos.put(Integer.valueOf(linkCondition), target);
    }

    /** The resolution (dots per inch) the engine is to work in for what it hands out. */
    public void setResolution(int resolution) {
        this.resolution = resolution;
    }
}
