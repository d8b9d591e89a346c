/*
 * Binds a Weibo account to the user who is already signed in. onCreate registers the SDK with the
 * configured app key and starts SSO authorization. On success it starts WeiboBindToken, which
 * posts the Weibo uid, the access token and the stored user token to the login action with
 * from=bind. The result is then handled on the UI thread, and each of the paths shown ends by
 * finishing this activity. A cancelled or failed authorization calls the shared listener's
 * loginCancel or loginFailure and closes the activity without any request.
 */
package com.obdavex.youli.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.HashMap;
import java.util.Map;

public class FYWeiboBindActivity extends Activity {

	private SsoHandler mSsoHandler;
	private String sxd2Appkey = "";   //微博开放平台应用APP_KEY
	public static final String REDIRECT_URL = "https://pass-m.example/weibo/check";//应用的回调页
	public static final String SCOPE =
			"email,direct_messages_read,direct_messages_write,"
					+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
					+ "follow_app_official_microblog,invitation_write";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features have to be requested before content is set, so this call comes first in
		// onCreate.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		//将KEY取出
		sxd2Appkey = FYConfig.getInstance(this).getWeiboappid();
		// The AuthInfo registered here carries the app key read from config, plus the redirect URL
		// and scope that the authorize call below relies on.
		WbSdk.install(getApplicationContext(),new AuthInfo(this, sxd2Appkey, REDIRECT_URL, SCOPE));

		mSsoHandler = new SsoHandler(this);
		mSsoHandler.authorize(new WbAuthListener() {
			@Override
			public void onSuccess(Oauth2AccessToken token) {

				//获取授权成功后的uid
				String openid = token.getUid();
				//获取授权成功后的access_token
				String accesstoken = token.getToken();
				//从userdataStorage中取出token作为code
				WeiboBindToken bindToken = new WeiboBindToken(FYWeiboBindActivity.this, openid, accesstoken, FYUserData.getInstence().getToken());
				// The network call runs off the UI thread, and the activity stays open until
				// onPostExecute finishes it.
				bindToken.execute();

			}

			@Override
			public void cancel() {

				//通知取消登录
				FYListenerHolder.getInstence().getListener().loginCancel();
				finish();
			}

			@Override
			public void onFailure(WbConnectErrorMessage e) {
				//登录失败监听
				FYListenerHolder.getInstence().getListener().loginFailure();
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		// 重要：发起 SSO 登录的 Activity 必须重写 onActivityResult
		if (mSsoHandler != null) {
			// Forwarding this result lets the SDK deliver the SSO outcome to the listener set up
			// in onCreate.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 判断字符串是否为纯数字
	 */
	private static boolean isNumeric(String str) {
		// Scans from the last character back to the first and returns false at the first code
		// outside 48–57 ('0'–'9'), so "12" passes and "1a" fails. An empty string counts as
		// numeric, and a null argument throws when its length is read.
		int i = str.length();
		while (--i >= 0) {
			int chr = str.charAt(i);
			if (chr < 48 || chr > 57) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Posts the bind request in doInBackground, then routes the parsed JSON map to success or
	 * failure in onPostExecute.
	 */
	class WeiboBindToken extends AsyncTask<Void, Void, Map> {

		private String channelId = ""; //渠道编号
		private String deviceId = ""; //唯一标识
		private String appId = ""; //APP_ID
		private String appversion = "";  //版本号

		private Activity activity;
		private String openid;
		private String accesstoken;
		private String code;

		/**
		 * The config values are read once here, on the calling thread, before execute() starts the
		 * background work.
		 */
		public WeiboBindToken(Activity activity, String openid, String accesstoken, String code) {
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

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			if (result != null && !result.isEmpty()) {
				// resp_code is unboxed as an Integer, so the parsed map has to hold it that way; 0
				// means the bind succeeded.
				int code = (Integer) result.get("resp_code");
				if (code == 0) {
					success(result);
				} else {
					// failure reads only "code" and "desc", so the server's resp_code and
					// resp_desc are copied under those keys.
					result.put("code", result.get("resp_code"));
					result.put("desc", result.get("resp_desc"));
					failure(result);
				}
				Log.i("FYPlatform", "---登陆请求返回的Map---" + result);
			} else {
				// A null or empty map becomes code "1" with a network-error message. Since "1" is
				// numeric but not "2", failure shows that message and closes the activity.
				result = new HashMap<String, Object>();
				result.put("code", "1");
				result.put("desc", "网络异常，请重试");
				failure(result);
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled(Map result) {
			super.onCancelled(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Map doInBackground(Void... params) {
			String action = "https://pass-and.example/" + getAction();

			FYUrlConnection client = new FYUrlConnection();
			Log.i("FYPlatform", "---登陆请求的action---" + action);
			// doPost blocks, which is why it runs here, and its response text is turned into the
			// map that onPostExecute receives.
			String resultsStr = client.doPost(action, getParameterStr());
			return FYJsonUtil.jsonStringToMap(resultsStr);
		}

		// 请求的action
		protected String getAction() {

			return "weibo2/login";
		}

		/**
		 * access_token：	用户认证码
		 openid：			第三方账号的open_id
		 */
		protected String getParameterStr() {
			// The Weibo token, uid and stored user token are URL-encoded, while the config values
			// go in as they are. The from=bind flag and the token field are what set this body
			// apart from the entry activity's login request.
			return "app_id=" + appId + "&channel_id=" + channelId + "&device_id=" + deviceId
					+ "&app_version=" + appversion + "&platform=android"
					+ "&access_token=" + FYPlatformUtils.urlEncoding(accesstoken)
					+ "&openid=" +FYPlatformUtils.urlEncoding(openid)
					+ "&from=bind"
					+ "&token=" + FYPlatformUtils.urlEncoding(code);

		}

		/**
		 * 登陆成功回调
		 */
		protected void success(Map result) {
			Toast.makeText(activity, "微博绑定成功", Toast.LENGTH_LONG).show();
			// Records the outcome on the shared FYQqControl singleton and marks Weibo as bound
			// ("1") in FYUserCenterInfo.
			FYQqControl.getInstance().setQqaction("weiboBindSuccess");

			FYUserCenterInfo.getInstance().setWeiboData("1");
			FYWeiboBindActivity.this.finish();
		}

		/**
		 * 登陆失败回调
		 */
		protected void failure(Map result) {
			FYUserCenterInfo.getInstance().setWeiboData("0");
			// The code key may hold an Integer or a String, so it is compared as text. For
			// example, a server code of 2 gives "2", which sets action "qqonBind" and closes
			// without a toast. "1" or a missing code ("null") shows desc instead.
			if (FYWeiboBindActivity.isNumeric(String.valueOf(result.get("code")))) {
				if ("2".equals(String.valueOf(result.get("code")))) {

					FYQqControl.getInstance().setQqaction("qqonBind");
					activity.finish();

				} else {
					String text = (String) result.get("desc") + "";
					FYToast.show(activity, text);
					activity.finish();

				}
			} else {
				String text = (String) result.get("desc") + "";
				FYToast.show(activity, text);
				activity.finish();
			}
		}

	}

}
