/*
 * Adapts the game-facing SDK calls to the FYPlatform singleton and turns its events back into
 * SDKResponse results for the SDKContainerCallback given at construction. doInit must run first.
 * It stores the platform instance in fyPlatform, which every other do-method except doExitGame and
 * the two empty ones dereferences. It also registers the listener that later delivers init, login,
 * logout and pay outcomes. Requests such as doLogin and doPay return without a result, because
 * their outcome arrives through that listener. doLogin sets the platform's custom-show flag, which
 * doSetting reads to decide whether the toolbar may appear.
 */
package com.obdavex.youli.sdk.replace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.obdavex.youli.android.api.FYData;
import com.obdavex.youli.platform.callback.FYPlatformListener;
import com.obdavex.youli.platform.control.FYToolBarConfigHolder;
import com.obdavex.youli.platform.main.FYPlatform;
import com.obdavex.youli.platform.model.FYInitConfig;
import com.obdavex.youli.platform.model.FYOrderInfo;
import com.obdavex.youli.platform.model.FYPayInfo;
import com.obdavex.youli.platform.model.FYUserInfo;
import com.obdavex.youli.platform.view.widget.ShakeListener;
import com.obdavex.youli.sdk.SDKAccount;
import com.obdavex.youli.sdk.base.bean.SDKInitInfo;
import com.obdavex.youli.sdk.base.bean.SDKPayInfo;
import com.obdavex.youli.sdk.base.bean.SDKUser;
import com.obdavex.youli.sdk.base.config.SDKConfig;
import com.obdavex.youli.sdk.base.listener.SDKContainerCallback;
import com.obdavex.youli.sdk.admanager.SDKResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKContainer {

	/**
	 * Null until doInit runs; calling the other operations earlier throws NullPointerException.
	 */
	private FYPlatform fyPlatform = null;
	/**
	 * Receives every result this class produces.
	 */
	private SDKContainerCallback containerCallback;
	private Activity activity;
	private ShakeListener listener;

	public SDKContainer(SDKContainerCallback containerCallback) {
		this.containerCallback = containerCallback;
	}


	SDKResponse baseInfo;


	public void doInit(final Activity activity, SDKInitInfo initInfo, final SDKResponse baseInfo) {
		fyPlatform = FYPlatform.getInstance();
		final FYInitConfig config = new FYInitConfig();
		config.setAppId(SDKConfig.FY_PLATFORM_APPID);
		config.setAppKey(SDKConfig.FY_PLATFORM_APPKEY);
		config.setChannelId(SDKConfig.FY_DATA_CHANNELID);
		config.setDeviceId(SDKAccount.getInstance().getDiviceId(activity));
		config.setOrientation("0");
		// App ids for these three services come from platform extras keyed "qqid", "weiboid" and
		// "weixinid".
		config.setQqAppId(SDKConfig.getPlatformExtra("qqid"));
		config.setWeiboAppId(SDKConfig.getPlatformExtra("weiboid"));
		config.setWeixinAppId(SDKConfig.getPlatformExtra("weixinid"));
		config.setAppversion(initInfo.getGameVersion());
		// Each listener method builds a fresh SDKResponse with a status code and forwards it to
		// the matching containerCallback method.
		fyPlatform.fyInit(activity, config, new FYPlatformListener() {

			@Override
			public void paySuccess() {

				SDKResponse resp = new SDKResponse();// 创建返回类
				// The order id is read from the FYOrderInfo singleton when the event fires, not
				// from the SDKPayInfo given to doPay.
				resp.setData("order_id", FYOrderInfo.getInstance().getOrderId());
                resp.setCode(SDKResponse.SUCCESS);
				containerCallback.payCallback(resp);
			}

			@Override
			public void payFailure() {
                SDKResponse resp = new SDKResponse();// 创建返回类
				resp.setCode(SDKResponse.PAY_FAILURE);
				resp.setData("order_id", FYOrderInfo.getInstance().getOrderId());
				containerCallback.payCallback(resp);
			}

			@Override
			public void payCancel() {
				Log.e("FYSDK", "paycancel");
				SDKResponse resp = new SDKResponse();// 创建返回类
				resp.setCode(SDKResponse.PAY_CANCEL);
				resp.setData("order_id", FYOrderInfo.getInstance().getOrderId());
				containerCallback.payCallback(resp);
			}

			@Override
			public void logoutFinish() {
                SDKResponse resp = new SDKResponse();// 创建返回类
                resp.setCode(SDKResponse.SUCCESS);
				containerCallback.logoutCallback(resp);

			}

			@Override
			public void loginSuccess(FYUserInfo userInfo) {
				// For data app id "10010" only, a login event with step "22" is recorded on both
				// success and failure; doLogin records step "21" before starting.
				if (SDKConfig.FY_DATA_APPID.equals("10010")) {
					Map<String, String> p = new HashMap<String, String>();
					p.put("step", "22");
					FYData.getInstance().doRecordEvent("event_login", p);
				}
				// On JSONException the trace is printed, and whatever keys were already added are
				// still sent.
				JSONObject ext = new JSONObject();
				try {
					ext.put("benefits", FYToolBarConfigHolder.getInstance().getBenefits());
					ext.put("customer", FYToolBarConfigHolder.getInstance().getCustomer());
					ext.put("questionnaire", FYToolBarConfigHolder.getInstance().getQuestionnaire());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SDKResponse resp = new SDKResponse();// 创建返回类
				resp.setData("token", userInfo.getSessionid());
				// Both uuid and uid carry the platform uuid.
				resp.setData("uuid", userInfo.getUuid());
				resp.setData("uid", userInfo.getUuid());
				resp.setData("platform", SDKConfig.FY_PLATFORM_NAME);
				resp.setData("nickname", userInfo.getNickname());
				resp.setData("username", userInfo.getUsername());
				resp.setData("ext", ext);
                resp.setCode(SDKResponse.SUCCESS);
				containerCallback.loginCallback(resp);
			}

			@Override
			public void loginFailure() {
				if (SDKConfig.FY_DATA_APPID.equals("10010")) {
					Map<String, String> p = new HashMap<String, String>();
					p.put("step", "22");
					FYData.getInstance().doRecordEvent("event_login", p);
				}
				SDKResponse resp = new SDKResponse();// 创建返回类
                resp.setCode(SDKResponse.LOGIN_FAILURE);
				containerCallback.loginCallback(resp);
			}

			@Override
			public void loginCancel() {
				SDKResponse resp = new SDKResponse();// 创建返回类
                resp.setCode(SDKResponse.LOGIN_CANCEL);
				containerCallback.loginCallback(resp);
			}

			@Override
			public void initFinish() {
                SDKResponse resp = new SDKResponse();// 创建返回类
                resp.setCode(SDKResponse.SUCCESS);
				containerCallback.initCallback(resp);
			}

		});
	}

	public void doLogin(Activity activity, SDKResponse baseInfo) {
		if (SDKConfig.FY_DATA_APPID.equals("10010")) {
			// Any exception from event recording is swallowed, so login still proceeds.
			try {
				Map<String, String> p = new HashMap<String, String>();
				p.put("step", "21");
				FYData.getInstance().doRecordEvent("event_login", p);
			} catch (Exception e) {

			}
		}
		// Set before login so that a later doSetting(true) shows the toolbar.
		FYPlatform.getInstance().setCustomShow(true);
		fyPlatform.fyLogin();
	}

	public void doLogout(Activity activity, SDKResponse baseInfo) {
		fyPlatform.fyLogout();
	}

	public void doSwitchAccount(Activity activity, SDKResponse baseInfo) {
		fyPlatform.fySwitchAccount();
	}

	/**
	 * Copies SDKPayInfo fields and the SDKUser singleton's uuid and uid into the platform's pay
	 * model; the result comes back via paySuccess, payFailure or payCancel.
	 */
	public void doPay(Activity activity, SDKPayInfo payInfo, SDKResponse baseInfo) {
		FYPayInfo fyPayInfo = new FYPayInfo();
		fyPayInfo.setAppid(SDKConfig.FY_PLATFORM_APPID);
		fyPayInfo.setAmount(payInfo.getAmount());
		fyPayInfo.setUuid(SDKUser.getInstance().getUuid());
		fyPayInfo.setCallbackExt(payInfo.getExt());
		fyPayInfo.setCoinType(payInfo.getCoinType());
		fyPayInfo.setCallbackUri(payInfo.getNotifyUri());
		fyPayInfo.setChannelid(SDKConfig.FY_DATA_CHANNELID);
		fyPayInfo.setDeviceid(SDKAccount.getInstance().getDiviceId(activity));
		fyPayInfo.setOid(payInfo.getOrderId());
		fyPayInfo.setPlatformUserid(SDKUser.getInstance().getUid());
		fyPayInfo.setRid(payInfo.getRoleId());
		fyPayInfo.setRname(payInfo.getRoleName());
		fyPayInfo.setUid(payInfo.getUserId());
		fyPayInfo.setVipLevel(payInfo.getVipLevel());
		fyPayInfo.setZid(payInfo.getServerId());
		fyPayInfo.setZname(payInfo.getServerName());
		fyPayInfo.setLevel(payInfo.getRoleLevel());
		fyPayInfo.setPid(payInfo.getProductId());
		fyPlatform.fyPay(fyPayInfo);
	}

	public void doSetting(Activity activity, boolean isVisable, SDKResponse baseInfo) {
		// The toolbar is shown only when isVisable is true and the custom-show flag is set. For
		// example, isVisable true with the flag false hides it, and so does any call with
		// isVisable false.
		if (isVisable) {
			if (FYPlatform.getInstance().isCustomShow()) {
				Log.d("FYSDK", "isvisable" + isVisable);
				fyPlatform.fyToolbar(true);
			} else {
				fyPlatform.fyToolbar(false);
			}
		} else {
			fyPlatform.fyToolbar(false);
		}
	}

	public void doUserCenter(Activity activity, SDKResponse baseInfo) {
		fyPlatform.fyUserCenter();
	}

	public void doAntiAddiction(Activity activity, SDKResponse baseInfo) {

	}

	public void doCollectInfo(Activity activity, HashMap info, SDKResponse baseInfo) {

	}

	/**
	 * Reports FAILURE at once, without contacting the platform.
	 */
	public void doExitGame(Activity activity, SDKResponse baseInfo) {
		SDKResponse resp = new SDKResponse();
		resp.setCode(SDKResponse.FAILURE);
		containerCallback.exitGameCallback(resp);
	}

	/**
	 * The lifecycle hooks below take no action and send no callback.
	 */
	public void onCreate(Activity activity, SDKResponse baseInfo) {
	}

	public void onStart(Activity activity, SDKResponse baseInfo) {
	}

	public void onResumed(Activity activity, SDKResponse baseInfo) {
	}

	public void onPaused(Activity activity, SDKResponse baseInfo) {
	}

	public void onStop(Activity activity, SDKResponse baseInfo) {
	}

	@SuppressLint("NewApi")
	public void onDestroy(Activity activity, SDKResponse baseInfo) {
	}

	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent intent, SDKResponse baseInfo) {
	}

	public void onNewIntent(Activity activity, Intent intent, SDKResponse baseInfo) {
	}

	public void onRestart(Activity activity, SDKResponse baseInfo) {
	}

}
