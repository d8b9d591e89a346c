/*
 * Shows the phone-number step of registration as a fragment: the user types a number, toggles
 * agreement to the user terms, and taps register to send a verify request carrying that number and
 * the operator string. On success, or on a failure with code 2, the fragment replaces itself with
 * FYSureRegisterView, passing the number and a countdown string. Other failures show the returned
 * desc in a toast. The click handler and the inner request class share the username and CountTime
 * fields. The loading dialog stays up while the request runs and is cancelled on a reply or on
 * pause.
 */
package com.obdavex.youli.platform.page;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.help.FyGetViewUtils;
import com.obdavex.youli.platform.view.widget.FYClearEditText;
import com.obdavex.youli.platform.view.widget.FYLoginLoadingDialog;
import com.obdavex.youli.platform.view.widget.FYToast;

import java.util.Map;

public class FYRegisterView extends FYBaseView implements View.OnClickListener {
	private FYClearEditText mphone_num_input;
	private Button fyRegisterButton;
	private ImageView fyRegisterBack;
	private TextView fyRebtnYes;
	private View fyRegisterBackViews;
	private TextView fyLabCheckAndAgree, fySerivice;
	private TextView fyLabPrivacy;
	private RelativeLayout fyRebtnYesView;
	/**
	 * Sent as the operator parameter of the verify request.
	 */
	private String Operator = "register";
	private FYLoginLoadingDialog fyLoginLoadingDialog;
	private CharSequence TITLES = "正在努力加载中..";
	/**
	 * Filled from the input field on each register tap, then read by the request for its parameter
	 * string and passed to the next page.
	 */
	private String username="";
	/**
	 * Countdown handed to FYSureRegisterView. It starts at 119 and is overwritten by the server's
	 * remaining time on a code-2 failure, so a later successful send reuses that overwritten
	 * value.
	 */
	private String CountTime="119";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				FYReSourceUtil.getLayoutId(getActivity(), "fyregisterview"),
				container, false);
		// Alpha 240 of 255 leaves the background slightly see-through.
		view.getBackground().setAlpha(240);
		initView(view);
		initlister();
		initEditChangListner();
        // The root view must take focus or the key listener below never receives the back key.
        view.setFocusableInTouchMode(true);
		view.setFocusable(true);
        view.requestFocus();
		view.setOnKeyListener(new android.view.View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					// Back cancels the whole login flow through the shared listener instead of
					// popping this page; returning true consumes the event.
					FYListenerHolder.getInstence().getListener().loginCancel();
					return true;
				}
				return false;
			}
		});
		return view;
	}

	private void initView(View view) {
		// Created once here and reused for every request from this fragment.
		fyLoginLoadingDialog = new FYLoginLoadingDialog(getActivity(), TITLES);
		fyRebtnYes = (TextView) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyRebtnYes"));
		fyRegisterBack = (ImageView) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyRegisterBack"));
		mphone_num_input = (FYClearEditText) FyGetViewUtils.findViewId(
				view,
				FYReSourceUtil.getId(getActivity(), "mphone_num_input"));
		fyRegisterButton = (Button) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyRegisterButton"));
		fyRebtnYesView = (RelativeLayout) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyRebtnYesView"));
		fyLabCheckAndAgree = (TextView) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyLabCheckAndAgree"));
		fyLabPrivacy = (TextView) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyLabPrivacy"));
		fyRegisterBackViews = FyGetViewUtils.findViewId(view, FYReSourceUtil
				.getId(getActivity(), "fyRegisterBackViews"));
		fySerivice = (TextView) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fySerivice"));
	}

	public void initEditChangListner() {
		mphone_num_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				getActivity().getResources();
				String tempStr = s.toString();
				// Any non-empty text enables the button, with no length or format check; clearing
				// the field disables it and greys it again.
				if (tempStr.length() != 0) {
					fyRegisterButton.setEnabled(true);
					fyRegisterButton.setBackgroundResource(FYReSourceUtil
							.getDrawableId(getActivity(), "fyloginbutton"));
				} else {
					fyRegisterButton.setEnabled(false);
                    fyRegisterButton.setBackgroundResource(FYReSourceUtil
                            .getDrawableId(getActivity(), "fy_gray_button"));
				}

			}
		});
	}

	public void initlister() {
		fyRegisterBack.setOnClickListener(this);
		fyRegisterButton.setOnClickListener(this);
		fyRebtnYesView.setOnClickListener(this);
		fyLabCheckAndAgree.setOnClickListener(this);
		fyLabPrivacy.setOnClickListener(this);
		fyRegisterBackViews.setOnClickListener(this);
		fySerivice.setOnClickListener(this);
	}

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
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both the back icon and its surrounding view pop only this fragment off the back stack.
		if (id == FYReSourceUtil.getId(getActivity(), "fyRegisterBack")
				|| id == FYReSourceUtil.getId(getActivity(),
						"fyRegisterBackViews")) {
			getFragmentManager().popBackStack();
		} else if (id == FYReSourceUtil.getId(getActivity(), "fyRegisterButton")) {
			username = mphone_num_input.getText().toString();
			// Without agreement only a toast is shown, no request is sent and the button stays
			// enabled.
			if (fyRebtnYes.getVisibility()==View.GONE) {
				FYToast.show(getActivity(), "未阅读同意用户协议");
			}else {
				// Disabling before execute blocks repeat taps from starting a second request until
				// success or failure re-enables the button.
				fyRegisterButton.setEnabled(false);
				fyRegisterButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(), "fy_graybutton_ver"));
				RegisterSendVerify registerSendVerify = new RegisterSendVerify(
						getActivity());
				registerSendVerify.execute();
				// The isShowing check keeps a still-open dialog from being shown a second time.
				if (!fyLoginLoadingDialog.isShowing()) {
					fyLoginLoadingDialog.show();
				}
			}
		}else if(id == FYReSourceUtil.getId(getActivity(), "fyRebtnYesView")
				|| id == FYReSourceUtil.getId(getActivity(), "fyLabCheckAndAgree")){
			// the visibility of fyRebtnYes serves as the "agreed" checkbox state
			if (fyRebtnYes.getVisibility()==View.GONE) {
				fyRebtnYes.setVisibility(View.VISIBLE);
			}else if (fyRebtnYes.getVisibility()==View.VISIBLE) {
				fyRebtnYes.setVisibility(View.GONE);
			}
		}
		else if(id == FYReSourceUtil.getId(getActivity(), "fyLabPrivacy")){
			// Opens the privacy page by its name through the web page manager; the service link
			// below works the same way.
			FYWebPageActivityManage.gotoFragment(getActivity(),
    		        "FYPricyPage");
		}else if(id==FYReSourceUtil.getId(getActivity(), "fySerivice")){
			FYWebPageActivityManage.gotoFragment(getActivity(),
    		        "FYPSerivceProtol");
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling here keeps the dialog from outliving the visible page; a reply that arrives
		// later still goes through the isAdded checks.
		if (fyLoginLoadingDialog.isShowing()) {
			fyLoginLoadingDialog.cancel();
		}
	}

	@Override
	public void switchFragment(Fragment fragment) {
		// The new fragment replaces the content of fragmentlayout and is added to the back stack,
		// so back from the next page returns here. commitAllowingStateLoss lets the switch go
		// through even when a reply arrives after state was saved.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

		ft.setCustomAnimations(FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_in"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out")
				);

		ft.replace(FYReSourceUtil.getId(getActivity(), "fragmentlayout"),
				fragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Request to user/send-verify whose success and failure overrides update this fragment's
	 * dialog, button and page.
	 */
	class RegisterSendVerify extends FYBaseReq {

		public RegisterSendVerify(Context context) {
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
			// Example: with username 123 the base parameters get the suffix
			// &username=123&operator=register appended.
			return super.getParameterStr() + "&username=" + username
					+ "&operator=" + Operator;
		}

		@Override
		protected void success(Map result) {
			super.success(result);
			// isAdded keeps the callback from touching views or the fragment manager once this
			// fragment was detached while the request ran.
			if (isAdded()) {
				if (fyLoginLoadingDialog.isShowing()) {
					fyLoginLoadingDialog.cancel();
				}
				fyRegisterButton.setEnabled(true);
				fyRegisterButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(),
                        "fyverbutton"));
				switchFragment(new FYSureRegisterView(username,CountTime));
			}

		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			if (isAdded()) {
				if (fyLoginLoadingDialog.isShowing()) {
					fyLoginLoadingDialog.cancel();
				}
				fyRegisterButton.setEnabled(true);
				// The code is parsed from its string form, so it may arrive as a number or as
				// text; a missing code makes toString throw.
				Integer code = Integer.valueOf(result.get("code").toString());
				// code 2: a code was already sent; "desc" holds the remaining countdown
				if (code == 2) {
					// Here desc must be an Integer, e.g. 87 sets CountTime to "87"; unlike other
					// failures, the button keeps its greyed background as the page moves on.
					Integer time = (Integer) result.get("desc");
					CountTime = time.toString();
					switchFragment(new FYSureRegisterView(username,CountTime));
				}else {
					fyRegisterButton.setBackgroundResource(FYReSourceUtil.getDrawableId(getActivity(),
	                        "fyverbutton"));
					// For any other code desc is read as a message string, and the user stays on
					// this page with the button enabled again.
					FYToast.show(getActivity(), (String)result.get("desc"));
				}
			}
		}
	}
}
