/*
 * Wraps the VideoAdControlSdk video ad library behind a singleton: doInit creates the SDK instance
 * and registers two listeners, ADShow plays a cached ad, and the doOn methods relay activity
 * lifecycle to the SDK's static hooks where one is called. Each SDK event becomes a new
 * SDKResponse carrying SUCCESS or FAILURE and is sent to the stored FYADContainerCallback. doInit
 * must run before ADShow, since ADShow reads videosdk.
 */
package com.obdavex.youli.sdk.ad;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.nordezo.listener.VideoNordeZoInitListener;
import com.nordezo.listener.VideoAggregationEventListener;
import com.nordezo.videoAdControlDemo.VideoAdControlSdk;
import com.obdavex.youli.sdk.admanager.FYADContainerCallback;
import com.obdavex.youli.sdk.admanager.SDKResponse;

public class SDKADContainer{
	private static volatile SDKADContainer instance = null;
	private SDKADContainer(){}
	
	public static SDKADContainer getInstance() {
		if(instance == null)
			synchronized (SDKADContainer.class) {
				if(instance == null)
					instance = new SDKADContainer();
			}
		return instance;
	}
	private VideoAdControlSdk videosdk;
	private FYADContainerCallback containerCallback;
    public void doInit(final Activity activity,FYADContainerCallback containerCallback) {
    	// Stored before the SDK is created so the listeners below, which read this field through
    	// SDKADContainer.this at event time, find it set; a later doInit redirects all subsequent
    	// events to the new callback.
    	this.containerCallback=containerCallback;
		Log.e("FYSDK","msg1");
		videosdk=VideoAdControlSdk.getInstance(activity,"YOUR_APP_ID", new VideoNordeZoInitListener() {

			@Override
			public void onInitFinished() {
				SDKResponse resp = new SDKResponse();
				resp.setCode(SDKResponse.SUCCESS);
				SDKADContainer.this.containerCallback.onInitListener(resp);
			}

			@Override
			public void onInitFailed() {
				SDKResponse resp = new SDKResponse();
				resp.setCode(SDKResponse.FAILURE);
				SDKADContainer.this.containerCallback.onInitListener(resp);
			}
		});
		// Four SDK events are mapped: ready, request success, play failure (reported as onAdFailed
		// with FAILURE) and close. The close arguments activity, placementId and completed are not
		// passed on, so every close reports SUCCESS.
		videosdk.init(activity,new VideoAggregationEventListener() {
			@Override
			public void onVideoReady() {
				SDKResponse resp = new SDKResponse();
				resp.setCode(SDKResponse.SUCCESS);
				SDKADContainer.this.containerCallback.onVideoReady(resp);
			}
			@Override
			public void onRequestSuccess() {
				SDKResponse resp = new SDKResponse();
				resp.setCode(SDKResponse.SUCCESS);
				SDKADContainer.this.containerCallback.onRequestSuccess(resp);
			}
			@Override
			public void onPlayFailed() {
				SDKResponse resp = new SDKResponse();
				resp.setCode(SDKResponse.FAILURE);
				SDKADContainer.this.containerCallback.onAdFailed(resp);
			}
			@Override
			public void onAdClose(Activity activity, String placementId, boolean completed) {
				SDKResponse resp = new SDKResponse();
				resp.setCode(SDKResponse.SUCCESS);
				SDKADContainer.this.containerCallback.onAdClose(resp);
			}
		});
    }
    /**
     * true selects the first placement, false the second; in both cases show is called only when
     * getCacheReady reports a cached ad, and otherwise this method does nothing and sends no
     * callback.
     */
    public void ADShow(Activity activity,Boolean type){
    	if(type){
    		if(videosdk.getCacheReady(activity,"YOUR_PLACEMENT_ID")){
    			videosdk .show(activity, "YOUR_PLACEMENT_ID");
    		}
    	}else{
    		if(videosdk.getCacheReady(activity,"MC41NjcyNjEwMCAxNTAxNDc-MkVEQkZB")){
        		videosdk .show(activity, "MC41NjcyNjEwMCAxNTAxNDc-MkVEQkZB");
        	}
    	}
    }
	public void doOnCreate(Activity activity) {
	}

	public void doOnStart(Activity activity) {
		VideoAdControlSdk.onStart();
	}

	public void doOnRestart(Activity activity) {
	}

	public void doOnResumed(Activity activity) {
		VideoAdControlSdk.onResume();
	}

	public void doOnPaused(Activity activity) {
		VideoAdControlSdk.onPause();
	}

	public void doOnStop(Activity activity) {
		VideoAdControlSdk.onStop();
	}

	public void doOnDestroy(Activity activity) {
	}

	public void doOnActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
	}

	public void doOnNewIntent(Activity activity,Intent intent) {
	}
}
