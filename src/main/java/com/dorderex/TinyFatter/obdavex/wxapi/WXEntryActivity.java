/*
 * Receives WeChat's reply to an authorization request and passes the launching intent to the
 * WeChat API on creation, so the result arrives in onResp. The error code picks the path: a denial
 * or any unlisted code calls the shared listener's loginFailure, and a cancel calls loginCancel.
 * On success, the action string held by the FYweixinControl singleton decides the next step. For
 * "login" and "bind", the auth code from the SendAuth response is URL-encoded and sent with the
 * SDK's app and channel IDs to a separate FYweixinControl instance created in onCreate.
 */
package com.dorderex.TinyFatter.obdavex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obdavex.youli.platform.control.FYListenerHolder;
import com.obdavex.youli.platform.control.FYweixinControl;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.sdk.base.config.SDKConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信呼起微信登陆
 * 
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;
	// 微信 appid
	private String wxAppId = "YOUR_WECHAT_APP_ID";
	/**
	 * A fresh instance that makes the server check calls; the action string is read from the
	 * getInstance() singleton instead.
	 */
	private FYweixinControl fyweixin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fyweixin = new FYweixinControl();
		api = WXAPIFactory.createWXAPI(this, wxAppId, false);
		// handleIntent parses the intent that started this activity and calls back onReq or onResp
		// on this object.
		api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			FYListenerHolder.getInstence().getListener().loginFailure();
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			FYListenerHolder.getInstence().getListener().loginCancel();
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			// On "login" and "bind" the response is cast to SendAuth.Resp to read the auth code;
			// "action" only closes the activity.
			if (FYweixinControl.getInstance().getAction().equals("login")) {
				String code = ((SendAuth.Resp) resp).code;
				fyweixin.checkWxLogin(this,
						FYPlatformUtils.urlEncoding(code),
						SDKConfig.FY_DATA_APPID,
						SDKConfig.FY_DATA_CHANNELID);
				finish();
			} else if (FYweixinControl.getInstance().getAction().equals("bind")) {
				String code = ((SendAuth.Resp) resp).code;
				fyweixin.checkWxBind(this,
						FYPlatformUtils.urlEncoding(code),
						SDKConfig.FY_DATA_APPID,
						SDKConfig.FY_DATA_CHANNELID);
			}else if (FYweixinControl.getInstance().getAction().equals("action")) {
				finish();
			}
			break;
		default:
			FYListenerHolder.getInstence().getListener().loginFailure();
			finish();
			break;
		}

	}
}
