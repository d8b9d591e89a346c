/*
 * Shows a web page that binds a QQ account to the logged-in user, in the same way as the Weibo
 * bind page. onCreateView wires the WebView, the close controls and a one-time back-key cancel
 * report. getUrl adds the URL-encoded token and from=bind to the QQ login path. The base
 * loadMethod dispatches the page's callbacks to the three hooks. Success and failure clear
 * cookies, show a toast and pop the page. An existing binding pops the page and opens a dialog
 * offering the QQ login page. switchFragment can push another fragment into the userfragmentlayout
 * container.
 */
package com.obdavex.youli.platform.web;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavex.youli.platform.config.FYConfig;
import com.obdavex.youli.platform.control.FYListenerHolder;
import com.obdavex.youli.platform.control.FYWebPageActivityManage;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.help.FyGetViewUtils;
import com.obdavex.youli.platform.model.FYUserData;
import com.obdavex.youli.platform.view.widget.FYToast;

import java.util.Map;

public class FYPBindQQ extends FYBaseWebBindingPage implements View.OnClickListener {
	private Button fyQQLoginPageClose;
	private View view;
	private LinearLayout qqbindtitleLeftBtn_layout;
	 /**
	  * Set to true in onCreateView and cleared after the first back key, so loginCancel is sent
	  * once per view even though onKey fires for both key down and key up.
	  */
	 private Boolean cancelOnBack;
	
	public FYPBindQQ(Context context) {
		super(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fyqqbind"), container, false);
		fyQQLoginPageClose = (Button) view
				.findViewById(FYReSourceUtil.getId(getActivity(), "qqbindRightBtn"));
		fyWebView = (WebView) view.findViewById(FYReSourceUtil.getId(getActivity(), "fyqqBindWeb"));
		qqbindtitleLeftBtn_layout = (LinearLayout) view
				.findViewById(FYReSourceUtil.getId(getActivity(), "qqbindtitleLeftBtn_layout"));
		setWebSeting(fyWebView);
		fyQQLoginPageClose.setOnClickListener(this);
		qqbindtitleLeftBtn_layout.setOnClickListener(this);
		cancelOnBack=true;
		fyWebView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && cancelOnBack) {
					// The key is not consumed because onKey returns false; the message only adds
					// the cancel report to the listener through the handler.
					handler.sendEmptyMessage(1);
					cancelOnBack=false;
				}
				return false;
			}
		});
		return view;
	}
	/**
	 * Only delegates, so the bindSuccess, bindFailure and hasBind keys reach the hooks below
	 * through the base dispatch.
	 */
	@Override
	public void loadMethod(String key, Map parameter) {
		super.loadMethod(key, parameter);
	}
	/**
	 * For app id 10, channel 2 and device abc, this gives the base URL plus
	 * qq/login?app_id=10&channel_id=2&device_id=abc&token=<encoded>&from=bind. The from=bind value
	 * is the only part that differs from the QQ login page's address.
	 */
	@Override
	public String getUrl() {
		FYConfig config = FYConfig.getInstance(getActivity());
		String token = FYUserData.getInstence().getToken();
		String url = super.getUrl() + "qq/login?app_id="
				+ config.getAppId() + "&channel_id="
				+ config.getChannelId() + "&device_id="
				+ config.getDeviceId() + "&token="
				+ FYPlatformUtils.urlEncoding(token)
				+"&from=bind";
		return url;
	}
	@SuppressLint("NewApi") @Override
	protected void bindSuccess(Map params) {
		super.bindSuccess(params);
		CookieManager cookieManager = CookieManager.getInstance();
		// CookieSyncManager needs createInstance before getInstance. The removal is synced so the
		// next QQ page does not reuse this session.
		CookieSyncManager.createInstance(getActivity());
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		FYToast.show(getActivity() , "绑定成功");
		getFragmentManager().popBackStack();
	}
	@SuppressLint("NewApi") @Override
	protected void bindFailure(Map params){
		super.bindFailure(params);
		CookieManager cookieManager = CookieManager.getInstance();
		CookieSyncManager.createInstance(getActivity());
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		FYToast.show(getActivity() , "绑定失败");
		getFragmentManager().popBackStack();
	}
	@SuppressLint("NewApi") @Override
	protected void hasBindAction(Map params){
		super.hasBindAction(params);
		// popBackStack only queues the pop, so the fragment manager is still reachable for showing
		// the dialog right after it.
		getFragmentManager().popBackStack();
		// A missing username entry is not checked and appears as null in the dialog text.
		String username = (String) params.get("username");
		FyUnBindSinaDialog fyUnBindSinaDialog=new FyUnBindSinaDialog(username);
		fyUnBindSinaDialog.show(getFragmentManager(), "");
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both close controls pop the page without any listener callback. Only the back key inside
		// the WebView reports loginCancel.
		if(id == FYReSourceUtil.getId(getActivity(), "qqbindRightBtn") || id == FYReSourceUtil.getId(getActivity(), "qqbindtitleLeftBtn_layout")){
			getFragmentManager().popBackStack();
		}
	}
	/**
	 * The four animations are, in order, enter, exit, pop enter and pop exit. addToBackStack makes
	 * the back key undo the replacement and play the pop animations.
	 */
	public void switchFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.setCustomAnimations(
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_in"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out")
		);
		ft.replace(FYReSourceUtil.getId(getActivity(), "userfragmentlayout"), fragment);
		ft.addToBackStack(null);
		ft.commit();
	}
	/** 弹出解绑提示框 */
	class FyUnBindSinaDialog extends DialogFragment implements View.OnClickListener {
		private View view;
		private TextView fyweiboloadBarTitle1;
		private Button fyweiboloadok, fyweiboloadcancelok;
		private String username;
		
		public FyUnBindSinaDialog(String username) {
			this.username=username;
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fyweiboload"), container, false);
			fyweiboloadBarTitle1 = (TextView) FyGetViewUtils.findViewId(view,
					FYReSourceUtil.getId(getActivity(), "fyweiboloadBarTitle1"));
			fyweiboloadok = (Button) FyGetViewUtils.findViewId(view,
					FYReSourceUtil.getId(getActivity(), "fyweiboloadok"));
			fyweiboloadcancelok = (Button) FyGetViewUtils.findViewId(view,
					FYReSourceUtil.getId(getActivity(), "fyweiboloadcancelok"));
			// The message embeds the username of the account that already holds the QQ binding.
			String info="您的QQ账号已被【"+username+"】是否跳转到登录界面，登录该账号解绑QQ?";
			fyweiboloadBarTitle1.setText(info);
			fyweiboloadcancelok.setOnClickListener(this);
			fyweiboloadok.setOnClickListener(this);
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			return view;
		}
		@SuppressLint("NewApi") @Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == FYReSourceUtil.getId(getActivity(), "fyweiboloadok")){
				// Opens the QQ login page by name before closing, so the user can sign in as the
				// bound account.
				FYWebPageActivityManage.gotoFragment(getActivity(), "FYPQQLoginPage");
				dismiss();
			}else if(id == FYReSourceUtil.getId(getActivity(), "fyweiboloadcancelok")){
				// Cancel clears WebView cookies with the same sequence as the bind results.
				dismiss();
				CookieManager cookieManager = CookieManager.getInstance();
				CookieSyncManager.createInstance(getActivity());
				cookieManager.removeAllCookie();
				CookieSyncManager.getInstance().sync();
			}
			
		}
	}
	/**
	 * Bound to the Looper of the thread that constructs the fragment; only message 1 does
	 * anything.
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
