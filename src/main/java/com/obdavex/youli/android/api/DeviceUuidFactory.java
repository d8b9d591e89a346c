package com.obdavex.youli.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random UUID made on first use and kept in SharedPreferences, so it stays the same for the
 * life of the install.
 */
public class DeviceUuidFactory {

	private static final String PREFS_FILE = "fy_device_id";
	private static final String PREFS_DEVICE_ID = "device_id";

	private String uuid;

	public DeviceUuidFactory(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		uuid = prefs.getString(PREFS_DEVICE_ID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();
		}
	}

	public String getDeviceUUID() {
		return uuid;
	}
}
