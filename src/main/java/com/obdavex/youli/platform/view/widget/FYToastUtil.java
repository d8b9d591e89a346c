/*
 * Keeps one Toast per helper and reuses it: each call inflates a fresh fy_toast_view, writes the
 * message into it and swaps it in as the toast's view before returning the same Toast instance.
 * The show methods call the matching getter and show its result.
 */
package com.obdavex.youli.platform.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;

public class FYToastUtil {
	/**
	 * Created lazily by the first getter call of either overload and returned by every later call.
	 */
	private Toast mToast;
	private TextView nameshow;
	/**
	 * Activity whose inflater builds each toast view; the activity parameter of each method is
	 * used only for resource lookup and the dip conversion.
	 */
	private Activity context;

	public FYToastUtil(Activity context) {
		this.context = context;
	}

	public Toast getSingletonToast(Activity activity, int resId) {
		LayoutInflater inflater = context.getLayoutInflater();
		View tosatRoot = inflater.inflate(FYReSourceUtil.getLayoutId(activity, "fy_toast_view"), null);
		TextView nameshow = (TextView) tosatRoot.findViewById(FYReSourceUtil.getId(activity, "fyShowErrorMsg"));
		// makeText runs only the first time, and its own view is replaced by setView below.
		if (mToast == null)
			mToast = Toast.makeText(this.context, resId, Toast.LENGTH_SHORT);
		int padding = FYPlatformUtils.dip2px(activity, 4);
		// setText with a resource id resolves the string from the app's resources.
		nameshow.setText(resId);
		mToast.setGravity(Gravity.CENTER, 0, padding);
		// Final duration for this overload is LENGTH_LONG, whatever length makeText was given.
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.setView(tosatRoot);
		return mToast;
	}

	@SuppressLint("ShowToast")
	public Toast getSingletonToast(Activity activity, String text) {
		LayoutInflater inflater = context.getLayoutInflater();
		View tosatRoot = inflater.inflate(FYReSourceUtil.getLayoutId(activity, "fy_toast_view"), null);
		TextView nameshow = (TextView) tosatRoot.findViewById(FYReSourceUtil.getId(activity, "fyShowErrorMsg"));
		if (mToast == null)
			mToast = Toast.makeText(this.context, text, Toast.LENGTH_LONG);
		int padding = FYPlatformUtils.dip2px(activity, 4);
		nameshow.setText(text);
		mToast.setGravity(Gravity.CENTER, 0, padding);
		// Here the last setDuration leaves LENGTH_SHORT even though makeText used LENGTH_LONG.
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(tosatRoot);
		return mToast;
	}

	public void showToast(Activity activity, int resId) {
		this.getSingletonToast(activity, resId).show();
	}

	public void showToast(Activity activity, String text) {
		this.getSingletonToast(activity, text).show();
	}

}
