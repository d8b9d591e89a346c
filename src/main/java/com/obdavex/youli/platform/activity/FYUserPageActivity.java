package com.obdavex.youli.platform.activity;

import android.os.Bundle;

/**
 * 用户中心的宿主: TAG extra 给出页面名, 页面放在 userfragmentlayout 里
 */
public class FYUserPageActivity extends FYUserBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage("fy_user_page", "userfragmentlayout");
	}
}
