/*
 * Routes callbacks from the web page to binding hooks: the base page handles each call first, and
 * then a matching key runs one of three empty hooks that subclasses override.
 */
package com.obdavex.youli.platform.web;

import android.content.Context;

import com.obdavex.youli.platform.help.FYLogUtils;

import java.util.Map;

public class FYBaseWebBindingPage extends FYWebBasePage {

	public FYBaseWebBindingPage(Context context) {
		super(context);
	}

	@Override
	public void loadMethod(String key, Map parameter) {
		// parameter must not be null, because toString is called on it before any other step.
		FYLogUtils.d(key + "---" + parameter.toString());
		super.loadMethod(key, parameter);
		if ("bindSuccess".equals(key)) {
			bindSuccess(parameter);
		} else if ("bindFailure".equals(key)) {
			bindFailure(parameter);
		} else if ("hasBind".equals(key)) {
			hasBindAction(parameter);
		}
	}

	@Override
	public String getUrl() {
		return super.getUrl();
	}

	/** 绑定成功 */
	protected void bindSuccess(Map params) {
	}

	/** 绑定失败 */
	protected void bindFailure(Map params) {

	}

	/** 第三方账号已被其它账号绑定 */
	protected void hasBindAction(Map params) {

	}

}
