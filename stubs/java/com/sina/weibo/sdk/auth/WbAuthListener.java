package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK's authorization callback (the real SDK can't be had here).
 */
public interface WbAuthListener {

	void onSuccess(Oauth2AccessToken token);

	void cancel();

	void onFailure(WbConnectErrorMessage message);
}
