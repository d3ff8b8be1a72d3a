// Stand-in for the link of a report object: to a report (sheet) by name, or to a URL, which the
// engine works out per record and hands out through the communicator.
package jet.report;

public class JetLink {
    private final String report;

    /** report: the name of the report (sheet) linked to; null for a link to a URL. */
    public JetLink(String report) {
        this.report = report;
    }

    /** Whether the link goes to a report rather than a URL. */
    public boolean linkReport() {
        return report != null;
    }

    /** Null for a URL link. */
    public String getReport() {
        return report;
    }
}
