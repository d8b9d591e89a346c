/*
 * Signs a user in with Weibo. Once SSO authorization succeeds, WeiboLoginToken posts the Weibo uid
 * and access token to the login action. On success the returned account data is stored in the
 * FYUserData singleton and persisted as both the saved user and the fast-login user. An FYUserInfo
 * is then built for the listener, and the login type is recorded in shared preferences. A
 * real-name policy then decides between plain success, forced real-name entry, or success followed
 * by a delayed real-name page. Failures show a toast, finish the activity and call loginFailure.
 */
package com.obdavex.youli.platform.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.obdavex.youli.platform.config.FYConfig;
import com.obdavex.youli.platform.control.FYListenerHolder;
import com.obdavex.youli.platform.control.FYNativePageActivityManage;
import com.obdavex.youli.platform.control.FYToolBarConfigHolder;
import com.obdavex.youli.platform.help.FYJsonUtil;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYUrlConnection;
import com.obdavex.youli.platform.help.FYUserDataStorage;
import com.obdavex.youli.platform.model.FYUserData;
import com.obdavex.youli.platform.model.FYUserInfo;
import com.obdavex.youli.platform.view.widget.FYHelloBar;
import com.obdavex.youli.platform.view.widget.FYToast;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.HashMap;
import java.util.Map;

public class FYWeiboEntryActivity extends Activity {

	private String sxd2Appkey = "YOUR_WEIBO_APP_KEY";   //微博开放平台应用APP_KEY
	private SsoHandler mSsoHandler;

	private Oauth2AccessToken mAccessToken;

	public static final String REDIRECT_URL = "https://pass-m.example/weibo/check";//应用的回调页
	public static final String SCOPE =
			"email,direct_messages_read,direct_messages_write,"
					+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
					+ "follow_app_official_microblog,invitation_write";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		WbSdk.install(getApplicationContext(),new AuthInfo(this, sxd2Appkey, REDIRECT_URL, SCOPE));

		mSsoHandler = new SsoHandler(this);
		mSsoHandler.authorize(new WbAuthListener() {
			@Override
			public void onSuccess(Oauth2AccessToken token) {

				//获取授权成功后的uid
				String openid = token.getUid();
				//获取授权成功后的access_token
				String accesstoken = token.getToken();

				// Unlike the bind flow, no stored user token goes with this request, only the
				// Weibo uid and access token.
				WeiboLoginToken loginToken = new WeiboLoginToken(FYWeiboEntryActivity.this, openid, accesstoken);
				loginToken.execute();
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
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Same request and result routing as the bind task, but a successful result turns into a full
	 * login session.
	 */
	class WeiboLoginToken extends AsyncTask<Void, Void, Map> {

		private Context context;
		private String channelId = ""; //渠道编号
		private String deviceId = ""; //唯一标识
		private String appId = ""; //APP_ID
		private String appversion = "";  //版本号

		private Activity mActivity;
		private String openid;
		private String access_key;


		public WeiboLoginToken(Activity activity, String openid, String access_key) {
			this.mActivity = activity;
			this.context = activity;

			this.openid = openid;
			this.access_key = access_key;
			channelId = FYConfig.getInstance(context).getChannelId();
			deviceId = FYConfig.getInstance(context).getDeviceId();
			appId = FYConfig.getInstance(context).getAppId();
			appversion = FYConfig.getInstance(context).getAppversion();
		}

		@Override
		protected Map doInBackground(Void... params) {
			String action = "https://pass-and.example/" + getAction();

			FYUrlConnection client = new FYUrlConnection();
			Log.i("FYPlatform", "---登陆请求的action---" + action);
			String resultsStr = client.doPost(action, getParameterStr());
			return FYJsonUtil.jsonStringToMap(resultsStr);
		}

		@Override
		protected void onPostExecute(Map result) {

			if (result != null && !result.isEmpty()) {
				// resp_code has to be an Integer here; 0 selects success, and any other value is
				// copied into code/desc for failure.
				int code = ((Integer) result.get("resp_code")).intValue();
				if (code == 0) {
					success(result);
				} else {
					result.put("code", result.get("resp_code"));
					result.put("desc", result.get("resp_desc"));
					failure(result);
				}
				Log.i("FYPlatform", "---登陆请求返回的resp_code---" + result.get("resp_code"));
			} else {
				// An empty or null parse result becomes a network-error message, which failure
				// shows as a toast.
				result = new HashMap<String, Object>();
				result.put("code", "1");
				result.put("desc", "网络异常，请重试");
				failure(result);
			}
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
			// This carries the same common fields as the bind request, and the access token and
			// openid are appended here without URL encoding.
			return "app_id=" + appId + "&channel_id=" + channelId + "&device_id=" + deviceId
					+ "&app_version=" + appversion + "&platform=android"
					+ "&access_token=" + access_key
					+ "&openid=" + openid;

		}

		/**
		 * 登陆成功回调
		 */
		protected void success(Map result) {

			FYUserData userData = FYUserData.getInstence();

			// The server's data object supplies the session fields. isvisitor, realname and
			// logincount pass through String.valueOf, so a numeric JSON value becomes text and a
			// missing one becomes "null".
			Map<String, String> data = (Map<String, String>) result.get("data");
			userData.setUuid(data.get("uuid"));
			userData.setUsername(data.get("account"));
			userData.setNickname(data.get("nickname"));
			userData.setTime(FYPlatformUtils.getSystemTime());// 设置登陆时间
			// The token stored here is the value the bind activity later sends as its token
			// parameter.
			userData.setToken(data.get("token"));
			userData.setSessionid(data.get("sessionid"));
			userData.setAccount(data.get("account"));
			userData.setIsvisitor(String.valueOf(data.get("isvisitor")));
			userData.setIsRealName(String.valueOf(data.get("realname")));
			userData.setLogincount(String.valueOf(data.get("logincount")));
			FYUserDataStorage.saveUser(FYWeiboEntryActivity.this, userData);

			// 记录快速登录的账户信息
			FYUserDataStorage.saveFastLoginUser(FYWeiboEntryActivity.this, userData);

			FYUserInfo userInfo = new FYUserInfo();
			userInfo.setUuid(userData.getUuid());
			userInfo.setAccount(userData.getAccount());
			userInfo.setUsername(userData.getUsername());
			// Only the copy handed to the listener is URL-encoded; userData keeps the raw session
			// id.
			userInfo.setSessionid(FYPlatformUtils.urlEncoding(userData.getSessionid()));
			userInfo.setNickname(userData.getNickname());
			userInfo.setIsvistor(userData.getIsvisitor());
			userInfo.setRealname(userData.getIsRealName());

			SharedPreferences sp = FYWeiboEntryActivity.this.getSharedPreferences("weblogintype", Context.MODE_PRIVATE);
			// Remembers "weibo" under key "weblogin" in the "weblogintype" preferences; apply()
			// writes in the background.
			sp.edit().putString("weblogin", "weibo").apply();

			//在不阻断回调的情况下，完成实名制的强制逻辑
			if(FYToolBarConfigHolder.getInstance().getLoginRealnameCount() >= Integer.parseInt(userData.getLogincount())){
				if(FYWeiboEntryActivity.this != null){
					FYHelloBar.show(FYWeiboEntryActivity.this,getApplicationContext(),userData.getNickname());
				}

				FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
				if(FYWeiboEntryActivity.this != null){
					FYWeiboEntryActivity.this.finish();
				}
			}else if(FYToolBarConfigHolder.getInstance().getLoginRealnameCount() < Integer.parseInt(userData.getLogincount())){

				// The real-name value comes from String.valueOf(data.get("realname")), so it is
				// compared as the text "1" or "0".
				if(userInfo.getRealname().equals("1")){
					//已实真实姓名的用户
					if(FYWeiboEntryActivity.this != null){
						FYHelloBar.show(FYWeiboEntryActivity.this,getApplicationContext(),userData.getNickname());
					}
					FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
					if(FYWeiboEntryActivity.this != null){
						FYWeiboEntryActivity.this.finish();
					}
				}else if(userInfo.getRealname().equals("0")){
					//没有实真实姓名
					if(FYToolBarConfigHolder.getInstance().getForcedRealname() == 1){

						// When forced real-name is on, the login is reported as cancelled rather
						// than successful, and the rename page is opened afterwards.
						FYConfig.getInstance(FYWeiboEntryActivity.this).setIsRealName(false);

						//强制实名化
						if(FYWeiboEntryActivity.this != null){
							FYHelloBar.show(FYWeiboEntryActivity.this,getApplicationContext(),userData.getNickname());
						}

						//通知取消登录
						FYListenerHolder.getInstence().getListener().loginCancel();

						//推出后在跳转到实名制界面
						Handler handler = new Handler();
						// The handler is created on the UI thread in onPostExecute, so this
						// runnable runs on the main looper. finish() below runs first, and the
						// FYRename page opens 500 ms later using this activity as context.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(FYWeiboEntryActivity.this != null){
									FYNativePageActivityManage.getInstance().gotoFragment(FYWeiboEntryActivity.this,"FYRename",null);
								}

							}
						},500);
						FYWeiboEntryActivity.this.finish();
					}else if(FYToolBarConfigHolder.getInstance().getForcedRealname() == 0){
						FYConfig.getInstance(FYWeiboEntryActivity.this).setIsRealName(false);

						// When real name is optional, success is reported right away, and the
						// rename page still opens 850 ms later.
						FYListenerHolder.getInstence().getListener().loginSuccess(userInfo);
						//推出后在跳转到实名制界面
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(FYWeiboEntryActivity.this != null){
									FYNativePageActivityManage.getInstance().gotoFragment(FYWeiboEntryActivity.this,"FYRename",null);
								}

							}
						},850);
						FYWeiboEntryActivity.this.finish();
					}
				}
			}
		}

		/**
		 * 登陆失败回调
		 */
		protected void failure(Map result) {
			// desc holds either the server's resp_desc or the network-error text set in
			// onPostExecute, and the listener is notified only after finish().
			String desc = (String) result.get("desc");
			FYToast.show(FYWeiboEntryActivity.this, desc);
			if(FYWeiboEntryActivity.this != null){
				FYWeiboEntryActivity.this.finish();
			}
			FYListenerHolder.getInstence().getListener().loginFailure();
		}

	}
}
