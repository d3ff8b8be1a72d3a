// Stand-in for a session of the DHTML report server: its report sets and display settings.
package jet.web.dhtml;

import java.util.Hashtable;

public class DHTMLSession {
    private final String id;
    private final String userId;
    private final Hashtable rptSets = new Hashtable();
    private int filterDisplayNameSortType;
    private int sortDisplayNameSortType;
    public boolean popupDetailLink;

    public DHTMLSession(String id, String userId) {
        this.id = id;
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    void addDHTMLRptSet(DHTMLRptSet set) {
        rptSets.put(set.getRptSetId(), set);
    }

    void removeDHTMLRptSet(String rptsetId) {
        rptSets.remove(rptsetId);
    }

    /** Null for an unknown id. */
    public DHTMLRptSet getDHTMLRptSet(String rptsetId) {
        return rptsetId == null ? null : (DHTMLRptSet) rptSets.get(rptsetId);
    }

    /** How filter columns are ordered by display name: 0 as the report has them, 1 ascending, 2 descending. */
    public int getFilterDisplayNameSortType() {
        return filterDisplayNameSortType;
    }

    public void setFilterDisplayNameSortType(int type) {
        filterDisplayNameSortType = type;
    }

    /** As getFilterDisplayNameSortType, for sort columns. */
    public int getSortDisplayNameSortType() {
        return sortDisplayNameSortType;
    }

    public void setSortDisplayNameSortType(int type) {
        sortDisplayNameSortType = type;
    }
}
