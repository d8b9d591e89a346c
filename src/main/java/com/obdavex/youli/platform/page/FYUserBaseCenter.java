package com.obdavex.youli.platform.page;

import android.app.Fragment;

/**
 * 用户中心页面 (FYUserPageActivity 的 userfragmentlayout 里) 的基类.
 * 需要切换页面的子类 (FYUserCenter, FYUserUpdatePhone, FYReBindPage, FYUserBindThridLogin)
 * 各自定义 switchFragment, 所以这里没有.
 */
public class FYUserBaseCenter extends Fragment {

	public FYUserBaseCenter() {
	}
}
