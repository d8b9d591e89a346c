/*
 * Runs the account login screen: it inflates a layout looked up by resource name, finds its
 * widgets and decides which login options to show or enable. These choices come from the switches
 * in FYToolBarConfigHolder, from whether WeChat is installed, and from the last web login type
 * saved in shared preferences. onCreateView must call initview before the set*Enable methods and
 * initLister, because those read the widget fields that initview assigns. A click on the login
 * button copies the entered credentials into the username and password fields, locks the other
 * entry points and starts an FYLoginReq. That request reads those same fields, and its success or
 * failure callback unlocks the controls again. Other clicks switch to sibling fragments, launch
 * the QQ or Weibo entry activity, or start WeChat login.
 */
package com.obdavex.youli.platform.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavex.youli.platform.activity.FYQQEntryActivity;
import com.obdavex.youli.platform.activity.FYWeiboEntryActivity;
import com.obdavex.youli.platform.control.FYBaseReq;
import com.obdavex.youli.platform.control.FYListenerHolder;
import com.obdavex.youli.platform.control.FYToolBarConfigHolder;
import com.obdavex.youli.platform.control.FYweixinControl;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.help.FYUserDataStorage;
import com.obdavex.youli.platform.help.FyGetViewUtils;
import com.obdavex.youli.platform.view.widget.FYLoginLoadingDialog;
import com.obdavex.youli.platform.view.widget.FYToast;
import com.obdavex.youli.platform.view.widget.FYToastUtil;
import com.tencent.tauth.Tencent;

import java.util.Map;

/**
 * Acts as the single click listener for every control it wires up, telling clicks apart by
 * comparing the view id with ids resolved by resource name.
 */
public class FYWelcomeView extends FYBaseView implements View.OnClickListener {
	private ImageView fywel_pwd_lock, fyWelComeBack, forgetbutton;
	private EditText account_num_input,pwd_num_input;
	private Button fywelLoginButton, fyWelRegister, fyMessagelogin, fyVistorLogin;	
	private ImageButton fyqqbutton, fyweibobutton, fyweixinbutton;
	private RelativeLayout fywel_pwd_lockview;
	private LinearLayout fywelweixinlayout;
	private TextView qqloingtype, weibologintype;
	/**
	 * Message handed to the loading dialog that initview creates.
	 */
	private CharSequence TITLES = "正在努力登录中..";
	private Tencent mTencent = null;
	private FYToastUtil toastUtil;
	private View fyWelComeBackViews;
	/**
	 * Set in onClick just before the request is built and read later by
	 * FYLoginReq.getParameterStr, so they must be assigned before execute is called.
	 */
	private String username, password;
	private TextView qqloingtypeString, weibologintypeString,weixinlogintypeString,weixintext;
	/**
	 * Tracks whether the account field is non-empty; only the account watcher in initLister writes
	 * it.
	 */
	private Boolean isClickOn = false;
	/**
	 * When non-null, initview prefills the account field with it and hides both back controls.
	 */
	private String accountname;
	/**
	 * Created in initview; onDestroyView and the request callbacks dereference it, so initview
	 * must have run first.
	 */
	private FYLoginLoadingDialog fyLoginLoadingDialog;
	public FYWelcomeView(){		
	}
	
	/**
	 * Opens the screen with the account field already filled in, for example after another screen
	 * supplies an account name.
	 */
	public FYWelcomeView(String accountname){
		this.accountname = accountname;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(),"fywelcome"),
				container, false);
		toastUtil = new FYToastUtil(getActivity());
		// Must come before the calls below: setVistorEnable, setQQEnable, setWeiboEnable,
		// setWeixinEnable and initLister all dereference widget fields that are still null until
		// initview assigns them.
		initview(contentView, getActivity());
		setVistorEnable();
		setQQEnable();
		setWeiboEnable();
		setWeixinEnable();
		// Alpha runs from 0 to 255, so 240 leaves the background about 94 percent opaque.
		contentView.getBackground().setAlpha(240);
		// The root view has to be focusable and hold focus, or its OnKeyListener below never
		// receives the back key.
		contentView.setFocusableInTouchMode(true);
		contentView.setFocusable(true);
		contentView.requestFocus();
		initLister();
		// backButtonEnableFlag is inherited; with it false the back handler below still reports
		// cancel but returns false, leaving the key event unconsumed.
		backButtonEnableFlag = false;
		
		contentView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						try {
							// Any back key press notifies the shared listener that login was
							// cancelled; if that throws, control falls through to return false.
							FYListenerHolder.getInstence().getListener().loginCancel();
							return backButtonEnableFlag;
						} catch (final Exception e) {
							e.printStackTrace();
						}
					}
				}
				return false;
			}
		});
		return contentView;
	}
	
	/**
	 * Must run after initview, because every listener is attached to a field that initview
	 * assigns.
	 */
	public void initLister(){
		fyWelComeBackViews.setOnClickListener(this);
		forgetbutton.setOnClickListener(this);
		fywelLoginButton.setOnClickListener(this);
		fyMessagelogin.setOnClickListener(this);
		fyWelRegister.setOnClickListener(this);
		fyMessagelogin.setOnClickListener(this);
		fyVistorLogin.setOnClickListener(this);
		fyqqbutton.setOnClickListener(this);
		fyweibobutton.setOnClickListener(this);
		fyweixinbutton.setOnClickListener(this);
		fyWelComeBack.setOnClickListener(this);
		fywel_pwd_lockview.setOnClickListener(this);
		weixintext.setOnClickListener(this);
		weixinlogintypeString.setOnClickListener(this);
		pwd_num_input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Enables the button only when both fields hold text, e.g. account "abc" and
				// password "1"; clearing either field turns it off again and shows the gray
				// drawable.
				if (s.toString().length() != 0 && account_num_input.getText().length() != 0) {
					fywelLoginButton.setEnabled(true);
					fywelLoginButton.setBackgroundResource(FYReSourceUtil
						.getDrawableId(getActivity(), "fyloginbutton"));
				}else{
					fywelLoginButton.setEnabled(false);
					fywelLoginButton.setBackgroundResource(FYReSourceUtil
						.getDrawableId(getActivity(), "fy_gray_button"));
				}
			}
		});
		account_num_input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty account text enables the button only when a password is also present,
				// but it always records isClickOn as true.
				if (s.toString().length() != 0) {
					if (pwd_num_input.getText().toString().length() != 0) {
						fywelLoginButton.setEnabled(true);
						fywelLoginButton.setBackgroundResource(FYReSourceUtil
							.getDrawableId(getActivity(), "fyloginbutton"));
					}
					setIsClickOn(true);
				}else{
					// The flag was just set to false, so the check below passes and the button is
					// always disabled and grayed when the account field is emptied.
					setIsClickOn(false);
					if (!getIsClickOn()) {
						fywelLoginButton.setEnabled(false);
						fywelLoginButton.setBackgroundResource(FYReSourceUtil
							.getDrawableId(getActivity(), "fy_gray_button"));
					}
				}
			}
		});
		// Back pressed while the account field has focus also reports a login cancel; returning
		// false leaves the event unconsumed.
		account_num_input.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						FYListenerHolder.getInstence().getListener().loginCancel();
					}
				}
				return false;
			}
		});
		}
		
		/**
		 * Looks up every widget by resource name, then sets the visibility of the WeChat views and
		 * of the "last used" markers for QQ and Weibo.
		 */
		public void initview(View view, Activity activity){
			fyLoginLoadingDialog = new FYLoginLoadingDialog(getActivity(), TITLES);
			fywel_pwd_lockview = (RelativeLayout)FyGetViewUtils.findViewId(view, FYReSourceUtil.
				getId(activity, "fywel_pwd_lockview"));
			// forgetbutton and fywel_pwd_lock are both looked up with the id name fywel_pwd_lock.
			forgetbutton = (ImageView)FyGetViewUtils.findViewId(view, FYReSourceUtil.
				getId(activity, "fywel_pwd_lock"));
			account_num_input = (EditText)FyGetViewUtils.findViewId(view, FYReSourceUtil.
				getId(activity, "account_num_input"));
			pwd_num_input = (EditText)FyGetViewUtils.findViewId(view, FYReSourceUtil.
				getId(activity, "pwd_num_input"));
			fywelLoginButton = (Button)FyGetViewUtils.findViewId(view, FYReSourceUtil.
				getId(activity, "fywelLoginButton"));
			fyWelRegister = (Button)FyGetViewUtils.findViewId(view, FYReSourceUtil.
				getId(activity, "fyWelRegister"));
			fyMessagelogin = (Button)FyGetViewUtils.findViewId(view, FYReSourceUtil.
				getId(activity, "fyMessagelogin"));
			fyVistorLogin = (Button)FyGetViewUtils.findViewId(view, FYReSourceUtil.
				getId(activity, "fyVistorLogin"));
			fyqqbutton = (ImageButton)FyGetViewUtils.findViewId(view, FYReSourceUtil.
				getId(activity, "fyqqbutton"));
			fywel_pwd_lock = (ImageView)FyGetViewUtils.findViewId(view, FYReSourceUtil.
				getId(activity, "fywel_pwd_lock"));
			fyweibobutton = (ImageButton)FyGetViewUtils.findViewId(view, FYReSourceUtil.
				getId(activity, "fyweibobutton"));
			weixintext = (TextView)FyGetViewUtils.findViewId(view, FYReSourceUtil.
				getId(activity, "weixintext"));
			fywelweixinlayout = (LinearLayout)FyGetViewUtils.findViewId(view, FYReSourceUtil.
				getId(activity, "fywelweixinlayout"));
			fyweixinbutton  = (ImageButton)FyGetViewUtils.findViewId(view, FYReSourceUtil.
				getId(activity, "fyweixinbutton"));
			weixinlogintypeString = (TextView)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(activity,
																								   "weixinlogintypeString"));
			qqloingtype = (TextView)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "qqloingtype"));
			weibologintype = (TextView)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(activity, "weibologintype"));
			qqloingtypeString = (TextView)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "qqloingtypeString"));
			weibologintypeString = (TextView)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "weibologintypeString"));
			fyWelComeBack =(ImageView)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyWelComeBack"));
			// WeChat switch 0 hides all four WeChat views. Switch 1 shows the layout and button
			// only if WeChat is installed, and hides everything otherwise. Any other value keeps
			// the layout's own visibility.
			if (FYToolBarConfigHolder.getInstance().getWeixinSwitch() == 0) {
				fywelweixinlayout.setVisibility(View.GONE);
				fyweixinbutton.setVisibility(View.GONE);
				weixinlogintypeString.setVisibility(View.GONE);
				weixintext.setVisibility(View.GONE);
			}else if(FYToolBarConfigHolder.getInstance().getWeixinSwitch() == 1){
				if (FYweixinControl.getInstance().IsWXIntalled(getActivity())){
					fywelweixinlayout.setVisibility(View.VISIBLE);
					fyweixinbutton.setVisibility(View.VISIBLE);
					weixintext.setVisibility(View.GONE);
				}else if (!FYweixinControl.getInstance().IsWXIntalled(getActivity())) {
					fywelweixinlayout.setVisibility(View.GONE);
					fyweixinbutton.setVisibility(View.GONE);
					weixinlogintypeString.setVisibility(View.GONE);
					weixintext.setVisibility(View.GONE);
				}
			}
			// With no stored users there is no earlier screen to return to, so the back image is
			// hidden.
			if(FYUserDataStorage.loadAllUsers(getActivity()) == null){
				fyWelComeBack.setVisibility(View.GONE);
			}
			// Markers qqloingtype and weibologintype flag the last used login; the plain labels
			// qqloingtypeString and weibologintypeString show otherwise. With nothing stored, both
			// markers are hidden and both labels shown. A null context yields "", which matches
			// none of the branches, so the labels stay as the layout defines them.
			if (loadWebLoginType(activity) == null) {
					qqloingtype.setVisibility(View.GONE);
					weibologintype.setVisibility(View.GONE);
					weibologintypeString.setVisibility(View.VISIBLE);
					qqloingtypeString.setVisibility(View.VISIBLE);
					// Repeats the WeChat visibility rule from above for this branch.
					if (FYToolBarConfigHolder.getInstance().getWeixinSwitch() == 0) {
						fywelweixinlayout.setVisibility(View.GONE);
						fyweixinbutton.setVisibility(View.GONE);
						weixinlogintypeString.setVisibility(View.GONE);
						weixintext.setVisibility(View.GONE);
					}else if(FYToolBarConfigHolder.getInstance().getWeixinSwitch() == 1 ){
						if (FYweixinControl.getInstance().IsWXIntalled(getActivity())) {
							fywelweixinlayout.setVisibility(View.VISIBLE);
							fyweixinbutton.setVisibility(View.VISIBLE);
							weixintext.setVisibility(View.GONE);
						}else if (!FYweixinControl.getInstance().IsWXIntalled(getActivity())) {
							fywelweixinlayout.setVisibility(View.GONE);
							fyweixinbutton.setVisibility(View.GONE);
							weixinlogintypeString.setVisibility(View.GONE);
							weixintext.setVisibility(View.GONE);
						}
					
					}
			}else if (loadWebLoginType(activity).equals("qq")) {
				if (FYToolBarConfigHolder.getInstance().getQqEnable() == 0) {
					qqloingtype.setVisibility(View.GONE);
					weibologintype.setVisibility(View.GONE);
					weibologintypeString.setVisibility(View.VISIBLE);
					qqloingtypeString.setVisibility(View.VISIBLE);
				}else{
					weibologintype.setVisibility(View.GONE);
					qqloingtype.setVisibility(View.VISIBLE);
					weibologintypeString.setVisibility(View.VISIBLE);
					qqloingtypeString.setVisibility(View.GONE);
					if (FYToolBarConfigHolder.getInstance().getWeixinSwitch() == 0) {
						fywelweixinlayout.setVisibility(View.GONE);
						fyweixinbutton.setVisibility(View.GONE);
						weixinlogintypeString.setVisibility(View.GONE);
						weixintext.setVisibility(View.GONE);
					}else if(FYToolBarConfigHolder.getInstance().getWeixinSwitch() == 1 ){
						if (FYweixinControl.getInstance().IsWXIntalled(getActivity())) {
							fywelweixinlayout.setVisibility(View.VISIBLE);
							fyweixinbutton.setVisibility(View.VISIBLE);
							weixintext.setVisibility(View.GONE);
						}else if (!FYweixinControl.getInstance().IsWXIntalled(getActivity())) {
							fywelweixinlayout.setVisibility(View.GONE);
							fyweixinbutton.setVisibility(View.GONE);
							weixinlogintypeString.setVisibility(View.GONE);
							weixintext.setVisibility(View.GONE);
						}
					}
				}
			}else if (loadWebLoginType(activity).equals("weibo")) {
				if (FYToolBarConfigHolder.getInstance().getWeiboEnable() == 0) {
					qqloingtype.setVisibility(View.GONE);
					weibologintype.setVisibility(View.GONE);
					weibologintypeString.setVisibility(View.VISIBLE);
					qqloingtypeString.setVisibility(View.VISIBLE);
				}else{
					qqloingtype.setVisibility(View.GONE);
					weibologintype.setVisibility(View.VISIBLE);
					weibologintypeString.setVisibility(View.GONE);
					qqloingtypeString.setVisibility(View.VISIBLE);
					if (FYToolBarConfigHolder.getInstance().getWeixinSwitch() == 0) {
						fywelweixinlayout.setVisibility(View.GONE);
						fyweixinbutton.setVisibility(View.GONE);
						weixinlogintypeString.setVisibility(View.GONE);
						weixintext.setVisibility(View.GONE);
					}else if(FYToolBarConfigHolder.getInstance().getWeixinSwitch() == 1 ){
						if (FYweixinControl.getInstance().IsWXIntalled(getActivity())) {
							fywelweixinlayout.setVisibility(View.VISIBLE);
							fyweixinbutton.setVisibility(View.VISIBLE);
							weixintext.setVisibility(View.GONE);
						}else if (!FYweixinControl.getInstance().IsWXIntalled(getActivity())) {
							fywelweixinlayout.setVisibility(View.GONE);
							fyweixinbutton.setVisibility(View.GONE);
							weixinlogintypeString.setVisibility(View.GONE);
							weixintext.setVisibility(View.GONE);
						}
					}
				}
			}else if (loadWebLoginType(activity).equals("weixin")) {
				if (FYToolBarConfigHolder.getInstance().getWeixinEnable() == 0) {
					qqloingtype.setVisibility(View.GONE);
					weibologintype.setVisibility(View.GONE);
					weibologintypeString.setVisibility(View.VISIBLE);
					qqloingtypeString.setVisibility(View.VISIBLE);
				}else{
					weibologintype.setVisibility(View.GONE);
					qqloingtype.setVisibility(View.GONE);
					weibologintypeString.setVisibility(View.VISIBLE);
					qqloingtypeString.setVisibility(View.VISIBLE);
					if (FYToolBarConfigHolder.getInstance().getWeixinSwitch() == 0) {
						fywelweixinlayout.setVisibility(View.GONE);
						fyweixinbutton.setVisibility(View.GONE);
						weixinlogintypeString.setVisibility(View.GONE);
						weixintext.setVisibility(View.GONE);
					}else if(FYToolBarConfigHolder.getInstance().getWeixinSwitch() == 1 ){
						// Unlike the other branches, this one shows weixintext and hides
						// weixinlogintypeString, so weixintext works as the WeChat "last used"
						// marker.
						if (FYweixinControl.getInstance().IsWXIntalled(getActivity())) {
							fywelweixinlayout.setVisibility(View.VISIBLE);
							fyweixinbutton.setVisibility(View.VISIBLE);
							weixinlogintypeString.setVisibility(View.GONE);
							weixintext.setVisibility(View.VISIBLE);
						}else if (!FYweixinControl.getInstance().IsWXIntalled(getActivity())){
							fywelweixinlayout.setVisibility(View.GONE);
							fyweixinbutton.setVisibility(View.GONE);
							weixinlogintypeString.setVisibility(View.GONE);
							weixintext.setVisibility(View.GONE);
						}
					}
				}
			}

			
			// Assigned only here, late in initview, and initLister attaches a listener to it,
			// which is one more reason initview must run first.
			fyWelComeBackViews = FyGetViewUtils.findViewId(view,FYReSourceUtil.getId(getActivity(), "fyWelComeBackViews"));
			// A user list that is null or equal to the empty string hides both back controls, not
			// just the image hidden earlier.
			if(FYUserDataStorage.loadAllUsers(getActivity()) == null ||FYUserDataStorage.loadAllUsers(getActivity()).equals("")){
				fyWelComeBack.setVisibility(View.GONE);
				fyWelComeBackViews.setVisibility(View.GONE);
			}
			
			// Because initLister runs after initview, the text watchers are not attached yet, so
			// this setText changes neither isClickOn nor the login button state.
			if (accountname != null) {
				fyWelComeBack.setVisibility(View.GONE);
				fyWelComeBackViews.setVisibility(View.GONE);
				account_num_input.setText(accountname);
			}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Cancels a dialog still shown by a pending login so it does not stay up once the view is
	 * gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(fyLoginLoadingDialog.isShowing()){
			fyLoginLoadingDialog.cancel();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Each branch resolves the id by name again and compares it with the clicked view's id; an id
	 * that matches no branch does nothing.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Both the lock container and the lock icon open the forgot-password screen.
		if (viewId == FYReSourceUtil.getId(getActivity(), "fywel_pwd_lockview") || viewId == FYReSourceUtil.getId(getActivity(), "fywel_pwd_lock")) {
			switchFragment(new FYForgetView());
		}else if (viewId == FYReSourceUtil.getId(getActivity(), "fywelLoginButton")) {
			// The account is trimmed but the password is not, so leading or trailing spaces in a
			// password are sent as typed.
			username = account_num_input.getText().toString().trim();
			password = pwd_num_input.getText().toString();
			
			// Toast messages report an empty account or an empty password; nothing is sent in
			// either case.
			if (username.equals("")) {
				toastUtil.showToast(getActivity(), "账号不能为空");
				
			} else if (password.equals("")) {
				toastUtil.showToast(getActivity(), "密码不能为空");
				
			}else{
				// Every other login entry point is disabled and the loading dialog shown before
				// the request starts, so a second tap cannot start a parallel login; success and
				// failure turn the controls back on.
				fywelLoginButton.setEnabled(false);
				fywelLoginButton.setText(FYReSourceUtil.getStringId(getActivity(), "account_login_labeling"));
				fywelLoginButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_gray_button"));
				fyWelRegister.setEnabled(false);
				fyMessagelogin.setEnabled(false);
				fyVistorLogin.setEnabled(false);
				fyqqbutton.setEnabled(false);
				fyweibobutton.setEnabled(false);
				fyweixinbutton.setEnabled(false);
				if(!fyLoginLoadingDialog.isShowing()){
					fyLoginLoadingDialog.show();
				}
				// A fresh request object is built for each login attempt.
				FYLoginReq fyLoginReq = new FYLoginReq(getActivity());
				fyLoginReq.execute();
			}			
		}else if (viewId == FYReSourceUtil.getId(getActivity(), "fyWelRegister")) {
			switchFragment(new FYRegisterView());
		}else if (viewId == FYReSourceUtil.getId(getActivity(), "fyMessagelogin")) {
			switchFragment(new FYMessageloginView());
		}else if (viewId == FYReSourceUtil.getId(getActivity(), "fyVistorLogin")) {
			switchFragment(new FYVistorView());
		}else if (viewId == FYReSourceUtil.getId(getActivity(), "fyqqbutton")) {
			Intent intent = new Intent(getActivity(),FYQQEntryActivity.class);
			getActivity().startActivity(intent);
			// finish is posted to the main looper, so it runs after this click callback returns
			// and after startActivity has been issued.
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					getActivity().finish();
				}
			});
		}else if (viewId == FYReSourceUtil.getId(getActivity(), "fyweibobutton")) {
			Intent intent = new Intent(getActivity(),FYWeiboEntryActivity.class);
			getActivity().startActivity(intent);
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					getActivity().finish();
				}
			});
		}else if (viewId == FYReSourceUtil.getId(getActivity(), "fyweixinbutton") 
				|| viewId == FYReSourceUtil.getId(getActivity(), "weixintext") || viewId == FYReSourceUtil.getId(getActivity(), "weixinlogintypeString")) {
			// 调用微信登录
			if (!FYweixinControl.getInstance().IsWXIntalled(getActivity())) {
				// Without WeChat installed only a toast is shown and no dialog is opened.
				FYToast.show(getActivity(), "请下载安装微信");
			}else{			
				if(!fyLoginLoadingDialog.isShowing()){
					fyLoginLoadingDialog.show();
				}
			// WXLogin runs 100 ms later on this thread's looper, after the click handler and the
			// dialog show call have returned.
			new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						FYweixinControl.getInstance().WXLogin(getActivity(), "login");
					}
				},100);
			}
		}else if (viewId == FYReSourceUtil.getId(getActivity(), "fyWelComeBack") || viewId == FYReSourceUtil.getId(getActivity(), "fyWelComeBackViews")) {
			// Returns to the previous screen on the fragment back stack.
			getFragmentManager().popBackStack();
		}
		
	}
	
	/**
	 * Inner class so that it can read username, password and the enclosing view's widgets and
	 * dialog.
	 */
	class FYLoginReq extends FYBaseReq{

		public FYLoginReq(Context context) {
			super(context);
		}

		@Override
		protected Map doInBackground(Void... params) {
			return super.doInBackground(params);
		}		

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
		}

		@Override
		protected String getAction() {
			// Endpoint path passed to the base request.
			return "user/login";
		}


		@Override
		protected String getParameterStr() {
			// Appends the URL-encoded credentials to the base parameters, giving baseParams +
			// "&username=" + encodedUser + "&password=" + encodedPassword.
			return super.getParameterStr() + "&username=" + FYPlatformUtils.urlEncoding(username)
				+ "&password=" + FYPlatformUtils.urlEncoding(password);
		}

		@Override
		protected void success(Map result) {
			super.success(result);
			// The UI is touched only while the fragment is still attached, because the result can
			// arrive after the screen has been left.
			if (isAdded()) {
				if(fyLoginLoadingDialog.isShowing()){
					fyLoginLoadingDialog.cancel();
				}
				
				forgetbutton.setEnabled(true);
				fywelLoginButton.setEnabled(true);
				fyWelRegister.setEnabled(true);
				fyMessagelogin.setEnabled(true);
				fyVistorLogin.setEnabled(true);
				// Third-party buttons are re-enabled only when their config switch is 1, so a
				// button that setQQEnable, setWeiboEnable or setWeixinEnable disabled stays
				// disabled.
				if (FYToolBarConfigHolder.getInstance().getQqEnable() == 1) {
					fyqqbutton.setEnabled(true);
				}
				if (FYToolBarConfigHolder.getInstance().getWeiboEnable() == 1) {
					fyweibobutton.setEnabled(true);
				}
				if (FYToolBarConfigHolder.getInstance().getWeixinEnable() == 1 ) {
					fyweixinbutton.setEnabled(true);
				}
				// Hands the "data" entry of the response map to loginSuceess.
				loginSuceess((Map) result.get("data"));
			}
		}
		
		@Override
		protected void failure(Map result) {
			super.failure(result);
			// Skipped entirely once the fragment is detached, in which case the controls stay
			// disabled.
			if (getActivity() != null) {
				//失败后重新启用按钮
				forgetbutton.setEnabled(true);
				
				if(fyLoginLoadingDialog.isShowing()){
					fyLoginLoadingDialog.cancel();
				}
				// Restores the idle label and the active drawable that onClick swapped for the
				// in-progress state.
				fywelLoginButton.setText(FYReSourceUtil.getStringId(getActivity(), "account_login_label"));
				fywelLoginButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
				fywelLoginButton.setEnabled(true);
				fyWelRegister.setEnabled(true);
				fyMessagelogin.setEnabled(true);
				fyVistorLogin.setEnabled(true);
				
				if (FYToolBarConfigHolder.getInstance().getQqEnable() == 1) {
					fyqqbutton.setEnabled(true);
				}
				if (FYToolBarConfigHolder.getInstance().getWeiboEnable() == 1) {
					fyweibobutton.setEnabled(true);
				}
				// After a failed login the forgot-password icon switches to its red drawable, and
				// it keeps that drawable afterwards.
				fywel_pwd_lock.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "forgetbuttonred"));
				if (FYToolBarConfigHolder.getInstance().getWeixinEnable() == 1) {
					fyweixinbutton.setEnabled(true);
				}
					// Passes the raw failure map on to loginFailure once the controls are
					// unlocked.
					loginFailure(result);
			}
		}
		
	}

	/**
	 * @return the isClickOn
	 */
	public Boolean getIsClickOn() {
		return isClickOn;
	}

	/**
	 * @param isClickOn the isClickOn to set
	 */
	public void setIsClickOn(Boolean isClickOn) {
		this.isClickOn = isClickOn;
	}
	
	/**
	 * Returns "" when context is null, and null when no login type is stored. The caller treats
	 * these two cases differently.
	 */
	private String loadWebLoginType(Context context) {
		if (context == null) {
			return "";
		}
		// initview compares the stored value against "qq", "weibo" and "weixin"; any other value
		// matches no branch there.
		SharedPreferences sharedData = context.getSharedPreferences("weblogintype", Context.MODE_PRIVATE);
		return sharedData.getString("weblogin", null);
	}
	
	
	/**
	 * Config value 1 enables the QQ button with its normal drawable and 0 disables it with the
	 * disabled drawable; any other value leaves the button as the layout defines it.
	 */
	public void setQQEnable(){
		int QQenable = FYToolBarConfigHolder.getInstance().getQqEnable();
		if(QQenable == 1)
		{
			fyqqbutton.setEnabled(true);
			fyqqbutton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "qqbutton"));
		}else if(QQenable == 0){
			fyqqbutton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "qqdisable"));
			fyqqbutton.setEnabled(false);
		}
	}
	
	/**
	 * Same rule as setQQEnable, using the Weibo switch and drawables.
	 */
	public void setWeiboEnable(){
		int WeiboEnable = FYToolBarConfigHolder.getInstance().getWeiboEnable();
		if(WeiboEnable == 1)
		{
			fyweibobutton.setEnabled(true);
			fyweibobutton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "weibobutton"));
		}else if(WeiboEnable == 0){
			fyweibobutton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "weibodisable"));
			fyweibobutton.setEnabled(false);
		}
	}
	
	/**
	 * Uses getWeixinEnable, which is separate from the getWeixinSwitch value that initview uses
	 * for visibility, so the button can be visible yet disabled.
	 */
	public void setWeixinEnable(){
		int WeixinEnable = FYToolBarConfigHolder.getInstance().getWeixinEnable();
		if(WeixinEnable == 1)
		{
			fyweixinbutton.setEnabled(true);
			fyweixinbutton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "weixinbutton"));
		}else if(WeixinEnable == 0){
			fyweixinbutton.setEnabled(false);
			fyweixinbutton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "weixindisable"));
		}
	}
	
	/**
	 * Visitor login is shown and enabled for 1, and removed from the layout and disabled for 0.
	 */
	public void setVistorEnable(){
		int VistorEnable = FYToolBarConfigHolder.getInstance().getVisitorEnable();
		if(VistorEnable == 1)
		{
			fyVistorLogin.setVisibility(View.VISIBLE);
			fyVistorLogin.setEnabled(true);
		}else if(VistorEnable == 0){
			fyVistorLogin.setVisibility(View.GONE);
			fyVistorLogin.setEnabled(false);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
}
