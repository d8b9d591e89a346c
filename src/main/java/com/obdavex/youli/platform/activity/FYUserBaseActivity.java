package com.obdavex.youli.platform.activity;

import android.app.Activity;
import android.os.Bundle;

import com.obdavex.youli.platform.control.FYActivityHolder;

/**
 * 登录宿主 Activity 的基类: 创建时登记到 FYActivityHolder, 网页登录成功后由 FYWebLoginBase 关闭它
 */
public class FYUserBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FYActivityHolder.getInstance().setActivity(this);
	}
}
