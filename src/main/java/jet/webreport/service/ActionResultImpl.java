/*
 * Holds the answer of one channel operation: a type fixed at construction, an error code that
 * stays 0 until set, an optional message and target channel id, and named results.
 */
package jet.webreport.service;

import java.io.Serializable;
import java.util.HashMap;

import jet.webreport.ActionResult;

public class ActionResultImpl implements ActionResult, Serializable {
	private static final long serialVersionUID = 1L;
	private int resultType;
	private int errorCode;
	private String errorMessage;
	private String channelID;
	/**
	 * A key never set answers null from getResultByKey; setting a key again replaces its value.
	 */
	private HashMap results = new HashMap();

	public ActionResultImpl(int resultType) {
		this.resultType = resultType;
	}

	public int getResultType() {
		return resultType;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public Object getResultByKey(String key) {
		return results.get(key);
	}

	public void setResultByKey(String key, Object value) {
		results.put(key, value);
	}
}
