/*
 * Shows a short custom toast, centered with a 4 dip vertical offset, whose text goes into a view
 * inflated from the layout named fy_toast_view; both overloads do nothing when the activity is
 * null.
 */
package com.obdavex.youli.platform.view.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;

public class FYToast {

	public static void show(Activity activity, String userMsg) {
		if (activity != null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			// Layout and id are looked up by name through FYReSourceUtil, so fy_toast_view must
			// contain a TextView named fyShowErrorMsg.
			View tosatRoot = inflater.inflate(FYReSourceUtil.getLayoutId(activity, "fy_toast_view"), null);
			TextView nameshow = (TextView) tosatRoot.findViewById(FYReSourceUtil.getId(activity, "fyShowErrorMsg"));
			nameshow.setText(userMsg);
			Toast toastStart = new Toast(activity);
			// The y offset of setGravity, converted from 4 dip to pixels for this screen.
			int padding = FYPlatformUtils.dip2px(activity, 4);
			toastStart.setGravity(Gravity.CENTER, 0, padding);
			toastStart.setDuration(Toast.LENGTH_SHORT);
			toastStart.setView(tosatRoot);
			toastStart.show();
		}
	}
	
	public static void show(Activity activity,Context context, String userMsg) {
		if (activity != null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			View tosatRoot = inflater.inflate(FYReSourceUtil.getLayoutId(activity, "fy_toast_view"), null);
			TextView nameshow = (TextView) tosatRoot.findViewById(FYReSourceUtil.getId(activity, "fyShowErrorMsg"));
			nameshow.setText(userMsg);
			// Unlike the first overload, the toast itself is built from the separate context
			// argument, while inflation and the dip conversion still use the activity.
			Toast toastStart = new Toast(context);
			int padding = FYPlatformUtils.dip2px(activity, 4);
			toastStart.setGravity(Gravity.CENTER, 0, padding);
			toastStart.setDuration(Toast.LENGTH_SHORT);
			toastStart.setView(tosatRoot);
			toastStart.show();
		}
	}
	
}
