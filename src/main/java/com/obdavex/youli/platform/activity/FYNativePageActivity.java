package com.obdavex.youli.platform.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Window;

import com.obdavex.youli.platform.control.FYNativePageActivityManage;
import com.obdavex.youli.platform.help.FYReSourceUtil;

/**
 * 登录界面的宿主: TAG extra 给出页面名, 页面放在 fragmentlayout 里
 */
public class FYNativePageActivity extends FYUserBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(FYReSourceUtil.getLayoutId(getApplicationContext(), "fy_native_page"));
		String fragmentName = getIntent().getStringExtra(FYNativePageActivityManage.TAG);
		String paras = getIntent().getStringExtra(FYNativePageActivityManage.paras);
		// 两个 getFragment 认识的页面名不同: 只有 3 参数的认识 MFYWelcomeView 和用户中心页面, 也只有它使用 paras;
		// 没有 paras 时先用 2 参数的 (FYForgetView, FYRegistView 只有它认识), 不认识再用 3 参数的
		Fragment fragment = paras == null ? FYNativePageActivityManage.getFragment(this, fragmentName) : null;
		if (fragment == null) {
			fragment = FYNativePageActivityManage.getFragment(this, fragmentName, paras);
		}
		if (fragment == null) {
			finish();
			return;
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(FYReSourceUtil.getId(getApplicationContext(), "fragmentlayout"), fragment);
		ft.commit();
	}
}
