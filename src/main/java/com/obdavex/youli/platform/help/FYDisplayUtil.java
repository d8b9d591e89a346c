/*
 * Alias for FYPlatformUtils.dip2px, which converts dp to rounded pixels.
 */
package com.obdavex.youli.platform.help;

import android.content.Context;

public class FYDisplayUtil {

	public static int dip2px(Context context, float dpValue) {
		return FYPlatformUtils.dip2px(context, dpValue);
	}
}
