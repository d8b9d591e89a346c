/*
 * Defines one callback per SDKBase action and Activity lifecycle step, each carrying an
 * SDKResponse with the outcome. Request answers also bring back the Activity and, where the
 * request had one, its input object, so a receiver can match an answer to the call that caused it
 * without keeping state of its own.
 */
package com.obdavex.youli.sdk.base.listener;

import android.app.Activity;
import android.content.Intent;

import com.obdavex.youli.sdk.admanager.SDKResponse;
import com.obdavex.youli.sdk.base.bean.SDKInitInfo;
import com.obdavex.youli.sdk.base.bean.SDKPayInfo;

import java.util.HashMap;

/**
 * Answers of SDKBase; SDKAccount hands each one to the matching SDKContainer step.
 */
public interface SDKBaseCallback {

	/**
	 * The request's own SDKInitInfo comes back with the answer, so the receiver can read the game
	 * version it was started with.
	 */
	public void initCallback(Activity activity, SDKInitInfo sdkInitInfo, SDKResponse resp);
	public void loginCallback(Activity activity, SDKResponse resp);
	public void logoutCallback(Activity activity, SDKResponse resp);
	public void switchAccountCallback(Activity activity, SDKResponse resp);
	/**
	 * Brings back the SDKPayInfo the payment was started with, so order id, amount and product can
	 * be read alongside the result.
	 */
	public void payCallback(Activity activity, SDKPayInfo sdkPayInfo, SDKResponse resp);
	/**
	 * isShow travels beside the response and tells whether the settings view was being shown or
	 * hidden.
	 */
	public void settingCallback(Activity activity, boolean isShow, SDKResponse resp);
	public void userCenterCallback(Activity activity, SDKResponse resp);
	public void antiAddictionCallback(Activity activity, SDKResponse resp);
	/**
	 * A raw HashMap with no type parameters, so the receiver has to cast keys and values itself.
	 */
	public void collectInfoCallback(Activity activity, HashMap hashInfo, SDKResponse resp);
	public void exitGameCallback(Activity activity, SDKResponse resp);

	/**
	 * Lifecycle answers: each one mirrors the Activity method of the same name, and the
	 * result-and-intent ones pass the system's arguments through unchanged.
	 */
	public void onCreateCallback(Activity activity, SDKResponse resp);
	public void onStartCallback(Activity activity, SDKResponse resp);
	public void onResumedCallback(Activity activity, SDKResponse resp);
	public void onPausedCallback(Activity activity, SDKResponse resp);
	public void onStopCallback(Activity activity, SDKResponse resp);
	public void onDestroyCallback(Activity activity, SDKResponse resp);
	public void onActivityResultCallback(Activity activity, int requestCode, int resultCode, Intent data, SDKResponse resp);
	public void onNewIntentCallback(Activity activity, Intent data, SDKResponse resp);
	public void onRestartCallback(Activity activity, SDKResponse resp);

	/**
	 * The only callback without an Activity, so its receiver cannot rely on having one at hand.
	 */
	public void checkLoginCallback(SDKResponse resp);
}
