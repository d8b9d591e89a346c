package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK's authorization error (the real SDK can't be had here).
 */
public class WbConnectErrorMessage {

	private final String errorCode;
	private final String errorMessage;

	public WbConnectErrorMessage(String errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "WbConnectErrorMessage(" + errorCode + ", " + errorMessage + ")";
	}
}
