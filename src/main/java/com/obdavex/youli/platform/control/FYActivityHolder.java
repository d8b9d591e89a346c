/*
 * Process-wide holder of one Activity reference; each FYUserBaseActivity stores itself here on
 * create, so the newest host replaces any earlier one.
 */
package com.obdavex.youli.platform.control;

import android.app.Activity;

/**
 * 记住当前的登录宿主 Activity, 网页登录成功后由 FYWebLoginBase 关闭它
 */
public class FYActivityHolder {

	private static FYActivityHolder instance;

	private Activity activity;

	public static FYActivityHolder getInstance() {
		if (instance == null) {
			instance = new FYActivityHolder();
		}
		return instance;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
