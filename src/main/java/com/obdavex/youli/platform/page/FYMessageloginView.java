/*
 * Drives a two-step SMS login screen: the user requests a text-message code for a phone number,
 * then submits the number and code. Sending the code runs the send-verify request, and its result
 * starts a resend countdown that disables the send button. Submitting runs the sms_login check,
 * which stores a token and chains the fast-login request; that request's data goes to
 * loginSuceess. The request classes read the shared fields phonenum, messagecode and token, so
 * each must be set before its request runs. Two text watchers keep both buttons enabled only while
 * the inputs they depend on are non-empty.
 */
package com.obdavex.youli.platform.page;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdavex.youli.platform.control.FYBaseReq;
import com.obdavex.youli.platform.control.FYListenerHolder;
import com.obdavex.youli.platform.control.FYWebPageActivityManage;
import com.obdavex.youli.platform.help.FYLogUtils;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.help.FyGetViewUtils;
import com.obdavex.youli.platform.view.widget.FYClearEditText;
import com.obdavex.youli.platform.view.widget.FYToast;

import java.util.Map;

public class FYMessageloginView extends FYBaseView implements View.OnClickListener {
	private ImageView fyMessageBack;
	private Button fyMessageButton, getverimessagecode;
	/**
	 * Copied from the inputs when a button is clicked and read later by the requests'
	 * getParameterStr, so they hold the text from the last click, not the current text.
	 */
	private String messagecode, phonenum;
	private FYClearEditText message_num_input, message_vercode_num_input;
	/**
	 * Sent as the operator parameter by both send-verify and sms_login.
	 */
	private static String Operator = "smslogin";
	/**
	 * Set only by MessageCheckCode.success and read by MessLoginReq, so it is valid only after the
	 * code check has succeeded.
	 */
	private String token;
	/**
	 * Null until the first countdown starts; each successful send, or each failure with code 2,
	 * replaces it with a new timer.
	 */
	FYMessageTimer fyMessageTimer = null;
	/**
	 * Label the send button gets back whenever a watcher resets it.
	 */
	private String VerCodeString = "获取验证码";
	private TextView fyMeLabPrivacy;
	private RelativeLayout fyMebtnYesView;
	private TextView fyMebtnYes;
	private TextView fyMeLabCheckAndAgree;
	private FYRealNameView realview;
	private Resources res;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops further ticks, which would otherwise keep changing the send button after this page
		// is destroyed.
		if (fyMessageTimer != null) {
			fyMessageTimer.cancel();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fypmessagelogin"), container, false);
		// 240 of 255 leaves the background slightly see-through.
		view.getBackground().setAlpha(240);
		initView(view);
		return view;
	}
	private void initView(View view) {
		realview = new FYRealNameView();
		 res = getActivity().getResources();
		fyMessageBack = (ImageView)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyMessageBack"));
		message_num_input = (FYClearEditText)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "message_num_input"));
		message_vercode_num_input = (FYClearEditText)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "message_vercode_num_input"));
		getverimessagecode = (Button)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "getverimessagecode"));
		fyMessageButton = (Button)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyMessageButton"));
		fyMessageButton.setOnClickListener(this);
		getverimessagecode.setOnClickListener(this);
		fyMessageBack.setOnClickListener(this);
		fyMeLabPrivacy = (TextView)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyMeLabPrivacy"));
		fyMeLabPrivacy.setOnClickListener(this);
		fyMebtnYesView = (RelativeLayout)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyMebtnYesView"));
		fyMebtnYes = (TextView)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyMebtnYes"));
		fyMeLabCheckAndAgree = (TextView)FyGetViewUtils.findViewId(view, FYReSourceUtil.getId(getActivity(), "fyMeLabCheckAndAgree"));
		fyMeLabCheckAndAgree.setOnClickListener(this);
		fyMebtnYesView.setOnClickListener(this);
		// The root view must be able to take focus to receive the key events handled below.
		view.setFocusableInTouchMode(true);
		view.setFocusable(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Back is consumed, which stops that press from going
				// further; every other event returns false and is handled as usual.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						FYListenerHolder.getInstence().getListener().loginCancel();
						return true;
					}
				}
				return false;
			}
		});
		
		message_num_input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Any edit to the phone number stops a running countdown and enables sending again
				// at once, so a changed number can get a new code without waiting.
				if(s.toString().length()!=0){
					if (fyMessageTimer != null) {
						fyMessageTimer.cancel();
					}
					getverimessagecode.setText(VerCodeString);
					// res is assigned at the start of initView, so it is ready before this watcher
					// can fire.
					getverimessagecode.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyGrayColor")));
					getverimessagecode.setEnabled(true);
					getverimessagecode.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyverbutton"));
					if(message_vercode_num_input.getText().length()!=0){
						fyMessageButton.setEnabled(true);
						fyMessageButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
					}else{
						fyMessageButton.setEnabled(false);
						fyMessageButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_gray_button"));
					}
				}else{
					// The label is reset only if a countdown was running; otherwise the button
					// keeps its current text but turns gray and disabled.
					if (fyMessageTimer != null) {
						fyMessageTimer.cancel();
						getverimessagecode.setText(VerCodeString);
					}
					getverimessagecode.setEnabled(false);
					getverimessagecode.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_gray_button"));
					getverimessagecode.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));
					fyMessageButton.setEnabled(false);
					fyMessageButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_gray_button"));
				}
			}
		});
		
		message_vercode_num_input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the phone watcher: login is enabled only when both inputs are non-empty,
				// for example a number with an empty code keeps it gray.
				if(s.toString().length()!=0){
					if( message_num_input.getText().length()!=0){
						fyMessageButton.setEnabled(true);
						fyMessageButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
					}else{
						fyMessageButton.setEnabled(false);
						fyMessageButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_gray_button"));
					}
				}else{
					fyMessageButton.setEnabled(false);
					fyMessageButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_gray_button"));
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Each id is looked up by its resource name at click time and compared with the clicked
		// view's id.
		if (viewId == (FYReSourceUtil.getId(getActivity(), "fyMessageBack"))) {
			getActivity().getFragmentManager().popBackStack();
		}else if (viewId==(FYReSourceUtil.getId(getActivity(), "getverimessagecode"))) {
			phonenum = message_num_input.getText().toString().trim();
			MessageLoginVerReq messageLoginVerReq = new MessageLoginVerReq(getActivity());
			messageLoginVerReq.execute();
			// The button stays disabled while send-verify runs; MessageLoginVerReq either starts a
			// countdown or restores the button.
			getverimessagecode.setEnabled(false);
			getverimessagecode.setText("获取中...");
			getverimessagecode.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyWhiteColor")));
			getverimessagecode.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_gray_button"));
		}else if (viewId==(FYReSourceUtil.getId(getActivity(), "fyMessageButton"))) {
			phonenum = message_num_input.getText().toString().trim();
			messagecode = message_vercode_num_input.getText().toString().trim();
			// The check mark's visibility is the only record of agreement: GONE means not agreed,
			// and login is refused with a toast.
			if (fyMebtnYes.getVisibility()==View.GONE) {
				FYToast.show(getActivity(), "未阅读同意用户协议");
			}else{
				// Disabled and relabelled while the requests run, so a second tap cannot start
				// another login; each failure handler restores it.
				fyMessageButton.setEnabled(false);
				fyMessageButton.setText("登录中...");
				fyMessageButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_gray_button"));
				MessageCheckCode messageCheckCode = new MessageCheckCode(getActivity());
				messageCheckCode.execute();
			}
		}else if(viewId==(FYReSourceUtil.getId(getActivity(), "fyMeLabPrivacy"))){
			FYWebPageActivityManage.gotoFragment(getActivity(), "FYPricyPage");
		}else if(viewId==(FYReSourceUtil.getId(getActivity(), "fyMebtnYesView"))||viewId==(FYReSourceUtil.getId(getActivity(), "fyMeLabCheckAndAgree"))){
			// Toggles the check mark between VISIBLE and GONE; any other visibility is left
			// unchanged.
			if(fyMebtnYes.getVisibility()==View.GONE){
				fyMebtnYes.setVisibility(View.VISIBLE);
			}else if(fyMebtnYes.getVisibility()==View.VISIBLE){
				fyMebtnYes.setVisibility(View.GONE);
			}
		}
	}



	/**
	 * Second login step: sends the token obtained by MessageCheckCode to user/fast-login.
	 */
	class MessLoginReq extends FYBaseReq{
		public MessLoginReq(Context context) {
			super(context);
		}

		protected Map doInBackground(Void... params) {
			FYLogUtils.d("doInBackground");
			return super.doInBackground(params);
		}
		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			FYLogUtils.d("nPostExecute");
		}
		@Override
		protected String getAction() {
			return "user/fast-login";
		}
		@Override
		protected String getParameterStr() {
			// The token is URL-encoded and appended to the base parameters.
			return super.getParameterStr()+"&token="+FYPlatformUtils.urlEncoding(token);
		}
		@Override
		protected void success(Map result) {
			super.success(result);
			FYLogUtils.d("login");
			// The payload under "data" is passed on unchanged.
			Map data = (Map)result.get("data");
			loginSuceess(data);
		}
		@Override
		protected void failure(Map result) {
			super.failure(result);
			// Stops any resend countdown that is still running when the final login step fails,
			// and gives the send button back as its end would.
			if (fyMessageTimer != null) {
				fyMessageTimer.cancel();
				fyMessageTimer.onFinish();
			}
			// The server's "desc" text is shown as the error message.
			FYToast.show(getActivity(), (String)result.get("desc"));
			
			// Restores the login button that onClick disabled before the first step.
			fyMessageButton.setEnabled(true);
			fyMessageButton.setText("登录");
			fyMessageButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
		}
	}
	/**
	 * First login step: checks the phone number and SMS code at user/sms_login and, on success,
	 * starts MessLoginReq.
	 */
	class MessageCheckCode extends FYBaseReq{

		public MessageCheckCode(Context context) {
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
			return "user/sms_login";
		}
		@Override
		protected String getParameterStr() {
			// The phone number and code are URL-encoded; operator is appended as it is.
			return super.getParameterStr() + "&username=" + FYPlatformUtils.urlEncoding(phonenum) + "&verify=" + FYPlatformUtils.urlEncoding(messagecode) + "&operator=" + Operator;
		}
		@Override
		protected void success(Map result) {
			super.success(result);
			// Must be stored before the next request runs, because MessLoginReq reads this field
			// in its getParameterStr.
			token = (String) result.get("token");
			MessLoginReq messLoginReq = new MessLoginReq(getActivity());
			messLoginReq.execute();
		}
		@Override
		protected void failure(Map result) {
			super.failure(result);
			FYToast.show(getActivity(), (String)result.get("desc"));
			fyMessageButton.setEnabled(true);
			fyMessageButton.setText("登录");
			fyMessageButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
		}
	}
	
	/**
	 * Asks the server to text a code to phonenum, then handles the countdown or the error.
	 */
	class MessageLoginVerReq extends FYBaseReq{
		public MessageLoginVerReq(Context context) {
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
			return "user/send-verify";
		}
		@Override
		protected String getParameterStr() {
			return super.getParameterStr()+"&username="+FYPlatformUtils.urlEncoding(phonenum)+"&operator="+Operator;
		}
		@Override
		protected void success(Map result) {
			
			super.success(result);
			// 119 × 1000 = 119,000 ms with a tick every 1,000 ms, so the resend label counts down
			// for about two minutes.
			fyMessageTimer = new FYMessageTimer(119*1000, 1000);
			fyMessageTimer.start();
			
		}
		@Override
		protected void failure(Map result) {
			super.failure(result);
			// Parsing through toString accepts the code whether it arrives as a number or as text.
			Integer code = Integer.valueOf(result.get("code").toString());
			
			Log.d("FYPlatform", "---code----" + code +"----");
			// code 2: a code was already sent, "desc" carries the remaining seconds
			if (code == 2) {
				Integer time = (Integer)result.get("desc");
				// For example, desc 45 gives a 45,000 ms countdown instead of the full 119
				// seconds.
				fyMessageTimer = new FYMessageTimer(time*1000, 1000);
				fyMessageTimer.start();
			}else{
				// Any other failure code gives the send button back at once and shows the server's
				// message.
				getverimessagecode.setTextColor(res.getColor(FYReSourceUtil.getColorId(getActivity(), "fyGrayColor")));
				getverimessagecode.setEnabled(true);
				getverimessagecode.setText("获取验证码");
				getverimessagecode.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyverbutton"));
				FYToast.show(getActivity(),(String)result.get("desc"));
			}
		}
	}
	
	/**
	 * Resend countdown for the send button: it shows the remaining seconds while running and
	 * re-enables the button at the end.
	 */
	class FYMessageTimer extends CountDownTimer {
		private Activity activity;
		public FYMessageTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The button is enabled again only here; the ticks only change its text and
			// background.
			getverimessagecode.setTextColor(Color.GRAY);
			getverimessagecode.setEnabled(true);
			getverimessagecode.setBackgroundResource(FYReSourceUtil.getDrawableId(getverimessagecode.getContext(), "fyverbutton"));
			getverimessagecode.setText(FYReSourceUtil.getStringId(getverimessagecode.getContext(), "account_testgetcode"));
		}
		@Override
		public void onTick(long millisUntilFinished) {
			getverimessagecode.setTextColor(Color.WHITE);
			getverimessagecode.setBackgroundResource(FYReSourceUtil.getDrawableId(getverimessagecode.getContext(), "fy_gray_button"));
			// Seconds come from integer division, so 45,600 ms left shows "重新发送(45)".
			getverimessagecode.setText("重新发送("+millisUntilFinished / 1000+")");
		}
	}
	
}
