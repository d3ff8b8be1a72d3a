// Stand-in for the report engine's exception: the message is the message number or the cause.
package jet;

public class JDException extends Exception {
    private static final long serialVersionUID = 1L;

    public JDException(int messageNumber) {
        super(String.valueOf(messageNumber));
    }

    public JDException(Throwable cause) {
        super(cause);
    }
}
