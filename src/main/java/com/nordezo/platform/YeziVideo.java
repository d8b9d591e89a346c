/*
 * Adapts a rewarded-video SDK to the BasePlatform interface. preload checks that the SDK class
 * exists, stores the activity, block id and listener, sends a report and initialises the SDK once
 * on the UI thread. The inner listener then advances mStatusCode and forwards SDK events to the
 * VideoEventListener. show plays only once the video is cached, and the isReward flag carries
 * completion through to the finish event.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.afk.client.ads.ADSDK;
import com.afk.client.ads.AdEventListener;
import com.nordezo.listener.VideoEventListener;
import com.talvetro.ad.business.network.ReportHelper;

public class YeziVideo extends BasePlatform {

	public static final String NAME = "Yezi";
	private static final String VERSION = "3.3.0";
	private static final String TAG = "ValretixAds_YeziVideo";
	public static final String CLASS_NAME = "com.afk.client.ads.ADSDK";
	private Activity mActivity;
	private Context mContext;

	/**
	 * Set to 1 by preload, 2 when a video is cached, 3 when playback starts and 4 on a network or
	 * playback error; only 2 lets show play.
	 */
	private int mStatusCode = 0;
	/**
	 * Keeps its initial value until show gets a non-empty id, so a ready event before the first
	 * show carries that initial value.
	 */
	private String mOurBlockId = "";
	private String mBlockId;
	private VideoEventListener mVideoEventListener;

	private YeziAdEventListener mListener;


	private boolean isReward = false;

	public void onResume(){
		ADSDK.getInstance().onResume(mActivity);
	}

	public void onPause(){
		ADSDK.getInstance().onPause(mActivity);
	}

	public void onDestroy(){
		ADSDK.getInstance().release(mActivity);
	}

	@Override
	public String getPlatformName() {
		return NAME;
	}

	@Override
	public int getStatusCode() {
		return mStatusCode;
	}

	@Override
	public void preload(final Activity pActivity, final String pAppkey, final String pBlockId, String pAppSecret, VideoEventListener pVideoEventListener) {

		try {
			// Class.forName throws if the SDK is absent, which lands in the catch and returns
			// before any field is set.
			Class clazz = Class.forName(CLASS_NAME);
			if (clazz == null) {
				throw new RuntimeException("Yezi is not exist!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}


		Log.v(TAG, "Yezi preload: "+pActivity+" "+pAppkey+" "+pBlockId);

		mVideoEventListener=pVideoEventListener;
		mActivity = pActivity;
		mContext = mActivity.getApplicationContext();
		mBlockId = pBlockId;
		Log.v(TAG, "Yezi appkey："+pAppkey);
		Log.v(TAG, "Yezi blockId："+mBlockId);
		Log.v(TAG, "Analysis CACHE_START");
		ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03").setDspId(NAME).setDspVersion(VERSION);
		ReportHelper.getInstance().reportVideo(builder);

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mStatusCode = 1;
				// The null check makes init run once per instance; later preloads update the
				// stored fields but reuse the first listener and SDK init.
				if (mListener == null) {
					ADSDK.getInstance().setDebug(false).setLogSwitch(true);
					mListener = new YeziAdEventListener();
					ADSDK.getInstance().init(mActivity,pAppkey,pBlockId,mListener);
				}
			}
		});
	}

	@Override
	public void show(final Activity pActivity, String pBlockId, String pOurBlockId) {
		Log.d(TAG,"Yezi show-->"+pOurBlockId);
		if (!TextUtils.isEmpty(pOurBlockId)) {
			mOurBlockId = pOurBlockId;
		}
		// For any status but 2 the call does nothing and no listener event fires.
		if (mStatusCode == 2) {
			ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("14").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
			ReportHelper.getInstance().reportVideo(builder);
			pActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ADSDK.getInstance().showAdVideo(pActivity);
				}
			});
		}
	}

	private class YeziAdEventListener implements AdEventListener {

		@Override
		public void onNetRequestError(String s) {
			Log.d(TAG,"Yezi onNetRequestError-->"+s);
			mStatusCode = 4;
			if (mVideoEventListener != null) {
				mVideoEventListener.onVideoFailed(mActivity, mOurBlockId);
			}
		}

		@Override
		public void onAdExist(boolean pIsAdExist, long pCode) {
			Log.d(TAG,"Yezi onAdExist isAdExist-->"+pIsAdExist+" code-->"+pCode);
		}

		@Override
		public void onVideoCached(boolean pIsCached) {
			if (pIsCached) {//cache sucess
				Log.d(TAG,"Yezi video cache sucess");
				ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("04").setDspId(NAME).setDspVersion(VERSION);
				ReportHelper.getInstance().reportVideo(builder);
				if (mVideoEventListener != null) {
					// Both the ready event and the move to status 2 happen only when a listener is
					// set.
					mStatusCode = 2;
					mVideoEventListener.onVideoReady(mActivity, mOurBlockId);
				}
			}else {//cache failure
				Log.d(TAG,"Yezi video cache failure");
			}
		}

		@Override
		public void onVideoError(String s) {
			Log.d(TAG, "Yezi onVideoError-->" + s);
			mStatusCode = 4;
			if (mVideoEventListener != null) {
				mVideoEventListener.onPlayFailed(mActivity, mOurBlockId);
			}
		}

		@Override
		public void onVideoStart() {
			Log.d(TAG, "Yezi onVideoStart-->");
			// Start is skipped while isReward is still true from a completion not yet cleared by a
			// close.
			if (!isReward) {
				ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("05").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
				ReportHelper.getInstance().reportVideo(builder);
				if (mVideoEventListener != null) {
					mStatusCode = 3;
					mVideoEventListener.onVideoStarted(mActivity, mOurBlockId, NAME);
				}
			}
		}

		@Override
		public void onDownloadStart() {
			Log.d(TAG,"Yezi onDownloadStart");
		}

		@Override
		public void onLandingPageClose(boolean s) {
			Log.d(TAG,"Yezi onLandingPageClose-->"+s);
			// The reward report and the isReward value passed to onVideoFinished both come from
			// onVideoCompletion; clearing the flag afterward lets the next video start fresh.
			if (isReward) {
				Log.v(TAG, "Analysis TYPE_REWARD");
				ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("08").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
				ReportHelper.getInstance().reportVideo(builder);
			}

			if (mVideoEventListener != null) {
				mVideoEventListener.onVideoFinished(mActivity, mOurBlockId, isReward);
			}
			isReward = false;
		}

		@Override
		public void onVideoCompletion(boolean s) {
			Log.d(TAG,"Yezi onVideoCompletion-->"+s);
			if (mVideoEventListener != null) {
				// isReward is set only when a listener exists, yet the completion report below is
				// sent either way.
				isReward = true;
				mVideoEventListener.onVideoReward(mActivity, mOurBlockId);
			}

			ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("07").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
			ReportHelper.getInstance().reportVideo(builder);

		}


		@Override
		public void onVideoClose(int s) {
			// If this close arrives before the landing-page close, the latter reports isReward
			// false.
			isReward = false;
			Log.d(TAG,"Yezi onVideoClose-->"+s);
		}

	}

	@Override
	public String[] requiredPermission() {
		return new String[0];
	}
}
