package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

/**
 * Stand-in for the Weibo SDK's SSO login (the real SDK can't be had here). authorize() opens the
 * Weibo app's sign-in screen for a result; the activity hands the result to authorizeCallBack:
 * extra error_code / error_msg -> onFailure; RESULT_CANCELED -> cancel;
 * RESULT_OK with extras uid and access_token -> onSuccess.
 */
public class SsoHandler {

	public static final int REQUEST_CODE = 32973;
	public static final String WEIBO_PACKAGE = "com.sina.weibo";
	public static final String ACTION_SSO = "com.sina.weibo.action.SSO_AUTHORIZE";

	private final Activity activity;
	private WbAuthListener listener;

	public SsoHandler(Activity activity) {
		this.activity = activity;
	}

	public void authorize(WbAuthListener listener) {
		this.listener = listener;
		AuthInfo info = WbSdk.getAuthInfo();
		Intent intent = new Intent(ACTION_SSO);
		intent.setPackage(WEIBO_PACKAGE);
		if (info != null) {
			intent.putExtra("appKey", info.getAppKey());
			intent.putExtra("redirectUri", info.getRedirectUrl());
			intent.putExtra("scope", info.getScope());
		}
		try {
			activity.startActivityForResult(intent, REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			listener.onFailure(new WbConnectErrorMessage("-1", "Weibo is not installed"));
		}
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || listener == null) {
			return;
		}
		Bundle extras = data == null ? null : data.getExtras();
		if (extras != null && extras.containsKey("error_code")) {
			listener.onFailure(new WbConnectErrorMessage(String.valueOf(extras.get("error_code")),
					extras.getString("error_msg")));
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.cancel();
		} else if (resultCode == Activity.RESULT_OK && extras != null
				&& extras.getString("uid") != null && extras.getString("access_token") != null) {
			listener.onSuccess(new Oauth2AccessToken(extras.getString("uid"), extras.getString("access_token")));
		} else {
			listener.onFailure(new WbConnectErrorMessage("-1", "no authorization result"));
		}
	}
}
