// Stand-in for the report engine's runtime info of one report (sheet) of a report set.
package jet.bean;

public class ReportInfo {
    private final String rptName;
    private final String rptDisplayName;
    private final String rptDescription;
    private final int rptStatus;

    /** Status 0 is open, 1 closed. */
    public ReportInfo(String rptName, String rptDisplayName, String rptDescription, int rptStatus) {
        this.rptName = rptName;
        this.rptDisplayName = rptDisplayName;
        this.rptDescription = rptDescription;
        this.rptStatus = rptStatus;
    }

    public String getRptName() {
        return rptName;
    }

    public String getRptDisplayName() {
        return rptDisplayName;
    }

    public String getRptDescription() {
        return rptDescription;
    }

    public int getRptStatus() {
        return rptStatus;
    }
}
