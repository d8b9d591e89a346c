/*
 * Shows the QQ web login page. getUrl builds the address from config values, and onCreateView
 * wires the WebView, a close button and a back key that reports loginCancel once. Every callback
 * from the page records qq as the web login type in shared preferences, and a loginSuccess
 * callback also clears WebView cookies. The close button reports loginCancel and finishes the
 * activity.
 */
package com.obdavex.youli.platform.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

public class FYPQQLoginPage extends FYWebLoginBase implements View.OnClickListener {
	private ImageButton fyQQLoginPageClose  ;
	private View view ;
	/**
	 * Reset to true in onCreateView; the first back key clears it, so the down and up events of
	 * one press send only one cancel.
	 */
	private Boolean cancelOnBack;

	public FYPQQLoginPage(Context context) {
		super(context);
		FYLogUtils.d("qq");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		view = inflater.inflate(
				FYReSourceUtil.getLayoutId(getActivity(), "fyqqlogin"), container, false);
		fyQQLoginPageClose = (ImageButton) view.findViewById(FYReSourceUtil.getId(getActivity(), "fyQQHeadViewClose"));
		fyWebView = (WebView) view.findViewById(FYReSourceUtil.getId(getActivity(), "fyQQLoginWeb"));
		setWebSeting(fyWebView);
		fyQQLoginPageClose.setOnClickListener(this);
		cancelOnBack=true;
		fyWebView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && cancelOnBack) {
					handler.sendEmptyMessage(1);
					cancelOnBack=false;
				}
				return false;
			}
		});
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getUrl() {
		FYConfig config = FYConfig.getInstance(getActivity());
		// With app id 10, channel 2 and device abc, this yields the base URL plus
		// qq/login?app_id=10&channel_id=2&device_id=abc, with no token and no from value.
		String url = super.getUrl() + "qq/login?app_id="
				+ config.getAppId() + "&channel_id="
				+ config.getChannelId() + "&device_id="
				+ config.getDeviceId() ;
		return url;
	}

	@SuppressLint("NewApi") @Override
	public void loadMethod(String key, Map parameter) {
		super.loadMethod(key, parameter);
		CookieManager cookieManager = CookieManager.getInstance();
		// The preference is written on every callback key, not only on success, and apply saves it
		// asynchronously.
		SharedPreferences sp = getActivity().getSharedPreferences("weblogintype", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("weblogin", "qq");
		editor.apply();
		// Cookies are cleared only after a successful login; other keys leave the QQ session
		// cookies in place.
		if ("loginSuccess".equals(key)) {
			CookieSyncManager.createInstance(getActivity());
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == FYReSourceUtil.getId(getActivity(), "fyQQHeadViewClose")){
			// The listener hears about the cancel before the activity closes.
			FYListenerHolder.getInstence().getListener().loginCancel();
			getActivity().finish();
		}
	}
	/**
	 * Created at construction on that thread's Looper; message 1 forwards loginCancel and other
	 * codes are ignored.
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

}
