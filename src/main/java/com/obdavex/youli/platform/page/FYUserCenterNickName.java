/*
 * Shows a page where the signed-in user edits their nickname and submits it. initview fills the
 * edit box from the FYUserCenterInfo nickname and makes the submit button look enabled only while
 * the box has text. onClick either pops the back stack, or, for a changed nickname, stores the
 * token and trimmed text in fields, greys the button, shows the loading dialog and runs a
 * modifyWithResponse request. That request reads the two fields when it builds its parameters. Its
 * success and failure handlers hide the dialog and restore the button, and success also leaves the
 * page.
 */
package com.obdavex.youli.platform.page;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obdavex.youli.platform.control.FYBaseReq;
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
 *  用户中心 修改昵称页面
 */
public class FYUserCenterNickName extends FYUserBaseCenter implements View.OnClickListener{

	private LinearLayout updatenicknametitleLeftBtn_layout;
	private Button account_nickname;
	private Button updatenicknameRightBtn;
	private FYClearEditText updatenickname;
	/**
	 * Set in onClick just before the request starts and read back by
	 * modifyWithResponse.getParameterStr, so they must be assigned before execute is called.
	 */
	private String token;
	private String nickname;
	private CharSequence TITLES = "正在努力加载中..";
	private FYLoginLoadingDialog fyLoadingDialog;

	private View view;
	@Override
	public void onPause() {
		super.onPause();
		// Cancels a still-visible loading dialog when the page pauses, so the dialog does not
		// outlive the page while a request may still be running.
		if (fyLoadingDialog.isShowing()) {
			fyLoadingDialog.cancel();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(
				FYReSourceUtil.getLayoutId(getActivity(), "fy_update_nickname"), container, false);
		// Created once per view so that onClick, onPause and the request callbacks all share this
		// one dialog instance.
		fyLoadingDialog = new FYLoginLoadingDialog(getActivity(), TITLES);
		initview(view);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void initview(View view) {
		updatenicknametitleLeftBtn_layout = (LinearLayout) FyGetViewUtils
				.findViewId(
						view,
						FYReSourceUtil.getId(getActivity(),
								"updatenicknametitleLeftBtn_layout"));
		updatenickname = (FYClearEditText) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "updatenickname"));
		// Prefills the current nickname, which onClick later compares against to detect an
		// unchanged value.
		updatenickname.setText(FYUserCenterInfo.getInstance().getNickname());
		account_nickname = (Button) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "account_nickname"));
		updatenicknameRightBtn = (Button) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(),"updatenicknameRightBtn"));
		account_nickname.setOnClickListener(this);
		updatenicknameRightBtn.setOnClickListener(this);
		updatenicknametitleLeftBtn_layout.setOnClickListener(this);
		updatenickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Empty text disables the submit button with gray text and the white background, and
			// any text enables it with white text and the login-button background. The isAdded
			// checks return early once the fragment is detached, because getActivity then returns
			// null.
			@Override
			public void afterTextChanged(Editable s) {
				Resources res;
				if (isAdded()) {
					res = getActivity().getResources();
				}
				if (s.length() == 0) {
					if (!isAdded()) {
						return;
					}
					res = getActivity().getResources();
					account_nickname.setEnabled(false);
					account_nickname.setTextColor(res
							.getColor(FYReSourceUtil.getColorId(getActivity(),
									"fyGrayColor")));
					account_nickname.setBackgroundResource(FYReSourceUtil
							.getDrawableId(getActivity(), "fywhitebutton"));
				} else {
					if (!isAdded()) {
						return;
					}
					res = getActivity().getResources();
					account_nickname.setEnabled(true);
					account_nickname.setTextColor(res
							.getColor(FYReSourceUtil.getColorId(getActivity(),
									"fyWhiteColor")));
					account_nickname.setBackgroundResource(FYReSourceUtil
							.getDrawableId(getActivity(), "fyloginbutton"));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The right title button and the left title layout both just leave the page by popping the
		// back stack.
		if (viewId == FYReSourceUtil.getId(getActivity(), "updatenicknameRightBtn") || viewId == FYReSourceUtil
				.getId(getActivity(), "updatenicknametitleLeftBtn_layout")) {
			getFragmentManager().popBackStack();
		}else if (viewId == FYReSourceUtil.getId(getActivity(), "account_nickname")) {
			token = FYUserData.getInstence().getToken();
			nickname = updatenickname.getText().toString().trim();
			// The comparison uses the trimmed text, so " abc " against a stored "abc" counts as
			// unchanged and only shows a toast without sending a request.
			if (nickname.equals(FYUserCenterInfo.getInstance().getNickname())) {
				FYToast.show(getActivity(), "昵称未修改，请修改后提交");
			} else {
				Resources res = getActivity().getResources();
				// Greys and disables the button before the request so a second tap cannot start
				// another request; success or failure re-enables it.
				account_nickname.setEnabled(false);
				account_nickname.setTextColor(res
						.getColor(FYReSourceUtil.getColorId(getActivity(),
								"fyGrayColor")));
				account_nickname.setBackgroundResource(FYReSourceUtil
						.getDrawableId(getActivity(), "fywhitebutton"));
				if (!fyLoadingDialog.isShowing()) {
					fyLoadingDialog.show();
				}
				modifyWithResponse modiynick = new modifyWithResponse(getActivity());
				modiynick.execute();
			}
		}
	}

	/**
	 * Request built on FYBaseReq: doInBackground and onPostExecute only defer to the base class,
	 * while getAction and getParameterStr supply the endpoint path and the nickname-specific
	 * parameters.
	 */
	class modifyWithResponse extends FYBaseReq {

		public modifyWithResponse(Context mContext) {
			super(mContext);
		}

		@Override
		protected Map doInBackground(Void... params) {
			return super.doInBackground(params);
		}

		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
		}

		protected String getAction() {
			return "user/set_nickname";
		}

		protected String getParameterStr() {
			// Appends the url-encoded token and nickname, taken from the fragment fields, to the
			// base class parameter string.
			String parameterStr = super.getParameterStr() + "&token="
					+ FYPlatformUtils.urlEncoding(token) + "&nickname="
					+ FYPlatformUtils.urlEncoding(nickname);
			return parameterStr;
		}

		protected void success(Map result) {
			super.success(result);
			// Returns without touching views when the fragment is no longer attached, since the
			// reply may arrive after the user has left the page.
			if (!isAdded()) {
				return;
			}
			// 隐藏框
			if (fyLoadingDialog.isShowing()) {
				fyLoadingDialog.dismiss();
			}
			// 登录按钮变亮
			Resources res = getActivity().getResources();
			account_nickname.setEnabled(true);
			account_nickname.setTextColor(res.getColor(FYReSourceUtil
					.getColorId(getActivity(), "fyWhiteColor")));
			account_nickname.setBackgroundResource(FYReSourceUtil
					.getDrawableId(getActivity(), "fyloginbutton"));
			FYToast.show(getActivity(), "修改成功");
			// After a successful change the page closes itself; failure instead keeps it open so
			// the user can edit and retry.
			getFragmentManager().popBackStack();
		}

		protected void failure(Map result) {
			super.failure(result);
			if (!isAdded()) {
				return;
			}
			// 隐藏框
			if (fyLoadingDialog.isShowing()) {
				fyLoadingDialog.dismiss();
			}
			// 登录按钮变亮
			Resources res = getActivity().getResources();
			account_nickname.setEnabled(true);
			account_nickname.setTextColor(res.getColor(FYReSourceUtil
					.getColorId(getActivity(), "fyWhiteColor")));
			account_nickname.setBackgroundResource(FYReSourceUtil
					.getDrawableId(getActivity(), "fyloginbutton"));
			// Shows the desc text from the result map; the button has already been re-enabled for
			// another attempt.
			FYToast.show(getActivity(), (String) result.get("desc"));
		}

	}
}
