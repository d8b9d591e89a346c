/*
 * Drives WeChat sign-in and account binding. WXLogin builds the WeChat SDK client from the
 * configured app id and sends an authorization request. checkWxLogin and checkWxBind each take an
 * authorization code and post it to the server on an AsyncTask, whose result is handled on the
 * main thread. One shared instance holds the SDK client, the activity last passed to checkWxBind,
 * and an action string. WXLogin sets that string and the bind task rewrites it, so other code can
 * read which flow ran and how binding ended.
 */
package com.obdavex.youli.platform.control;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.obdavex.youli.platform.config.FYConfig;
import com.obdavex.youli.platform.help.FYJsonUtil;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYUrlConnection;
import com.obdavex.youli.platform.help.FYUserCenterInfo;
import com.obdavex.youli.platform.help.FYUserDataStorage;
import com.obdavex.youli.platform.model.FYUserData;
import com.obdavex.youli.platform.model.FYUserInfo;
import com.obdavex.youli.platform.view.widget.FYHelloBar;
import com.obdavex.youli.platform.view.widget.FYToast;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class FYweixinControl {

	/**
	 * Reloaded from FYConfig on every WXLogin and IsWXIntalled call, so a config change takes
	 * effect on the next call.
	 */
	private String wxAppId = "";// 注册微信的appid
	private IWXAPI wxApi;// 微信api
	private Activity mActivity;
	public static FYweixinControl fyWeixinControl;
	/**
	 * Starts as "action". WXLogin stores the caller's value here; the bind task later overwrites
	 * it with "BindSuccess" or "onBind".
	 */
	private String action = "action";

	/**
	 * Created lazily on the first call and then reused, so the action string and SDK client
	 * persist between calls.
	 */
	public static FYweixinControl getInstance() {
		if (fyWeixinControl == null) {
			fyWeixinControl = new FYweixinControl();
		}
		return fyWeixinControl;

	}

	/**
	 * 微信登录
	 */
	public void WXLogin(Activity activity, String action) {
		wxAppId = FYConfig.getInstance(activity).getWeixinappid();
		wxApi = WXAPIFactory.createWXAPI(activity, wxAppId, false);
		wxApi.registerApp(wxAppId);

		String state;
		final SendAuth.Req req = new SendAuth.Req();
		// The state joins the app id with the current system time, so each authorization request
		// carries a different value.
		state = String.format("%s%s", FYConfig.getInstance(activity).getAppId(), FYPlatformUtils.getSystemTime());
		req.scope = "snsapi_userinfo";
		req.state = state;
		wxApi.sendReq(req);
		// Stored after sending, so getAction reports which flow started the pending authorization.
		setAction(action);
		
		// For the "login" flow the calling activity closes right after the request is sent; other
		// actions leave it open.
		if (action.equals("login")) {
			activity.finish();
		}
	}

	/**
	 * 判断微信是否安装
	 */
	public Boolean IsWXIntalled(Activity activity) {
		Boolean isInstalled = false;
		// Besides answering the question, this creates and registers a fresh SDK client, replacing
		// the one WXLogin stored.
		wxAppId = FYConfig.getInstance(activity).getWeixinappid();
		wxApi = WXAPIFactory.createWXAPI(activity, wxAppId, false);
		wxApi.registerApp(wxAppId);
		if (wxApi.isWXAppInstalled()) {
			isInstalled = true;
		} else if (!wxApi.isWXAppInstalled()) {
			isInstalled = false;
		}
		return isInstalled;
	}

	public void checkWxLogin(Activity activity, String code, String appId, String channelId) {
		WXLoginReq wLoginReq = new WXLoginReq(activity, code, appId, channelId);
		wLoginReq.execute();
	}

	public void checkWxBind(Activity activity, String code, String appId, String channelId) {
		WXBindReq wxbind = new WXBindReq(activity, code, appId, channelId);
		// Kept because WXBindReq.success shows its toast on this field rather than on the task's
		// own activity.
		mActivity = activity;
		wxbind.execute();
	}

	class WXLoginReq extends AsyncTask<Void, Void, Map> {

		private String channelId = "";
		private String deviceId = "";
		private String appId = "";
		private String code = "";
		private String appversion = "";
		private Activity activity;

		public WXLoginReq(Activity activity, String code, String appId, String channelId) {

			this.code = code;
			this.activity = activity;
			this.channelId = channelId;
			this.deviceId = FYConfig.getInstance(activity.getApplicationContext()).getDeviceId();
			this.appId = appId;
			this.appversion = FYConfig.getInstance(activity.getApplicationContext()).getAppversion();
		}

		/**
		 * Copies the response's "data" fields into the FYUserData singleton, saves them both as
		 * the current user and as the fast-login user, and builds the FYUserInfo passed to the
		 * listener. String.valueOf is used for the flag fields because they may arrive as
		 * non-string values; an absent key becomes "null".
		 */
		protected void success(Map result) {
			FYUserData userData = FYUserData.getInstence();
			Map<String, String> data = (Map<String, String>) result.get("data");
			userData.setUuid(data.get("uuid"));
			userData.setUsername(data.get("account"));
			userData.setNickname(data.get("nickname"));
			userData.setTime(FYPlatformUtils.getSystemTime());
			userData.setToken(data.get("token"));
			userData.setSessionid(data.get("sessionid"));
			userData.setAccount(data.get("account"));
			userData.setIsvisitor(String.valueOf(data.get("isvisitor")));
			userData.setIsRealName(String.valueOf(data.get("realname")));
			userData.setLogincount(String.valueOf(data.get("logincount")));

			FYUserDataStorage.saveUser(activity, userData);
			FYUserDataStorage.saveFastLoginUser(activity, userData);
			FYUserInfo userInfo = new FYUserInfo();
			userInfo.setUuid(userData.getUuid());
			userInfo.setAccount(userData.getAccount());
			userInfo.setUsername(userData.getUsername());
			userInfo.setSessionid(userData.getSessionid());
			userInfo.setNickname(userData.getNickname());
			userInfo.setIsvistor(userData.getIsvisitor());
			userInfo.setRealname(userData.getIsRealName());
			SharedPreferences sp = activity.getSharedPreferences("weblogintype", Context.MODE_PRIVATE);
			sp.edit().putString("weblogin", "weixin").apply();
			// The threshold is compared with this user's login count. With a threshold of 3, a
			// count of 2 succeeds at once, while a count of 5 goes on to the real-name check.
			if (FYToolBarConfigHolder.getInstance().getLoginRealnameCount() >= Integer.parseInt(userData.getLogincount())) {
				if (activity != null) {
					FYHelloBar.show(activity, activity.getApplicationContext(), userData.getNickname());
				}
				if (activity != null) {
					activity.finish();
				}
				FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
			} else if (FYToolBarConfigHolder.getInstance().getLoginRealnameCount() < Integer.parseInt(userData.getLogincount())) {
				// Only "1" and "0" are handled. Any other realname value leaves the activity open
				// and calls no listener method.
				if (userInfo.getRealname().equals("1")) {
					if (activity != null) {
						FYHelloBar.show(activity, activity.getApplicationContext(), userData.getNickname());
					}
					if (activity != null) {
						activity.finish();
					}
					FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
				} else if (userInfo.getRealname().equals("0")) {
					// Under forced real-name, the listener gets loginCancel. The rename page opens
					// 500 ms later from the captured activity reference, even though that activity
					// is finished immediately below.
					if (FYToolBarConfigHolder.getInstance().getForcedRealname() == 1) {// 强制实名
						FYConfig.getInstance(activity).setIsRealName(false);
						if (activity != null) {
							FYHelloBar.show(activity, activity.getApplicationContext(), userData.getNickname());
						}
						FYListenerHolder.getInstence().getListener().loginCancel();
						final Handler handler = new Handler();

						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (activity != null) {
									FYNativePageActivityManage.getInstance().gotoFragment(activity, "FYRename", null);
								}
							}
						}, 500L);
						activity.finish();
					} else if (FYToolBarConfigHolder.getInstance().getForcedRealname() == 0) {
						FYConfig.getInstance(activity).setIsRealName(false);
						FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
						final Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (activity != null) {
									FYNativePageActivityManage.getInstance().gotoFragment(activity, "FYRename", null);
								}
							}
						}, 850L);
						activity.finish();
					}
				}
			}
		}

		/**
		 * Logs and toasts the server or network message, closes the activity, then reports
		 * loginFailure to the listener.
		 */
		protected void failure(Map result) {
			String desc = (String) result.get("desc");
			Log.d("FYSDK", desc + "");
			FYToast.show(activity, desc);
			if (activity != null) {
				activity.finish();
			}
			FYListenerHolder.getInstence().getListener().loginFailure();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected Map doInBackground(Void... params) {
			// getAction here resolves to the inner class's method ("weixin/login"), not the outer
			// action field.
			String action = "https://pass-and.sdk.example/" + getAction();
			Log.d("FYSDK", action);
			FYUrlConnection conn = new FYUrlConnection();
			String dataStr = conn.doPost(action, getParameterStr());
			return FYJsonUtil.jsonStringToMap(dataStr);
		}

		protected String getAction() {
			return "weixin/login";
		}

		/**
		 * The values are joined as they are. Only the bind request URL-encodes a value, and only
		 * its token.
		 */
		protected String getParameterStr() {
			return "code=" + code + "&app_id=" + appId + "&channel_id=" + channelId + "&device_id=" + deviceId
					+ "&union=1&platform=android&app_version=" + appversion;
		}

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			// A null or empty map, which is what reaches here when the request or JSON parsing
			// yields nothing, becomes code "1" with a network-error message.
			if (result==null||result.isEmpty()) {
				result = new HashMap();
				result.put("code", "1");
				result.put("desc", "网络异常，请重试");
				failure(result);
				return;
			}
			// Only a resp_code of 0 counts as success. Otherwise resp_code and resp_desc are
			// copied into the "code" and "desc" keys that failure reads.
			Integer resp_code = (Integer) result.get("resp_code");
			if (resp_code == 0) {
				success(result);
			} else {
				result.put("code", result.get("resp_code"));
				result.put("desc", result.get("resp_desc"));
				failure(result);
			}
		}
	}

	class WXBindReq extends AsyncTask<Void, Void, Map> {

		private String channelId = "";
		private String deviceId = "";
		private String appId = "";
		private String code = "";
		private String appversion = "";
		private Activity activity;

		public WXBindReq(Activity activity, String code, String appId, String channelId) {
			this.code = code;
			this.activity = activity;
			this.channelId = channelId;
			this.deviceId = FYConfig.getInstance(activity.getApplicationContext()).getDeviceId();
			this.appId = appId;
			this.appversion = FYConfig.getInstance(activity.getApplicationContext()).getAppversion();
		}

		/**
		 * Marks WeChat as bound in the user-center info and records "BindSuccess" in the shared
		 * action.
		 */
		protected void success(Map result) {
			Toast.makeText(mActivity, "微信绑定成功", Toast.LENGTH_LONG).show();
			FYweixinControl.getInstance().setAction("BindSuccess");
			FYUserCenterInfo info = FYUserCenterInfo.getInstance();
			info.setWeixin("1");
			activity.finish();
		}

		/**
		 * Every failure first marks WeChat as unbound. Code 2 closes silently with action
		 * "onBind"; any other code shows desc. The network fallback's code "1" therefore produces
		 * a toast.
		 */
		protected void failure(Map result) {
			FYUserCenterInfo info = FYUserCenterInfo.getInstance();
			info.setWeixin("0");
			// String.valueOf lets both an Integer 2 from the server and the string "1" from the
			// fallback pass through the same digit check.
			if (isNumeric(String.valueOf(result.get("code")))) {
				int code = Integer.parseInt(String.valueOf(result.get("code")));
				if (code == 2) {
					FYweixinControl.getInstance().setAction("onBind");
					activity.finish();
				} else {
					FYToast.show(activity, result.get("desc") + "");
					activity.finish();
				}
			} else {
				String desc = (String) result.get("desc") + "";
				FYToast.show(activity, desc);
				activity.finish();
			}
		}

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			// Same empty-result fallback and resp_code dispatch as the login task, so failure
			// always receives "code" and "desc".
			if (result==null||result.isEmpty()) {
				result = new HashMap();
				result.put("code", "1");
				result.put("desc", "网络异常，请重试");
				failure(result);
				return;
			}
			Integer resp_code = (Integer) result.get("resp_code");
			if (resp_code == 0) {
				success(result);
			} else {
				result.put("code", result.get("resp_code"));
				result.put("desc", result.get("resp_desc"));
				failure(result);
			}

		}

		@Override
		protected Map doInBackground(Void... params) {

			String action = "https://pass-and.sdk.example/" + getAction();
			Log.d("FYSDK", action);
			FYUrlConnection conn = new FYUrlConnection();
			String dataStr = conn.doPost(action, getParameterStr());
			return FYJsonUtil.jsonStringToMap(dataStr);
		}

		protected String getAction() {
			// Uses the same endpoint as login; the bt=1 and from=bind parameters mark the request
			// as a bind.
			return "weixin/login";
		}

		protected String getParameterStr() {

			// The token comes from the FYUserData singleton, so binding relies on a prior login
			// having stored it.
			return "bt=1&code=" + code + "&app_id=" + appId + "&channel_id=" + channelId + "&device_id=" + deviceId
					+ "&from=bind&token=" + FYPlatformUtils.urlEncoding(FYUserData.getInstence().getToken()) + "&union=1&platform=android&app_version="
					+ appversion;
		}
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Scans from the last character and returns true only if every character is an ASCII digit.
	 * "12" gives true and "-1" gives false. An empty string never enters the loop and returns
	 * true.
	 */
	public static boolean isNumeric(String str) {

		int i = str.length();

		while (--i >= 0) {

			int chr = str.charAt(i);

			if (chr < 48 || chr > 57)

				return false;

		}

		return true;

	}
}
