package com.obdavex.youli.platform.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Window;

import com.obdavex.youli.platform.control.FYActivityHolder;
import com.obdavex.youli.platform.control.FYNativePageActivityManage;
import com.obdavex.youli.platform.help.FYReSourceUtil;

/**
 * 页面宿主 Activity 的基类: 创建时登记到 FYActivityHolder, 网页登录成功后由 FYWebLoginBase 关闭它
 */
public class FYUserBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FYActivityHolder.getInstance().setActivity(this);
	}

	/**
	 * 显示 TAG extra 给出的页面: 布局 layoutName, 页面放在 containerName 里; 不认识的页面名就关闭.
	 * 两个 getFragment 认识的页面名不同: 只有 3 参数的认识 MFYWelcomeView 和用户中心页面, 也只有它使用 paras;
	 * 没有 paras 时先用 2 参数的 (FYForgetView, FYRegistView 只有它认识), 不认识再用 3 参数的
	 */
	protected void showPage(String layoutName, String containerName) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(FYReSourceUtil.getLayoutId(getApplicationContext(), layoutName));
		String fragmentName = getIntent().getStringExtra(FYNativePageActivityManage.TAG);
		String paras = getIntent().getStringExtra(FYNativePageActivityManage.paras);
		Fragment fragment = paras == null ? FYNativePageActivityManage.getFragment(this, fragmentName) : null;
		if (fragment == null) {
			fragment = FYNativePageActivityManage.getFragment(this, fragmentName, paras);
		}
		if (fragment == null) {
			finish();
			return;
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(FYReSourceUtil.getId(getApplicationContext(), containerName), fragment);
		ft.commit();
	}
}
