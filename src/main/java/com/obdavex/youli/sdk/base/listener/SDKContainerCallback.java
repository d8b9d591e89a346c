/*
 * Declares the result callbacks a container reports through, each passing an SDKResponse. One
 * group mirrors Android activity lifecycle events, and the other covers SDK operations such as
 * init, login, pay and exit. SDKContainer holds one implementation and calls initCallback,
 * loginCallback, logoutCallback, payCallback and exitGameCallback on it.
 */
package com.obdavex.youli.sdk.base.listener;

import com.obdavex.youli.sdk.admanager.SDKResponse;

public interface SDKContainerCallback {
	
	public void onCreateCallback(SDKResponse baseInfo);
	public void onStartCallback(SDKResponse baseInfo);
	public void onResumedCallback(SDKResponse baseInfo);
	public void onPausedCallback(SDKResponse baseInfo);
	public void onStopCallback(SDKResponse baseInfo);
	public void onActivityResultCallback(SDKResponse baseInfo);
	public void onNewIntentCallback(SDKResponse baseInfo);
	public void onRestartCallback(SDKResponse baseInfo);
	public void onDestroyCallback(SDKResponse baseInfo);
	
	/**
	 * Results of SDK operations, as opposed to the lifecycle group above.
	 */
	public void initCallback(SDKResponse baseInfo);
	public void loginCallback(SDKResponse baseInfo);
	public void settingCallback(SDKResponse baseInfo);
	public void switchAccountCallback(SDKResponse baseInfo);
	public void logoutCallback(SDKResponse baseInfo);
	public void payCallback(SDKResponse baseInfo);
	public void userCenterCallback(SDKResponse baseInfo);
	public void antiAddictionCallback(SDKResponse baseInfo);
	public void collectInfoCallback(SDKResponse baseInfo);
	public void exitGameCallback(SDKResponse baseInfo);
}
