/*
 * Implements a change-password screen as a fragment with two text fields, a submit button that is
 * enabled only while both fields hold text, and two back controls that pop the fragment back
 * stack. Submit reads the old and new passwords, the session token from FYUserData and the app id
 * from FYConfig. It then runs an AsyncTask that posts them as a form body and parses the JSON
 * reply into a Map. Back on the main thread the reply is routed to success or failure. Both close
 * the shared loading dialog and re-enable the button, then either finish the host activity and
 * open a welcome page after 600 ms, or show an error message in a toast.
 */
package com.obdavex.youli.platform.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obdavex.youli.platform.config.FYConfig;
import com.obdavex.youli.platform.control.FYNativePageActivityManage;
import com.obdavex.youli.platform.help.FYJsonUtil;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.help.FYUrlConnection;
import com.obdavex.youli.platform.help.FyGetViewUtils;
import com.obdavex.youli.platform.model.FYUserData;
import com.obdavex.youli.platform.view.widget.FYClearEditText;
import com.obdavex.youli.platform.view.widget.FYLoginLoadingDialog;
import com.obdavex.youli.platform.view.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own three clickable views, which are wired to this instance in initView.
 */
public class FYModiyPwd extends FYUserBaseCenter implements View.OnClickListener {
	private View view;
	private Button modiypwdRightBtn, account_modiypwd;
	private FYClearEditText modiypwdtext, modiypwdcode;
	private LinearLayout modiypwdLeftBtn_layout;
	/**
	 * Filled only when submit is tapped; they are a snapshot handed to the request task, so later
	 * edits do not change a request already sent.
	 */
	private String oldPwd, newPwd, appId, LoginToken;
	private CharSequence TITLES = "正在努力加载中..";
	private FYLoginLoadingDialog fyModiyLoadingDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(),
				"fy_modiypwd"), container, false);
		// The dialog is built once per view creation, and onPause and both task callbacks call
		// isShowing on it, so it must exist before any of them can run.
		fyModiyLoadingDialog = new FYLoginLoadingDialog(getActivity(), TITLES);
		initView(view);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen hides the dialog, but the request keeps running; its callbacks check
		// getActivity before touching the views.
		if (fyModiyLoadingDialog.isShowing()) {
			fyModiyLoadingDialog.cancel();
		}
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

	/**
	 * Views are found by resource name through FYReSourceUtil rather than generated id constants,
	 * and this must run after inflation because the click and text listeners are attached here.
	 */
	public void initView(View view) {
		modiypwdRightBtn = (Button) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "modiypwdRightBtn"));
		modiypwdtext = (FYClearEditText) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "modiypwdtext"));
		modiypwdcode = (FYClearEditText) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "modiypwdcode"));
		account_modiypwd = (Button) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "account_modiypwd"));
		modiypwdLeftBtn_layout = (LinearLayout) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "modiypwdLeftBtn_layout"));

		modiypwdRightBtn.setOnClickListener(this);
		account_modiypwd.setOnClickListener(this);
		modiypwdLeftBtn_layout.setOnClickListener(this);

		// This watcher and the one on the other field mirror each other: each checks its own text
		// and the other field's length. The button therefore follows the latest edit; for example,
		// typing "abc" here while the old-password field is empty leaves it disabled and grey.
		modiypwdcode.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (s.length() == 0
						|| modiypwdtext.getText().length() == 0) {
					Resources res = getResources();

					account_modiypwd.setEnabled(false);
					account_modiypwd.setTextColor(res.getColor(FYReSourceUtil
							.getColorId(FYModiyPwd.this.getActivity(),
									"fyGrayColor")));
					account_modiypwd
							.setBackgroundResource(FYReSourceUtil
									.getDrawableId(FYModiyPwd.this.getActivity(),
											"fywhitebutton"));
				} else {
					Resources res = getActivity().getResources();
					account_modiypwd.setEnabled(true);
					account_modiypwd.setTextColor(res.getColor(FYReSourceUtil
							.getColorId(FYModiyPwd.this.getActivity(),
									"fyWhiteColor")));
					account_modiypwd.setBackgroundResource(FYReSourceUtil
							.getDrawableId(FYModiyPwd.this.getActivity(),
									"fyloginbutton"));
				}
			}
		});
		modiypwdtext.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (s.length() == 0
						|| modiypwdcode.getText().length() == 0) {
					Resources res = getResources();
					account_modiypwd.setEnabled(false);
					account_modiypwd.setTextColor(res.getColor(FYReSourceUtil
							.getColorId(FYModiyPwd.this.getActivity(),
									"fyGrayColor")));
					account_modiypwd
							.setBackgroundResource(FYReSourceUtil
									.getDrawableId(FYModiyPwd.this.getActivity(),
											"fywhitebutton"));
				} else {
					Resources res = getActivity().getResources();
					account_modiypwd.setEnabled(true);
					account_modiypwd.setTextColor(res.getColor(FYReSourceUtil
							.getColorId(FYModiyPwd.this.getActivity(),
									"fyWhiteColor")));
					account_modiypwd.setBackgroundResource(FYReSourceUtil
							.getDrawableId(FYModiyPwd.this.getActivity(),
									"fyloginbutton"));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Ids are re-resolved from resource names on every click, and both back controls do the
		// same thing: pop this fragment off the back stack.
		if (id == FYReSourceUtil.getId(getActivity(), "modiypwdRightBtn")
				|| id == FYReSourceUtil.getId(getActivity(),
						"modiypwdLeftBtn_layout")) {
			FYModiyPwd.this.getFragmentManager().popBackStack();
		} else if (id == FYReSourceUtil.getId(getActivity(),
				"account_modiypwd")) {
			Resources res = getResources();
			// The button is greyed and disabled at once so a second tap cannot start another
			// request while one is pending; success or failure turns it back on.
			account_modiypwd.setEnabled(false);
			account_modiypwd.setTextColor(res.getColor(FYReSourceUtil
					.getColorId(getActivity(), "fyGrayColor")));
			account_modiypwd.setBackgroundResource(FYReSourceUtil
					.getDrawableId(getActivity(), "fywhitebutton"));
			// Trimmed values are what gets sent, so " abc " is posted as "abc".
			oldPwd = modiypwdtext.getText().toString().trim();
			newPwd = modiypwdcode.getText().toString().trim();
			LoginToken = FYUserData.getInstence().getToken();
			appId = FYConfig.getInstance(getActivity()).getAppId();

			modifyPasswordWithResponse moPasswordWithResponse = new modifyPasswordWithResponse(
					getActivity(), appId, oldPwd, newPwd, LoginToken);

			// The dialog is shown after execute, but both calls run on the main thread, so
			// onPostExecute cannot run before the dialog appears.
			moPasswordWithResponse.execute();
			if (!fyModiyLoadingDialog.isShowing()) {
				fyModiyLoadingDialog.show();
			}
		}
	}

	/**
	 * Being an inner, non-static class lets the task reach the fragment's dialog and button
	 * directly.
	 */
	class modifyPasswordWithResponse extends AsyncTask<Void, Void, Map> {
		String appIds = "", oldPwds = "", newPwds = "", tokens = "";
		private Activity activity;

		public modifyPasswordWithResponse(Activity activity, String appId,
				String oldPwd, String newPwd, String token) {

			appIds = appId;
			oldPwds = oldPwd;
			newPwds = newPwd;
			tokens = token;
			this.activity = activity;

		}

		@Override
		protected void onPostExecute(Map resultMap) {
			super.onPostExecute(resultMap);

			// A null or empty map, such as when no usable JSON came back, becomes code "1" with a
			// network error message, so failure always has a desc to show.
			if (resultMap == null || resultMap.isEmpty()) {
				Map errorMap = new HashMap();
				errorMap.put("code", "1");
				errorMap.put("desc", "网络异常，请重试");
				this.failure(errorMap);
			} else {
				// A resp_code of 0 means success, and the value must be an Integer for this cast.
				// Otherwise the server's resp_code and resp_desc are copied under the code and
				// desc keys that failure reads.
				if (((Integer) resultMap.get("resp_code")).intValue() == 0) {
					this.success(resultMap);
				} else {
					resultMap.put("code", resultMap.get("resp_code"));
					resultMap.put("desc", resultMap.get("resp_desc"));
					this.failure(resultMap);
				}
				Log.i("FYPlatform", "---登陆请求返回的Map---" + resultMap);
			}
		}

		@Override
		protected Map doInBackground(Void... v) {
			// Runs off the main thread; the endpoint path is the gateway base joined with
			// getAction.
			String url = "https://pass-gateway.example/gateway/" + this.getAction();

			FYUrlConnection urlConn = new FYUrlConnection();
			String json = urlConn.doPost(url, this.getParameterStr());
			Map retMap = FYJsonUtil.jsonStringToMap(json);
			return retMap;
		}

		protected String getAction() {

			return "user/modify_password";
		}

		/**
		 * The token and both passwords are URL-encoded, while app_id and device_id are appended as
		 * they are. For example, a password "a&b" is encoded, so its & does not split the form
		 * into a new field.
		 */
		protected String getParameterStr() {
			String parameterStr = "app_id=" + appIds + "&token="
					+ FYPlatformUtils.urlEncoding(tokens) + "&oldpwd=" + FYPlatformUtils.urlEncoding(oldPwds)
					+ "&password=" + FYPlatformUtils.urlEncoding(newPwds) + "&device_id="
					+ FYConfig.getInstance(getActivity()).getDeviceId();

			return parameterStr;
		}

		protected void success(final Map result) {
			// By the time the reply arrives the fragment may be detached and getActivity may
			// return null, in which case nothing is touched.
			if (FYModiyPwd.this.getActivity() != null) {
				if (fyModiyLoadingDialog.isShowing()) {
					fyModiyLoadingDialog.cancel();
				}
				Resources res = getActivity().getResources();
				account_modiypwd.setEnabled(true);
				account_modiypwd.setTextColor(res.getColor(FYReSourceUtil
						.getColorId(getActivity(), "fyWhiteColor")));
				account_modiypwd.setBackgroundResource(FYReSourceUtil
						.getDrawableId(getActivity(), "fyloginbutton"));
				final String mobile = (String) result.get("mobile");
				// The host activity is finished first. The navigation then runs 600 ms later
				// through the activity captured when the task was built, passing the whole result
				// map and its "mobile" value.
				getActivity().finish();
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (activity != null) {

							// 跳转到欢迎页面
							FYNativePageActivityManage.getInstance().gotoFragment(
									activity, "MFYWelcomeView", result, mobile);

						}

					}
				}, 600);

			}
		}

		/**
		 * The toast text is either the server's resp_desc or the network message set in
		 * onPostExecute.
		 */
		protected void failure(Map result) {
			if (FYModiyPwd.this.getActivity() != null) {
				if (fyModiyLoadingDialog.isShowing()) {
					fyModiyLoadingDialog.cancel();
				}
				Resources res = getActivity().getResources();
				account_modiypwd.setEnabled(true);
				account_modiypwd.setTextColor(res.getColor(FYReSourceUtil
						.getColorId(getActivity(), "fyWhiteColor")));
				account_modiypwd.setBackgroundResource(FYReSourceUtil
						.getDrawableId(getActivity(), "fyloginbutton"));
				FYToast.show(getActivity(), (String) result.get("desc"));
			}
		}
	}
}
