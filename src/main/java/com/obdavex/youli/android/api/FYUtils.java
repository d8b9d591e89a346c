package com.obdavex.youli.android.api;

import com.obdavex.youli.platform.help.FYPlatformUtils;

import java.util.HashMap;
import java.util.Map;

public class FYUtils {

	/** epoch millis */
	public static String getCurrentTimestamp() {
		return FYPlatformUtils.getSystemTime();
	}

	/** md5 of the sorted non-null "k=v" pairs joined by "&", followed by appKey. */
	public static String generateSign(Map<String, String> params, String appKey) {
		return FYPlatformUtils.generateSign(new HashMap<String, String>(params), appKey);
	}
}
