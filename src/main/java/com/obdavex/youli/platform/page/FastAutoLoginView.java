/*
 * Shows an auto-login screen for the stored auto-login user and immediately sends that user's
 * token to the "user/fast-login" action. onCreateView inflates the layout and calls initview,
 * which parses the stored users into the user field, shows its account name under a spinning image
 * and starts the inner request. The back key cancels the login through the listener holder. On
 * success the response's "data" map goes to loginSuceess; on failure loginFailure runs and the
 * welcome view replaces this fragment. backButtonEnableFlag is cleared at creation and set true
 * again when a response arrives while the fragment is still added.
 */
package com.obdavex.youli.platform.page;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdavex.youli.platform.control.FYBaseReq;
import com.obdavex.youli.platform.control.FYListenerHolder;
import com.obdavex.youli.platform.help.FYJsonUtil;
import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;
import com.obdavex.youli.platform.help.FYUserDataStorage;
import com.obdavex.youli.platform.help.FyGetViewUtils;
import com.obdavex.youli.platform.view.widget.RotateImageView;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FastAutoLoginView extends FYBaseAutoLoginView {
	private TextView autologinaccoutname;
	private RotateImageView progroass;
	/**
	 * Set by initAutoLogin to one stored user entry; initview reads "time", "account" and "token"
	 * from it.
	 */
	private JSONObject user=null;
	private View view;
	private String userName;
	/**
	 * 60 * 60 * 24 * 15 = 1,296,000, the number of seconds in fifteen days.
	 */
	private Long timeString = (long) (60 * 60 * 24 * 15);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "fyautologinview"), container, false);
		// 240 out of 255 leaves the background about 94% opaque.
		view.getBackground().setAlpha(240); //设置透明度
		
		initview(view);
		// The request has already been started by initview here; success and failure set this back
		// to true.
		backButtonEnableFlag = false;
		view.setFocusableInTouchMode(true);
		view.setFocusable(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down event is acted on, so the matching key-up of the back key
				// returns false.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// 如果是返回键,就取消登录并消费该事件，否则就不管
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						FYListenerHolder.getInstence().getListener().loginCancel();
						return true;
					} else {
						return false;
					}
				}
				return false;
			}
		});
		return view;
	}

	private void initview(View view) {
		// The stored users must be parsed before the views are read, because the lines below
		// dereference the user field that initAutoLogin fills.
		String userStr = FYUserDataStorage.loadAutoLoginUsers(getActivity());
		initAutoLogin(getActivity(), userStr);
		autologinaccoutname = (TextView) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "autologinaccoutname"));
		progroass = (RotateImageView) FyGetViewUtils.findViewId(view,
				FYReSourceUtil.getId(getActivity(), "progroass"));
		// Passing -360 and 0 spins the image from 360 to 0 degrees, repeated for about 30 seconds.
		rotateImageViewByAnnimation(progroass, -360, 0);
		try {
			// getString throws JSONException when a key is missing, so an entry without "time",
			// "account" or "token" jumps to the catch and no request is sent.
			user.getString("time");
			autologinaccoutname.setText(user.getString("account"));
			String token = user.getString("token");
			userName = user.optString("account", "username");
			FYUserTokenLogin fyTokenLogin = new FYUserTokenLogin(
					getActivity(), token);
			fyTokenLogin.execute();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each loop pass overwrites user, so it ends holding the entry for whichever key the
	 * JSONObject iterates last. With a null context nothing is parsed and user keeps its previous
	 * value.
	 */
	public void initAutoLogin(Context context, String userStr) {
		if (context != null) {
			JSONObject userJsonobject = FYJsonUtil.stringToJson(userStr);
			try {
				Iterator it = userJsonobject.keys();
				while (it.hasNext()) {
					String userid = (String) it.next();
					user = userJsonobject.getJSONObject(userid);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Replaces the "fragmentlayout" container with sliding enter, exit, pop-enter and pop-exit
	 * animations. commitAllowingStateLoss lets the transaction run even after the activity has
	 * saved its state, as can happen when a response arrives late, at the cost of that change not
	 * being restored.
	 */
	@Override
	public void switchFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.setCustomAnimations(
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_in"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_left_out"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_in"),
				FYReSourceUtil.getAnimId(getActivity(), "fy_push_right_out"));
		ft.replace(
				FYReSourceUtil.getId(getActivity(), "fragmentlayout"),
				fragment);
		ft.commitAllowingStateLoss();
	}
	/**
	 * Non-static inner request, so its callbacks can reach the enclosing fragment's login
	 * handlers, flag and switchFragment.
	 */
	class FYUserTokenLogin extends FYBaseReq {
		private String token;
		private Context context;

		public FYUserTokenLogin(Context context, String token) {
			super(context, token);
			this.context = context;
			this.token = token;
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
			return "user/fast-login";
		}

		@Override
		protected String getParameterStr() {
			// Adds the URL-encoded token to the base parameters, giving base + "&token=" + encoded
			// token.
			return super.getParameterStr()
					+ "&token="
					+ FYPlatformUtils.urlEncoding(token);
		}

		@Override
		protected void success(Map result) {
			super.success(result);
			// The response can arrive after the fragment has been detached; the fragment is only
			// touched while it is still added.
			if(FastAutoLoginView.this.isAdded()){
				// The server payload sits under the "data" key of the result map and is handed on
				// as a Map.
				FastAutoLoginView.this.loginSuceess((Map) result.get("data"));
				backButtonEnableFlag = true;
			}

		}

		@Override
		protected void failure(Map result) {
			super.failure(result);
			if(FastAutoLoginView.this.isAdded()){
				FastAutoLoginView.this.loginFailure(result);
				String usersStr = FYUserDataStorage
						.loadAllUsers(getActivity());
				// Whether or not any users are stored, the welcome view replaces this one.
				if (usersStr != null && !usersStr.equals("")) {
					switchFragment(new FYWelcomeView());
				} else {
					switchFragment(new FYWelcomeView());
				}
				backButtonEnableFlag = true;
			}
		}
	}
	
	
	/**
	 * Both angles are negated before use, so the arguments are azimuths and the spin runs the
	 * opposite way.
	 */
	private void rotateImageViewByAnnimation(ImageView imageView,
			float currentAzimuth, float azimuth) {
		Log.i("FYSDK", "will set rotation from " + currentAzimuth + " to "
				+ azimuth);

		// Pivot 0.5, 0.5 relative to the view itself rotates the image about its own centre.
		Animation an = new RotateAnimation(-currentAzimuth, -azimuth,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);// 以自身中心旋转
		an.setDuration(1000);
		// 29 repeats plus the first run give 30 cycles of 1000 ms, about 30 seconds of spinning.
		an.setRepeatCount(29);// 设置重复次数
		an.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
		imageView.startAnimation(an);
	}
}
