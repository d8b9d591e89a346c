package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ connect SDK's entry class (the real SDK can't be had here). login() opens
 * the QQ app's sign-in screen for a result; the calling activity hands that result to
 * onActivityResultData, which reports it to the listener:
 * RESULT_OK with extras access_token/openid(/expires_in) -> onComplete(JSONObject);
 * extra error_code (int) / error_msg -> onError; RESULT_CANCELED -> onCancel.
 */
public class Tencent {

	/** Request code of the login screen (the app checks for it in onActivityResult). */
	public static final int REQUEST_LOGIN = 11101;
	public static final String QQ_PACKAGE = "com.tencent.mobileqq";
	public static final String ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN";

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		Intent intent = new Intent(ACTION_LOGIN);
		intent.setPackage(QQ_PACKAGE);
		intent.putExtra("client_id", appId);
		intent.putExtra("scope", scope);
		try {
			activity.startActivityForResult(intent, REQUEST_LOGIN);
		} catch (ActivityNotFoundException e) {
			listener.onError(new UiError(-1, "QQ is not installed"));
		}
	}

	public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_LOGIN) {
			return;
		}
		Bundle extras = data == null ? null : data.getExtras();
		if (extras != null && extras.containsKey("error_code")) {
			listener.onError(new UiError(extras.getInt("error_code"), extras.getString("error_msg")));
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
		} else if (resultCode == Activity.RESULT_OK && extras != null
				&& extras.containsKey("access_token") && extras.containsKey("openid")) {
			JSONObject json = new JSONObject();
			try {
				json.put("access_token", extras.get("access_token"));
				json.put("openid", extras.get("openid"));
				json.put("expires_in", extras.get("expires_in"));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			listener.onComplete(json);
		} else {
			listener.onError(new UiError(-1, "no login result"));
		}
	}
}
