package com.tencent.tauth;

/**
 * Stand-in for the QQ connect SDK's login callback (the real SDK can't be had here): exactly the
 * three callbacks the app implements.
 */
public interface IUiListener {

	/** response is a JSONObject with access_token, openid and expires_in. */
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
