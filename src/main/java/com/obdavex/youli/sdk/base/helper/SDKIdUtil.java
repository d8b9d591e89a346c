package com.obdavex.youli.sdk.base.helper;

import android.content.Context;

import com.obdavex.youli.android.api.DeviceInfo;

public class SDKIdUtil {

	/** Same id as the data reports use: the UUID kept by DeviceUuidFactory. */
	public static String getDeviceId(Context context) {
		return DeviceInfo.getDeviceUUID(context);
	}
}
