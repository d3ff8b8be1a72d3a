// Stand-in for a banded object or subreport in the result: a container of its sections and objects.
package jet.datastream;

public class DSSubReport extends DSContainer {
    public DSSubReport(int objectType, DSTemplatible template) {
        super(objectType, template);
    }

    private int totalBlockNum = -1;
    private String blockedInstName;
    private String subReportKey;

    /** The number of blocks the object is split into; -1 when it is not split. */
    public int getTotalBlockNum() {
        return totalBlockNum;
    }

    /** The instance name of the panel that is split into blocks. */
    public String getBlockedInstName() {
        return blockedInstName;
    }

    public void setBlocks(String blockedInstName, int totalBlockNum) {
        this.blockedInstName = blockedInstName;
        this.totalBlockNum = totalBlockNum;
    }

    /** The key of the sub report whose result this is; null for an object of the report itself. */
    public String getSubReportKey() {
        return subReportKey;
    }

    public void setSubReportKey(String subReportKey) {
        this.subReportKey = subReportKey;
    }
}
