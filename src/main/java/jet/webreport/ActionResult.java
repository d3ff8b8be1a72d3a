package jet.webreport;

/**
 * What a channel operation answers: the result type, error code 0 or -1 with a message, the
 * channel it points at, and results by key.
 */
public interface ActionResult {
	int getResultType();

	int getErrorCode();

	String getErrorMessage();

	String getChannelID();

	Object getResultByKey(String key);
}
