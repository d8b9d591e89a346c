/*
 * Shows a custom toast near the top of the screen, inflated from "fy_hellobar", and sets its text
 * view to userMsg when that is not null. The two overloads differ only in the toast's context, the
 * application context versus a caller-supplied one, and in duration, long versus short.
 */
package com.obdavex.youli.platform.view.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdavex.youli.platform.help.FYPlatformUtils;
import com.obdavex.youli.platform.help.FYReSourceUtil;

public class FYHelloBar {
	public static void show(Activity activity, String userMsg) {

		// Inflated with no parent, so the view is handed to the toast as a detached root.
		View tosatRoot = activity.getLayoutInflater().inflate(
				FYReSourceUtil.getLayoutId(activity,
						"fy_hellobar"), null);
		TextView nameshow = (TextView) tosatRoot
				.findViewById(FYReSourceUtil.getId(activity,
						"tvHelloBarUserMsg"));
		// A null message keeps whatever text the layout defines.
		if (userMsg != null) {
			nameshow.setText(userMsg);
		} 

			Toast toastStart = new Toast(activity.getApplicationContext());

			// Top gravity with this offset places the toast 5 dp, converted to pixels by dip2px,
			// below the top edge.
			int padding = FYPlatformUtils.dip2px(activity, 5);
			toastStart.setGravity(Gravity.TOP, 0, padding);
			toastStart.setDuration(Toast.LENGTH_LONG);
			toastStart.setView(tosatRoot);
			toastStart.show();

		
	}
	public static void show(Activity activity,Context context, String userMsg) {
		View tosatRoot = activity.getLayoutInflater().inflate(
				FYReSourceUtil.getLayoutId(activity,
						"fy_hellobar"), null);
		TextView nameshow = (TextView) tosatRoot
				.findViewById(FYReSourceUtil.getId(activity,
						"tvHelloBarUserMsg"));
		if (userMsg != null) {
			nameshow.setText(userMsg);
		} 

			// The caller's context is used here instead of the application context.
			Toast toastStart = new Toast(context);

			int padding = FYPlatformUtils.dip2px(activity, 5);
			toastStart.setGravity(Gravity.TOP, 0, padding);
			toastStart.setDuration(Toast.LENGTH_SHORT);
			toastStart.setView(tosatRoot);
			toastStart.show();

		
	}
}
