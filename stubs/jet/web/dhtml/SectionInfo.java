// Stand-in for the DHTML report server's layout info of a group section on a page: where it was
// and is placed, and whether it and its group are shown and expanded.
package jet.web.dhtml;

import jet.datastream.DSGroup;
import jet.datastream.DSSubReport;

public class SectionInfo {
    private String dsid;
    private int index;
    private int groupIndex;
    private int parentIndex;
    private int groupLevel;
    private int type;
    private boolean visible;
    private boolean expand;
    private boolean expandWithHeader;
    private boolean tileDetailSection;
    private boolean horizontal;
    private boolean show;
    private boolean showParent;
    private int x;
    private int y;
    private int curX;
    private int curY;
    private DSGroup group;
    private DSSubReport subrpt;

    public String getDsid() {
        return dsid;
    }

    public void setDsid(String dsid) {
        this.dsid = dsid;
    }

    /** The section's index among its subreport's children. */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }

    public void setGroupLevel(int groupLevel) {
        this.groupLevel = groupLevel;
    }

    /** The section's object type: 515 group header, 518 group footer, 519 detail. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isExpandWithHeader() {
        return expandWithHeader;
    }

    public void setExpandWithHeader(boolean expandWithHeader) {
        this.expandWithHeader = expandWithHeader;
    }

    public boolean isTileDetailSection() {
        return tileDetailSection;
    }

    public void setTileDetailSection(boolean tileDetailSection) {
        this.tileDetailSection = tileDetailSection;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isShowParent() {
        return showParent;
    }

    public void setShowParent(boolean showParent) {
        this.showParent = showParent;
    }

    /** The section's x as laid out by the engine, in report units. */
    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /** The section's x once hidden sections before it are taken out, in report units. */
    public int getCurX() {
        return curX;
    }

    public void setCurX(int curX) {
        this.curX = curX;
    }

    public int getCurY() {
        return curY;
    }

    public void setCurY(int curY) {
        this.curY = curY;
    }

    /** The group the section belongs to; null when none. */
    public DSGroup getGroup() {
        return group;
    }

    public void setGroup(DSGroup group) {
        this.group = group;
    }

    public void setSubrpt(DSSubReport subrpt) {
        this.subrpt = subrpt;
    }
}
