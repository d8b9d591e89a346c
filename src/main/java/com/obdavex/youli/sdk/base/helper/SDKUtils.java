/*
 * Static helpers for timestamps, md5 and form strings that hand each call straight to
 * FYPlatformUtils and add no logic of their own.
 */
package com.obdavex.youli.sdk.base.helper;

import com.obdavex.youli.platform.help.FYPlatformUtils;

import java.util.HashMap;

public class SDKUtils {

	/** 当前时间戳（毫秒） */
	public static String getTimestamp() {
		return FYPlatformUtils.getSystemTime();
	}

	/** 小写十六进制 md5 */
	public static String md5Encrypt(String str) {
		return FYPlatformUtils.md5(str);
	}

	/** "k=v&k=v"，值做 UTF-8 编码，空值跳过 */
	public static String getUrlParameters(HashMap<String, String> params) {
		return FYPlatformUtils.getUrlParameters(params);
	}
}
