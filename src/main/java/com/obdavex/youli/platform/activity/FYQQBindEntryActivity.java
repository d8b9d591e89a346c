/*
 * Binds a QQ account to the user who is already signed in. On creation it starts a QQ login
 * through the Tencent SDK, and the result comes back through onActivityResult to loginListener.
 * Its onComplete reads the access token and openid and starts QQBindToken with them and the
 * current user token. That task posts the values in the background, then on the UI thread calls
 * success or failure, which record the bind state in FYQqControl and FYUserCenterInfo and close
 * the activity. QQ login errors and cancels go to the listener in FYListenerHolder and close the
 * activity at once.
 */
package com.obdavex.youli.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.obdavex.youli.platform.config.FYConfig;
import com.obdavex.youli.platform.control.FYListenerHolder;
import com.obdavex.youli.platform.control.FYQqControl;
import com.obdavex.youli.platform.help.FYJsonUtil;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYUrlConnection;
import com.obdavex.youli.platform.help.FYUserCenterInfo;
import com.obdavex.youli.platform.model.FYUserData;
import com.obdavex.youli.platform.view.widget.FYToast;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYQQBindEntryActivity extends Activity {

	private Tencent mTencent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any content is set on the window; the activity shows no layout of its
		// own, only the QQ login.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String appId = FYConfig.getInstance(this).getQqappid();
		mTencent = Tencent.createInstance(appId, getApplicationContext());
		// The same loginListener instance is handed to login here and to onActivityResultData
		// below, so the SDK result reaches BaseUiListener.onComplete.
		mTencent.login(this, "all", loginListener);
	}

	IUiListener loginListener = new BaseUiListener() {

		@Override
		protected void doComplete(JSONObject values) {
			Log.d("FYSDK", "jsonResponse" + values.toString());
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request codes of the QQ login and app bar flows
		if (requestCode == 11101 || requestCode == 10102) {
			Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only onComplete continues the flow; onError and onCancel report to the listener from
	 * FYListenerHolder and close the activity without sending a bind request.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			JSONObject jsonResponse = (JSONObject) response;
			String accesstoken = jsonResponse.optString("access_token");
			String openid = jsonResponse.optString("openid");
			Log.d("FYSDK", "jsonResponse" + openid);
			// The current user's token is passed as the code argument and later sent as the token
			// field, which ties the QQ account to that session; missing keys in the QQ response
			// give empty strings from optString, not null.
			QQBindToken qqBindToken = new QQBindToken(FYQQBindEntryActivity.this, openid, accesstoken,FYUserData.getInstence().getToken());
			qqBindToken.execute();
		}

		protected void doComplete(JSONObject values) {
		};

		@Override
		public void onError(UiError error) {
			FYListenerHolder.getInstence().getListener().loginFailure();
			finish();
		}

		@Override
		public void onCancel() {
			FYListenerHolder.getInstence().getListener().loginCancel();
			finish();
		}

	}

	/**
	 * Config values are read in the constructor on the calling thread, so doInBackground only
	 * builds the body and sends it, and onPostExecute handles the reply on the UI thread.
	 */
	class QQBindToken extends AsyncTask<Void, Void, Map> {
		private String channelId = "";// 渠道号
		private String deviceId = "";// 设备号
		private String appId = "";// 应用编号
		private String appversion = "";// 版本编码
		private Activity activity;
		private String openid;
		private String code;
		private String accesstoken;

		public QQBindToken(Activity activity, String openid, String accesstoken, String code) {
			this.activity = activity;
			this.openid = openid;
			this.accesstoken = accesstoken;
			this.code = code;

			channelId = FYConfig.getInstance(activity).getChannelId();
			deviceId = FYConfig.getInstance(activity).getDeviceId();
			appId = FYConfig.getInstance(activity).getAppId();
			appversion = FYConfig.getInstance(activity).getAppversion();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String getAction() {
			return "qq2/login";
		}

		@Override
		protected Map doInBackground(Void... params) {
			String action = "https://pass.example/" + getAction();
			FYUrlConnection conn = new FYUrlConnection();
			Log.i("FYPlatform", "---登陆请求的action---" + action);
			String dataStr = conn.doPost(action, getParameterStr());
			return FYJsonUtil.jsonStringToMap(dataStr);
		}

		protected String getParameterStr() {
			// Every value taken from QQ or the session is URL-encoded here, while the config
			// fields go in as they are; from=bind marks this login endpoint call as a bind.
			return "app_id=" + appId
				+ "&channel_id=" + channelId
				+ "&device_id=" + deviceId
				+ "&app_version=" + appversion
				+ "&platform=android"
				+ "&access_token=" + FYPlatformUtils.urlEncoding(accesstoken)
				+ "&openid=" + FYPlatformUtils.urlEncoding(openid)
				+ "&from=bind"
				+ "&token=" + FYPlatformUtils.urlEncoding(code);
		}

		@Override
		protected void onPostExecute(Map result) {
			// A null or empty map stands for no usable reply and becomes a local error with code
			// "1", which failure turns into a toast.
			if (result == null || result.isEmpty()) {
				Map resultError = new HashMap();
				resultError.put("code", "1");
				resultError.put("desc", "网络异常，请重试");
				failure(resultError);
			} else {
				int code = (Integer) result.get("resp_code");
				if (code == 0) {
					success(result);
				} else {
					// Copying resp_code and resp_desc to code and desc gives failure one map shape
					// for server errors and local network errors.
					result.put("code", result.get("resp_code"));
					result.put("desc", result.get("resp_desc"));
					failure(result);
				}
				Log.i("FYPlatform", "---登陆请求返回的Map---" + result);
			}
		}

		/**
		 * Shows the success toast, sets the QQ action to qqBindSuccess and the user center QQ flag
		 * to "1", then closes.
		 */
		protected void success(Map result) {
			Toast toast = Toast.makeText(activity, "QQ绑定成功", Toast.LENGTH_LONG);
			toast.show();
			FYQqControl.getInstance().setQqaction("qqBindSuccess");
			FYUserCenterInfo.getInstance().setQqData("1");
			finish();
		}

		protected void failure(Map result) {
			// The QQ flag is cleared to "0" first, on every failure path.
			FYUserCenterInfo.getInstance().setQqData("0");
			// The Integer code arrives as text through String.valueOf, for example 2 becomes "2".
			// Code 2 takes the "qqonBind" path without a toast. Any other code shows desc.
			if (isNumeric(String.valueOf(result.get("code")))) {
				if (Integer.parseInt(String.valueOf(result.get("code"))) == 2) {
					FYQqControl.getInstance().setQqaction("qqonBind");
					activity.finish();
				} else {
					FYToast.show(activity, result.get("desc") + "");
					activity.finish();
				}
			} else {
				// Reached when the code text is not all digits, for example a server code of -1.
				String desc = (String) result.get("desc");
				FYToast.show(activity, desc + "");
				activity.finish();
			}
		}
	}

	/**
	 * Checks from the last char back that each one lies in the ASCII digit range; "12" gives true,
	 * "-1" stops at '-' (45, below 48) and gives false, and an empty string gives true because the
	 * loop never runs.
	 */
	private static boolean isNumeric(String str) {
		for (int i = str.length(); --i >= 0; ) {
			int chr = str.charAt(i);
			if (chr < 48 || chr > 57)
				return false;
		}
		return true;
	}
}
