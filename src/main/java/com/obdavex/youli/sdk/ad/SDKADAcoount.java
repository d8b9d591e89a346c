/*
 * Acts as the public entry point for the host game: a lazily created singleton that stores the
 * caller's FYADSDKListener, gives SDKADContainer its own FYADContainerCallback relay, and passes
 * show requests and activity lifecycle calls straight through to the SDKADContainer singleton.
 * Events raised by the container come back through the relay and are forwarded one to one to the
 * stored listener, so doInit has to run before any event can arrive.
 */
package com.obdavex.youli.sdk.ad;

import android.app.Activity;
import android.content.Intent;

import com.obdavex.youli.sdk.admanager.FYADContainerCallback;
import com.obdavex.youli.sdk.admanager.FYADSDKListener;
import com.obdavex.youli.sdk.admanager.SDKResponse;

import org.json.JSONObject;

public class SDKADAcoount{
	
	/**
	 * volatile makes the double-checked lock in getInstance publish a fully built object to other
	 * threads.
	 */
	private static volatile SDKADAcoount instance = null;
	private SDKADAcoount(){}
	
	public static SDKADAcoount getInstance() {
		if(instance == null)
			synchronized (SDKADAcoount.class) {
				if(instance == null)
					instance = new SDKADAcoount();
			}
		return instance;
	}
	
	private FYADSDKListener listner;
    /**
     * Relay handed to the container: each method forwards the same SDKResponse unchanged to
     * listner, which only doInit sets, so no event may reach it before doInit.
     */
    private FYADContainerCallback containerCallback=new FYADContainerCallback(){
    	@Override
    	public void onVideoReady(SDKResponse sdkResponse){
    		listner.onVideoReady(sdkResponse);
    	}
    	@Override
    	public void onInitListener(SDKResponse sdkResponse){
    		listner.onInitListener(sdkResponse);
    	}
    	@Override
    	public void onAdShow(SDKResponse sdkResponse){
    		listner.onAdShow(sdkResponse);
    	}
    	@Override
    	public void onAdFailed(SDKResponse sdkResponse){
    		listner.onAdFailed(sdkResponse);
    	}
    	@Override
    	public void onAdClose(SDKResponse sdkResponse){
    		listner.onAdClose(sdkResponse);
    	}
    	@Override
    	public void onAdClick(SDKResponse sdkResponse){
    		listner.onAdClick(sdkResponse);
    	}
    	@Override
    	public void onRequestSuccess(SDKResponse sdkResponse){
    		listner.onRequestSuccess(sdkResponse);
    	}
    };
	public void doInit(final Activity activity,FYADSDKListener listener){
	   listner=listener;
       // The listener is stored synchronously before the container's init is posted to the UI
       // thread, so the relay already has a target when init callbacks come back; doInit can
       // therefore be called from any thread.
       activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDKADContainer.getInstance().doInit(activity,containerCallback);
			}
		});
    }
	/**
	 * type is passed unchanged to ADShow, which uses it to choose between two placements.
	 */
	public void onADShow(Activity activity,boolean type){
		JSONObject jsonObject=new JSONObject();
		SDKADContainer.getInstance().ADShow(activity,type);
	}
	public void doOnCreate(Activity activity) {
		SDKADContainer.getInstance().doOnCreate(activity);
	}

	public void doOnStart(Activity activity) {
		SDKADContainer.getInstance().doOnStart(activity);
	}

	public void doOnRestart(Activity activity) {
	}

	public void doOnResumed(Activity activity) {
		SDKADContainer.getInstance().doOnResumed(activity);
	}

	public void doOnPaused(Activity activity) {
		SDKADContainer.getInstance().doOnPaused(activity);
	}

	public void doOnStop(Activity activity) {
		SDKADContainer.getInstance().doOnStop(activity);
	}

	public void doOnDestroy(Activity activity) {
		SDKADContainer.getInstance().doOnDestroy(activity);
	}

	public void doOnActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
		SDKADContainer.getInstance().doOnActivityResult(activity,requestCode, resultCode, intent);
	}

	public void doOnNewIntent(Activity activity,Intent intent) {
		SDKADContainer.getInstance().doOnNewIntent(activity,intent);
	}
	
	
}
