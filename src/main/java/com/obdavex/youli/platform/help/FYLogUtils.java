/*
 * String.valueOf logs a null message as "null" instead of throwing.
 */
package com.obdavex.youli.platform.help;

import android.util.Log;

import com.obdavex.youli.platform.config.FYConfig;

/**
 * 调试日志, tag 为 FYConfig.FY_LOG_TAG
 */
public class FYLogUtils {

	public static void d(String msg) {
		Log.d(FYConfig.FY_LOG_TAG, String.valueOf(msg));
	}
}
