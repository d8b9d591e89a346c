/*
 * Adapts the Tapjoy SDK's rewarded placement to BasePlatform. The first preload builds the
 * placement with a content listener and a video listener on the UI thread and connects the SDK;
 * the connect callback then requests content, while later preloads request content directly. show
 * checks on a background executor whether content is available and ready, then shows it. Listener
 * callbacks send reports, update the static status code and forward events to the
 * VideoEventListener. isReward carries completion from the video listener to the dismiss handler,
 * so onVideoComplete must come before onContentDismiss for a rewarded finish.
 */
package com.nordezo.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nordezo.listener.VideoEventListener;
import com.talvetro.ad.business.network.ReportHelper;
import com.talvetro.ad.common.utils.ThreadPoolExecutorManager;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoyVideo extends BasePlatform {

	private static final String TAG = "ValretixAds_TapjoyVideo";
	public static final String NAME = "Tapjoy";
	public static final String VERSION = "11.11.0";
	public static final String CLASS_NAME = "com.tapjoy.Tapjoy";
	private Activity mActivity;
	private String mBlockId;
	private Context mContext;
	private VideoEventListener mVideoEventListener;
	private String mOurBlockId = "";
	/**
	 * Static, so one value is shared by every instance. It is set to 2 on content ready, 1 on
	 * content show, 3 on video start, and 4 on a connect, request, video or availability failure.
	 */
	public static int statusCode = 0;
	/**
	 * Null until the first preload's UI runnable runs; that null choice selects the connect path
	 * over a plain content request. show dereferences it, so a preload must have run first.
	 */
	private TJPlacement directPlayPlacement;
	/**
	 * Set on video complete and cleared on content show. It is also cleared on dismiss when a
	 * video listener is set.
	 */
	public boolean isReward = false;

	@Override
	public void preload(Activity activity, final String appkey, String blockId,
						String appSecret, VideoEventListener videoEventListener) {
		Log.i(TAG, "TapjoyVideo preload:");
		try {
			Class dspSDKCls = Class.forName(CLASS_NAME);
			if(dspSDKCls == null){
				Log.v(TAG,NAME+" is not exist!" );
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ;
		}
		// Null arguments keep the listener and activity from an earlier call.
		if (videoEventListener != null) {
			mVideoEventListener = videoEventListener;
		}
		if (activity != null) {
			mActivity = activity;
		}
		
		// Taken once, from the application context, so later preloads keep the first context.
		if (mContext == null) {
			mContext = mActivity.getApplicationContext();
		}
		mBlockId = blockId;
		ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03").setDspId(NAME).setDspVersion(VERSION);
		ReportHelper.getInstance().reportVideo(builder);
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// On the first run content is not requested here; it waits for onConnectSuccess.
				if(directPlayPlacement == null){
					Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
					connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
					Tapjoy.onActivityStart(mActivity);
					TJPlacementListener listener = new TJPlacementImplListener();
					TJPlacementVideoListener videolistener = new TJPlacementImplVideoListener();
					// The placement name is fixed, and blockId plays no part in the request.
					directPlayPlacement = new TJPlacement(mContext, "Reward_VideoAd", listener);
					directPlayPlacement.setVideoListener(videolistener);
					Tapjoy.connect(mActivity, appkey, connectFlags, new TJConnectListener() {
						
						@Override
						public void onConnectSuccess() {
							TapjoyVideo.this.onConnectSuccess(mActivity);
						}
						
						@Override
						public void onConnectFailure() {
							TapjoyVideo.this.onConnectFailure();
						}
					});
					Tapjoy.setDebugEnabled(true);
				}else{
					directPlayPlacement.requestContent();
				}
			}
		});
    }

	/**
	 * Reports and requests content for the placement built in preload.
	 */
	protected void onConnectSuccess(Context pContext) {
		Log.d(TAG, "ourblock-->"+mOurBlockId);
		if(directPlayPlacement != null){
			ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03").setDspId(NAME).setDspVersion(VERSION);
			ReportHelper.getInstance().reportVideo(builder);
			directPlayPlacement.requestContent();
		}
	}

	protected void onConnectFailure() {
		Log.d(TAG, "Tapjoy onConnectFailure");
		statusCode = 4;
	}
	

	@Override
	public void show(final Activity activity, String blockId, final String ourBlockId) {
		
		Log.i(TAG, "Tapjoy show: " + activity + " " + blockId + " " + ourBlockId);
		
		// Unlike preload, these are overwritten unconditionally, so an empty ourBlockId is used as
		// given in later reports and callbacks.
		mActivity = activity;
		mBlockId = blockId;
		mOurBlockId = ourBlockId;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				long sTime = System.currentTimeMillis();
				Log.d(TAG, "Tapjoy show startTime-->"+sTime);
				// execute returns at once, so the logged interval measures only handing the task
				// to the executor, not showing the content.
				ThreadPoolExecutorManager.getInstance().getVideoExecutor().execute(new Runnable() {
					@Override
					public void run() {
						// Content that is available but not yet ready leads to nothing: no report
						// and no callback. When it is not available, onPlayFailed fires and
						// statusCode becomes 4 only if a listener is set.
						if (directPlayPlacement.isContentAvailable()) {
							if (directPlayPlacement.isContentReady()) {
								ReportHelper.Builder builderVideo = new ReportHelper.Builder().setEventType("14").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
								ReportHelper.getInstance().reportVideo(builderVideo);
								directPlayPlacement.showContent();
							}
						} else {
							if(mVideoEventListener != null){
								mVideoEventListener.onPlayFailed(mActivity,ourBlockId);
								statusCode = 4;
							}
						}
					}
				});
				long lTime = System.currentTimeMillis();
				Log.d(TAG, "Tapjoy show endTime-->"+lTime);
				Log.d(TAG, "show time interval-->"+(lTime-sTime));
			}
		});
	}

	@Override
	public int getStatusCode() {
		Log.i(TAG, "TapjoyVideo getStatusCode: " + statusCode);
		return statusCode;
	}

	@Override
	public String getPlatformName() {
		return NAME;
	}
	
	/**
	 * Uses the activity most recently stored by preload or show.
	 */
	public void onStop(){
		Tapjoy.onActivityStop(mActivity);
	}

	@Override
	public String[] requiredPermission() {
		// Both permissions are returned for Tapjoy to use.
		return new String[] {Manifest.permission.INTERNET,Manifest.permission.ACCESS_NETWORK_STATE};
	}
	
	@Override
	public boolean dependOnGoogleService() {
		return true;
	}
	
	private class TJPlacementImplListener implements TJPlacementListener
	{
		private static final String TAG = "TJPlacementImplListener";
		
		public void onContentDismiss(TJPlacement placement)
		{
			Log.d(TAG, "Tapjoy onContentDismiss");
			// "08" is sent only if the video completed during this display, "07" on every dismiss.
			if(isReward){
				ReportHelper.Builder builder1 = new ReportHelper.Builder().setEventType("08").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
				ReportHelper.getInstance().reportVideo(builder1);
			}
			ReportHelper.Builder builder2 = new ReportHelper.Builder().setEventType("07").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
			ReportHelper.getInstance().reportVideo(builder2);
			// Without a listener isReward is not cleared here and stays true until the next
			// onContentShow resets it.
			if (mVideoEventListener != null) {
				mVideoEventListener.onVideoFinished(mActivity,mOurBlockId, isReward);
				isReward = false;
			}			
		}
		
		public void onContentReady(TJPlacement placement)
		{
			Log.d(TAG, "Tapjoy onContentReady");
			ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("04").setDspId(NAME).setDspVersion(VERSION);
			ReportHelper.getInstance().reportVideo(builder);		
			statusCode = 2;
			if(mVideoEventListener != null){
				// The ready callback carries whatever block id the last show stored, which is
				// empty before any show.
				mVideoEventListener.onVideoReady(mActivity,mOurBlockId);
			}
		}
		
		public void onContentShow(TJPlacement placement)
		{
			Log.d(TAG, "Tapjoy onContentShow");
			// A display starts unrewarded; only onVideoComplete marks it as rewarded.
			isReward = false;
			statusCode = 1;
		}
		
		public void onRequestFailure(TJPlacement placement, TJError error)
		{
			Log.d(TAG, "Tapjoy onRequestFailure");	
			statusCode = 4;
			if(mVideoEventListener != null){
				mVideoEventListener.onVideoFailed(mActivity,mOurBlockId);
			}
		}
		   
		/**
		 * Success is only logged; readiness is signalled by onContentReady.
		 */
		public void onRequestSuccess(TJPlacement placement)
		{
			Log.d(TAG, "Tapjoy onRequestSuccess");
		}
		
		public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId)
		{
			Log.d(TAG, "Tapjoy onPurchaseRequest");
		}
		
		/**
		 * Reward and purchase requests are only logged, and reward is decided solely from video
		 * completion.
		 */
		public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity)
		{
			Log.d(TAG, "Tapjoy onRewardRequest");
		}
	}
	
	private class TJPlacementImplVideoListener implements TJPlacementVideoListener
	{
		/**
		 * Shares its tag string with the content listener, so logs from both listeners appear
		 * under one tag.
		 */
		private static final String TAG = "TJPlacementImplListener";
		
		public void onVideoStart(TJPlacement placement)
		{
			Log.d(TAG, "Tapjoy onVideoStart");
			ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("05").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
			ReportHelper.getInstance().reportVideo(builder);
			// While the video plays getStatusCode returns 3, not the earlier 2.
			statusCode = 3;
			if (mVideoEventListener != null) {
				mVideoEventListener.onVideoStarted(mActivity,mOurBlockId,NAME);
			}
		}
		
		public void onVideoError(TJPlacement placement, String errorMessage)
		{
			Log.d(TAG, "Tapjoy onVideoError-->"+errorMessage);
			statusCode = 4;
			if (mVideoEventListener != null) {
				mVideoEventListener.onPlayFailed(mActivity,mOurBlockId);
			}
		}
		
		public void onVideoComplete(TJPlacement placement)
		{
			Log.d(TAG, "Tapjoy onVideoComplete");
			// Only the flag is set; reporting and the finish callback happen at dismiss.
			isReward = true;
		}
	}
}
