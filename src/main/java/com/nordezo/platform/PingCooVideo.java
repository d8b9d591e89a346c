/*
 * Adapts the Pingcoo video SDK to the BasePlatform contract. preload checks that the SDK class
 * loads, stores the listener and activity, initialises the SDK once on the UI thread and asks it
 * whether a video is available. show plays a video only after that query has answered yes. The
 * cache flag and status code are shared fields written by SDK callbacks and read by show and
 * getStatusCode, so preload must run before show. After a successful display the play listener
 * queries availability again, so the next show can proceed without another preload.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nordezo.listener.VideoEventListener;
import com.talvetro.ad.business.network.ReportHelper;
import com.pc.android.core.api.Pingcoo;
import com.pc.android.video.api.PingcooVideo;
import com.pc.android.video.api.VideoIsAvailableCallback;
import com.pc.android.video.api.VideoPlayListener;

/**
 * 品酷
 */
public class PingCooVideo extends BasePlatform {

	private static final String TAG = "ValretixAds_PingCooVideo";
	public static final String NAME = "Pingcoo";
	/**
	 * Sent as the dsp version in every report this class makes.
	 */
	public static final String VERSION = "3.1.62.1111";
	/**
	 * Loaded reflectively in preload; if the class cannot be loaded, preload returns before
	 * storing any state.
	 */
	public static final String CLASS_NAME = "com.pc.android.video.api.PingcooVideo";

	private PingcooVideoPlayListener mPlayListener;
	/**
	 * Set true only by onAvailable(true) and cleared by show before playback, so each positive
	 * availability answer allows at most one show.
	 */
	private boolean isCacheReady = false ;
	/**
	 * Set to 1 just before an availability query, 2 when it answers available, 3 when unavailable
	 * or when show uses up the cache, and 4 on onDisabled or a failed video request.
	 */
	private int mStatusCode = 0;
	/**
	 * Makes Pingcoo.init run once per instance; it is read and written only inside the UI-thread
	 * runnable.
	 */
	private boolean isInitFirst = true ;
	private Context mContext;
	private Activity mActivity ;
	private VideoEventListener mVideoEventListener;
	/**
	 * Keeps the last non-empty id passed to show, so a later show with an empty id reuses the
	 * previous one in reports and listener calls.
	 */
	private String mOurBlockId = "" ;
	
	@Override
	public String getPlatformName() {
		return NAME;
	}

	@Override
	public int getStatusCode() {
		Log.i(TAG, "Pingcoo getStatusCode: " + mStatusCode);
		return mStatusCode;
	}

	@Override
	public void preload(final Activity pActivity, final String pAppkey, String pBlockId,
						final String pAppSecret, VideoEventListener pVideoEventListener) {

		// Class.forName throws when the SDK is absent; the catch ends preload with nothing stored.
		try {
			Class dspSDKCls = Class.forName(CLASS_NAME);
			if(dspSDKCls == null){
				Log.e(TAG,NAME+" is not exist!" );
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ;
		}
		Log.i(TAG, "Pingcoo preload: " + pActivity+" "+ pAppkey+" "+pBlockId);
		// A null listener keeps the one stored by an earlier preload.
		if (pVideoEventListener != null) {
			mVideoEventListener = pVideoEventListener;
		}
		mContext = pActivity.getApplicationContext();
		mActivity = pActivity ;
		ReportHelper.Builder builderVideo = new ReportHelper.Builder().setEventType("03").setDspId(NAME).setDspVersion(VERSION);
		ReportHelper.getInstance().reportVideo(builderVideo);
		pActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isInitFirst){
					Pingcoo.getInstance().init(pActivity, pAppkey, pAppSecret, null, null);
					isInitFirst = false ;
				}
				mStatusCode = 1;
				PingcooVideo.getInstance().isAvailable(pActivity, new VideoIsAvailableCallback() {
					@Override
					public void onDisabled() {
						Log.d(TAG, "onDisabled");
						mStatusCode = 4;
					}

					@Override
					public void onAvailable(boolean available) {
						Log.d(TAG, "onAvailable: " + available);
						if (available) {
							ReportHelper.Builder builderVideo = new ReportHelper.Builder().setEventType("04").setDspId(NAME).setDspVersion(VERSION);
							ReportHelper.getInstance().reportVideo(builderVideo);
							mStatusCode = 2;
							isCacheReady = true;
						} else {
							mStatusCode = 3;
							isCacheReady = false;
						}
					}
				});
			}
		});
	}

	@Override
	public void show(final Activity pActivity, String pBlockId, String pOurBlockId) {
		Log.i(TAG, "PingCoo show: " + pActivity + " " + pBlockId + " " + pOurBlockId);
		if(!TextUtils.isEmpty(pOurBlockId)){
			mOurBlockId = pOurBlockId ;
		}
		// With no cached video, show does nothing: no report, no playback and no listener
		// callback.
		if (isCacheReady) {
			// Cleared before playback is posted, so a second show before the next availability
			// answer plays nothing.
			isCacheReady = false;
			mStatusCode = 3;

			ReportHelper.Builder builderVideo = new ReportHelper.Builder().setEventType("14").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
			ReportHelper.getInstance().reportVideo(builderVideo);

			ReportHelper.Builder builderVideo1 = new ReportHelper.Builder().setEventType("05").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
			ReportHelper.getInstance().reportVideo(builderVideo1);

			pActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mPlayListener = new PingcooVideoPlayListener();
					PingcooVideo.getInstance().showPop(pActivity, mPlayListener);
				}
			});
		}
	}
	
	/**
	 * A fresh instance is made on each show; it turns SDK play callbacks into VideoEventListener
	 * calls, using the activity from preload and the block id from show.
	 */
	private class PingcooVideoPlayListener extends VideoPlayListener {
        
        /**
         * 视频请求失败
         */
        @Override
        public void onVideoRequestFail() {        	
            Log.d(TAG, "Pingcoo onVideoRequestFail");
            mStatusCode = 4;
            if(mVideoEventListener != null){
            	mVideoEventListener.onPlayFailed(mActivity,mOurBlockId);
            }
        }

        /**
         * 视频展示失败
         */
        @Override
        public void onVideoShowFail() {
            // The listener sees a start followed by a finish without reward. No new availability
            // query is made here, so later shows do nothing until preload runs again.
            Log.d(TAG, "Pingcoo onVideoShowFail");
            if(mVideoEventListener != null){
            	mVideoEventListener.onVideoStarted(mActivity,mOurBlockId,NAME);
            	mVideoEventListener.onVideoFinished(mActivity,mOurBlockId, false);
            }
            mStatusCode = 3;
        }

        /**
         * 视频展示成功
         */
        @Override
        public void onVideoShowSuccess() {
            // Two reports go out, then the listener gets started, reward and finished(true), in
            // that order.
            Log.d(TAG, "onVideoShowSuccess");
            ReportHelper.Builder builderVideo1 = new ReportHelper.Builder().setEventType("07").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builderVideo1);
            ReportHelper.Builder builderVideo2 = new ReportHelper.Builder().setEventType("08").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builderVideo2);
            if(mVideoEventListener != null){
            	mVideoEventListener.onVideoStarted(mActivity,mOurBlockId,NAME);
            	mVideoEventListener.onVideoReward(mActivity,mOurBlockId);
            	mVideoEventListener.onVideoFinished(mActivity,mOurBlockId, true);
            }
            mStatusCode = 1;
            // Re-querying lets isCacheReady turn true for the next show without calling preload.
            PingcooVideo.getInstance().isAvailable(mActivity, new VideoIsAvailableCallback() {
				@Override
				public void onDisabled() {
					Log.d(TAG, "Pingcoo onDisabled");
					mStatusCode = 4;
				}

				@Override
				public void onAvailable(boolean available) {
					Log.d(TAG, "Pingcoo onAvailable: " + available);
					if (available) {
						ReportHelper.Builder builderVideo = new ReportHelper.Builder().setEventType("04").setDspId(NAME).setDspVersion(VERSION);
						ReportHelper.getInstance().reportVideo(builderVideo);
						mStatusCode = 2;
						isCacheReady = true;
					} else {
						mStatusCode = 3;
						isCacheReady = false;
					}
				}
			});
        }
    }

	@Override
	public String[] requiredPermission() {
		return new String[] {};
	}
}
