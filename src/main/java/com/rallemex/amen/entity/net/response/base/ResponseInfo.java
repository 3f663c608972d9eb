/*
 * Serializable holder for a response's numeric code, action id and message, filled through
 * setters; until set, both ints read 0 and the message is null.
 */
package com.rallemex.amen.entity.net.response.base;

public class ResponseInfo extends AbstractResponseInfo {
	private int code;
	private int actionId;
	private String message;

	public int getActionId() {
		return actionId;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public void setActionId(final int actionId) {
		this.actionId = actionId;
	}

	public void setCode(final int code) {
		this.code = code;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

}
