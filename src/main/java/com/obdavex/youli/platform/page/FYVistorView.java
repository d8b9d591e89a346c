/*
 * Shows a screen with back controls, a register button that opens FYRegisterView, and an entry
 * that asks for confirmation in FYAlterDialog. Confirming sends "user/fast". Its success returns
 * account and password in "data", and FYStringPictureTask saves them through FYStringPicture off
 * the main thread. Once saving finishes, loginSuceess receives the stored data, and a toast
 * reports whether the save worked. The entry stays disabled from confirmation until the request
 * fails or the save finishes. The back key reports loginCancel to the listener in FYListenerHolder
 * instead of leaving.
 */
package com.obdavex.youli.platform.page;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdavex.youli.platform.control.FYBaseReq;
import com.obdavex.youli.platform.control.FYListenerHolder;
import com.obdavex.youli.platform.help.FYLogUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.help.FYStringPicture;
import com.obdavex.youli.platform.help.FyGetViewUtils;
import com.obdavex.youli.platform.view.widget.FYLoginLoadingDialog;
import com.obdavex.youli.platform.view.widget.FYToast;

import java.util.HashMap;
import java.util.Map;

public class FYVistorView extends FYBaseView implements View.OnClickListener {
	private ImageView fyYKBack;
	/**
	 * Response map from FYFastReq.success, kept so that FYStringPictureTask.onPostExecute can hand
	 * it to loginSuceess after the save.
	 */
	private HashMap<String, String> data;
	private Button fyAccountRegisterButton;
	private LinearLayout fyvistorregister;
	private FYLoginLoadingDialog fyLoadingDialog;
	private View fyYKBackViews;
	private RelativeLayout jixuyouke;
	/**
	 * Created once in initview and shown again on each tap of the entry.
	 */
	private FYAlterDialog alterDialog;
	// 提示信息
	private CharSequence TITLES = "正在努力加载中..";

	/**
	 * The background alpha of 240 out of 255 leaves it nearly opaque.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				FYReSourceUtil.getLayoutId(getActivity(), "fyvistor"),
				container, false);
		view.getBackground().setAlpha(240);
		initview(view);
		view.setFocusableInTouchMode(true);// 这个和下面那个都是获取焦点,必须有的
		view.setFocusable(true);// 这个和上面那个都是获取焦点,必须有的
		view.requestFocus();// 获取焦点
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN of the back key is consumed; returning true stops the default
				// back handling, so the screen stays until the listener acts.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					FYListenerHolder.getInstence().getListener()
							.loginCancel();
					return true;
				}
				return false;
			}
		});
		return view;
	}

	private void initview(View view) {
		fyLoadingDialog = new FYLoginLoadingDialog(getActivity(), TITLES);
		fyYKBack = (ImageView) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyYKBack"));
		fyAccountRegisterButton = (Button) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyAccountRegisterButton"));
		fyvistorregister = (LinearLayout) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyvistorregister"));
		fyYKBackViews = FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "fyYKBackViews"));
		fyYKBack.setOnClickListener(this);
		fyYKBackViews.setOnClickListener(this);
		fyAccountRegisterButton.setOnClickListener(this);
		fyvistorregister.setOnClickListener(this);
		alterDialog = new FYAlterDialog();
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

	/**
	 * Cancels the loading dialog so it does not outlive the paused screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (fyLoadingDialog.isShowing()) {
			fyLoadingDialog.cancel();
		}
	}

	/**
	 * The back image and the back view both pop the activity's fragment back stack.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == FYReSourceUtil.getId(getActivity(), "fyYKBack")
				|| id == FYReSourceUtil.getId(getActivity(), "fyYKBackViews")) {
			getActivity().getFragmentManager().popBackStack();
		} else if (id == FYReSourceUtil.getId(getActivity(),
				"fyAccountRegisterButton")) {
			switchFragment(new FYRegisterView());
		} else if (id == FYReSourceUtil.getId(getActivity(), "fyvistorregister")) {
			alterDialog.show(getFragmentManager(), "qq");
		}
	}

	/**
	 * Confirmation dialog. Its confirm button starts the fast request, and its cancel button only
	 * closes it.
	 */
	class FYAlterDialog extends DialogFragment implements View.OnClickListener {

		private View view;
		private Button cancelok;
		private Button deleteok;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			view = inflater.inflate(
					FYReSourceUtil.getLayoutId(getActivity(), "alterdilog"),
					container, false);
			deleteok = (Button) FyGetViewUtils.findViewId(view,
					FYReSourceUtil.getId(getActivity(), "deleteok"));
			cancelok = (Button) FyGetViewUtils.findViewId(view,
					FYReSourceUtil.getId(getActivity(), "cancelok"));
			deleteok.setOnClickListener(this);
			cancelok.setOnClickListener(this);
			// Touching outside does not close it, so only the two buttons end the dialog; the
			// window is made transparent so the layout's own background shows.
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			return view;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();

		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Runs the request, shows the loading dialog and closes this dialog. It then disables
			// the entry so a second request cannot start before FYFastReq.failure or
			// FYStringPictureTask re-enables it.
			if (id == FYReSourceUtil.getId(getActivity(), "deleteok")) {
				FYFastReq fastReq = new FYFastReq(getActivity());
				fastReq.execute();
				if (!fyLoadingDialog.isShowing()) {
					fyLoadingDialog.show();
				}
				dismiss();
				fyvistorregister.setEnabled(false);
			} else if (id == FYReSourceUtil.getId(getActivity(), "cancelok")) {
				dismiss();
			}

		}

	}

	class FYFastReq extends FYBaseReq {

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
			return "user/fast";
		}

		@Override
		protected String getParameterStr() {
			return super.getParameterStr();
		}

		/**
		 * "data" must be a string map holding "account" and "password", which become params[0] and
		 * params[1] of the save task. The loading dialog closes as soon as the task is queued.
		 */
		@Override
		protected void success(Map result) {
			super.success(result);
			if (getActivity() != null) {
				data = (HashMap<String, String>) result.get("data");
				String account = data.get("account");
				String password = data.get("password");
				FYStringPictureTask stringPictureTask = new FYStringPictureTask();
				stringPictureTask.execute(account, password);
				if (fyLoadingDialog.isShowing()) {
					fyLoadingDialog.cancel();
				}

			}
		}

		/**
		 * Closes the dialog, re-enables the entry and hands the result to loginFailure.
		 */
		@Override
		protected void failure(Map result) {
			super.failure(result);
			if (getActivity() != null) {
				if (fyLoadingDialog.isShowing()) {
					fyLoadingDialog.cancel();
				}
				fyvistorregister.setEnabled(true);
				loginFailure(result);
			}

		}

		public FYFastReq(Context context) {
			super(context);
		}

	}

	class FYStringPictureTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * Returns false without saving when the fragment is no longer attached.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean saved = false;

			if (getActivity() != null) {
				saved = FYStringPicture.getInstance().saveScan(getActivity(),
						params[0], params[1]);
			}

			return saved;
		}

		/**
		 * Login goes ahead through loginSuceess whatever the save result; the boolean only chooses
		 * which toast appears.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			FYLogUtils.d((data == null ? null : data.keySet()) + "--");
			if (data != null) {
				loginSuceess(data);
			}
			fyvistorregister.setEnabled(true);
			if (result) {
				FYToast.show(getActivity(), "恢复码保存成功");
			} else {
				FYToast.show(getActivity(), "恢复码保存失败");
			}
		}
	}

}
