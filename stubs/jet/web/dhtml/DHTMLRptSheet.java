// Stand-in for a report (sheet) shown in a DHTML report set: paging, encoding and its folder.
package jet.web.dhtml;

import java.io.File;

import jet.reportset.JetRptReport;

public class DHTMLRptSheet {
    private final DHTMLRptSet set;
    private final JetRptReport report;
    private int curPageNum = 1;
    public int reportTimeOut;
    /** Null unless the sheet has an encoding of its own. */
    public String encoding;

    public DHTMLRptSheet(DHTMLRptSet set, JetRptReport report) {
        this.set = set;
        this.report = report;
    }

    public String getSessionId() {
        return set.getSessionId();
    }

    public String getRptSetId() {
        return set.getRptSetId();
    }

    public String getRptId() {
        return report.getName();
    }

    public int getTotalPageNum() {
        return report.getPages().size();
    }

    public int getCurPageNum() {
        return curPageNum;
    }

    public void setCurPageNum(int curPageNum) {
        this.curPageNum = curPageNum;
    }

    /** Always 1: this is an evaluation server, so every page carries the evaluation banner. */
    public int getIe() {
        return 1;
    }

    /** The sheet's folder for the files its pages use, made when missing; ends with a separator. */
    public String getPath() {
        File dir = new File(DHTMLService.getInstance().getDHTMLConfig().getTempPath(),
                getSessionId() + File.separator + getRptSetId() + File.separator + getRptId());
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }
}
