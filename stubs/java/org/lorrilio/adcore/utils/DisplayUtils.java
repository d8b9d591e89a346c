package org.lorrilio.adcore.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Plain stand-in for the ad SDK's display helpers, which can't be had here.
 */
public class DisplayUtils {

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Whether the activity's window has FLAG_FULLSCREEN set. */
	public static boolean isFullScreen(Activity activity) {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}
}
