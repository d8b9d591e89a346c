/*
 * Declares a smaller set of result callbacks, each receiving an SDKResponse, covering init, login,
 * logout, pay, anti-addiction and exit.
 */
package com.obdavex.youli.sdk.base.listener;

import com.obdavex.youli.sdk.admanager.SDKResponse;

public interface SDKListener {
	
	public void initCallback(SDKResponse baseInfo);
	public void loginCallback(SDKResponse baseInfo);
	public void logoutCallback(SDKResponse baseInfo);
	/**
	 * Has no counterpart in SDKContainerCallback.
	 */
	public void pausePageCallback(SDKResponse baseInfo);
	public void payCallback(SDKResponse baseInfo);
	public void antiAddictionCallback(SDKResponse baseInfo);
	public void exitGameCallback(SDKResponse baseInfo);
}
