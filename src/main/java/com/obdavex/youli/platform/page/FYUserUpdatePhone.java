/*
 * Runs a two-step phone check by SMS code, apparently before rebinding the number. The get-code
 * button sends "user/send_verify" for the stored phone string and then drives a ModifyPhone
 * countdown on that button. The confirm button is enabled only while the code field has text. On a
 * tap it copies the code into vercode, shows the loading dialog and sends "user/verify2". Because
 * the request reads vercode when it builds its parameters, the field must be set before execute. A
 * successful verify replaces this fragment with FYReBindPage, built from the token the server
 * returns.
 */
package com.obdavex.youli.platform.page;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obdavex.youli.platform.control.FYBaseReq;
import com.obdavex.youli.platform.help.FYLogUtils;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.help.FYUserCenterInfo;
import com.obdavex.youli.platform.help.FyGetViewUtils;
import com.obdavex.youli.platform.model.FYUserData;
import com.obdavex.youli.platform.view.widget.FYClearEditText;
import com.obdavex.youli.platform.view.widget.FYLoginLoadingDialog;
import com.obdavex.youli.platform.view.widget.FYToast;

import java.util.Map;

/**
 * 修改手机号码页面
 */
public class FYUserUpdatePhone extends FYUserBaseCenter implements
		View.OnClickListener {
	/**
	 * Root of the inflated "fy_updatephone" layout, which initview searches for every widget.
	 */
	private View view;
	private FYClearEditText upphonetext, upphonevercode;
	private Button account_yzphone, getupPwdvercode;
	private LinearLayout uhtitleLeftBtn_layout;
	private Button uhRightBtn;
	private FYLoginLoadingDialog fyUpdatePhoneDialog;
	/**
	 * Countdown that currently drives the get-code button label; each send result that starts a
	 * countdown assigns a new one here.
	 */
	private ModifyPhone modify;
	/**
	 * Code typed by the user; onClick copies the field text here just before VerifyWithResponse
	 * runs, because that request's getParameterStr reads this field rather than taking an
	 * argument.
	 */
	private String vercode = "111";
	/**
	 * Sent as the operator parameter by both requests in this file.
	 */
	private static String Operator = "confirm";
	// 提示信息
	private CharSequence TITLES = "正在努力加载中..";

	/**
	 * The loading dialog is created here, before any click, because onPause and both verify
	 * callbacks call isShowing on it without a null check.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(FYReSourceUtil.getLayoutId(getActivity(),
						"fy_updatephone"), container, false);
		fyUpdatePhoneDialog = new FYLoginLoadingDialog(getActivity(), TITLES);
		initview(view);
		return view;
	}

	/**
	 * Cancels the loading dialog so it does not stay on screen over a paused page.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (fyUpdatePhoneDialog.isShowing()) {
			fyUpdatePhoneDialog.cancel();
		}
	}

	/**
	 * Resource ids are looked up by name on each click and compared with the clicked view; both
	 * the title's left layout and the right button pop the back stack.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == FYReSourceUtil.getId(getActivity(), "uhtitleLeftBtn_layout")
				|| id == FYReSourceUtil.getId(getActivity(), "uhRightBtn")) {
			getFragmentManager().popBackStack();
		} else if (id == FYReSourceUtil.getId(getActivity(), "getupPwdvercode")) {
			// The button is disabled and greyed before the request goes out, so repeated taps
			// cannot send a second code; it is enabled again only by ModifyPhone.onFinish or by a
			// send failure other than code 2.
			getupPwdvercode.setEnabled(false);
			getupPwdvercode.setText("获取中...");
			if (isAdded()) {
				Resources res = getActivity().getResources();
				getupPwdvercode.setTextColor(res.getColor(FYReSourceUtil
						.getColorId(getActivity(), "fyWhiteColor")));
				getupPwdvercode.setBackgroundResource(FYReSourceUtil
						.getDrawableId(getActivity(), "fy_graybutton_ver"));
			}
			// The request uses the phone string held in FYUserCenterInfo, not the text shown in
			// upphonetext.
			String username = FYUserCenterInfo.getInstance().getPhonestring();
			modifyPhoneWithResponse mPhoneWithResponse = new modifyPhoneWithResponse(
					getActivity(), username);
			mPhoneWithResponse.execute();
		} else if (id == FYReSourceUtil
				.getId(getActivity(), "account_yzphone")) {
			vercode = upphonevercode.getText().toString();
			String username = FYUserCenterInfo.getInstance().getPhonestring();

			// The confirm button stays disabled while the verify request runs;
			// VerifyWithResponse.failure enables it again, and success leaves the page.
			if (isAdded()) {
				Resources res = getActivity().getResources();
				account_yzphone.setEnabled(false);
				account_yzphone.setTextColor(res.getColor(FYReSourceUtil
						.getColorId(getActivity(), "fyGrayColor")));
				account_yzphone.setBackgroundResource(FYReSourceUtil
						.getDrawableId(getActivity(), "fywhitebutton"));
			}
			if (!fyUpdatePhoneDialog.isShowing()) {
				fyUpdatePhoneDialog.show();
			}
			VerifyWithResponse verifyWithResponse = new VerifyWithResponse(
					getActivity(), username);
			verifyWithResponse.execute();
		}

	}

	/**
	 * Binds the widgets, fills the phone field from FYUserCenterInfo and attaches the text watcher
	 * before the click listeners.
	 */
	public void initview(View view) {
		account_yzphone = (Button) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "account_yzphone"));
		uhtitleLeftBtn_layout = (LinearLayout) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "uhtitleLeftBtn_layout"));
		uhRightBtn = (Button) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "uhRightBtn"));
		upphonetext = (FYClearEditText) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "upphonetext"));
		upphonevercode = (FYClearEditText) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "upphonevercode"));
		upphonetext.setText(FYUserCenterInfo.getInstance().getPhone());
		upphonevercode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing a first character turns the confirm button white on "fyloginbutton" and
				// enables it; clearing the field greys and disables it again. Nothing runs when
				// the fragment is detached, because getActivity would then be null.
				if (isAdded()) {
					Resources res = getActivity().getResources();
					if (s.toString().length() != 0) {
						account_yzphone.setEnabled(true);
						account_yzphone.setTextColor(res.getColor(FYReSourceUtil
								.getColorId(getActivity(), "fyWhiteColor")));
						account_yzphone.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyloginbutton"));
						
					} else {
						account_yzphone.setEnabled(false);
						account_yzphone.setTextColor(res.getColor(FYReSourceUtil
								.getColorId(getActivity(), "fyGrayColor")));
						account_yzphone.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fywhitebutton"));
					}

				}

			}
		});
		getupPwdvercode = (Button) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "getupPwdvercode"));
		getupPwdvercode.setOnClickListener(this);
		uhtitleLeftBtn_layout.setOnClickListener(this);
		uhRightBtn.setOnClickListener(this);
		account_yzphone.setOnClickListener(this);

	}

	/**
	 * Request that asks the server to send a verification code to the given username.
	 */
	class modifyPhoneWithResponse extends FYBaseReq {

		private String username;

		public modifyPhoneWithResponse(Context context, String username) {
			super(context, username);
			this.username = username;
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
			return "user/send_verify";
		}

		/**
		 * Adds to the base parameters, giving
		 * "...&operator=confirm&username=<encoded>&token=<encoded>", with the token read from
		 * FYUserData at send time.
		 */
		@Override
		protected String getParameterStr() {
			StringBuilder urlParam = new StringBuilder(super.getParameterStr());
			urlParam.append("&operator=");
			urlParam.append(Operator);
			urlParam.append("&username=");
			urlParam.append(FYPlatformUtils.urlEncoding(username));
			urlParam.append("&token=");
			urlParam.append(FYPlatformUtils.urlEncoding(FYUserData
					.getInstence().getToken()));
			return urlParam.toString();
		}

		/**
		 * Starts a 119000 ms countdown that ticks each 1000 ms, so the first label reads about
		 * "重新发送(119)" and it counts down from there.
		 */
		@Override
		protected void success(Map result) {
			super.success(result);
			modify = new ModifyPhone(119000, 1000);
			modify.start();
		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			if (isAdded()) {
				// The code arrives as an object and is parsed through its string form. For code 2,
				// desc must hold an Integer, or the cast below throws; desc 45 gives a 45000 ms
				// countdown.
				int code = Integer.valueOf(result.get("code").toString());
				Log.d("FYPlatform", "---code----" + code + "----");
				if (code == 2) {
					// 服务器在desc中返回剩余等待秒数
					Integer time = (Integer) result.get("desc");
					modify = new ModifyPhone(time * 1000, 1000);
					modify.start();
				} else {
					// For any other code, the button is restored to its enabled default label and
					// background, and the server's desc is shown as a toast.
					getupPwdvercode.setEnabled(true);
					getupPwdvercode.setText(FYReSourceUtil.getStringId(getActivity(), "account_testgetcode"));
					getupPwdvercode.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fyverbutton"));
					FYToast.show(getActivity(), (String) result.get("desc") + "");
				}
			}
		}

	}

	/**
	 * Request that checks the typed code (vercode) for the given username.
	 */
	class VerifyWithResponse extends FYBaseReq {

		private String username;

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
			return "user/verify2";
		}

		/**
		 * Same shape as the send request, with "&verify=" plus the encoded vercode added after the
		 * operator.
		 */
		@Override
		protected String getParameterStr() {
			StringBuilder urlParam = new StringBuilder(super.getParameterStr());

			urlParam.append("&operator=");
			urlParam.append(Operator);
			urlParam.append("&verify=");
			urlParam.append(FYPlatformUtils.urlEncoding(vercode));
			urlParam.append("&username=");
			urlParam.append(FYPlatformUtils.urlEncoding(username));
			urlParam.append("&token=");
			urlParam.append(FYPlatformUtils.urlEncoding(FYUserData
					.getInstence().getToken()));
			return urlParam.toString();
		}

		/**
		 * The dialog is dismissed before navigating. The isAdded check skips all of this if the
		 * response arrives after the fragment has left.
		 */
		@Override
		protected void success(Map result) {
			super.success(result);
			FYLogUtils.d("success");
			if (isAdded()) {
				if (fyUpdatePhoneDialog.isShowing()) {
					fyUpdatePhoneDialog.cancel();
				}
				String token = (String) result.get("token");
				switchFragment(new FYReBindPage(token));
			}
		}

		/**
		 * Closes the dialog, restores the confirm button to its enabled look and shows the
		 * server's desc as a toast.
		 */
		@Override
		protected void failure(Map result) {
			super.failure(result);
			if (isAdded()) {
				if (fyUpdatePhoneDialog.isShowing()) {
					fyUpdatePhoneDialog.cancel();
				}

				Resources res = getActivity().getResources();
				account_yzphone.setEnabled(true);
				account_yzphone.setTextColor(res.getColor(FYReSourceUtil
						.getColorId(getActivity(), "fyWhiteColor")));
				account_yzphone.setBackgroundResource(FYReSourceUtil
						.getDrawableId(getActivity(), "fyloginbutton"));
				FYToast.show(getActivity(), (String) result.get("desc"));
			}
		}

		public VerifyWithResponse(Context context, String username) {
			super(context, username);
			this.username = username;
		}

	}

	/**
	 * Replaces the "userfragmentlayout" container, with enter, exit, pop-enter and pop-exit
	 * animations in that order. The back stack entry lets back return here, and
	 * commitAllowingStateLoss lets a late network callback commit even after state has been saved.
	 */
	public void switchFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager()
		.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.setCustomAnimations(
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_in"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out"));
		ft.replace(
				FYReSourceUtil
						.getId(getActivity(), "userfragmentlayout"),
				fragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * Countdown that relabels the get-code button each tick and re-enables it when time runs out.
	 */
	class ModifyPhone extends CountDownTimer {

		public ModifyPhone(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		/**
		 * The getActivity check skips the UI updates when the timer outlives the fragment's
		 * attachment.
		 */
		@Override
		public void onFinish() {
			// 当倒计时结束的时候，返回到这个方法

			if (getActivity() != null) {
				getupPwdvercode.setEnabled(true);
				getupPwdvercode.setTextColor(Color.WHITE);
				getupPwdvercode.setBackgroundResource(FYReSourceUtil
						.getDrawableId(getupPwdvercode.getContext(),
								"fyverbutton"));
				getupPwdvercode.setText(FYReSourceUtil.getStringId(
						getupPwdvercode.getContext(), "account_testgetcode"));
			}
		}

		/**
		 * Integer division shows whole seconds left, so 45999 ms displays "重新发送(45)".
		 */
		@Override
		public void onTick(long millisUntilFinished) {

			if (getActivity() != null) {
				getupPwdvercode.setTextColor(Color.WHITE);
				getupPwdvercode.setBackgroundResource(FYReSourceUtil
						.getDrawableId(getupPwdvercode.getContext(),
								"fy_graybutton_ver"));
				getupPwdvercode.setText("重新发送(" + millisUntilFinished / 1000
						+ ")");
			}
		}
	}

}
