package com.tencent.tauth;

/**
 * Stand-in for the QQ connect SDK's error object (the real SDK can't be had here).
 */
public class UiError {

	public int errorCode;
	public String errorMessage;

	public UiError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "UiError(" + errorCode + ", " + errorMessage + ")";
	}
}
