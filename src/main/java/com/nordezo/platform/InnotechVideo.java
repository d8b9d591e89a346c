/*
 * Adapts the LorrilioRewardedVideoAd SDK to BasePlatform. preload checks the SDK class, the
 * activity and the placement ID, then works on the UI thread. If an ad already exists, it reloads
 * it when no video is loaded; otherwise it initialises LorrilioController, builds the ad, attaches
 * an anonymous listener and starts a load. That listener moves statusCode through its load,
 * playback and error values, tracks isReward, reports event codes to ReportHelper and forwards
 * events to the VideoEventListener. show checks on the UI thread that the ad is initialised,
 * loaded and at status 2 before showing it, and sets status 4 otherwise.
 */
package com.nordezo.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nordezo.listener.VideoEventListener;
import com.talvetro.ad.business.network.ReportHelper;

import org.lorrilio.adcore.ads.LorrilioController;
import org.lorrilio.ads.LorrilioRewardedVideoAd;
import org.lorrilio.ads.LorrilioRewardedVideoAdListener;

/**
 * Adapter over LorrilioRewardedVideoAd. The ad object is created once on the UI thread and reused
 * by later preloads.
 */
public class InnotechVideo extends BasePlatform {
	public static final String NAME = "Innotech";
	public static final String VERSION = "1.6";
	public static final String CLASS_NAME = "org.lorrilio.ads.LorrilioRewardedVideoAd";
	private static final String TAG = "ValretixAds_InnotechVideo";
	private Context mContext;
    /**
     * Read through getStatusCode. It is 1 once preload passes its checks, and 2 after onAdLoaded
     * or when preload finds a loaded video. It is 3 once playback starts, and 4 after bad input, a
     * failed initialisation or load, a video error or a refused show.
     */
    private int statusCode = 0;
	/**
	 * Filled by show from a non-empty argument and carried in reports and callbacks; until then it
	 * stays at its initial value.
	 */
	private String mOurBlockId = "";
	private String mBlockId = "";
	private String mAppkey;
	/**
	 * Becomes true in onRewarded and is handed to onVideoFinished in onAdClosed, which then clears
	 * it.
	 */
	private boolean isReward = false;

	private VideoEventListener mVideoEventListener;
	private LorrilioRewardedVideoAd mLorrilioRewardedVideoAd;
	private Activity mActivity;

	@Override
    public void preload(final Activity pActivity, final String pAppkey, String pBlockId, String pAppSecret, VideoEventListener pVideoEventListener) {
		Log.i(TAG, NAME + " preload: "+pAppkey+pBlockId);

		Class<?> clazz = null;
		try {
			clazz = Class.forName(CLASS_NAME);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		if (clazz == null) {
			return;
		}

		// A null listener keeps the one already set, so preload never clears an existing listener.
		if (pVideoEventListener != null) {
			mVideoEventListener = pVideoEventListener;
		}
		// These checks return with status 4 and start no load. The class check above, by contrast,
		// returns without changing the status.
		if (pActivity == null) {
			Log.e(TAG, "activity error");
			statusCode = 4;
			return;
		}
		mActivity = pActivity;
		mContext = mActivity.getApplicationContext();

		// A placement ID is required to create the ad.
		if (TextUtils.isEmpty(pBlockId)) {
			Log.e(TAG, "pBlockId error");
			statusCode = 4;
			return;
		}

		mBlockId = pBlockId;
		// The status becomes 1 before the runnable runs, so a poll made right after preload
		// returns already sees a pending load.
		statusCode = 1;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Later preloads reuse this ad, which stays bound to the placement from the first
				// preload. With no video loaded they report event 03 and reload; otherwise they
				// set status 2 without firing onVideoReady again.
				if(mLorrilioRewardedVideoAd != null) {
					boolean videoLoaded = mLorrilioRewardedVideoAd.isVideoLoaded();
					if (!videoLoaded) {
						ReportHelper.Builder builder = new ReportHelper.Builder()
								.setEventType("03")
								.setDspId(NAME)
								.setDspVersion(VERSION);
						ReportHelper.getInstance().reportVideo(builder);
						mLorrilioRewardedVideoAd.loadAd();
					} else {
						statusCode = 2;
					}
					return ;
				}
				// Runs only while no ad exists yet. The controller is initialised before the ad is
				// built, and the listener is attached before loadAd is called.
				LorrilioController.init(mActivity, false);
				mLorrilioRewardedVideoAd = new LorrilioRewardedVideoAd(mActivity, mBlockId);

				mLorrilioRewardedVideoAd.setAdListener(new LorrilioRewardedVideoAdListener() {
					@Override
					public void onInitializationSucceeded() {
						Log.d(TAG, "onInitializationSucceeded");
					}

					@Override
					public void onInitializationFailed() {
						Log.d(TAG, "onInitializationFailed");
						statusCode = 4;
						if(mVideoEventListener != null) {
							mVideoEventListener.onVideoFailed(mActivity, mOurBlockId);
						}
					}

					@Override
					public void onAdLoaded() {
						Log.d(TAG, "onAdLoaded");
						statusCode = 2;
						ReportHelper.Builder builder = new ReportHelper.Builder()
								.setEventType("04")
								.setDspId(NAME)
								.setDspVersion(VERSION);
						ReportHelper.getInstance().reportVideo(builder);
						if(mVideoEventListener != null) {
							mVideoEventListener.onVideoReady(mActivity, mOurBlockId);
						}
					}

					// Reports events 07 and 08 here, one after the other; onAdClosed reports
					// neither and only passes the flag on.
					@Override
					public void onRewarded() {
						Log.d(TAG, "onRewarded");
						isReward = true;
						ReportHelper.Builder builder = new ReportHelper.Builder()
								.setEventType("07")
								.setBlockId(mOurBlockId)
								.setDspId(NAME)
								.setDspVersion(VERSION);
						ReportHelper.getInstance().reportVideo(builder);
						builder = new ReportHelper.Builder()
								.setEventType("08")
								.setBlockId(mOurBlockId)
								.setDspId(NAME)
								.setDspVersion(VERSION);
						ReportHelper.getInstance().reportVideo(builder);
					}

					@Override
					public void onAdOpened() {
						Log.d(TAG, "onAdOpened");
					}

					@Override
					public void onVideoStarted() {
						Log.d(TAG, "onVideoStarted");
						statusCode = 3;
						ReportHelper.Builder builder = new ReportHelper.Builder()
								.setEventType("05")
								.setBlockId(mOurBlockId)
								.setDspId(NAME)
								.setDspVersion(VERSION);
						ReportHelper.getInstance().reportVideo(builder);
						if(mVideoEventListener != null) {
							mVideoEventListener.onVideoStarted(mActivity, mOurBlockId, NAME);
						}
					}

					@Override
					public void onVideoError() {
						Log.d(TAG, "onVideoError");
						statusCode = 4;
						if(mVideoEventListener != null) {
							mVideoEventListener.onPlayFailed(pActivity, mOurBlockId);
						}
					}

					@Override
					public void onAdClicked() {
						Log.d(TAG, "onAdClicked");
					}

					@Override
					public void onAdClosed() {
						Log.d(TAG, "onAdClosed");
						if (mVideoEventListener != null) {
							mVideoEventListener.onVideoFinished(mActivity, mOurBlockId, isReward);
						}
						isReward = false;
					}

					@Override
					public void onAdFailedToLoad() {
						Log.d(TAG, "onAdFailedToLoad");
						statusCode = 4;
						if(mVideoEventListener != null) {
							mVideoEventListener.onVideoFailed(mActivity, mOurBlockId);
						}
					}

					@Override
					public void onAdLeftApplication() {
						Log.d(TAG, "onAdLeftApplication");
					}
				});

				ReportHelper.Builder builder = new ReportHelper.Builder()
						.setEventType("03")
						.setDspId(NAME)
						.setDspVersion(VERSION);
				ReportHelper.getInstance().reportVideo(builder);
				mLorrilioRewardedVideoAd.loadAd();
			}});

	}

	@Override
    public void show(Activity pActivity, String pBlockId, String pOurBlockId) {
		Log.i(TAG, NAME + " show: "+pBlockId);
		if(!TextUtils.isEmpty(pOurBlockId)) {
			mOurBlockId = pOurBlockId;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If any of the four conditions fails, status becomes 4 instead of showing, and
				// later shows are refused until something sets status 2 again.
				if (mLorrilioRewardedVideoAd != null && mLorrilioRewardedVideoAd.isInitialized()
						&& mLorrilioRewardedVideoAd.isVideoLoaded() && statusCode == 2) {
					ReportHelper.Builder builder = new ReportHelper.Builder()
							.setEventType("14")
							.setBlockId(mOurBlockId)
							.setDspId(NAME)
							.setDspVersion(VERSION);
					ReportHelper.getInstance().reportVideo(builder);
					mLorrilioRewardedVideoAd.showVideo();
				} else {
					statusCode = 4;
				}
			}});
	}

	@Override
	public int getStatusCode() {
		Log.i(TAG, NAME + " getStatusCode: "+statusCode);
		return statusCode;
	}

	@Override
	public String getPlatformName() {
		return NAME;
	}

	@Override
	public String[] requiredPermission() {
		return new String[0];
	}

}
