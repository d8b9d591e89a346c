/*
 * Reads application meta-data from the manifest through PackageManager, returning "" or 0 instead
 * of null when nothing is found.
 */
package com.obdavex.youli.sdk.admanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 
 * meta-data配置读取工具类
 * 
 */
public class SDKMetaDataUtil {

	public static String getStringMetaData(Context context, String key) {
		Bundle data = getMetaData(context);
		if (data == null) {
			return "";
		}

		Object value = data.get(key);
		// Any value type is accepted: a non-null value becomes text through string concatenation,
		// so an integer entry 5 gives "5".
		return value == null ? "" : value + "";
	}

	public static int getIntMetaData(Context context, String key) {
		Bundle data = getMetaData(context);
		if (data == null) {
			return 0;
		}

		// Bundle.getInt yields 0 for a missing key or a non-int value, the same result as when no
		// meta-data exists.
		return data.getInt(key);
	}

	/**
	 * 获取应用的metaData
	 */
	private static Bundle getMetaData(Context context) {
		// 应用的applicationInfo
		Bundle data = null;
		if (context != null) {
			PackageManager packageManager = context.getPackageManager();

			try {
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
					data = applicationInfo.metaData;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		// Stays null when context is null, the package is not found, or the application declares
		// no meta-data.
		return data;
	}

}
