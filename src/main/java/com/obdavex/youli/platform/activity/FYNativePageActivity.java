package com.obdavex.youli.platform.activity;

import android.os.Bundle;

/**
 * 登录界面的宿主: TAG extra 给出页面名, 页面放在 fragmentlayout 里
 */
public class FYNativePageActivity extends FYUserBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage("fy_native_page", "fragmentlayout");
	}
}
