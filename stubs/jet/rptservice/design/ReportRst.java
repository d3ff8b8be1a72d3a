// Stand-in for the report engine's result of a request: an error code and the exception behind it.
package jet.rptservice.design;

public class ReportRst {
    private final int errorCode;
    private final Exception exception;

    public ReportRst(int errorCode, Exception exception) {
        this.errorCode = errorCode;
        this.exception = exception;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Exception getException() {
        return exception;
    }
}
