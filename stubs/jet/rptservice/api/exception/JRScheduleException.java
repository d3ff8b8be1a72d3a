// Stand-in for the report engine's exception when a report or object can't be had.
package jet.rptservice.api.exception;

public class JRScheduleException extends Exception {
    private static final long serialVersionUID = 1L;

    public JRScheduleException(String message) {
        super(message);
    }
}
