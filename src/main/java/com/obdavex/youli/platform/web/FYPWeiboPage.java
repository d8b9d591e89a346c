/*
 * Hosts a web login page inside a fragment: onCreateView inflates the layout by resource name,
 * wires the close button and WebView, and the inherited setWebSeting loads the URL that getUrl
 * builds from the base URL plus app, channel and device IDs. Cancelling reports loginCancel on the
 * shared listener. The close button does this and finishes the activity; the first back key on the
 * WebView does it through a Handler. Bridge calls from the page reach loadMethod, which lets the
 * superclasses act first, then records the login type and, on loginSuccess, clears the WebView
 * cookies.
 */
package com.obdavex.youli.platform.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.obdavex.youli.platform.config.FYConfig;
import com.obdavex.youli.platform.control.FYListenerHolder;
import com.obdavex.youli.platform.help.FYLogUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;

import java.util.Map;

public class FYPWeiboPage extends FYWebLoginBase implements View.OnClickListener {
	// 定义控件
	private ImageButton fyWeiboLoginPageClose;
	private View view;
	/**
	 * Set true in onCreateView and cleared after the first back key, so loginCancel is sent at
	 * most once per created view, even though onKey fires for both the down and up events of the
	 * key.
	 */
	private Boolean cancelOnBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(),
				"fyweibologin"), container, false);
		fyWeiboLoginPageClose = (ImageButton) view.findViewById(FYReSourceUtil
				.getId(getActivity(), "fyWeiboLoginHeadViewClose"));
		fyWebView = (WebView) view.findViewById(FYReSourceUtil.getId(
				getActivity(), "fyWeiboLoginWeb"));
		// Called after the WebView lookup because setWebSeting configures this WebView and starts
		// loading getUrl() at once.
		setWebSeting(fyWebView);
		fyWeiboLoginPageClose.setOnClickListener(this);
		cancelOnBack = true;
		fyWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && cancelOnBack) {
					handler.sendEmptyMessage(1);
					cancelOnBack = false;
				}
				// Returning false leaves the key unconsumed, so the normal back handling still
				// runs after the cancel is sent.
				return false;
			}
		});
		return view;

	}

	/**
	 * Message 1 is the cancel signal posted by the back key listener; other message codes are
	 * ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				FYListenerHolder.getInstence().getListener().loginCancel();
				break;
			}
		}
	};

	public FYPWeiboPage(Context context) {
		super(context);
	}

	@Override
	public String getUrl() {
		FYConfig config = FYConfig.getInstance(getActivity());
		// The IDs from FYConfig are concatenated as they are onto the base URL returned by
		// FYWebBasePage.getUrl, which ends in a slash.
		String url = super.getUrl() + "weibo/login?app_id="
				+ config.getAppId() + "&channel_id=" + config.getChannelId()
				+ "&device_id=" + config.getDeviceId();
		FYLogUtils.d(url);
		return url;
	}

	@SuppressLint("NewApi")
	@Override
	public void loadMethod(String method, Map parameter) {
		super.loadMethod(method, parameter);
		CookieManager cookieManager = CookieManager.getInstance();
		// The login type is recorded as "weibo" on every bridge call, not only on success.
		SharedPreferences sp = getActivity().getSharedPreferences("weblogintype", Context.MODE_PRIVATE);
		sp.edit().putString("weblogin", "weibo").apply();
		if ("loginSuccess".equals(method)) {
			// The sync manager instance is created before getInstance is used, then every cookie
			// is removed and synced, so later page loads carry no cookies from this login.
			CookieSyncManager.createInstance(getActivity());
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
		}
	}

	@Override
	public void onClick(View v) {
		// Resource IDs are resolved by name at runtime, so the click target is matched with an if
		// rather than a switch on constants.
		int id = v.getId();
		if (id == FYReSourceUtil.getId(getActivity(),
				"fyWeiboLoginHeadViewClose")) {
			FYListenerHolder.getInstence().getListener().loginCancel();
			getActivity().finish();
		}
	}

}
